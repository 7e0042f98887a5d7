/*
 * Final step of resetting the security password: the user types the new password twice, checkData
 * validates the pair, and Account.resetSecurityPwd is called with the account id from the id extra
 * and both strings. On success a tip dialog is shown, and its button sets RESULT_OK and closes the
 * screen; the validate-code and login-check screens then pass that result back up in turn. Leaving
 * through back asks for confirmation first.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.Account;

public class Account_Forgot_SecurityPwd_ResetSecurityPwd extends ProcessDialogActivity {
	private EditText txtSecurityPwd;
	private EditText txtConfirmPwd;
	/**
	 * 新安全密码
	 */
	private String securityPwd;
	/**
	 * 确认密码
	 */
	private String confirmPwd;
	
	private long transferAccountId;
	private Activity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_account_forgotsecuritypwd_resetsecuritypwd);
		initView();
	}

	private void initView(){
		setBackDirectionToBottom();
		mActivity = this;
		// -1 when the extra is missing; it is sent unchanged to resetSecurityPwd.
		transferAccountId = getIntent().getLongExtra("id", -1);
		txtSecurityPwd = (EditText) findViewById(R.id.more_account_forgotsecuritypwd_resetsecuritypwd_txtnewsecuritypwd);
		txtConfirmPwd = (EditText) findViewById(R.id.more_account_forgotsecuritypwd_resetsecuritypwd_txtconfirmsecuritypwd);
		findViewById(R.id.more_account_forgotsecuritypwd_resetsecuritypwd_btnreturn)
		.setOnClickListener(btnReturn_OnClick);
		findViewById(R.id.more_account_forgotsecuritypwd_resetsecuritypwd_btncomfirmreset)
		.setOnClickListener(btnConfirmResetSecurityPwd_OnClick);
	}

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	private View.OnClickListener btnConfirmResetSecurityPwd_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(checkData()){
				showProgressMessage("修改安全密码...");
			}
		}
	};
	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
			b.putBoolean("isOk", false);
			b.putString("message", "");		
		Account dao = new Account();
		// Both the new and the confirm password are sent, even though checkData has already made
		// them equal.
		JsonBag jsonbag = dao.resetSecurityPwd(transferAccountId, securityPwd, confirmPwd);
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
			// Setting the result and closing wait until the user dismisses the tip, so the success
			// message is seen before the chain of screens closes.
			tipMessage("安全密码重置成功", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(Activity.RESULT_OK);
					// The qualified super call skips the confirmation dialog of this class's back.
					Account_Forgot_SecurityPwd_ResetSecurityPwd.super.back();
				}
			});
		}else{
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	@Override
	public void back() {
		// Same confirmation text as the validate-code screen; confirming calls the base back
		// without setting a result here.
		new AlertDialog.Builder(mActivity).setTitle("提示")
			.setMessage("返回将重新接收验证码，确定要返回吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Account_Forgot_SecurityPwd_ResetSecurityPwd.super.back();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	boolean checkData(){
		// Starts false and only the final branch sets it true, so every failed check returns false
		// after a single toast.
		boolean result = false;
		securityPwd = txtSecurityPwd.getText().toString().trim();
		confirmPwd = txtConfirmPwd.getText().toString().trim();
		// Both fields are trimmed first: "abc " and "abc" pass, "abc" and "abd" hit the mismatch
		// toast, and an empty new password is rejected before the comparison.
		if(securityPwd.equals(""))
			toastMessage("新安全密码不能为空!");
		else if(!confirmPwd.equals(securityPwd))
			toastMessage("两次输入的安全密码不一致!");
		else
			result = true;
		return result;
	}
}
