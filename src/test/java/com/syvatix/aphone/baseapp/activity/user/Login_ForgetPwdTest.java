/*
 * Drives the password-reset screens end to end through Robolectric against the in-process server
 * store that Host provides, reusing the typing, waiting and dialog-reading helpers from
 * RegisterTest. One test walks the full chain from the login screen and checks that the new
 * password reaches both the store and local preferences. The other checks that the flow refuses
 * bad input.
 */
package com.syvatix.aphone.baseapp.activity.user;

import static com.syvatix.aphone.baseapp.activity.user.RegisterTest.after;
import static com.syvatix.aphone.baseapp.activity.user.RegisterTest.dialogText;
import static com.syvatix.aphone.baseapp.activity.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgot / change password: mobile, SMS code, new password; the earlier screens close. */
@RunWith(RobolectricTestRunner.class)
public class Login_ForgetPwdTest {
	@Test
	public void forgotPasswordSetsTheNewOneAndClosesTheChain() throws Exception {
		// Each test makes its own user with a distinct mobile number, so the two tests do not
		// share records in the store.
		Store store = Host.server().store;
		Store.User u = Host.user("13900000301", "old123");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_lblforgetpwd).performClick();
		Activity forget = Host.next(login);
		// The forgot-password title is checked here so the change-password title asserted in the
		// second test is seen to be a different mode of the same screen.
		assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.login_forgetpwd_lblpwd)).getText().toString());
		type(forget, R.id.login_forgetpwd_txtmobile, u.mobile);
		forget.findViewById(R.id.login_forgetpwd_btngetvalidatecode).performClick();
		Activity check = after(forget);
		// The code comes from the store's record of the last code sent to this mobile, so the test
		// passes whatever code the server generated.
		type(check, R.id.login_forgetpwd_checkvalidatecode_txtvalidatecode, store.lastCode(u.mobile));
		check.findViewById(R.id.login_forgetpwd_checkvalidatecode_btngonext).performClick();
		Activity set = after(check);
		type(set, R.id.login_forgetpwd_setpwd_txtPwd, "new456");
		set.findViewById(R.id.login_forgetpwd_setpwd_btnsubmit).performClick();
		// Submitting is asynchronous, so the test waits for the last screen to finish before
		// checking the earlier ones.
		assertTrue(Host.await(set::isFinishing));
		// The reset screens before it close with it, but the login screen stays open for the user
		// to sign in again.
		assertTrue(check.isFinishing() && forget.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals("new456", u.password);
		// The new password is also saved locally under the mobile number as key, in the
		// preferences file named passwordFile.
		assertEquals("new456", set.getSharedPreferences("passwordFile", 0).getString(u.mobile, ""));
	}

	@Test
	public void unknownMobileWrongCodeAndShortPasswordAreRefused() throws Exception {
		Store store = Host.server().store;
		Store.User u = Host.user("13900000302", "old123");
		// DOKIND set to 1 opens the same screen in change-password mode, as the title asserted
		// next shows.
		Intent change = new Intent().putExtra("DOKIND", 1);
		Activity forget = Robolectric.buildActivity(Login_ForgetPwd.class, change).setup().get();
		assertEquals("修改密码", ((TextView) forget.findViewById(R.id.login_forgetpwd_lblpwd)).getText().toString());
		// No user was created with this number, so requesting a code must be refused with an
		// unregistered-number dialog.
		type(forget, R.id.login_forgetpwd_txtmobile, "13900000399");
		forget.findViewById(R.id.login_forgetpwd_btngetvalidatecode).performClick();
		assertTrue(Host.await(() -> dialogText().contains("该手机号码未注册！")));
		type(forget, R.id.login_forgetpwd_txtmobile, u.mobile);
		forget.findViewById(R.id.login_forgetpwd_btngetvalidatecode).performClick();
		Activity check = after(forget);
		// Picks a six-digit code sure to differ from the real one: "111111" if the stored code is
		// "000000", otherwise "000000".
		type(check, R.id.login_forgetpwd_checkvalidatecode_txtvalidatecode, store.lastCode(u.mobile).equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.login_forgetpwd_checkvalidatecode_btngonext).performClick();
		assertTrue(Host.await(() -> dialogText().contains("验证码错误！")));
		// The set-password screen is built directly with the mobile and the real code, so the only
		// thing that can fail is the password length check.
		Intent codes = new Intent().putExtra("MOBILE", u.mobile).putExtra("VALIDATECODE", store.lastCode(u.mobile));
		Activity set = Robolectric.buildActivity(Login_ForgetPwd_SetPwd.class, codes).setup().get();
		// Five characters, one short of the six-character minimum named in the toast, so the
		// stored password must stay old123.
		type(set, R.id.login_forgetpwd_setpwd_txtPwd, "12345");
		set.findViewById(R.id.login_forgetpwd_setpwd_btnsubmit).performClick();
		assertEquals("密码长度为6-16位！", ShadowToast.getTextOfLatestToast());
		assertEquals("old123", u.password);
	}
}
