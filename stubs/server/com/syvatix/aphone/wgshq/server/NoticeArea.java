// Part of the stand-in of the app's backend (see StandInServer).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONObject;

/** Notices of the signed-in user. */
final class NoticeArea {
	private NoticeArea() {
	}

	static void register(StandInServer s) {
		// noun: unread notices; noud: replies to the user's posts not yet seen
		s.user("/notice/news/count", c -> {
			int unread = 0;
			for (JSONObject n : c.store.notices) {
				if (n.getLongValue("toUserId") == c.user.id && !n.getBooleanValue("read")) {
					unread++;
				}
			}
			JSONObject d = new JSONObject();
			d.put("noun", unread);
			d.put("noud", c.user.noud);
			return d;
		});
	}
}
