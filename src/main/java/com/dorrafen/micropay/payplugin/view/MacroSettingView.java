/*
 * Shows the settings menu as a scrollable list of five tappable rows and routes each tap to
 * another screen. onCreate builds each row with createMacroListItemView, whose last argument is
 * the resource id that onClick switches on, and sets this view as every row's click listener.
 * onClick maps those ids to startActivity calls, while the title's back id closes the activity.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.MyApplication;

@SuppressLint("ViewConstructor")
public class MacroSettingView extends BaseView {

    /**
     * 构建函数
     */
    public MacroSettingView(BaseActivity context) {
        super(context);
    }

    public MacroSettingView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreate(BaseActivity context) {
        super.onCreate(context);

        MyApplication.getInstance().addActivity(mContext);
        // 纵向
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(createDrawable("yjf_bg.png"));// 背景图
        // 标题栏
        addView(createTitleView());

        ScrollView scrollView = createScrollView();
        addView(scrollView, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        LinearLayout contentLayout = createVLinearLayout();
        // The content padding here applies on all four sides, with title_bottom_extra_margin added
        // to the top.
        contentLayout.setPadding(YjfDimens.default_padding,
                YjfDimens.default_padding+YjfDimens.title_bottom_extra_margin,
                YjfDimens.default_padding, 
                YjfDimens.default_padding);
        scrollView.addView(contentLayout);

        // 个人资料
        LinearLayout layout = createMacroListItemView("个人资料  ", mYjApp.getAccountInfoBean().userName,
        		"yjf_bg_list_item_1.9.png",
                "yjf_bg_list_item_down_1.9.png",
                R.string.index_tonoticedata);
        layout.setOnClickListener(this);
        contentLayout.addView(layout);
        
        // 修改支付密码
        layout = createMacroListItemView("修改支付密码 ", "修改支付密码", 
        		"yjf_bg_list_item_2.9.png",
                "yjf_bg_list_item_down_2.9.png",
                R.string.account_info_loadaccountinformation);
        layout.setOnClickListener(this);
        contentLayout.addView(layout);
        
        layout = createMacroListItemView("找回支付密码 ", "修改支付密码",
                "yjf_bg_list_item_2.9.png",
                "yjf_bg_list_item_down_2.9.png",
                R.string.dynamic_details_isdeletecomment);
        layout.setOnClickListener(this);
        contentLayout.addView(layout);
        
        layout = createMacroListItemView("我的银行卡 ", "我的银行卡 ",
                "yjf_bg_list_item_2.9.png",
                "yjf_bg_list_item_down_2.9.png",
                R.string.dynamic_pictrue_getimgfail);
        layout.setOnClickListener(this);
        contentLayout.addView(layout);
        
        // 关于
        layout = createMacroListItemView("关于  ", "有关易极付",
        		"yjf_bg_list_item_3.9.png",
                "yjf_bg_list_item_down_3.9.png",
                R.string.account_info_loadmessagecenter);
        layout.setOnClickListener(this);
        contentLayout.addView(layout);

        // 初始化组建id
        onCreateDone();

    }

    @Override
    protected void onCreateDone() {
        super.onCreateDone();

        setTitle("设置");
        setBackBtnVisiable(true);
        // The next button stays hidden, so the text set on the following line is not seen while it
        // is hidden.
        setNextBtnVisiable(false);
        setNextBtnText("确定");

    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so any id not listed here, including other views that use
        // this listener, is ignored.
        switch (v.getId()) {
            // 返回键
            case R.string.upomp_lthj_please_get_mac:
                mContext.finish();
                break;

            // 个人资料
            case R.string.index_tonoticedata:
                startActivity(4);
                break;
            
             // 关于
            case R.string.account_info_loadmessagecenter:
                startActivity(12);
                break;
            case R.string.account_info_loadaccountinformation:
                startActivity(13);
                break;
            case R.string.dynamic_pictrue_getimgfail:
                // The bank card row calls the startActivity overload that takes no screen number,
                // unlike the other rows.
                startActivity();
                break;
            case R.string.dynamic_details_isdeletecomment:
                startActivity(19);
                break;
        }
    }
}
