// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The seller's own products (/product/list … /product/change/*), self-ads, JZB services (/jzb/product/*) and their staff (/personnel/*). */
public final class MyProductArea {
	/** Staff rows by id: the detail fields, photoUrl and userId. */
	public static final Map<Long, JSONObject> staff = new LinkedHashMap<>();
	/** Self-ad applications: productId, userId, day, amount, createTime. */
	public static final List<JSONObject> ads = new ArrayList<>();
	public static final double AD_PRICE = 5;
	static final String[] UNITS = { "斤", "公斤", "件", "个", "箱", "份" }, CATEGORIES = { "保洁", "保姆", "月嫂", "护工" };
	static final String[][] LEVELS = { { "初级", "一星" }, { "中级", "二星" }, { "高级", "三星" } };
	static final String[] STAFF = { "realName", "birthday", "ethnic", "experience", "nativeplace", "address", "culture", "health", "specialty",
			"professionLevel", "staffLevel", "hobby" };

	private MyProductArea() {
	}

	static void register(StandInServer s) {
		s.user("/product/list", c -> new JSONArray(new ArrayList<Object>(Paging.slice(mine(c, false), x -> x.getLongValue("id"), c))));
		s.user("/product/ids", c -> Paging.ids(mine(c, false), x -> x.getLongValue("id"), c));
		s.user("/product/detailinfo", c -> detail(c, own(c, "productId")));
		s.open("/product/unit/list", c -> {
			JSONArray a = new JSONArray();
			for (String u : UNITS)
				a.add(new JSONObject().fluentPut("name", u));
			return a;
		});
		s.user("/product/add", c -> {
			Map<String, String> p = new HashMap<>(c.params);
			p.remove("circleIds");
			JSONObject r = ProductArea.add(c.server, c.user, p, c.files);
			delivery(c, r);
			publish(c, r);
			return new JSONObject().fluentPut("id", r.get("id"));
		});
		s.user("/product/change/info", c -> {
			JSONObject r = own(c, "productId");
			for (String k : new String[] { "name", "description", "detail", "tags", "salesRegion", "unitName", "provenance" })
				r.put(k, c.str(k));
			r.put("price", c.dbl("price", 0));
			r.put("inventory", (int) c.lng("count", 0));
			r.put("deliveryMode", (int) c.lng("deliveryMode", 1));
			delivery(c, r);
			List<String> gone = List.of(c.str("pictureInfoIds").split(","));
			r.getJSONArray("pictures").removeIf(x -> gone.contains(((JSONObject) x).getString("id")));
			for (int i = 1; i <= 3; i++)
				if (c.files.containsKey("image" + i)) {
					String url = c.saveFile("image" + i);
					r.getJSONArray("pictures").add(new JSONObject().fluentPut("id", c.store.nextId()).fluentPut("url", url).fluentPut("previewUrl", url));
				}
			publish(c, r);
			return null;
		});
		for (String pre : new String[] { "", "/jzb" }) {
			s.user(pre + "/product/remove", c -> {
				c.store.products.remove(own(c, "productId").getLong("id"));
				return null;
			});
			s.user(pre + "/product/change/status/stop", c -> status(own(c, "productId"), 1));
			s.user(pre + "/product/change/status/sale", c -> status(own(c, "productId"), 0));
		}
		s.user("/product/change/time", c -> {
			JSONObject r = own(c, "productId");
			if (r.getIntValue("status") != 0)
				throw new Call.Fail(5, "停售的商品不能置顶！");
			c.store.products.remove(r.getLong("id"));
			c.store.products.put(r.getLong("id"), r.fluentPut("createTime", ProductArea.now()));
			return null;
		});
		s.user("/account/selfad/check", c -> {
			JSONObject r = own(c, "productId");
			if (r.getIntValue("status") != 0)
				return new JSONObject().fluentPut("status", 2).fluentPut("tips", "停售的商品不能推荐！");
			for (JSONObject a : ads)
				if (a.getLongValue("productId") == r.getLongValue("id"))
					return new JSONObject().fluentPut("status", 1).fluentPut("tips", "该商品已申请推荐，正在审核中");
			return new JSONObject().fluentPut("status", 0).fluentPut("adUnitPrice", AD_PRICE);
		});
		s.user("/account/selfad/apply", c -> {
			JSONObject r = own(c, "productId");
			int day = (int) c.lng("day", 0);
			if (day < 1)
				throw new Call.Fail(5, "推荐天数不能少于1天！");
			if (c.user.balance < day * AD_PRICE)
				throw new Call.Fail(5, "您的余额不足！");
			c.user.balance -= day * AD_PRICE;
			ads.add(new JSONObject().fluentPut("productId", r.get("id")).fluentPut("userId", c.user.id).fluentPut("day", day)
					.fluentPut("amount", day * AD_PRICE).fluentPut("createTime", ProductArea.now()));
			return null;
		});
		jzb(s);
		staff(s);
	}

	private static void jzb(StandInServer s) {
		s.open("/jzb/product/category/list", c -> {
			JSONArray a = new JSONArray();
			for (int i = 0; i < CATEGORIES.length; i++)
				a.add(new JSONObject().fluentPut("id", i + 1).fluentPut("name", CATEGORIES[i]));
			return a;
		});
		s.user("/jzb/product/list", c -> new JSONArray(new ArrayList<Object>(Paging.slice(mine(c, true), x -> x.getLongValue("id"), c))));
		s.user("/jzb/product/ids", c -> Paging.ids(mine(c, true), x -> x.getLongValue("id"), c));
		s.user("/jzb/product/detailinfo", c -> detail(c, own(c, "productId")));
		s.user("/jzb/product/add", c -> {
			JSONObject r = new JSONObject().fluentPut("id", c.store.nextId()).fluentPut("sellerId", c.user.id).fluentPut("appKey", c.str("appKey"))
					.fluentPut("jzb", true).fluentPut("status", 0).fluentPut("createTime", ProductArea.now()).fluentPut("pictures", new JSONArray())
					.fluentPut("provenance", "").fluentPut("tags", "").fluentPut("inventory", 0);
			for (String k : new String[] { "transactionCount", "recommendCount", "commentCount" })
				r.put(k, 0);
			service(c, r);
			c.store.products.put(r.getLong("id"), r);
			publish(c, r);
			return new JSONObject().fluentPut("id", r.get("id"));
		});
		s.user("/jzb/product/change/info", c -> {
			JSONObject r = own(c, "id");
			service(c, r);
			publish(c, r);
			return null;
		});
	}

	private static void staff(StandInServer s) {
		s.open("/personnel/level", c -> {
			JSONArray a = new JSONArray();
			for (String[] l : LEVELS)
				a.add(new JSONObject().fluentPut("professionLevel", l[0]).fluentPut("staffLevel", l[1]));
			return a;
		});
		s.user("/personnel/list", c -> new JSONArray(new ArrayList<Object>(Paging.slice(team(c), x -> x.getLongValue("id"), c))));
		s.user("/personnel/ids", c -> Paging.ids(team(c), x -> x.getLongValue("id"), c));
		s.user("/personnel/add", c -> {
			String url = c.saveFile("photo");
			if (url == null)
				throw new Call.Fail(5, "请上传服务人员照片！");
			JSONObject m = person(c, new JSONObject().fluentPut("id", c.store.nextId()).fluentPut("userId", c.user.id)).fluentPut("photoUrl", url);
			staff.put(m.getLong("id"), m);
			return new JSONObject().fluentPut("id", m.get("id")).fluentPut("photoUrl", m.get("photoUrl"));
		});
		s.user("/personnel/change/info", c -> {
			JSONObject m = person(c, member(c, c.lng("id", -1)));
			String url = c.saveFile("photo");
			if (url != null)
				m.put("photoUrl", url);
			return new JSONObject().fluentPut("photoUrl", m.get("photoUrl"));
		});
		s.user("/personnel/remove", c -> {
			JSONObject m = member(c, c.lng("personnelId", -1));
			for (JSONObject p : c.store.products.values())
				if (p.getLongValue("sellerId") == c.user.id && p.containsKey("personnels"))
					p.getJSONArray("personnels").removeIf(x -> ((JSONObject) x).getLongValue("id") == m.getLongValue("id"));
			staff.remove(m.getLong("id"));
			return null;
		});
		StandInServer.Handler products = s.route("/personnel/detailinfo");
		s.user("/personnel/detailinfo", c -> staff.containsKey(c.lng("personnelId", 0)) ? staff.get(c.lng("personnelId", 0)) : products.handle(c));
	}

	/** The user's products (JZB services or not) in the status asked, newest first. */
	private static List<JSONObject> mine(Call c, boolean jzb) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : c.store.products.values())
			if (p.getLongValue("sellerId") == c.user.id && p.getBooleanValue("jzb") == jzb && p.getIntValue("status") == c.lng("status", 0))
				l.add(0, p);
		return l;
	}

	private static JSONObject own(Call c, String key) {
		JSONObject p = c.store.products.get(c.lng(key, -1));
		if (p == null || p.getLongValue("sellerId") != c.user.id)
			throw new Call.Fail(5, "该商品不存在");
		return p;
	}

	private static Object status(JSONObject p, int status) {
		p.put("status", status);
		return null;
	}

	private static JSONObject detail(Call c, JSONObject p) {
		JSONObject out = (JSONObject) p.clone(); // one reference a reply: fastjson would write a $ref
		out.remove("freightTemplate");
		return new JSONObject().fluentPut("product", out).fluentPut("circles", circles(c, p.getString("circleIds")))
				.fluentPut("freightTemplate", p.get("freightTemplate"));
	}

	/** The user's own circles named in ids ("1,2"). */
	private static JSONArray circles(Call c, String ids) {
		JSONArray a = new JSONArray();
		for (String id : (ids == null ? "" : ids).split(",")) {
			JSONObject o = id.isBlank() ? null : c.store.circles.get(Long.parseLong(id.trim()));
			if (!id.isBlank() && (o == null || o.getLongValue("userId") != c.user.id))
				throw new Call.Fail(5, "请选择您的圈子！");
			if (o != null)
				a.add(new JSONObject().fluentPut("id", o.get("id")).fluentPut("name", o.get("name")));
		}
		return a;
	}

	/** Posts the product to the circles of circleIds it was not yet published to. */
	private static void publish(Call c, JSONObject p) {
		List<JSONObject> to = new ArrayList<>();
		String had = "," + p.getString("circleIds") + ",";
		for (Object o : circles(c, c.str("circleIds")))
			if (!had.contains("," + ((JSONObject) o).getString("id") + ","))
				to.add(c.store.circles.get(((JSONObject) o).getLong("id")));
		if (c.has("circleIds"))
			p.put("circleIds", c.str("circleIds"));
		if (!to.isEmpty())
			DynamicArea.post(c.store, c.user, p.getString("description"), p, to.toArray(new JSONObject[0]));
	}

	/** The pickup address (modes 0, 2) and the freight template (modes 1, 2), both the user's own. */
	private static void delivery(Call c, JSONObject p) {
		int mode = p.getIntValue("deliveryMode");
		p.remove("consignee");
		p.remove("freightTemplate");
		if (mode != 1) {
			JSONObject a = OrderArea.consignees.get(c.lng("consigneeId", -1));
			if (a == null || a.getLongValue("userId") != c.user.id)
				throw new Call.Fail(5, "请选择取货地址！");
			p.put("consignee", ((JSONObject) a.clone()).fluentPut("name", a.get("consignee")));
		}
		if (mode != 0)
			p.put("freightTemplate", SellerArea.template(c, "freightId"));
	}

	/** A JZB service's fields from what Product_Info_JZB sends. */
	private static void service(Call c, JSONObject r) {
		JSONArray cats = new JSONArray(), people = new JSONArray();
		for (String id : c.str("categoryIds").split(","))
			if (!id.isBlank())
				cats.add(new JSONObject().fluentPut("id", Long.parseLong(id.trim())).fluentPut("name", CATEGORIES[Integer.parseInt(id.trim()) - 1]));
		for (String id : c.str("personnelIds").split(","))
			if (!id.isBlank())
				people.add(((JSONObject) member(c, Long.parseLong(id.trim()))).clone());
		if (cats.isEmpty() || people.isEmpty() || c.str("name").isBlank())
			throw new Call.Fail(5, "服务信息不完整！");
		for (String k : new String[] { "name", "description", "detail", "salesRegion", "unitName" })
			r.put(k, c.str(k));
		r.put("price", (int) c.lng("price", 0));
		r.put("categorys", cats);
		r.put("personnels", people);
	}

	private static List<JSONObject> team(Call c) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : staff.values())
			if (m.getLongValue("userId") == c.user.id)
				l.add(0, m);
		return l;
	}

	private static JSONObject member(Call c, long id) {
		JSONObject m = staff.get(id);
		if (m == null || m.getLongValue("userId") != c.user.id)
			throw new Call.Fail(5, "服务人员不存在！");
		return m;
	}

	private static JSONObject person(Call c, JSONObject m) {
		for (String k : STAFF)
			m.put(k, c.str(k));
		m.put("sex", Boolean.parseBoolean(c.str("sex")));
		m.put("height", (int) c.lng("height", 0));
		m.put("bodyWeight", (int) c.lng("bodyWeight", 0));
		return m;
	}
}
