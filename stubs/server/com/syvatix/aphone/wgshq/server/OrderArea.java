// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders (Store.orders) from confirm to comment, refund and return, paid from the buyer's balance
 * and passed to the seller on receipt; the members' addresses (consignees); trade counts.
 * Status: 0 wait pay, 1 paid, 2 sent, 3 received, 4 commented, 11/12 refund applied/done,
 * 13/14 return applied/done, -1 cancelled.
 */
public final class OrderArea {
	/** Addresses by id: the list row fields plus userId. */
	public static final Map<Long, JSONObject> consignees = new LinkedHashMap<>();
	private static final String[] TIMES = { "createTime", "paymentTime", "deliveryTime", "receiveTime", "evaluateTime",
			"applyRefundTime", "applyReturnTime", "refundTime", "returnTime" };

	private OrderArea() {
	}

	static void register(StandInServer s) {
		s.user("/product/transaction/statistic", c -> {
			JSONObject d = counts(c.store, c.user.id, false);
			int sell = 0, stop = 0;
			for (JSONObject p : c.store.products.values())
				if (p.getLongValue("sellerId") == c.user.id) {
					sell += p.getIntValue("status") == 0 ? 1 : 0;
					stop += p.getIntValue("status") == 1 ? 1 : 0;
				}
			d.put("productCount", sell + stop);
			d.put("productSellCount", sell);
			d.put("productStopSellCount", stop);
			d.put("refundCount", d.get("refundReceivingCount"));
			d.put("returnCount", d.get("returnReceivingCount"));
			return d;
		});
		for (String who : new String[] { "buyer", "seller" }) {
			boolean seller = who.equals("seller");
			s.user("/order/" + who + "/list", c -> {
				JSONArray a = new JSONArray();
				for (JSONObject o : Paging.slice(rows(c.store, c.user.id, seller, (int) c.lng("status", 0)), o -> o.getLongValue("id"), c))
					a.add(view(c.store, o));
				return a;
			});
			s.user("/order/" + who + "/ids", c -> Paging.ids(rows(c.store, c.user.id, seller, (int) c.lng("status", 0)), o -> o.getLongValue("id"), c));
		}
		s.user("/order/transportation/expenses", c -> {
			JSONObject p = product(c, c.lng("productId", -1)), d = new JSONObject();
			JSONObject to = consignee(c, c.lng("receivingId", -1));
			d.put("freightAmount", freight(p, (int) c.lng("count", 1)));
			d.put("logisticsRoutes", route(c.store, p, to));
			return d;
		});
		s.user("/order/confirm", c -> {
			Store st = c.store;
			JSONObject p = product(c, c.lng("productId", -1)), o = new JSONObject();
			int q = (int) c.lng("quantity", 0), mode = (int) c.lng("deliveryMode", -1), pm = p.getIntValue("deliveryMode");
			boolean jzb = p.getBooleanValue("jzb"), home = mode == 1 || jzb; // a JZB service has no stock and is done at the buyer's address
			if (q < 1 || !jzb && q > p.getIntValue("inventory"))
				throw new Call.Fail(5, "订购数量不正确！");
			if (mode != 0 && mode != 1 || pm != 2 && pm != mode)
				throw new Call.Fail(5, "配送方式不正确！");
			JSONObject to = home ? consignee(c, c.lng("receivingId", -1)) : p.getJSONObject("consignee");
			if (home && !inRegion(p.getString("salesRegion"), to.getString("region")))
				throw new Call.Fail(5, "收货地址不在销售区域！");
			long id = st.nextId();
			for (String t : TIMES)
				o.put(t, "");
			o.put("id", id);
			o.put("orderNumber", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%08d", id));
			o.put("productId", p.getLongValue("id"));
			o.put("dynamicId", c.lng("dynamicId", -1));
			o.put("sellerId", p.getLongValue("sellerId"));
			o.put("buyerId", c.user.id);
			o.put("status", 0);
			o.put("createTime", now());
			o.put("quantity", q);
			o.put("deliveryMode", mode);
			double amount = q * p.getDoubleValue("price"), freight = mode == 1 ? freight(p, q) : 0;
			o.put("amount", amount);
			o.put("freightAmount", freight);
			o.put("totalAmount", amount + freight);
			// bought through a recommendation (a type 3 post of this product): its creator recommended
			// the deal, and earns a point for each whole yuan of the goods amount
			for (JSONObject post : DynamicArea.posts)
				if (post.getLongValue("id") == c.lng("dynamicId", -1) && post.getIntValue("type") == 3 && post.getLongValue("productId") == p.getLongValue("id")) {
					o.put("recommenderId", post.getLongValue("creatorId"));
					o.put("points", (int) amount);
				}
			o.put("logisticsRoutes", mode == 1 ? route(st, p, to) : "");
			o.put("contactName", home ? to.getString("consignee") : to.getString("name"));
			o.put("contactMobile", to.getString("mobile"));
			o.put("contactAddress", home ? to.getString("region") + " " + to.getString("address") : to.getString("address"));
			o.put("remark", c.str("remark"));
			o.put("refundReason", "");
			o.put("returnReason", "");
			p.put("inventory", p.getIntValue("inventory") - q);
			st.orders.put(id, o);
			JSONObject d = new JSONObject();
			d.put("orderId", id);
			return d;
		});
		s.user("/order/detailinfo", c -> {
			JSONObject o = order(c, -2, -1), d = view(c.store, o);
			d.put("buyerMobile", c.store.users.get(o.getLongValue("buyerId")).mobile);
			return d;
		});
		s.user("/order/go/payment", c -> {
			JSONObject o = order(c, 0, 0), p = c.store.products.get(o.getLongValue("productId")), d = new JSONObject();
			d.put("amount", o.getDoubleValue("totalAmount"));
			d.put("balance", c.user.balance);
			d.put("productName", p == null ? "" : p.getString("name"));
			d.put("productDescription", p == null ? "" : p.getString("description"));
			d.put("buyerName", c.user.realName);
			return d;
		});
		s.user("/order/payment", c -> {
			JSONObject o = order(c, 0, 0);
			double total = o.getDoubleValue("totalAmount");
			if (c.user.balance < total)
				throw new Call.Fail(5, "您的余额不足，请先充值！");
			c.user.balance -= total;
			return move(o, 1, "paymentTime");
		});
		s.user("/order/cancel", c -> {
			JSONObject o = order(c, 0, 0);
			restock(c.store, o);
			return move(o, -1, null);
		});
		s.user("/order/consignment", c -> {
			JSONObject o = order(c, 1, 1);
			if (c.str("logisticsCompany").isEmpty() != c.str("logisticsNumber").isEmpty())
				throw new Call.Fail(5, "请填写物流公司名称和快递单号！");
			o.put("logisticsCompany", c.str("logisticsCompany"));
			o.put("logisticsNumber", c.str("logisticsNumber"));
			notify(c, o, "{fromUser}已发货：{product}");
			return move(o, 2, "deliveryTime");
		});
		s.user("/order/receipt", c -> {
			JSONObject o = order(c, 2, 0);
			c.store.users.get(o.getLongValue("sellerId")).balance += o.getDoubleValue("totalAmount");
			JSONObject p = c.store.products.get(o.getLongValue("productId"));
			if (p != null)
				p.put("transactionCount", p.getIntValue("transactionCount") + 1);
			return move(o, 3, "receiveTime");
		});
		s.user("/order/refund/apply", c -> move(order(c, 1, 0).fluentPut("refundReason", c.str("refundReason")), 11, "applyRefundTime"));
		s.user("/order/refund/apply/cancel", c -> move(order(c, 11, 0), 1, null));
		s.user("/order/refund/cancel", c -> move(order(c, 11, 1), 1, null));
		s.user("/order/refund/confirm", c -> refund(c, order(c, 11, 1), 12, "refundTime"));
		s.user("/order/return/apply", c -> move(order(c, 2, 0).fluentPut("returnReason", c.str("returnReason")), 13, "applyReturnTime"));
		s.user("/order/return/apply/cancel", c -> move(order(c, 13, 0), 2, null));
		s.user("/order/return/cancel", c -> move(order(c, 13, 1), 2, null));
		s.user("/order/return/confirm", c -> refund(c, order(c, 13, 1), 14, "returnTime"));
		String[][] reminds = { { "pay", "0", "1", "{fromUser}提醒您为{product}付款" }, { "delivery", "1", "0", "{fromUser}提醒您为{product}发货" },
				{ "receiving", "2", "1", "{fromUser}提醒您确认收货：{product}" }, { "comment", "3", "1", "{fromUser}提醒您评论{product}" } };
		for (String[] r : reminds)
			s.user("/order/remind/" + r[0], c -> notify(c, order(c, Integer.parseInt(r[1]), Integer.parseInt(r[2])), r[3]));

		s.user("/consignee/list", c -> {
			JSONArray a = new JSONArray();
			for (JSONObject o : consignees.values())
				if (o.getLongValue("userId") == c.user.id && (!c.has("id") || o.getLongValue("id") == c.lng("id", 0)))
					a.add(o);
			return a;
		});
		s.user("/consignee/add", c -> {
			JSONObject o = new JSONObject();
			o.put("id", c.store.nextId());
			o.put("userId", c.user.id);
			o.put("status", 0);
			consignees.put(o.getLongValue("id"), fill(c, o));
			return o;
		});
		s.user("/consignee/change/info", c -> fill(c, consignee(c, c.lng("consigneeId", -1))));
		s.user("/consignee/remove", c -> {
			consignees.remove(consignee(c, c.lng("consigneeId", -1)).getLongValue("id"));
			return null;
		});
		s.user("/consignee/change/default", c -> {
			JSONObject d = consignee(c, c.lng("consigneeId", -1));
			for (JSONObject o : consignees.values())
				if (o.getLongValue("userId") == c.user.id)
					o.put("status", o == d ? 1 : 0);
			return null;
		});
	}

	/** Marks a received order commented (for the product comment that names productOrderId). */
	public static void commented(Store st, long orderId, long buyerId) {
		JSONObject o = st.orders.get(orderId);
		if (o != null && o.getLongValue("buyerId") == buyerId && o.getIntValue("status") == 3)
			move(o, 4, "evaluateTime");
	}

	/** A product row as the app reads it, on sale, with the seller's pickup address. */
	public static JSONObject seedProduct(Store st, Store.User seller, String name, double price, int inventory, String salesRegion, int deliveryMode) {
		synchronized (st) {
			JSONObject a = new JSONObject(), p = new JSONObject();
			a.put("id", st.nextId());
			a.put("userId", seller.id);
			a.put("consignee", seller.realName);
			a.put("name", seller.realName);
			a.put("mobile", seller.mobile);
			a.put("region", "浙江 杭州");
			a.put("address", "浙江 杭州 文三路1号");
			a.put("zipCode", "310000");
			a.put("status", 0);
			consignees.put(a.getLongValue("id"), a);
			long id = st.nextId();
			p.put("id", id);
			p.put("sellerId", seller.id);
			p.put("name", name);
			p.put("description", name + "，产地直供");
			p.put("detail", "");
			p.put("createTime", now());
			p.put("price", price);
			p.put("unitName", "斤");
			p.put("provenance", "浙江");
			p.put("tags", "");
			p.put("circleIds", "");
			p.put("inventory", inventory);
			p.put("salesRegion", salesRegion);
			p.put("deliveryMode", deliveryMode);
			p.put("consignee", a);
			p.put("status", 0);
			p.put("pictures", new JSONArray());
			p.put("commentCount", 0);
			p.put("recommendCount", 0);
			p.put("transactionCount", 0);
			st.products.put(id, p);
			return p;
		}
	}

	/** The counts the catalog screens read, over the user's orders as buyer or seller. */
	public static JSONObject counts(Store st, long user, boolean seller) {
		JSONObject d = new JSONObject();
		String[] keys = { "waitPayCount", "waitDeliveryCount", "waitReceivingCount", "commentReceivingCount", "historySuccessCount",
				"refundReceivingCount", "returnReceivingCount" };
		int[] status = { 0, 1, 2, 3, 4, 11, 13 };
		for (int i = 0; i < keys.length; i++)
			d.put(keys[i], rows(st, user, seller, status[i]).size());
		return d;
	}

	private static List<JSONObject> rows(Store st, long user, boolean seller, int status) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : st.orders.values())
			if (o.getLongValue(seller ? "sellerId" : "buyerId") == user && o.getIntValue("status") == status)
				l.add(0, o);
		return l;
	}

	private static JSONObject view(Store st, JSONObject o) {
		JSONObject d = new JSONObject(), p = st.products.get(o.getLongValue("productId"));
		d.putAll(o);
		for (String r : new String[] { "seller", "buyer" }) {
			Store.User u = st.users.get(o.getLongValue(r + "Id"));
			d.put(r + "RealName", u.realName);
			d.put(r + "Avatar", u.previewAvatar);
		}
		if (p != null) {
			JSONArray pics = p.getJSONArray("pictures");
			JSONObject q = new JSONObject();
			q.put("id", p.getLongValue("id"));
			q.put("name", p.getString("name"));
			q.put("unitName", p.getString("unitName"));
			q.put("picturePreview", pics == null || pics.isEmpty() ? "" : pics.getJSONObject(0).getString("previewUrl"));
			d.put("product", q);
		}
		return d;
	}

	/** The order named by productOrderId, of the user as buyer (0), seller (1) or either (-1), in the given status (-2 any). */
	private static JSONObject order(Call c, int status, int role) {
		JSONObject o = c.store.orders.get(c.lng("productOrderId", -1));
		boolean buyer = o != null && o.getLongValue("buyerId") == c.user.id, seller = o != null && o.getLongValue("sellerId") == c.user.id;
		if (role == 0 ? !buyer : role == 1 ? !seller : !buyer && !seller)
			throw new Call.Fail(5, "订单不存在！");
		if (status != -2 && o.getIntValue("status") != status)
			throw new Call.Fail(5, "订单状态已改变，请刷新！");
		return o;
	}

	private static Object move(JSONObject o, int status, String time) {
		o.put("status", status);
		if (time != null)
			o.put(time, now());
		return null;
	}

	private static Object refund(Call c, JSONObject o, int status, String time) {
		c.store.users.get(o.getLongValue("buyerId")).balance += o.getDoubleValue("totalAmount");
		restock(c.store, o);
		return move(o, status, time);
	}

	private static void restock(Store st, JSONObject o) {
		JSONObject p = st.products.get(o.getLongValue("productId"));
		if (p != null)
			p.put("inventory", p.getIntValue("inventory") + o.getIntValue("quantity"));
	}

	/** A notice about the order to its other party. */
	private static Object notify(Call c, JSONObject o, String template) {
		JSONObject n = new JSONObject(), params = new JSONObject(), p = c.store.products.get(o.getLongValue("productId"));
		boolean fromSeller = o.getLongValue("sellerId") == c.user.id;
		n.put("id", c.store.nextId());
		n.put("type", 5);
		n.put("objectId", o.getLongValue("id"));
		n.put("userId", c.user.id);
		n.put("userAvatarPreview", c.user.previewAvatar);
		n.put("toUserId", o.getLongValue(fromSeller ? "buyerId" : "sellerId"));
		n.put("read", false);
		params.put("fromUser", c.user.realName);
		params.put("product", p == null ? "" : p.getString("name"));
		params.put("date", now());
		n.put("template", template);
		n.put("params", params);
		c.store.notices.add(0, n);
		return null;
	}

	private static JSONObject product(Call c, long id) {
		JSONObject p = c.store.products.get(id);
		if (p == null || p.getIntValue("status") != 0)
			throw new Call.Fail(5, "该商品已下架！");
		if (p.getLongValue("sellerId") == c.user.id)
			throw new Call.Fail(5, "不能购买自己的商品！");
		return p;
	}

	private static JSONObject consignee(Call c, long id) {
		JSONObject o = consignees.get(id);
		if (o == null || o.getLongValue("userId") != c.user.id)
			throw new Call.Fail(5, "收货地址不存在！");
		return o;
	}

	private static JSONObject fill(Call c, JSONObject o) {
		for (String k : new String[] { "name", "region", "address", "zipCode", "mobile" }) {
			if (c.str(k).trim().isEmpty())
				throw new Call.Fail(5, "地址信息不完整！");
			o.put(k.equals("name") ? "consignee" : k, c.str(k).trim());
		}
		o.put("tel", c.str("tel"));
		return o;
	}

	/** Freight from the product's template: defaultAmount for the first defaultQuantity, exceedAmount per exceedQuantity more. */
	private static double freight(JSONObject p, int count) {
		JSONObject t = p.getJSONObject("freightTemplate");
		if (t == null || p.getIntValue("deliveryMode") == 0)
			return 0;
		int first = Math.max(1, t.getIntValue("defaultQuantity")), step = Math.max(1, t.getIntValue("exceedQuantity"));
		int more = Math.max(0, count - first);
		return t.getDoubleValue("defaultAmount") + (more + step - 1) / step * t.getDoubleValue("exceedAmount");
	}

	private static String route(Store st, JSONObject p, JSONObject to) {
		JSONObject t = p.getJSONObject("freightTemplate"), from = p.getJSONObject("consignee");
		String src = t != null && t.getString("sendAddress") != null ? t.getString("sendAddress") : from == null ? "" : from.getString("region");
		return src + " → " + to.getString("region");
	}

	private static boolean inRegion(String sales, String region) {
		return sales.trim().equals("全国") || (region + " ").startsWith(sales.trim() + " ");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
