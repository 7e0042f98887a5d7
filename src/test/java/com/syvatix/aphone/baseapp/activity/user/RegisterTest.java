/*
 * Tests registration in Robolectric against the in-process server store from Host, and also
 * supplies the small helpers that the password-reset tests import. One test follows every screen
 * from launch through to the main activity and then checks the stored user. The other opens each
 * step on its own to check its input rules. Activities are found through Host.next and waited on
 * with Host.await, since several steps finish only after a server reply.
 */
package com.syvatix.aphone.baseapp.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration: mobile, SMS code, password, avatar/sex/region, name, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Waits until Host.next reports an activity started from the given one and returns it; used
	 * where the next screen appears only after an asynchronous reply.
	 */
	static Activity after(Activity a) {
		// A lambda cannot assign a local variable, so the result is passed out through this
		// one-element array.
		Activity[] n = new Activity[1];
		Host.await(() -> {
			try {
				return (n[0] = Host.next(a)) != null;
			} catch (Exception e) {
				// Any exception from Host.next is rethrown unchecked so it can leave the lambda.
				throw new RuntimeException(e);
			}
		});
		return n[0];
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Joins every text shown in the latest dialog with "|" so callers can test any part of it with
	 * contains; with no dialog yet it gives an empty string, and contains then simply fails.
	 */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : String.join("|", Host.texts(d.getWindow().getDecorView()));
	}

	@Test
	public void registerFromPreLoginToTheMainTabs() throws Exception {
		Store store = Host.server().store;
		// The flag is written before Host.launch so the welcome screen reads it; the test then
		// expects that screen to finish and hand over to the pre-login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirst.ini", 0).edit().putBoolean("FIRST", false).commit();
		Activity welcome = Host.launch();
		Host.await(welcome::isFinishing);
		Activity pre = Host.next(welcome);
		pre.findViewById(R.id.login_preload_btnreg).performClick();
		Activity reg = Host.next(pre);
		String mobile = "13900000201";
		type(reg, R.id.register_txtmobile, mobile);
		reg.findViewById(R.id.register_btngetvalidatecode).performClick();
		// The progress dialog is checked right after the click, before the reply moves on to the
		// code screen.
		assertTrue(dialogText().contains("正在获取验证码"));
		Activity check = after(reg);
		assertEquals(mobile, ((TextView) check.findViewById(R.id.register_checkvalidatecode_lblmobile)).getText().toString());
		type(check, R.id.register_checkvalidatecode_txtvalidatecode, store.lastCode(mobile));
		check.findViewById(R.id.register_checkvalidatecode_btngonext).performClick();
		Activity pwd = after(check);
		type(pwd, R.id.register_setpwd_txtpwd, "abc123");
		pwd.findViewById(R.id.register_setpwd_btnsubmit).performClick();
		Register_SetAvatar av = (Register_SetAvatar) Host.next(pwd);
		Host.settle();
		av.findViewById(R.id.register_setavatar_btnboy).performClick();
		av.findViewById(R.id.register_setavatar_txtregion).performClick();
		// The region popup is held in a private field of LocationActivity, read here by
		// reflection; get(av) works only because the avatar screen is a LocationActivity.
		Field f = LocationActivity.class.getDeclaredField("popRegion");
		f.setAccessible(true);
		View pop = ((PopupWindow) f.get(av)).getContentView();
		int[] lists = { R.id.location_popup_lststate, R.id.location_popup_lstcity, R.id.location_popup_lstregion };
		// Taking the first entry of each of the three lists, whenever the list has entries, builds
		// a region from its parts, which is why the resulting text is expected to contain a space.
		for (int id : lists) {
			ListView l = (ListView) pop.findViewById(id);
			if (l.getAdapter().getCount() > 0)
				l.performItemClick(null, 0, 0);
		}
		String region = ((TextView) av.findViewById(R.id.register_setavatar_txtregion)).getText().toString();
		assertTrue(region.contains(" "));
		// the picture: gallery (21002), then the crop screen's result (21003)
		av.findViewById(R.id.register_setavatar_imgavatar).performClick();
		// Item 1 of the picture dialog is the choice that must lead to a gallery request, as the
		// next assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(av).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A 40 by 40 JPEG is registered under a content URI so the screen can read real image
		// bytes when the gallery result returns that URI.
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(av.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpg.toByteArray()));
		shadowOf(av).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		Intent zoom = shadowOf(av).getNextStartedActivityForResult().intent;
		// The crop result below carries an empty intent, so the bitmap is saved through
		// ImageUpLoad before that result is delivered.
		ImageUpLoad.saveBitmap(bmp);
		shadowOf(av).receiveResult(zoom, Activity.RESULT_OK, new Intent());
		av.findViewById(R.id.register_setavatar_btngonext).performClick();
		Activity name = Host.next(av);
		type(name, R.id.register_setname_txtname, "新会员");
		name.findViewById(R.id.register_setname_btnok).performClick();
		// Starts recorded so far on the application are cleared so that earlier ones do not count
		// as the next activity after the name step.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertTrue(after(name) instanceof MainActivity);
		Store.User u = store.byMobile(mobile);
		assertEquals("abc123", u.password);
		assertEquals("新会员", u.realName);
		assertEquals(region, u.location);
		assertTrue(u.sex);
		// The avatar must have been uploaded, as the stored value is a URL rather than a local
		// path.
		assertTrue(u.avatar.startsWith("http"));
		// The token kept by UserInfo after registering must lead back to this same user in the
		// store.
		assertEquals(u, store.byToken(UserInfo.getTOKEN()));
		assertTrue(name.isFinishing() && av.isFinishing() && reg.isFinishing());
	}

	@Test
	public void eachStepChecksItsInput() throws Exception {
		Store store = Host.server().store;
		// This mobile is registered first so that asking for a code with it must be refused.
		Host.user("13900000202", "abc123");
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		// Five digits is not a valid mobile, so the check fails before any server call and only a
		// toast appears.
		type(reg, R.id.register_txtmobile, "12345");
		reg.findViewById(R.id.register_btngetvalidatecode).performClick();
		assertEquals("请输入有效的手机号码！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_txtmobile, "13900000202");
		reg.findViewById(R.id.register_btngetvalidatecode).performClick();
		assertTrue(Host.await(() -> dialogText().contains("该手机号码已注册！")));
		reg.findViewById(R.id.register_servicecontract).performClick();
		Activity contract = Host.next(reg);
		assertEquals(reg.getString(R.string.url_web_servivecontract),
				shadowOf((android.webkit.WebView) contract.findViewById(R.id.register_servicecontract_webview)).getLastLoadedUrl());

		type(reg, R.id.register_txtmobile, "13900000203");
		reg.findViewById(R.id.register_btngetvalidatecode).performClick();
		Activity check = after(reg);
		String first = store.lastCode("13900000203");
		// Same trick as in the reset test: a six-digit code sure to differ from the one just sent.
		type(check, R.id.register_checkvalidatecode_txtvalidatecode, first.equals("000000") ? "111111" : "000000");
		check.findViewById(R.id.register_checkvalidatecode_btngonext).performClick();
		assertTrue(Host.await(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast())));
		View resend = check.findViewById(R.id.register_checkvalidatecode_achieve);
		assertEquals(View.GONE, resend.getVisibility());
		// Advancing 121 seconds of main-looper time must bring back the resend link, which is
		// hidden right after a code is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals(View.VISIBLE, resend.getVisibility());
		resend.performClick();
		Host.settle();
		assertEquals(View.GONE, resend.getVisibility());
		// Resending must store a fresh code and hide the link again.
		assertNotEquals(first, store.lastCode("13900000203"));

		// The screens that follow are built directly with only the mobile as extra, so each one's
		// own checks can be tested without the earlier steps.
		Intent extras = new Intent().putExtra("MOBILE", "13900000203");
		Activity pwd = Robolectric.buildActivity(Register_SetPwd.class, extras).setup().get();
		pwd.findViewById(R.id.register_setpwd_btnsubmit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.register_setpwd_txtpwd, "abc");
		pwd.findViewById(R.id.register_setpwd_btnsubmit).performClick();
		// Three characters is below the length range named in the message.
		assertEquals("密码只是输入数字或中文(6-12位)", ShadowToast.getTextOfLatestToast());

		Activity av = Robolectric.buildActivity(Register_SetAvatar.class, extras).setup().get();
		Host.settle();
		av.findViewById(R.id.register_setavatar_btngonext).performClick();
		// Going on without choosing a picture is refused.
		assertEquals("请设置头像！", ShadowToast.getTextOfLatestToast());

		Activity name = Robolectric.buildActivity(Register_SetName.class, extras).setup().get();
		name.findViewById(R.id.register_setname_btnok).performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		// Seven characters, one more than the limit named in the message that follows.
		type(name, R.id.register_setname_txtname, "一二三四五六七");
		name.findViewById(R.id.register_setname_btnok).performClick();
		assertEquals("姓名请控制在6个汉字以内！", ShadowToast.getTextOfLatestToast());
	}
}
