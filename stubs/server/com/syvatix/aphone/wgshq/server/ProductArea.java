// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Products as buyers see them: feeds, detail, comments, favourites, reports, bought products, announcements. */
public final class ProductArea {
	/** Newest first. Comments: id, productId, creatorId, content, createTime; collects: id, userId, productId, dynamicId. */
	public static final List<JSONObject> comments = new ArrayList<>(), collects = new ArrayList<>(), reports = new ArrayList<>(),
			announcements = new ArrayList<>();

	private ProductArea() {
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Stores a product as /product/add does from its fields (p) and pictures image1..3; answers the row. */
	public static JSONObject add(StandInServer s, Store.User seller, Map<String, String> p, Map<String, byte[]> files) {
		JSONObject r = new JSONObject();
		r.put("id", s.store.nextId());
		r.put("sellerId", seller.id);
		r.put("appKey", p.getOrDefault("appKey", ""));
		for (String k : new String[] { "name", "description", "detail", "tags", "salesRegion", "unitName", "provenance", "circleIds" })
			r.put(k, p.getOrDefault(k, ""));
		r.put("price", Double.parseDouble(p.get("price")));
		r.put("inventory", Integer.parseInt(p.get("count")));
		r.put("deliveryMode", Integer.parseInt(p.getOrDefault("deliveryMode", "1")));
		if (p.containsKey("consigneeId"))
			r.put("consigneeId", Long.parseLong(p.get("consigneeId")));
		if (p.containsKey("freightId"))
			r.put("freightId", Long.parseLong(p.get("freightId")));
		r.put("status", 0);
		r.put("createTime", now());
		r.put("recommendCount", 0);
		JSONArray pics = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			byte[] f = files.get("image" + i);
			if (f != null) {
				String url = s.fileUrl(s.store.saveFile(f));
				pics.add(new JSONObject().fluentPut("id", s.store.nextId()).fluentPut("url", url).fluentPut("previewUrl", url));
			}
		}
		r.put("pictures", pics);
		synchronized (s.store) {
			s.store.products.put(r.getLong("id"), r);
		}
		return r;
	}

	/** An announcement on the home poster, its picture served back by URL. */
	public static JSONObject announce(StandInServer s, String title, String contentUrl, byte[] picture) {
		String url = s.fileUrl(s.store.saveFile(picture));
		JSONObject a = new JSONObject().fluentPut("id", s.store.nextId()).fluentPut("title", title).fluentPut("contentUrl", contentUrl)
				.fluentPut("imgUrlAndroid", url).fluentPut("imgUrlAndroid1", url);
		synchronized (s.store) {
			announcements.add(0, a);
		}
		return a;
	}

	static void register(StandInServer s) {
		s.open("/search/mall/newest", c -> feed(c, p -> true));
		s.open("/search/seller/newest", c -> feed(c, p -> p.getLongValue("sellerId") == c.lng("sellerId", 0)
				&& (c.str("fromAppKey").isEmpty() || c.str("fromAppKey").equals(p.getString("appKey")))));
		s.open("/account/announcement/list", c -> new JSONArray(new ArrayList<>(announcements)));
		s.open("/product/info", c -> {
			JSONObject p = product(c);
			Store.User u = c.store.users.get(p.getLong("sellerId"));
			JSONObject d = new JSONObject();
			JSONObject out = (JSONObject) p.clone();
			out.put("commentCount", count(comments, x -> x.getLongValue("productId") == p.getLongValue("id")));
			out.put("transactionCount", count(c.store.orders.values(), o -> done(o) && productOf(o) == p.getLongValue("id")));
			d.put("product", out);
			d.put("defaultGroups", p.getString("circleIds").isEmpty());
			d.put("sellerId", u.id);
			d.put("sellerPreviewAvatar", u.previewAvatar);
			d.put("sellerRealName", u.realName);
			d.put("appType", u.type);
			d.put("appKey", p.getString("appKey"));
			return d;
		});
		s.open("/product/comment/list", c -> {
			JSONArray a = new JSONArray();
			for (JSONObject m : Paging.slice(commentsOf(c), x -> x.getLongValue("id"), c))
				a.add(c.store.withCreator(m, "creatorId"));
			return a;
		});
		s.open("/product/comment/ids", c -> Paging.ids(commentsOf(c), x -> x.getLongValue("id"), c));
		s.user("/product/comment/add", c -> {
			JSONObject p = product(c);
			String content = c.str("content");
			if (c.has("replyUserId")) {
				Store.User to = c.store.users.get(c.lng("replyUserId", 0));
				content = "回复@" + (to == null ? "" : to.realName) + ":" + content;
			}
			JSONObject o = c.has("productOrderId") ? c.store.orders.get(c.lng("productOrderId", 0)) : null;
			if (o != null && o.getLongValue("buyerId") == c.user.id && o.getIntValue("status") == 3) {
				o.put("status", 4);
				o.put("evaluateTime", now());
			}
			JSONObject m = new JSONObject().fluentPut("id", c.store.nextId()).fluentPut("productId", p.getLong("id"))
					.fluentPut("creatorId", c.user.id).fluentPut("content", content).fluentPut("createTime", now());
			comments.add(0, m);
			return m;
		});
		s.user("/product/comment/remove", c -> {
			JSONObject m = find(comments, x -> x.getLongValue("id") == c.lng("commentId", 0) && x.getLongValue("creatorId") == c.user.id);
			if (m == null)
				throw new Call.Fail(5, "评论不存在");
			comments.remove(m);
			return null;
		});
		s.user("/product/collect/add", c -> {
			long id = product(c).getLongValue("id");
			if (find(collects, x -> x.getLongValue("userId") == c.user.id && x.getLongValue("productId") == id) != null)
				throw new Call.Fail(5, "您已经收藏过该商品");
			collects.add(0, new JSONObject().fluentPut("id", c.store.nextId()).fluentPut("userId", c.user.id).fluentPut("productId", id)
					.fluentPut("dynamicId", c.lng("dynamicId", -1)));
			return null;
		});
		s.user("/product/collect/remove", c -> {
			for (String id : c.str("collectIds").split(","))
				collects.removeIf(x -> x.getLongValue("userId") == c.user.id && x.getString("id").equals(id.trim()));
			return null;
		});
		s.user("/product/collect/list", c -> rows(c, collectsOf(c)));
		s.user("/product/collect/ids", c -> Paging.ids(collectsOf(c), x -> x.getLongValue("id"), c));
		s.user("/product/buy/list", c -> rows(c, bought(c)));
		s.user("/product/buy/ids", c -> Paging.ids(bought(c), x -> x.getLongValue("id"), c));
		s.user("/report/product/add", c -> {
			reports.add(new JSONObject().fluentPut("productId", product(c).getLong("id")).fluentPut("userId", c.user.id)
					.fluentPut("category", c.str("category")).fluentPut("reason", c.str("reason")));
			return null;
		});
		// checks that the product can be bought; Order_Confirm then places the order (/order/confirm)
		s.user("/order/add", c -> {
			JSONObject p = product(c);
			if (p.getIntValue("status") != 0)
				throw new Call.Fail(5, "该商品已停售");
			if (p.getLongValue("sellerId") == c.user.id)
				throw new Call.Fail(5, "不能购买自己的商品");
			if (!p.getBooleanValue("jzb") && p.getIntValue("inventory") < 1) // a JZB service has no stock
				throw new Call.Fail(5, "该商品库存不足");
			return null;
		});
		s.user("/product/buyer", c -> {
			JSONObject d = new JSONObject();
			String[] keys = { "waitPayCount", "waitDeliveryCount", "waitReceivingCount", "commentReceivingCount", "historySuccessCount",
					"refundReceivingCount", "returnReceivingCount" };
			int[] status = { 0, 1, 2, 3, 4, 11, 13 };
			for (int i = 0; i < keys.length; i++) {
				int st = status[i];
				d.put(keys[i], count(c.store.orders.values(), o -> o.getLongValue("buyerId") == c.user.id && o.getIntValue("status") == st));
			}
			d.put("buyerProductCount", bought(c).size());
			d.put("collectProductCount", collectsOf(c).size());
			return d;
		});
	}

	private static JSONObject product(Call c) {
		JSONObject p = c.store.products.get(c.lng("productId", 0));
		if (p == null)
			throw new Call.Fail(5, "该商品不存在");
		return p;
	}

	/** On-sale products, newest first, page by page (page × pageSize rows skipped). */
	private static JSONArray feed(Call c, Predicate<JSONObject> which) {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject p : c.store.products.values())
			if (p.getIntValue("status") == 0 && which.test(p))
				all.add(0, p);
		int size = (int) c.lng("pageSize", 10), from = (int) Math.min(all.size(), c.lng("page", 0) * size);
		JSONArray a = new JSONArray();
		for (JSONObject p : all.subList(from, Math.min(all.size(), from + size))) {
			Store.User u = c.store.users.get(p.getLong("sellerId"));
			JSONObject row = new JSONObject().fluentPut("productId", p.get("id")).fluentPut("sellerId", u.id)
					.fluentPut("sellerRealName", u.realName).fluentPut("sellerPreviewAvatar", u.previewAvatar);
			for (String k : new String[] { "createTime", "name", "price", "provenance", "unitName", "pictures" })
				row.put(k, p.get(k));
			a.add(row);
		}
		return a;
	}

	private static List<JSONObject> commentsOf(Call c) {
		return filter(comments, x -> x.getLongValue("productId") == c.lng("productId", 0));
	}

	private static List<JSONObject> collectsOf(Call c) {
		return filter(collects, x -> x.getLongValue("userId") == c.user.id && c.store.products.containsKey(x.getLong("productId")));
	}

	/** The buyer's received orders (status 3 waiting for a comment, 4 done), newest first. */
	private static List<JSONObject> bought(Call c) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : c.store.orders.values())
			if (o.getLongValue("buyerId") == c.user.id && done(o) && c.store.products.containsKey(productOf(o)))
				l.add(0, new JSONObject().fluentPut("id", o.get("id")).fluentPut("productId", productOf(o))
						.fluentPut("dynamicId", o.getLongValue("dynamicId")));
		return l;
	}

	/** Rows of collects or bought orders: their id, productId and dynamicId with the product's name, provenance, price, picture. */
	private static JSONArray rows(Call c, List<JSONObject> l) {
		JSONArray a = new JSONArray();
		for (JSONObject x : Paging.slice(l, y -> y.getLongValue("id"), c)) {
			JSONObject p = c.store.products.get(x.getLong("productId"));
			JSONArray pics = p.getJSONArray("pictures");
			a.add(((JSONObject) x.clone()).fluentPut("name", p.get("name")).fluentPut("provenance", p.get("provenance")).fluentPut("price", p.get("price"))
					.fluentPut("picturePreview", pics.isEmpty() ? "" : pics.getJSONObject(0).getString("previewUrl")));
		}
		return a;
	}

	private static boolean done(JSONObject o) {
		return o.getIntValue("status") == 3 || o.getIntValue("status") == 4;
	}

	private static long productOf(JSONObject o) {
		return o.getLongValue("productId");
	}

	private static List<JSONObject> filter(Iterable<JSONObject> l, Predicate<JSONObject> f) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : l)
			if (f.test(x))
				out.add(x);
		return out;
	}

	private static JSONObject find(Iterable<JSONObject> l, Predicate<JSONObject> f) {
		List<JSONObject> m = filter(l, f);
		return m.isEmpty() ? null : m.get(0);
	}

	private static int count(Iterable<JSONObject> l, Predicate<JSONObject> f) {
		return filter(l, f).size();
	}
}
