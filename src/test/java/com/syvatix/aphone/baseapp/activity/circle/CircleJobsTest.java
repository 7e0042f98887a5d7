/*
 * Exercises the friend and circle screens against the server's store and the CircleArea lists.
 * Static helpers put users with unique mobiles, circles with an optional mutual friend and
 * invitations straight into the store under its lock. Other helpers open the circle list from the
 * Dynamic tab, find lists and rows, read the latest dialog, wait for texts, touch the letter bar,
 * hand results between activities and feed a phone book through the content resolver. Each test
 * seeds data, signs in, walks the screens by clicks and Host.next, then checks the shown texts and
 * the store.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.transaction.TradeJobsTest;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.CircleArea;
import com.syvatix.aphone.wgshq.server.DynamicArea;
import com.syvatix.aphone.wgshq.server.OrderArea;
import com.syvatix.aphone.wgshq.server.Store;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends, circles, members, invitations and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
	/**
	 * Counter behind user(). Every call increments it before formatting, so users made in one run
	 * get distinct mobiles; the clock gives each class load a different starting point.
	 */
	static int n = (int) (System.nanoTime() % 9000);

	static Store.User user(String name) throws Exception {
		// The number is formatted with %08d after the increment: with n at 41 the mobile is
		// 13800000042.
		Store.User u = Host.user("138" + String.format("%08d", ++n), "abc123");
		u.realName = name;
		return u;
	}

	static Store st() throws Exception {
		return Host.server().store;
	}

	/**
	 * Builds a JSONObject from alternating key and value arguments: row("id", 5, "name", "x")
	 * gives {id:5, name:"x"}. Keys must be Strings, and an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** a's new circle; b (when given) a friend of a in it, as a consented invitation leaves them. */
	static long circle(Store.User a, String name, Store.User b) throws Exception {
		// The id, the circle row and both relation rows are all written under one store lock.
		// memberCount is 1 only when b is given, matching the single member id added. The relation
		// rows run both ways, a to b and b to a.
		synchronized (st()) {
			long id = st().nextId();
			st().circles.put(id, row("id", id, "name", name, "userId", a.id, "memberIds", new JSONArray(), "memberCount", b == null ? 0 : 1));
			if (b != null) {
				st().circles.get(id).getJSONArray("memberIds").add(b.id);
				CircleArea.relations.add(row("id", st().nextId(), "userId", a.id, "friendUserId", b.id));
				CircleArea.relations.add(row("id", st().nextId(), "userId", b.id, "friendUserId", a.id));
			}
			return id;
		}
	}

	/**
	 * A null to is stored as toUserId 0, for someone with no account. The circle id goes in as a
	 * string, and status 0 is the open state: the tests below expect ignore to set 2, refuse 3 and
	 * clear 4.
	 */
	static JSONObject invite(Store.User from, Store.User to, String mobile, String name, long circleId) throws Exception {
		synchronized (st()) {
			JSONObject i = row("id", st().nextId(), "fromUserId", from.id, "toUserId", to == null ? 0 : to.id, "mobile", mobile, "name", name,
					"circleIds", "" + circleId, "description", "我是" + from.realName, "status", 0);
			// Inserted at index 0, so CircleArea.invites.get(0) in the tests reads the newest
			// invitation.
			CircleArea.invites.add(0, i);
			return i;
		}
	}

	/**
	 * Reads the member ids under the lock and returns them as a list of Long, so they compare
	 * directly with List.of(user ids).
	 */
	static List<Long> members(long circleId) throws Exception {
		synchronized (st()) {
			return st().circles.get(circleId).getJSONArray("memberIds").toJavaList(Long.class);
		}
	}

	/**
	 * Signs in, opens the Dynamic tab and presses its manager button, then takes the next started
	 * screen as the circle list. It waits for the latest dialog to close; the result of that wait
	 * is ignored, so the list is returned even on timeout.
	 */
	static Activity circleList(Store.User u) throws Exception {
		Activity main = Host.signIn(u);
		((TabActivity) main).getTabHost().setCurrentTabByTag("iDynamic");
		Activity dyn = ((TabActivity) main).getLocalActivityManager().getActivity("iDynamic");
		dyn.findViewById(R.id.circle_index_btn_manager).performClick();
		Activity list = Host.next(dyn);
		Host.await(() -> !dialog().isShowing());
		return list;
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Some lists sit inside a PullDownView and others are plain ListViews; both cases return
		// the ListView itself.
		return v instanceof PullDownView ? ((PullDownView) v).getListView() : (ListView) v;
	}

	/**
	 * Builds a fresh row view from the adapter with no view to reuse; this is not the view on
	 * screen.
	 */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	/**
	 * Passes a freshly built row as the clicked view, so item listeners that read the view get
	 * one.
	 */
	static void click(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, 0);
	}

	/**
	 * Never returns null: before any dialog exists it returns a new Dialog that was never shown,
	 * so callers can call isShowing() straight away and get false.
	 */
	static android.app.Dialog dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? new android.app.Dialog(RuntimeEnvironment.getApplication()) : d;
	}

	/** Waits for the latest dialog (a tip) to show this text. */
	static boolean tip(String text) {
		java.util.function.BooleanSupplier b = () -> dialog().isShowing() && Host.texts(dialog().getWindow().getDecorView()).contains(text);
		// The second await gives the dialog one more full wait; || skips it once the first
		// succeeds.
		return Host.await(b) || Host.await(b);
	}

	/** Waits for the screen to show these texts (twice 10 s: the first pinyin sort of a JVM is slow). */
	static boolean shows(Activity a, String... texts) {
		// containsAll only needs each given text somewhere in the window; order and extra texts do
		// not matter.
		java.util.function.BooleanSupplier b = () -> Host.texts(a.getWindow().getDecorView()).containsAll(List.of(texts));
		return Host.await(b) || Host.await(b);
	}

	/** Touches the friends' letter bar at that row of its 26 and returns the letter it shows. */
	static String touchLetter(Activity list, float row) {
		View bar = list.findViewById(R.id.circle_list_membernavbar);
		// A down event (action 0) at x 10, with y at row/26 of the bar's height. Row 22.5 falls in
		// slot 22, counting from 0, which is W in A to Z.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, bar.getHeight() * row / 26, 0));
		return ((TextView) list.findViewById(R.id.circle_list_lblmemberetter)).getText().toString();
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void result(Activity parent, Activity child) {
		// receiveResult matches the child's intent to the parent's earlier request and calls its
		// onActivityResult with the child's result code and intent. The tests call it after the
		// child finishes.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The phone book the app reads through the content resolver: rows of contact id, name, number. */
	static void phoneBook(String[]... rows) {
		// Any query of Phone.CONTENT_URI gets this cursor. Cells are read by column index: 0 is
		// the contact id, 1 the name, 2 the number. getLong parses the string, so it must only be
		// called on a numeric cell.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
			// Starts before the first row, so the first moveToNext lands on row 0 and returns
			// false once past the last. i is never reset and close does nothing, so the rows can
			// be read through only once.
			int i = -1;

			public boolean moveToNext() {
				return ++i < rows.length;
			}

			public String getString(int c) {
				return rows[i][c];
			}

			public long getLong(int c) {
				return Long.parseLong(rows[i][c]);
			}

			public void close() {
			}
		});
	}

	/**
	 * Friends appear under their initial letter. The letter bar scrolls the list and briefly shows
	 * the touched letter, the search box filters by name, and the circles button switches to the
	 * circles list.
	 */
	@Test
	public void friendsTabWithLetterBarAndCirclesTab() throws Exception {
		Store.User me = user("张三"), li = user("李四"), wang = user("王五");
		circle(me, "同学", wang);
		circle(me, "同事", li);
		Activity list = circleList(me);
		// 李四 is listed under L and 王五 under W.
		assertTrue(shows(list, "L", "李四", "W", "王五"));
		assertEquals("W", touchLetter(list, 22.5f));
		// Touching W also selects the friends list, here at position 1.
		assertEquals(1, list(list, R.id.circle_list_lstmemberlist).getSelectedItemPosition());
		// The large letter hint must hide again on its own after the touch.
		assertTrue(Host.await(() -> list.findViewById(R.id.circle_list_lblmemberetter).getVisibility() == View.GONE));
		((TextView) list.findViewById(R.id.circle_list_txtkey)).setText("王");
		// Typing 王 leaves one friend; the adapter counts one extra row beyond the friends, hence
		// the minus one.
		assertEquals(1, list(list, R.id.circle_list_lstmemberlist).getAdapter().getCount() - 1);
		list.findViewById(R.id.circle_list_btncirclelist).performClick();
		assertTrue(shows(list, "同学", "同事"));
	}

	@Test
	public void createRenameAndDeleteACircle() throws Exception {
		Store.User me = user("张三");
		Activity list = circleList(me);
		list.findViewById(R.id.circle_list_btncirclelist).performClick();
		Host.await(() -> !dialog().isShowing());
		list.findViewById(R.id.circle_list_btnadd).performClick();
		Activity add = Host.next(list);
		add.findViewById(R.id.circle_add_btnsave).performClick();
		// Saving with an empty name is refused with a toast, and the add screen stays open.
		assertEquals("圈子名称不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.circle_add_txtname)).setText("家人");
		add.findViewById(R.id.circle_add_btnsave).performClick();
		assertTrue(Host.await(add::isFinishing));
		// The add screen's result is handed back so the circle list can show 家人.
		result(list, add);
		assertTrue(shows(list, "家人"));
		ListView lv = list(list, R.id.circle_list_lstcirclelist);
		row(lv, 0).findViewById(R.id.circle_list_listview_imgphoto).performClick();
		Activity info = Host.next(list);
		((TextView) info.findViewById(R.id.circle_info_txtname)).setText("亲人");
		info.findViewById(R.id.circle_list_btnsave).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertTrue(shows(list, "亲人"));
		synchronized (st()) {
			// The rename must reach the store, not only the screen.
			assertTrue(st().circles.values().stream().anyMatch(c -> c.getLongValue("userId") == me.id && c.getString("name").equals("亲人")));
		}
		row(lv, 0).findViewById(R.id.circle_list_listview_imgphoto).performClick();
		info = Host.next(list);
		info.findViewById(R.id.circle_info_btndel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertTrue(Host.await(() -> !Host.texts(list.getWindow().getDecorView()).contains("亲人")));
		synchronized (st()) {
			// After the delete, none of me's circles may remain in the store.
			assertFalse(st().circles.values().stream().anyMatch(c -> c.getLongValue("userId") == me.id));
		}
	}

	@Test
	public void aCirclesMembersAndTheWaysToAddMore() throws Exception {
		Store.User me = user("张三"), li = user("李四");
		long c = circle(me, "同事", li);
		Activity list = circleList(me);
		list.findViewById(R.id.circle_list_btncirclelist).performClick();
		assertTrue(shows(list, "同事"));
		click(list(list, R.id.circle_list_lstcirclelist), 0);
		Activity members = Host.next(list);
		assertTrue(shows(members, "李四"));
		members.findViewById(R.id.circle_member_list_btnadd).performClick();
		Activity entrance = Host.next(members);
		// The entrance screen gets the circle id as a String extra, not a long.
		assertEquals("" + c, entrance.getIntent().getStringExtra("CIRCLE_ID"));
		entrance.findViewById(R.id.circle_member_add_entrance_boxfrominputtext).performClick();
		Activity typed = Host.next(entrance);
		assertEquals(Circle_Member_Add_ByNumer.class, typed.getClass());
		((TextView) typed.findViewById(R.id.circle_member_add_bynumer_txtname)).setText("1");
		((TextView) typed.findViewById(R.id.circle_member_add_bynumer_txtmobile)).setText("13912345678");
		// A name of "1" is refused with a toast as not a proper name.
		typed.findViewById(R.id.circle_member_add_bynumer_btnadd).performClick();
		assertEquals("这不是一个正确的姓名!", ShadowToast.getTextOfLatestToast());
		((TextView) typed.findViewById(R.id.circle_member_add_bynumer_txtname)).setText("周八");
		typed.findViewById(R.id.circle_member_add_bynumer_btnadd).performClick();
		// A valid name and number are listed on the same screen before any invitation is sent.
		assertTrue(shows(typed, "周八", "13912345678"));
		typed.findViewById(R.id.circle_member_add_bynumer_btninvite).performClick();
		Activity send = Host.next(typed);
		// The SMS screen's header joins the names, the count and the app name: here 周八 and 1
		// friend.
		assertTrue(shows(send, "周八1位朋友还需要短信通知他们安装" + send.getString(R.string.app_name)));
	}

	@Test
	public void inviteFromThePhoneBookBySms() throws Exception {
		Store.User me = user("张三"), zhao = user("赵六"), old = user("钱九");
		long c = circle(me, "同事", null);
		invite(me, null, "13700000009", "老周", c);
		// Rows are contact id, name and number. Contact 1 has two numbers, one of them zhao's
		// account mobile. Contact 3 carries the already invited number written with spaces.
		// Contact 4 is the signed-in user's own number.
		phoneBook(new String[] { "1", "赵六", "13700000001" }, new String[] { "1", "赵六", zhao.mobile },
				new String[] { "2", "孙七", "13700000002" }, new String[] { "3", "老周", "137 0000 0009" },
				new String[] { "4", "自己", me.mobile });
		// The entrance is started before sign-in; sign-in happens before any click sends a
		// request.
		Activity entrance = Host.start(Circle_Member_Add_Entrance.class, new Intent().putExtra("CIRCLE_ID", "" + c));
		Host.signIn(me);
		entrance.findViewById(R.id.circle_member_add_entrance_boxfromaddressbook).performClick();
		Activity add = Host.next(entrance);
		assertTrue(shows(add, "孙七", "老周", "赵六"));
		ListView lv = list(add, R.id.circle_member_add_listview);
		click(lv, 0);
		add.findViewById(R.id.circle_member_add_btnadd).performClick();
		// After the click on row 0, adding still reports that nothing is selected.
		assertEquals("请选择需要添加的成员！", ShadowToast.getTextOfLatestToast());
		click(lv, 3);
		// The row with the signed-in user's own mobile is refused with a toast.
		assertEquals("不能邀请当前用户注册的号码!", ShadowToast.getTextOfLatestToast());
		click(lv, 1);
		click(lv, 2);
		// Choosing a row with two numbers opens a popup whose content view is a ListView. Item 1
		// is picked, which the final store check shows to be zhao's mobile.
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.performItemClick(row(pop, 1), 1, 0);
		add.findViewById(R.id.circle_member_add_btnadd).performClick();
		Activity send = Host.next(add);
		// Chosen names reach the SMS screen joined by ♀.
		assertEquals("孙七♀赵六", send.getIntent().getStringExtra("INVITE_NAMES"));
		assertTrue(shows(send, "孙七1位朋友还需要短信通知他们安装" + send.getString(R.string.app_name)));
		((TextView) send.findViewById(R.id.circle_member_add_request_fornumber_txtsmscontent)).setText("");
		// An empty SMS text is refused with a tip dialog.
		send.findViewById(R.id.circle_member_add_request_fornumber_btnsend).performClick();
		assertTrue(tip("请输入短信内容！"));
		dialog().dismiss();
		((TextView) send.findViewById(R.id.circle_member_add_request_fornumber_txtsmscontent)).setText("来装吧");
		// Sends twice, first reporting a generic failure and then RESULT_OK. The shadow's last
		// params are cleared before each send, so the await waits for the new message.
		for (int result : new int[] { android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE, Activity.RESULT_OK }) {
			shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
			send.findViewById(R.id.circle_member_add_request_fornumber_btnsend).performClick();
			Host.await(() -> shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams() != null);
			// send(result) fires the sent PendingIntent with that result code; the screen answers
			// with the matching tip.
			shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(result);
			assertTrue(tip(result == Activity.RESULT_OK ? "发送邀请成功,等待好友验证" : "发送短信失败！"));
			dialog().dismiss();
		}
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(send);
		// Destroying the SMS screen must leave no receiver registered for SENT_SMS_ACTION.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("SENT_SMS_ACTION")));
		synchronized (st()) {
			// The two newest invitations hold 孙七's number and zhao's chosen mobile; sorting makes
			// the check independent of send order.
			assertEquals(List.of("13700000002", zhao.mobile), CircleArea.invites.subList(0, 2).stream().map(i -> i.getString("mobile")).sorted().toList());
		}
	}

	@Test
	public void inviteAppUsersWithAJoinRequest() throws Exception {
		Store.User me = user("张三"), li = user("李四");
		long c = circle(me, "同事", null);
		phoneBook(new String[] { "1", "小李", li.mobile });
		Activity entrance = Host.start(Circle_Member_Add_Entrance.class, new Intent().putExtra("CIRCLE_ID", "" + c));
		Host.signIn(me);
		entrance.findViewById(R.id.circle_member_add_entrance_boxfromapp).performClick();
		Activity app = Host.next(entrance);
		ListView lv = list(app, R.id.circle_member_add_byapp_lstmemberlist);
		// A one-element array lets the lambda record the row index. The loop skips the adapter's
		// last row and stops once li's row is found.
		int[] at = { -1 };
		assertTrue(Host.await(() -> {
			// A row matches when it shows li's real name followed by his phone-book name in
			// brackets.
			for (int i = 0; i < lv.getAdapter().getCount() - 1 && at[0] < 0; i++)
				at[0] = Host.texts(row(lv, i)).contains("李四(小李)") ? i : -1;
			return at[0] >= 0;
		}));
		app.findViewById(R.id.circle_member_add_byapp_btnadd).performClick();
		// Adding with nobody chosen gives a tip.
		assertTrue(tip("请至少选一个好友！"));
		dialog().dismiss();
		click(lv, at[0]);
		app.findViewById(R.id.circle_member_add_byapp_btnadd).performClick();
		Activity join = Host.next(app);
		((TextView) join.findViewById(R.id.circle_member_add_request_forjoin_txtcontent)).setText("我是张三");
		join.findViewById(R.id.circle_member_add_request_forjoin_btnsend).performClick();
		assertTrue(tip("发送邀请成功,等待好友验证"));
		synchronized (st()) {
			JSONObject i = CircleArea.invites.get(0);
			// The stored invitation must hold the sender, the receiver, the typed text and the
			// circle id as a string.
			assertEquals(List.of(me.id, li.id, "我是张三", "" + c), List.of(i.getLong("fromUserId"), i.getLong("toUserId"), i.getString("description"), i.getString("circleIds")));
			// A notice for li pointing at the invitation's id must be stored as well.
			assertTrue(st().notices.stream().anyMatch(x -> x.getLongValue("toUserId") == li.id && x.getLongValue("objectId") == i.getLongValue("id")));
		}
		TabActivity main = (TabActivity) Host.signIn(li);
		main.getTabHost().setCurrentTabByTag("iDynamic");
		Activity dyn = main.getLocalActivityManager().getActivity("iDynamic");
		dyn.findViewById(R.id.circle_index_btn_notice).performClick();
		// Signed in as li, the request must show on the notices screen of the Dynamic tab.
		assertTrue(shows(Host.next(dyn), "张三邀请您加为好友"));
	}

	@Test
	public void aProfileWithRelationsShieldAndReport() throws Exception {
		Store.User me = user("张三"), li = user("李四");
		circle(me, "同事", li);
		// li gets one product on sale, one recommendation by dynamic post and one order with me.
		// The profile must count one of each.
		TradeJobsTest.order(me, OrderArea.seedProduct(st(), li, "龙井茶", 30, 10, "浙江", 0), 4);
		synchronized (st()) {
			DynamicArea.post(st(), li, "好茶", OrderArea.seedProduct(st(), me, "红茶", 20, 10, "浙江", 0));
		}
		Activity list = circleList(me);
		assertTrue(shows(list, "李四"));
		click(list(list, R.id.circle_list_lstmemberlist), 0);
		Activity info = Host.next(list);
		assertTrue(shows(info, "李四", "他已经在您的圈子里!", "出售商品：1件", "推荐商品：1件", "达成交易：1件"));
		info.findViewById(R.id.circle_member_info_btnshowmenu).performClick();
		View menu = dialog().getWindow().getDecorView();
		assertTrue(Host.texts(menu).contains("屏蔽用户"));
		menu.findViewById(R.id.btnshield).performClick();
		assertTrue(tip("屏蔽用户成功"));
		dialog().dismiss();
		// The shield must reach CircleArea, which then records me shielding li.
		assertTrue(CircleArea.isShielded(me.id, li.id));
		info.findViewById(R.id.circle_member_info_btnshowmenu).performClick();
		dialog().getWindow().getDecorView().findViewById(R.id.btninform).performClick();
		View report = dialog().getWindow().getDecorView();
		report.findViewById(R.id.circle_member_info_reportdialog_btnreport).performClick();
		// Reporting without a type is refused with a toast; choosing the second type then lets the
		// report through.
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.circle_member_info_reportdialog_radbutton2).performClick();
		report.findViewById(R.id.circle_member_info_reportdialog_btnreport).performClick();
		assertTrue(tip("举报用户成功!"));
	}

	@Test
	public void befriendFromAProfileAndEditCircles() throws Exception {
		Store.User me = user("张三"), li = user("李四"), wang = user("王五");
		long c1 = circle(me, "同事", wang), c2 = circle(me, "家人", null);
		Host.signIn(me);
		Activity info = Host.start(Circle_Member_Info.class, new Intent().putExtra("PEOPLE_ID", li.id).putExtra("tabIndex", 1));
		// li is not a friend of me, so the profile offers to add him.
		assertTrue(shows(info, "如果您认识他就加TA为好友吧!"));
		info.findViewById(R.id.circle_member_info_btnedit).performClick();
		Activity pick = Host.next(info);
		assertTrue(shows(pick, "同事", "家人"));
		pick.findViewById(R.id.circle_select_edit_btnok).performClick();
		// OK with no circle picked gives a tip.
		assertTrue(tip("请选择一个要加入的圈子!"));
		dialog().dismiss();
		click(list(pick, R.id.circle_select_edit_lstcircle), 1);
		pick.findViewById(R.id.circle_select_edit_btnok).performClick();
		Activity join = Host.next(pick);
		// The join request goes out with its default text; the newest invitation must be addressed
		// to li.
		join.findViewById(R.id.circle_member_add_request_forjoin_btnsend).performClick();
		assertTrue(tip("发送邀请成功,等待好友验证"));
		synchronized (st()) {
			assertEquals(li.id, CircleArea.invites.get(0).getLongValue("toUserId"));
		}
		info = Host.start(Circle_Member_Info.class, new Intent().putExtra("PEOPLE_ID", li.id));
		// Opened again, the same profile shows that the invitation awaits li.
		assertTrue(shows(info, "已邀请加为好友,等待对方验证!"));
		Activity list = circleList(me);
		assertTrue(shows(list, "王五"));
		row(list(list, R.id.circle_list_lstmemberlist), 0).findViewById(R.id.circle_list_member_listview_btnedit).performClick();
		Activity edit = Host.next(list);
		assertTrue(shows(edit, "同事", "家人"));
		edit.findViewById(R.id.circle_select_edit_btnok).performClick();
		// OK with no change to the ticked circles is refused with a toast.
		assertEquals("您的操作未有任何修改!", ShadowToast.getTextOfLatestToast());
		ListView lv = list(edit, R.id.circle_select_edit_lstcircle);
		// Clicking both rows flips both ticks: wang leaves c1, where he was, and joins c2.
		click(lv, 0);
		click(lv, 1);
		edit.findViewById(R.id.circle_select_edit_btnok).performClick();
		assertTrue(Host.await(edit::isFinishing));
		assertEquals(List.of(), members(c1));
		assertEquals(List.of(wang.id), members(c2));
	}

	@Test
	public void pickCirclesBeforeAddingMembers() throws Exception {
		Store.User me = user("张三");
		long c = circle(me, "同事", null);
		Activity list = circleList(me);
		list.findViewById(R.id.circle_list_btnadd).performClick();
		Activity pick = Host.next(list);
		assertTrue(shows(pick, "同事"));
		// OK with no circle chosen gives a tip.
		pick.findViewById(R.id.circle_select_btnok).performClick();
		assertTrue(tip("请先选择圈子！"));
		dialog().dismiss();
		click(list(pick, R.id.circle_select_listview), 0);
		pick.findViewById(R.id.circle_select_btnok).performClick();
		Activity entrance = Host.next(pick);
		assertEquals(Circle_Member_Add_Entrance.class, entrance.getClass());
		// The chosen circle's id reaches the entrance screen as a String extra.
		assertEquals("" + c, entrance.getIntent().getStringExtra("CIRCLE_ID"));
	}

	@Test
	public void answerFriendRequests() throws Exception {
		Store.User me = user("张三"), li = user("李四"), wang = user("王五"), zhao = user("赵六");
		long mine = circle(me, "同事", null), his = circle(li, "朋友", null);
		// Three invitations to me: li's for his circle, wang's and zhao's with circle id 0, and
		// zhao's with an empty name.
		JSONObject a = invite(li, me, me.mobile, "张三", his), b = invite(wang, me, me.mobile, "张三", 0), c = invite(zhao, me, me.mobile, "", 0);
		Host.signIn(me);
		Activity req = Host.start(Circle_Friend_Requst.class, new Intent().putExtra("INVITEID", a.getLongValue("id")));
		assertTrue(shows(req, "李四", "我是李四"));
		req.findViewById(R.id.circle_friend_request_btnagree).performClick();
		Activity pick = Host.next(req);
		assertTrue(shows(pick, "同事"));
		click(list(pick, R.id.circle_select_listview), 0);
		pick.findViewById(R.id.circle_select_btnok).performClick();
		// Agreeing opens the circle picker; its result is handed back to the request screen so the
		// agreement goes through.
		result(req, pick);
		assertTrue(Host.await(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast())));
		// Agreeing makes the friendship mutual and adds each user to the other's circle: li into
		// mine, me into his.
		assertTrue(CircleArea.isFriend(me.id, li.id) && CircleArea.isFriend(li.id, me.id));
		assertEquals(List.of(li.id), members(mine));
		assertEquals(List.of(me.id), members(his));
		// Ignore must set status 2 and refuse status 3. The status is read from the same
		// JSONObject that invite() put in CircleArea.invites.
		for (Object[] o : new Object[][] { { b, R.id.circle_friend_request_btnlgnore, 2 }, { c, R.id.circle_friend_request_btnrefuse, 3 } }) {
			JSONObject i = (JSONObject) o[0];
			req = Host.start(Circle_Friend_Requst.class, new Intent().putExtra("INVITEID", i.getLongValue("id")));
			assertTrue(shows(req, "我是" + st().users.get(i.getLongValue("fromUserId")).realName));
			req.findViewById((Integer) o[1]).performClick();
			assertTrue(Host.await(req::isFinishing));
			assertEquals(o[2], i.getIntValue("status"));
		}
		req = Host.start(Circle_Friend_Requst.class, new Intent().putExtra("INVITEID", c.getLongValue("id")));
		// Opening a refused request again shows its refused state.
		assertTrue(shows(req, "已拒绝"));
	}

	@Test
	public void pendingInvitationsResendAndClear() throws Exception {
		Store.User me = user("张三"), li = user("李四");
		long c = circle(me, "同事", null);
		JSONObject a = invite(me, li, li.mobile, "小李", c), b = invite(me, null, "13700000003", "孙七", c);
		Activity list = circleList(me);
		list.findViewById(R.id.circle_list_boxaddfriending).performClick();
		Activity inv = Host.next(list);
		assertTrue(shows(inv, "李四(小李)", "孙七"));
		ListView lv = list(inv, R.id.circle_member_list_listview);
		// Row 0 is 孙七, who has no account; its SMS button starts an SMS intent addressed to his
		// number.
		click(lv, 0);
		dialog().getWindow().getDecorView().findViewById(R.id.circle_member_list_item_popwindow_btnsms).performClick();
		Intent sms = shadowOf(inv).getNextStartedActivity();
		assertEquals("smsto:13700000003", sms.getDataString());
		click(lv, 1);
		int before = st().notices.size();
		// Row 1 is li, an app user; the same button resends through the server and adds exactly
		// one notice.
		dialog().getWindow().getDecorView().findViewById(R.id.circle_member_list_item_popwindow_btnsms).performClick();
		assertTrue(tip("重发邀请成功"));
		dialog().dismiss();
		assertEquals(before + 1, st().notices.size());
		inv.findViewById(R.id.circle_member_list_btnclear).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clearing must set both invitations to status 4.
		assertTrue(Host.await(() -> a.getIntValue("status") == 4 && b.getIntValue("status") == 4));
		// 孙七 must also leave the screen once the list reloads.
		assertTrue(Host.await(() -> !Host.texts(inv.getWindow().getDecorView()).contains("孙七")));
	}

	@Test
	public void blacklistListAndRecover() throws Exception {
		Store.User me = user("张三"), li = user("李四"), wang = user("王五");
		synchronized (st()) {
			// Each entry is inserted at index 0, so wang, added last, comes first; that is why
			// recovering row 0 unshields wang and leaves li shielded.
			for (Store.User u : new Store.User[] { li, wang })
				CircleArea.blacklist.add(0, row("id", st().nextId(), "userId", me.id, "blacklistUserId", u.id));
		}
		Activity list = circleList(me);
		list.findViewById(R.id.circle_list_boxshield).performClick();
		Activity black = Host.next(list);
		assertTrue(shows(black, "王五", "李四"));
		ListView lv = list(black, R.id.circle_blacklist_list_listview);
		row(lv, 0).findViewById(R.id.circle_blacklist_list_listview_btnrecover).performClick();
		assertTrue(tip("解除屏蔽成功"));
		assertFalse(CircleArea.isShielded(me.id, wang.id));
		assertTrue(CircleArea.isShielded(me.id, li.id));
		assertTrue(Host.await(() -> !Host.texts(black.getWindow().getDecorView()).contains("王五")));
	}

	@Test
	public void aFailedFriendListIsShownNotSwallowed() throws Exception {
		Host.signIn(user("张三"));
		synchronized (st()) {
			// With every token cleared, the friends request fails. The failure must show as a tip
			// offering to log in again, not leave an empty list.
			st().tokens.clear();
		}
		Host.start(Circle_List.class, new Intent());
		assertTrue(tip("token错误"));
		assertTrue(Host.texts(dialog().getWindow().getDecorView()).contains("重新登陆"));
	}

	@Test
	public void letterBarWithAFriendWithoutAName() throws Exception {
		// user("") gives a friend with an empty real name; the letter bar must still work with
		// such a friend present and map row 22.5 to W.
		Store.User me = user("张三"), wang = user("王五"), nameless = user("");
		circle(me, "同学", wang);
		circle(me, "同事", nameless);
		Activity list = circleList(me);
		assertTrue(shows(list, "王五"));
		assertEquals("W", touchLetter(list, 22.5f));
	}
}
