/*
 * Shows one order's details and lets the buyer or seller move the order to its next status.
 * initView reads the order id from the launching Intent and starts a load. Every server step
 * follows one path: a handler sets doWork and calls showProgressMessage, doProgressWork calls the
 * matching Order method and stores isOk and message in a Bundle, and ProgressComplete reads those
 * keys back. After a load, BindViewByOrderInfo fills the page from the order JSON, and
 * bindViewByOrderStatus picks the title, time and single action button for the status and the
 * viewer's role. After a successful action the activity sets RESULT_OK and calls back().
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.transaction.Order;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All server calls run through the doProgressWork and ProgressComplete overrides below, and the
 * fields are shared between them and the click handlers that start each operation.
 */
public class Order_Info extends ProcessDialogActivity {

	/**
	 * True when the logged-in user's id equals the order's sellerId. It is set in
	 * BindViewByOrderInfo, and bindViewByOrderStatus uses it to hide the actions that belong to
	 * the other party.
	 */
	private boolean isSeller = false;
	private int deliveryMode;// 配送方式：0，自取；非0，快递
	private int status;// 订单状态：0,待付款；1,待发货；2,待收货；3,待评论；4,交易成功；11,退款申请；12,退款完成；13,退货申请；14,退货完成；其他,已撤销

	/**
	 * Each DAO call takes orderId and returns a JsonBag; the code here reads isOk, status and
	 * message from it, and reads dataJson only after getOrderInfo.
	 */
	private Order daoOrder = new Order();
	/**
	 * Stays null until a dataLoad succeeds. BindViewByOrderInfo and bindViewByOrderStatus read it
	 * afterwards, and so do the refund and return dialogs, which take the reason text from it.
	 */
	private JSONObject objOrders = null;
	/**
	 * Selects which DAO call doProgressWork makes and how ProgressComplete reacts, so every
	 * handler assigns it just before calling showProgressMessage.
	 */
	public DoWork doWork;
	private Activity mActivity = null;
	/**
	 * Defaults to -1 if the Intent carries no PRODUCT_ORDER_ID, and that -1 is then passed to
	 * every DAO call.
	 */
	private long orderId = -1;
	/**
	 * Stays -1 when the order JSON has no product object; the product row and comment Intents
	 * still send it.
	 */
	private long productId = -1;
	/**
	 * First holds sellerId. When the viewer is the seller it is replaced by buyerId, so it ends as
	 * the counterpart's id that boxTrader_OnClick opens.
	 */
	private long tradeId = -1;
	private long userId = -1;
	/**
	 * Filled by doProgressWork only when an action succeeds. It is toasted in ProgressComplete and
	 * again in onActivityResult.
	 */
	private String successMsg = "";

	/**
	 * dataLoad fetches the order, and each other value maps one-to-one to an Order method of the
	 * matching name in doProgressWork.
	 */
	public enum DoWork {
		dataLoad, consignment, receipt, confirmRefund, cancelRefund, confirmReturn, cancelReturn
	}

	/**
	 * Request codes for startActivityForResult. onActivityResult finishes on
	 * REQUEST_RECEIPTANDEVALUATE whatever the result code is.
	 */
	public static final int REQUEST_GOPAY = 1;
	public static final int REQUEST_EVALUATE = 2;
	public static final int REQUEST_RECEIPTANDEVALUATE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transaction_order_info);
		// Kept so that the anonymous listeners can pass the activity to dialog builders and
		// Intents, since inside them "this" is the listener.
		this.mActivity = this;
		initView();
	}

	private void initView() {
		// 初始化参数页面传参
		orderId = getIntent().getLongExtra("PRODUCT_ORDER_ID", -1);
		userId = UserInfo.getUserID();
		// 点击事件绑定
		ImageButton back = (ImageButton) this
				.findViewById(R.id.transaction_order_info_btnreturn);
		TableRow boxProduct = (TableRow) this
				.findViewById(R.id.transaction_order_info_boxproduct);
		TableRow boxTrader = (TableRow) this
				.findViewById(R.id.transaction_order_info_boxtrader);
		back.setOnClickListener(btnReturn_OnClick);
		boxProduct.setOnClickListener(boxProduct_OnClick);
		boxTrader.setOnClickListener(boxTrader_OnClick);

		// 触发加载事件
		doWork = DoWork.dataLoad;
		showProgressMessage(getString(R.string.order_list_load));
	}

	@Override
	public void doProgressWork(Message msg) {
		// Defaults to failure with an empty message; each case overrides only what its own outcome
		// sets.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOk", false);
		bundle.putString("message", "");

		JsonBag modBag;
		switch (doWork) {
		case dataLoad:
			modBag = daoOrder.getOrderInfo(orderId);
			if (modBag.isOk) {
				// Keeps the parsed order for binding. A failed load leaves objOrders null, and
				// ProgressComplete then shows only the message.
				objOrders = modBag.dataJson;
				bundle.putBoolean("isOk", true);
			} else {
				// errorStatus is inherited from ProcessDialogActivity; every failure branch
				// records the DAO status there.
				errorStatus = modBag.status;
				bundle.putString("message", modBag.message);
			}
			break;

		case consignment:
			// The logistics fields are set only by the express dialog in shipping_confirm_OnClick;
			// on the self-pickup or JZB path they stay "" unless an earlier express dialog filled
			// them.
			modBag = daoOrder.consignment(orderId, logisticsCompany,
					logisticsNumber);
			if (modBag.isOk) {
				successMsg = getString(R.string.order_info_successmsg_delivery);
				bundle.putBoolean("isOk", true);
			} else {
				errorStatus = modBag.status;
				bundle.putString("message", modBag.message);
			}
			break;

		case receipt:
			modBag = daoOrder.receipt(orderId);
			if (modBag.isOk) {
				successMsg = getString(R.string.order_info_successmsg_receiving);
				bundle.putBoolean("isOk", true);
			} else {
				errorStatus = modBag.status;
				bundle.putString("message", modBag.message);
			}
			break;

		case confirmRefund:
			modBag = daoOrder.confirmRefund(orderId);
			if (modBag.isOk) {
				successMsg = getString(R.string.order_info_successmsg_confirmrefund);
				bundle.putBoolean("isOk", true);
			} else {
				errorStatus = modBag.status;
				bundle.putString("message", modBag.message);
			}
			break;

		case cancelRefund:
			modBag = daoOrder.cancelRefund(orderId);
			if (modBag.isOk) {
				successMsg = getString(R.string.order_info_successmsg_cancelrefund);
				bundle.putBoolean("isOk", true);
			} else {
				errorStatus = modBag.status;
				bundle.putString("message", modBag.message);
			}
			break;

		case confirmReturn:
			modBag = daoOrder.confirmReturn(orderId);
			if (modBag.isOk) {
				successMsg = getString(R.string.order_info_successmsg_confirmreturn);
				bundle.putBoolean("isOk", true);
			} else {
				errorStatus = modBag.status;
				bundle.putString("message", modBag.message);
			}
			break;

		case cancelReturn:
			modBag = daoOrder.cancelReturn(orderId);
			if (modBag.isOk) {
				successMsg = getString(R.string.order_info_successmsg_cancelreturn);
				bundle.putBoolean("isOk", true);
			} else {
				errorStatus = modBag.status;
				bundle.putString("message", modBag.message);
			}
			break;
		}

		// Whichever case ran, the Bundle goes out with both keys present, so ProgressComplete can
		// read isOk and message without null checks.
		msg.setData(bundle);
	}

	@Override
	public void ProgressComplete(Message msg) {
		// isOk is true only if the selected DAO call succeeded; on dataLoad success the page is
		// bound, and on action success the flow ends with RESULT_OK.
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			switch (doWork) {
			case dataLoad:
				// 页面数据初始化
				BindViewByOrderInfo();
				break;
			case consignment:
			case confirmRefund:
			case cancelRefund:
			case confirmReturn:
			case cancelReturn:
				// These five actions share one ending: toast the message set in doProgressWork,
				// report RESULT_OK to the caller, then call back().
				toastMessage(successMsg);
				this.setResult(RESULT_OK);
				back();
				break;
			case receipt:
				// Receipt instead offers to go straight to commenting. setCancelable(false) forces
				// the user to pick one of the two buttons, and both paths lead to leaving this
				// page.
				new AlertDialog.Builder(mActivity)
						.setTitle("提示")
						.setMessage(
								getString(R.string.order_info_waitreceiving_message2))
						.setCancelable(false)
						.setPositiveButton("去评论",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Same extras as to_evaluate_OnClick, but the request code
										// makes onActivityResult finish this page whatever result
										// the comment page returns.
										Intent intent = new Intent();
										intent.putExtra("productId", productId);
										intent.putExtra("PRODUCT_ORDER_ID",
												orderId);
										intent.putExtra("ISDOCOMMENT", true);
										intent.setClass(mActivity,
												Product_DetailInfo.class);
										ActivityTaskManager.getInstance()
												.removeActivity(
														"activity.home.Product_DetailInfo");
										startActivityForResult(intent,
												REQUEST_RECEIPTANDEVALUATE);
										overridePendingTransition(
												R.anim.push_top_in,
												R.anim.push_bottom_out);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Declining to comment ends exactly like the other
										// successful actions.
										toastMessage(successMsg);
										setResult(RESULT_OK);
										back();
									}
								}).show();
				break;
			}
		} else {
			// Covers failures of both loads and actions; after a failed dataLoad the detail views
			// keep their layout defaults.
			tipMessage(msg.getData().getString("message"));
		}
	}

	private void BindViewByOrderInfo() {
		try {
			// The comparison with userId on the next line is what sets the viewer's role for the
			// whole page.
			tradeId = objOrders.getLong("sellerId");
			isSeller = userId == tradeId;
			deliveryMode = objOrders.getInt("deliveryMode");
			status = objOrders.getInt("status");
			// 商品可能已不存在
			JSONObject product = objOrders.optJSONObject("product");
			if (product != null) {
				// Throws JSONException if the product object lacks id, which aborts the rest of
				// the binding through the catch below.
				productId = product.getLong("id");
			}

			((TextView) findViewById(R.id.transaction_order_info_lblproductamount))
					.setText(objOrders.get("amount").toString() + "元");
			((TextView) findViewById(R.id.transaction_order_info_lblordernumber))
					.setText(objOrders.getString("orderNumber"));
			((TextView) findViewById(R.id.transaction_order_info_lblconsigneename))
					.setText(objOrders.getString("contactName") + "  "
							+ objOrders.getString("contactMobile"));
			((TextView) findViewById(R.id.transaction_order_info_lblconsigneeaddress))
					.setText(objOrders.getString("contactAddress"));
			((TextView) findViewById(R.id.transaction_order_info_lblremark))
					.setText(objOrders.getString("remark"));

			TextView lblProductName = (TextView) findViewById(R.id.transaction_order_info_lblproductname);
			// Checks the product object again instead of reusing the local variable; the result is
			// the same, so the name and count rows follow the same null rule as productId.
			if (objOrders.optJSONObject("product") != null) {
				lblProductName.setText(objOrders.getJSONObject("product")
						.getString("name"));
				((TextView) findViewById(R.id.transaction_order_info_lblproductcount))
						.setText(objOrders.get("quantity").toString()
								+ " (计量单位:"
								+ objOrders.getJSONObject("product").getString(
										"unitName") + ")");
			} else {
				lblProductName.setText(getString(R.string.product_not_exist));
			}

			((TextView) findViewById(R.id.transaction_order_info_lbltotalamount))
					.setText(objOrders.getString("totalAmount") + "元");

			TextView traderTitle = (TextView) findViewById(R.id.transaction_order_info_lbltradertitle);
			TextView traderName = (TextView) findViewById(R.id.transaction_order_info_lbltradername);
			// The same test as isSeller. When the viewer is the seller the row shows the buyer,
			// and it adds buyerMobile only for self-pickup (deliveryMode 0), when the seller must
			// meet the buyer.
			if (tradeId == userId) {
				tradeId = objOrders.getLong("buyerId");
				traderTitle.setText("买　　家：");
				traderName.setText(objOrders.getString("buyerRealName")
						+ " "
						+ (deliveryMode == 0 ? objOrders
								.getString("buyerMobile") : ""));
			} else {
				traderTitle.setText("卖　　家：");
				traderName.setText(objOrders.getString("sellerRealName"));
			}

			// JZB版本不显示配送及物流信息
			if (!BaseConfig.isJZB()) {
				// 快递物流信息
				findViewById(R.id.transaction_order_info_boxdeliverymode)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.transaction_order_info_spldeliverymode)
						.setVisibility(View.VISIBLE);
				if (deliveryMode == 0) {// 自取
					((TextView) findViewById(R.id.transaction_order_info_lblconsigneeaddresstitle))
							.setText("取货地址：");
					((TextView) findViewById(R.id.transaction_order_info_lbldeliverymode))
							.setText("自取");
				} else {// 快递
					((TextView) findViewById(R.id.transaction_order_info_lbldeliverymode))
							.setText("快递");
					((TextView) findViewById(R.id.transaction_order_info_lbllogisticsroutes))
							.setText(objOrders.getString("logisticsRoutes"));
					// Zero freight shows this text; otherwise the double is printed, for example
					// 12.5 shows "12.5元".
					String freightamount = "卖家承担运费";
					if (objOrders.getDouble("freightAmount") != 0) {
						freightamount = objOrders.getDouble("freightAmount")
								+ "元";
					}
					((TextView) findViewById(R.id.transaction_order_info_lblfreightamount))
							.setText(freightamount);
					findViewById(R.id.transaction_order_info_spllogisticsroutes)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.transaction_order_info_boxlogisticsroutes)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.transaction_order_info_splfreightamount)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.transaction_order_info_boxfreightamount)
							.setVisibility(View.VISIBLE);
					// optString returns "" when the key is missing, so the company and number rows
					// appear only once the company is non-empty. Until then the order shows only
					// the route and freight.
					if (!objOrders.optString("logisticsCompany").equals("")) {
						((TextView) findViewById(R.id.transaction_order_info_lbllogisticscompany))
								.setText(objOrders
										.getString("logisticsCompany"));
						((TextView) findViewById(R.id.transaction_order_info_lbllogisticsnumber))
								.setText(objOrders.getString("logisticsNumber"));
						findViewById(
								R.id.transaction_order_info_spllogisticscompany)
								.setVisibility(View.VISIBLE);
						findViewById(
								R.id.transaction_order_info_boxlogisticscompany)
								.setVisibility(View.VISIBLE);
						findViewById(
								R.id.transaction_order_info_spllogisticsnumber)
								.setVisibility(View.VISIBLE);
						findViewById(
								R.id.transaction_order_info_boxlogisticsnumber)
								.setVisibility(View.VISIBLE);
					}
				}
			}
			// 订单状态绑定
			bindViewByOrderStatus(status);
		} catch (Exception e) {
			// A missing key or wrong type anywhere above lands here. Views set before the failure
			// keep their values, and the status header and button are not bound.
			Log.write(e);
			tipMessage("加载订单信息失败！");
		}
	}

	/**
	 * Fills the header title, the time label and time value, and at most one action button from
	 * the order status. Each status reads its time from its own JSON key, for example 2 reads
	 * deliveryTime.
	 */
	private void bindViewByOrderStatus(int status) {
		Button btnManage = (Button) findViewById(R.id.transaction_order_info_btnmanage);
		TextView orderTitle = (TextView) findViewById(R.id.transaction_order_info_lbltitle);
		TextView timeName = (TextView) findViewById(R.id.transaction_order_info_lbltimename);
		TextView orderTime = (TextView) findViewById(R.id.transaction_order_info_lblordertime);

		String strOrdertitle = "";
		String strTimeName = "";
		String strOrderTime = "";
		String strBtnName = "";
		OnClickListener btnManage_OnClick = null;
		// Statuses 4, 12, 14 and unknown statuses never change these, so the button stays hidden
		// for them.
		int visible = View.GONE;/* 操作按钮是否可视 */
		try {
			switch (status) {
			case 0:// 待付款
				strOrdertitle = getString(R.string.order_info_status_waitpay);
				strTimeName = getString(R.string.order_info_waitpay_timename);
				strOrderTime = objOrders.getString("createTime");
				strBtnName = "付款";
				visible = View.VISIBLE;
				btnManage_OnClick = goto_pay_OnClick;
				// Paying belongs to the buyer, so a seller viewing a status-0 order gets no
				// button.
				if (isSeller) {
					visible = View.GONE;
					strBtnName = "";
				}
				break;

			case 1:// 待发货
				strOrdertitle = getString(R.string.order_info_status_waitdelivery);
				strTimeName = getString(R.string.order_info_waitdelivery_timename);
				strOrderTime = objOrders.getString("paymentTime");
				strBtnName = "确认发货";
				visible = View.VISIBLE;
				btnManage_OnClick = shipping_confirm_OnClick;
				// Only the seller ships; a buyer viewing a status-1 order sees no button.
				if (!isSeller) {
					visible = View.GONE;
					strBtnName = "";
				}
				break;

			case 2:// 待收货
				strOrdertitle = getString(R.string.order_info_status_waitreceiving);
				strTimeName = getString(R.string.order_info_waitreceiving_timename);
				strOrderTime = objOrders.getString("deliveryTime");
				strBtnName = "确认收货";
				visible = View.VISIBLE;
				btnManage_OnClick = confirm_acceptance_OnClick;
				if (isSeller) {
					visible = View.GONE;
					strBtnName = "";
					btnManage_OnClick = null;
				}
				break;

			case 3:// 待评论
				strOrdertitle = getString(R.string.order_info_status_waitcomment);
				strTimeName = getString(R.string.order_info_historysuccess_timename);
				strOrderTime = objOrders.getString("receiveTime");
				strBtnName = "去评论";
				visible = View.VISIBLE;
				btnManage_OnClick = to_evaluate_OnClick;
				if (isSeller) {
					visible = View.GONE;
					strBtnName = "";
					btnManage_OnClick = null;
				}
				break;

			case 4:// 交易成功
				strOrdertitle = getString(R.string.order_info_status_historysuccess);
				strTimeName = getString(R.string.order_info_historysuccess_timename);
				strOrderTime = objOrders.getString("evaluateTime");
				visible = View.GONE;
				break;

			case 11:// 退款申请
				strOrdertitle = getString(R.string.order_info_status_refundapply);
				strTimeName = getString(R.string.order_info_refundapply_timename);
				strOrderTime = objOrders.getString("applyRefundTime");
				strBtnName = "查看申请";
				visible = View.VISIBLE;
				btnManage_OnClick = to_refundconfirm_OnClick;
				// Only the seller reviews a refund request; the buyer's view of status 11 has no
				// button.
				if (!isSeller) {
					visible = View.GONE;
					strBtnName = "";
					btnManage_OnClick = null;
				}
				break;

			case 12:// 退款完成
				strOrdertitle = getString(R.string.order_info_status_refundconfirm);
				strTimeName = getString(R.string.order_info_refundconfirm_timename);
				strOrderTime = objOrders.getString("refundTime");
				visible = View.GONE;
				break;

			case 13:// 退货申请
				strOrdertitle = getString(R.string.order_info_status_returnapply);
				strTimeName = getString(R.string.order_info_returnapply_timename);
				strOrderTime = objOrders.getString("applyReturnTime");
				strBtnName = "查看申请";
				visible = View.VISIBLE;
				btnManage_OnClick = to_returnconfirm_OnClick;
				// Return requests follow the same rule as refunds: only the seller gets the review
				// button.
				if (!isSeller) {
					visible = View.GONE;
					strBtnName = "";
					btnManage_OnClick = null;
				}
				break;

			case 14:// 退货完成
				strOrdertitle = getString(R.string.order_info_status_returnconfirm);
				strTimeName = getString(R.string.order_info_returnconfirm_timename);
				strOrderTime = objOrders.getString("returnTime");
				visible = View.GONE;
				break;

			// Any status not listed, for example 5 or 10, hides the details box and shows the
			// revoked-order message instead.
			default:// 订单取消
				strOrdertitle = "订单详情";
				strTimeName = "购买时间：";
				strOrderTime = objOrders.getString("createTime");
				findViewById(R.id.transaction_order_info_boxdetails)
						.setVisibility(View.GONE);
				findViewById(R.id.transaction_order_info_boxerror)
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.transaction_order_info_lblerror))
						.setText("该订单已撤销，请返回");
				break;
			}

			// Reached only if the time key for the status exists; a missing key jumps to the catch
			// and leaves the header unchanged.
			orderTitle.setText(strOrdertitle);
			timeName.setText(strTimeName);
			orderTime.setText(strOrderTime);
			btnManage.setText(strBtnName);
			btnManage.setVisibility(visible);
			// A null listener clears the handler left over from any earlier binding.
			btnManage.setOnClickListener(btnManage_OnClick);
		} catch (JSONException e) {
			Log.write(e);
			tipMessage("加载订单信息失败！");
		}
	}

	private OnClickListener btnReturn_OnClick = new OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	private OnClickListener boxProduct_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// Sends -1 when the order has no product object.
			intent.putExtra("productId", productId);
			intent.setClass(Order_Info.this, Product_DetailInfo.class);
			ActivityTaskManager.getInstance().removeActivity(
					"activity.home.Product_DetailInfo");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	private OnClickListener boxTrader_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// tradeId holds the counterpart's id only after BindViewByOrderInfo has run; before
			// that it is still -1.
			intent.putExtra("PEOPLE_ID", tradeId);
			intent.setClass(mActivity, Circle_Member_Info.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	private OnClickListener goto_pay_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("PRODUCT_ORDER_ID", orderId);
			intent.setClass(mActivity, Order_Pay.class);
			// A RESULT_OK from the pay page makes onActivityResult close this page as well.
			startActivityForResult(intent, REQUEST_GOPAY);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	/**
	 * Input for the consignment call, read by doProgressWork when doWork is consignment.
	 */
	private String logisticsCompany = "";
	private String logisticsNumber = "";

	private OnClickListener shipping_confirm_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// 自取订单或JZB版本不需要填写物流信息
			if (deliveryMode == 0 || BaseConfig.isJZB()) {
				new AlertDialog.Builder(mActivity)
						.setTitle("提示")
						.setMessage(
								getString(R.string.order_list_waitdelivery_message))
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Self-pickup and JZB orders skip the logistics form and
										// send empty or previous logistics values.
										doWork = DoWork.consignment;
										showProgressMessage("确认发货...");
									}
								}).setNegativeButton("取消", null).show();

				return;
			}
			// 快递订单，弹出物流信息填写窗口
			LayoutInflater layoutInflater = getLayoutInflater();
			// The dialog layout is inflated against this activity's view as parent; the EditTexts
			// are later looked up on this layout, not on the activity.
			final View layout = layoutInflater.inflate(
					R.layout.transaction_order_logistics_dialog,
					(ViewGroup) findViewById(R.id.transaction_order_logistics_dialog_box));
			new AlertDialog.Builder(mActivity)
					.setTitle("温馨提示")
					.setMessage(
							getString(R.string.order_info_waitdelivery_message1))
					.setView(layout)
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									logisticsCompany = ((EditText) layout
											.findViewById(R.id.transaction_order_logistics_dialog_txtcompany))
											.getText().toString();
									logisticsNumber = ((EditText) layout
											.findViewById(R.id.transaction_order_logistics_dialog_txtnumber))
											.getText().toString();
									// An error arises only if exactly one field is filled: company
									// "X" with an empty number gives "请填写快递单号". Both empty passes
									// and ships with empty logistics values.
									String error = "";
									if (logisticsCompany.equals("")) {
										if (!logisticsNumber.equals(""))
											error += "请填写物流公司名称";
									} else if (logisticsNumber.equals(""))
										error += "请填写快递单号";
									try {
										((TextView) layout
												.findViewById(R.id.transaction_order_logistics_dialog_lblerror))
												.setText(error);
										// Looks up the private mShowing field declared on the
										// dialog's superclass by reflection. If the lookup fails,
										// the catch only logs it, and no consignment starts.
										Field field = dialog
												.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");// 获取dialog类中的变量mShowing
										// Only valid input sets the field back to true, dismisses
										// the dialog and starts the consignment work.
										if (error.equals("")) {
											field.setAccessible(true);
											field.set(dialog, true);
											dialog.dismiss();// 关闭dialog
											doWork = DoWork.consignment;
											showProgressMessage("确认发货...");
										} else {
											// 错误信息不为空，不让关闭dialog
											field.setAccessible(true);
											field.set(dialog, false);
										}
									} catch (Exception e) {
										Log.write(e);
										e.printStackTrace();
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Restores the field to true before dismissing, so the cancel
									// button closes the dialog even after a failed validation set
									// it to false.
									try {
										Field field = dialog
												.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");// 获取dialog类中的变量mShowing
										field.setAccessible(true);
										field.set(dialog, true);
										dialog.dismiss();// 关闭dialog
									} catch (Exception e) {
										Log.write(e);
										e.printStackTrace();
									}
								}
							}).show();
		}
	};

	private OnClickListener confirm_acceptance_OnClick = new OnClickListener() {
		public void onClick(View v) {
			new AlertDialog.Builder(mActivity)
					.setTitle("提示")
					.setMessage(
							getString(R.string.order_info_waitreceiving_message))
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Receipt success is handled specially in ProgressComplete
									// with the go-comment dialog.
									doWork = DoWork.receipt;
									showProgressMessage("确认收货...");
								}
							}).setNegativeButton("取消", null).show();
		}
	};

	private OnClickListener to_evaluate_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("productId", productId);
			intent.putExtra("PRODUCT_ORDER_ID", orderId);
			// The ISDOCOMMENT flag asks Product_DetailInfo for its comment mode. REQUEST_EVALUATE
			// ends this page in onActivityResult only on RESULT_OK.
			intent.putExtra("ISDOCOMMENT", true);
			intent.setClass(mActivity, Product_DetailInfo.class);
			ActivityTaskManager.getInstance().removeActivity(
					"activity.home.Product_DetailInfo");
			startActivityForResult(intent, REQUEST_EVALUATE);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};

	private OnClickListener to_refundconfirm_OnClick = new OnClickListener() {
		public void onClick(View v) {
			try {
				// getString throws if refundReason is missing, and the catch then shows the
				// failure tip without opening the dialog.
				new AlertDialog.Builder(mActivity)
						.setTitle("处理退款")
						.setMessage(objOrders.getString("refundReason"))
						.setPositiveButton("同意退款",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										doWork = DoWork.confirmRefund;
										showProgressMessage("确认退款中...");
									}
								})
						.setNegativeButton("暂不处理", null)
						.setNeutralButton("拒绝退款",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										doWork = DoWork.cancelRefund;
										showProgressMessage("拒绝退款中...");
									}
								}).show();
			} catch (Exception e) {
				tipMessage("退款操作失败");
				Log.write(e);
			}
		}
	};

	private OnClickListener to_returnconfirm_OnClick = new OnClickListener() {
		public void onClick(View v) {
			try {
				// The extra tip text goes below the return reason through setView, because
				// setMessage already holds the reason.
				TextView lblMessage = new TextView(mActivity);
				lblMessage.setPadding(10, 0, 0, 10);
				lblMessage.setText(getString(R.string.order_info_returnapply_tips));
				new AlertDialog.Builder(mActivity)
						.setTitle(getString(R.string.order_info_returnapply_titile))
						.setMessage(objOrders.getString("returnReason"))
						.setView(lblMessage)
						.setPositiveButton(
								getString(R.string.order_info_returnapply_oktips),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										doWork = DoWork.confirmReturn;
										showProgressMessage("确认退货中...");
									}
								})
						.setNegativeButton("暂不处理", null)
						.setNeutralButton(
								getString(R.string.order_info_returnapply_canceltips),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										doWork = DoWork.cancelReturn;
										showProgressMessage("拒绝退货中...");
									}
								}).show();
			} catch (Exception e) {
				tipMessage(getString(R.string.order_info_returnapply_fail));
				Log.write(e);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 收货后评论页返回，或其他页面返回成功时，回传结果并返回
		if (requestCode == REQUEST_RECEIPTANDEVALUATE
				|| resultCode == RESULT_OK) {
			toastMessage(successMsg);
			this.setResult(RESULT_OK);
			back();
		}

	}

}
