/*
 * Sends an application to open an ordinary seller account: the open button calls the inherited
 * showProgressMessage, doProgressWork submits the application through SellerService with the code
 * "1", and ProgressComplete reports the result. The two methods exchange data only through the
 * Message bundle, so the isOk and message keys must match on both sides.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.SellerService;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

/**
 * 开通普通卖家
 */
public class Sellerstatus_OpenDordinary extends ProcessDialogActivity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_sellerstatus_opendordinary);
		initView();
	}


	private void initView() {
		ImageButton btnReturn = (ImageButton)this.findViewById(R.id.more_sellerstatus_opendordinary_btnreturn);
		Button btnOpen = (Button)this.findViewById(R.id.more_sellerstatus_opendordinary_btnopen);
		TextView lblServicecharge = (TextView)this.findViewById(R.id.more_sellerstatus_opendordinary_lblservicecharge);

		// Passes the 6% fee as the value for the {0} placeholder, together with a colour code.
		lblServicecharge.setText(GeneralUtil.colorFormat("2.平台将收取每笔交易金额的{0}用为交易服务费", "#86B60E", new String[]{"6%"}));

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnOpen.setOnClickListener(btnOpen_OnClick);
	}

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	private View.OnClickListener btnOpen_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			showProgressMessage("开通普通卖家中,请稍候...");
		}
	};

	public void doProgressWork(Message msg) {
		// Defaults to failure with an empty message, so both keys exist whichever branch runs.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		// This screen passes "1" where the guarantee screen passes "2".
		JsonBag jsonbag = new SellerService().apply("1");

		if (jsonbag.isOk) {
			b.putBoolean("isOk", true);
		}
		else {
			// Stores the server status on the inherited errorStatus and forwards its message for
			// display.
			this.errorStatus = jsonbag.status;
			b.putString("message", jsonbag.message);
		}

		msg.setData(b);
	}

	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");

		if (isOk) {
			// Success only means the application was submitted; the toast asks the user to wait
			// for administrator review.
			toastMessage("申请成功，请等待管理员审核！");
		}
		else {
			tipMessage(msg.getData().getString("message"));
		}
	}
}
