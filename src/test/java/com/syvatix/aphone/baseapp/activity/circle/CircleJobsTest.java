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
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.CircleArea;
import com.syvatix.aphone.wgshq.server.Store;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends, circles, members, invitations and the blacklist (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
	static int n = (int) (System.nanoTime() % 9000);

	static Store.User user(String name) throws Exception {
		Store.User u = Host.user("138" + String.format("%08d", ++n), "abc123");
		u.realName = name;
		return u;
	}

	static Store st() throws Exception {
		return Host.server().store;
	}

	static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** a's new circle; b (when given) a friend of a in it, as a consented invitation leaves them. */
	static long circle(Store.User a, String name, Store.User b) throws Exception {
		synchronized (st()) {
			long id = st().nextId();
			st().circles.put(id, row("id", id, "name", name, "ownerId", a.id, "memberIds", new JSONArray()));
			if (b != null) {
				st().circles.get(id).getJSONArray("memberIds").add(b.id);
				CircleArea.relations.add(row("id", st().nextId(), "userId", a.id, "friendUserId", b.id));
				CircleArea.relations.add(row("id", st().nextId(), "userId", b.id, "friendUserId", a.id));
			}
			return id;
		}
	}

	static JSONObject invite(Store.User from, Store.User to, String mobile, String name, long circleId) throws Exception {
		synchronized (st()) {
			JSONObject i = row("id", st().nextId(), "fromUserId", from.id, "toUserId", to == null ? 0 : to.id, "mobile", mobile, "name", name,
					"circleIds", "" + circleId, "description", "我是" + from.realName, "status", 0);
			CircleArea.invites.add(0, i);
			return i;
		}
	}

	static List<Long> members(long circleId) throws Exception {
		synchronized (st()) {
			return st().circles.get(circleId).getJSONArray("memberIds").toJavaList(Long.class);
		}
	}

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
		return v instanceof PullDownView ? ((PullDownView) v).getListView() : (ListView) v;
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void click(ListView lv, int pos) {
		lv.performItemClick(row(lv, pos), pos, 0);
	}

	static android.app.Dialog dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? new android.app.Dialog(RuntimeEnvironment.getApplication()) : d;
	}

	/** Waits for the latest dialog (a tip) to show this text. */
	static boolean tip(String text) {
		return Host.await(() -> dialog().isShowing() && Host.texts(dialog().getWindow().getDecorView()).contains(text));
	}

	/** Waits for the screen to show these texts (twice 10 s: the first pinyin sort of a JVM is slow). */
	static boolean shows(Activity a, String... texts) {
		java.util.function.BooleanSupplier b = () -> Host.texts(a.getWindow().getDecorView()).containsAll(List.of(texts));
		return Host.await(b) || Host.await(b);
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void result(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The phone book the app reads through the content resolver: rows of contact id, name, number. */
	static void phoneBook(String[]... rows) {
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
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

	@Test
	public void friendsTabWithLetterBarAndCirclesTab() throws Exception {
		Store.User me = user("张三"), li = user("李四"), wang = user("王五");
		circle(me, "同学", wang);
		circle(me, "同事", li);
		Activity list = circleList(me);
		assertTrue(shows(list, "L", "李四", "W", "王五"));
		list.findViewById(R.id.circle_list_membernavbar).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 
				list.findViewById(R.id.circle_list_membernavbar).getHeight() * 22.5f / 26, 0));
		assertEquals("W", ((TextView) list.findViewById(R.id.circle_list_lblmemberetter)).getText().toString());
		assertEquals(1, list(list, R.id.circle_list_lstmemberlist).getSelectedItemPosition());
		assertTrue(Host.await(() -> list.findViewById(R.id.circle_list_lblmemberetter).getVisibility() == View.GONE));
		((TextView) list.findViewById(R.id.circle_list_txtkey)).setText("王");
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
		assertEquals("圈子名称不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.circle_add_txtname)).setText("家人");
		add.findViewById(R.id.circle_add_btnsave).performClick();
		assertTrue(Host.await(add::isFinishing));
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
			assertTrue(st().circles.values().stream().anyMatch(c -> c.getLongValue("ownerId") == me.id && c.getString("name").equals("亲人")));
		}
		row(lv, 0).findViewById(R.id.circle_list_listview_imgphoto).performClick();
		info = Host.next(list);
		info.findViewById(R.id.circle_info_btndel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertTrue(Host.await(() -> !Host.texts(list.getWindow().getDecorView()).contains("亲人")));
		synchronized (st()) {
			assertFalse(st().circles.values().stream().anyMatch(c -> c.getLongValue("ownerId") == me.id));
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
		assertEquals("" + c, entrance.getIntent().getStringExtra("CIRCLE_ID"));
		entrance.findViewById(R.id.circle_member_add_entrance_boxfrominputtext).performClick();
		Activity typed = Host.next(entrance);
		assertEquals(Circle_Member_Add_ByNumer.class, typed.getClass());
		((TextView) typed.findViewById(R.id.circle_member_add_bynumer_txtname)).setText("1");
		((TextView) typed.findViewById(R.id.circle_member_add_bynumer_txtmobile)).setText("13912345678");
		typed.findViewById(R.id.circle_member_add_bynumer_btnadd).performClick();
		assertEquals("这不是一个正确的姓名!", ShadowToast.getTextOfLatestToast());
		((TextView) typed.findViewById(R.id.circle_member_add_bynumer_txtname)).setText("周八");
		typed.findViewById(R.id.circle_member_add_bynumer_btnadd).performClick();
		assertTrue(shows(typed, "周八", "13912345678"));
		typed.findViewById(R.id.circle_member_add_bynumer_btninvite).performClick();
		Activity send = Host.next(typed);
		assertTrue(shows(send, "周八1位朋友还需要短信通知他们安装" + send.getString(R.string.app_name)));
	}

	@Test
	public void inviteFromThePhoneBookBySms() throws Exception {
		Store.User me = user("张三"), zhao = user("赵六"), old = user("钱九");
		long c = circle(me, "同事", null);
		invite(me, null, "13700000009", "老周", c);
		phoneBook(new String[] { "1", "赵六", "13700000001" }, new String[] { "1", "赵六", zhao.mobile },
				new String[] { "2", "孙七", "13700000002" }, new String[] { "3", "老周", "137 0000 0009" },
				new String[] { "4", "自己", me.mobile });
		Activity entrance = Host.start(Circle_Member_Add_Entrance.class, new Intent().putExtra("CIRCLE_ID", "" + c));
		Host.signIn(me);
		entrance.findViewById(R.id.circle_member_add_entrance_boxfromaddressbook).performClick();
		Activity add = Host.next(entrance);
		assertTrue(shows(add, "孙七", "老周", "赵六"));
		ListView lv = list(add, R.id.circle_member_add_listview);
		click(lv, 0);
		add.findViewById(R.id.circle_member_add_btnadd).performClick();
		assertEquals("请选择需要添加的成员！", ShadowToast.getTextOfLatestToast());
		click(lv, 3);
		assertEquals("不能邀请当前用户注册的号码!", ShadowToast.getTextOfLatestToast());
		click(lv, 1);
		click(lv, 2);
		ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.performItemClick(row(pop, 1), 1, 0);
		add.findViewById(R.id.circle_member_add_btnadd).performClick();
		Activity send = Host.next(add);
		assertEquals("孙七♀赵六", send.getIntent().getStringExtra("INVITE_NAMES"));
		assertTrue(shows(send, "孙七1位朋友还需要短信通知他们安装" + send.getString(R.string.app_name)));
		((TextView) send.findViewById(R.id.circle_member_add_request_fornumber_txtsmscontent)).setText("");
		send.findViewById(R.id.circle_member_add_request_fornumber_btnsend).performClick();
		assertTrue(tip("请输入短信内容！"));
		dialog().dismiss();
		((TextView) send.findViewById(R.id.circle_member_add_request_fornumber_txtsmscontent)).setText("来装吧");
		send.findViewById(R.id.circle_member_add_request_fornumber_btnsend).performClick();
		Host.await(() -> shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		System.out.println("SMS " + shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		assertTrue(tip("发送邀请成功,等待好友验证"));
		synchronized (st()) {
			assertEquals(List.of("13700000002", zhao.mobile), CircleArea.invites.subList(0, 2).stream().map(i -> i.getString("mobile")).sorted().toList());
		}
	}
}
