/*
 * Shows the seller status screen: initData reads the seller type, expiry date, expiry flag, apply
 * status and certificate JSON from the launching intent, and setView turns them into labels and
 * decides which actions to wire. The identification, upgrade and renew actions share the
 * certificate state parsed in setView. Upgrade and renewal need a certificate whose status is 1;
 * otherwise popCertBox offers a dialog that leads to goCert. The certification and upgrade screens
 * are started for a result, and onActivityResult updates the labels when they return OK. initView
 * must run before initData because setView writes into the views found there.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.seller.Sellerstatus_ServiceCharge;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 卖家信息
 */
public class Sellerstatus_Info extends ProcessDialogActivity {
	private LinearLayout boxIsOrdinary = null;
	private ImageButton btnReturn;
	private TextView lblSellerDesc;
	private TextView lblRelegation;
	private TextView lblapprove;
	private TextView lblapplystate;
	private Button btnIdentification;

	private TextView lblUpgradeTips;
	private Button btnUpgrade;

	private TextView lblDate;
	private Button btnRenew;
	private String validateDate;
	/**
	 * Read from the sellerType extra; setView handles 1, 2 and 3 and leaves the description empty
	 * for any other value.
	 */
	private int sellerType;
	private int applyStatus;
	private String jsonCertInfo;

	private Activity mActivity = null;

	private int certType = -1;// 证件类型 -1：无 0：个人 1：企业
	/**
	 * Starts as a copy of certType but is overwritten when certification returns, so goCert
	 * follows the newly chosen type while certType and certStatus keep the values from the intent.
	 */
	private int certTemp = -1;// 临时证件类型，用于认证跳转
	private int certStatus = 0;// 证件状态 1：成功
	private int expiredStatus = 0; // 过期判断

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	final static int REQUSET_UPGRADEGUARANTEE = 2;
	final static int REQUSET_CERT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_sellerstatus_info);
		mActivity = this;
		initView();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton)this.findViewById(R.id.more_sellerstatus_renew_btnreturn);

		lblSellerDesc = (TextView)this.findViewById(R.id.more_sellerstatus_renew_lblsellerdesc);
		lblRelegation = (TextView)this.findViewById(R.id.more_sellerstatus_renew_lblrelegation);
		lblapprove = (TextView)this.findViewById(R.id.more_sellerstatus_renew_lblapprove);
		lblapplystate = (TextView)this.findViewById(R.id.more_sellerstatus_renew_lblapplystate);
		btnIdentification = (Button)this.findViewById(R.id.more_sellerstatus_renew_btnidentification);

		boxIsOrdinary = (LinearLayout)findViewById(R.id.more_sellerstatus_renew_boxopenwarrant);
		lblUpgradeTips = (TextView)this.findViewById(R.id.more_sellerstatus_renew_lblupgradetips);
		btnUpgrade = (Button)this.findViewById(R.id.more_sellerstatus_renew_btnupgrade);

		lblDate = (TextView)this.findViewById(R.id.more_sellerstatus_renew_lbldate);
		btnRenew = (Button)this.findViewById(R.id.more_sellerstatus_renew_btnrenew);

		btnReturn.setOnClickListener(btnReturn_OnClick);
	}

	void initData() {

		Intent it = getIntent();
		validateDate = it.getStringExtra("sellerExpiredTime"); // 到期时间
		// A missing extra counts as 0, which the renew button treats as not yet due.
		expiredStatus = it.getIntExtra("sellerExpiredStatus", 0); // 是否过期
		sellerType = getIntent().getIntExtra("sellerType", 1); // 卖家类型 1:普通卖家
																// 2：担保卖家 3：卖家过期
		applyStatus = getIntent().getIntExtra("applyStatus", 0);// 申请类型
																// 3:升级担保卖家
		jsonCertInfo = getIntent().getStringExtra("jsonCertInfo"); // 卖家认证信息

		// Runs only after every field above is filled, since setView reads all of them.
		setView();
	}

	void setView() {

		try {
			//首次获取证件信息
			if (jsonCertInfo != null && !jsonCertInfo.equals("")) {

				// If the JSON fails to parse or lacks the type or status key, control jumps to the
				// catch, so the labels and listeners set later in setView are left untouched.
				JSONObject jsonCert = new JSONObject(jsonCertInfo);
				certType = jsonCert.getInt("type"); // 证件类型
				certStatus = jsonCert.getInt("status"); // 证件状态

				// Any type other than 0 is shown as enterprise.
				lblapprove.setText("您的" + (certType == 0 ? "个人" : "企业") + "卖家身份");
				lblapplystate.setText(
						certStatus == 2 ? "(认证未通过)" : (certStatus == 1 ? "(认证成功)" : "(认证中)"));
				lblapplystate.setVisibility(View.VISIBLE);
			} else {
				lblapprove.setText("你尚未进行卖家身份认证");
				lblapplystate.setVisibility(View.GONE);
			}

			// Without certificate JSON this copies -1, which makes goCert open the entrance
			// screen.
			certTemp = certType;// 赋值，供认证跳转使用

			btnIdentification.setOnClickListener(btnIdentification_OnClick);

			String strSellerDesc = "";
			if (sellerType == 1) {
				strSellerDesc = "您已经是普通卖家";
				// Apply status 3 only changes the tip text; the upgrade button is still wired and
				// still goes through the certificate check.
				if (applyStatus == 3) {
					lblUpgradeTips.setText("升级担保卖家审核中");
				} else {
					lblUpgradeTips.setText("您现在是普通卖家,可升级为担保卖家,立即升级?");
				}
				btnUpgrade.setOnClickListener(btnUpgrade_OnClick);
				lblRelegation.setVisibility(View.GONE);
				boxIsOrdinary.setVisibility(View.VISIBLE);
			} else if (sellerType == 2) {
				strSellerDesc = "您已经是担保卖家";
				lblRelegation.setVisibility(View.VISIBLE);
				boxIsOrdinary.setVisibility(View.GONE);
				lblRelegation.setOnClickListener(btnRelegation_OnClick);
			} else if (sellerType == 3) {
				boxIsOrdinary.setVisibility(View.GONE);
				strSellerDesc = "您的" + (UserInfo.getSellerServicetype() == 1 ? "普通" : "担保") + "卖家服务已过期";
			}
			lblSellerDesc.setText(strSellerDesc);
			lblDate.setText(validateDate);
			// Renew is wired for every seller type; its handler checks the expiry flag and
			// certificate.
			btnRenew.setOnClickListener(btnRenew_OnClick);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the screen as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUSET_UPGRADEGUARANTEE :
					boxIsOrdinary.setVisibility(View.GONE);
					break;

				case REQUSET_CERT :// 申请卖家后回调
					// 申请卖家返回的类型初值
					String applyType = data.getStringExtra("applyType");
					// "personal" maps to 0 and any other value to 1; the state is then forced to
					// in review because the new application has not been checked yet.
					certTemp = applyType.equals("personal") ? 0 : 1;
					lblapprove.setText("您的" + (certTemp == 0 ? "个人" : "企业") + "卖家身份");
					lblapplystate.setText("(认证中)");
					lblapplystate.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * 去认证
	 */
	private void goCert() {
		Intent intent = new Intent();
		// -1 opens the entrance screen, 0 the personal screen, and any other value the enterprise
		// screen.
		if (certTemp == -1) {// 无证件
			intent.setClass(mActivity, SellerStatus_Open_Entrance.class);
		} else if (certTemp == 0) {// 个人
			intent.setClass(mActivity, Account_Cert_Personal_Info.class);
			// Extra type 3 marks entry from seller certification.
			intent.putExtra("type", 3); // 3：从卖家认证中进去
		} else {// 企业
			intent.setClass(mActivity, Account_Cert_Enterprise_Info.class);
			intent.putExtra("type", 3); // 3：从卖家认证中进去
		}
		// The result comes back through the REQUSET_CERT case in onActivityResult.
		startActivityForResult(intent, REQUSET_CERT);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	private void popCertBox(String mesage) {
		// The confirm button has no listener and only closes the dialog; the other button calls
		// goCert.
		new AlertDialog.Builder(mActivity).setTitle("提示")
				.setMessage("你需要通过卖家认证后才能" + mesage)
				.setPositiveButton("确定", null)
				.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goCert();
					}
				}).show();
	}


	private View.OnClickListener btnIdentification_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			goCert();
		}
	};

	private View.OnClickListener btnRelegation_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mActivity, Sellerstatus_Relegation.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	private View.OnClickListener btnUpgrade_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Upgrading needs a certificate (type not -1) whose status is exactly 1.
			if (certType == -1 || certStatus != 1) { // 无证件或证件未成功
				popCertBox("申请升级为担保卖家");
			} else { // 升级之前进入资料保证金页面
				Intent intent = new Intent();
				intent.setClass(mActivity, Sellerstatus_UpgradeGuarantee.class);
				startActivityForResult(intent, REQUSET_UPGRADEGUARANTEE);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	};

	private View.OnClickListener btnRenew_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// expiredStatus 0：尚未到期
			if (expiredStatus == 0) {
				String strExpiredDate = validateDate;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					Date vDate = formatter.parse(validateDate);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(vDate);
					// Renewal opens 28 days before expiry; with a validateDate on day 30 of a
					// month, the tip names day 2 of that month, and Calendar carries earlier
					// results back into the previous month.
					calendar.add(Calendar.DATE, -28);
					vDate = calendar.getTime();
					strExpiredDate = formatter.format(vDate);
				} catch (Exception ex) {
					// On a parse failure strExpiredDate keeps the raw validateDate text.
					ex.getStackTrace();
				}

				tipMessage("您的卖家服务还没有到期, 请在" + strExpiredDate + "以后再进行续费");
			}
			else if (certType == -1 || certStatus != 1) { // 无证件或证件未成功
				popCertBox("申请续费");
			} else { // 进入服务费页面
				Intent intent = new Intent();
				intent.setClass(mActivity, Sellerstatus_ServiceCharge.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	};

	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		msg.setData(b);
	}

	public void ProgressComplete(Message msg) {
		// Shows a tip only when the bundle's isOk is false.
		boolean isOk = msg.getData().getBoolean("isOk");

		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		}
	}
}
