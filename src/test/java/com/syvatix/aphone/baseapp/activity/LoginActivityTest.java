/*
 * Signs users in against the server's store and checks what login leaves behind. One test signs a
 * fresh user in through Host and expects the main tabs, with the saved token mapping back to that
 * user. The other types a wrong password into the real form and expects the server's message in a
 * dialog.
 */
package com.syvatix.aphone.baseapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log in with mobile and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Test
	public void signInOpensTheMainTabsAndKeepsTheToken() throws Exception {
		Store.User u = Host.user("13800000001", "abc123");
		Activity main = Host.signIn(u);
		assertTrue(main instanceof MainActivity);
		// UserInfo holds the token the app saved after login; finding u under it in the store
		// proves the app kept the very token the server issued.
		assertEquals(u, Host.server().store.byToken(UserInfo.getTOKEN()));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Store.User u = Host.user("13800000002", "abc123");
		Host.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_txtmobile)).setText(u.mobile);
		((TextView) login.findViewById(R.id.login_txtpwd)).setText("wrong1");
		// The click sends the login request; the dialog can appear later, so the next check waits
		// for it instead of reading it at once.
		login.findViewById(R.id.login_btnlogin).performClick();
		assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != null));
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号码或密码错误！"));
		// A failed login must leave the form open so the user can retry.
		assertFalse(login.isFinishing());
	}
}
