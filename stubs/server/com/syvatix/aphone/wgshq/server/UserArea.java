// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONObject;

/** Sign-up, sign-in, codes, passwords and profiles (dao/user/User.java, PhoneBook.java). */
final class UserArea {
	private UserArea() {
	}

	static void register(StandInServer s) {
		s.open("/u/check/exist", c -> {
			if (c.store.byMobile(c.str("mobile")) != null) {
				throw new Call.Fail(2, "该手机号码已注册！");
			}
			return null;
		});
		s.open("/u/get/code", c -> {
			if (c.str("mobile").isEmpty()) {
				throw new Call.Fail(5, "手机号码不能为空！");
			}
			c.store.newCode(c.str("mobile"));
			return null;
		});
		s.open("/u/check/code", c -> {
			checkCode(c);
			return null;
		});
		s.open("/u/add", c -> {
			Store st = c.store;
			if (st.byMobile(c.str("mobile")) != null) {
				throw new Call.Fail(2, "该手机号码已注册！");
			}
			checkCode(c);
			Store.User u = new Store.User();
			u.id = st.nextId();
			u.mobile = c.str("mobile");
			u.password = c.str("password");
			u.appKey = c.str("appKey");
			u.realName = c.str("realName");
			u.sex = Boolean.parseBoolean(c.str("sex"));
			u.location = c.str("location");
			String avatar = c.saveFile("avatr");
			u.avatar = u.previewAvatar = avatar == null ? "" : avatar;
			st.users.put(u.id, u);
			st.codes.remove(u.mobile);
			return signedIn(st, u);
		});
		s.open("/u/login", c -> {
			Store.User u = c.store.byMobile(c.str("mobile"));
			if (u == null || !u.password.equals(c.str("password"))) {
				throw new Call.Fail(5, "手机号码或密码错误！");
			}
			return signedIn(c.store, u);
		});
		s.open("/u/change/password", c -> {
			Store.User u = c.store.byMobile(c.str("mobile"));
			if (u == null) {
				throw new Call.Fail(5, "该手机号码未注册！");
			}
			checkCode(c);
			if (c.str("password").isEmpty()) {
				throw new Call.Fail(5, "密码不能为空！");
			}
			u.password = c.str("password");
			c.store.codes.remove(u.mobile);
			return null;
		});
		s.user("/u/change/userinfo", c -> {
			Store.User u = c.user;
			u.realName = c.has("realName") ? c.str("realName") : u.realName;
			u.sex = c.has("sex") ? Boolean.parseBoolean(c.str("sex")) : u.sex;
			u.location = c.has("location") ? c.str("location") : u.location;
			u.signature = c.has("signature") ? c.str("signature") : u.signature;
			u.birthday = c.has("birthday") ? c.str("birthday") : u.birthday;
			u.school = c.has("school") ? c.str("school") : u.school;
			String avatar = c.saveFile("avatr");
			if (avatar != null) {
				u.avatar = u.previewAvatar = avatar;
			}
			return u.info();
		});
		s.user("/u/get/basicinfo", c -> known(c, c.lng("userId", -1)).info());
		s.user("/u/get/detailinfo", c -> {
			JSONObject d = new JSONObject();
			d.put("peopleUser", known(c, c.lng("peopleId", -1)).info());
			// the person's products on sale, recommendation posts and received orders of their products; relations from the circles area
			long id = c.lng("peopleId", -1);
			JSONObject stat = new JSONObject();
			stat.put("productCount", c.store.products.values().stream().filter(p -> p.getLongValue("sellerId") == id && p.getIntValue("status") == 0).count());
			stat.put("recommendCount", DynamicArea.posts.stream().filter(p -> p.getLongValue("creatorId") == id && p.getIntValue("type") == 3).count());
			stat.put("transactionCount", c.store.orders.values().stream().filter(o -> o.getLongValue("sellerId") == id
					&& (o.getIntValue("status") == 3 || o.getIntValue("status") == 4)).count());
			d.put("userStatistics", stat);
			CircleArea.relationsOf(c, c.lng("peopleId", -1), d);
			return d;
		});
		s.user("/u/syncphonebook/check", c -> {
			JSONObject d = new JSONObject();
			d.put("sync", c.user.phoneBook != null);
			return d;
		});
		s.user("/u/syncphonebook/add", c -> {
			c.user.phoneBook = c.str("phoneBook");
			return null;
		});
	}

	private static void checkCode(Call c) {
		String code = c.store.codes.get(c.str("mobile"));
		if (code == null) {
			throw new Call.Fail(5, "请先获取验证码！");
		}
		if (!code.equals(c.str("code"))) {
			throw new Call.Fail(5, "验证码错误！");
		}
	}

	private static JSONObject signedIn(Store st, Store.User u) {
		JSONObject d = u.info();
		d.put("token", st.signIn(u));
		return d;
	}

	private static Store.User known(Call c, long id) {
		Store.User u = c.store.users.get(id);
		if (u == null) {
			throw new Call.Fail(5, "用户不存在！");
		}
		return u;
	}
}
