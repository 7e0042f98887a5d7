/*
 * Lets the user write a verification message and sends a join invitation for the given circles and
 * users. Send captures the trimmed text and calls showProgressMessage. doProgressWork then calls
 * CircleFriend.invite and records isOk or the server message, which ProgressComplete shows. The
 * screen returns RESULT_OK only after the success dialog is confirmed.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;

public class Circle_Member_Add_Request_ForJoin extends ProcessDialogActivity {

	private CheckChangeWatcher checkChangeWatcher;
	private EditText txtContent;
	private String circleIds, inviteUserIds, description;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member_add_request_forjoin);

		initView();
	}

	private void initView() {
		// 圈子
		Intent intent = getIntent();
		// Keys are CIRCLEIDS and INVITE_USERIDS. The launching intent must carry extras, since
		// getExtras() returns null when there are none.
		circleIds = intent.getExtras().getString("CIRCLEIDS");
		inviteUserIds = intent.getExtras().getString("INVITE_USERIDS");

		checkChangeWatcher = new CheckChangeWatcher();

		ImageButton btnReturn = (ImageButton) findViewById(R.id.circle_member_add_request_forjoin_btnreturn);
		Button btnSend = (Button) findViewById(R.id.circle_member_add_request_forjoin_btnsend);
		txtContent = (EditText) findViewById(R.id.circle_member_add_request_forjoin_txtcontent);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSend.setOnClickListener(btnSend_OnClick);
		txtContent.addTextChangedListener(checkChangeWatcher);
	}

	// 返回
	View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	// 发送
	View.OnClickListener btnSend_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty message is still sent. description is read later by doProgressWork.
			description = txtContent.getText().toString().trim();
			// 提交到服务器
			showProgressMessage("给好友发送验证信息!");
		}
	};

	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		// The bundle defaults to failure with an empty message. The server status on failure is
		// kept in the inherited errorStatus.
		CircleFriend friend = new CircleFriend();
		JsonBag bag = friend.invite(circleIds, inviteUserIds, description);
		if (bag.isOk) {
			b.putBoolean("isOk", true);
		} else {
			errorStatus = bag.status;
			b.putString("message", bag.message);
		}

		msg.setData(b);
	}

	public void ProgressComplete(Message msg) {
		if (msg.getData().getBoolean("isOk")) {
			tipMessage("发送邀请成功,等待好友验证", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Clearing the watcher first stops back() from prompting about unsent text.
					checkChangeWatcher.setNoChange();
					setResult(RESULT_OK);
					back();
				}
			});
		} else {
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	/**
	 * Typed but unsent text leads to tipReturnMessage instead of leaving directly.
	 */
	public void back() {
		if (checkChangeWatcher.getHasChange())
			super.tipReturnMessage();
		else {
			super.back();
		}
	}
}
