/*
 * Covers the launch flow of the welcome screen against the server. A first run shows the newbie
 * guide and fills the local region table. A run where the FIRST preference is already false goes
 * straight to PreLogin. When the server's appSequence is raised, an update dialog appears, and
 * both cancelling it and a failed download fall through to the guide. With no active network the
 * app shows a network alert. The tests that raise appSequence put it back to 1 in finally, because
 * every test shares the same server store.
 */
package com.syvatix.aphone.baseapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, version check, region sync, then the guide or PreLogin. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void firstRunShowsTheGuideAndCachesTheRegions() throws Exception {
		Host.server();
		Activity welcome = Host.launch();
		View guide = welcome.findViewById(R.id.welcome_boxnewbieguide);
		// The guide appears only after the startup checks end, so its visibility is awaited rather
		// than read at once.
		assertTrue(Host.await(() -> guide.getVisibility() == View.VISIBLE));
		assertEquals("登录", ((TextView) welcome.findViewById(R.id.welcome_btnlogin)).getText().toString());
		// The region sync must leave at least one top-level row, parentId 0, in the app's local
		// database; the cursor is closed by try-with-resources.
		try (Cursor c = APPProxy.db.rawQuery("select count(*) from region where parentId=0", null)) {
			c.moveToFirst();
			assertTrue(c.getInt(0) > 0);
		}
		welcome.findViewById(R.id.welcome_btnlogin).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunGoesToPreLogin() throws Exception {
		Host.server();
		// Setting FIRST to false in isFirst.ini marks a later run; commit writes it synchronously,
		// so the value is in place before launch reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirst.ini", 0).edit().putBoolean("FIRST", false).commit();
		Activity welcome = Host.launch();
		assertTrue(Host.await(welcome::isFinishing));
		assertEquals(PreLogin.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionalUpdateAsksAndLaterShowsTheFirstRunGuide() throws Exception {
		Store store = Host.server().store;
		// Raising appSequence to 2 makes the server report a newer version than the one the store
		// is reset to, and the app answers with the optional update dialog.
		store.appSequence = 2;
		try {
			Activity welcome = Host.launch();
			assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.update_dialog_btncancel)).getText().toString());
			// Choosing later must let startup go on, ending at the first-run guide.
			dialog.findViewById(R.id.update_dialog_btncancel).performClick();
			assertTrue(Host.await(() -> welcome.findViewById(R.id.welcome_boxnewbieguide).getVisibility() == View.VISIBLE));
		} finally {
			store.appSequence = 1;
		}
	}

	@Test
	public void aFailedUpdateDownloadGoesOnAsLater() throws Exception {
		Store store = Host.server().store;
		store.appSequence = 2;
		// A directory named file is created in the app's downloads folder before launch. The test
		// expects the download started by submit to fail and startup to go on as if later had been
		// chosen.
		new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "file").mkdirs();
		try {
			Activity welcome = Host.launch();
			assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
			ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_btnsubmit).performClick();
			assertTrue(Host.await(() -> welcome.findViewById(R.id.welcome_boxnewbieguide).getVisibility() == View.VISIBLE));
		} finally {
			store.appSequence = 1;
		}
	}

	@Test
	public void noNetworkShowsTheNetworkDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the app sees no connectivity. The alert is read right after
		// launch without waiting, so it must appear while launch runs.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用,请检查网络设置", shadowOf(dialog).getMessage().toString());
	}
}
