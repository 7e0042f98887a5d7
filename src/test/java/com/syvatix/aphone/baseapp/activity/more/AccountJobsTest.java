/*
 * Holds the helpers the account tests share, along with tests of the more tab's screens. These
 * cover balance, version check, feedback, about and log-out, announcements, profile editing, the
 * account overview lists and both recharge paths. Each test makes fresh users with user(), signs
 * in, switches the main TabActivity to its tab, and walks screens with open, which clicks and
 * waits for the next started activity. Popup lists are reached through the application's latest
 * PopupWindow and pick, results from started screens are fed back with result, and server state is
 * set directly on Store objects, some of it under the store's lock. TransferNoticeRecommendTest
 * imports these helpers statically, so the counter n is shared with it.
 */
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

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.activity.notice.IndexActivity;
import com.syvatix.aphone.baseapp.activity.recommend.Recommend_list;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.Announce;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.activity.transaction.TradeJobsTest;
import com.syvatix.aphone.wgshq.server.AccountArea;
import com.syvatix.aphone.wgshq.server.DynamicArea;
import com.syvatix.aphone.wgshq.server.OrderArea;
import com.kinkaid.acs.sdk.common.net.AcsService;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more tab and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Counter behind user(). It is static, so it keeps growing across every test in the run that
	 * calls user(), here and in TransferNoticeRecommendTest, and each call gets a new mobile
	 * number.
	 */
	static int n;

	/**
	 * Appends the counter padded to four digits, so n = 7 ends the number in 0007; from n = 10000
	 * the padding no longer applies and the number grows a digit.
	 */
	static Store.User user() throws Exception {
		return Host.user("1390000" + String.format("%04d", ++n), "abc123");
	}

	/**
	 * Throws ClassCastException unless main is a TabActivity. It settles after the switch so the
	 * change has been processed before the tab's activity is looked up by the same tag.
	 */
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
		// The dialog must be both the latest and still showing, and s must equal one whole text in
		// it, unlike shows, which matches part of a text.
		return Host.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(s);
		});
	}

	static boolean toast(String s) {
		// Compares the whole text of the latest toast only.
		return Host.await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen shows a text containing s. */
	static boolean shows(Activity a, String s) {
		return Host.await(() -> Host.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(s)));
	}

	/**
	 * Assumes the latest dialog is an AlertDialog; any other kind throws a ClassCastException.
	 */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// A start may be recorded on the activity or on the application, so either ends the wait;
		// the wait's result is not checked.
		Host.await(() -> shadowOf(from).peekNextStartedActivity() != null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity a = Host.next(from);
		Host.settle();
		return a;
	}

	/** The ListViews of the popup shown last (region wheel, bank list). */
	static List<ListView> popupLists(View v, List<ListView> out) {
		// Walks the tree depth first in child order, so the list indexes used by pick follow
		// layout order. A ListView is also a ViewGroup, so its own children are searched too.
		if (v instanceof ListView)
			out.add((ListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				popupLists(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static void pick(int list, int pos) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Clicks with no view and id 0, so the listener has only the position to go on.
		popupLists(w.getContentView(), new ArrayList<>()).get(list).performItemClick(null, pos, 0);
		Host.settle();
	}

	/** What the system hands back to the screen that started another for a result. */
	static void result(Activity a, int request, Intent data) throws Exception {
		// onActivityResult is protected, so it is called through reflection. The result code is
		// always RESULT_OK, and anything the method throws arrives wrapped in
		// InvocationTargetException.
		java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		m.invoke(a, request, Activity.RESULT_OK, data);
		Host.settle();
	}

	static ListView rows(Activity a, int id) {
		// Returns the first ListView under the given view, for lists wrapped inside another view.
		return popupLists(a.findViewById(id), new ArrayList<>()).get(0);
	}

	/** Picks the second province and then the first entry of each level until the label is filled. */
	static String region(Activity a, int id) {
		// Makes at most three picks: the second entry of list 0, then the first entry of lists 1
		// and 2 only while the label is still empty. If the label fills after list 1, list 2 is
		// never touched.
		a.findViewById(id).performClick();
		pick(0, 1);
		for (int i = 1; i < 3 && text(a, id).isEmpty(); i++)
			pick(i, 0);
		return text(a, id);
	}

	static JSONObject product(Store.User seller, String name, double price) throws Exception {
		// Seeds a product at the given price; the other arguments are the same for every product
		// these tests make.
		return OrderArea.seedProduct(Host.server().store, seller, name, price, 10, "全国", 0);
	}

	/** The buyer's order for one of the product, placed as Order_Confirm places it, from the recommender's post when given. */
	static JSONObject order(JSONObject product, Store.User buyer, Store.User recommender) throws Exception {
		Store st = Host.server().store;
		// Without a recommender the order names no post. With one, a post recommending the product
		// is created first and its id is passed, which the recommendation statistics test depends
		// on.
		String post = "-1";
		synchronized (st) {
			if (recommender != null)
				post = DynamicArea.post(st, recommender, "推荐", product).getString("id");
		}
		// Places a one-item order through the same endpoint Order_Confirm uses, and returns the
		// store's record for the order id in the server's answer.
		return st.orders.get(TradeJobsTest.call(buyer, "/order/confirm", "productId", product.getString("id"), "quantity", "1", "deliveryMode", "0",
				"remark", "", "dynamicId", post).getJSONObject("data").getLong("orderId"));
	}

	@Test
	public void myTabShowsBalanceChecksVersionAboutAndLogsOut() throws Exception {
		Store.User u = user();
		u.balance = 12.5;
		Activity more = tab(Host.signIn(u), "iMore");
		// The label is built from the double, so 12.5 shows as 余额:12.5元.
		assertTrue(Host.await(() -> text(more, R.id.more_index_lblBalance).equals("余额:12.5元")));
		assertEquals("未开通", text(more, R.id.more_index_lblsellerstatus));
		more.findViewById(R.id.more_index_boxversion).performClick();
		assertTrue(dialog("已经是最新版本了"));
		ShadowDialog.getLatestDialog().dismiss();
		more.findViewById(R.id.more_index_boxmainservices_mainservices).performClick();
		// Opening the service entry sets the feedback contact to the mobile followed by the real
		// name in brackets.
		assertEquals(u.mobile + "(" + u.realName + ")", new com.umeng.fb.FeedbackAgent(more).getUserInfo().getContact().get("plain"));
		more.findViewById(R.id.more_index_boxabout).performClick();
		Activity about = Host.next(more);
		assertEquals("关于" + about.getString(R.string.app_name), text(about, R.id.more_about_lbltitle));
		// Log-out opens PreLogin, drops the saved password from the passwordFile preferences and
		// finishes the tab.
		more.findViewById(R.id.more_index_btnexit).performClick();
		Activity pre = Host.next(more);
		assertTrue(pre instanceof PreLogin);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("passwordFile", Context.MODE_PRIVATE).contains("password"));
		assertTrue(more.isFinishing());
	}

	@Test
	public void announcementOpensItsPage() throws Exception {
		Activity more = tab(Host.signIn(user()), "iMore");
		Map<String, Object> a = new HashMap<>();
		a.put("id", 7L);
		a.put("title", "春节发货安排");
		a.put("contentUrl", Host.server().root() + "/notice7.html");
		// Announce.list is static, so it is emptied before one entry is seeded and again at the
		// end, keeping the entry out of other tests.
		Announce.list.clear();
		Announce.list.add(a);
		Activity list = open(more, R.id.more_index_boxnotice);
		assertTrue(shows(list, "春节发货安排"));
		ListView lv = list.findViewById(R.id.more_account_notice_info_listview);
		lv.performItemClick(null, 0, 0);
		Activity what = Host.next(list);
		assertEquals("春节发货安排", text(what, R.id.more_account_notice_what_title));
		// The detail page loads the entry's contentUrl, which is served from the test server root.
		assertEquals(a.get("contentUrl"), shadowOf((android.webkit.WebView) what.findViewById(R.id.more_account_notice_what_webview)).getLastLoadedUrl());
		Announce.list.clear();
	}

	@Test
	public void editProfileSavesEveryFieldAndRefusesAnEmptyName() throws Exception {
		Store.User u = user();
		Activity more = tab(Host.signIn(u), "iMore");
		Activity ui = open(more, R.id.more_index_boxuserinfo);
		assertTrue(Host.await(() -> text(ui, R.id.more_user_info_txtname).equals(u.realName)));
		set(ui, R.id.more_user_info_txtname, " ");
		// A name made only of a space is refused as empty.
		ui.findViewById(R.id.more_user_info_btnsave).performClick();
		assertTrue(toast("您的姓名不能为空！"));
		set(ui, R.id.more_user_info_txtname, "张三");
		set(ui, R.id.more_user_info_txtsign, "诚信经营");
		ui.findViewById(R.id.more_user_info_radfamale).performClick();
		ui.findViewById(R.id.more_user_info_lblbirthday).performClick();
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is saved as 05.
		d.updateDate(1990, 4, 7);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String region = region(ui, R.id.more_user_info_txtaddress);
		ui.findViewById(R.id.more_user_info_tabschool).performClick();
		// The school picker is answered with a name and a state, and the profile saves them as
		// state, a space, then name.
		Intent sel = shadowOf(ui).getNextStartedActivityForResult().intent;
		shadowOf(ui).receiveResult(sel, Activity.RESULT_OK, new Intent().putExtra("name", "第一中学").putExtra("state", "北京"));
		// An 8 by 8 JPEG written to the cache is the cropped image. Its path goes in
		// General.imageFileName and request 21003 is delivered so the screen takes it up; after
		// saving, the avatar url points at the local test server.
		File f = new File(ui.getCacheDir(), "crop.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		General.imageFileName = f.getPath();
		result(ui, 21003, new Intent());
		ui.findViewById(R.id.more_user_info_btnsave).performClick();
		assertTrue(Host.await(ui::isFinishing));
		// Saving finishes the screen with RETURN_DATA 1 and writes each field to the server's
		// user; the female radio button becomes sex false.
		assertEquals(1, shadowOf(ui).getResultIntent().getIntExtra("RETURN_DATA", -1));
		assertEquals("张三", u.realName);
		assertFalse(u.sex);
		assertEquals("诚信经营", u.signature);
		assertEquals("1990-05-07", u.birthday);
		assertEquals(region, u.location);
		assertFalse(region.isEmpty());
		assertEquals("北京 第一中学", u.school);
		assertTrue(u.avatar.startsWith("http://127.0.0.1"));
	}

	@Test
	public void accountOverviewShowsRecordsAndScores() throws Exception {
		Store.User u = user(), other = user();
		// The balance of 88 shows as 88.0 because the double is printed as is, while the seeded
		// score of 20 shows without decimals.
		u.balance = 88;
		Store st = Host.server().store;
		synchronized (st) {
			AccountArea.score(st, u, 0, 20, "推荐成交奖励");
			AccountArea.recharges.add(0, new JSONObject(Map.of("id", st.nextId(), "userId", u.id, "cash", 150, "paid", true, "successTime", "2024-03-01 10:00:00", "orderId", "X")));
		}
		// u sells soap to other and buys honey from other, so the sale list must hold only the
		// first and the buy list only the second.
		order(product(u, "手工皂", 30), other, null);
		order(product(other, "蜂蜜", 45.5), u, null);
		Activity info = open(tab(Host.signIn(u), "iMore"), R.id.more_index_boxaccountinfo);
		assertTrue(Host.await(() -> text(info, R.id.more_account_info_lblbalance).equals("88.0")));
		assertEquals("20", text(info, R.id.more_account_info_lblvalidscore));
		// A positive width shows the label has been laid out, not only given text.
		assertTrue(info.findViewById(R.id.more_account_info_lblbalance).getWidth() > 0);
		Activity sale = open(info, R.id.more_account_info_boxsale);
		assertTrue(shows(sale, "手工皂"));
		assertTrue(shows(sale, "销售金额："));
		assertFalse(Host.texts(sale.getWindow().getDecorView()).contains("蜂蜜"));
		assertTrue(shows(open(info, R.id.more_account_info_boxbuy), "蜂蜜"));
		Activity rech = open(info, R.id.more_account_info_boxrecharge);
		assertTrue(shows(rech, "2024-03-01 10:00:00"));
		assertTrue(shows(rech, "充值："));
		Activity scores = open(info, R.id.more_account_info_boxscore);
		assertTrue(shows(scores, "推荐成交奖励"));
		// Row 0 is the seeded reward, and its detail shows it as an increase with the same reason.
		rows(scores, R.id.more_account_score_list_lstScore).performItemClick(null, 0, 0);
		Activity detail = Host.next(scores);
		assertTrue(shows(detail, "增加"));
		assertEquals("推荐成交奖励", text(detail, R.id.more_account_score_info_lblreason));
	}

	@Test
	public void rechargeChecksTheAmountAndCreditsWhatThePaySideSaysPaid() throws Exception {
		Store.User u = user();
		Activity info = open(tab(Host.signIn(u), "iMore"), R.id.more_index_boxaccountinfo);
		Activity r = open(info, R.id.more_account_info_btnrecharge);
		// The screen opens with 500.0 when no amount is passed.
		assertEquals("500.0", text(r, R.id.more_account_recharge_edt_amount));
		set(r, R.id.more_account_recharge_edt_amount, "0.5");
		// Amounts under 1 or over 100000 are refused by dialog before payment. 300 passes those
		// checks but fails while PluginHelper reports unpaid, so the balance stays at 0.
		r.findViewById(R.id.more_account_recharge_btnunionpay).performClick();
		assertTrue(dialog("每日充值金额单笔不能少于1元,请重新选择充值金额!"));
		set(r, R.id.more_account_recharge_edt_amount, "100001");
		r.findViewById(R.id.more_account_recharge_btnyjfpay).performClick();
		assertTrue(dialog("每日充值金额单笔不超过100000元,请重新选择充值金额!"));
		set(r, R.id.more_account_recharge_edt_amount, "300");
		r.findViewById(R.id.more_account_recharge_btnunionpay).performClick();
		assertTrue(dialog("支付失败,请尝试重新支付!"));
		assertEquals(0, u.balance, 0);
		// PluginHelper's paid flag is static, so the finally resets it for later tests even when
		// an assertion fails.
		PluginHelper.setPaid(true);
		try {
			r.findViewById(R.id.more_account_recharge_btnunionpay).performClick();
			assertTrue(Host.await(r::isFinishing));
		} finally {
			PluginHelper.setPaid(false);
		}
		// The 300 is credited both on the server's user and in the UserInfo session. STATUS 1, fed
		// back to the overview under request 1, gives the success toast.
		assertEquals(300, u.balance, 0);
		assertEquals(300, UserInfo.getBalance(), 0);
		Intent res = shadowOf(r).getResultIntent();
		assertEquals(1, res.getIntExtra("STATUS", -1));
		result(info, 1, res);
		assertTrue(toast("充值成功!"));
	}

	@Test
	public void rechargeThroughThePayPlugInChecksTheStatusAfterItsResult() throws Exception {
		Store.User u = user();
		Host.signIn(u);
		Account_Recharge r = Host.start(Account_Recharge.class, new Intent().putExtra("defaultAmount", 200.0));
		// The loop below drains start-for-result intents left over from opening, so the later peek
		// sees only what the payment button starts.
		assertEquals("200.0", text(r, R.id.more_account_recharge_edt_amount));
		while (shadowOf(r).getNextStartedActivityForResult() != null);
		r.findViewById(R.id.more_account_recharge_btnyjfpay).performClick();
		assertTrue(Host.await(() -> shadowOf(r).peekNextStartedActivityForResult() != null));
		org.robolectric.shadows.ShadowActivity.IntentForResult plug = shadowOf(r).getNextStartedActivityForResult();
		assertEquals("com.dorrafen.micropay.payplugin.activity.YijiPayActivity", plug.intent.getComponent().getClassName());
		assertEquals(7, plug.intent.getIntExtra("activityType", -1));
		// The newest recharge order is at index 0, and the pay service holds its amount with two
		// decimals, so 200.0 becomes 200.00.
		String orderId = AccountArea.recharges.get(0).getString("orderId");
		assertEquals("200.00", AcsService.orders.get(orderId));
		// Code 300 is shown as a cancel with that code. Code 200 for an order the pay service has
		// not marked paid finishes with STATUS 0 and credits nothing.
		result(r, 100, new Intent().putExtra("retCode", 300));
		assertTrue(dialog("支付取消，交易状态码：300"));
		result(r, 100, new Intent().putExtra("retCode", 200));
		assertTrue(Host.await(r::isFinishing));
		assertEquals(0, shadowOf(r).getResultIntent().getIntExtra("STATUS", -1));
		assertEquals(0, u.balance, 0);
		// A new screen with no amount makes a new recharge order at the default 500. Once that
		// order is marked paid, code 200 finishes with STATUS 1 and the balance goes from 0 to
		// 500.
		Account_Recharge again = Host.start(Account_Recharge.class, new Intent());
		again.findViewById(R.id.more_account_recharge_btnyjfpay).performClick();
		assertTrue(Host.await(() -> shadowOf(again).peekNextStartedActivityForResult() != null));
		AcsService.paidOrders.add(AccountArea.recharges.get(0).getString("orderId"));
		result(again, 100, new Intent().putExtra("retCode", 200));
		assertTrue(Host.await(again::isFinishing));
		assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("STATUS", -1));
		assertEquals(500, u.balance, 0);
	}
}
