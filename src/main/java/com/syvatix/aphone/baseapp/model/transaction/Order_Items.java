/*
 * Turns server order lists into Order_Items objects, each holding order, counterpart and product
 * fields. getDataList uses the order status code to pick a list call on the Order DAO. It parses
 * each element of the response's "data" array with the seller or buyer parser and reports the
 * outcome through the Bundle keys "isOk" and "message". The two parsers differ only in whether the
 * counterpart's avatar and name come from buyer keys or seller keys. Status codes 3 and 4 both
 * resolve to the success list in the name tables and in getDataList.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Order;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order_Items {
	// --------------订单信息--------------------
	public long id;
	public long dynamicId;
	/**
	 * Filled from the key held in timeName, read with get().toString(), so both numeric and string
	 * values are kept as text.
	 */
	public String orderTime;// 订单时间
	public String amount;// 萝卜数量
	public String quantity;// 购买数量

	public String delivery;
	/**
	 * A value of 0 selects one fixed delivery label and every other value selects the other, as
	 * set in both parsers.
	 */
	public int deliverMode;// 付款交货方式

	public String unitName;// 单位

	public String avtarUrl;
	public Bitmap avtar;
	public String person;

	// ----------退款、退货用-------------------------------
	public String returnReason;// 退货原因
	public String refundReason;// 退款原因

	// ----------------产品信息------------------------------
	public long productId;
	public String productPhotoUrl;
	public Bitmap photo;
	public String productName;// 产品名称

	/**
	 * The JSON key both parsers read orderTime from; they read it from the freshly built instance
	 * they fill, so it is "createTime" unless changed before parsing.
	 */
	String timeName = "createTime";

	/**
	 * 卖方用的地址
	 */
	static String getSellerMethod(int orderStatus) {
		// Any status not listed, such as 5 or 12, returns the empty string; 3 and 4 share
		// "getSuccessList".
		String getMethod = "";
		switch (orderStatus) {
		case 0:
			getMethod = "getPaymentList";// 待付款
			break;
		case 1:
			getMethod = "getConsignmentList";// 待发货
			break;
		case 2:
			getMethod = "getReceiptList";// 待收货
			break;
		case 3:
			getMethod = "getSuccessList";// 已收货
			break;
		case 4:
			getMethod = "getSuccessList";// 已收货+已评价
			break;
		case 11:
			getMethod = "getRefundList";// 已取消, 退款
			break;
		case 13:
			getMethod = "getReturnList";// 售后
			break;
		}

		return getMethod;
	}

	/**
	 * 买方用的地址
	 */
	static String getBuyerMethod(int orderStatus) {
		// Same table as getSellerMethod case for case, so a status maps to the same name whichever
		// side asks.
		String getMethod = "";
		switch (orderStatus) {
		case 0:
			getMethod = "getPaymentList";// 待付款
			break;
		case 1:
			getMethod = "getConsignmentList";// 待发货
			break;
		case 2:
			getMethod = "getReceiptList";// 待收货
			break;
		case 3:
			getMethod = "getSuccessList";// 已收货
			break;
		case 4:
			getMethod = "getSuccessList";// 已收货+已评价
			break;
		case 11:
			getMethod = "getRefundList";// 已取消, 退款
			break;
		case 13:
			getMethod = "getReturnList";// 售后
			break;
		}

		return getMethod;
	}

	/**
	 * Returns true only when the check-id query succeeds and its "data" array is empty; a failed
	 * call or a parse exception also gives false, the same as a non-empty page.
	 */
	private boolean getIsNoMore(Bundle args, int orderStatus, boolean isSeller,
			long checkId) {
		boolean isNoMore = true;
		JsonBag bagDataList = null;
		Order database = new Order();

		switch (orderStatus) {
		case 0:
			bagDataList = database.getPaymentCheckIds(checkId);// 待付款
			break;
		case 1:
			bagDataList = database.getConsignmentCheckIds(checkId);// 待发货
			break;
		case 2:
			bagDataList = database.getReceiptCheckIds(checkId);// 待收货
			break;
		case 4:
			bagDataList = database.getSuccessCheckIds(checkId);// 已收货+已评价
			break;
		case 11:
			bagDataList = database.getRefundCheckIds(checkId);// 已取消, 退款
			break;
		case 13:
			bagDataList = database.getReturnCheckIds(checkId);// 售后
			break;
		}
		if (bagDataList.isOk) {
			try {
				JSONArray orders = bagDataList.dataJson.getJSONArray("data");
				if (orders.length() >= 1) {
					isNoMore = false;
				}
			} catch (Exception ex) {
				Log.write(ex);
				isNoMore = false;
			}
		} else {
			isNoMore = false;
		}

		return isNoMore;
	}

	/**
	 * Clears orderList first, so afterwards it holds only this call's rows, appended in array
	 * order.
	 */
	static void getDataList(Bundle args, List<Order_Items> orderList,
			int orderStatus, boolean isSeller, long checkId) {
		orderList.clear();
		JsonBag bagDataList = null;
		Order_Items orderInfo;

		Order database = new Order();
		switch (orderStatus) {
		case 0:
			bagDataList = database.getPaymentList(checkId);// 待付款
			break;
		case 1:
			bagDataList = database.getConsignmentList(checkId);// 待发货
			break;
		case 2:
			bagDataList = database.getReceiptList(checkId);// 待收货
			break;
		case 3:
			bagDataList = database.getSuccessList(checkId);// 已收货
			break;
		case 4:
			bagDataList = database.getSuccessList(checkId);// 已收货+已评论
			break;
		case 11:
			bagDataList = database.getRefundList(checkId);// 已取消, 退款
			break;
		case 13:
			bagDataList = database.getReturnList(checkId);// 售后
			break;
		}
		// A failed call copies the bag's own message into args; only a complete pass over every
		// row writes isOk true.
		if (bagDataList.isOk) {
			try {
				JSONArray orders = bagDataList.dataJson.getJSONArray("data");
				int length = orders.length();
				for (int i = 0; i < length; i++) {
					orderInfo = new Order_Items();
					boolean isOk;
					JSONObject order = orders.getJSONObject(i);
					if (isSeller) {
						isOk = parseSellerOrder(orderInfo, order);
					} else {
						isOk = parseBuyerOrder(orderInfo, order);
					}
					// The first row that fails to parse ends the call: rows before it stay in
					// orderList, and args gets isOk false with a fixed message.
					if (isOk) {
						orderList.add(orderInfo);
					} else {
						args.putBoolean("isOk", false);
						args.putString("message", "\u89e3\u6790\u6570\u636e\u51fa\u9519\uff01");
						return;
					}
				}

				args.putBoolean("isOk", true);
			} catch (Exception ex) {
				args.putBoolean("isOk", false);
				args.putString("message", "\u89e3\u6790\u6570\u636e\u51fa\u9519\uff01");
			}
		} else {
			args.putBoolean("isOk", false);
			args.putString("message", bagDataList.message);
		}
	}

	/**
	 * Fills orderInfo from buyer-side keys; a missing required key throws, is logged and gives
	 * false, leaving fields set before it in place.
	 */
	static boolean parseSellerOrder(Order_Items orderInfo, JSONObject order) {
		try {
			orderInfo.id = order.getLong("id");
			orderInfo.dynamicId = order.getLong("dynamicId");
			orderInfo.orderTime = order.get(orderInfo.timeName).toString();
			orderInfo.avtarUrl = order.getString("buyerAvatar");
			orderInfo.person = order.getString("buyerRealName");
			orderInfo.deliverMode = order.getInt("deliveryMode");
			if (orderInfo.deliverMode == 0) {
				orderInfo.delivery = "\u81ea\u53d6";
			} else {
				orderInfo.delivery = "\u5feb\u9012";
			}
			// get().toString() keeps numbers as text, e.g. a quantity of 3 becomes "3".
			orderInfo.quantity = order.get("quantity").toString();
			orderInfo.amount = order.get("amount").toString();

			// Product fields are read only when "product" is a JSON object; otherwise productId
			// stays 0 and the product strings stay null.
			if (order.optJSONObject("product") != null) {
				JSONObject product = order.getJSONObject("product");
				orderInfo.productId = product.getLong("id");
				orderInfo.productPhotoUrl = product.get("productPhoto")
						.toString();
				orderInfo.productName = product.get("productName").toString();
				orderInfo.unitName = product.getString("unitName");
			}

			return true;
		} catch (Exception ex) {
			Log.write(ex);
			return false;
		}

	}

	/**
	 * Mirror of parseSellerOrder that takes the counterpart's avatar and name from the seller
	 * keys; failure handling is the same.
	 */
	static boolean parseBuyerOrder(Order_Items orderInfo, JSONObject order) {
		try {
			orderInfo.id = order.getLong("id");
			orderInfo.dynamicId = order.getLong("dynamicId");
			orderInfo.orderTime = order.get(orderInfo.timeName).toString();
			orderInfo.avtarUrl = order.get("sellerAvatar").toString();
			orderInfo.person = order.get("sellerRealName").toString();
			orderInfo.deliverMode = order.getInt("deliveryMode");
			if (orderInfo.deliverMode == 0) {
				orderInfo.delivery = "\u81ea\u53d6";
			} else {
				orderInfo.delivery = "\u5feb\u9012";
			}

			orderInfo.amount = order.get("amount").toString();
			orderInfo.quantity = order.get("quantity").toString();

			if (order.optJSONObject("product") != null) {
				JSONObject product = order.getJSONObject("product");
				orderInfo.productId = product.getLong("id");
				orderInfo.productPhotoUrl = product.get("productPhoto")
						.toString();
				orderInfo.productName = product.get("productName").toString();
				orderInfo.unitName = product.getString("unitName");
			}

			return true;
		} catch (Exception ex) {
			Log.write(ex);
			return false;
		}

	}
}
