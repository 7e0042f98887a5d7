/*
 * Shows the second card-binding step, where the user enters the SMS verification code sent to the
 * card's reserved phone number. When the screen is created it already reports the SMS as sent and
 * disables the send button. Pressing the send button requests a new code, answered as function
 * 613. Pressing next checks that the input is not empty and submits the code with the temporary
 * sequence id from mYjApp. A successful function-614 reply reloads the signed banks through
 * DataRequest, then returns RESULT_OK, updates the temporary user state on mYjApp and launches
 * YijiPayActivity from MyApplication's getActivity1 activity.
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
import com.dorrafen.micropay.payplugin.activity.YijiPayActivity;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.DataRequest;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;

/**
 * 绑卡第二步<br>
 * 输入验证码
 */
@SuppressLint("ViewConstructor")
public class MacroInputBankVerifyCodeView extends BaseView
{

    /**
     * The leading zero makes this an octal literal with value 1; onActivityResult compares against
     * it.
     */
    private static final int REQUEST_ADD__NEW_BANK = 01;
    private static final int REQUEST_PAY = 1002;

    /**
     * 验证码
     */
    private EditText verifyCode;

    /**
     * 发送验证码按钮
     */
    private AutoEnableButton buttonSendMsg;

    public MacroInputBankVerifyCodeView(BaseActivity context)
    {
        super(context);
    }

    public MacroInputBankVerifyCodeView(BaseActivity context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event)
    {
        super.executeAcsHandler(event);

        // Closes the dialog opened in onClick before branching; events outside subsystem 101 are
        // shown as a network error, and other function ids are ignored.
        DialogUtils.dismissProgressDialog();

        if (event.getSubSystemNo() != 101)//网络层
        {
            showToast("网络错误");
        }
        else if (event.getFunctionId() == 614)//申请快捷签约
        {
            if (event.getReturnCode() != 0)
            {
                DialogUtils.dismissProgressDialog();
                DialogUtils.showDialog(mContext, "提示", "申请快捷签约失败:" + event.getErrorInfo(),
                        createDrawable("yjf_title_icon_error.png"));
            }
            else
            {
                showToast("添加银行成功");
                DialogUtils.showProgressDialog(mContext, "刷新银行信息中");
                // Signed-bank data is reloaded before leaving, and the completion path below runs
                // only when that reload succeeds.
                DataRequest.loadMacroSignedBanksInfo(new DataRequest.OnDataLoaderListener()
                {

                    @Override
                    public void onLoadResult(boolean isLoadSuccuss)
                    {
                        if (isLoadSuccuss == false)
                        {
                            // On a failed reload the dialog is closed and the user stays on this
                            // screen.
                            onRequestFailed("刷新银行信息失败");
                        }
                        DialogUtils.dismissProgressDialog();
                        if (isLoadSuccuss == true)
                        {
                            Intent intent = new Intent();
                            mContext.setResult(Activity.RESULT_OK, intent);
                            mContext.finish();

                            // If the temporary user id is set and is not the literal text null, it
                            // is cleared along with the temporary name; otherwise mYjApp is
                            // flagged to reload the account and to treat the payer as logged in.
                            if (mYjApp.getTempUserId() != null && !(mYjApp.getTempUserId().equals("null")))
                            {
                                mYjApp.setTempUserId(null);
                                mYjApp.setTempUserName(null);
                            }
                            else
                            {
                                mYjApp.setAccontNeedLoaded(true);
                                mYjApp.setLoginPayerSuccess(true);
                            }
                            // After MyApplication.exit, YijiPayActivity is started from the
                            // activity returned by getActivity1, not from mContext, with
                            // activityType 3, activityRoot false and request code 100.
                            MyApplication.getInstance().exit();
                            Intent intent1 = new Intent(MyApplication.getInstance().getActivity1(), YijiPayActivity.class);
                            intent1.putExtra("activityType", 3);
                            intent1.putExtra("activityRoot", false);
                            MyApplication.getInstance().getActivity1().startActivityForResult(intent1, 100);

                        }
                    }
                });
            }
        }
        else if (event.getFunctionId() == 613)//短信验证
        {
            if (event.getReturnCode() == 0)
            {
                showToast("验证短信已发送");
                // A fresh code restarts the send-button lockout, the same way as when the screen
                // first opens.
                setAutoEnabledSendMsg();
            }
            else
            {
                showNetworkEventErrorMsg(event, "验证短信发送失败");
            }
        }
    }

    @Override
    protected void onCreate(BaseActivity context)
    {
        super.onCreate(context);

        MyApplication.getInstance().addActivity(mContext);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(createDrawable("yjf_bg.png"));

        // 标题
        addView(createTitleView());

        RelativeLayout rLyaout = new RelativeLayout(mContext);
        ScrollView scrollView = createScrollView();
        rLyaout.addView(scrollView, createLinearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(rLyaout, createLinearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout contentLayout = createVLinearLayout();
        contentLayout.setPadding(0, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, 0,
                YjfDimens.default_padding);
        scrollView.addView(contentLayout);

        buttonSendMsg = createAutoEnableButton("yjf_finish_nomal.png", "yjf_finish_down.png", "获取");
        // This string resource id is also the view id that onClick switches on and that
        // onCreateDone looks up.
        buttonSendMsg.setId(R.string.upomp_lthj_reg_safe_prompt);
        buttonSendMsg.setOnClickListener(this);

        LinearLayout temp = createVLinearLayout();
        // The verification-code EditText gets this id, which onCreateDone uses to find it; the
        // send button is passed into the same row.
        LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_0.9.png", "　验证码 : ", "收到的6位验证码", R.string.dynamic_details_deltrends,
                buttonSendMsg);
        TextView textView = createTextView("请输入预留手机所收到的6位验证码");

        temp.addView(layout);
        contentLayout.addView(temp, createLinearLayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, YjfDimens.default_margin, 0, YjfDimens.default_margin, 0));

        contentLayout.addView(textView, createLinearLayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, YjfDimens.default_margin, 0, YjfDimens.default_margin, 0));

        onCreateDone();
    }

    @Override
    protected void onCreateDone()
    {
        super.onCreateDone();

        // 初始化标题栏，始终放在最后执行
        setTitle("预留手机号码验证");
        setBackBtnVisiable(true);
        setNextBtnVisiable(true);
        setNextBtnText("下一步");

        findViewById(R.string.upomp_lthj_reg_safe_prompt).setOnClickListener(this);

        verifyCode = (EditText) findViewById(R.string.dynamic_details_deltrends);

        verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The screen reports the code as already sent and locks the send button without making any
        // request here.
        showToast("验证短信已发送");
        setAutoEnabledSendMsg();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD__NEW_BANK)
        {
            // A RESULT_OK carrying request code 1 finishes the host activity through
            // BaseActivity.finish(int) with RESULT_OK.
            mContext.finish(Activity.RESULT_OK);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.string.upomp_lthj_please_get_mac:
                Intent intent = new Intent();
                mContext.setResult(Activity.RESULT_CANCELED, intent);
                mContext.finish();
                break;
            case R.string.upomp_lthj_reg_safe_prompt:// 发送验证码按钮
                // The sequence id from mYjApp is sent together with the partner id; the reply
                // arrives through mHandler as function 613.
                String seqId = mYjApp.getTempSeqId();
                DialogUtils.showProgressDialog(mContext, "请求发送验证码");
                try
                {
                    NetworkManagerInstance.requestGetBankVerifyCode(mYjApp.getPartnerId(), seqId, mHandler);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    onRequestFailed("验证短信发送失败");
                }
                break;
            case R.string.upomp_lthj_after_getmobilemacAgain:// 下一步按钮
                if (checkUserInput())
                {
                    seqId = mYjApp.getTempSeqId();
                    DialogUtils.showProgressDialog(mContext, "正在验证中");
                    try
                    {
                        // The code is sent exactly as typed, together with the same temporary
                        // sequence id.
                        NetworkManagerInstance.requestCheckBankVerify(verifyCode.getText().toString(), seqId, mHandler);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        onRequestFailed("网络错误");
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean checkUserInput()
    {
        boolean ret = true;
        // 验证码
        if (verifyCode.getText().toString().length() < 1)
        {
            ret = false;
            showToast("请输入验证码");
            verifyCode.requestFocus();
        }
        return ret;
    }

    /**
     * 设置快捷签约验证码手动启动按钮
     */
    private void setAutoEnabledSendMsg()
    {
        // Sets the auto-enable delay to 60 and then disables the button, so the button starts
        // disabled each time a code is sent and when the screen opens.
        buttonSendMsg.setAutoEnabledDelayTime(60);
        buttonSendMsg.setEnabled(false);
    }
}
