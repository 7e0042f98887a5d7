/*
 * Collects a phone number, requires the terms checkbox to be ticked, and asks the server to text a
 * verification code. onCreate builds the layout and ends by calling onCreateDone, which finds the
 * phone field and checkbox through the ids given while building, so the two must run in that
 * order. The validating branch of onClick sends the code request with mHandler. executeAcsHandler
 * takes the reply, stores the number in mYjApp and opens the next screen with
 * REQUEST_REG_NEW_ACCOUNT. onActivityResult closes this screen when that screen returns RESULT_OK.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.PayResult;

@SuppressLint("ViewConstructor")
public class MacroInputPhoneView extends BaseView {

    /**
     * Request code for the screen opened after the SMS is sent; onActivityResult acts only on
     * results that carry this code.
     */
    private static final int REQUEST_REG_NEW_ACCOUNT = 105;
    private EditText userAccount;

    /**
     * Starts true, and onCreateDone paints the checkbox as selected to match; checkUserInput
     * blocks the request while it is false.
     */
    boolean isAgressMent = true;// 是否同意用户使用条款

    boolean isFromMainActivity;// 是否从主页面跳转过来的

    public MacroInputPhoneView(BaseActivity context) {
        super(context);
    }

    public MacroInputPhoneView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event) {
        super.executeAcsHandler(event);
        // Dismissed before any check, so the progress dialog closes for every event, including the
        // ones rejected just below.
        DialogUtils.dismissProgressDialog();
        // 只处理QRY为101的请求
        if (event.getSubSystemNo() != 101) {
            showToast("网络错误");
            return;
        }

        // Only function 603 is handled; replies under subsystem 101 with any other function id
        // fall through with no message.
        int subFuncId = event.getFunctionId();
        // 发送注册验证短信
        if (subFuncId == 603) {
            if (event.getReturnCode() == 0) {
                // 发送短信成功
                showToast("验证短信已发送");
                // The number is read from the field when the reply arrives, not when the request
                // was sent, and is kept in mYjApp before the next screen starts.
                mYjApp.setRegingPhoneNumber(userAccount.getText().toString());
                // Opening with REQUEST_REG_NEW_ACCOUNT routes that screen's result back to
                // onActivityResult below.
                startActivity(16, REQUEST_REG_NEW_ACCOUNT);
            } else {
                // 发送短信失败
                showNetworkEventErrorMsg(event, "验证短信发送失败");
            }
        }
    }

    @Override
    protected void onCreate(BaseActivity context) {
        super.onCreate(context);
        // 添加到Activit堆栈，统一退出用
        MyApplication.getInstance().addActivity(mContext);

        setOrientation(LinearLayout.VERTICAL);
        // 底部背景
        setBackgroundDrawable(createDrawable("yjf_bg.png"));

        // 顶部自定义标题
        View title = createTitleView();
        addView(title);

        // The scroll view sits inside a RelativeLayout; -1 by -1 means match-parent width and
        // height, so the content fills the space under the title.
        RelativeLayout rLyaout = new RelativeLayout(mContext);

        ScrollView scrollView = createScrollView();
        rLyaout.addView(scrollView, createLinearLayoutParams(-1, -1));
        addView(rLyaout, createLinearLayoutParams(-1, -1));

        // 输入部分
        LinearLayout contentLayout = createVLinearLayout();
        contentLayout.setPadding(0, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, 0,
                YjfDimens.default_padding);

        scrollView.addView(contentLayout);

        // 手机号码
        LinearLayout temp = createVLinearLayout();
        // The edit text in this row is found later by R.string.index_tonoticedata, which
        // onCreateDone uses to set numeric input.
        LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_0.9.png", "手机号码 : ",
                "请输入注册手机号码", R.string.index_tonoticedata);
        temp.addView(layout);
        contentLayout.addView(temp, createLinearLayoutParams(-1, -2, YjfDimens.default_margin, 0,
                YjfDimens.default_margin, 0));

        // 确认部分
        // 已阅读服务条款协议

        LinearLayout agressLayout = createHLinearLayout();

        LinearLayout subLayout = createHLinearLayout();

        // 选择框
        ImageView checkbox = createImageView("yjf_checkbox_unselect.png");

        // 提示文字
        TextView textReaded = createTextView(" 已阅读并且同意");
        // Resource string ids double as view ids here; onCreateDone and the toggle branch of
        // onClick find the checkbox through this id to swap its image.
        checkbox.setId(R.string.upomp_lthj_logout_prompt);// 存储选择框的状态，选择。非选择
        textReaded.setTextColor(Colors.add_bank_text);
        subLayout.setId(R.string.account_order_list_loadgoods);// subLayout存放checkbox和提示文字的，该布局可以点击/取消
        textReaded.setTextSize(YjfDimens.default_text_size);
        subLayout.addView(checkbox);
        subLayout.addView(textReaded);
        // The whole row of checkbox and caption is the click target; onClick matches it by the id
        // set above and flips isAgressMent.
        subLayout.setOnClickListener(this);
        agressLayout.addView(subLayout);

        // 条款协议
        TextView mlinkAgreementHtml = createTextView("ss");
        mlinkAgreementHtml.setText(Html.fromHtml("<u>《使用条款和隐私政策》</u>"));
        mlinkAgreementHtml.setTextColor(Colors.web_link);
        mlinkAgreementHtml.setTextSize(YjfDimens.default_text_size);
        // The link has its own listener and sits outside subLayout, so tapping it opens the terms
        // page without changing the agreement flag.
        mlinkAgreementHtml.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 注册协议
                mYjApp.setWebInfo("使用条款和隐私政策", "file:///android_asset/yjf_reg_agreement.html");
                startActivity(14);
            }
        });
        agressLayout.addView(mlinkAgreementHtml);

        contentLayout.addView(agressLayout, createLinearLayoutParams(-1, -2, YjfDimens.default_margin, YjfDimens.default_margin, YjfDimens.default_margin, YjfDimens.default_margin));

        TextView tipText = createTextView("友情提示：支付服务由易极付为您提供！\n"+
                "1、如果您是第一次使用易极付支付，我们将为您注册一个易极付账户；\n"+
                "2、如果您是易极付老用户，我们将进行简单的身份验证。");
        tipText.setTextColor(Colors.text_grey);
        tipText.setTextSize(YjfDimens.default_text_size);
        contentLayout.addView(tipText, createLinearLayoutParams(-1, -2, YjfDimens.default_margin, YjfDimens.default_margin, YjfDimens.default_margin, YjfDimens.default_margin));

        // Must run last, after every view with an id has been added, because onCreateDone looks
        // those views up.
        onCreateDone();
    }

    @Override
    protected void onCreateDone() {
        super.onCreateDone();

        isFromMainActivity = mContext.getBundle().getBoolean("isFromMainActivity");

        setTitle("易极付");
        setBackBtnVisiable(true);
        setNextBtnVisiable(true);
        setNextBtnText("下一步");

        // userAccount stays null until this line, so executeAcsHandler and onClick rely on
        // onCreateDone having run from onCreate.
        userAccount = (EditText) findViewById(R.string.index_tonoticedata);
        userAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Makes the shown checkbox state match the initial true of isAgressMent.
        findViewById(R.string.upomp_lthj_logout_prompt).setBackgroundDrawable(createDrawable("yjf_checkbox_selected.png"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册成功，直接返回上一层
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_REG_NEW_ACCOUNT) {
            mContext.finish(Activity.RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.string.upomp_lthj_please_get_mac:
                /**
                 * 取消
                 */
                DialogInterface.OnClickListener aOKHandler = new DialogInterface.OnClickListener() {
                    // Reports the cancelled payment through PayResult first, then exits through
                    // MyApplication.
                    public void onClick(DialogInterface dialog, int which) {
                        PayResult.cancelPay(mContext);
                        MyApplication.getInstance().exit();

                    }
                };
                DialogUtils.ShowDialog(mContext, "提示", "支付没有完成，您是否退出支付服务？", aOKHandler, null,
                        createDrawable("yjf_title_icon_question.png"), true);

                return;
            case R.string.upomp_lthj_after_getmobilemacAgain:
                // Stops before any progress dialog or request when validation fails;
                // checkUserInput has already shown the reason.
                if (!checkUserInput()) {
                    // 输入有误
                    break;
                }

                // 验证码请求
                DialogUtils.showProgressDialog(mContext, "验证码正在发送");
                // An exception thrown while issuing the request goes through onRequestFailed with
                // the same text used when the server rejects the send.
                try {
                    NetworkManagerInstance.requestMacroVerifyCode(userAccount.getText().toString(), mYjApp.getPartnerId(),
                            mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed("验证短信发送失败");
                }

                break;
            case R.string.account_order_list_loadgoods:
                // Each click inverts the flag and swaps the checkbox image, so two clicks bring it
                // back to where it started.
                if (isAgressMent) {
                    isAgressMent = false;
                    findViewById(R.string.upomp_lthj_logout_prompt).setBackgroundDrawable(
                            createDrawable("yjf_checkbox_unselect.png"));
                } else {
                    isAgressMent = true;
                    findViewById(R.string.upomp_lthj_logout_prompt).setBackgroundDrawable(
                            createDrawable("yjf_checkbox_selected.png"));
                }

                break;
            default:
                break;
        }
    }

    /**
     * 检查用户输入的信息是否正确
     *
     * @return
     */
    private boolean checkUserInput() {
        // The phone check runs first: with a bad number and an unticked box, only the phone
        // message shows and focus moves to the number field.
        if (!CommonTools.isMobileNO(userAccount.getText().toString())) {
            // 不是手机号码
            showToast("请检查您的手机号是否正确！");
            userAccount.requestFocus();
        } else if (!isAgressMent) {
            // 没有选择同意条款
            showToast("请同意使用条款和隐私政策");
        } else {
            return true;
        }

        return false;
    }

}
