package com.syvatix.aphone.baseapp.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more tab and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	static int n;

	static Store.User user() throws Exception {
		return Host.user("1390000" + String.format("%04d", ++n), "abc123");
	}

	static Activity tab(Activity main, String tag) {
		((TabActivity) main).getTabHost().setCurrentTabByTag(tag);
		Host.settle();
		return ((TabActivity) main).getLocalActivityManager().getActivity(tag);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Waits for a dialog showing that text. */
	static boolean dialog(String s) {
		return Host.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(s);
		});
	}

	static boolean toast(String s) {
		return Host.await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myTabShowsBalanceChecksVersionAboutAndLogsOut() throws Exception {
		Store.User u = user();
		u.balance = 12.5;
		Activity more = tab(Host.signIn(u), "iMore");
		assertTrue(Host.await(() -> text(more, R.id.more_index_lblBalance).equals("余额:12.5元")));
		assertEquals("未开通", text(more, R.id.more_index_lblsellerstatus));
		more.findViewById(R.id.more_index_boxversion).performClick();
		assertTrue(dialog("已经是最新版本了"));
		ShadowDialog.getLatestDialog().dismiss();
		more.findViewById(R.id.more_index_boxmainservices_mainservices).performClick();
		assertEquals(u.mobile + "(" + u.realName + ")", new com.umeng.fb.FeedbackAgent(more).getUserInfo().getContact().get("plain"));
		more.findViewById(R.id.more_index_boxabout).performClick();
		Activity about = Host.next(more);
		assertEquals("关于" + about.getString(R.string.app_name), text(about, R.id.more_about_lbltitle));
		more.findViewById(R.id.more_index_btnexit).performClick();
		Activity pre = Host.next(more);
		assertTrue(pre instanceof PreLogin);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("passwordFile", Context.MODE_PRIVATE).contains("password"));
		assertTrue(more.isFinishing());
	}
}
