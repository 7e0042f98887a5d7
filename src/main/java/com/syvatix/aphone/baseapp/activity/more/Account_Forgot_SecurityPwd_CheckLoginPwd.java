/*
 * First step of resetting the security password: the user re-enters the login password, which is
 * checked through Account.checkLoginPwd. On success the account id received in the id extra is
 * passed to the validate-code screen, which is started for a result. When that chain later returns
 * RESULT_OK, this screen sets the same result and closes, so success travels back to whoever
 * started it.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.Account;

public class Account_Forgot_SecurityPwd_CheckLoginPwd extends ProcessDialogActivity {
	private EditText txtLoginPwd;
	private String loginPwd;
	
	private Activity mActivity;
	/**
	 * Read from the id extra, -1 when absent; it is not sent in the login check, only passed on to
	 * the next screen.
	 */
	private long transferAccountId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_account_forgotsecuritypwd_checkloginpwd);
		initView();
	}

	private void initView(){
		mActivity = this;
		
		setBackDirectionToBottom();
		
		transferAccountId = getIntent().getLongExtra("id",-1);
		txtLoginPwd = (EditText) findViewById(R.id.more_account_forgotsecuritypwd_checkloginpwd_txtloginpwd);
		findViewById(R.id.more_account_forgotsecuritypwd_checkloginpwd_btnreturn)
		.setOnClickListener(btnReturn_OnClick);
		findViewById(R.id.more_account_forgotsecuritypwd_checkloginpwd_btngetvalidatecode)
		.setOnClickListener(btnGetCode_OnClick);
	}
	
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	private View.OnClickListener btnGetCode_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The check starts only after checkData has stored the trimmed, non-empty password in
			// loginPwd.
			if(checkData()){
				showProgressMessage("接收验证码中...");			
			}
		}
	};

	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		Account dao = new Account();
		JsonBag jsonbag = dao.checkLoginPwd(loginPwd);
		if (jsonbag.isOk) {
			b.putBoolean("isOk", true);
		} else {
			errorStatus = jsonbag.status;
			b.putString("message", jsonbag.message);
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			Intent it = new Intent();
			it.setClass(mActivity, Account_Forgot_SecurityPwd_CheckValidateCode.class);
			it.putExtra("id", transferAccountId);
			// Request code 1; onActivityResult does not check it.
			startActivityForResult(it, 1);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		} else {
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user backing out of the next screen, leaves this screen
		// open for another try.
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			super.back();
		}
	}
	
	 boolean checkData(){
		boolean result = true;
		// Because of the trim, a password made only of spaces is rejected as empty.
		loginPwd = txtLoginPwd.getText().toString().trim();
		if(loginPwd.equals("")){
			toastMessage("登录密码不能为空!");
			result = false;
		}
		return result;
	}
}
