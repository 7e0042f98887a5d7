/*
 * Verifies an SMS code before the payment password is reset for the account held in mYjApp. The
 * account name that is shown, and sent with both requests, comes from mYjApp's AccountInfoBean,
 * not from user input. The send button requests a code (function 211) and is disabled through
 * setAutoEnabledSendMsg once the send succeeds. The next branch checks the typed code (function
 * 215), stores the returned tempCode in mYjApp and opens the following screen with
 * REQUEST_RESET_PAY_PWD. onCreate builds the views before onCreateDone binds them by id.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.bean.AccountInfoBean;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;

@SuppressLint("ViewConstructor")
public class MacroInputResetPayPwdVerifyView extends BaseView {

    private AutoEnableButton buttonSendMsg;
    private EditText verifyCode;

    /**
     * Request code for the screen opened after a successful check; onActivityResult itself looks
     * only at the result code.
     */
    private final static int REQUEST_RESET_PAY_PWD = 1;

    public MacroInputResetPayPwdVerifyView(BaseActivity context) {
        super(context);
    }

    public MacroInputResetPayPwdVerifyView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event) {
        super.executeAcsHandler(event);
        // Closed first, so neither the check nor the send request leaves the progress dialog
        // showing.
        DialogUtils.dismissProgressDialog();
        // 只处理QRY为101的请求
        if (event.getSubSystemNo() != 101) {
            showToast("网络错误");
            return;
        }

        int subFuncId = event.getFunctionId();
        // 校验短信验证码
        if (subFuncId == 215) {
            if (event.getReturnCode() == 0) {
                // 校验成功，跳转到新的页面进行支付密码找回操作
                String checkCode = event.getDataset().getString("tempCode");
                // 把校验返回的临时码存到全局变量，让下个操作可以使用
                mYjApp.setVerifyCode(checkCode);
                startActivity(20, REQUEST_RESET_PAY_PWD);
            } else {
                // 校验短信失败，提示该信息
                showToast("短信验证码验证失败:" + event.getErrorInfo());
            }
        }
        // 发送短信验证码
        else if (subFuncId == 211) {
            if (event.getReturnCode() == 0) {
                // 发送短信成功
                showToast("验证短信已发送");
                // The button is disabled only after the server confirms the send; a failed send
                // leaves it clickable for another try.
                setAutoEnabledSendMsg();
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

        RelativeLayout rLyaout = new RelativeLayout(mContext);

        ScrollView scrollView = createScrollView();
        rLyaout.addView(scrollView, createLinearLayoutParams(-1, -1));
        addView(rLyaout, createLinearLayoutParams(-1, -1));

        // 输入部分
        LinearLayout contentLayout = createVLinearLayout();
        contentLayout.setPadding(0, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, 0,
                YjfDimens.default_padding);

        scrollView.addView(contentLayout);

        // 验证码：按钮
        buttonSendMsg = createAutoEnableButton("yjf_finish_nomal.png", "yjf_finish_down.png", "获取");
        // onClick matches this id to send a code, and onCreateDone attaches the listener again
        // through it.
        buttonSendMsg.setId(R.string.upomp_lthj_reg_safe_prompt);

        buttonSendMsg.setOnClickListener(this);

        // 用户账号和验证码
        LinearLayout temp = createVLinearLayout();
        // The account appears as a text view, not an edit field, so the user cannot change which
        // account receives the code.
        LinearLayout layout = createListTextViewLayout("yjf_bg_list_item_1.9.png", "　用户账号 : ",
                "请填写易极付帐户", R.string.index_tonoticedata);
        temp.addView(layout);
        // 验证码
        layout = createListEditTextLayout("yjf_bg_list_item_3.9.png", " 　   验证码 : ",
                "短信验证码", R.string.dynamic_details_deltrends, buttonSendMsg);
        temp.addView(layout);

        contentLayout.addView(temp, createLinearLayoutParams(-1, -2, YjfDimens.default_margin, 0,
                YjfDimens.default_margin, 0));

        onCreateDone();
    }

    @Override
    protected void onCreateDone() {
        super.onCreateDone();

        setTitle("找回支付密码");
        setBackBtnVisiable(true);
        setNextBtnVisiable(true);
        setNextBtnText("下一步");

        findViewById(R.string.upomp_lthj_reg_safe_prompt).setOnClickListener(this);
        verifyCode = (EditText) findViewById(R.string.dynamic_details_deltrends);
        verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView mUsername = (TextView) findViewById(R.string.index_tonoticedata);

        AccountInfoBean accountInfoBean = mYjApp.getAccountInfoBean();
        // Requires mYjApp to already hold an AccountInfoBean; the same userName is reused as the
        // mobile number in both requests.
        mUsername.setText(accountInfoBean.userName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置支付密码成功，返回上一层
        if (resultCode == Activity.RESULT_OK) {
            mContext.finish(Activity.RESULT_OK);
            mContext.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.string.upomp_lthj_please_get_mac:
                Intent intent = new Intent();
                mContext.setResult(Activity.RESULT_CANCELED, intent);
                mContext.finish();
                return;
            case R.string.upomp_lthj_after_getmobilemacAgain:
                if (!checkUserInput()) {
                    // 输入有误
                    break;
                }

                // Read only after checkUserInput passes, so the code sent for checking is never
                // empty.
                String verifyCodeText = this.verifyCode.getText().toString();

                AccountInfoBean accountInfoBean = mYjApp.getAccountInfoBean();
                String mobile = accountInfoBean.userName;

                // 校验验证码
                DialogUtils.showProgressDialog(mContext, "校验短信验证码");
                try {
                    // A thrown exception is reported through onRequestFailed with the same text as
                    // a rejected check.
                    NetworkManagerInstance.requestCheckVerificationCodeToResetPwd(mobile, verifyCodeText, mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed("短信验证码验证失败");
                }
                break;
            case R.string.upomp_lthj_reg_safe_prompt:
                // 发送验证码
                AccountInfoBean accountInfoBean1 = mYjApp.getAccountInfoBean();
                // No input check here, so a code can be requested before anything is typed, using
                // the stored account name.
                String mobile1 = accountInfoBean1.userName;
                DialogUtils.showProgressDialog(mContext, "请求发送验证码");
                try {
                    NetworkManagerInstance.requestVerificationCodeToResetPwd(mobile1, mYjApp.getPartnerId(), mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed("验证短信发送失败");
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
        // Only emptiness is checked; a single digit such as "5" passes and is left to the server
        // to judge.
        if (verifyCode.getText().toString().length() < 1) {
            // 验证码
            showToast("请输入验证码");
            verifyCode.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    private void setAutoEnabledSendMsg() {
        // The delay value 60 is given to the button before it is disabled; turning it back on is
        // left to AutoEnableButton.
        buttonSendMsg.setAutoEnabledDelayTime(60);
        buttonSendMsg.setEnabled(false);
    }

}
