/*
 * Drives the app's push handling by broadcasting the JPush actions with an extra carrying counts.
 * After a sign-in through Host, it changes the user's count on the server, then checks two things.
 * A received notification must refetch it into the tab badge and UserInfo. An opened notification
 * must start MainActivity in a new task while screens are open, and WelcomeActivity once all are
 * closed.
 */
package com.syvatix.aphone.baseapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.WelcomeActivity;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: "received" refreshes the counts and badge; "opened" brings the app to the front. */
@RunWith(RobolectricTestRunner.class)
public class JGReceiverTest {
	/**
	 * The intent is addressed to the app's own package and category, so only the app's receiver
	 * gets it.
	 */
	static Intent push(Application app, String action) {
		return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"noud\":1,\"noun\":2}");
	}

	@Test
	public void receivedRefreshesTheBadgeAndOpenedBringsTheAppForward() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Store.User u = Host.user("13900000401", "abc123");
		MainActivity main = (MainActivity) Host.signIn(u);
		// The server answers requests only while it holds its store, so the count is changed under
		// that same lock to keep it apart from a request in flight.
		synchronized (Host.server().store) {
			u.noud = 4;
		}
		app.sendBroadcast(push(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		// The badge must show 4, the server's value, although the push extra says noud 1. This
		// shows that receiving a push refetches the counts.
		assertTrue(Host.await(() -> Host.texts(main.getTabWidget()).contains("4")));
		assertEquals(4, UserInfo.getNoud());
		// Drops the activities started so far, so the later getNextStartedActivity calls see only
		// what the opened action starts.
		shadowOf(app).clearNextStartedActivities();

		// The recent tasks list only another app's task. The started MainActivity must still carry
		// FLAG_ACTIVITY_NEW_TASK, which Android requires for a start from outside an activity.
		ActivityManager.RecentTaskInfo other = new ActivityManager.RecentTaskInfo();
		other.baseIntent = new Intent().setClassName("com.example.other", "com.example.other.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(List.of(other));
		app.sendBroadcast(push(app, JPushInterface.ACTION_NOTIFICATION_OPENED));
		Host.settle();
		Intent front = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
		assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// With every tracked activity closed, opening the push starts the app from WelcomeActivity
		// instead.
		ActivityTaskManager.getInstance().closeAllActivity();
		app.sendBroadcast(push(app, JPushInterface.ACTION_NOTIFICATION_OPENED));
		Host.settle();
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
	}
}
