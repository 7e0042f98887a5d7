/*
 * Checks the screen shown before login: its two buttons start the login and register activities,
 * and the back key opens a confirmation dialog. Choosing the negative answer closes the dialog and
 * leaves the app open.
 */
package com.syvatix.aphone.baseapp.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pre-login screen: log in, register, and back asks before leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginTest {
	@Test
	public void buttonsOpenLoginAndRegisterAndBackAsksToExit() {
		PreLogin pre = Robolectric.buildActivity(PreLogin.class).setup().get();
		pre.findViewById(R.id.login_preload_btnlogin).performClick();
		// Robolectric records started activities instead of showing them, so each click is checked
		// by reading the next recorded intent's target class.
		assertEquals(LoginActivity.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());
		pre.findViewById(R.id.login_preload_btnreg).performClick();
		assertEquals(Register.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());
		// A true return means the screen handled the back key itself rather than closing at once.
		assertTrue(pre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt is built from the app_name string, so it is compared against the resource
		// instead of a fixed name.
		assertEquals("确定退出" + pre.getString(R.string.app_name) + "?", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dismissal is posted to the main looper, so it has to run before the dialog can be seen
		// as closed.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		assertFalse(pre.isFinishing());
	}
}
