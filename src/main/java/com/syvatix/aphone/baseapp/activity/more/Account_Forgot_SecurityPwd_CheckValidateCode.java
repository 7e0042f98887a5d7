/*
 * Second step of resetting the security password: the user enters a validation code, which is
 * checked through Account.checkValidateCode. On success the reset screen is opened for a result
 * with the same account id. back is overridden to ask for confirmation before leaving, while the
 * success path in onActivityResult calls the base back directly so no dialog appears. A RESULT_OK
 * from the reset screen is passed on to this screen's caller.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.Account;

public class Account_Forgot_SecurityPwd_CheckValidateCode extends ProcessDialogActivity{
	private EditText txtValidateCode;
	private String validateCode;
	
	private Activity mActivity;
	/**
	 * Comes from the previous step's id extra, -1 if missing, and is only forwarded.
	 */
	private long transferAccountId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_account_forgotsecuritypwd_checkvalidatecode);
		initView();
	} 
	 
	private void initView(){
		mActivity = this;
		
		setBackDirectionToBottom();
		
		transferAccountId = getIntent().getLongExtra("id", -1);
		txtValidateCode = (EditText) findViewById(R.id.more_account_forgotsecuritypwd_checkvalidatecode_txtvalidatecode);
		findViewById(R.id.more_account_forgotsecuritypwd_checkvalidatecode_btnreturn)
		.setOnClickListener(btnReturn_OnClick);
		findViewById(R.id.more_account_forgotsecuritypwd_checkvalidatecode_btnreset)
		.setOnClickListener(btnResetSecurityPwd_OnClick);
	}
	
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	private View.OnClickListener btnResetSecurityPwd_OnClick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// checkData stores the trimmed code in validateCode before the check starts; an empty
			// code stops here with a toast.
			if(checkData()){
				showProgressMessage("重置安全密码中...");
			}
		}
	};

	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
			b.putBoolean("isOk", false);
			b.putString("message", "");			
		Account dao = new Account();
		// Only the code is sent; transferAccountId plays no part in this check.
		JsonBag jsonbag = dao.checkValidateCode(validateCode);
		if (jsonbag.isOk) {
			b.putBoolean("isOk", true);	
			} else {
				errorStatus =  jsonbag.status;
				b.putString("message", jsonbag.message);
			}
			msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if(isOk){
			Intent it = new Intent();
			it.setClass(mActivity, Account_Forgot_SecurityPwd_ResetSecurityPwd.class);
			it.putExtra("id", transferAccountId);
			startActivityForResult(it,1);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}else{
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	@Override
	public void back() {
		new AlertDialog.Builder(mActivity).setTitle("提示")
			.setMessage("返回将重新接收验证码，确定要返回吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The qualified super call reaches the base back from inside the anonymous
				// listener, skipping this override.
				Account_Forgot_SecurityPwd_CheckValidateCode.super.back();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			// super.back skips the confirmation dialog, since the reset has already succeeded.
			super.back();
		}
	}
	
	 boolean checkData(){
		boolean result = true;
		validateCode = txtValidateCode.getText().toString().trim();
		if(validateCode.equals("")){
			toastMessage("验证码不能为空!");
			result = false;
		}
		return result;
	}
}
