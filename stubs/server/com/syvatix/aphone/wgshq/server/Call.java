// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import java.util.HashMap;
import java.util.Map;

/** One request: its text fields, its file parts and the signed-in user (null on open routes). */
public class Call {
	/** Ends a call with a non-zero status and a message. */
	public static class Fail extends RuntimeException {
		public final int status;

		public Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public final StandInServer server;
	public final Store store;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public Store.User user;

	Call(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	public boolean has(String key) {
		return params.containsKey(key);
	}

	public String str(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public long lng(String key, long def) {
		String v = str(key).trim();
		return v.isEmpty() ? def : Long.parseLong(v);
	}

	public double dbl(String key, double def) {
		String v = str(key).trim();
		return v.isEmpty() ? def : Double.parseDouble(v);
	}

	/** Stores the file part of that name (if sent) and answers its URL, else null. */
	public String saveFile(String key) {
		byte[] f = files.get(key);
		return f == null ? null : server.fileUrl(store.saveFile(f));
	}
}
