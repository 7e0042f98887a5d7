/*
 * Shows an SMS text passed in the intent, lets the user edit it, and sends it to every
 * comma-separated number in "SMS_NUMBER". The send button resets smsCount and smsStatus and starts
 * progress kind 1, which sends each message through SmsManager with a sent PendingIntent and then
 * loops until smsStatus leaves 0. The sent broadcast calls retSms, which counts the parts down and
 * sets the final status that the waiting loop reads. ProgressComplete returns RESULT_OK with
 * RETURN_DATA, or shows the failure message.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;

import java.util.ArrayList;
import java.util.List;

public class SendSms extends ProcessDialogActivity {
	private EditText txtContent;
	private ImageButton btnReturn;
	private Button btnSend;

	private long circleId;
	private String retMemberData = "";

	private CircleMember circleMember;
	
	private List<String> arMobile;
	private List<String> arName;
	private String content;
	private String mobiles;
	private String names;
	/**
	 * Parts handed to SmsManager minus successful sent reports; it reaches 0 when the last part
	 * has been confirmed.
	 */
	private int smsCount;	/** 短信数 **/
	/**
	 * volatile because the broadcast receiver writes it while the background work keeps reading it
	 * in its wait loop.
	 */
	private volatile int smsStatus=0;	/** 0:没发送，1：发送成功，2：发送失败 **/
	
	private int doWorkKind=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms);
		initView();
		InitData();
	}

	/** 初始化控件 **/
	private void initView() {
		this.txtContent = (EditText) this.findViewById(R.id.send_sms_txtcontent);
		this.btnReturn = (ImageButton) this.findViewById(R.id.send_sms_btnreturn);
		this.btnSend = (Button) this.findViewById(R.id.send_sms_btnsend);

		this.btnReturn.setOnClickListener(btnReturn_OnClick);
		this.btnSend.setOnClickListener(btnSend_OnClick);
		this.txtContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// 66 is KeyEvent.KEYCODE_ENTER; returning true consumes the Enter key so the text
				// field does not handle it.
				if (keyCode == 66) {
					return true;
				}
				return false;
			}
		});
		
		// Both receivers are registered for the same action strings that sendSMS puts in its
		// intents, and onDestroy unregisters them.
		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	/** 初始化数据 **/
	private void InitData() {
		this.circleMember = new CircleMember();
		Intent inEnt=this.getIntent();
		this.content=inEnt.getStringExtra("SMS_CONTENT");
		this.mobiles=inEnt.getStringExtra("SMS_NUMBER");
		this.names=inEnt.getStringExtra("SMS_NAME");
		this.arMobile=getMobiles(this.mobiles);
		this.txtContent.setText(this.content);
	}
	
	/** 提取手机号 **/
	private List<String> getMobiles(String mobiles){
		// Builds each number one character at a time, and a comma closes the current one. Empty
		// pieces between commas are kept, while a trailing piece is added only if it is non-empty,
		// so "123,,456," gives "123", "", "456".
		List<String> list=new ArrayList<String>();
		int size=mobiles.length();
		int index=0;
		String mobile="";
		while(index<size){
			char cc=mobiles.charAt(index++);
			if(cc==','){
				list.add(mobile);
				mobile="";
			}else{
				mobile=mobile+cc;
			}
		}
		
		if(mobile.length()>0){
			list.add(mobile);
		}
		
		return list;
	}
	
	/** 提取 姓名 **/
	private List<String> getNames(String names){
		// Works like getMobiles but splits on the '♀' character, so "a♀b" gives "a" and "b".
		List<String> list=new ArrayList<String>();
		int size=names.length();
		int index=0;
		String name="";
		while(index<size){
			char cc=names.charAt(index++);
			if(cc=='♀'){
				list.add(name);
				name="";
			}else{
				name=name+cc;
			}
		}
		
		if(name.length()>0){
			list.add(name);
		}
		
		return list;
	}
	
	/** 返回事件 **/
	@Override
	public void back() {
		super.back();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(sendMessage);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 返回按钮事件 **/
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SendSms.this.back();
		}
	};

	/** 发送按钮事件 **/
	private View.OnClickListener btnSend_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			content = txtContent.getText().toString();
			if (content.length() > 0) {
				// Reset here, then incremented once per part sent, so retSms can count the results
				// back down. The status of an earlier send is cleared too.
				smsCount = 0;
				smsStatus = 0;
				doWorkKind=1;
				SendSms.this.showProgressMessage("发送短信通知...");	
			}
		}
	};

	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
				case RESULT_OK:
					retSms(true);
					break;
				default:
					retSms(false);
					break;
			}
		}
	};
	
	/**
	 * One failed part sets status 2 at once; each success counts down, and the last one sets
	 * status 1. For example, with 3 parts, two successes leave the count at 1 and the third sets
	 * status 1.
	 */
	private void retSms(boolean isOK) {
		if (!isOK) {
			smsCount = 0;
			smsStatus = 2;
		} else {
			smsCount--;
			if (smsCount <= 0) {
				if (isOK) {
					smsStatus=1;
				}
			}
		}
	}

	/** 送达回执，不做处理 **/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/** 发送短信 **/
	private void sendSMS(String mobile, String content) {
		SmsManager sms = SmsManager.getDefault();

		// Each send uses the same action, request code 0 and flags 0, so every part's report
		// reaches sendMessage the same way.
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(SendSms.this, 0, sentIntent, 0);

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(SendSms.this, 0, deliverIntent, 0);
		
		// Text over 70 characters is split by divideMessage, and each part is sent and counted on
		// its own so that retSms waits for all of them.
		if (content.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(content);
			for (String msg : msgs) {
				sms.sendTextMessage(mobile, null, msg, sentPI, deliverPI);
				smsCount++;
			}
		} else {
			sms.sendTextMessage(mobile, null, content, sentPI, deliverPI);
			smsCount++;
		}
	}

	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		// Failure is the default, so any doWorkKind other than 1 reports failure.
		b.putString("message", "发送短信失败!");
		switch (doWorkKind) {
			case 1:
				Looper.prepare();
				for (int i = 0; i < arMobile.size(); i++) {
					String mobile = arMobile.get(i);
					sendSMS(mobile, content);
				}
				// 等待发送结果回调
				while (smsStatus==0) {

				}
				
				// After the loop, status 1 means every part was reported sent; status 2 keeps the
				// failure message.
				if (smsStatus == 1) {
					b.putBoolean("isOk", true);
				} else {
					b.putString("message", "发送短信失败！");
				}

				break;
		}

		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			this.tipMessage(msg.getData().getString("message"));
		} else {
			Intent it = new Intent();
			// retMemberData is private and never reassigned here, so the caller always receives an
			// empty RETURN_DATA.
			it.putExtra("RETURN_DATA", retMemberData);
			setResult(RESULT_OK, it);
			this.back();
		}
	}
}
