/*
 * Checks the tabbed main screen and how screens react to error statuses from the server. The tab
 * helper switches a TabActivity to a tag, lets pending work settle, then returns the child
 * activity hosted under that tag. One test seeds unread counts and checks the badge, the screen
 * class behind every tab and the switch to the seller tab. The other makes the server answer with
 * a bad token, an expired version and a stop code, and checks the relogin dialog, the update
 * screen and the exit dialog in turn.
 */
package com.syvatix.aphone.baseapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Call;
import com.syvatix.aphone.wgshq.server.StandInServer;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main tabs, their badge, and the server statuses every screen acts on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Switches first, settles, then looks up the activity by the same tag, so the returned screen
	 * is the one just selected; tag must name an existing tab.
	 */
	public static Activity tab(Activity main, String tag) {
		((TabActivity) main).getTabHost().setCurrentTabByTag(tag);
		Host.settle();
		return ((TabActivity) main).getLocalActivityManager().getActivity(tag);
	}

	@Test
	public void eachTabShowsItsScreenAndTheBadgeCountsNews() throws Exception {
		Store.User u = Host.user("13800000101", "abc123");
		// The badge must read 3: noud gives 2 and the one notice addressed to u adds 1.
		u.noud = 2;
		JSONObject n = new JSONObject();
		n.put("toUserId", u.id);
		// Direct edits to the store are made under its lock, the same monitor every test here
		// holds when it changes the store.
		synchronized (Host.server().store) {
			Host.server().store.notices.add(n);
		}
		MainActivity main = (MainActivity) Host.signIn(u);
		assertTrue(Host.await(() -> Host.texts(main.getTabWidget()).contains("3")));
		String[] tags = { "iHome", "iDynamic", "iBuyer", "iSeller", "iTransaction", "iMore" };
		// A tag maps to its screen's package by dropping the leading "i" and lowercasing the rest:
		// iBuyer must host a class ending in .buyer.IndexActivity.
		for (String tag : tags)
			assertTrue(tag, tab(main, tag).getClass().getName().endsWith("." + tag.substring(1).toLowerCase() + ".IndexActivity"));
		// Starting from iHome ensures the assertion shows setTabToSellerIndex switched the tab,
		// rather than iSeller simply being current already.
		main.getTabHost().setCurrentTabByTag("iHome");
		main.setTabToSellerIndex();
		assertEquals("iSeller", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void serverStatusesReloginUpdateAndExit() throws Exception {
		StandInServer s = Host.server();
		Activity main = Host.signIn(Host.user("13800000102", "abc123"));
		synchronized (s.store) {
			// Without its token in the store, the next request from the More tab is answered with
			// a token error, which shows the relogin dialog.
			s.store.tokens.remove(UserInfo.getTOKEN());
		}
		Activity more = tab(main, "iMore");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("token错误", shadowOf(d).getMessage().toString());
		// Confirming the relogin dialog must finish the main screen and start PreLogin.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(main::isFinishing));
		assertTrue(Host.next(main) instanceof PreLogin);

		// The current basicinfo handler is kept so the finally block can put it back; later tests
		// share the same server.
		StandInServer.Handler info = s.route("/u/get/basicinfo");
		try {
			main = Host.signIn(Host.user("13800000103", "abc123"));
			// Status 8 from basicinfo must start DialogActivity with status 2, the server's
			// description and a download link beginning with the server's download URL.
			s.user("/u/get/basicinfo", c -> {
				throw new Call.Fail(8, "版本已过期");
			});
			more = tab(main, "iMore");
			Intent update = Host.next(main).getIntent();
			assertEquals(DialogActivity.class.getName(), update.getComponent().getClassName());
			assertEquals(2, update.getIntExtra("status", 0));
			assertEquals("版本已过期", update.getStringExtra("description"));
			assertTrue(update.getStringExtra("download").startsWith(s.downloadUrl()));
			// Status 998 must instead show an alert with the server's text and a confirm button
			// labelled 确定.
			s.user("/u/get/basicinfo", c -> {
				throw new Call.Fail(998, "服务已停止");
			});
			main = Host.signIn(Host.user("13800000104", "abc123"));
			tab(main, "iMore");
			d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("服务已停止", shadowOf(d).getMessage().toString());
			assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		} finally {
			s.user("/u/get/basicinfo", info);
		}
	}
}
