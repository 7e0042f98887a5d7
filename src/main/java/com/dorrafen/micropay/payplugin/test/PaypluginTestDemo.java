/*
 * Runs a form screen for exercising the payment helper: fields are filled from private shared
 * preferences, falling back to PartnerConfig defaults, and three buttons either request a new
 * order id or start a payment through YijixPayHelper. Every button first writes the current form
 * back to preferences, so the next launch shows the last values. Order creation runs on a worker
 * thread behind a progress dialog and reports back through a listener that updates the order field
 * on the UI thread. Payment results return in onActivityResult under REQUEST_CODE_PAY and are
 * shown with showTipDialog, and the back key asks for confirmation before finishing.
 */
package com.dorrafen.micropay.payplugin.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.YijixPayHelper;

public class PaypluginTestDemo extends Activity {
    private static final String TAG = "YijixPayClientDemo";
    /**
     * Request code passed to startMacroPay; onActivityResult reacts only to results carrying this
     * value together with RESULT_OK.
     */
    private static final int REQUEST_CODE_PAY = 100;

    private EditText mParterId;
    private EditText mOderId;
    private EditText mSellerId;
    private EditText mNotofyUrl;
    private EditText mUserId;

    /**
     * Operation mode sent as opMode: "00" for spinner position 0 and "01" for any other position,
     * kept in sync by the spinner listener.
     */
    private String mPluginMode = "00";
    private EditText mTextPrice;
    private Spinner mSpinnerMode;
    private SharedPreferences mPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.app_dialog);
        
        mParterId = (EditText)this.findViewById(R.string.hello);
        mOderId = (EditText)this.findViewById(R.string.upomp_lthj_company);
        mSellerId=(EditText)this.findViewById(R.string.app_name);
        mNotofyUrl=(EditText)this.findViewById(R.string.upomp_lthj_version);
        mUserId=(EditText)this.findViewById(R.string.upomp_lthj_version_hint);
        mSpinnerMode = (Spinner)this.findViewById(R.string.upomp_lthj_home);
        mTextPrice=(EditText)this.findViewById(R.string.upomp_lthj_about_copyright);
        
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.dimen.upomp_lthj_lineframe_h, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerMode.setAdapter(adapter);
	        
        // Each field restores its last saved value under the same key savePreferences writes,
        // using the PartnerConfig constant or a fixed URL when the key has never been saved.
        mPreferences = getSharedPreferences("PaypluginTestDemo", MODE_PRIVATE);        
        mParterId.setText(mPreferences.getString("partner", PartnerConfig.PARTNER_ID));
        mSellerId.setText(mPreferences.getString("seller", PartnerConfig.SELLER_ID));
        mOderId.setText(mPreferences.getString("orderId", PartnerConfig.ORDER_ID));
        mNotofyUrl.setText(mPreferences.getString("notifyUrl", "http://www.test.com"));
        mUserId.setText(mPreferences.getString("userId", PartnerConfig.USER_ID));
        mSpinnerMode.setSelection(mPreferences.getInt("mode", 0));
        // Derived here so mPluginMode matches the restored selection even before the listener
        // fires; for example, a saved mode of 1 gives "01".
        mPluginMode = (mSpinnerMode.getSelectedItemPosition() == 0) ?  "00" : "01";

        mSpinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mPluginMode = (position == 0) ?  "00" : "01";
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
        
        Button btnGetOrderId = (Button)this.findViewById(R.string.upomp_lthj_login);
        btnGetOrderId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The indeterminate dialog stays up until the listener callback dismisses it, and
				// is dismissed only if it is still showing.
				final ProgressDialog dialog = ProgressDialog.show(PaypluginTestDemo.this, "","正在努力的生成订单中,请稍候...", true);
            	// The order request is made off the main thread, and the listener below carries
            	// its result back.
            	new Thread() {
					@Override
					public void run() {
						YijixPayHelper.OnGetTestOrderIdListner resultListner = new YijixPayHelper.OnGetTestOrderIdListner() {
							public void onCreatedOrderId(final String orderId) {
								// Views and the dialog are touched only through runOnUiThread,
								// whichever thread invokes onCreatedOrderId.
								runOnUiThread(new Runnable() {
									public void run() {
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										
										// A null or empty id counts as failure: the order field
										// keeps its old value and a tip dialog is shown instead.
										if (orderId != null && orderId.length() > 0) {
											mOderId.setText(orderId);
										} else {
											showTipDialog("提示","生成订单号失败",R.drawable.com_bg_002);
										}
									}
								});
							}
						};

						// The form is saved before params are built, so the values sent for the
						// order are the ones persisted.
						savePreferences();
                        // Order creation sends partner, seller, notify URL, mode and price; no
                        // order id is sent.
                        Bundle params = new Bundle();
                        
                        params.putString("partnerId", mParterId.getText().toString());
                        params.putString("sellerId", mSellerId.getText().toString());
                        params.putString("notifyUrl", mNotofyUrl.getText().toString());
                        params.putString("opMode", mPluginMode);
                        params.putString("currentPrice", mTextPrice.getText().toString());

						YijixPayHelper.createOrderId(PaypluginTestDemo.this, params, resultListner);
					}
            	}.start();
			}
        });
        
        Button btnPay = (Button)this.findViewById(R.string.upomp_lthj_cancel);
        btnPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Plain payment sends partner, current order id, mode and the fixed ACCESS_ID from
                // PartnerConfig, with no user id.
                savePreferences();
                Bundle params = new Bundle();
                params.putString("partnerId", mParterId.getText().toString());
                params.putString("orderId", mOderId.getText().toString());
                params.putString("opMode", mPluginMode);


                params.putString("accessId", PartnerConfig.ACCESS_ID);
                YijixPayHelper.startMacroPay(PaypluginTestDemo.this, REQUEST_CODE_PAY, params);
			}
        });
        
        Button btnTrustPay = (Button)this.findViewById(R.string.upomp_lthj_keyboard_title);
        btnTrustPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                savePreferences();
                Bundle params = new Bundle();
                params.putString("partnerId", mParterId.getText().toString());
                params.putString("orderId", mOderId.getText().toString());
                params.putString("opMode", mPluginMode);
                params.putString("accessId", PartnerConfig.ACCESS_ID);

                // The only difference from the plain pay button is this added userId taken from
                // the form.
                params.putString("userId", mUserId.getText().toString());
                YijixPayHelper.startMacroPay(PaypluginTestDemo.this, REQUEST_CODE_PAY, params);
			}
        });
    }
    
    /**
     * Persists every form field and the spinner position under the keys onCreate reads; apply
     * updates the in-memory values at once and writes to disk asynchronously, so the caller does
     * not wait.
     */
    private void savePreferences() {
    	SharedPreferences.Editor editor =  mPreferences.edit();
    	editor.putString("partner", mParterId.getText().toString());
    	editor.putString("seller", mSellerId.getText().toString());
    	editor.putString("orderId", mOderId.getText().toString());
    	editor.putString("notifyUrl", mNotofyUrl.getText().toString());
    	editor.putString("userId", mUserId.getText().toString());
    	editor.putInt("mode", mSpinnerMode.getSelectedItemPosition());
    	editor.apply();
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Cancelled results and results for other request codes are ignored without any message.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PAY) {
            // A missing retCode yields -1, which falls to the failure branch; 200 is reported as
            // success, 300 as cancellation, and anything else as failure, always with the code
            // shown.
            int result = data.getIntExtra("retCode", -1);
            if (result == 200) {
            	showTipDialog("提示", "支付成功，交易状态码：" + result , R.drawable.com_bg_003);
            } else if (result == 300) {
            	showTipDialog("提示", "支付取消，交易状态码：" + result , R.drawable.com_bg_003);
            } else {
            	showTipDialog("提示", "支付失败，交易状态码：" + result, R.drawable.com_bg_003);
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
        // Returning true for the back key stops the default handling, so the activity finishes
        // only through the dialog's confirm button; other keys return false and are not handled
        // here.
        boolean isConsume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("提示").setMessage("您是否确定退出测试demo?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	PaypluginTestDemo.this.finish();
                }
            }).show();
            isConsume = true;
        }
        
        return isConsume;
    }
    
    /**
     * Shows a message with a single close button whose only action is dismissing the dialog.
     */
    public void showTipDialog(String title, String message, int titleIcon) {
        AlertDialog.Builder tDialog = new AlertDialog.Builder(this);
        tDialog.setTitle(title);
        tDialog.setMessage(message);
        tDialog.setIcon(titleIcon);
        tDialog.setPositiveButton("关闭", null);
        tDialog.show();
    }
}
