/*
 * Collects a new payment password twice and sends it to the server for the temporary user held in
 * mYjApp. onCreate builds two password rows with view ids 103 and 104, then calls onCreateDone,
 * which binds payPwd and payPwdRepeat by those ids, so the ids must match in both places. A tap on
 * the submit id runs checkUserInput, shows a progress dialog and sends the request through
 * mHandler. executeAcsHandler then handles the reply for function 214: on success it opens screen
 * 17 and stores the temporary user as the current account. A RESULT_OK coming back through
 * onActivityResult closes this screen.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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

@SuppressLint("ViewConstructor")
public class MacroSetPayPwdView extends BaseView {

    EditText payPwd;
    EditText payPwdRepeat;

    String userId;

    /**
     * Request code passed with screen 17 after a successful set; onActivityResult does not check
     * it and reacts to the result code alone.
     */
    private final static int REQUEST_ADD__NEW_BANK = 112;

    public MacroSetPayPwdView(BaseActivity context) {
        super(context);
    }

    public MacroSetPayPwdView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event) {
        super.executeAcsHandler(event);
        DialogUtils.dismissProgressDialog();

        // Replies from any subsystem other than 101 are treated as a network error; replies from
        // 101 with a function id other than 214 get no action at all.
        if (event.getSubSystemNo() != 101) {
            showToast("网络错误");
            return;
        }

        // 设置支付密码
        if (event.getFunctionId() == 214) {
            // 执行成功
            if (event.getReturnCode() == 0) {
                showToast("设置支付密码成功");
                // Screen 17 is opened before the user info is saved; its result arrives later in
                // onActivityResult.
                startActivity(17, REQUEST_ADD__NEW_BANK);

                // Promotes the temporary user id and name to the stored account: they are saved to
                // preferences, the account list is updated, and topCurrentAccountInfoBeanList is
                // called with the same pair.
                String userId = mYjApp.getTempUserId();
                String userName = mYjApp.getTempUserName();
                mYjApp.saveUserInfoToPreferences(userId, userName);
                mYjApp.updateCurrentAccountInfoBeanList();
                mYjApp.topCurrentAccountInfoBeanList(userId, userName);

            } else {
                // 执行失败
                showToast("失败:" + event.getErrorInfo());
                return;
            }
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
        // The scroll view sits inside a RelativeLayout that fills the space left under the title
        // bar.
        RelativeLayout rLyaout = new RelativeLayout(mContext);
        ScrollView scrollView = createScrollView();
        rLyaout.addView(scrollView, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        addView(rLyaout, createLinearLayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        LinearLayout contentLayout = createVLinearLayout();
        // Top padding is default_padding plus title_bottom_extra_margin; left and right stay 0
        // because the row group below gets its own side margins.
        contentLayout.setPadding(0, YjfDimens.default_padding
                + YjfDimens.title_bottom_extra_margin, 0,
                YjfDimens.default_padding);
        scrollView.addView(contentLayout);

        LinearLayout temp = createVLinearLayout();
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

        // These lookups work only because onCreate adds the rows first; findViewById returns null
        // if the ids no longer match 103 and 104.
        payPwd = (EditText) findViewById(103);
        payPwdRepeat = (EditText) findViewById(104);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK from a started screen closes this one with RESULT_OK; other result codes
        // leave the form open for another attempt.
        if (resultCode == Activity.RESULT_OK) {
            mContext.finish(Activity.RESULT_OK);
            mContext.finish();
        }
    }

    // 事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back action: returns RESULT_CANCELED with an empty Intent, so the caller can tell
            // the password was not set.
            case R.string.upomp_lthj_please_get_mac: {
                Intent intent = new Intent();
                mContext.setResult(Activity.RESULT_CANCELED, intent);
                // 关闭当前的activity
                mContext.finish();
                break;
            }

            case R.string.upomp_lthj_after_getmobilemacAgain:
                // Invalid input stops here after checkUserInput has shown its own toast, so no
                // dialog or request is started.
                if (checkUserInput()) {

                    DialogUtils.showProgressDialog(mContext,"设置支付密码中");

                    try {
                        String partnerId = mYjApp.getPartnerId();
                        String userId = mYjApp.getTempUserId();
                        String payPassword = payPwd.getText().toString();

                        // The password is passed twice, as value and confirmation; checkUserInput
                        // has already ensured the repeat field holds the same text.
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
     * Returns true only when the first field has at least 6 characters and both fields match
     * exactly: "12345" fails on length, "123456" against "123457" fails on match, and "123456"
     * twice passes. An empty field fails on length (0 < 6). Both failures move focus to the first
     * field.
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
