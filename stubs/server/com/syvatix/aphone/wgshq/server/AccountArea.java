// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kinkaid.acs.sdk.common.net.AcsService;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Balance and score, sale/buy records, recharges, the transfer account, notices and recommendation statistics. */
public final class AccountArea {
	/** Rows of every user, newest first: recharges {userId, cash, channel, orderId, paid, successTime},
	 * transfers {userId, cash, fee, createTime, done, successTime}, scores {userId, createTime, action, points, originally}. */
	public static final List<JSONObject> recharges = new ArrayList<>(), transfers = new ArrayList<>(), scores = new ArrayList<>();
	/** Transfer accounts by user id (securityPwd kept beside the fields the app reads). */
	public static final Map<Long, JSONObject> bankAccounts = new HashMap<>();
	/**
	 * Per-user progress through the forgot-security-password routes: 1 once the login password
	 * matched, 2 once the SMS code matched. The third route needs exactly 2 and removes the entry,
	 * and calling the first route again sets it back to 1.
	 */
	private static final Map<Long, Integer> forgotStep = new HashMap<>();
	static final String[] BANKS = {"工商银行", "农业银行", "建设银行", "中国银行", "招商银行", "交通银行"};

	private AccountArea() {
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A score change of a user (0 adds, else takes), with its notice (type 6 opens the record). */
	public static JSONObject score(Store st, Store.User u, int action, int points, String why) {
		// The row's id comes from the store's shared counter and is also the notice's objectId.
		// Adding at index 0 keeps scores newest first.
		JSONObject r = row(st, u, "createTime", now(), "action", action, "points", points, "originally", why);
		scores.add(0, r);
		// Action 0 adds and any other value subtracts; validScore has no lower bound here, so a
		// deduction larger than it leaves a negative score.
		u.validScore += action == 0 ? points : -points;
		JSONObject p = new JSONObject();
		p.put("points", points);
		p.put("content", why);
		// The user is both sender and receiver; {points} and {content} in the template name keys
		// of p.
		notice(st, u.id, 6, r.getLongValue("id"), u, (action == 0 ? "您获得了{points}积分：" : "您被扣除了{points}积分：") + "{content}", p);
		return r;
	}

	/** A notice to a user, newest first (the rows /notice/list pages). */
	public static JSONObject notice(Store st, long toUserId, int type, long objectId, Store.User from, String template, JSONObject params) {
		// Notice ids come from the same counter as rows, so they are unique across the store. read
		// stays false until a /notice page request marks it.
		JSONObject n = new JSONObject();
		n.put("id", st.nextId());
		n.put("type", type);
		n.put("objectId", objectId);
		n.put("userId", from.id);
		n.put("userAvatarPreview", from.previewAvatar);
		n.put("template", template);
		n.put("params", params);
		n.put("toUserId", toUserId);
		n.put("read", false);
		st.notices.add(0, n);
		return n;
	}

	/**
	 * kv alternates String key and value, e.g. ("cash", 5.0, "paid", false). An odd count throws
	 * ArrayIndexOutOfBoundsException, and a key named id or userId would overwrite the ones put
	 * first.
	 */
	private static JSONObject row(Store st, Store.User u, Object... kv) {
		JSONObject r = new JSONObject();
		r.put("id", st.nextId());
		r.put("userId", u.id);
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	/**
	 * Keeps source order, so newest-first lists stay newest first. A non-null flag also requires
	 * that boolean field to be true, with an absent field counting as false; this is how pending
	 * recharges and unfinished transfers stay out of their lists.
	 */
	private static List<JSONObject> mine(Call c, List<JSONObject> rows, String field, String flag) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) {
			if (r.getLongValue(field) == c.user.id && (flag == null || r.getBooleanValue(flag))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The user's orders as sale or buy records, newest first. */
	private static List<JSONObject> orders(Call c, String side) {
		// Each match goes in at index 0, so the result reverses the iteration order of
		// store.orders; id and orderId both carry the order's id.
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : c.store.orders.values()) {
			if (o.getLongValue(side) == c.user.id) {
				JSONObject r = new JSONObject();
				r.put("id", o.getLongValue("id"));
				r.put("orderId", o.getLongValue("id"));
				r.put("productId", o.getLongValue("productId"));
				r.put("name", ofProduct(c, o, "name"));
				r.put("description", ofProduct(c, o, "description"));
				r.put("amount", o.get("amount"));
				r.put("pictureInfo", ofProduct(c, o, "pictureInfo"));
				out.add(0, r);
			}
		}
		return out;
	}

	/** A field of the order's product (pictureInfo: its first picture), as OrderArea shows it; "" once the product is gone. */
	private static String ofProduct(Call c, JSONObject o, String field) {
		// A product that still exists but lacks the field gives null rather than "" for fields
		// other than pictureInfo.
		JSONObject p = c.store.products.get(o.getLongValue("productId"));
		JSONArray pics = p == null ? null : p.getJSONArray("pictures");
		if (field.equals("pictureInfo")) {
			return pics == null || pics.isEmpty() ? "" : pics.getJSONObject(0).getString("previewUrl");
		}
		return p == null ? "" : p.getString(field);
	}

	/**
	 * rows is applied afresh on every request, so both routes see current data; both key their
	 * paging by the row id.
	 */
	private static void paged(StandInServer s, String path, Function<Call, List<JSONObject>> rows) {
		s.user(path + "/list", c -> list(Paging.slice(rows.apply(c), r -> r.getLongValue("id"), c)));
		s.user(path + "/ids", c -> list(Paging.ids(rows.apply(c), r -> r.getLongValue("id"), c)));
	}

	private static JSONArray list(List<?> rows) {
		return new JSONArray(new ArrayList<Object>(rows));
	}

	private static JSONObject balance(Store.User u) {
		JSONObject d = new JSONObject();
		d.put("balance", u.balance);
		d.put("validScore", u.validScore);
		return d;
	}

	/**
	 * Without transferAccountId, any request reaches the user's one account. With it, the value
	 * must equal the account id: account 42 with transferAccountId 41 fails with code 5.
	 */
	private static JSONObject bank(Call c) {
		JSONObject b = bankAccounts.get(c.user.id);
		if (b == null || (c.has("transferAccountId") && c.lng("transferAccountId", 0) != b.getLongValue("id"))) {
			throw new Call.Fail(5, "转账账户不存在！");
		}
		return b;
	}

	/**
	 * Apply refuses a second pending transfer, so at most one row is not done; since transfers are
	 * newest first, this is the first such row found.
	 */
	private static JSONObject pending(Call c) {
		for (JSONObject t : mine(c, transfers, "userId", null)) {
			if (!t.getBooleanValue("done")) {
				return t;
			}
		}
		return null;
	}

	private static void need(boolean ok, String message) {
		if (!ok) {
			throw new Call.Fail(5, message);
		}
	}

	/**
	 * Only keys sent in the request are written, and a sent key must be non-empty except
	 * subbranch, which may be blank. Keys not sent keep their stored value, or stay unset when
	 * opening.
	 */
	private static void setBank(Call c, JSONObject b) {
		for (String k : new String[] {"bankAccount", "bankName", "idCard", "realName", "provName", "cityName", "subbranch"}) {
			if (c.has(k)) {
				need(!c.str(k).isEmpty() || k.equals("subbranch"), "银行信息不完整！");
				b.put(k, c.str(k));
			}
		}
	}

	/** Credits a recharge the payment side has paid, once; answers {status 1 paid / 0 pending, balance}. */
	private static JSONObject check(Call c, String key, boolean paid) {
		// Order ids embed a unique row id, so at most one row matches. The paid flag stops a
		// second check from crediting again: a paid recharge of 100 raises the balance by 100 on
		// the first check only.
		JSONObject r = null;
		for (JSONObject x : mine(c, recharges, "userId", null)) {
			r = x.getString("orderId").equals(c.str(key)) ? x : r;
		}
		need(r != null, "充值订单不存在！");
		if (paid && !r.getBooleanValue("paid")) {
			r.put("paid", true);
			r.put("successTime", now());
			c.user.balance += r.getDoubleValue("cash");
		}
		JSONObject d = balance(c.user);
		d.put("status", r.getBooleanValue("paid") ? 1 : 0);
		return d;
	}

	private static JSONObject order(Call c, String channel) {
		// A missing amount reads as 0 and fails; both bounds are inclusive.
		double amount = c.dbl("amount", 0);
		need(amount >= 1 && amount <= 100000, "充值金额须在1到100000元之间！");
		JSONObject r = row(c.store, c.user, "cash", amount, "channel", channel, "paid", false, "successTime", "");
		// Channel prefix plus the row id padded to eight digits: channel UP and id 57 give
		// UP00000057, and longer ids just add digits.
		r.put("orderId", String.format("%s%08d", channel, r.getLongValue("id")));
		recharges.add(0, r);
		return r;
	}

	static void register(StandInServer s) {
		s.user("/account/basicinfo", c -> balance(c.user));
		paged(s, "/account/sale", c -> orders(c, "sellerId"));
		paged(s, "/account/buy", c -> orders(c, "buyerId"));
		paged(s, "/account/recharge", c -> mine(c, recharges, "userId", "paid"));
		paged(s, "/account/withdrawals", c -> mine(c, transfers, "userId", "done"));
		paged(s, "/account/score", c -> mine(c, scores, "userId", null));
		s.user("/account/score", c -> {
			for (JSONObject r : mine(c, scores, "userId", null)) {
				// scoreId defaults to -1, which matches no row, so a request without it fails.
				if (r.getLongValue("id") == c.lng("scoreId", -1)) {
					return r;
				}
			}
			throw new Call.Fail(5, "积分记录不存在！");
		});
		// When a test has set paid, the stub UnionPay plug-in records the merchantOrderId it
		// receives, and the check route then looks that id up.
		s.user("/account/recharge/unionpay", c -> {
			JSONObject r = order(c, "UP");
			JSONObject d = new JSONObject();
			d.put("merchantId", "898000000000001");
			d.put("merchantOrderId", r.getString("orderId"));
			d.put("merchantOrderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			d.put("sign", Integer.toHexString(r.getString("orderId").hashCode()));
			return d;
		});
		s.user("/account/recharge/yijifupay", c -> {
			JSONObject r = order(c, "YJ");
			// Registers the amount with two decimals (12.5 becomes "12.50") and the mobile under
			// the same u-prefixed id the reply names, so the in-memory payment service can answer
			// for this order.
			AcsService.orders.put(r.getString("orderId"), String.format("%.2f", r.getDoubleValue("cash")));
			AcsService.mobiles.put("u" + c.user.id, c.user.mobile);
			JSONObject d = new JSONObject();
			d.put("partnerId", "20140000000001");
			d.put("orderId", r.getString("orderId"));
			d.put("accessId", "access" + c.user.id);
			d.put("yijifuUserId", "u" + c.user.id);
			return d;
		});
		// An order counts as paid only once the stub payment side has recorded its id; until then
		// status stays 0 and the balance is unchanged.
		s.user("/account/recharge/check/unionpay", c -> check(c, "merchantOrderId", PluginHelper.paidOrders.contains(c.str("merchantOrderId"))));
		s.user("/account/recharge/check/yijifupay", c -> check(c, "orderId", AcsService.paidOrders.contains(c.str("orderId"))));

		s.user("/account/transfer/bankname/list", c -> new JSONArray(new ArrayList<Object>(List.of((Object[]) BANKS))));
		s.user("/account/transfer/info", c -> {
			JSONArray a = new JSONArray();
			JSONObject b = bankAccounts.get(c.user.id);
			if (b != null) {
				// Removing from the clone leaves securityPwd on the stored account; a user with no
				// account gets an empty array.
				JSONObject o = (JSONObject) b.clone();
				o.remove("securityPwd");
				a.add(o);
			}
			return a;
		});
		s.user("/account/transfer/open", c -> {
			need(c.user.password.equals(c.str("password")), "登录密码错误！");
			need(!bankAccounts.containsKey(c.user.id), "您已开通转账功能！");
			need(!c.str("securityPwd").isEmpty() && c.str("securityPwd").equals(c.str("confirmPwd")), "两次输入的安全密码不一致！");
			JSONObject b = new JSONObject();
			// One account per user; this id from the shared counter is what transferAccountId is
			// later checked against.
			b.put("id", c.store.nextId());
			setBank(c, b);
			b.put("securityPwd", c.str("securityPwd"));
			bankAccounts.put(c.user.id, b);
			return null;
		});
		s.user("/account/transfer/change/bank", c -> {
			setBank(c, bank(c));
			return null;
		});
		s.user("/account/transfer/change/securitypwd", c -> {
			JSONObject b = bank(c);
			need(b.getString("securityPwd").equals(c.str("oldSecurityPwd")), "原安全密码错误！");
			need(!c.str("securityPwd").isEmpty() && c.str("securityPwd").equals(c.str("confirmPwd")), "两次输入的安全密码不一致！");
			b.put("securityPwd", c.str("securityPwd"));
			return null;
		});
		// apply: holds amount + fee (1%, at least 2, at most 50) until the transfer is done or cancelled
		s.user("/account/transfer/apply", c -> {
			JSONObject b = bank(c);
			need(pending(c) == null, "您已经有一笔转账申请正在办理中！");
			need(b.getString("securityPwd").equals(c.str("securityPwd")), "安全密码错误！");
			// The fee is the rounded amount divided by 100, clamped to 2..50: 1000 gives 10, 100
			// gives 2, 8000 gives 50, and 250.6 gives 2.51.
			double cash = c.dbl("amount", 0), fee = Math.min(50, Math.max(2, Math.round(cash) / 100.0));
			need(cash > 0, "转账金额必须大于0！");
			// The balance must cover amount plus fee: with a balance of 102, an amount of 100 (fee
			// 2) passes and leaves 0.
			need(cash + fee <= c.user.balance, "余额不足！");
			c.user.balance -= cash + fee;
			transfers.add(0, row(c.store, c.user, "cash", cash, "fee", fee, "createTime", now(), "done", false, "successTime", ""));
			return null;
		});
		s.user("/account/transfer/apply/info", c -> {
			JSONObject t = pending(c);
			// no application: data is no object
			return t == null ? new JSONArray() : t;
		});
		s.user("/account/transfer/apply/cancel", c -> {
			JSONObject t = pending(c);
			need(t != null, "没有正在办理的转账申请！");
			transfers.remove(t);
			c.user.balance += t.getDoubleValue("cash") + t.getDoubleValue("fee");
			return null;
		});
		s.user("/account/transfer/forgot/securitypwd/first", c -> {
			need(c.user.password.equals(c.str("pwd")), "登录密码错误！");
			// Called for its check that a transfer account exists, and that it matches
			// transferAccountId if one is sent.
			bank(c);
			c.store.newCode(c.user.mobile);
			forgotStep.put(c.user.id, 1);
			return null;
		});
		s.user("/account/transfer/forgot/securitypwd/second", c -> {
			need(forgotStep.getOrDefault(c.user.id, 0) >= 1, "请先验证登录密码！");
			// A missing code gives null from the map, which never equals the sent string. Removing
			// the code after a match keeps it from passing twice.
			need(c.str("code").equals(c.store.codes.get(c.user.mobile)), "验证码错误！");
			c.store.codes.remove(c.user.mobile);
			forgotStep.put(c.user.id, 2);
			return null;
		});
		s.user("/account/transfer/forgot/securitypwd/third", c -> {
			need(forgotStep.getOrDefault(c.user.id, 0) == 2, "请先验证手机验证码！");
			JSONObject b = bank(c);
			need(!c.str("securityPwd").isEmpty() && c.str("securityPwd").equals(c.str("confirmPwd")), "两次输入的安全密码不一致！");
			b.put("securityPwd", c.str("securityPwd"));
			forgotStep.remove(c.user.id);
			return null;
		});

		paged(s, "/notice", c -> {
			List<JSONObject> rows = mine(c, c.store.notices, "toUserId", null);
			// Every notice of the user is marked read, not only the page returned, and this
			// happens on both the list and ids routes.
			rows.forEach(n -> n.put("read", true));
			return rows;
		});
		s.user("/notice/remove", c -> {
			// Ids are compared as text against each notice's id, and only the caller's notices can
			// be removed; "5, 6" would not match 6 because of the space.
			List<String> ids = List.of(c.str("noticeIds").split(","));
			c.store.notices.removeIf(n -> n.getLongValue("toUserId") == c.user.id && ids.contains(n.getString("id")));
			return null;
		});
		s.user("/notice/clear", c -> {
			c.store.notices.removeIf(n -> n.getLongValue("toUserId") == c.user.id);
			return null;
		});

		s.user("/recommend/statistic", c -> {
			JSONObject d = new JSONObject();
			// stat takes the count key, then pairs of sum key and row field. Each row from
			// recommend has every field named here set on each order it counts, so no sum meets a
			// missing field.
			stat(d, recommend(c, true), "recommendProductCount", "recommendDealCount", "dealCount", "recommendDealAmount", "dealAmount", "recommendPointsCount", "pointsCount");
			stat(d, recommend(c, false), "beRecommendedProductCount", "beRecommendedCount", "beCount", "beRecommendedDealCount", "beDealCount", "beRecommendedDealAmount", "beDealAmount");
			return d;
		});
		paged(s, "/recommend/statistic/active", c -> recommend(c, true));
		paged(s, "/recommend/statistic/passive", c -> recommend(c, false));
	}

	/** keys: the count of rows, then pairs (sum to put, row field to sum) */
	private static void stat(JSONObject d, List<JSONObject> rows, String... keys) {
		// Sums use BigDecimal, so amounts add exactly: two rows with dealCount 3 and 1 put
		// recommendDealCount 4.
		d.put(keys[0], rows.size());
		for (int i = 1; i < keys.length; i += 2) {
			java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
			for (JSONObject r : rows) {
				sum = sum.add(r.getBigDecimal(keys[i + 1]));
			}
			d.put(keys[i], sum);
		}
	}

	/** Per product, from the orders made through a recommendation (recommenderId, points): the user's own
	 * recommendations (active) or the user's products others recommended (passive). */
	private static List<JSONObject> recommend(Call c, boolean active) {
		Map<Long, JSONObject> by = new HashMap<>();
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : c.store.orders.values()) {
			long who = o.getLongValue("recommenderId");
			// Orders without a recommender (0 or absent) are skipped. Active mode matches the
			// recommender to the caller, passive mode the seller.
			if (who == 0 || (active ? who : o.getLongValue("sellerId")) != c.user.id) {
				continue;
			}
			JSONObject r = by.get(o.getLongValue("productId"));
			if (r == null) {
				r = new JSONObject();
				r.put("id", o.getLongValue("productId"));
				r.put("productName", ofProduct(c, o, "name"));
				r.put("picturePreview", ofProduct(c, o, "pictureInfo"));
				r.put("recommenders", new JSONArray());
				r.put("pointsCount", 0);
				by.put(r.getLongValue("id"), r);
				out.add(0, r);
			}
			String n = active ? "dealCount" : "beDealCount", a = active ? "dealAmount" : "beDealAmount";
			r.put(n, r.getIntValue(n) + 1);
			// The first order sets the amount and later ones add to it. Two orders for one product
			// by recommender 3, with amounts 10 and 5 and points 1 and 2, give dealCount 2,
			// dealAmount 15, pointsCount 3 and beCount 1.
			r.put(a, r.getBigDecimal(a) == null ? o.getBigDecimal("amount") : r.getBigDecimal(a).add(o.getBigDecimal("amount")));
			r.put("pointsCount", r.getIntValue("pointsCount") + o.getIntValue("points"));
			if (!r.getJSONArray("recommenders").contains(who)) {
				r.getJSONArray("recommenders").add(who);
			}
			// beCount counts the product's distinct recommenders, since each id joins the list
			// once.
			r.put("beCount", r.getJSONArray("recommenders").size());
		}
		return out;
	}
}
