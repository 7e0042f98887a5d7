// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Posts (moods, products, recommendations), their comments, reports and the product search
 * (dao/dynamic/*). A post is seen by its creator and by the members of the circles it went to.
 */
public final class DynamicArea {
	/** Posts newest first: id, type, appKey, creatorId, content, createTime, pictures, productId, circleIds. */
	public static final List<JSONObject> posts = new ArrayList<>();
	/** Comments newest first: id, dynamicId, creatorID, content, createTime, replyCommentId, replyUserId, productOrderId. */
	public static final List<JSONObject> comments = new ArrayList<>();
	/** Reports: dynamicId or userId, category, reason, reporterId. */
	public static final List<JSONObject> reports = new ArrayList<>();
	/** Whether "browse" (逛一逛) is open. */
	public static boolean shoppingOpen = true;

	private DynamicArea() {
	}

	static void register(StandInServer s) {
		s.user("/dynamic/mine/list", c -> rows(c, Paging.slice(mine(c), p -> p.getLongValue("id"), c)));
		s.user("/dynamic/mine/ids", c -> Paging.ids(mine(c), p -> p.getLongValue("id"), c));
		s.user("/dynamic/other/list", c -> rows(c, Paging.slice(other(c), p -> p.getLongValue("id"), c)));
		s.user("/dynamic/other/ids", c -> Paging.ids(other(c), p -> p.getLongValue("id"), c));
		s.user("/dynamic/shopping/check", c -> {
			if (!shoppingOpen)
				throw new Call.Fail(5, "逛一逛尚未开通");
			return null;
		});
		s.user("/dynamic/shopping/list", c -> rows(c, Paging.slice(productPosts(c), p -> p.getLongValue("id"), c)));
		s.user("/dynamic/shopping/ids", c -> Paging.ids(productPosts(c), p -> p.getLongValue("id"), c));
		s.user("/dynamic/mood/add", c -> {
			if (c.str("content").trim().isEmpty())
				throw new Call.Fail(5, "发布的内容不能为空！");
			JSONObject p = post(c, 1, circles(c));
			p.put("content", c.str("content"));
			JSONArray pics = new JSONArray();
			for (int i = 1; i <= 3; i++) {
				String url = c.saveFile("image" + i);
				if (url != null)
					pics.add(picture(url));
			}
			p.put("pictures", pics);
			posts.add(0, p);
			return p;
		});
		s.user("/dynamic/recommend/add", c -> {
			JSONArray circleIds = circles(c);
			JSONObject from = c.has("dynamicId") ? visible(c, c.lng("dynamicId", 0)) : null;
			long productId = c.lng("productId", -1) != -1 ? c.lng("productId", -1) : from == null ? -1 : from.getLongValue("productId");
			JSONObject product = c.store.products.get(productId);
			if (product == null && (from == null || from.getIntValue("type") != 1))
				throw new Call.Fail(5, "商品不存在！");
			JSONObject p = post(c, product == null ? 1 : product.getLongValue("sellerId") == c.user.id ? 2 : 3, circleIds);
			p.put("content", c.str("content"));
			if (product == null) {
				p.put("pictures", from.getJSONArray("pictures"));
			} else {
				p.put("productId", productId);
				product.put("recommendCount", product.getIntValue("recommendCount") + 1);
			}
			posts.add(0, p);
			return p;
		});
		s.user("/dynamic/detailinfo", c -> row(c, visible(c, c.lng("dynamicId", 0))));
		s.user("/dynamic/remove", c -> {
			JSONObject p = visible(c, c.lng("dynamicId", 0));
			if (p.getLongValue("creatorId") != c.user.id)
				throw new Call.Fail(5, "只能删除自己发布的商讯！");
			posts.remove(p);
			comments.removeIf(m -> m.getLongValue("dynamicId") == p.getLongValue("id"));
			return null;
		});
		s.user("/dynamic/comment/list", c -> {
			JSONArray a = new JSONArray();
			for (JSONObject m : Paging.slice(comments(c), m -> m.getLongValue("id"), c))
				a.add(c.store.withCreator(m, "creatorID"));
			return a;
		});
		s.user("/dynamic/comment/ids", c -> Paging.ids(comments(c), m -> m.getLongValue("id"), c));
		s.user("/dynamic/comment/add", c -> {
			JSONObject p = visible(c, c.lng("dynamicId", 0));
			if (c.str("content").trim().isEmpty())
				throw new Call.Fail(5, "评论内容不能为空!");
			JSONObject m = new JSONObject();
			m.put("id", c.store.nextId());
			m.put("dynamicId", p.getLongValue("id"));
			m.put("creatorID", c.user.id);
			m.put("content", c.str("content"));
			m.put("createTime", now());
			m.put("replyCommentId", c.lng("replyCommentId", -1));
			m.put("replyUserId", c.lng("replyUserId", -1));
			m.put("productOrderId", c.lng("productOrderId", -1));
			comments.add(0, m);
			return m;
		});
		s.user("/dynamic/comment/remove", c -> {
			JSONObject m = find(comments, c.lng("commentId", 0), "评论不存在！");
			if (m.getLongValue("creatorID") != c.user.id)
				throw new Call.Fail(5, "只能删除自己的评论！");
			comments.remove(m);
			return null;
		});
		s.user("/report/dynamic/add", c -> report(c, "dynamicId", visible(c, c.lng("dynamicId", 0)).getLongValue("id")));
		s.user("/report/user/add", c -> {
			if (!c.store.users.containsKey(c.lng("userId", 0)))
				throw new Call.Fail(5, "用户不存在！");
			return report(c, "userId", c.lng("userId", 0));
		});
		s.user("/personnel/detailinfo", c -> {
			for (JSONObject pr : c.store.products.values())
				for (Object o : pr.getJSONArray("personnels") == null ? new JSONArray() : pr.getJSONArray("personnels"))
					if (((JSONObject) o).getLongValue("id") == c.lng("personnelId", 0))
						return o;
			throw new Call.Fail(5, "服务人员不存在！");
		});
		s.user("/search/shopping/list", c -> {
			JSONObject d = new JSONObject();
			String[] keys = { "newest", "heatSell", "heatRecommend", "heatComment" };
			for (int i = 0; i < 4; i++)
				d.put(keys[i], page(c, sorted(shopping(c, (int) c.lng("status", 0)), i)));
			return d;
		});
		String[] catalogs = { "newest", "heat/sell", "heat/recommend", "heat/comment" };
		for (int i = 0; i < 4; i++) {
			int order = i;
			s.user("/search/shopping/" + catalogs[i], c -> page(c, sorted(shopping(c, (int) c.lng("status", 0)), order)));
		}
		for (String from : new String[] { "shopping", "mall" }) {
			s.user("/search/" + from + "/heat/tags", c -> {
				List<String> tags = new ArrayList<>();
				for (JSONObject pr : sorted(from.equals("mall") ? mall(c) : shopping(c, -1), 1))
					for (String t : tags(pr))
						if (!tags.contains(t))
							tags.add(t);
				int size = (int) c.lng("pageSize", 50), at = (int) c.lng("page", 0) * size;
				return new JSONArray(new ArrayList<Object>(tags.subList(Math.min(at, tags.size()), Math.min(at + size, tags.size()))));
			});
			s.user("/search/" + from + "/key", c -> page(c, sorted(filter(from.equals("mall") ? mall(c) : shopping(c, -1),
					pr -> pr.getString("name").contains(c.str("key")) || pr.getString("description").contains(c.str("key"))
							|| tags(pr).contains(c.str("key"))), 0)));
			s.user("/search/" + from + "/tag", c -> page(c, sorted(filter(from.equals("mall") ? mall(c) : shopping(c, -1),
					pr -> tags(pr).contains(c.str("tag"))), 0)));
		}
	}

	/** A circle of the owner with these members (rows of Store.circles: id, name, memberCount, userId, memberIds). */
	public static JSONObject circle(Store st, Store.User owner, String name, Store.User... members) {
		JSONObject o = new JSONObject();
		JSONArray ids = new JSONArray();
		for (Store.User m : members)
			ids.add(m.id);
		o.put("id", st.nextId());
		o.put("name", name);
		o.put("memberCount", ids.size());
		o.put("userId", owner.id);
		o.put("memberIds", ids);
		st.circles.put(o.getLongValue("id"), o);
		return o;
	}

	/** A product on sale of the seller (rows of Store.products, fields as the product screens send and read). */
	public static JSONObject product(Store st, Store.User seller, String name, double price, String tags) {
		JSONObject o = new JSONObject();
		o.put("id", st.nextId());
		o.put("sellerId", seller.id);
		o.put("name", name);
		o.put("price", price);
		o.put("tags", tags);
		o.put("status", 0);
		o.put("description", name + "，好货");
		o.put("detail", "");
		o.put("unitName", "件");
		o.put("count", 10);
		o.put("inventory", 10);
		o.put("salesRegion", "全国");
		o.put("provenance", "本地");
		o.put("createTime", now());
		o.put("pictures", new JSONArray());
		for (String k : new String[] { "transactionCount", "recommendCount", "commentCount" })
			o.put(k, 0);
		st.products.put(o.getLongValue("id"), o);
		return o;
	}

	/** A post made earlier to these circles of the user: a mood, else their product (2) or one they recommend (3). */
	public static JSONObject post(Store st, Store.User u, String content, JSONObject product, JSONObject... circles) {
		JSONObject p = new JSONObject();
		JSONArray ids = new JSONArray();
		for (JSONObject o : circles)
			ids.add(o.getLongValue("id"));
		p.put("id", st.nextId());
		p.put("type", product == null ? 1 : product.getLongValue("sellerId") == u.id ? 2 : 3);
		p.put("productId", product == null ? -1 : product.getLongValue("id"));
		p.put("appKey", u.appKey);
		p.put("creatorId", u.id);
		p.put("createTime", now());
		p.put("circleIds", ids);
		p.put("content", content);
		p.put("pictures", new JSONArray());
		posts.add(0, p);
		return p;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject picture(String url) {
		JSONObject o = new JSONObject();
		o.put("url", url);
		o.put("previewUrl", url);
		return o;
	}

	private static JSONObject post(Call c, int type, JSONArray circleIds) {
		JSONObject p = new JSONObject();
		p.put("id", c.store.nextId());
		p.put("type", type);
		p.put("appKey", c.str("appKey"));
		p.put("creatorId", c.user.id);
		p.put("createTime", now());
		p.put("circleIds", circleIds);
		return p;
	}

	/** The circles named in circleIds, which must be the user's own. */
	private static JSONArray circles(Call c) {
		JSONArray a = new JSONArray();
		for (String id : c.str("circleIds").split(",")) {
			JSONObject o = id.isBlank() ? null : c.store.circles.get(Long.parseLong(id.trim()));
			if (o == null || o.getLongValue("userId") != c.user.id)
				throw new Call.Fail(5, "请选择您的圈子！");
			a.add(o.getLongValue("id"));
		}
		return a;
	}

	private static boolean member(Call c, long circleId, long userId) {
		JSONObject o = c.store.circles.get(circleId);
		return o != null && (o.getLongValue("userId") == userId || o.getJSONArray("memberIds").contains(userId));
	}

	private static boolean sees(Call c, JSONObject p) {
		if (p.getLongValue("creatorId") == c.user.id)
			return true;
		for (Object id : p.getJSONArray("circleIds"))
			if (member(c, ((Number) id).longValue(), c.user.id))
				return true;
		return false;
	}

	private static JSONObject visible(Call c, long id) {
		JSONObject p = find(posts, id, "该商讯已删除！");
		if (!sees(c, p))
			throw new Call.Fail(5, "您无权查看该商讯！");
		return p;
	}

	private static JSONObject find(List<JSONObject> rows, long id, String missing) {
		for (JSONObject o : rows)
			if (o.getLongValue("id") == id)
				return o;
		throw new Call.Fail(5, missing);
	}

	private static <T> List<T> filter(List<T> rows, Predicate<T> keep) {
		List<T> out = new ArrayList<>();
		for (T t : rows)
			if (keep.test(t))
				out.add(t);
		return out;
	}

	/** The feed: posts the user sees; with circleId, those of that circle's members or sent to it. */
	private static List<JSONObject> mine(Call c) {
		long circle = c.lng("circleId", -1);
		return filter(posts, p -> sees(c, p) && (circle == -1 || member(c, circle, p.getLongValue("creatorId"))
				|| p.getJSONArray("circleIds").contains(circle)));
	}

	private static List<JSONObject> other(Call c) {
		return filter(posts, p -> sees(c, p) && p.getLongValue("creatorId") == c.lng("userId", 0));
	}

	private static List<JSONObject> productPosts(Call c) {
		return filter(posts, p -> sees(c, p) && p.getIntValue("type") != 1);
	}

	private static List<JSONObject> comments(Call c) {
		long id = visible(c, c.lng("dynamicId", 0)).getLongValue("id");
		return filter(comments, m -> m.getLongValue("dynamicId") == id);
	}

	private static JSONObject report(Call c, String key, long id) {
		if (c.str("category").isEmpty())
			throw new Call.Fail(5, "请选择举报类型");
		JSONObject r = new JSONObject();
		r.put(key, id);
		r.put("category", c.str("category"));
		r.put("reason", c.str("reason"));
		r.put("reporterId", c.user.id);
		reports.add(r);
		return null;
	}

	private static JSONArray rows(Call c, List<JSONObject> list) {
		JSONArray a = new JSONArray();
		for (JSONObject p : list)
			a.add(row(c, p));
		return a;
	}

	/** A post as the feed and detail screens read it. */
	private static JSONObject row(Call c, JSONObject p) {
		JSONObject o = (JSONObject) p.clone();
		Store.User u = c.store.users.get(p.getLongValue("creatorId"));
		o.put("appkey", p.get("appKey")); // Dynamic_JZB_Info reads it so
		o.put("creatorId", u == null ? -1 : u.id);
		o.put("creatorRealName", u == null ? "" : u.realName);
		o.put("creatorPreviewAvatar", u == null ? "" : u.previewAvatar);
		o.put("commentCount", filter(comments, m -> m.getLongValue("dynamicId") == p.getLongValue("id")).size());
		JSONObject pr = c.store.products.get(p.getLongValue("productId"));
		if (pr != null) {
			Store.User seller = c.store.users.get(pr.getLongValue("sellerId"));
			// a copy per row (a shared one would go out as a $ref); the feed reads the stock as count
			o.put("product", JSONObject.parseObject(pr.toJSONString()).fluentPut("count", pr.get("inventory")));
			o.put("sellerId", pr.getLongValue("sellerId"));
			o.put("sellerRealName", seller == null ? "" : seller.realName);
			o.put("pdCommentCount", pr.getIntValue("commentCount"));
		} else if (p.getIntValue("type") == 3) {
			o.put("pdCommentCount", 0);
		}
		return o;
	}

	/** Products on sale: all of them (mall). */
	private static List<JSONObject> mall(Call c) {
		return filter(new ArrayList<>(c.store.products.values()), pr -> pr.getIntValue("status") == 0);
	}

	/** Products on sale of my circles' people (status 0), recommended into my circles (1), or both (-1). */
	private static List<JSONObject> shopping(Call c, int status) {
		return filter(mall(c), pr -> {
			long seller = pr.getLongValue("sellerId");
			boolean friend = false, recommended = false;
			for (JSONObject o : c.store.circles.values())
				friend |= o.getLongValue("userId") == c.user.id && o.getJSONArray("memberIds").contains(seller);
			for (JSONObject p : productPosts(c))
				recommended |= p.getIntValue("type") == 3 && p.getLongValue("productId") == pr.getLongValue("id");
			return status == 0 ? friend : status == 1 ? recommended : friend || recommended;
		});
	}

	private static List<String> tags(JSONObject pr) {
		List<String> out = new ArrayList<>();
		for (String t : pr.getString("tags") == null ? new String[0] : pr.getString("tags").split("[,，\\s]+"))
			if (!t.isEmpty())
				out.add(t);
		return out;
	}

	/** Sorted newest first (0), by sales (1), recommends (2) or comments (3). */
	private static List<JSONObject> sorted(List<JSONObject> rows, int order) {
		String[] keys = { "createTime", "transactionCount", "recommendCount", "commentCount" };
		Comparator<JSONObject> by = order == 0 ? Comparator.comparing((JSONObject pr) -> pr.getString("createTime"))
				.thenComparing(pr -> pr.getLongValue("id")) : Comparator.comparing(pr -> pr.getIntValue(keys[order]));
		rows.sort(by.reversed());
		return rows;
	}

	/** One page (page, pageSize) of products as search items. */
	private static JSONArray page(Call c, List<JSONObject> rows) {
		int size = (int) c.lng("pageSize", 20), at = (int) c.lng("page", 0) * size;
		JSONArray a = new JSONArray();
		for (JSONObject pr : rows.subList(Math.min(at, rows.size()), Math.min(at + size, rows.size()))) {
			JSONObject o = new JSONObject();
			o.put("productId", pr.getLongValue("id"));
			JSONArray pics = pr.getJSONArray("pictures");
			if (pics != null && !pics.isEmpty())
				o.put("pictures", pics.get(0));
			for (String k : new String[] { "name", "price", "unitName", "createTime", "recommendCount", "transactionCount", "commentCount" })
				o.put(k, pr.get(k));
			a.add(o);
		}
		return a;
	}
}
