/*
 * Builds a vertical screen with a title bar over a scroll view holding a prompt, an account field
 * and a pay-password field, and handles its clicks and network replies. onCreate lays out the rows
 * and then calls onCreateDone, which sets up the title bar and finds the two fields by the ids
 * given to the row helpers. Requests go out through NetworkManagerInstance with mHandler, and
 * executeAcsHandler branches on each event's function id. A captcha reply is decoded into a
 * bitmap. A login reply either clears and focuses the failing field, or saves or clears the stored
 * account and finishes the activity with the user id. setVerifyStatus switches the captcha area
 * between its initial, loading and finished views.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.BPUtil;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.PayerSharedPreferences;

/**
 * 易极付帐号登录页面
 * 
 */
@SuppressLint("ViewConstructor")
public class MacroRegisterView extends BaseView {

    /** 注册用户名、密码EditText */
    private EditText mUsername, mPassword;
    /**
     * States of the captcha area; setVerifyStatus maps each one to which of the notice text,
     * loading text, progress bar and image is visible.
     */
    private enum Verify_Status {
        INITIAL, LOADING, FINISH
    }
    /** 验证码部分 */
    private String currentCheckCodeUniqueId;
    /**
     * Decoded captcha picture. Null means no picture is loaded, which checkDataAndRequestLogin
     * treats as no code fetched yet; distoryBitmap recycles it and sets it back to null.
     */
    private Bitmap verifyBitMap = null;

    private ProgressBar mPicLoadProgressBar;
    private EditText mVerifecode;
    private CheckBox mSavePasswordBtn;
    
    private TextView mtextViewNotify_loading;
    private TextView  mtextViewNotify;
    private ImageView imageView;

    /**
     * Read once in onCreate from the app object. When true, the login request also carries the
     * notify URL and customer id, and the success toast is skipped.
     */
    private boolean mIsLoginMode;
    public static final int RESULT_NONE = 1;
    public static final int RESULT_LOGIN = 2;

    public MacroRegisterView(BaseActivity context) {
        super(context);
    }

    public MacroRegisterView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreate(BaseActivity context) {
        super.onCreate(context);
        MyApplication.getInstance().addActivity(mContext);
        mIsLoginMode = mYjApp.isLoginMode();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(createDrawable("yjf_bg.png"));

        addView(createTitleView());

        // The scroll view fills the space under the title bar; all inputs go into one vertical
        // layout inside it, because a ScrollView holds a single direct child.
        ScrollView scrollView = createScrollView();
        addView(scrollView,
                createLinearLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        LinearLayout contentLayout = createVLinearLayout();
        // The top padding adds the title's extra bottom margin to the default padding so the first
        // row sits clear of the title bar.
        contentLayout.setPadding(YjfDimens.default_padding,
                YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, YjfDimens.default_padding,
                YjfDimens.default_padding);
        scrollView.addView(contentLayout);
        
        TextView textView = createTextView("为了您的资金账户安全,请您设置易极付支付密码");
        contentLayout.addView(textView);

        // Each row helper gets a background image, a label, a hint and an id; the same id is later
        // passed to findViewById in onCreateDone to get the field back.
        LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_1.9.png", " 注册账号 :",
                "帐户", R.string.index_tonoticedata);
        contentLayout.addView(layout);
        layout = createListPasswordEditTextLayout("yjf_bg_list_item_3.9.png", " 支付密码:",
                "支付密码", R.string.dynamic_details_commentonloading);
        contentLayout.addView(layout);
           
        // Runs only after both rows are added, since its findViewById lookups need them in the
        // view tree.
        onCreateDone();
    }
    
    
    @Override
    protected void onCreateDone() {
        super.onCreateDone();
        setTitle("易极付"); 
        setBackBtnVisiable(true);
        setNextBtnVisiable(true);
        setNextBtnText("确定");
        
        
        // The casts assume the rows built in onCreate put EditTexts under these ids; any other
        // view type there would throw ClassCastException.
        mUsername = (EditText) findViewById(R.string.index_tonoticedata);
        mPassword = (EditText) findViewById(R.string.dynamic_details_commentonloading);
    }

    @Override
    public void onClick(View v) {
        
        // Only two view ids are handled; a click on any other view does nothing.
        switch (v.getId()) {
        case R.string.upomp_lthj_please_get_mac:
            // Closes the screen without setting a result.
            mContext.finish();

            break;

        case R.string.upomp_lthj_after_getmobilemacAgain:
            // The result is set before finish so the caller receives RESULT_OK; startActivity(3,
            // 0) on the base view is then issued after the activity has been told to finish.
            mContext.setResult(Activity.RESULT_OK);
            mContext.finish();
            startActivity(3, 0);
            break;

        default:
            break;
        }
    }

    /**
     * Does nothing until all four captcha views exist. Otherwise it switches to the loading state,
     * which drops any old bitmap, and asks for a new picture.
     */
    protected void refreshVerify() {
        if (mtextViewNotify == null || mtextViewNotify_loading == null || mPicLoadProgressBar == null
                || imageView == null) {
            return;
        }
        setVerifyStatus(Verify_Status.LOADING);
        requestCheckCodePicture();
    }

    public boolean isVerifyCodeRight() {
        // Exact, case-sensitive comparison of the typed code with the one held by BPUtil; the held
        // code must be non-null or equals throws.
        String localCode = BPUtil.getInstance().getCode();
        String inputCode = mVerifecode.getText().toString();
        if (localCode.equals(inputCode)) {
            return true;
        }

        return false;
    }

    /**
     * Asks for a fresh picture through refreshVerify.
     */
    public void showVerifyCode() {
        refreshVerify();
    }

    public void hideVerifyCode() {

    }

    private void requestCheckCodePicture() {
        // Requests a code of length 4 for the app's partner id. If sending throws, the error is
        // only printed and the captcha area stays in its loading state.
        String length = "4";
        String partnerId = mYjApp.getPartnerId();
        try {
            NetworkManagerInstance.requestGetVerifyCode(length, partnerId, mHandler);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 查询账号信息
     * 
     * @param userId
     *            用户ID
     */
    protected void requestQueryAccountInformation(String userId) {
        // Takes the partner id from the order info bean, not from mYjApp.getPartnerId() as the
        // captcha request does.
        String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
        Log.v("YijixPayerTag", "requestQueryAccountInformation:userId2: " + userId);

        // The progress dialog stays up until executeAcsHandler dismisses it when the reply
        // arrives.
        DialogUtils.showProgressDialog(mContext, "登录成功，获取账号信息");
        try {
            NetworkManagerInstance.requestQueryAccountInformation(userId, partnerId, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, focusing that field and showing a
     * toast. The account must be a mobile number or an email, the password non-empty, a captcha
     * picture loaded and the typed code non-empty. Only then is the login sent.
     */
    private void checkDataAndRequestLogin() {
        String username = mUsername.getText().toString();
        String loginPassword = mPassword.getText().toString();
        String checkCodeString = mVerifecode.getText().toString();
        String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
        Log.v("YijixPayerTag", "username: " + username);
        Log.v("YijixPayerTag", "checkCodeString: " + checkCodeString);
        Log.v("YijixPayerTag", "currentCheckCodeUniqueId: " + currentCheckCodeUniqueId);

        // For example, "abc" fails both isMobileNO and isEmail, so focus goes to the account
        // field.
        if (!CommonTools.isMobileNO(username) && !CommonTools.isEmail(username)) {
            mUsername.requestFocus();

            showToast("请检查您的手机号是否正确！码或者邮箱地址");
        } else if (loginPassword.equals("")) {
            mPassword.requestFocus();

            showToast("密码为空或者长度不足6位");
        } else if (verifyBitMap == null) {
            mVerifecode.setText("");
            mVerifecode.requestFocus();
            showToast("请点击获取验证码");
        } else if (checkCodeString.equals("")) {
            mVerifecode.requestFocus();
            showToast("验证码为空,请输入验证码");
        } else {
            if (checkCodeString.length() == 0)
                checkCodeString = null;
            DialogUtils.showProgressDialog(mContext, "登录中");
            // Empty strings are sent unless login mode is on, in which case the app's notify URL
            // and customer id fill them.
            String customNotifyUrl = "";
            String customField = "";
           
            if (mIsLoginMode) {
                customNotifyUrl = mYjApp.getNotifyUrl();
                customField = mYjApp.getCustomerId();
            }
            
            try {
                // Sends the captcha id from the last picture reply together with the typed code;
                // the reply is handled in the login-result branch of executeAcsHandler.
                NetworkManagerInstance.requestLoginEx(username, loginPassword, checkCodeString,
                        currentCheckCodeUniqueId, partnerId, customNotifyUrl, customField, mHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void executeAcsHandler(final INetworkEvent event) {
        // The dismiss runs before any branching, so every reply, success or failure, closes the
        // progress dialog opened by the request methods.
        super.executeAcsHandler(event);
        DialogUtils.dismissProgressDialog();

        // 获取验证码图片
        if (event.getFunctionId() == 301) {
            // Return code 0 is taken as success. The captcha bytes arrive as a hex string, which
            // is converted to bytes and decoded into the bitmap shown in imageView.
            if (event.getReturnCode() == 0) {

                IDataset ds = event.getDataset();
                setVerifyStatus(Verify_Status.FINISH);
                // Stored so the next login request can send it with the typed code.
                currentCheckCodeUniqueId = ds.getString("captchaId");

                String captchaStrings = ds.getString("captchaBytes");

                verifyBitMap = getBitmapFromByte(CommonTools.hexStringToBytes(captchaStrings));
                imageView.setImageBitmap(verifyBitMap);
            } else {
                // On failure the area drops back to its initial notice, and any old bitmap is
                // freed.
                setVerifyStatus(Verify_Status.INITIAL);
                showNetworkEventErrorMsg(event, "验证短信发送失败");
            }
            // Returning here keeps the event out of the final else, which would otherwise show a
            // second, generic error.
            return;
        }

        // For this function id a successful reply is only logged; nothing on screen changes.
        if (event.getFunctionId() == 208) {
            if (event.getReturnCode() == 0) {
                IDataset retDs = event.getDataset();

                String captchaStrings = retDs.getString("captchaBytes");
                Log.v("YijixPayerTag", "captchaStrings: " + captchaStrings);
            } else {
                showNetworkEventErrorMsg(event, "未知错误");
            }
            return;
        } else if (event.getFunctionId() == 200) {
            // 登录结果
            IDataset retDs = event.getDataset();
            // On failure the error text picks which field to clear and focus: a wrong captcha
            // clears the code, a missing account clears the account, and a wrong login password
            // clears the password. Any other text leaves the fields as they are, and in every case
            // the error toast follows and the app is marked not logged in.
            if (event.getReturnCode() != 0) {
                String error_no = retDs.getString("error_no");
                String loginMessage = retDs.getString("loginMessage");
                if (event.getErrorInfo().contains("验证码错误")) {
                    mVerifecode.setText("");
                    mVerifecode.requestFocus();
                } else if (event.getErrorInfo().contains("不存在")) {
                    mUsername.setText("");
                    mUsername.requestFocus();
                } else if (event.getErrorInfo().contains("登录密码错误")) {
                    mPassword.setText("");
                    mPassword.requestFocus();
                }
                Log.v("YijixPayerTag", "event.getErrorInfo(): " + event.getErrorInfo());
                Log.v("YijixPayerTag", "error_no: " + error_no);
                Log.v("YijixPayerTag", "loginMessage: " + loginMessage);
                showToast("登录失败:" + event.getErrorInfo());
                mYjApp.setLoginPayerSuccess(false);
            } else {
                String userId = retDs.getString("userId");
                String loginMessage = retDs.getString("loginMessage");

                String registeredAccount = userId;

                mYjApp.setLoginPayerSuccess(true);
          
                // The checkbox decides whether the account name, password and a "true" flag are
                // written to shared preferences or all three keys are removed; loadAccount reads
                // the same three keys.
                if (mSavePasswordBtn.isChecked()) {
                    PayerSharedPreferences.getSP().savePreferenceValue(
                            "key_default_account_name", mUsername.getText().toString());
                    PayerSharedPreferences.getSP().savePreferenceValue(
                            "key_default_account_password", mPassword.getText().toString());
                    PayerSharedPreferences.getSP().savePreferenceValue("key_default_rmb_me",
                            String.valueOf(true));
                } else {
                    PayerSharedPreferences.getSP().removePreferenceValue(
                            "key_default_account_name");
                    PayerSharedPreferences.getSP().removePreferenceValue(
                            "key_default_account_password");
                    PayerSharedPreferences.getSP().removePreferenceValue("key_default_rmb_me");
                }
                Log.v("YijixPayerTag", "userId: " + userId);
                Log.v("YijixPayerTag", "loginMessage: " + loginMessage);

                DialogUtils.dismissProgressDialog();
                if (!mIsLoginMode) showToast("登录成功");
                // The caller receives RESULT_OK with the user id under the extra "retString".
                Intent intent = new Intent();
                intent.putExtra("retString", registeredAccount);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();

            }
        } else {
            // For any other function id, a captcha area still showing its loading text is reset to
            // the initial state before the generic error is shown.
            if (mtextViewNotify_loading.getVisibility() == View.VISIBLE) {
                setVerifyStatus(Verify_Status.INITIAL);
            }
            showNetworkEventErrorMsg(event, "未知错误");
        }
    }

    /**
     * Returns null for null input; BitmapFactory also returns null when the bytes are not a
     * decodable image, and the login check then treats that as no captcha.
     */
    public Bitmap getBitmapFromByte(byte[] temp) {
        Log.v("YijixPayerTag", "getBitmapFromByte: " + temp);
        Bitmap bitmap = null;
        if (temp != null) {
            Log.v("YijixPayerTag", "length: " + temp.length);
            bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
        } else {
            Log.v("YijixPayerTag", "NULL: ");

        }

        return bitmap;
    }

    /**
     * INITIAL and LOADING both recycle the current bitmap before hiding the image. FINISH only
     * toggles visibility, and the caller sets the new bitmap right after.
     */
    protected void setVerifyStatus(Verify_Status status) {
        if (status == Verify_Status.INITIAL) {
            distoryBitmap();
            mtextViewNotify.setVisibility(View.VISIBLE);
            mtextViewNotify_loading.setVisibility(View.GONE);
            mPicLoadProgressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);

        } else if (status == Verify_Status.LOADING) {
            distoryBitmap();
            mtextViewNotify.setVisibility(View.GONE);
            mtextViewNotify_loading.setVisibility(View.VISIBLE);
            mPicLoadProgressBar.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        } else if (status == Verify_Status.FINISH) {
            mtextViewNotify.setVisibility(View.GONE);
            mtextViewNotify_loading.setVisibility(View.GONE);
            mPicLoadProgressBar.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Recycles only a live bitmap and then nulls the field, so repeated calls do nothing and the
     * null serves as the no-captcha flag in the login check.
     */
    public void distoryBitmap() {
        if (verifyBitMap != null && !verifyBitMap.isRecycled()) {
            verifyBitMap.recycle();
            verifyBitMap = null;

        }
    }

    /**
     * Restores the saved name and password and ticks the box only when the stored flag equals
     * "true". A missing (null) or other flag clears both fields and unticks the box.
     */
    private void loadAccount() {
        String rmbMeString = PayerSharedPreferences.getSP().getPreferenceValue("key_default_rmb_me");
        if (rmbMeString != null && rmbMeString.equals(String.valueOf(true))) {
            String saveUserName = PayerSharedPreferences.getSP().getPreferenceValue(
                    "key_default_account_name");
            String savePassword = PayerSharedPreferences.getSP().getPreferenceValue(
                    "key_default_account_password");
            mUsername.setText(saveUserName);
            mPassword.setText(savePassword);
            mSavePasswordBtn.setChecked(true);

        } else {
            mUsername.setText("");
            mPassword.setText("");
            mSavePasswordBtn.setChecked(false);
        }

    }

}
