/*
 * Shows a splash screen while it runs a chain of asynchronous loads before payment. Order info
 * loads first, then the banks that can be signed. If a current user exists, account info follows,
 * with possible pay-password setup, then signed banks and an order check. The chain ends in
 * one-key pay or the main pay screen; with no user it opens registration. Each step starts the
 * next only on success, and a failure shows an error dialog whose OK reports a failed pay.
 * startTime, set in onCreateDone, lets the start methods keep the splash up for at least 600 ms.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.ui.ProcessingBar;
import com.dorrafen.micropay.payplugin.utility.DataRequest;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.PayResult;

@SuppressLint("ViewConstructor")
public class MacroLoadingView extends BaseView{
    public static final String PAY_RESULT_KEY = "payResult";
    public static final int PAY_REQUEST_CODE = 1001;
    /**
     * REQUEST_REG_NEW_ACCOUNT and SET_PAY_PWD are matched in onActivityResult; REQUEST_PAY results
     * fall to the final else branch there.
     */
    public static final int REQUEST_REG_NEW_ACCOUNT = 103;
    private static final int REQUEST_PAY = 1002;
    private static final int SET_PAY_PWD = 1010;
    ProcessingBar processingBar;
    /**
     * Set in onCreateDone and read by the two start methods to work out the remaining splash time.
     */
    long startTime;

    public MacroLoadingView(BaseActivity context) {
        super(context);
    }

    public MacroLoadingView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreate(BaseActivity context) {
        super.onCreate(context);
        MyApplication.getInstance().addActivity(mContext);
        setBackgroundDrawable(createDrawable("yjf_bg_splash.png"));

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);

		// Its animation is started in onResume and stopped in onPause.
		processingBar = new ProcessingBar(getContext());
		layout.addView(processingBar, createLinearLayoutParams(
                YjfDimens.progress_dialog_image_size,
                YjfDimens.progress_dialog_image_size));
        TextView textView = createTextView("正在启用安全支付服务");
        // Opaque ARGB colour for the status text.
        textView.setTextColor(0xff1b6ba2);
        layout.addView(textView, createLinearLayoutParams(0,
                YjfDimens.layout_space_margin, 0,
                YjfDimens.layout_space_margin));		
		
        RelativeLayout rLayout = new RelativeLayout(mContext);
		// rParams and lParams are assigned here but not declared in this class, so they are
		// inherited fields.
		rParams = defaultRelativeLayoutParams();
        rParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Pins the spinner and text block to the bottom of the screen.
        rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rLayout.addView(layout, rParams);

        lParams = createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(rLayout, lParams);  

        onCreateDone();
    }

    @Override
    protected void onCreateDone() {
        // Recorded before the first request so the whole load chain counts toward the 600 ms
        // minimum.
        this.startTime = System.currentTimeMillis();
        // In login mode the first request waits 600 ms; otherwise it waits 10 ms.
        int delayTime = mYjApp.isLoginMode()? 600:10;
        postDelayed(new Runnable() {

            @Override
            public void run() {
                loadOderInfo();
            }
        }, delayTime);
    }

    private void startMacroPayMainActivity() {
        // Example: if 250 ms have passed, the start is posted 350 ms later. At 600 ms or more, or
        // with a negative difference after a clock change, it starts at once.
        long useTime = System.currentTimeMillis() - this.startTime;
        // keep the splash visible for at least 600 ms
        if (useTime < 600 && useTime >= 0) {
            long time = 600 - useTime;
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(3, REQUEST_PAY);
                }
            }, time);
            return;
        } else {
            startActivity(3, REQUEST_PAY);
        }
    }

    /**
     * Applies the same 600 ms minimum, and passes isFromMainActivity as false to the registration
     * screen.
     */
    private void startMacroRegActivity() {
        long useTime = System.currentTimeMillis() - this.startTime;
        if (useTime < 600 && useTime >= 0) {
            long time = 600 - useTime;
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    Bundle b = new Bundle();
                    b.putBoolean("isFromMainActivity", false);
                    startActivity(15, REQUEST_REG_NEW_ACCOUNT, b);
                }
            }, time);
            return;
        } else {
            Bundle b = new Bundle();
            b.putBoolean("isFromMainActivity", false);
            startActivity(15, REQUEST_REG_NEW_ACCOUNT, b);
        }
    }

    /**
     * First link of the load chain.
     */
    private void loadOderInfo() {
        DataRequest.loadOderInfo(new DataRequest.OnDataLoaderListener() {

            @Override
            public void onLoadResult(boolean result, INetworkEvent event) {

                if (result) {
                    loadMacroCanSignBanksInfo();
                } else {
                    onLoadFailed(event);
                }
            }
        });
    }

    private void loadMacroCanSignBanksInfo() {
        DataRequest.loadMacroCanSignBanksInfo(new DataRequest.OnDataLoaderListener() {

            @Override
            public void onLoadResult(boolean result, INetworkEvent event) {
                if (result) {
                    // With no current user id after the account list refresh, the flow goes to
                    // registration instead of loading user data.
                    mYjApp.updateCurrentAccountInfoBeanList();
                    if (mYjApp.getCurrentUserId() != null) {
                        loadUserInfo();
                    } else {
                        startMacroRegActivity();
                    }

                } else {
                    onLoadFailed(event);
                }

            }
        });
    }

    private void loadUserInfo() {
        DataRequest.loadAccountInfo(new DataRequest.OnDataLoaderListener() {

            @Override
            public void onLoadResult(boolean result, INetworkEvent event) {
                if (result) {
                    if (mYjApp.getTrustUserId() != null) {
                        mYjApp.updateCurrentAccountInfoBeanList();
                    }
                    // Pay-password setup opens only for a trust user whose account bean has both
                    // isTrustUser and canPayPwdSet equal to the string "true". Otherwise the chain
                    // continues with signed banks.
                    if (mYjApp.getTrustUserId() != null
                            && mYjApp.getAccountInfoBean().isTrustUser
                            .equals("true")
                            && mYjApp.getAccountInfoBean().canPayPwdSet
                            .equals("true")) {
                        startActivity(21, SET_PAY_PWD);
                    } else {
                        loadMacroSignedBanksInfo();
                    }
                } else {
                    // A failed account load clears the stored account bean before the error
                    // dialog.
                    mYjApp.setAccountInfoBean(null);
                    onLoadFailed(event);
                }
            }
        });
    }

    private void loadMacroSignedBanksInfo() {
        DataRequest
                .loadMacroSignedBanksInfo(new DataRequest.OnDataLoaderListener() {

                    @Override
                    public void onLoadResult(boolean result,
                                             INetworkEvent event) {
                        if (result) {
                            loadCheckOderInfoBeforePay();
                        } else {
                            onLoadFailed(event);
                        }
                    }
                });
    }

    private void loadCheckOderInfoBeforePay() {
        DataRequest
                .loadCheckOderInfoBeforePay(new DataRequest.OnDataLoaderListener() {

                    @Override
                    public void onLoadResult(boolean result,
                                             INetworkEvent event) {
                        if (result) {
                            // One-key pay is tried only when the order supports it and at least
                            // one signed bank exists.
                            boolean supportOnekey = mYjApp.getOrderInfoBean().supprotOneKey;
                            boolean haveSignedBank = mYjApp
                                    .getSignedBankInfoBeans().size() != 0;
                            Log.v("YijixPayerTag", "loadCheckOderInfo  haveSignedBank "
                                    + haveSignedBank);
                            Log.v("YijixPayerTag", "loadCheckOderInfo  supportOnekey "
                                    + supportOnekey);
                            if (supportOnekey && haveSignedBank) {
                                loadOneKeyPay();
                            } else {
                                startMacroPayMainActivity();
                            }
                        } else {
                            onLoadFailed(event);
                        }
                    }
                });
    }

    private void loadOneKeyPay() {
        DataRequest.loadOneKeyPay(new DataRequest.OnDataLoaderListener() {

            @Override
            public void onLoadResult(boolean result, INetworkEvent event) {
                if (result) {
                    // When one-key pay succeeds, the login flag is set and success is reported.
                    // When it fails, the main pay screen opens instead of an error dialog.
                    mYjApp.setLoginPayerSuccess(true);
                    PayResult.successPay(mContext);
                } else {
                    startMacroPayMainActivity();
                }
            }
        });
    }

    private void onLoadFailed(INetworkEvent event) {
        // OK reports a failed pay. No negative handler is given, and the error text comes from the
        // failing event.
        DialogUtils.ShowDialog(mContext, "失败", event.getErrorInfo(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayResult.failPay(mContext);
                    }
                }, null, createDrawable("yjf_title_icon_error.png"),
                false);

    }

	@Override
	public void onResume() {
		super.onResume();
		// The animation runs only while the screen is in front.
		processingBar.starAnim();
	}

	@Override
	public void onPause() {
	    super.onPause();		
		processingBar.stopAnim();
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When registration returns OK, its data is forwarded and this screen finishes. With no
        // data, the main pay screen opens instead.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_REG_NEW_ACCOUNT) {
            if (data != null) {
                Intent intent = new Intent(data);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            } else {
                startActivity(3, REQUEST_PAY);
            }
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == SET_PAY_PWD) {
            if (data != null) {
                Intent intent = new Intent(data);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            } else {
                loadMacroSignedBanksInfo();
            }
        } else {
            // Every other case finishes this screen. Data present forwards a copy as RESULT_OK
            // even if the child cancelled; no data gives RESULT_CANCELED.
            if (data != null) {
                Intent intent = new Intent(data);
                mContext.setResult(Activity.RESULT_OK, intent);
            } else {
                Intent intent = new Intent();
                mContext.setResult(Activity.RESULT_CANCELED, intent);
            }
            mContext.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including Back, without calling super, so keys cannot leave the
        // splash while it loads.
        return true;

    }

}
