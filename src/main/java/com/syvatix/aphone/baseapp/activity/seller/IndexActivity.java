/*
 * Shows a seller's home screen whose content depends on seller state fetched from a server. Before
 * each showProgressMessage call, mDoWork is set to a request kind: load, reapply or cancel.
 * doProgressWork runs the matching service call and writes an isOk flag and an error message into
 * the message bundle. ProgressComplete reads that bundle back and swaps one of three inflated
 * layouts into the frame container. getSellerStatus turns sellerType and applyStatus into an
 * OpenStatus code and fills the text and cert fields the view builders read. A recharge result
 * arriving in onActivityResult updates the balance panel and sets a flag so the following onResume
 * skips its reload.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Enterprise_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Personal_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.more.SellerStatus_Open_Entrance;
import com.syvatix.aphone.baseapp.activity.more.Sellerstatus_Info;
import com.syvatix.aphone.baseapp.activity.transaction.Order_CatalogList;
import com.syvatix.aphone.baseapp.activity.transaction.Product_List;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.SellerService;
import com.syvatix.aphone.baseapp.dao.transaction.SellerOrder;
import com.syvatix.aphone.baseapp.util.AnimationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends ProcessDialogActivity {
	/**
	 * Set by ProgressComplete after the first request finishes. onResume reloads only when it is
	 * true, so the resume that follows onCreate does not start a second load.
	 */
	private boolean isloaded = false;
	private Activity mActivity;
	private FrameLayout container = null;
	private static final int REQUSTCODE_RECHARGE = 1;
	private DoWork mDoWork;
	private int sellerType;//卖家类型(0:非卖家 1:普通卖家 2:担保卖家 3:已过期)
	private int applyStatus;//申请卖家状态(0:未申请)
	private int historySuccessCount;//历史成交数量
	private int productCount;//发布宝贝数量
	private int productSellCount;//出售中宝贝数量
	private int productStopSellCount;//仓库中宝贝数量
	private int sellerExpiredStatus = 0;// 卖家到期状态(0:未到期 1:卖家已到期 2:卖家快到期)

	/**
	 * Status sentence built by getSellerStatus or the REAPPLY branch and shown by
	 * initViewApplyingOrFailure.
	 */
	private String des;
	private JSONObject jsonCertInfo;//卖家认证信息
	private String sellerExpiredTime;
	private String ApplyType;
	/**
	 * Type 0 picks the personal wording and the personal cert screen; any other value picks the
	 * enterprise ones. It stays at its last value, initially 0, when the load returns no
	 * sellerCert object.
	 */
	private int cert_type;
	private String lastApplyDate;
	private String processReason;
	/**
	 * Set in onActivityResult and cleared by the next onResume, so returning from the recharge
	 * screen keeps the updated balance panel instead of rebuilding the page.
	 */
	private boolean recharge_success = false;
	/**
	 * 等待操作订单数量(待付款,待发货,待收货,待评价,退款,退货)
	 */
	private int waitPayCount;
	private int waitDeliveryCount;
	private int waitReceivingCount;
	private int waitCommentCount;
	private int refundCount;
	private int returnCount;
	/**
	 * Result of the last LOAD or REAPPLY call. ProgressComplete and initViewHasOpened read its
	 * dataJson.
	 */
	private JsonBag jsonSeller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.seller_index);
		initView();
	}

	private void initView() {
		container = (FrameLayout)findViewById(R.id.seller_index_boxFrame);
		// Resets the request to LOAD. Reached from onCreate and from each later onResume that
		// reloads.
		mDoWork=DoWork.LOAD;
		showProgressMessage("获取卖家信息...");
	}

	@Override
	public void doProgressWork(Message msg) {
		// isOk starts false, so the default case or any failed call reports failure, and
		// ProgressComplete shows the message string instead of building a view.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);

		switch (mDoWork) {
			case LOAD:
				jsonSeller = new SellerOrder().getStatistics();

				if (jsonSeller.isOk) {
					b.putBoolean("isOk", true);
				} else {
					// errorStatus is an inherited field; it receives the service's status code on
					// failure.
					errorStatus = jsonSeller.status;
					b.putString("message", jsonSeller.message);
				}
				break;
			case REAPPLY:
				jsonSeller = new SellerService().reApply();
				if (jsonSeller.isOk) {
					b.putBoolean("isOk", true);
				} else {
					errorStatus = jsonSeller.status;
					b.putString("message", jsonSeller.message);
				}
				break;
			case CANCEL:
				// The cancel result stays in a local, so jsonSeller keeps the data from the last
				// load.
				JsonBag bag = new SellerService().cancel();
				if (bag.isOk) {
					b.putBoolean("isOk", true);
				} else {
					errorStatus = bag.status;
					b.putString("message", bag.message);
				}
				break;
			default:
				break;
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");

		if (isOk) {
			switch (mDoWork) {//根据当前不同的动作(REAPPLY：重新申请 LOAD:加载)，初始化对应视图。
				case LOAD:
					try {
						isloaded = true;
						// Missing keys make getInt throw JSONException, and the catch below turns
						// it into a tip message.
						sellerType = jsonSeller.dataJson.getInt("sellerType");
						applyStatus = jsonSeller.dataJson.getInt("applyStatus");
						jsonCertInfo = jsonSeller.dataJson.optJSONObject("sellerCert");

						// Besides returning the code, this call sets des, ApplyType, cert_type,
						// lastApplyDate and processReason, which the view builders below display.
						int status = this.getSellerStatus();
						switch (status) {
							case OpenStatus.HAS_OPENED:
								this.initViewHasOpened();
								break;
							case OpenStatus.APPLYING:
							case OpenStatus.FAILURE_NOT_SUFFICIENT_FUNDS:
							case OpenStatus.FAILURE_CERT_FAILURE:
							case OpenStatus.FAILURE_OTHER:
								this.initViewApplyingOrFailure(status);
								break;
							// Expired sellers and any unknown code get the same open-choice screen
							// as a non-seller.
							case OpenStatus.EXPIRED:
							case OpenStatus.NOT_OPEN:
							default:
								this.initViewNotOpen();
								break;
						}

					} catch (Exception e) {
						Log.write(e);
						tipMessage("初始化卖家状态失败！");
					}
					break;
				case REAPPLY:
					try {
						// Nothing is reloaded here. The text is rebuilt from cert_type and
						// applyStatus kept from the last load (6/8, short of funds). For example,
						// cert_type 0 and applyStatus 6 give "个人普通卖家".
						this.ApplyType = ((cert_type == 0) ? "个人" : "企业")
								+ ((applyStatus == 6) ? "普通卖家" : "担保卖家");
						this.des = "您申请开通的" + ApplyType + "正在审核中";
						this.initViewApplyingOrFailure(OpenStatus.APPLYING);
					} catch (Exception e) {
						Log.write(e);
						tipMessage("刷新状态失败！");
					}
					break;
				case CANCEL:
					try {
						// No reload follows the cancel. applyStatus is reset to 0 (not applied)
						// locally so later intents and labels match, then the open-choice screen
						// replaces the applying panel.
						applyStatus = 0;
						this.initViewNotOpen();
					} catch (JSONException e) {
						Log.write(e);
						tipMessage("刷新状态失败！");
					}
					break;
				default:
					break;
			}
		} else {
			tipMessage(msg.getData().getString("message"));
		}
		// Set on failure too, so the next onResume retries the load through initView.
		isloaded=true;
	}

	/**
	 * 获取卖家状态
	 * 
	 * @return int 卖家状态
	 */
	private int getSellerStatus() throws Exception {
		// Only sellerType 0 looks at applyStatus. Pairs of codes share a status: the first of each
		// pair is the ordinary seller and the second the guaranteed one, while 4/5 and 12/13
		// differ by wording only. For example, sellerType 0, applyStatus 8 and cert type 0 give
		// FAILURE_NOT_SUFFICIENT_FUNDS with a personal guaranteed-seller shortfall text. Codes not
		// listed, such as 3 or 10, leave status 0, NOT_OPEN.
		try {
			int status = 0;

			switch (sellerType) {
				case 0:
					// applyStatus 0 means no application, so status stays NOT_OPEN and no cert
					// data is read.
					if (applyStatus != 0) {
						// Without a cert object, cert_type and lastApplyDate keep their previous
						// values.
						if (jsonCertInfo != null) {
							cert_type = jsonCertInfo.getInt("type");
							lastApplyDate = jsonCertInfo.getString("lastEditTime");
						}
						switch (applyStatus) {
							case 1:
							case 2:
								status = OpenStatus.APPLYING;
								this.ApplyType = ((cert_type == 0) ? "个人" : "企业")
										+ ((applyStatus == 1) ? "普通卖家"
												: "担保卖家");
								this.des = "您申请开通的" + ApplyType + "正在审核中";
								break;
							case 4:
							case 5:
								status = OpenStatus.FAILURE_CERT_FAILURE;
								this.des = "您提交的" + ((cert_type == 0) ? "个人" : "企业")
										+ "普通卖家申请,在审核中发现如下问题:";
								// Reads from jsonCertInfo without a null check. A missing object
								// or key throws, and the catch below reports it as a single
								// failure.
								processReason = jsonCertInfo.getString("processReason");
								break;
							case 6:
							case 8:
								this.des = "您未能成功开通"
										+ ((cert_type == 0) ? "个人" : "企业")
										+ ((applyStatus == 6) ? "普通卖家"
												: "担保卖家") + ",因开通过程中余额不足";
								status = OpenStatus.FAILURE_NOT_SUFFICIENT_FUNDS;
								break;
							case 7:
							case 9:
								status = OpenStatus.FAILURE_OTHER;
								this.des = "您暂时无法开通"
										+ ((cert_type == 0) ? "个人" : "企业")
										+ ((applyStatus == 7) ? "普通卖家"
												: "担保卖家");
								break;
							case 12:
							case 13:
								status = OpenStatus.FAILURE_CERT_FAILURE;
								this.des = "您提交的" + ((cert_type == 0) ? "个人" : "企业")
										+ "担保卖家申请,在审核中发现如下问题:";
								processReason = jsonCertInfo.getString("processReason");
								break;
							default:
								break;
						}
					}
					break;
				// Opened sellers get HAS_OPENED whatever their applyStatus.
				case 1:
				case 2:
					status = OpenStatus.HAS_OPENED;
					break;
				case 3:
					status = OpenStatus.EXPIRED;
					break;
				default:
					break;
			}
			return status;
		} catch (Exception e) {
			// Any failure inside, including JSON lookups, becomes this one generic Exception.
			// ProgressComplete catches it, logs it and shows its own tip.
			throw new Exception("获取数据失败");
		}
	}

	/**
	 * 初始化已开通卖家显示界面
	 * 
	 * @throws JSONException
	 */
	private void initViewHasOpened() throws JSONException {
		// Each inflate replaces everything in the container, so only one state layout is shown at
		// a time.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.seller_has_opened, null);
		container.removeAllViews();
		container.addView(view);

		view.findViewById(R.id.seller_has_opened_boxproduct).setOnClickListener(boxProduct_OnClick);
		view.findViewById(R.id.seller_has_opened_boxorder).setOnClickListener(boxOrder_OnClick);
		view.findViewById(R.id.seller_has_opened_boxfreight).setOnClickListener(boxFreight_OnClick);
		view.findViewById(R.id.seller_has_opened_boxsellerstatus).setOnClickListener(boxSellerstatus_OnClick);

		// Some keys differ from the field names: the comment, refund and return counts come from
		// the *ReceivingCount keys. The counts are kept in fields because boxOrder_OnClick
		// forwards them. A missing key throws JSONException to ProgressComplete's catch.
		waitPayCount = jsonSeller.dataJson.getInt("waitPayCount");
		waitDeliveryCount = jsonSeller.dataJson.getInt("waitDeliveryCount");
		waitReceivingCount = jsonSeller.dataJson.getInt("waitReceivingCount");
		waitCommentCount = jsonSeller.dataJson.getInt("commentReceivingCount");
		refundCount = jsonSeller.dataJson.getInt("refundReceivingCount");
		returnCount = jsonSeller.dataJson.getInt("returnReceivingCount");
		historySuccessCount = jsonSeller.dataJson.getInt("historySuccessCount");
		productCount = jsonSeller.dataJson.getInt("productCount");
		productSellCount = jsonSeller.dataJson.getInt("productSellCount");
		productStopSellCount = jsonSeller.dataJson.getInt("productStopSellCount");
		sellerExpiredTime = jsonSeller.dataJson.getString("sellerExpiredTime");
		sellerExpiredStatus = jsonSeller.dataJson.getInt("sellerExpiredStatus");

		((TextView) view.findViewById(R.id.seller_has_opened_lblwaitpaycount)).setText(Integer.toString(waitPayCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblwaitdeliverycount)).setText(Integer
				.toString(waitDeliveryCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblwaitreceivingcount)).setText(Integer
				.toString(waitReceivingCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblwaitcommentcount)).setText(Integer
				.toString(waitCommentCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblrefundcount)).setText(Integer.toString(refundCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblreturncount)).setText(Integer.toString(returnCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblhistorysuccesscount)).setText(Integer
				.toString(historySuccessCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblproductcount)).setText(Integer.toString(productCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblproductsellcount)).setText(Integer
				.toString(productSellCount));
		((TextView) view.findViewById(R.id.seller_has_opened_lblproductstopsellcount)).setText(Integer
				.toString(productStopSellCount));

		((TextView) view.findViewById(R.id.seller_has_opened_lblsellerlevel)).setText(getSellerLevelByType());
		((TextView) view.findViewById(R.id.seller_has_opened_lblexpirydate)).setText(sellerExpiredTime);

		TextView lblExpiryTips = (TextView) view.findViewById(R.id.seller_has_opened_lblexpirytips);
		// 1 means expired and 2 means expiring soon. Any other value hides the tip.
		if (sellerExpiredStatus == 1) {
			lblExpiryTips.setText("您的卖家服务已过期,卖家部份功能已不能使用,请尽快续费");
			lblExpiryTips.setVisibility(View.VISIBLE);
		} else if (sellerExpiredStatus == 2) {
			lblExpiryTips.setText("您的卖家服务快到期,请尽快续费");
			lblExpiryTips.setVisibility(View.VISIBLE);
		} else {
			lblExpiryTips.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns an empty string for sellerType 0 or unknown values.
	 */
	private String getSellerLevelByType() {
		String sellerLevel = "";
		switch (sellerType) {
			case 1:
				sellerLevel = "您已经是普通卖家";
				break;
			case 2:
				sellerLevel = "您已经是担保卖家";
				break;
			case 3:
				sellerLevel = "您的卖家服务已过期";
				break;
			default:
				break;
		}
		return sellerLevel;
	}

	/**
	 * 初始化卖家即将开通时显示界面
	 * 
	 * @throws JSONException
	 */
	private void initViewNotOpen() throws JSONException {
		// The quoted charges, 500 a year plus a 1000 guarantee deposit, match the thresholds in
		// getRechargedStatus: 500 for an ordinary seller and 500 + 1000 = 1500 for a guaranteed
		// one.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.seller_opening_ensure, null);
		container.removeAllViews();
		container.addView(view);
		
		String strCharge = "卖家服务费<font color='#86B60E'>500</font>元/年,品质担保金<font color='#86B60E'>1000</font>元";

		((TextView) view.findViewById(R.id.seller_opening_ensure_lblcharge)).setText(Html.fromHtml(strCharge));
		// Both buttons open the same entrance screen, differing only in the sellerType extra (1 or
		// 2).
		view.findViewById(R.id.seller_opening_ensure_btnopendordinary).setOnClickListener(boxOpenDordinary_OnClick);
		view.findViewById(R.id.seller_opening_ensure_btnopenguarantee).setOnClickListener(boxOpenGuarantee_OnClick);
	}

	/**
	 * 初始化卖家正在申请，或申请失败时显示界面
	 * 
	 * @param status 卖家状态
	 */
	private void initViewApplyingOrFailure(int status) {
		// One layout holds a panel for each failure or applying state. The status picks which
		// panel becomes visible, which of the two buttons shows, and that button's listener.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.seller_opening_applyfor, null);
		container.removeAllViews();
		container.addView(view);

		Button btnApply = (Button) view.findViewById(R.id.seller_opening_applyfor_btnreapply);
		Button btnCancel = (Button) view.findViewById(R.id.seller_opening_applyfor_btncancel);

		switch (status) {
			case OpenStatus.APPLYING:
				view.findViewById(R.id.seller_opening_applyfor_boxapplying).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.seller_opening_applyfor_lblapplytmsg)).setText(this.des);
				((TextView) view.findViewById(R.id.seller_opening_applyfor_lblapplytime)).setText(this.lastApplyDate);

				btnApply.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				btnCancel.setOnClickListener(btnCancel_OnClick);
				break;
			case OpenStatus.FAILURE_NOT_SUFFICIENT_FUNDS:
				view.findViewById(R.id.seller_opening_applyfor_boxbalance).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.seller_opening_applyfor_lblmessage)).setText(this.des);

				// These views are kept in fields because setBalanceBox runs again from
				// onActivityResult. They are assigned only in this branch, so setBalanceBox needs
				// this branch to have run first.
				boxNotSufficientFunds = (RelativeLayout) view
						.findViewById(R.id.seller_opening_applyfor_boxnot_sufficient_funds);
				btnRecharge = (Button) view.findViewById(R.id.seller_opening_applyfor_btnrecharge);
				btnRecharge.setOnClickListener(btnRecharge_OnClick);
				boxBalanceEnough = (LinearLayout) view.findViewById(R.id.seller_opening_applyfor_boxbalance_enough);
				boxAccountWaiting = (TextView) view.findViewById(R.id.seller_opening_applyfor_boxaccount_waiting);
				boxRechargeFailure = (TextView) view.findViewById(R.id.seller_opening_applyfor_boxrecharge_failure);
				boxRechargeFailure.setText(Html.fromHtml("您的充值未成功到账,详情请咨询客服" + "<font color='#FE7509'>010-55501234</font>"));
				// Passing NOT_SUFFICIENT_FUNDS makes setBalanceBox recheck the current balance
				// rather than trust the value passed.
				this.setBalanceBox(RechargedStatus.NOT_SUFFICIENT_FUNDS);

				btnCancel.setVisibility(View.GONE);
				btnApply.setVisibility(View.VISIBLE);
				btnApply.setText("重新申请");
				btnApply.setOnClickListener(btnReApply_OnClick);
				break;
			case OpenStatus.FAILURE_CERT_FAILURE:
				view.findViewById(R.id.seller_opening_applyfor_boxcertfailure).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.seller_opening_applyfor_lblcertmsg)).setText(this.des);
				((TextView) view.findViewById(R.id.seller_opening_applyfor_lblreason)).setText(this.processReason);

				btnCancel.setVisibility(View.GONE);
				btnApply.setVisibility(View.VISIBLE);
				btnApply.setText("重新提交");
				btnApply.setOnClickListener(btnReSubmit_OnClick);
				break;
			// Here the re-apply button only swaps in the open-choice layout locally and makes no
			// server call.
			case OpenStatus.FAILURE_OTHER:
				((TextView) view.findViewById(R.id.seller_opening_ensure_lbltel)).setText(mActivity
						.getResources().getString(R.string.servicephone));
				view.findViewById(R.id.seller_opening_ensure_boxfailureother).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.seller_opening_ensure_lblfailureother)).setText(this.des);

				btnCancel.setVisibility(View.GONE);
				btnApply.setVisibility(View.VISIBLE);
				btnApply.setText("重新申请");
				btnApply.setOnClickListener(btnReApplyForOther_OnClick);
				break;
			default:
				break;
		}
	}

	private RelativeLayout boxNotSufficientFunds;
	private Button btnRecharge;
	private LinearLayout boxBalanceEnough;
	private TextView boxAccountWaiting;
	private TextView boxRechargeFailure;

	/**
	 * NOT_SUFFICIENT_FUNDS acts as a request to recompute from the balance; other values are shown
	 * as given. All four panels are hidden first, so exactly one is visible afterwards.
	 */
	private void setBalanceBox(RechargedStatus status) {
		RechargedStatus rs = status;

		if (rs == RechargedStatus.NOT_SUFFICIENT_FUNDS) {
			rs = this.getRechargedStatus();
		}

		boxNotSufficientFunds.setVisibility(View.GONE);
		boxBalanceEnough.setVisibility(View.GONE);
		boxAccountWaiting.setVisibility(View.GONE);
		boxRechargeFailure.setVisibility(View.GONE);

		switch (rs) {
			case NOT_SUFFICIENT_FUNDS:
				boxNotSufficientFunds.setVisibility(View.VISIBLE);
				break;
			case BALANCE_ENOUGH:
				boxBalanceEnough.setVisibility(View.VISIBLE);
				break;
			case ACCOUNT_WAITING:
				this.tipMessage("等待充值到账中，请稍后再试!");
				boxAccountWaiting.setVisibility(View.VISIBLE);
				break;
			case RECHARGE_FAILURE:
				this.tipMessage("充值失败，请联系客服!");
				boxRechargeFailure.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Both branches assign a value, so the result is not null. For example, a balance of 800 gives
	 * NOT_SUFFICIENT_FUNDS when sellerType is 2 (threshold 1500) and BALANCE_ENOUGH otherwise
	 * (threshold 500).
	 */
	private RechargedStatus getRechargedStatus() {
		RechargedStatus rechargedStatus = null;
		if (sellerType == 2) {
			if (UserInfo.getBalance() < 1500) {
				rechargedStatus = RechargedStatus.NOT_SUFFICIENT_FUNDS;
			} else {
				rechargedStatus = RechargedStatus.BALANCE_ENOUGH;
			}
		}
		else 
		{
			if (UserInfo.getBalance() < 500) {
				rechargedStatus = RechargedStatus.NOT_SUFFICIENT_FUNDS;
			} else {
				rechargedStatus = RechargedStatus.BALANCE_ENOUGH;
			}
		}

		return rechargedStatus;
	}

	@Override
	public void onResume() {
		// After the first load, every resume rebuilds the page except the one right after a
		// successful recharge result. That one only clears the flag.
		if (isloaded) {
			if (recharge_success) {
				recharge_success = false;
			}
			else
			{
				this.initView();					
			}
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the recharge request with RESULT_OK is handled; cancelled or other results leave
		// the panel as it is.
		if (requestCode == REQUSTCODE_RECHARGE && resultCode == RESULT_OK) {
			RechargedStatus rs = RechargedStatus.NOT_SUFFICIENT_FUNDS;

			// A missing STATUS extra defaults to 0 and is treated as waiting. Status 2 is a
			// failure. Any other value, such as 1, leaves NOT_SUFFICIENT_FUNDS, which rechecks the
			// balance.
			int status = data.getIntExtra("STATUS", 0);

			if (status == 0) {
				//等待后台充值
				rs = RechargedStatus.ACCOUNT_WAITING;
			} else if (status == 2) {
				//充值失败
				rs = RechargedStatus.RECHARGE_FAILURE;
			}

			// Android delivers onActivityResult before onResume, so this flag is already set when
			// onResume checks it and the page is not reloaded over the new panel.
			recharge_success = true;
			this.setBalanceBox(rs);
		}
	}

	/**
	 * Forwards the counts read in initViewHasOpened so the order list can show them without
	 * fetching them again.
	 */
	private View.OnClickListener boxOrder_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Order_CatalogList.class);

			intent.putExtra("WAITPAYCOUNT", waitPayCount);
			intent.putExtra("WAITDELIVERYCOUNT", waitDeliveryCount);
			intent.putExtra("WAITRECEIVINGCOUNT", waitReceivingCount);
			intent.putExtra("WAITCOMMENTCOUNT", waitCommentCount);
			intent.putExtra("HISTORYSUCESSCOUNT", historySuccessCount);
			intent.putExtra("REFUNDCOUNT", refundCount);
			intent.putExtra("RETURNCOUNT", returnCount);
			intent.putExtra("ISSELLER", true);

			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};

	private View.OnClickListener boxProduct_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Product_List.class);

			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};

	private View.OnClickListener boxFreight_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Freight_Template_List.class);
			intent.putExtra("ISMANAGE", true);

			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};

	/**
	 * Passes the raw seller state to the status screen. The cert info is added as a JSON string
	 * only when the load returned one.
	 */
	private View.OnClickListener boxSellerstatus_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("sellerType", sellerType);
			intent.putExtra("applyStatus", applyStatus);
			intent.putExtra("sellerExpiredTime", sellerExpiredTime);
			intent.putExtra("sellerExpiredStatus", sellerExpiredStatus);
			if (jsonCertInfo != null){
                intent.putExtra("jsonCertInfo", jsonCertInfo.toString());
			}
			intent.setClass(IndexActivity.this, Sellerstatus_Info.class);
			
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};

	private View.OnClickListener btnReApplyForOther_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				initViewNotOpen();
			} catch (Exception e) {}
		}
	};

	/**
	 * Opens the personal or enterprise cert screen by cert_type, with type extra 3. The page
	 * reloads through onResume when the user returns.
	 */
	private View.OnClickListener btnReSubmit_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("type", 3);
			if (cert_type == 0) {
				intent.setClass(mActivity, Account_Cert_Personal_Info.class);
			} else {
				intent.setClass(mActivity, Account_Cert_Enterprise_Info.class);
			}

			startActivity(intent);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
		}
	};

	/**
	 * The request kind must be set before showProgressMessage because both progress callbacks
	 * dispatch on mDoWork. Success runs the REAPPLY branch of ProgressComplete.
	 */
	private View.OnClickListener btnReApply_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			mDoWork = DoWork.REAPPLY;
			showProgressMessage("");
		}
	};

	/**
	 * The confirmation text uses ApplyType, which getSellerStatus or the REAPPLY branch set before
	 * the cancel button was shown.
	 */
	private View.OnClickListener btnCancel_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("你是否确认取消开通" + ApplyType)// 设置内容
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 设置确定按钮

						public void onClick(DialogInterface dialog, int which) {
							//取消申请
							mDoWork = DoWork.CANCEL;
							showProgressMessage("");
						}
					}).setNegativeButton("取消", null)// 设置取消按钮
					.show();// 显示
		}
	};

	/**
	 * The request code lets onActivityResult tell this result apart.
	 */
	private View.OnClickListener btnRecharge_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, Account_Recharge.class);
			startActivityForResult(intent, IndexActivity.REQUSTCODE_RECHARGE);

			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
		}
	};

	private View.OnClickListener boxOpenDordinary_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, SellerStatus_Open_Entrance.class);
			intent.putExtra("sellerType", 1);
			if (jsonCertInfo != null) {
				intent.putExtra("sellerCert", jsonCertInfo.toString());
			}
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};

	private View.OnClickListener boxOpenGuarantee_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, SellerStatus_Open_Entrance.class);
			intent.putExtra("sellerType", 2);
			if (jsonCertInfo != null) {
				intent.putExtra("sellerCert", jsonCertInfo.toString());
			}
			
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};

	/**
	 * Codes returned by getSellerStatus. NOT_OPEN (0) is also what it returns when no case
	 * matches.
	 */
	private static class OpenStatus {
		private static final int NOT_OPEN = 0;
		private static final int HAS_OPENED = 1;
		private static final int APPLYING = 2;
		private static final int FAILURE_NOT_SUFFICIENT_FUNDS = 3;
		private static final int FAILURE_CERT_FAILURE = 4;
		private static final int FAILURE_OTHER = 5;
		private static final int EXPIRED = 9;
	}

	/**
	 * Selects the service call in doProgressWork and the branch in ProgressComplete.
	 */
	private enum DoWork {
		LOAD, REAPPLY, CANCEL
	}
	
	/**
	 * One value for each balance panel toggled by setBalanceBox.
	 */
	private enum RechargedStatus {
		NOT_SUFFICIENT_FUNDS, BALANCE_ENOUGH, ACCOUNT_WAITING, RECHARGE_FAILURE
	}
}
