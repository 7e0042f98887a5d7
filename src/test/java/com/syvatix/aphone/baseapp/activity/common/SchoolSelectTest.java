/*
 * Drives the school picker: a region list screen starts a school list screen for a result, and
 * each child's result is passed back by hand. The helpers open, answer and list are shared with
 * PictureTest and LocationPopupTest. open only peeks at the started intent, and answer later
 * consumes it, so the two must be called in that order for each child. The first test sets the
 * school from the screen after sign-in, checks search and the letter bar, and saves the school on
 * the server user and in UserInfo. The second changes it from the profile and saves it.
 */
package com.syvatix.aphone.baseapp.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.more.User_Info;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.Store;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Pick a region, then a school, and keep it as my school. */
@RunWith(RobolectricTestRunner.class)
public class SchoolSelectTest {
	/**
	 * Writes the private static BaseConfig.app_key through reflection; reset restores the empty
	 * key after each test, because the value outlives a test in the same process.
	 */
	static void appKey(String key) throws Exception {
		Field f = BaseConfig.class.getDeclaredField("app_key");
		f.setAccessible(true);
		f.set(null, key);
	}

	/** Builds the activity `from` started for a result. */
	static Activity open(Activity from) throws Exception {
		// Peeking leaves the started intent in the queue, so answer can still take it.
		ShadowActivity.IntentForResult it = shadowOf(from).peekNextStartedActivityForResult();
		// The child is built from the intent's component class name, so the intent must name an
		// explicit Activity class.
		return Host.start(Class.forName(it.intent.getComponent().getClassName()).asSubclass(Activity.class), it.intent);
	}

	/** Hands the finished child's result to the activity that started it. */
	static void answer(Activity from, Activity child) {
		// Taking the intent here removes it, so a later open sees the next screen that was
		// started.
		ShadowActivity.IntentForResult it = shadowOf(from).getNextStartedActivityForResult();
		// The child's own result code and intent are handed back exactly as it set them, including
		// a null intent.
		shadowOf(from).receiveResult(it.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.settle();
	}

	static ListView list(Activity a, int id) {
		ListView l = a.findViewById(id);
		// Retries the wait up to six times; when the list stays empty it is returned anyway, and
		// the following assertions fail instead.
		for (int i = 0; i < 6 && !Host.await(() -> l.getAdapter().getCount() > 0); i++) ; // the first pinyin use loads ICU data
		return l;
	}

	@After
	public void reset() throws Exception {
		appKey("");
	}

	@Test
	public void pickRegionThenSchoolKeepsItAsMySchool() throws Exception {
		// This app key leads to a dialog after sign-in whose btnGo button starts the region
		// screen.
		appKey("XYSHQ");
		Store.User u = Host.user("13800001401", "abc123");
		Activity main = Host.signIn(u);
		Activity home = ((TabActivity) main).getLocalActivityManager().getActivity("iHome");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGo).performClick();
		Activity region = open(main);
		ListView states = list(region, R.id.common_region_select_listview);
		// Region row 0 leads to three schools.
		states.performItemClick(null, 0, 0);
		Activity school = open(region);
		ListView rows = list(school, R.id.common_school_select_lstschoollist);
		assertEquals(3, rows.getAdapter().getCount());
		school.findViewById(R.id.common_school_select_btnok).performClick();
		Host.settle();
		// OK with no school chosen shows a dialog instead of finishing.
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先选择学校！"));
		((EditText) school.findViewById(R.id.common_school_search_txtkey)).setText("清华");
		// A search key narrows the list to one row, and clearing the key lets the full list back
		// for the letter-bar step.
		assertEquals(1, rows.getAdapter().getCount());
		((EditText) school.findViewById(R.id.common_school_search_txtkey)).setText("");
		View bar = school.findViewById(R.id.common_school_select_phonenavbar);
		long t = SystemClock.uptimeMillis();
		// y is 16.5/26 of the bar height, the middle of the seventeenth of 26 equal slices; for a
		// 260 px bar that is y = 165.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 16.5f / 26, 0));
		assertEquals(View.VISIBLE, school.findViewById(R.id.common_school_select_lblmemberetter).getVisibility());
		// The letter touch shows the letter label and moves the list selection to row 1.
		assertEquals(1, rows.getSelectedItemPosition());
		rows.performItemClick(null, 1, 0);
		school.findViewById(R.id.common_school_select_btnok).performClick();
		// The screen finishes only after the choice is saved, so the server user and UserInfo are
		// read after that.
		Host.await(school::isFinishing);
		assertEquals("北京 清华大学", u.school);
		assertEquals("北京 清华大学", UserInfo.getSchool());
		// Answering the region screen with the school's result makes it finish too, and its answer
		// to the main screen closes the sign-in dialog.
		answer(region, school);
		assertTrue(region.isFinishing());
		answer(main, region);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void profileGetsTheSchoolBackAndSavesIt() throws Exception {
		appKey("XYSHQ");
		Store.User u = Host.user("13800001402", "abc123");
		// Starting with a saved school lets the profile label load text before the test changes
		// it.
		u.school = "北京 清华大学";
		Host.signIn(u);
		Activity info = Host.start(User_Info.class, new Intent());
		TextView label = info.findViewById(R.id.more_user_info_lblschool);
		Host.await(() -> label.length() > 0);
		info.findViewById(R.id.more_user_info_tabschool).performClick();
		Activity region = open(info);
		// Region row 1 leads to a different school list, whose row 0 is the new choice.
		list(region, R.id.common_region_select_listview).performItemClick(null, 1, 0);
		Activity school = open(region);
		ListView rows = list(school, R.id.common_school_select_lstschoollist);
		school.findViewById(R.id.common_school_select_btnok).performClick();
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先选择学校！"));
		rows.performItemClick(null, 0, 0);
		school.findViewById(R.id.common_school_select_btnok).performClick();
		answer(region, school);
		answer(info, region);
		assertEquals("上海 复旦大学", label.getText().toString());
		info.findViewById(R.id.more_user_info_btnsave).performClick();
		Host.await(info::isFinishing);
		// Save must finish the profile screen before the server user holds the new school.
		assertEquals("上海 复旦大学", u.school);
		info.findViewById(R.id.more_user_info_tabschool).performClick();
		region = open(info);
		list(region, R.id.common_region_select_listview).performItemClick(null, 1, 0);
		school = open(region);
		list(school, R.id.common_school_select_lstschoollist);
		school.findViewById(R.id.common_school_select_btnok).performClick();
		// With no row tapped this time, OK still returns the saved school's bare name, without the
		// region prefix.
		assertEquals("复旦大学", shadowOf(school).getResultIntent().getStringExtra("name"));
	}
}
