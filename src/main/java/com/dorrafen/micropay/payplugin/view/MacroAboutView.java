package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.MyApplication;

@SuppressLint("ViewConstructor")
public class MacroAboutView extends BaseView {

	public MacroAboutView(BaseActivity context) {
		super(context);
	}

	public MacroAboutView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onCreate(BaseActivity context) {
		super.onCreate(context);
		MyApplication.getInstance().addActivity(mContext);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundDrawable(createDrawable("yjf_bg.png"));
		this.addView(createTitleView());
		ScrollView scrollView = createScrollView();
		// The scroll view is added after the title view, so only the content below the title
		// scrolls.
		this.addView(scrollView, createLinearLayoutParams(-1, -1));
		LinearLayout layout_wapper = createVLinearLayout();
		// The top padding adds the title's extra bottom margin to the default padding; the other
		// three sides use the default padding alone.
		layout_wapper.setPadding(YjfDimens.default_padding, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, YjfDimens.default_padding, YjfDimens.default_padding);
		scrollView.addView(layout_wapper);
		LinearLayout login_content_layout = createVLinearLayout();
		ImageView img = createImageView("yjf_gylogo.png");
		// The logo gets an equal layout_space_margin on all four sides, the same margin the
		// description text uses below.
		login_content_layout.addView(img, createLinearLayoutParams(YjfDimens.layout_space_margin,YjfDimens.layout_space_margin,YjfDimens.layout_space_margin,YjfDimens.layout_space_margin));
		TextView textview = createTextView("    示例付作为一个独立的第三方支付平台，致力于提供 极易、极便捷 的互联网电子商务在线支付解决方案。\n    示例付目前已经和国内的工商银行、光大银行、中信银行等银行建立了良好的合作关系，并将在电子支付领域与各大金融机构开展更加深入的合作。\n    我们恪守国家的法律和相应的金融法规政策，保持中立，严格保护用户的隐私和资料安全。\n    中国的互联网发展是非常迅猛的，在发展过程中会出现各种各样的问题，示例付将在今后，严密关注各方面的动态，为电子商务和各种形式的在线支付及在线交易提供更加便捷和安全的服务。");
		textview.setTextColor(Colors.black);
		login_content_layout.addView(textview, createLinearLayoutParams(YjfDimens.layout_space_margin,YjfDimens.layout_space_margin,YjfDimens.layout_space_margin,YjfDimens.layout_space_margin));
		TextView textview_notice = createTextView("Copyright (c) 2005-2013 示例付 版权所有");
		TextView textview_url = createTextView("https://www.payplugin.example/");
		textview_notice.setTextColor(Colors.default_text);
		textview_notice.setTextSize(YjfDimens.small_text_size);
		textview_url.setTextColor(Colors.default_text);
		textview_url.setTextSize(YjfDimens.small_text_size);
		// The notice has no bottom margin and the URL has no top margin, so the two small lines
		// sit together as one block.
		login_content_layout.addView(textview_notice, createLinearLayoutParams(YjfDimens.layout_space_margin,YjfDimens.layout_space_margin,YjfDimens.layout_space_margin,0));
		login_content_layout.addView(textview_url, createLinearLayoutParams(YjfDimens.layout_space_margin,0,YjfDimens.layout_space_margin,YjfDimens.layout_space_margin));
		layout_wapper.addView(login_content_layout);
		// This is called last, so the title and button setters run only after the title view and
		// content have been added.
		this.onCreateDone();
	}
	
	@Override
	protected void onCreateDone() {
		super.onCreateDone();
		
		setTitle("关于");
		setBackBtnVisiable(true);
		// The next button is hidden, so the "确定" text set on it is not seen on this screen.
		setNextBtnVisiable(false);
		setNextBtnText("确定");
	}
	
	@Override
	public void onClick(View v) {
		// Both handled ids just finish the activity; a click from any other view does nothing.
		switch (v.getId()) {
		case R.string.upomp_lthj_please_get_mac:
			mContext.finish();
			break;
		case R.string.upomp_lthj_after_getmobilemacAgain:
			mContext.finish();
			break;
		}
	}
}
