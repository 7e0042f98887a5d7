/*
 * Lets the user invite a list of phone numbers to one or more circles, first texting any invitees
 * who are not yet registered. On creation the mobiles and names from the launching intent are
 * paired into Member_Data items, and a LOAD_DATA job asks the server which numbers are registered,
 * marking members and filling unregisteredData. The send button runs SEND_SMS when unregistered
 * invitees remain, and its completion chains into SEND_VERIFY, which posts the invitation;
 * otherwise SEND_VERIFY runs directly. mDoKind tells doProgressWork and ProgressComplete which
 * step is running, and smsCount and smsStatus link the SMS loop to the sent-SMS receiver.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.Circle.Member_Data;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Security;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Circle_Member_Add_Request_ForNumber extends ProcessDialogActivity {
	/**
	 * Selects the step that the next showProgressMessage call starts; ProgressComplete reads it
	 * again to decide what follows.
	 */
	private enum DoKind {
		LOAD_DATA, SEND_SMS, SEND_VERIFY
	}

	private DoKind mDoKind;

	ProcessDialogActivity mActivity = null;

	ImageButton btnReturn;
	Button btnSend;
	EditText txtVerifyMsg;

	EditText txtSMScontent;

	String circleIds, inviteMobiles, inviteNames;
	List<Member_Data> inviteData;
	List<Member_Data> unregisteredData;
	String verifyMsg;
	String smsContent;

	/**
	 * Number of SMS parts handed to SmsManager that have not yet been confirmed by the sent
	 * broadcast.
	 */
	private int smsCount = 0;
	/**
	 * 0 while sending is pending, 1 once every part is confirmed, 2 after any failure; volatile so
	 * the waiting loop in doProgressWork sees the value written by retSms.
	 */
	private volatile int smsStatus = 0;

	/**
	 * These action strings connect the pending intents built in sendSMS to the receivers
	 * registered in initView.
	 */
	private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	TextView lblNames;
	LinearLayout boxSMS;

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Circle_Member_Add_Request_ForNumber.this.back();
		}
	};
	private View.OnClickListener btnSend_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			verifyMsg = txtVerifyMsg.getText().toString().trim();
			// The SMS text is only read and required when someone still needs a text; smsStatus is
			// reset to 0 so the wait loop blocks until this round reports.
			if (unregisteredData.size() > 0) {
				smsContent = txtSMScontent.getText().toString().trim();
				if (smsContent.length() <= 0) {
					mActivity.tipMessage("请输入短信内容！");
					return;
				}
				mDoKind = DoKind.SEND_SMS;
				smsStatus = 0;
				showProgressMessage("");
			} else {
				mDoKind = DoKind.SEND_VERIFY;
				showProgressMessage("发送消息...");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_member_add_request_fornumber);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in initView and are released here as a pair.
		unregisterReceiver(sendMessage);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.circle_member_add_request_fornumber_btnreturn);
		btnSend = (Button) findViewById(R.id.circle_member_add_request_fornumber_btnsend);
		txtVerifyMsg = (EditText) findViewById(R.id.circle_member_add_request_fornumber_txtverifymsg);

		boxSMS = (LinearLayout) findViewById(R.id.circle_member_add_request_fornumber_boxsms);
		txtSMScontent = (EditText) findViewById(R.id.circle_member_add_request_fornumber_txtsmscontent);

		lblNames = (TextView) findViewById(R.id.circle_member_add_request_fornumber_txtnames);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSend.setOnClickListener(btnSend_OnClick);

		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	private void initData() {
		Intent it = getIntent();
		circleIds = it.getStringExtra("CIRCLE_IDS");
		inviteMobiles = it.getStringExtra("INVITE_MOBILES");
		inviteNames = it.getStringExtra("INVITE_NAMES");
		inviteData = new ArrayList<Member_Data>();
		unregisteredData = new ArrayList<Member_Data>();
		mActivity = this;

		txtSMScontent.setText(mActivity.getString(R.string.sms_content));
		setIinviteData();
		mDoKind = DoKind.LOAD_DATA;
		showProgressMessage("读注册号码...");
	}

	/**
	 * Mobiles are split on commas and names on the ♀ separator, then paired by index, so the names
	 * list needs at least as many entries as the mobiles list; "111,222" with "A♀B" gives two
	 * items, A/111 and B/222.
	 */
	private void setIinviteData() {
		String[] arrInviteMobile = inviteMobiles.split(",");
		String[] arrInviteName = inviteNames.split("♀");
		for (int i = 0; i < arrInviteMobile.length; i++) {
			Member_Data item = new Member_Data();
			item.name = arrInviteName[i];
			item.mobile = arrInviteMobile[i];
			inviteData.add(item);
		}
	}

	/**
	 * For each invitee, the cleaned mobile is compared with the base64-decoded "mobile" of every
	 * server entry; the first match marks the invitee as a member and stops the inner scan.
	 */
	void setRegisterData(List<Map<String, Object>> list) {
		String invitMolile;
		for (Member_Data item : inviteData) {
			invitMolile = GeneralUtil.cleanMobile(item.mobile);
			for (int i = 0; i < list.size(); i++) {
				String registerMobile = Security.base64Decode(list.get(i)
						.get("mobile").toString());
				if (invitMolile.equals(registerMobile)) {
					item.isMember = true;
					break;
				}
			}
		}
	}

	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		CircleFriend friend = new CircleFriend();
		try {
			JsonBag bag;
			switch (mDoKind) {
			case LOAD_DATA:
				// The whole comma-joined mobile string is encoded as a single base64 value.
				bag = friend.getRegisteredListByMobile(Security
						.base64Encode(inviteMobiles));
				if (bag.isOk) {
					// A reply without a "data" array still counts as success, leaving every
					// invitee unregistered.
					if (bag.dataJson.optJSONArray("data") != null) {
						List<Map<String, Object>> list = GeneralUtil
								.parseJsonToList(bag.dataJson, "data");
						setRegisterData(list);
					}
					b.putBoolean("isOk", true);
				} else {
					b.putString("message", bag.message);
				}
				break;
			case SEND_SMS:
				Looper.prepare();
				// Each recipient may add several parts to smsCount before the loop below starts
				// waiting.
				for (Member_Data item : unregisteredData) {
					sendSMS(item.mobile, smsContent);
				}
				// Waits until the sent-SMS receiver reports success or failure
				while (smsStatus == 0) {

				}
				if (smsStatus == 1) {
					b.putBoolean("isOk", true);
				} else {
					b.putString("message", "发送短信失败！");
				}
				break;
			case SEND_VERIFY:
				bag = friend.invite(circleIds, inviteMobiles, inviteNames,
						verifyMsg);
				if (bag.isOk) {
					b.putBoolean("isOk", true);
				} else {
					b.putString("message", bag.message);
				}
				break;
			}
		} catch (Exception e) {
			// Any exception, from the network call or parsing, ends the step with isOk false and a
			// generic error message.
			b.putBoolean("isOk", false);
			Log.write(e);
			b.putString("message", "解析数据错！");
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		} else {
			switch (mDoKind) {
			case LOAD_DATA:
				// Invitees the server did not mark as members become the SMS recipients.
				for (Member_Data item : inviteData) {
					if (!item.isMember) {
						unregisteredData.add(item);
					}
				}
				int unregisteredCount = unregisteredData.size();
				int index;
				if (unregisteredCount > 0) {
					// At most three names are shown; with five unregistered, the first three are
					// joined with commas, a suffix marks that more follow, and the count 5 is
					// appended.
					if (unregisteredCount > 3) {
						index = 3;
					} else {
						index = unregisteredCount;
					}

					String showMsg = "";
					for (int i = 0; i < index; i++) {
						showMsg += "," + unregisteredData.get(i).name;
					}
					// Drops the leading comma; index is at least 1 here, so the string is never
					// empty.
					showMsg = showMsg.substring(1);
					showMsg += (unregisteredCount > 3 ? "等" : "");
					showMsg += unregisteredCount
							+ "位朋友还需要短信通知他们安装"
							+ getString(R.string.app_name);

					lblNames.setText(showMsg);
					boxSMS.setVisibility(View.VISIBLE);
				} else {
					boxSMS.setVisibility(View.GONE);
				}
				break;
			case SEND_SMS:
				// SMS success feeds straight into the invitation request, so sending texts never
				// replaces the server invite.
				mDoKind = DoKind.SEND_VERIFY;
				showProgressMessage("");
				break;
			case SEND_VERIFY:
				// RESULT_OK is set only after the user dismisses the success dialog.
				tipMessage("发送邀请成功,等待好友验证", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						setResult(RESULT_OK);
						back();
					}
				});
				break;
			}
		}
	}

	/**
	 * A failure zeroes the count and sets status 2; each success decrements, and status becomes 1
	 * when the count reaches zero. Two single-part texts start at 2, go to 1, then 0 with status
	 * 1.
	 */
	private void retSms(boolean isOK) {
		if (!isOK) {
			smsCount = 0;
			smsStatus = 2;
		} else {
			smsCount--;
			if ((smsCount <= 0) && isOK) {
				smsStatus = 1;
			}
		}
	}

	private void sendSMS(String mobile, String content) {
		SmsManager sms = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, 0);
		// Content over 70 characters is split by divideMessage and each part is sent and counted
		// separately, all sharing the same pending intents.
		if (content.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(content);
			Iterator<String> it = msgs.iterator();
			while (it.hasNext()) {
				sms.sendTextMessage(mobile, null, it.next(), sentPI, deliverPI);
				smsCount++;
			}
		} else {
			sms.sendTextMessage(mobile, null, content, sentPI, deliverPI);
			smsCount++;
		}
	}

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The sent broadcast's result code decides success: only RESULT_OK counts, every other
			// code is a failure.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				retSms(true);
				break;
			default:
				retSms(false);
				break;
			}
		}
	};

	/**
	 * Delivery reports are received here but do not affect smsStatus.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};
}
