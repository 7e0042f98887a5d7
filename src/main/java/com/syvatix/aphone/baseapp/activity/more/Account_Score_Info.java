/*
 * Shows the details of one points record whose id comes from the RECORD_ID extra. initView calls
 * showProgressMessage at once; doProgressWork fetches the record through Account.getScoreInfo into
 * recordinfo, and ProgressComplete fills four labels from it or shows the error message.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分信息详情
 * 
 */
public class Account_Score_Info extends ProcessDialogActivity {

	/**
	 * A missing RECORD_ID extra also gives -1, and that value is sent to getScoreInfo unchanged.
	 */
	private long recordId = -1;
	/**
	 * Set only after a successful load and read only by ProgressComplete.
	 */
	private JSONObject recordinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentView(R.layout.more_account_score_info);

		// 载入界面
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		recordId = intent.getLongExtra("RECORD_ID", -1);

		// 绑定返回事件
		ImageButton btnReturn = (ImageButton) findViewById(R.id.more_account_score_info_btnreturn);
		btnReturn.setOnClickListener(btnReturn_OnClick);

		// Starting the load here requests the record as soon as the screen opens.
		showProgressMessage("加载积分记录详情中,请稍候...");
	}

	// 点击返回按钮
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	/**
	 * 加载积分记录详情
	 */
	@Override
	public void doProgressWork(Message msg) {
		Bundle result = new Bundle();
		result.putBoolean("isOk", false);
		result.putString("message", "");

		try {
			JsonBag jsonBag = new Account().getScoreInfo(recordId);
			if (jsonBag.isOk) {
				recordinfo = jsonBag.dataJson;
				result.putBoolean("isOk", true);
			}
			else{
				errorStatus = jsonBag.status;
				result.putString("message", jsonBag.message);
			}
		} catch (Exception e) {
			Log.write(e);
			// The exception's own message becomes the tip text.
			result.putString("message", e.getMessage());
		}

		msg.setData(result);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");

		if (isOk) {
			try {
				// 显示信息
				TextView lblTime = (TextView) findViewById(R.id.more_account_score_info_lbltime);
				lblTime.setText(recordinfo.getString("createTime"));
				TextView lblAction = (TextView) findViewById(R.id.more_account_score_info_lblaction);
				lblAction
						.setText(recordinfo.getInt("action") == 0 ? "增加" : "减少");
				TextView lblAmount = (TextView) findViewById(R.id.more_account_score_info_lblamount);
				// get() plus "" prints points whatever its JSON type, so 20 shows as "20".
				lblAmount.setText(recordinfo.get("points") + "");
				TextView lblReason = (TextView) findViewById(R.id.more_account_score_info_lblreason);
				lblReason.setText(recordinfo.getString("originally"));
			} catch (JSONException e) {
				Log.write(e);
				tipMessage("绑定积分变更记录信息失败!");
			}

		} else {
			tipMessage(msg.getData().getString("message"));
		}

	}

}
