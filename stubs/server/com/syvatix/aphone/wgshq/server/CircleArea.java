// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Circles (Store.circles rows: id, name, memberCount, userId = owner, memberIds), friend relations, invitations that the
 * other user answers, the blacklist (dao/circle/*).
 */
public final class CircleArea {
	/** Rows newest first. invites: id, fromUserId, toUserId (0 = not registered), mobile, name,
	 * circleIds, description, status (0 open, 1 consented, 2 ignored, 3 refused, 4 cleared). */
	public static final List<JSONObject> invites = new ArrayList<>(), relations = new ArrayList<>(),
			blacklist = new ArrayList<>();

	private CircleArea() {
	}

	static void register(StandInServer s) {
		s.user("/circle/list", c -> {
			JSONArray a = new JSONArray();
			for (JSONObject r : c.store.circles.values()) {
				if (r.getLongValue("userId") == c.user.id) {
					a.add(row("id", r.get("id"), "name", r.get("name"), "memberCount", r.get("memberCount")));
				}
			}
			return a;
		});
		s.user("/circle/add", c -> {
			String name = c.str("circleName").trim();
			if (name.isEmpty()) {
				throw new Call.Fail(5, "圈子名称不能为空!");
			}
			long id = c.store.nextId();
			c.store.circles.put(id, row("id", id, "name", name, "userId", c.user.id, "memberIds", new JSONArray(), "memberCount", 0));
			return row("id", id);
		});
		s.user("/circle/change/name", c -> {
			String name = c.str("circleName").trim();
			if (name.isEmpty()) {
				throw new Call.Fail(5, "圈子名称不能为空!");
			}
			mine(c, c.lng("circleId", -1)).put("name", name);
			return null;
		});
		s.user("/circle/remove", c -> {
			c.store.circles.remove(mine(c, c.lng("circleId", -1)).getLongValue("id"));
			return null;
		});
		s.user("/circle/member/list", c -> {
			List<JSONObject> rows = members(c, mine(c, c.lng("circleId", -1)));
			JSONArray a = new JSONArray();
			a.addAll(Paging.slice(rows, r -> r.getLongValue("id"), c));
			return a;
		});
		s.user("/circle/member/ids", c -> Paging.ids(members(c, mine(c, c.lng("circleId", -1))), r -> r.getLongValue("id"), c));
		s.user("/circle/member/relations", c -> {
			long people = c.lng("peopleId", -1);
			JSONArray a = new JSONArray();
			for (JSONObject r : c.store.circles.values()) {
				if (r.getLongValue("userId") == c.user.id) {
					a.add(row("id", r.get("id"), "name", r.get("name"), "isExist", r.getJSONArray("memberIds").contains(people)));
				}
			}
			return a;
		});
		s.user("/circle/member/change/relation", c -> {
			long target = c.lng("targetUserId", -1);
			if (!isFriend(c.user.id, target)) {
				throw new Call.Fail(5, "对方还不是您的好友！");
			}
			List<Long> ids = ids(c.str("circleIds"));
			for (JSONObject r : c.store.circles.values()) {
				if (r.getLongValue("userId") == c.user.id) {
					JSONArray m = r.getJSONArray("memberIds");
					m.remove((Object) target);
					if (ids.contains(r.getLongValue("id"))) {
						m.add(target);
					}
					r.put("memberCount", m.size());
				}
			}
			return null;
		});
		s.user("/circle/friend/relations/list", c -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject r : relations) {
				Store.User f = c.store.users.get(r.getLongValue("friendUserId"));
				if (r.getLongValue("userId") == c.user.id && f != null) {
					rows.add(row("id", r.get("id"), "friendUserId", f.id, "friendRealName", f.realName, "previewAvatar", f.previewAvatar));
				}
			}
			int page = (int) c.lng("page", 0), size = (int) c.lng("pageSize", 10);
			JSONArray a = new JSONArray();
			a.addAll(rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size)));
			return row("friendsRelations", a, "totalPage", (rows.size() + size - 1) / size);
		});
		s.user("/circle/friend/baby", c -> {
			List<String> m = new ArrayList<>();
			for (JSONObject i : invites) {
				if (i.getLongValue("fromUserId") == c.user.id && pending(i)) {
					m.add(i.getString("mobile"));
				}
			}
			for (JSONObject r : relations) {
				if (r.getLongValue("userId") == c.user.id) {
					m.add(c.store.users.get(r.getLongValue("friendUserId")).mobile);
				}
			}
			return b64(String.join(",", m));
		});
		s.user("/circle/friend/check", c -> c.store.byMobile(clean(c.str("mobile"))) != null);
		s.user("/circle/friend/register", c -> {
			JSONArray a = new JSONArray();
			for (Store.User u : c.store.users.values()) {
				if (u.id != c.user.id && !isFriend(c.user.id, u.id)) {
					a.add(row("userId", u.id, "realName", u.realName, "previewAvatar", u.previewAvatar, "mobile", b64(u.mobile)));
				}
			}
			return a;
		});
		s.user("/circle/friend/phonebook", c -> {
			JSONArray a = new JSONArray();
			for (String m : new String(Base64.getMimeDecoder().decode(c.str("phoneBook")), UTF_8).split(",")) {
				Store.User u = c.store.byMobile(clean(m));
				if (u != null) {
					a.add(row("mobile", b64(u.mobile)));
				}
			}
			return a;
		});
		s.user("/circle/friend/invite", c -> {
			String[] mobiles = c.str("mobiles").split(","), names = c.str("names").split("♀");
			for (int i = 0; i < mobiles.length; i++) {
				Store.User u = c.store.byMobile(clean(mobiles[i]));
				invite(c, u, clean(mobiles[i]), i < names.length ? names[i] : "");
			}
			return null;
		});
		s.user("/circle/friend/user/invite", c -> {
			for (long id : ids(c.str("inviteUserIds"))) {
				Store.User u = c.store.users.get(id);
				if (u == null) {
					throw new Call.Fail(5, "用户不存在！");
				}
				invite(c, u, u.mobile, u.realName);
			}
			return null;
		});
		s.user("/circle/friend/invite/repeat", c -> {
			JSONObject i = invite(c, c.lng("inviteId", -1), "fromUserId");
			if (!pending(i) || i.getLongValue("toUserId") == 0) {
				throw new Call.Fail(5, "该邀请不能重发！");
			}
			notice(c, i);
			return null;
		});
		s.user("/circle/friend/invite/info", c -> {
			JSONObject i = invite(c, c.lng("inviteId", -1), "toUserId");
			Store.User f = c.store.users.get(i.getLongValue("fromUserId"));
			return row("status", i.get("status"), "userId", f.id, "previewAvatar", f.previewAvatar, "realName", f.realName,
					"description", i.get("description"));
		});
		s.user("/circle/friend/invite/consent", c -> {
			JSONObject i = answer(c, 1);
			long from = i.getLongValue("fromUserId");
			join(c, from, ids(i.getString("circleIds")), c.user.id);
			join(c, c.user.id, ids(c.str("circleIds")), from);
			return null;
		});
		s.user("/circle/friend/invite/ignore", c -> answer(c, 2));
		s.user("/circle/friend/invite/refuse", c -> answer(c, 3));
		s.user("/circle/member/invite/list", c -> {
			JSONArray a = new JSONArray();
			for (JSONObject i : Paging.slice(sent(c), r -> r.getLongValue("id"), c)) {
				Store.User u = c.store.users.get(i.getLongValue("toUserId"));
				a.add(row("id", i.get("id"), "invitePhone", i.get("mobile"), "type", u == null ? 0 : 1, "remarkName", i.get("name"),
						"previewAvatar", u == null ? "" : u.previewAvatar, "realName", u == null ? "" : u.realName));
			}
			return a;
		});
		s.user("/circle/member/invite/ids", c -> Paging.ids(sent(c), r -> r.getLongValue("id"), c));
		s.user("/circle/member/invite/clear", c -> {
			for (JSONObject i : sent(c)) {
				i.put("status", 4);
			}
			return null;
		});
		s.user("/blacklist/add", c -> {
			long id = c.lng("blacklistUserId", -1);
			if (c.store.users.get(id) == null || id == c.user.id) {
				throw new Call.Fail(5, "用户不存在！");
			}
			if (!isShielded(c.user.id, id)) {
				blacklist.add(0, row("id", c.store.nextId(), "userId", c.user.id, "blacklistUserId", id));
			}
			return null;
		});
		s.user("/blacklist/recover", c -> {
			long id = c.lng("blacklistUserId", -1);
			blacklist.removeIf(b -> b.getLongValue("userId") == c.user.id && b.getLongValue("blacklistUserId") == id);
			return null;
		});
		s.user("/blacklist/list", c -> {
			JSONArray a = new JSONArray();
			for (JSONObject b : Paging.slice(shielded(c), r -> r.getLongValue("id"), c)) {
				Store.User u = c.store.users.get(b.getLongValue("blacklistUserId"));
				a.add(row("id", b.get("id"), "userId", u.id, "realName", u.realName, "previewAvatar", u.previewAvatar));
			}
			return a;
		});
		s.user("/blacklist/ids", c -> Paging.ids(shielded(c), r -> r.getLongValue("id"), c));
	}

	/** The relations /u/get/detailinfo shows: isFriend, shield, invite (an open invitation from me). */
	static void relationsOf(Call c, long people, JSONObject d) {
		boolean invited = false;
		for (JSONObject i : invites) {
			invited |= i.getLongValue("fromUserId") == c.user.id && i.getLongValue("toUserId") == people && pending(i);
		}
		d.put("isFriend", isFriend(c.user.id, people));
		d.put("shield", isShielded(c.user.id, people));
		d.put("invite", invited);
	}

	public static boolean isFriend(long user, long friend) {
		for (JSONObject r : relations) {
			if (r.getLongValue("userId") == user && r.getLongValue("friendUserId") == friend) {
				return true;
			}
		}
		return false;
	}

	public static boolean isShielded(long user, long other) {
		for (JSONObject b : blacklist) {
			if (b.getLongValue("userId") == user && b.getLongValue("blacklistUserId") == other) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject mine(Call c, long circleId) {
		JSONObject r = c.store.circles.get(circleId);
		if (r == null || r.getLongValue("userId") != c.user.id) {
			throw new Call.Fail(5, "圈子不存在！");
		}
		return r;
	}

	private static List<JSONObject> members(Call c, JSONObject circle) {
		List<JSONObject> rows = new ArrayList<>();
		for (Object id : circle.getJSONArray("memberIds")) {
			Store.User u = c.store.users.get(((Number) id).longValue());
			if (u != null) {
				rows.add(0, row("id", u.id, "memberId", u.id, "name", u.realName, "previewAvatar", u.previewAvatar));
			}
		}
		return rows;
	}

	private static List<Long> ids(String s) {
		List<Long> l = new ArrayList<>();
		for (String p : s.split(",")) {
			if (!p.trim().isEmpty()) {
				l.add(Long.parseLong(p.trim()));
			}
		}
		return l;
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
	}

	/** A mobile as the app's GeneralUtil.cleanMobile leaves it: digits only, no +86. */
	private static String clean(String m) {
		m = m.replaceAll("\\D", "");
		return m.length() == 13 && m.startsWith("86") ? m.substring(2) : m;
	}

	private static boolean pending(JSONObject i) {
		return i.getIntValue("status") == 0 || i.getIntValue("status") == 2;
	}

	private static List<JSONObject> sent(Call c) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject i : invites) {
			if (i.getLongValue("fromUserId") == c.user.id && pending(i)) {
				l.add(i);
			}
		}
		return l;
	}

	private static List<JSONObject> shielded(Call c) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject b : blacklist) {
			if (b.getLongValue("userId") == c.user.id) {
				l.add(b);
			}
		}
		return l;
	}

	private static void invite(Call c, Store.User to, String mobile, String name) {
		if (to != null && to.id == c.user.id) {
			throw new Call.Fail(5, "不能邀请自己！");
		}
		List<Long> circles = ids(c.str("circleIds"));
		for (long id : circles) {
			mine(c, id);
		}
		JSONObject i = row("id", c.store.nextId(), "fromUserId", c.user.id, "toUserId", to == null ? 0 : to.id, "mobile", mobile,
				"name", name, "circleIds", c.str("circleIds"), "description", c.str("description"), "status", 0);
		invites.add(0, i);
		if (to != null) {
			notice(c, i);
		}
	}

	private static void notice(Call c, JSONObject i) {
		c.store.notices.add(0, row("id", c.store.nextId(), "type", 30, "objectId", i.get("id"), "template", "{fromUser}邀请您加为好友",
				"params", row("fromUser", c.user.realName), "userId", c.user.id, "userAvatarPreview", c.user.previewAvatar,
				"toUserId", i.get("toUserId"), "read", false));
	}

	private static JSONObject invite(Call c, long id, String who) {
		for (JSONObject i : invites) {
			if (i.getLongValue("id") == id && i.getLongValue(who) == c.user.id) {
				return i;
			}
		}
		throw new Call.Fail(5, "邀请不存在！");
	}

	private static JSONObject answer(Call c, int status) {
		JSONObject i = invite(c, c.lng("inviteId", -1), "toUserId");
		if (!pending(i)) {
			throw new Call.Fail(5, "该邀请已处理！");
		}
		i.put("status", status);
		return i;
	}

	/** Makes friend a friend of owner, in those of owner's circles named. */
	private static void join(Call c, long owner, List<Long> circleIds, long friend) {
		if (!isFriend(owner, friend)) {
			relations.add(0, row("id", c.store.nextId(), "userId", owner, "friendUserId", friend));
		}
		for (long id : circleIds) {
			JSONObject r = c.store.circles.get(id);
			if (r != null && r.getLongValue("userId") == owner && !r.getJSONArray("memberIds").contains(friend)) {
				r.getJSONArray("memberIds").add(friend);
				r.put("memberCount", r.getJSONArray("memberIds").size());
			}
		}
	}
}
