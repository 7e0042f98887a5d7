/*
 * Collects and submits a payment password for the trust user id held in mYjApp, as a step inside a
 * pay flow. onCreate builds password rows with ids 103 and 104, and onCreateDone binds payPwd and
 * payPwdRepeat to them. Submitting validates the two fields, shows a progress dialog and sends the
 * request through mHandler. executeAcsHandler handles the reply for function 214 and closes the
 * activity with RESULT_OK on success. Backing out asks for confirmation and cancels the payment
 * through PayResult.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.PayResult;

@SuppressLint("ViewConstructor")
public class MacroTrustSetPayPwdView extends BaseView {

    EditText payPwd;
    EditText payPwdRepeat;

    String userId;

    public MacroTrustSetPayPwdView(BaseActivity context) {
        super(context);
    }

    public MacroTrustSetPayPwdView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event) {
        super.executeAcsHandler(event);
        DialogUtils.dismissProgressDialog();

        // Only subsystem 101 replies are accepted; anything else shows a network error and leaves
        // the form as it is.
        if (event.getSubSystemNo() != 101) {
            showToast("网络错误");
            return;
        }

        // 设置支付密码
        if (event.getFunctionId() == 214) {
            // 执行成功
            if (event.getReturnCode() == 0) {
                // On success no further screen is opened and no account data is stored here; the
                // activity finishes with RESULT_OK for the caller.
                showToast("设置支付密码成功");
                // 完成当前操作的finish
                mContext.finish(Activity.RESULT_OK);
            } else {
                // 执行失败
                showToast("失败:" + event.getErrorInfo());
                return;
            }
            // Reached only after the success branch; the failure branch returns above and keeps
            // the form open.
            mContext.finish(Activity.RESULT_OK);
        }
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
        // The scroll view is wrapped in a RelativeLayout that fills the space under the title bar.
        RelativeLayout rLyaout = new RelativeLayout(mContext);
        ScrollView scrollView = createScrollView();
        rLyaout.addView(scrollView, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        addView(rLyaout, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        LinearLayout contentLayout = createVLinearLayout();
        // The top padding is default_padding plus title_bottom_extra_margin; side padding is 0
        // because the row group carries its own side margins.
        contentLayout.setPadding(0, YjfDimens.default_padding
                + YjfDimens.title_bottom_extra_margin, 0,
                YjfDimens.default_padding);
        scrollView.addView(contentLayout);

        LinearLayout temp = createVLinearLayout();
        // The ids 103 and 104 passed here are the ones onCreateDone looks up, so a change to one
        // side must be made on the other as well.
        LinearLayout layout = createListPasswordEditTextLayout(
                "yjf_bg_list_item_1.9.png", "支付密码 : ","输入支付密码",103);
        temp.addView(layout);
        layout = createListPasswordEditTextLayout("yjf_bg_list_item_3.9.png",
                "重复输入 : ", "重复输入支付密码", 104);
        temp.addView(layout);

        contentLayout.addView(
                temp,
                createLinearLayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, YjfDimens.default_margin,
                        0, YjfDimens.default_margin, 0));

        // 提示信息
        TextView tipText = createTextView("为了确保您的资金安全,请设支付密码");
        tipText.setTextColor(Colors.text_grey);
        tipText.setTextSize(YjfDimens.default_text_size);

        contentLayout.addView(tipText, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                YjfDimens.default_margin, YjfDimens.default_margin,
                YjfDimens.default_margin, 0));

        // 初始化组建id
        onCreateDone();
    }

    @Override
    protected void onCreateDone() {
        super.onCreateDone();
        setTitle("设置支付密码");
        setBackBtnVisiable(true);
        setNextBtnVisiable(true);
        setNextBtnText("完成");

        // These lookups work only because onCreate has already added the rows; findViewById
        // returns null for an id with no matching view.
        payPwd = (EditText) findViewById(103);
        payPwdRepeat = (EditText) findViewById(104);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK closes this screen; the request code is not checked, so any started
        // screen that reports RESULT_OK ends the form.
        if (resultCode == Activity.RESULT_OK) {
            mContext.finish(Activity.RESULT_OK);
        }
    }

    // 事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.string.upomp_lthj_please_get_mac: {
                // 取消支付
                DialogInterface.OnClickListener aOKHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayResult.cancelPay(mContext);
                    }
                };
                DialogUtils.ShowDialog(mContext, "提示", "支付没有完成，您是否退出支付服务？", aOKHandler, null,
                        createDrawable("yjf_title_icon_question.png"), true);
                break;
            }

            case R.string.upomp_lthj_after_getmobilemacAgain:
                if (checkUserInput()) {

                    DialogUtils.showProgressDialog(mContext,"设置支付密码中");

                    try {
                        String partnerId = mYjApp.getPartnerId();
                        // The user comes from getTrustUserId; the password is then sent twice,
                        // since checkUserInput has already made both fields equal.
                        String userId = mYjApp.getTrustUserId();
                        String payPassword = payPwd.getText().toString();

                        NetworkManagerInstance.requestSetUserPayPassword(userId,partnerId,payPassword,payPassword,mHandler);
                    } catch (Exception e){
                        e.printStackTrace();
                        onRequestFailed("设置支付密码失败");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * True only for at least 6 characters and identical fields: an empty first field fails on
     * length (0 < 6), and "abcdef" against "abcdeg" fails on match. Each failure shows a toast and
     * focuses the first field.
     */
    private boolean checkUserInput() {
        boolean result = false;

        if (payPwd.getText().toString().length() < 6) {
            showToast("请输入6位以上的支付密码");
            payPwd.requestFocus();

        } else if (!payPwd.getText().toString().equals(payPwdRepeat.getText().toString())) {
            showToast("支付密码不一致");
            payPwd.requestFocus();

        } else {
            result = true;
        }

        return result;
    }

}
