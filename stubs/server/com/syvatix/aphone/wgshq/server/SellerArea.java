// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seller certification, seller service (Store.User.sellerStatus: 0 none, 1 ordinary, 2 guarantee,
 * 3 expired) and freight templates. An application waits for the back office: review().
 */
public final class SellerArea {
	static final String[] PERSONAL = {"name", "phone", "idCardCode", "idCardExpirationDate"},
			ENTERPRISE = {"companyName", "businessAddress", "contactName", "phone", "legalName", "legalIdCardCode",
					"legalIdCardExpirationDate", "licenseRegistrationNumber", "licenseLocation"};
	static final double FEE = 500, DEPOSIT = 1000;
	/** Per user: cert (null = none), applyStatus (1/2 open, 3 upgrade, 4/5 12/13 cert refused, 6/8 funds short), renew (-1 none, 0 pending, 1 done, 2 refused), demote. */
	public static final Map<Long, JSONObject> certs = new HashMap<>(), demotes = new HashMap<>();
	public static final Map<Long, Integer> applies = new HashMap<>(), renews = new HashMap<>();
	/** Freight templates, newest first: the detail fields plus userId. */
	public static final List<JSONObject> templates = new ArrayList<>();

	private SellerArea() {
	}

	static void register(StandInServer s) {
		s.user("/product/seller", c -> {
			JSONObject d = SellerArea.home(c.user);
			d.putAll(OrderArea.counts(c.store, c.user.id, true));
			int all = 0, sell = 0;
			for (JSONObject p : c.store.products.values())
				if (p.getLongValue("sellerId") == c.user.id) {
					all++;
					sell += p.getIntValue("status") == 0 ? 1 : 0;
				}
			d.put("productCount", all);
			d.put("productSellCount", sell);
			d.put("productStopSellCount", all - sell);
			return d;
		});
		s.user("/account/seller/cert/info", c -> certs.get(c.user.id));
		s.user("/account/seller/cert/personal/add", c -> addCert(c, 0, PERSONAL, "idCardOnUrl", "idCardBackUrl"));
		s.user("/account/seller/cert/enterprise/add", c -> addCert(c, 1, ENTERPRISE, "idCardOnUrl", "idCardBackUrl", "licenseUrl"));
		s.user("/account/seller/cert/personal/change/info", c -> changeCert(c, 0, PERSONAL, "idCardOnUrl", "idCardBackUrl"));
		s.user("/account/seller/cert/enterprise/change/info", c -> changeCert(c, 1, ENTERPRISE, "idCardOnUrl", "idCardBackUrl", "licenseUrl"));
		s.user("/account/sellerservice/apply", c -> {
			Store.User u = c.user;
			JSONObject cert = certs.get(u.id);
			int type = (int) c.lng("type", 0), st = u.sellerStatus;
			if (cert == null || (type > 2 && cert.getIntValue("status") != 1))
				throw new Call.Fail(5, "请先通过卖家认证！");
			if (type == 1 || type == 2) {
				if (st == 1 || st == 2)
					throw new Call.Fail(5, "您已开通卖家服务！");
				if (apply(u) == 1 || apply(u) == 2)
					throw new Call.Fail(5, "您的申请正在审核中！");
				applies.put(u.id, type);
			} else if (type == 3) {
				if (st != 1 || apply(u) == 3)
					throw new Call.Fail(5, st != 1 ? "只有普通卖家可以升级！" : "您的升级申请正在审核中！");
				applies.put(u.id, 3);
			} else if (type == 4) {
				if (st == 0 || renews.getOrDefault(u.id, -1) == 0)
					throw new Call.Fail(5, st == 0 ? "您还未开通卖家服务！" : "您的续费申请正在审核中！");
				renews.put(u.id, 0);
			} else
				throw new Call.Fail(5, "服务类型错误！");
			return null;
		});
		s.user("/account/seller/apply/cancel", c -> {
			if (apply(c.user) != 1 && apply(c.user) != 2)
				throw new Call.Fail(5, "没有审核中的申请！");
			applies.put(c.user.id, 0);
			return null;
		});
		s.user("/account/seller/apply/again", c -> {
			int a = apply(c.user);
			if (a != 6 && a != 8)
				throw new Call.Fail(5, "没有可重新提交的申请！");
			applies.put(c.user.id, a == 6 ? 1 : 2);
			return null;
		});
		s.user("/account/seller/apply/renewals/check", c -> {
			JSONObject cert = certs.get(c.user.id), d = new JSONObject();
			d.put("certType", cert == null ? -1 : cert.getIntValue("type"));
			d.put("certStatus", cert == null ? -1 : cert.getIntValue("status"));
			d.put("applyStatus", renews.getOrDefault(c.user.id, -1));
			d.put("balance", c.user.balance);
			return d;
		});
		s.user("/account/seller/demote/apply/info", c -> {
			JSONObject d = demotes.get(c.user.id);
			return d != null ? d : new JSONObject(Map.of("id", -1));
		});
		s.user("/account/seller/demote/apply", c -> {
			if (c.user.sellerStatus != 2 || demotes.containsKey(c.user.id))
				throw new Call.Fail(5, c.user.sellerStatus != 2 ? "您不是担保卖家！" : "您已提交降级申请！");
			if (c.str("reason").isBlank())
				throw new Call.Fail(5, "请输入降级原因！");
			JSONObject d = new JSONObject();
			d.put("id", c.store.nextId());
			d.put("reason", c.str("reason"));
			d.put("applyTime", now());
			demotes.put(c.user.id, d);
			return null;
		});
		s.user("/account/seller/demote/apply/cancel", c -> {
			JSONObject d = demotes.get(c.user.id);
			if (d == null || d.getLongValue("id") != c.lng("applyId", -1))
				throw new Call.Fail(5, "降级申请不存在！");
			demotes.remove(c.user.id);
			return null;
		});
		freight(s);
	}

	static int apply(Store.User u) {
		return applies.getOrDefault(u.id, 0);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Object addCert(Call c, int type, String[] fields, String... pictures) {
		Store.User u = c.user;
		JSONObject old = certs.get(u.id);
		int open = (int) c.lng("type", 0);
		if (old != null && old.getIntValue("status") != 2)
			throw new Call.Fail(5, "您已提交过卖家认证！");
		if (open > 0 && (u.sellerStatus == 1 || u.sellerStatus == 2 || apply(u) == 1 || apply(u) == 2))
			throw new Call.Fail(5, "您已开通或申请了卖家服务！");
		JSONObject cert = new JSONObject();
		cert.put("type", type);
		certs.put(u.id, fill(c, cert, fields, pictures, true));
		if (open > 0)
			applies.put(u.id, open);
		return null;
	}

	private static Object changeCert(Call c, int type, String[] fields, String... pictures) {
		JSONObject cert = certs.get(c.user.id);
		if (cert == null || cert.getIntValue("type") != type)
			throw new Call.Fail(5, "认证信息不存在！");
		if (cert.getIntValue("status") == 0 || (cert.getIntValue("status") == 1 && !cert.getBooleanValue("edit")))
			throw new Call.Fail(5, cert.getIntValue("status") == 0 ? "认证审核中，不能修改！" : "本月修改机会已用完！");
		boolean edit = cert.getIntValue("status") != 1 && cert.getBooleanValue("edit");
		fill(c, cert, fields, pictures, false).put("edit", edit);
		// resubmitted after a refusal: the application it refused (4/5, 12/13) waits again
		int a = apply(c.user);
		if (a == 4 + type || a == 12 + type)
			applies.put(c.user.id, a < 12 ? 1 : 2);
		return null;
	}

	/** Checks and stores the fields and pictures; the cert then waits for review. */
	private static JSONObject fill(Call c, JSONObject cert, String[] fields, String[] pictures, boolean all) {
		for (String f : fields)
			if (c.str(f).isBlank())
				throw new Call.Fail(5, "认证信息不完整：" + f);
		for (String p : pictures)
			if (all && !c.files.containsKey(p))
				throw new Call.Fail(5, "请上传证件图片：" + p);
		for (String f : fields)
			cert.put(f, c.str(f).trim());
		for (String p : pictures)
			if (c.files.containsKey(p))
				cert.put(p, c.saveFile(p));
		cert.put("status", 0);
		cert.put("edit", true);
		cert.put("processReason", "");
		cert.put("lastEditTime", now());
		return cert;
	}

	/** The back office: decides the pending cert (refused when reason is given), then charges the balance for what was applied for. */
	public static void review(Store.User u, String reason) {
		JSONObject cert = certs.get(u.id);
		int a = apply(u);
		if (cert != null && cert.getIntValue("status") == 0) {
			cert.put("status", reason == null ? 1 : 2);
			cert.put("processReason", reason == null ? "" : reason);
			if (reason != null) {
				if (a == 1 || a == 2)
					applies.put(u.id, (a == 1 ? 4 : 12) + cert.getIntValue("type"));
				return;
			}
		}
		if (a >= 1 && a <= 3) {
			double need = (a == 3 ? 0 : FEE) + (a == 1 ? 0 : DEPOSIT);
			if (u.balance < need) {
				applies.put(u.id, a == 1 ? 6 : 8);
			} else {
				u.balance -= need;
				u.amountOfGuarantee += a == 1 ? 0 : DEPOSIT;
				if (a < 3)
					u.expiredTime = year(new Date());
				status(u, a == 1 ? 1 : 2);
				applies.put(u.id, 0);
			}
		}
		if (renews.getOrDefault(u.id, -1) == 0) {
			boolean ok = u.balance >= FEE;
			renews.put(u.id, ok ? 1 : 2);
			if (ok) {
				u.balance -= FEE;
				u.expiredTime = year(u.sellerStatus == 3 ? new Date() : parse(u.expiredTime));
				status(u, u.amountOfGuarantee > 0 ? 2 : 1);
			}
		}
		if (demotes.remove(u.id) != null) {
			u.balance += u.amountOfGuarantee;
			u.amountOfGuarantee = 0;
			status(u, 1);
		}
	}

	public static void status(Store.User u, int s) {
		u.sellerStatus = s;
		u.sellerType = new String[] {"未开通", "普通卖家", "担保卖家", "已过期"}[s];
	}

	static String year(Date from) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		cal.add(Calendar.YEAR, 1);
		return new SimpleDateFormat("yyyy年MM月dd日").format(cal.getTime());
	}

	static Date parse(String d) {
		try {
			return new SimpleDateFormat("yyyy年MM月dd日").parse(d);
		} catch (Exception e) {
			return new Date();
		}
	}

	/** sellerExpiredStatus: 1 expired, 2 within 28 days of the end, else 0. */
	static int expiredStatus(Store.User u) {
		long left = parse(u.expiredTime).getTime() - System.currentTimeMillis();
		return u.sellerStatus == 3 || left < 0 ? 1 : left < 28L * 86400000 ? 2 : 0;
	}

	/** The seller-service part of /product/seller: sellerType, applyStatus, sellerCert, expiry. */
	public static JSONObject home(Store.User u) {
		JSONObject d = new JSONObject();
		d.put("sellerType", u.sellerStatus);
		d.put("applyStatus", apply(u));
		d.put("sellerCert", certs.get(u.id));
		d.put("sellerExpiredTime", u.expiredTime);
		d.put("sellerExpiredStatus", u.sellerStatus == 0 ? 0 : expiredStatus(u));
		return d;
	}

	private static void freight(StandInServer s) {
		s.user("/freight/template/list", c -> Paging.slice(mine(c), t -> t.getLongValue("id"), c));
		s.user("/freight/template/ids", c -> Paging.ids(mine(c), t -> t.getLongValue("id"), c));
		s.user("/freight/template/detailinfo", c -> template(c, "freightId"));
		s.user("/freight/template/add", c -> {
			JSONObject t = new JSONObject();
			t.put("id", c.store.nextId());
			t.put("userId", c.user.id);
			t.put("status", mine(c).isEmpty() ? 1 : 0);
			save(c, t);
			templates.add(0, t);
			JSONObject d = new JSONObject();
			d.put("id", t.get("id"));
			return d;
		});
		s.user("/freight/template/change/info", c -> {
			save(c, template(c, "id"));
			return null;
		});
		s.user("/freight/template/change/default", c -> {
			JSONObject t = template(c, "freightId");
			for (JSONObject o : mine(c))
				o.put("status", o == t ? 1 : 0);
			return null;
		});
		s.user("/freight/template/remove", c -> {
			templates.remove(template(c, "freightId"));
			return null;
		});
	}

	static List<JSONObject> mine(Call c) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject t : templates)
			if (t.getLongValue("userId") == c.user.id)
				l.add(t);
		return l;
	}

	static JSONObject template(Call c, String key) {
		for (JSONObject t : mine(c))
			if (t.getLongValue("id") == c.lng(key, -1))
				return t;
		throw new Call.Fail(5, "运费模板不存在！");
	}

	private static void save(Call c, JSONObject t) {
		String name = c.str("name").trim();
		int type = (int) c.lng("type", 0);
		if (name.length() < 2 || name.length() > 8)
			throw new Call.Fail(5, "模板名称须为2-8个字！");
		if (c.lng("sendReceivingId", -1) < 0 || c.lng("returnReceivingId", -1) < 0)
			throw new Call.Fail(5, "请选择发货和退货地址！");
		t.put("name", name);
		t.put("type", type);
		for (String k : new String[] {"sendReceiving", "returnReceiving"}) {
			long id = c.lng(k + "Id", -1);
			JSONObject a = OrderArea.consignees.get(id);
			t.put(k + "Id", id);
			t.put(k.replace("Receiving", "Address"), a == null ? "" : a.getString("region") + " " + a.getString("address"));
		}
		for (String k : new String[] {"defaultQuantity", "exceedQuantity"})
			t.put(k, type == 0 ? c.lng(k, 0) : 0);
		for (String k : new String[] {"defaultAmount", "exceedAmount"})
			t.put(k, type == 0 ? c.dbl(k, 0) : 0);
		t.put("unitName", type == 0 ? c.str("unitName") : "");
		JSONArray areas = type == 0 && c.has("areaFreightList") ? JSONArray.parseArray(c.str("areaFreightList")) : new JSONArray();
		for (Object o : areas)
			if (((JSONObject) o).getJSONArray("areaFreightRegionList").isEmpty())
				throw new Call.Fail(5, "区域运费没有选择地区！");
		t.put("areaFreightList", areas);
	}
}
