/*
 * Runs the seller-service renewal screen. It loads the seller's certification type and status,
 * renewal-application status and balance, compares the balance with 500, and shows either a
 * recharge box or a renew box plus a status title. The doWorkKind field picks the job, 1 to load
 * and 2 to submit a renewal, and is set before showProgressMessage. doProgressWork fills a Bundle
 * with isOk and message, which ProgressComplete reads to update the views. Recharge returns under
 * request code 1 and certification under 3, and onActivityResult adjusts the views from those
 * results.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Enterprise_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Personal_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.more.SellerStatus_Open_Entrance;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.SellerService;

public class Sellerstatus_ServiceCharge extends ProcessDialogActivity{
	private ImageButton btnReturn;
	private Button btnRecharge;
	private Button btnServiceRecharge;
	private Button btnGoApprove;
	private TextView lblAmount;
	private TextView lblBalance;
	private TextView lblName;
	private TextView lblApproveTitle;
	private LinearLayout boxApproveTitle;
	private LinearLayout boxNotEnouph;
	private LinearLayout boxEnouph;
	private LinearLayout boxAccountInfo;
	
	private int cost=500;
	/**
	 * Set only by a successful load; ProgressComplete unboxes it only on that same success path.
	 */
	private Double balance;
	
	/**
	 * The value -1 is kept until a load succeeds; in the approve button it also selects the
	 * entrance screen instead of a certification form.
	 */
	private int certType = -1;	//认证类型
	private int certStatus = -1;	//认证状态
	private int applyStatus = -1;
	
	/**
	 * Shared by doProgressWork and ProgressComplete: 1 means load renewal info, 2 means submit a
	 * renewal application.
	 */
	private int doWorkKind;
	/**
	 * Used both as the request code and as the "type" extra, and matched by case 3 in
	 * onActivityResult.
	 */
	static final int REQUSET_CERT = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_pay);
		initView();
		initData();
	}
	private void initView(){
		btnReturn = (ImageButton)findViewById(R.id.seller_pay_btnback);
		btnRecharge = (Button)findViewById(R.id.seller_pay_btnrecharge);
		btnServiceRecharge = (Button)findViewById(R.id.seller_pay_btnrenew);
		btnGoApprove = (Button)findViewById(R.id.seller_pay_btngoapprove);
		lblAmount = (TextView)findViewById(R.id.seller_pay_lblcost);
		lblBalance = (TextView)findViewById(R.id.seller_pay_lblbalance);
		lblName = (TextView)findViewById(R.id.seller_pay_lblbuyerName);
		lblApproveTitle = (TextView)findViewById(R.id.seller_pay_lblapprovetitle);
		boxNotEnouph = (LinearLayout)findViewById(R.id.seller_pay_boxnotnough);
		boxEnouph = (LinearLayout)findViewById(R.id.seller_pay_boxenough);
		boxApproveTitle = (LinearLayout)findViewById(R.id.seller_pay_boxtitle);
		boxAccountInfo = (LinearLayout)findViewById(R.id.seller_pay_boxaccountinfo);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnRecharge.setOnClickListener(btnRecharge_OnClick);
		btnServiceRecharge.setOnClickListener(btnServiceRecharge_OnClick);
		btnGoApprove.setOnClickListener(btnGoApprove_OnClick);
	}
	/**
	 * 加载卖家续费信息
	 */
	void initData(){
		// Must be set before showProgressMessage so the progress callbacks take the load branch.
		doWorkKind=1;
		showProgressMessage("读数据中...");
	}
	
	View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	View.OnClickListener btnGoApprove_OnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Example: certType 0 opens the personal form, and any value other than -1 or 0 (such
			// as 1) opens the enterprise form.
			if(certType == -1){
				intent.setClass(Sellerstatus_ServiceCharge.this, SellerStatus_Open_Entrance.class);
			}else if(certType == 0){
				intent.setClass(Sellerstatus_ServiceCharge.this, Account_Cert_Personal_Info.class);
				intent.putExtra("type", REQUSET_CERT);
			}else{
				intent.setClass(Sellerstatus_ServiceCharge.this, Account_Cert_Enterprise_Info.class);
				intent.putExtra("type", REQUSET_CERT);
			}
			startActivityForResult(intent, REQUSET_CERT);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
		}
	};
	
	/**
	 * 充值按钮事件
	 */
	View.OnClickListener btnRecharge_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Sellerstatus_ServiceCharge.this,Account_Recharge.class);
			// Suggests the same 500 that the balance is checked against.
			intent.putExtra("defaultAmount", 500);
			// Request code 1 is handled by case 1 in onActivityResult.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	/**
	 * 续费按钮事件
	 */
	View.OnClickListener btnServiceRecharge_OnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			doWorkKind = 2;
			showProgressMessage("正在续费...");
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A missing STATUS extra reads as 0 and is treated as a recharge still pending.
				int status = data.getIntExtra("STATUS", 0);
				lblBalance.setText(Double.toString(UserInfo.getBalance()));
				if(status ==1){//充值费成功
					// Reads the balance from UserInfo rather than the loaded field; for example
					// 499.5 shows the not-enough box.
					if(UserInfo.getBalance() < 500){
						boxEnouph.setVisibility(View.GONE);
						boxNotEnouph.setVisibility(View.VISIBLE);
					}else{
						boxNotEnouph.setVisibility(View.GONE);
						boxEnouph.setVisibility(View.VISIBLE);
					}
					boxApproveTitle.setVisibility(View.GONE);
				}else if(status == 0){//充值费成功处理中
					tipMessage("等待充值到账中，请稍后再试!");
					btnGoApprove.setVisibility(View.GONE);
					lblApproveTitle.setText("等待充值到账中");
				}else if(status == 2){//充值失败
					tipMessage("充值失败，请联系客服!");
					lblApproveTitle.setText("充值未成功到账，详情请咨询客服"+this.getString(R.string.servicephone));
					btnGoApprove.setVisibility(View.GONE);
				}
				break;
			// Returned after a certification form completes, so the title switches to the waiting
			// text.
			case 3:
				btnGoApprove.setVisibility(View.GONE);
				lblApproveTitle.setText("你的卖家服务认证申请中，请耐心等待....");
				break;
			}
		}
	}
	
	/**
	 * Hides the renew button and both balance boxes, leaving the title and approve button as they
	 * are.
	 */
	private void gone(){
		btnServiceRecharge.setVisibility(View.GONE);
		boxNotEnouph.setVisibility(View.GONE);
		boxEnouph.setVisibility(View.GONE);
	}
	
	private void setView(){
		// certStatus values other than -1, 0, 1 and 2 leave the views as ProgressComplete set
		// them.
		switch (certStatus) {
		case -1://未认证
		case 2://认证失败
			gone();
			break;
		case 0://申请管理员审核中....
			btnGoApprove.setVisibility(View.GONE);
			lblApproveTitle.setText("你的卖家服务认证申请中，请耐心等待...");
			gone();
			break;
		case 1://已认证
			if(applyStatus == 0){//申请续费中
				btnGoApprove.setVisibility(View.GONE);
				gone();
				lblApproveTitle.setText("你的续费申请审核中，请耐心等待");
			}else if(applyStatus == 2){//续费申请不通过
				btnGoApprove.setVisibility(View.GONE);
				lblApproveTitle.setText("你提交的卖家续费申请没有通过，如有疑问请联系客服"+this.getString(R.string.servicephone));
			}else{
				boxApproveTitle.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	@Override
	public void doProgressWork(Message msg) {
		// Defaults to failure with an empty message, so an unmatched doWorkKind or a failed branch
		// reports isOk false.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		JsonBag bag;
		switch (doWorkKind) {
			case 1:
				try {
					// A missing JSON key makes getInt or getDouble throw, which lands in the catch
					// with a generic message.
					bag=(new SellerService()).getRenewalInfo();
					if(bag.isOk){
						certType = bag.dataJson.getInt("certType");
						certStatus = bag.dataJson.getInt("certStatus");
						applyStatus = bag.dataJson.getInt("applyStatus");
						balance = bag.dataJson.getDouble("balance");
						b.putBoolean("isOk", true);
					}else{
						// Keeps the service status in the inherited errorStatus field alongside
						// the message.
						errorStatus=bag.status;
						b.putString("message", bag.message);
					}
				} catch (Exception e) {
					Log.write(e);
					b.putString("message", "获取数据失败");
				}
				break;
			case 2:
				// This branch has no try block, so an exception from apply is not turned into a
				// message here.
				bag=(new SellerService()).apply("4");
				if(bag.isOk){
					b.putBoolean("isOk", true);
				}else{
					errorStatus=bag.status;
					b.putString("message",bag.message);
				}
				break;
		}
		// The Bundle is attached in every case so ProgressComplete can read isOk.
		msg.setData(b);
	}
	
	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk=msg.getData().getBoolean("isOk");
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		}
		else{
			switch(doWorkKind){
			case 1:
				lblBalance.setText(Double.toString(this.balance));
				lblName.setText(UserInfo.getRealName());
				// Example: a balance of exactly 500.0 counts as enough and shows the renew box.
				if(balance < 500){
					boxEnouph.setVisibility(View.GONE);
					boxNotEnouph.setVisibility(View.VISIBLE);
				}else{
					boxNotEnouph.setVisibility(View.GONE);
					boxEnouph.setVisibility(View.VISIBLE);
				}
				// Runs after the boxes are set so its gone() calls can override them.
				setView();
				break;
			case 2://续费申请
				Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("你的续费申请提交成功")
					.setPositiveButton("确认", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent it =new Intent();
								// The result is set before back() so the calling screen receives
								// RESULT_OK.
								Sellerstatus_ServiceCharge.this.setResult(RESULT_OK, it);
								back();
							}
						}).create();
				alertDialog.show();
				break;
			}
		}
	}
}
