/*
 * Tests the in-app update flow against Host's server. Raising the store's appSequence from 1 to 2
 * makes an update available. The first test runs the service's task directly instead of waiting
 * for its timer: it follows DialogActivity's prompt to the download and the install intent. It
 * then presses "later", which stores version 2 so the next tick offers nothing. The second test
 * makes the same check from the More tab. Each finally block restores the store, because the
 * server and its store are static and shared by every test in the JVM.
 */
package com.syvatix.aphone.baseapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.util.MyStorageManager;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Updates while running: the periodic check, DialogActivity's prompt, download and install; More's check. */
@RunWith(RobolectricTestRunner.class)
public class SoftUpdateServiceTest {
	/**
	 * Polls until a started activity targets the type. Each getNextStartedActivity call consumes
	 * an intent, so others met on the way are dropped. If 10 s pass, it returns the last intent
	 * seen, which may be null.
	 */
	static Intent started(Application app, Class<?> type) {
		Intent[] i = new Intent[1];
		Host.await(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null && i[0].getComponent() != null
				&& i[0].getComponent().getClassName().equals(type.getName()));
		return i[0];
	}

	/**
	 * Signing in starts the service, which is asserted here. Before the service is created, a
	 * running task with MainActivity on top is set, as when the app is in front.
	 */
	static SoftUpdateService service(Application app) {
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(SoftUpdateService.class.getName(), svc.getComponent().getClassName());
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
		return Robolectric.buildService(SoftUpdateService.class, svc).create().get();
	}

	@Test
	public void periodicCheckPromptsThenDownloadsAndInstalls() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Store store = Host.server().store;
		Host.signIn(Host.user("13900000501", "abc123"));
		SoftUpdateService svc = service(app);
		// At sequence 1 the app reports it is up to date (see moreChecksForUpdate), so 2 is a
		// newer version.
		store.appSequence = 2;
		store.appDescription = "修正若干问题";
		try {
			svc.task.run();
			Intent prompt = started(app, DialogActivity.class);
			assertEquals(1, prompt.getIntExtra("status", 0));
			Activity dialog = Host.start(DialogActivity.class, prompt);
			// Idles the main looper for a second so that the dialog DialogActivity posts is
			// showing before it is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("已经有新的版本,是否升级", ((TextView) d.findViewById(R.id.update_dialog_lbltitle)).getText().toString());
			assertEquals("修正若干问题", ((TextView) d.findViewById(R.id.update_dialog_lblhint)).getText().toString());
			// the download is installed only when it carries the app's own signatures
			File apk = new File(new MyStorageManager(app).getDownloadDir(), "file");
			// The installed package and the downloaded archive at the download folder's "file" get
			// the same signature, so the install goes ahead.
			Signature[] own = { new Signature("0102") };
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = own;
			PackageInfo archive = new PackageInfo();
			archive.packageName = app.getPackageName();
			archive.signatures = own;
			shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
			d.findViewById(R.id.update_dialog_btnsubmit).performClick();
			Intent[] install = new Intent[1];
			// The install intent is looked for on the dialog activity: ACTION_VIEW with the APK
			// MIME type, after a non-empty download.
			assertTrue(Host.await(() -> (install[0] = shadowOf(dialog).getNextStartedActivity()) != null));
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			assertTrue(apk.length() > 0);

			// "later" remembers the offered version; the next tick asks no more
			svc.task.run();
			Activity again = Host.start(DialogActivity.class, started(app, DialogActivity.class));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Cancelling finishes the activity and writes 2 under lastVersion in the updateVersion
			// preferences.
			ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_btncancel).performClick();
			assertTrue(again.isFinishing());
			assertEquals(2, app.getSharedPreferences("updateVersion", 0).getInt("lastVersion", -1));
			// With lastVersion equal to the offered sequence, this tick must start nothing.
			// settle() lets any work it began finish before the check.
			svc.task.run();
			Host.settle();
			assertEquals(null, shadowOf(app).getNextStartedActivity());
		} finally {
			store.appSequence = 1;
			store.appDescription = "";
			svc.onDestroy();
		}
	}

	@Test
	public void moreChecksForUpdate() throws Exception {
		Store store = Host.server().store;
		// Opens the More tab through MainActivityTest.tab. At sequence 1, tapping the version row
		// shows the "up to date" text that RegisterTest.dialogText reads.
		Activity more = com.syvatix.aphone.baseapp.activity.MainActivityTest.tab(Host.signIn(Host.user("13900000502", "abc123")), "iMore");
		more.findViewById(R.id.more_index_boxversion).performClick();
		assertTrue(Host.await(() -> com.syvatix.aphone.baseapp.activity.user.RegisterTest.dialogText().contains("已经是最新版本了")));
		store.appSequence = 2;
		try {
			more.findViewById(R.id.more_index_boxversion).performClick();
			// At sequence 2 the update dialog opens over More itself. Its cancel button, "以后再说",
			// closes the dialog and leaves More running.
			assertTrue(Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_btncancel) != null));
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("以后再说", ((TextView) d.findViewById(R.id.update_dialog_btncancel)).getText().toString());
			d.findViewById(R.id.update_dialog_btncancel).performClick();
			assertFalse(d.isShowing());
			assertFalse(more.isFinishing());
		} finally {
			store.appSequence = 1;
		}
	}
}
