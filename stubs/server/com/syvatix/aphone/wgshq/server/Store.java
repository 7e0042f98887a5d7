// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The stand-in's state, open to tests (lock on the store while the server runs). */
public class Store {
	public static class User {
		public long id;
		public String mobile, password, appKey = "", phoneBook;
		public String realName = "", location = "", avatar = "", previewAvatar = "", signature = "", birthday = "", school = "";
		public boolean sex = true;
		public String certStatus = "未认证";
		public int type = 2;
		public int sellerStatus;
		public String sellerType = "未开通", expiredTime = "";
		public double amountOfGuarantee;
		public int noud;
		public double balance;
		public int validScore;

		/** What the app reads of a user (User.josnMap, the profile screens). */
		public JSONObject info() {
			JSONObject o = new JSONObject();
			o.put("id", id);
			o.put("mobile", mobile);
			o.put("realName", realName);
			o.put("sex", sex);
			o.put("location", location);
			o.put("avatar", avatar);
			o.put("previewAvatar", previewAvatar);
			o.put("signature", signature);
			o.put("birthday", birthday);
			o.put("school", school);
			o.put("certStatus", certStatus);
			o.put("type", type);
			JSONObject s = new JSONObject();
			s.put("status", sellerStatus);
			s.put("type", sellerType);
			s.put("expiredTime", expiredTime);
			s.put("amountOfGuarantee", amountOfGuarantee);
			o.put("sellerService", s);
			return o;
		}
	}

	public final Map<Long, User> users = new LinkedHashMap<>();
	public final Map<String, Long> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	public final List<byte[]> files = new ArrayList<>();
	/** Rows shared by several areas, by id: each a JSONObject with the fields the app reads and sends. */
	public final Map<Long, JSONObject> products = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
			circles = new LinkedHashMap<>();
	/** Notices, newest first: the list rows plus toUserId and read. */
	public final List<JSONObject> notices = new ArrayList<>();
	/** The app version on offer: older than appMinSequence must update, older than appSequence may. */
	public int appSequence = 1, appMinSequence;
	public String appDescription = "";
	public double regionVersion = 1, schoolVersion = 1;
	public final List<String[]> regions = table("regions.tsv"), schools = table("schools.tsv");
	private final SecureRandom random = new SecureRandom();
	private long lastId;

	public long nextId() {
		return ++lastId;
	}

	/** The last code "sent" to a mobile (no SMS exists). */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	String newCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return code;
	}

	/** A comment row as the app reads it: a copy with its creator's name and avatar. */
	JSONObject withCreator(JSONObject m, String idKey) {
		User u = users.get(m.getLongValue(idKey));
		JSONObject o = (JSONObject) m.clone();
		o.put(idKey, u == null ? -1 : u.id);
		o.put("creatorRealName", u == null ? "" : u.realName);
		o.put("creatorAvatarPreview", u == null ? "" : u.previewAvatar);
		return o;
	}

	public User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	public User byToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	public String signIn(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		return token;
	}

	public int saveFile(byte[] data) {
		files.add(data);
		return files.size();
	}

	public byte[] file(String n) {
		int i = n.isEmpty() ? 0 : Integer.parseInt(n);
		return i < 1 || i > files.size() ? null : files.get(i - 1);
	}

	/** A tab-separated data file beside these classes (class path, else the source tree). */
	static List<String[]> table(String name) {
		List<String[]> rows = new ArrayList<>();
		try (InputStream in = Store.class.getResourceAsStream(name); BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (!line.isBlank()) {
					rows.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}

}
