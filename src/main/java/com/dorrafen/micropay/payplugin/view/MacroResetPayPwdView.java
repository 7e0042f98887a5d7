/*
 * Builds a screen for setting a new pay password: a read-only account row filled from the app's
 * account info, then a new-password row and a confirm row. onCreate lays out the rows and calls
 * onCreateDone, which sets up the title bar and finds the views by the ids given to the row
 * helpers. On a click of the confirm id, the passwords are checked for length and match, and then
 * a reset request is sent with mHandler. executeAcsHandler takes the reply, closing the screen
 * with RESULT_OK on success or showing the server's error text otherwise.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 重设支付密码VIEW
 * 
 */
@SuppressLint("ViewConstructor")
public class MacroResetPayPwdView extends BaseView {
    
    
    protected EditText textOldPayPassword,textPayPassword;
    private EditText textPayPasswordRepeat;
    /**
     * A TextView rather than an EditText, so the account shown here cannot be edited.
     */
    private TextView mUsername;
    
    public MacroResetPayPwdView(BaseActivity context) {
        super(context);
    }
    
    public MacroResetPayPwdView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onCreate(BaseActivity context) {
        super.onCreate(context);
        MyApplication.getInstance().addActivity(mContext);
        
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(createDrawable("yjf_bg.png"));
        addView(createTitleView());
        
        ScrollView scrollView = createScrollView();
        addView(scrollView, createLinearLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        LinearLayout contentLayout = createVLinearLayout();
        contentLayout.setPadding(YjfDimens.default_padding, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, YjfDimens.default_padding, YjfDimens.default_padding);
        scrollView.addView(contentLayout);

        // The account row uses the text-view helper, which is why onCreateDone casts this id to
        // TextView.
        LinearLayout layout = createListTextViewLayout("yjf_bg_list_item_1.9.png","　 用户账号 : ", "请填写易极付帐户",
                R.string.index_tonoticedata);
        contentLayout.addView(layout);
        
    
        layout = createListPasswordEditTextLayout("yjf_bg_list_item_2.9.png","　　新密码 : ",
        		
                "请输入新密码", R.string.dynamic_details_loadcpmentfail);
        contentLayout.addView(layout);
        
        layout = createListPasswordEditTextLayout("yjf_bg_list_item_3.9.png","　确认密码 : ",
        		
                "请再次输入新密码", R.string.dynamic_details_delcommentfail);
        contentLayout.addView(layout);
        
        // Called last so the rows exist when onCreateDone looks them up.
        onCreateDone();
    }
    
   

    @Override
    protected void onCreateDone() {
        super.onCreateDone();
        setTitle("找回支付密码"); 
        setBackBtnVisiable(true);
        setNextBtnVisiable(true);
        setNextBtnText("完成");
        
        textPayPassword      = (EditText)findViewById(R.string.dynamic_details_loadcpmentfail); 
        textPayPasswordRepeat = (EditText)findViewById(R.string.dynamic_details_delcommentfail);
        mUsername = (TextView) findViewById(R.string.index_tonoticedata);
        
        // The app must already hold an account info bean; a null bean throws here.
        AccountInfoBean accountInfoBean = mYjApp.getAccountInfoBean();
        mUsername.setText(accountInfoBean.userName);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event) {
        super.executeAcsHandler(event);
        
        DialogUtils.dismissProgressDialog();
        // Replies from any subsystem other than 101 get a network-error toast and are not
        // processed further.
        if(event.getSubSystemNo() != 101){
            showToast("网络错误");
            return;
        }
        // 重设支付密码结果
        if(event.getFunctionId() == 213){
            // BaseActivity's finish takes the result code directly, and the success toast is shown
            // after finishing.
            if(event.getReturnCode()==0){
                mContext.finish(Activity.RESULT_OK);
                showToast("重设支付密码成功");
            }
            else{
                showToast("重设支付密码失败:" + event.getErrorInfo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.string.upomp_lthj_please_get_mac:
            mContext.finish();
            break;
        case R.string.upomp_lthj_after_getmobilemacAgain:
            
            // Checks stop at the first failure, and break leaves the switch without sending. A
            // password shorter than 6 characters, such as "12345", keeps focus on the new-password
            // field; a mismatch focuses the confirm field.
            String pwd = textPayPassword.getText().toString();
            String pwdRepeat = textPayPasswordRepeat.getText().toString();
            if(pwd.length() <6 ){
                showToast("请输入不少于6位的支付密码");
                textPayPassword.requestFocus();
                break;
            }
            
            if(!pwd.equals(pwdRepeat)){
                showToast("两次输入密码不一致，请重新输入");
                textPayPasswordRepeat.requestFocus();
                break;
            }

                // The dialog is closed by executeAcsHandler when the reply arrives, or in the
                // catch below if building the request throws.
                DialogUtils.showProgressDialog(mContext, "正在重设支付密码");
                try {
                    AccountInfoBean accountInfoBean = mYjApp.getAccountInfoBean();
                    String partnerId = mYjApp.getPartnerId();// 商户号
                    
                    String tempUserId = accountInfoBean.userName;
                    // The verify code stored in the app object is trimmed before sending; a null
                    // code would throw and land in the catch.
                    String verityCode = mYjApp.getVerifyCode();
                    verityCode = verityCode.trim();
                    NetworkManagerInstance.requestResetUserPayPassword(tempUserId,partnerId,verityCode,pwdRepeat,pwdRepeat,"test","test", mHandler);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.dismissProgressDialog();
                    showToast("请求重设支付密码失败");

                }

        default:
            break;
        }
    }
        
}
