/*
 * Holds one order's details for the order-info screen and carries out the pay and deliver actions
 * on it. getData loads the order for id_2 through the Order DAO and fills the fields with
 * parseSellerOrder, while parseBuyerOrder fills the same fields taking the seller as the
 * counterpart. status selects the labels in init and the action in doOperation, where 0 opens the
 * payment screen and 1 starts the delivery dialogs. Those dialogs report back through container,
 * setting its doWork and progress message, so container must be assigned before doDelivery runs.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Info;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Pay;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Order;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class Order_Data {

	public long id_2;
	public long productId;

	public String orderNumber;
	public String person;// 买家或卖家的真实姓名
	public long personId;
	public String name;
	public String txtPrice;
	public String unitName;
	public String amount;
	public String timeName;
	public String opName;
	public String orderTitle;
	public String delivery;// 送货方式
	public String desc;
	public Bitmap photo = null;
	public int status;
	public long buyerId;
	public long sellerId;

	/**
	 * Screen the delivery dialogs report to; doDelivery also takes the express form's inflater and
	 * parent view from it, so it must be non-null before that branch.
	 */
	public Order_Info container;

	public String orderTime;
	public String logisticsCompany;// 物流公司
	public String logisticsNumber;// 物流单号
	public String quantity;// 数量

	public int deliverMode;// 配送方式
	public String adress;// 订单配送地址
	public String contactName;// 收货人
	public String contactMobile;// 联系电话
	public String remark;// 买家留言

	public long dynamicId;
	public int dynamicType;

	public Consignee buyerConsignee;
	public Consignee sellerConsignee;
	public String region;

	public Freight freight;

	public class Freight {
		public long id;
		public String shipCity;
		public String txtCost;
	}

	public class Consignee {
		public long id;
		public String name;
		public String addr;
		public String region;
		public String mobile;
	}

	/**
	 * Writes isOk and message into b; a failed request and a failed parse both report the same
	 * parse-error text.
	 */
	void getData(Bundle b) {
		Order database = new Order();
		JsonBag bag = database.getOrderInfo(id_2);
		if (bag.isOk) {
			if (parseSellerOrder(bag.dataJson)) {
				b.putBoolean("isOk", true);
			} else {
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据出错！");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", "解析数据出错！");
		}
	}

	boolean parseSellerOrder(JSONObject item) {
		try {
			this.dynamicId = item.getLong("dynamicId");
			// amount is kept as display text with the yuan suffix appended, e.g. 12.5 becomes 12.5
			// followed by that suffix.
			this.amount = item.get("amount").toString() + "元";
			this.orderNumber = item.get("orderNumber").toString();
			this.contactName = item.get("contactName").toString();
			this.contactMobile = item.get("contactMobile").toString();
			this.adress = item.get("contactAddress").toString();
			this.remark = item.get("remark").toString();
			this.quantity = item.get("quantity").toString();
			
			// optJSONObject checks for the product block first, so an order without one keeps the
			// previous productId, name and unitName instead of failing the parse.
			if(item.optJSONObject("product")!=null){
				JSONObject prodtct = item.getJSONObject("product");
				this.productId = prodtct.getLong("id");
				this.name = prodtct.get("name").toString();
				this.unitName = prodtct.get("unitName").toString();
			}

			// In this view the counterpart is the buyer, so person and personId come from the
			// buyer keys; parseBuyerOrder reads the seller keys instead.
			this.personId = item.getLong("buyerId");
			this.person = item.get("buyerRealName").toString();

			this.deliverMode = item.getInt("deliveryMode");
			// Mode 0 needs no logistics keys; any other mode also requires logisticsCompany and
			// logisticsNumber, and if either is missing the parse returns false.
			if (this.deliverMode == 0) {
				this.delivery = "自取";
			} else {
				this.delivery = "快递";
				this.logisticsCompany = item.get("logisticsCompany").toString();
				this.logisticsNumber = item.get("logisticsNumber").toString();
			}
			return true;
		} catch (Exception e) {
			Log.write(e);
		}
		return false;
	}

	boolean parseBuyerOrder(Order_Items obj, JSONObject item) {
		try {
			this.dynamicId = item.getLong("dynamicId");
			this.amount = item.get("amount").toString() + "元";
			this.orderNumber = item.get("orderNumber").toString();
			this.contactName = item.get("contactName").toString();
			this.contactMobile = item.get("contactMobile").toString();
			this.adress = item.get("contactAddress").toString();
			this.remark = item.get("remark").toString();
			this.quantity = item.get("quantity").toString();
			
			if(item.optJSONObject("product")!=null){
				JSONObject prodtct = item.getJSONObject("product");
				this.productId = prodtct.getLong("id");
				this.name = prodtct.get("name").toString();
				this.unitName = prodtct.get("unitName").toString();
			}

			this.personId = item.getLong("sellerId");
			this.person = item.get("sellerRealName").toString();

			this.deliverMode = item.getInt("deliveryMode");
			if (this.deliverMode == 0) {
				this.delivery = "自取";
			} else {
				this.delivery = "快递";
				this.logisticsCompany = item.get("logisticsCompany").toString();
				this.logisticsNumber = item.get("logisticsNumber").toString();
			}
			return true;
		} catch (Exception e) {
			Log.write(e);
		}
		return false;
	}

	/**
	 * timeName names the JSON time key for the status: payTime for 1, evaluateTime for 4,
	 * createTime for the other listed codes; only 13 gets an opName, and an unlisted status leaves
	 * all three fields unchanged.
	 */
	public void init(Context ctx) {
		switch (this.status) {
		case 0:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 1:
			this.timeName = "payTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 2:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 3:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 4:
			this.timeName = "evaluateTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 11:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 12:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 13:
			this.timeName = "createTime";
			this.opName = ctx.getResources().getString(R.string.order_info_status_refundapply);
			this.orderTitle = "";
			break;

		case 14:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;
		}

	}

	/**
	 * Only statuses 0 and 1 start an action; the other listed codes reset the same labels init
	 * sets, and unlisted codes do nothing.
	 */
	public void doOperation(Order_Info ctx) {
		switch (this.status) {
		//付款
		case 0:
			doPay(ctx);

			break;

		//发货
		case 1:
			doDelivery(ctx);
			break;

		case 2:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 3:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 4:
			this.timeName = "evaluateTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 11:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 12:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;

		case 13:
			this.timeName = "createTime";
			this.opName = ctx.getResources().getString(
					R.string.order_info_status_refundapply);
			this.orderTitle = "";
			break;

		case 14:
			this.timeName = "createTime";
			this.opName = "";
			this.orderTitle = "";
			break;
		}
	}

	// 付款
	public void doPay(Order_Info ctx) {
		Intent intent = new Intent();
		// Passes the order id under PRODUCT_ORDER_ID and starts with request code 1, so the result
		// returns to ctx's onActivityResult with that code.
		intent.putExtra("PRODUCT_ORDER_ID", id_2);
		intent.setClass(ctx, Order_Pay.class);
		ctx.startActivityForResult(intent, 1);
		ctx.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	// 发货
	public void doDelivery(Order_Info ctx) {
		// 自取或 JZB 版本时直接确认发货，否则先填写物流信息
		if (deliverMode == 0 || BaseConfig.isJZB()) {
			// This branch only asks for confirmation; pressing confirm sets container.doWork to
			// consignment and shows a progress message, and no logistics details are collected.
			new AlertDialog.Builder(ctx).setTitle("提示")
					.setMessage(ctx.getString(R.string.order_list_waitdelivery_message))
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							container.doWork = Order_Info.DoWork.consignment;
							container.showProgressMessage("确认发货...");
						}
					}).setNegativeButton("取消", null).show();
		} else {
			// Inflates the logistics form with the container's inflater, passing the dialog box
			// view found in container as the parent.
			LayoutInflater inflater = container.getLayoutInflater();
			final View layout1 = inflater.inflate(R.layout.transaction_order_logistics_dialog,
					(ViewGroup) container.findViewById(R.id.transaction_order_logistics_dialog_box));
			new AlertDialog.Builder(container).setTitle("温馨提示")
					.setMessage(container.getString(R.string.order_info_waitdelivery_message1))
					.setView(layout1)
					.setPositiveButton("提交", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							logisticsCompany = ((EditText) layout1.findViewById(R.id.transaction_order_logistics_dialog_txtcompany))
									.getText().toString();
							logisticsNumber = ((EditText) layout1.findViewById(R.id.transaction_order_logistics_dialog_txtnumber))
									.getText().toString();
							String error = "";

							// 检验物流详情
							if (logisticsCompany.equals("")) {
								if (!logisticsNumber.equals(""))
									error += "请填写物流公司名称";
							} else if (logisticsCompany.length() < 3) {
								error += "物流公司名称太短了，请修改。";
							} else if (logisticsCompany.length() > 49) {
								error += "物流公司名称太长了，请修改。";
							} else if (logisticsNumber.equals("")) {
								error += "请填写快递单号";
							} else if (logisticsNumber.length() < 3) {
								error += "快递单号太短了，请修改。";
							} else if (logisticsNumber.length() > 49) {
								error += "快递单号太长了，请修改。";
							}

							// 设置错误信息
							try {
								((TextView) layout1.findViewById(R.id.transaction_order_logistics_dialog_lblerror))
										.setText(error);

								// 继续发货确认
								if (error.equals("")) {
									// Setting mShowing back to true before dismiss undoes a false
									// left by an earlier invalid submit, so this dismiss really
									// closes the dialog.
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为true，表示对话框已显示
									field.set(dialog, true);
									// 关闭alert对话框
									dialog.dismiss();

									container.doWork = Order_Info.DoWork.consignment;
									container.showProgressMessage("确认发货...");
								}
								// 取消关闭，继续弹出对话框
								else {
									// Leaving mShowing false keeps the dialog on screen after the
									// button click so the user can correct the fields, until a
									// valid submit or Cancel sets it back.
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为false，表示对话框已关闭
									field.set(dialog, false);
								}
							} catch (Exception e) {
								Log.write(e);
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// Restores mShowing to true so Cancel closes a dialog that an
								// earlier invalid submit kept open.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								Log.write(e);
							}
							dialog.dismiss();
						}
					}).show();
		}
	}

	public void doRefund(Context ctx) {

	}

	public void doReceive(Context ctx) {

	}

	public void doReturn(Context ctx) {

	}

	public void doRecommend(Context ctx) {

	}

}
