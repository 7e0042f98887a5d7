/*
 * Activity that shows the user's bank transfer account and any pending transfer request, and opens
 * the screens that set up, apply, edit bank data or manage the security password. Each request is
 * started by setting mDoKind and then calling showProgressMessage. doProgressWork runs the
 * selected Account call, fills fields such as status, haveApply and the bank details, and reports
 * through the Message bundle keys isOk and message. ProgressComplete reads those keys and either
 * redraws the panels through setView or shows the error text. The child screens return through
 * onActivityResult, which either reloads the data, shows a toast or closes this screen.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.Account;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account_Transfer_Info extends ProcessDialogActivity {		
			
	/**
	 * Record id from the first element of the account data array; it is passed as the "id" extra
	 * to every child screen.
	 */
	private long id_2;
	private String bankAccount;
	private String bankName;
	private String provName;
	private String cityName;
	private String idCard;
	private String realName;
	/**
	 * Starts as "" and stays "" when the server omits subbranch; an empty value makes the apply
	 * button open the bank-edit screen instead of the apply screen.
	 */
	private String subBranch = "";
	/**
	 * 0 means the server returned no transfer account and 1 means account data was loaded; setView
	 * switches on this value.
	 */
	private int status = 0;
	private String createTime;
	private double cash;
	
	final private int REQUESTCODE_TRANSFER_OPEN = 1001;
	final private int REQUESTCODE_TRANSFER_APPLY = 1002;
	final private int REQUESTCODE_CHANGEBANK = 1003;
	final private int REQUESTCODE_CHANGESECURITYPWD = 1004;
	final private int REQUESTCODE_FORGETSECURITYPWD = 1005;
	
	/**
	 * Minimum balance needed to reach the apply screen: a balance of 101.99 opens the not-enough
	 * screen, while 102 passes on to the sub-branch check.
	 */
	final private double ACCOUNT_MIN_AMOUNT = 102;
	
    /**
     * Set true when the apply query returns a data object, and cleared after a cancel succeeds;
     * while true, the apply button only shows a notice.
     */
    private boolean haveApply = false;
	
	private Account daoAccount;
    
	TextView lblTitle;
	RelativeLayout boxNotOpened;
	
	ScrollView boxOpened;
	Button btnApplyTransfer;
	LinearLayout boxAppinfo;
	TextView lblCreateTime;
	TextView lblCash;
	
	/**
	 * Tells doProgressWork which server call to make; it is set just before each
	 * showProgressMessage call.
	 */
	private enum DoKind {
		getTransferInfo, cancleApply,
	}; private DoKind mDoKind;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);	    
		 setContentView(R.layout.more_account_transfer_info);
		 
		 initView();
	 }
	 	 
	 private void initView() {
		daoAccount = new Account();
		
		lblTitle = (TextView)findViewById(R.id.more_account_transfer_info_txttitle);
		findViewById(R.id.more_account_transfer_info_btnreturn).setOnClickListener(btnReturn_OnClick);
		boxNotOpened = (RelativeLayout)findViewById(R.id.more_account_transfer_info_boxnotopened);
		findViewById(R.id.more_account_transfer_info_btndredge).setOnClickListener(btnDredge_OnClick);
		boxOpened = (ScrollView)findViewById(R.id.more_account_transfer_info_boxopened);
		btnApplyTransfer = (Button)findViewById(R.id.more_account_transfer_info_btnapplytransfer);
		boxAppinfo = (LinearLayout)findViewById(R.id.more_account_transfer_info_boxappinfo);
		lblCreateTime = (TextView)findViewById(R.id.more_account_transfer_info_lblcreatetime);
		lblCash = (TextView)findViewById(R.id.more_account_transfer_info_lblcash);
		
		((TextView)findViewById(R.id.more_account_transfer_info_lblnote)).setText(GeneralUtil.colorFormat("3.转帐费率为{0},每笔下限{1}元,上限{2}元。", "#86B60E", new String[] {"1%","2","50"}));
		
		findViewById(R.id.more_account_transfer_info_btncancelapply).setOnClickListener(btnCancelApply_OnClick);
		btnApplyTransfer.setOnClickListener(btnApplyTransfer_OnClick);
		findViewById(R.id.more_account_transfer_info_btnchangebank).setOnClickListener(btnChangeBank_OnClick);
		findViewById(R.id.more_account_transfer_info_btnchangesecuritypwd).setOnClickListener(btnChangeSecurityPwd_OnClick);
		findViewById(R.id.more_account_transfer_info_btnforgetsecuritypwd).setOnClickListener(btnForgetSecurityPwd_OnClick);		 

		// Initial load: fetch the account, and the pending apply when an account exists.
		mDoKind = DoKind.getTransferInfo;
		showProgressMessage("读取账号信息...");
	 }
	 
    
    private OnClickListener btnReturn_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
    private OnClickListener btnDredge_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
	    	it.setClass(Account_Transfer_Info.this, Account_Transfer_Open.class);
	        startActivityForResult(it,REQUESTCODE_TRANSFER_OPEN);
	        overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};

    private OnClickListener btnCancelApply_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mDoKind = DoKind.cancleApply;
			showProgressMessage("取消转账申请...");
		}
	};
	
    private OnClickListener btnApplyTransfer_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in this order: a pending request first, then the balance, then whether
			// the sub-branch is filled in.
			if (haveApply) {
				tipMessage("您已经有一笔转账申请正在办理中，暂时无法申请！");
			} else {
				if (UserInfo.getBalance() >= ACCOUNT_MIN_AMOUNT) {
					if (subBranch.equals("")) {
						// The bank-edit screen opens only after the user dismisses the notice, and
						// it receives the same extras as the change-bank button sends.
						tipMessage("请完善您银行信息下的内容，以便快速的为您提供转账服务", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent();
								it.setClass(Account_Transfer_Info.this, Account_Transfer_Change_Bank.class);
								it.putExtra("id", id_2);
								it.putExtra("bankAccount", bankAccount);
								it.putExtra("bankName", bankName);
								it.putExtra("provName", provName);  
								it.putExtra("cityName", cityName);
								it.putExtra("bankName", bankName);
								it.putExtra("idCard", idCard);
								it.putExtra("realName", realName);
								it.putExtra("subbranch", subBranch);
							    startActivityForResult(it, REQUESTCODE_CHANGEBANK);
								overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);		
							}
						});						
					}
					else {
						Intent it = new Intent();
						it.setClass(Account_Transfer_Info.this, Account_Transfer_Apply.class);
						it.putExtra("id", id_2);
						it.putExtra("bankAccount", bankAccount);
						it.putExtra("bankName", bankName);
						it.putExtra("idCard", idCard);
						it.putExtra("realName", realName);
					    startActivityForResult(it, REQUESTCODE_TRANSFER_APPLY);
						overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);				
					}
				}
				else {
					// Started without a request code, so closing the not-enough screen never
					// reaches onActivityResult.
					Intent it = new Intent();
					it.setClass(Account_Transfer_Info.this, Account_Transfer_NotEnough.class);
					startActivity(it);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);						
				}			
			}			
		}
	};
	
    private OnClickListener btnChangeBank_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(Account_Transfer_Info.this, Account_Transfer_Change_Bank.class);
			it.putExtra("id", id_2);
			it.putExtra("bankAccount", bankAccount);
			it.putExtra("bankName", bankName);
			it.putExtra("provName", provName);  
			it.putExtra("cityName", cityName);
			it.putExtra("bankName", bankName);
			it.putExtra("idCard", idCard);
			it.putExtra("realName", realName);
			it.putExtra("subbranch", subBranch);
		    startActivityForResult(it, REQUESTCODE_CHANGEBANK);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);		
		}
	}; 
	
    private OnClickListener btnChangeSecurityPwd_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(Account_Transfer_Info.this, Account_Transfer_Change_SecurityPwd.class);
			it.putExtra("id", id_2);
		    startActivityForResult(it, REQUESTCODE_CHANGESECURITYPWD);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);		
		}		
	};
	
    private OnClickListener btnForgetSecurityPwd_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(Account_Transfer_Info.this, Account_Forgot_SecurityPwd_CheckLoginPwd.class);
			it.putExtra("id", id_2);
		    startActivityForResult(it, REQUESTCODE_FORGETSECURITYPWD);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);			
		}
	};
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; a child screen closed any other way leaves this
		// screen as it was.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
	
			switch (requestCode) {
			// A newly opened account changes status, so the data is fetched again.
			case REQUESTCODE_TRANSFER_OPEN:
				mDoKind = DoKind.getTransferInfo;
				showProgressMessage("刷新");
				break;				
			case REQUESTCODE_TRANSFER_APPLY:				
				retTransfer_Apply(data);
				break;
			// Bank details may have changed, including subBranch, so the account is reloaded after
			// the toast.
			case REQUESTCODE_CHANGEBANK:
				toastMessage("修改银行信息成功!");
				mDoKind = DoKind.getTransferInfo;
				showProgressMessage("刷新");	
				break;
			case REQUESTCODE_CHANGESECURITYPWD:
				toastMessage("修改安全密码成功!");
				break;
			case REQUESTCODE_FORGETSECURITYPWD:
				toastMessage("找回安全密码成功!");				
				break;
			}
		}
	}
	
	/**
	 * The data from the apply screen is not read; this screen passes RESULT_OK with RESULT=true to
	 * its own caller and closes.
	 */
	void retTransfer_Apply(Intent data) {
		Intent it = new Intent();
		it.putExtra("RESULT", true);
		setResult(RESULT_OK, it);
		setBackDirectionToBottom();
		back();			
	}
	
	@Override
	public void doProgressWork(Message msg) {
		// Defaults to failure with an empty message, so any branch that does not set isOk
		// explicitly is reported as an error.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);		
		b.putString("message", "");
		
		switch (mDoKind) {
		case getTransferInfo:
			try {
				JsonBag jsonbag = daoAccount.getTransferInfo();
				if (jsonbag.isOk) {
					JSONArray ar = jsonbag.dataJson.getJSONArray("data");
					// An empty array means no account exists: status becomes 0 and the call still
					// counts as a success.
					if (ar.length() > 0) {
						status = 1;
						JSONObject json = ar.getJSONObject(0);
						
						id_2 = json.getLong("id");
						bankAccount = json.getString("bankAccount");
						bankName = json.getString("bankName");
						provName = json.getString("provName");
						cityName = json.getString("cityName");
						idCard = json.getString("idCard");
						realName = json.getString("realName");
						// optString is used here because subbranch may be absent, unlike the other
						// keys, where getString throws and falls to the catch below.
						subBranch = json.optString("subbranch", "");	
						
						// The pending-apply query runs only when an account exists; its failure
						// fails the whole load, even though the account fields are already set.
						jsonbag = daoAccount.getTransferApplyInfo();
						if (jsonbag.isOk) {	
							JSONObject data = jsonbag.dataJson.optJSONObject("data");
							// A missing or non-object data value means no pending request, and the
							// load still succeeds.
							if (data != null) {
								createTime = data.getString("createTime");
								cash = data.getDouble("cash");								
								haveApply = true;
							}
							b.putBoolean("isOk", true);	
						}
						else {
							b.putString("message", jsonbag.message);  
						}
					}
					else {
						status = 0;
						b.putBoolean("isOk", true);	
					} 
				} else {
					// Keeps the server status in the inherited errorStatus field alongside the
					// message.
					errorStatus = jsonbag.status;
					b.putString("message", jsonbag.message);  
				}
			} catch (Exception ex) {
				Log.write(ex);
				b.putString("message", "加载账户信息失败!");
			}
			break;
		// This branch has no try block, so an exception from cancelApply is not caught here.
		case cancleApply:
			JsonBag jsonBag = daoAccount.cancelApply();
			if (jsonBag.isOk) {
				haveApply = false;
				b.putBoolean("isOk", true);	
			} else {
				errorStatus = jsonBag.status;
				b.putString("message", jsonBag.message);  
			}
			break;
		}
		msg.setData(b);
	}
 
	@Override
	public void ProgressComplete(Message msg) {
		// Reads the keys written by doProgressWork; setView runs only on success.
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk)
			setView();
		else
			tipMessage(msg.getData().getString("message"));
	}
	
	private void setView() {
		// A status other than 0 or 1 leaves both panels unchanged.
		switch(status) {
		case 0:
			boxOpened.setVisibility(View.GONE);
			boxNotOpened.setVisibility(View.VISIBLE);
			break;
		case 1:
			boxNotOpened.setVisibility(View.GONE);
			boxOpened.setVisibility(View.VISIBLE);
			if (haveApply) {			
				boxAppinfo.setVisibility(View.VISIBLE);
				btnApplyTransfer.setVisibility(View.VISIBLE);
				
				lblCreateTime.setText(createTime);
				// The cast drops the fraction toward zero, so a cash value of 150.75 is shown as
				// "150".
				lblCash.setText(Long.toString((long)cash));
			}
			else {
				boxAppinfo.setVisibility(View.GONE);
				btnApplyTransfer.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
