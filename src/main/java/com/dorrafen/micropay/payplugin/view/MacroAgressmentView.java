/*
 * Shows a titled web page whose URL and title are read from mYjApp, which the caller must set
 * before this view is created, as MacroAddBankView's agreement link does. onCreate builds the
 * title bar and a padded scroll view that holds the WebView. onCreateDone then sets the title from
 * mYjApp and hides the next button. Both button ids handled in onClick simply finish the host
 * activity.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.MyApplication;

@SuppressLint("ViewConstructor")
public class MacroAgressmentView extends BaseView {

	protected EditText textAccountName;

	public MacroAgressmentView(BaseActivity context) {
		super(context);
	}

	public MacroAgressmentView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onCreate(BaseActivity context) {
		super.onCreate(context);
		MyApplication.getInstance().addActivity(mContext);
		setOrientation(VERTICAL);

		setBackgroundDrawable(createDrawable("yjf_bg.png"));
		addView(createTitleView());
		ScrollView scrollView = createScrollView();
		this.addView(scrollView, createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout normalLayout = createVLinearLayout();
		normalLayout.setPadding(YjfDimens.default_padding,
				YjfDimens.default_padding
						+ YjfDimens.title_bottom_extra_margin,
				YjfDimens.default_padding, YjfDimens.default_padding);
		scrollView.addView(normalLayout);

		// The URL is read once at creation, so changing mYjApp's web info later does not reload
		// this page.
		WebView mWebView = new WebView(mContext);
		mWebView.setBackgroundColor(Colors.default_bg);
		mWebView.loadUrl(mYjApp.getWebUrl());
		normalLayout.addView(mWebView);
		onCreateDone();
	}

	@Override
	protected void onCreateDone() {
		super.onCreateDone();
		this.setTitle(mYjApp
				.getWebTitle());
		this.setBackBtnVisiable(true);
		// The next button is hidden, although its text is still set.
		this.setNextBtnVisiable(false);
		this.setNextBtnText("确定");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and next both just close the host activity; no result is set here.
		case R.string.upomp_lthj_please_get_mac:
			mContext.finish();
			break;

		case R.string.upomp_lthj_after_getmobilemacAgain:
			mContext.finish();
			break;

		default:
			break;
		}
	}
}
