// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** App version check and the region / school tables the app caches. */
final class CommonArea {
	private CommonArea() {
	}

	static void register(StandInServer s) {
		s.open("/account/client/version/check", c -> {
			Store st = c.store;
			long sequence = c.lng("sequence", 0);
			JSONObject d = new JSONObject();
			d.put("status", sequence >= st.appSequence ? 0 : sequence < st.appMinSequence ? 2 : 1);
			d.put("sequence", st.appSequence);
			d.put("description", st.appDescription);
			d.put("download", c.server.downloadUrl());
			return d;
		});
		s.open("/region/version/check", c -> {
			JSONArray list = new JSONArray();
			boolean update = c.dbl("version", 0) < c.store.regionVersion;
			for (String[] r : update ? c.store.regions : java.util.List.<String[]>of()) {
				JSONObject o = new JSONObject();
				o.put("id", Long.parseLong(r[0]));
				o.put("name", r[1]);
				o.put("parentId", Long.parseLong(r[2]));
				o.put("anArea", r[3]);
				o.put("haveNode", Boolean.parseBoolean(r[4]));
				list.add(o);
			}
			return versioned(update, c.store.regionVersion, list);
		});
		s.open("/school/list", c -> {
			JSONArray list = new JSONArray();
			boolean update = c.dbl("version", 0) < c.store.schoolVersion;
			for (String[] r : update ? c.store.schools : java.util.List.<String[]>of()) {
				JSONObject o = new JSONObject();
				o.put("id", Long.parseLong(r[0]));
				o.put("name", r[1]);
				o.put("region", r[2]);
				list.add(o);
			}
			return versioned(update, c.store.schoolVersion, list);
		});
	}

	private static JSONObject versioned(boolean update, double version, JSONArray list) {
		JSONObject d = new JSONObject();
		d.put("update", update);
		d.put("version", version);
		d.put("list", list);
		return d;
	}
}
