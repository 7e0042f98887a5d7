/*
 * Lets the user submit a transfer from their balance to the bank account passed in by the calling
 * screen. onCreate binds the views, shows the cached balance, then fills the bank labels from the
 * Intent extras. The transfer button checks the amount and security password, stores them in
 * fields and calls showProgressMessage. doProgressWork sends them with accountId through
 * Account.transferApply and records the outcome in the message Bundle. ProgressComplete shows the
 * error, or on success returns RESULT_OK with RESULT true and closes the screen.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.Account;

import java.math.BigDecimal;

/**
 * @filename   Account_Transfer_Apply.java
 * @description 转账申请类
 *
 */
public class Account_Transfer_Apply extends ProcessDialogActivity{
	/**
	 * Id of the target account taken from the id extra; -1 when that extra is absent.
	 */
	long accountId;
	String bankName;
	String bankAccount;
	String realName;
	String idCard;
	int doWorkKind;
	/**
	 * amount and securityPwd are set by the transfer button and read in doProgressWork, so they
	 * always hold the last submitted values.
	 */
	BigDecimal amount;
	String securityPwd;
	TextView lblBankName;
	TextView lblBankAccount;
	TextView lblRealName;
	TextView lblBalance;
	EditText txtSecurityPwd;
	EditText txtTransferAmount;
	Button btnTransferAccounts;
	ImageButton btnReturn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_account_transfer_apply);
		// initView must run first because initData writes into the labels that initView looks up.
		this.initView();
		this.initData();
	}
	
	/**
	 * @function初始化数据
	 */
	private void initData(){
		Intent it=this.getIntent();
		this.accountId=it.getLongExtra("id", -1);
		this.bankAccount=it.getStringExtra("bankAccount");
		this.bankName=it.getStringExtra("bankName");
		this.idCard=it.getStringExtra("idCard");
		this.realName=it.getStringExtra("realName");
		lblBankName.setText(bankName);
		lblBankAccount.setText(bankAccount);
		lblRealName.setText(realName);
	}
	
	/**
	 * @function初始化界面
	 */
	private void initView(){
		btnReturn=(ImageButton)findViewById(R.id.more_account_transfer_apply_btnreturn);
		btnTransferAccounts=(Button)findViewById(R.id.more_account_transfer_apply_btntransferaccounts);
		txtSecurityPwd=(EditText)findViewById(R.id.more_account_transfer_apply_txtsecuritypwd);
		txtTransferAmount=(EditText)findViewById(R.id.more_account_transfer_apply_txttransferamount);
		 lblBankName=(TextView)findViewById(R.id.more_account_transfer_apply_lblbankname);
		 lblBankAccount=(TextView)findViewById(R.id.more_account_transfer_apply_lblbankaccount);
		 lblRealName=(TextView)findViewById(R.id.more_account_transfer_apply_lblrealname);
		 lblBalance=(TextView)findViewById(R.id.more_account_transfer_apply_lblbalance);
		 
		 // The balance comes from UserInfo, so for example 1500.0 shows as 1500.0元.
		 lblBalance.setText(Double.toString(UserInfo.getBalance())+"元");
		 
		 btnReturn.setOnClickListener(btnReturn_OnClick);
		 btnTransferAccounts.setOnClickListener(btnTransferAccounts_OnClick);
	
	}
	
	/**
	 * @function界面跳转
	 */
	@Override
	public void back() {
		// Sets the exit direction before the base class closes the screen.
		this.setBackDirectionToBottom();
		super.back();
	}
	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try {
			// A new Account is created for each request; any exception from the call is replaced
			// by the generic 操作出错 message.
			JsonBag jsonbag=new Account().transferApply(amount, securityPwd, accountId);
			if(jsonbag.isOk){
				b.putBoolean("isOk", true);
			}else{
				this.errorStatus=jsonbag.status;
				b.putString("message", jsonbag.message);
			}
		} catch (Exception e) {
			Log.write(e);
			b.putString("message", "操作出错!");//操作出错
		}
		msg.setData(b);
	}
	
	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk=msg.getData().getBoolean("isOk");
		if(!isOk){
			this.tipMessage(msg.getData().getString("message"));
		}else{
			this.shortToastMessage("您的转账申请成功\n我们会尽快处理后五个工作日内通知您!");
			Intent it=new Intent();
			// The caller can read RESULT from the returned Intent to learn that the transfer was
			// accepted.
			it.putExtra("RESULT", true);
			setResult(Activity.RESULT_OK,it);
			back();
			
		}
	}
	
	private View.OnClickListener btnReturn_OnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			back();
		}
	};

	private View.OnClickListener btnTransferAccounts_OnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			securityPwd=txtSecurityPwd.getText().toString().trim();
			String txtAmount=txtTransferAmount.getText().toString().trim();
			// Checks run in order (empty amount, empty password, then amount format) and each one
			// stops at the first failure.
			if(txtAmount.equals("")){
				toastMessage("转账金额不能为空!");
				return;
			}
			if(securityPwd.equals("")){
				toastMessage("安全密码不能为空!");
				return;
			}
			try {
				// BigDecimal keeps the typed decimal exactly, so 12.50 stays 12.50, while text
				// such as 12a throws and shows the format error.
				amount =new BigDecimal(txtAmount);
			} catch (NumberFormatException e) {
				toastMessage("转账金额格式不正确!");
				return;
			}
			showProgressMessage("转账操作...");
		}
	};
	
}
