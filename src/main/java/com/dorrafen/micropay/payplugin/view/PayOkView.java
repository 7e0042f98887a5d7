/*
 * Shows the payment success screen: a success banner, the paid amount from mYjApp.getTradeMoney()
 * and a confirm button that ends the activity with RESULT_OK. onCreate builds the views, including
 * an account header that is added but set to GONE, and then calls onCreateDone. onCreateDone fills
 * the header's user name and welcome text by view id and binds the confirm button to onClick, so
 * it depends on the ids assigned in onCreate. createNotifyInfoLayout builds the amount row and
 * createNotifyPayOkLayout builds the banner.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.MyApplication;

//支付成功页面
@SuppressLint("ViewConstructor")
public class PayOkView extends BaseView {

    public static final String PARAM_IS_RECHARGE = "recharge";

    private static final int REQUEST_RECHARGE = 101;

    private LinearLayout layoutPayInfo;
    private Button btnRecharge;
    private boolean mIsRecharge;


    public PayOkView(BaseActivity context) {
        super(context);
    }

    public PayOkView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a horizontal row: the label first, then a nested row holding the value as highlighted
     * text created with the given id, followed by the unit text.
     */
    protected LinearLayout createNotifyInfoLayout(String label,String msg,int id,String unit) {
        LinearLayout layout = createHLinearLayout();
        TextView text = createTextView(label);
        LinearLayout.LayoutParams params = createLinearLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(text,params);

        LinearLayout valueLayout = createHLinearLayout();
        params = createLinearLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueLayout,params);

        text = createHighlightTextView(msg, id);
        text.setTextColor(Colors.highlight_text);
        params = createLinearLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        valueLayout.addView(text,params);
        text = createTextView(unit);
        params = createLinearLayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        valueLayout.addView(text,params);

        params = createLinearLayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        return layout;
    }

    /**
     * Builds a horizontal row holding the success image followed by the highlighted message text.
     */
    protected LinearLayout createNotifyPayOkLayout(String info) {
        LinearLayout layout = createHLinearLayout();

        layout.addView(createImageView("yjf_image_success.png"));

        TextView text = createHighlightTextView(info, 0);
        text.setTextColor(Colors.highlight_text);
        layout.addView(text);

        return layout;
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
        // Only the sides and bottom are padded; the top padding is 0.
        contentLayout.setPadding(YjfDimens.default_padding, 0, YjfDimens.default_padding,
                YjfDimens.default_padding);
        scrollView.addView(contentLayout);

        RelativeLayout rLayout = new RelativeLayout(mContext);
        rLayout.setPadding(0,0,0,YjfDimens.layout_space_margin);
        rLayout.setBackgroundDrawable(createDrawable("yjf_bill_goods.png"));

        LinearLayout layout = createHLinearLayout();

        layout.addView(createAccountInfoText("小付婆用户"));
        // These two texts carry the ids that onCreateDone uses to find them, and their initial
        // texts are overwritten there.
        layout.addView(createAccountInfoHighligtText("12345678999", R.string.dynamic_details_sidelthistrends));
        layout.addView(createAccountInfoText("晚上好", R.string.dynamic_comment_publish_commentisnull));

        rLayout.addView(layout,createRelativeLayoutParams(RelativeLayout.CENTER_IN_PARENT));
        contentLayout.addView(rLayout, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                0, 0, YjfDimens.default_margin));
        // The header stays in the view hierarchy while it is GONE, so onCreateDone can still find
        // and fill its texts by id.
        rLayout.setVisibility(View.GONE);

        RelativeLayout rLayout1 = new RelativeLayout(mContext);
        rLayout1.setBackgroundDrawable(createDrawable("yjf_bill_success.png"));
        rLayout1.addView(createNotifyPayOkLayout("你已经付款成功 "),createRelativeLayoutParams(RelativeLayout.CENTER_IN_PARENT));
        contentLayout.addView(rLayout1, createLinearLayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                YjfDimens.default_margin, 0, 0));
        // 账目信息
        LinearLayout layoutAcountInfo = createVLinearLayout();
        layoutAcountInfo.setGravity(Gravity.CENTER);

        layoutAcountInfo.setBackgroundDrawable(createDrawable("yjf_bill_money02.png"));
        // The amount string is read once, at build time, from the application object and shown
        // with the unit 元.
        layoutPayInfo = createNotifyInfoLayout("支付金额 : ",mYjApp.getTradeMoney(),R.string.dynamic_details_loaddata,"元");
        layoutAcountInfo.addView(layoutPayInfo, createLinearLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0, YjfDimens.default_margin, 0,
                YjfDimens.default_margin));

        contentLayout.addView(layoutAcountInfo, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button btnPay = createButton("yjf_button_01_nomal.png",
                "yjf_button_01_down.png",
                "确定");
        // This id is also the click id: onCreateDone finds the button by it and onClick matches
        // it.
        btnPay.setId(R.string.upomp_lthj_backtomerchant);
        btnPay.setTextSize(YjfDimens.large_text_size);
        contentLayout.addView(btnPay, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0,
                YjfDimens.logout_btn_top_margin, 0, 0));

        // 初始化组建id
        onCreateDone();

    }

    @Override
    protected void onCreateDone() {
        super.onCreateDone();

        setTitle("易极付");
        setBackBtnVisiable(false);

        // The name is shown only after a successful payer login; otherwise the field is cleared to
        // an empty string.
        TextView textMsg = (TextView)findViewById(R.string.dynamic_details_sidelthistrends);
        if(mYjApp.isLoginPayerSuccess()){
            textMsg.setText(mYjApp.getAccountInfoBean().userName);
        }else{
            textMsg.setText("");
        }

        textMsg = (TextView)findViewById(R.string.dynamic_comment_publish_commentisnull);
        textMsg.setText(BaseActivity.buildWelcomeMsg());


        // The confirm button is kept in btnRecharge and gets this view as its click listener.
        btnRecharge = (Button) findViewById(R.string.upomp_lthj_backtomerchant);
        btnRecharge.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 完成
            case R.string.upomp_lthj_backtomerchant: {

                // Confirming always reports RESULT_OK; the back button is hidden in onCreateDone,
                // so this screen offers no cancel path.
                mContext.finish(Activity.RESULT_OK);
                mContext.finish();
            }
            break;
            default:
                break;
        }
    }

}
