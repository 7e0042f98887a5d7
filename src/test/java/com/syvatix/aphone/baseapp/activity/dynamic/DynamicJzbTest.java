/*
 * Drives the JZB build's social feed through Robolectric against an in-process test server,
 * checking favouriting, commenting, reporting and buying from a post and opening a staff profile.
 * Each test seeds users, products, circles and posts into the shared Store under its lock, then
 * signs in the viewer, switches to the feed tab and opens a row the way a tap would. Screens are
 * chained through started intents. Results travel back through back(), innermost screen first, so
 * every parent sees its child's outcome before it finishes. Tests that switch BaseConfig.app_key
 * to JZB rely on ownKey() to reset it afterwards.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Service;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.DynamicArea;
import com.syvatix.aphone.wgshq.server.MyProductArea;
import com.syvatix.aphone.wgshq.server.OrderArea;
import com.syvatix.aphone.wgshq.server.ProductArea;
import com.syvatix.aphone.wgshq.server.Store;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Favourite and buy from a post; the JZB build's post screen and its staff profile. */
@RunWith(RobolectricTestRunner.class)
public class DynamicJzbTest {
	/**
	 * Static because JUnit builds a new instance for each test, so the counter keeps growing
	 * across tests and every member() call gets a fresh phone number.
	 */
	private static int n;
	/**
	 * The server's shared store, taken once per instance in the constructor; tests lock it while
	 * seeding.
	 */
	private final Store st;

	public DynamicJzbTest() throws Exception {
		st = Host.server().store;
	}

	@After
	public void ownKey() {
		// Resets the static app_key that some tests set to JZB, so the next test starts from the
		// same value whatever order the tests run in.
		ReflectionHelpers.setStaticField(BaseConfig.class, "app_key", "");
	}

	private static Store.User member(String key) throws Exception {
		// With n reaching 1 this gives "13902000001"; %04d pads the counter to four digits, so
		// numbers stay eleven digits up to n = 9999.
		Store.User u = Host.user("1390200" + String.format("%04d", ++n), "abc123");
		u.appKey = key;
		return u;
	}

	private static ListView feed(Store.User u) throws Exception {
		// Signs in, switches the main TabActivity to the iDynamic tab and digs the feed ListView
		// out of its pull-down wrapper. It then waits until more than one row has loaded.
		TabActivity main = (TabActivity) Host.signIn(u);
		main.getTabHost().setCurrentTabByTag("iDynamic");
		Activity feed = main.getLocalActivityManager().getActivity("iDynamic");
		ListView l = (ListView) feed.findViewById(R.id.circle_index_pulllist).findViewById(android.R.id.list);
		assertTrue(Host.await(() -> l.getCount() > 1));
		return l;
	}

	/** The post of that feed row, opened as the app opens it. */
	private static Activity open(ListView l, int row) throws Exception {
		// Clicks the row as the user would; Host.next then yields the screen this started from the
		// feed's activity, and a visible comment box marks its detail as loaded.
		l.performItemClick(l.getChildAt(row), row, 0);
		Activity d = Host.next((Activity) l.getContext());
		assertTrue(Host.await(() -> d.findViewById(R.id.dynamic_comment_list_boxcomment).getVisibility() == View.VISIBLE));
		return d;
	}

	private static boolean toast(String s) {
		// Passes once the newest toast carries exactly this text.
		return Host.await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean tip(String s) {
		// Looks for the text anywhere in the decor view of the latest dialog, so it works for any
		// dialog layout.
		return Host.await(() -> Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s));
	}

	private static Intent started(Activity a) {
		// Peeks rather than takes, so the intent stays queued after the wait.
		assertTrue(Host.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).peekNextStartedActivity();
	}

	/** Hands the finished child's result to the screen that started it. */
	private static void back(Activity from, Intent it, Activity done) {
		// Waits until the child has called finish, then delivers its result code and data to the
		// parent with the original intent, standing in for onActivityResult.
		assertTrue(Host.await(done::isFinishing));
		shadowOf(from).receiveResult(it, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** A JZB service of the seller with one staff member, as MyProductArea keeps them. */
	private JSONObject service(Store.User s) throws Exception {
		// Staff fields shown on the profile: the 1980 birthday gives an age, sex false is expected
		// to read as 女, and height and weight show as 160cm and 50kg. The photo URL points at a
		// stored one-byte file.
		JSONObject m = JSONObject.parseObject("{realName:'王阿姨',birthday:'1980-03-01',ethnic:'汉族',experience:'五年',nativeplace:'四川',"
				+ "address:'杭州',culture:'高中',health:'良好',specialty:'做饭',professionLevel:'高级',staffLevel:'三星',hobby:'唱歌',sex:false,"
				+ "height:160,bodyWeight:50}").fluentPut("id", st.nextId()).fluentPut("userId", s.id)
				.fluentPut("photoUrl", Host.server().fileUrl(st.saveFile(new byte[] { 1 })));
		// Registering the staff member by id lets the server find the profile when the staff photo
		// is tapped.
		MyProductArea.staff.put(m.getLong("id"), m);
		// Price 80 drives the 2 × 80 = 160 total in the ordering test. The "浙江 杭州" sales region
		// makes ordering fail until the buyer picks an address inside it. The staff list carries a
		// clone, so the product does not share the staff map object.
		return DynamicArea.product(st, s, "保洁服务", 80, "").fluentPut("jzb", true).fluentPut("price", 80).fluentPut("inventory", 0)
				.fluentPut("salesRegion", "浙江 杭州").fluentPut("personnels", new JSONArray().fluentAdd(m.clone()))
				.fluentPut("categorys", JSONArray.parseArray("[{id:2,name:'保姆'}]"));
	}

	@Test
	public void favouriteAndBuyARecommendedProduct() throws Exception {
		// Seller s, poster r and viewer a; a is in r's circle so the post reaches a's feed.
		Store.User s = member("WGSHQ"), r = member("WGSHQ"), a = member("WGSHQ");
		JSONObject tea, post;
		synchronized (st) {
			tea = OrderArea.seedProduct(st, s, "龙井茶", 30, 10, "浙江", 0);
			post = DynamicArea.post(st, r, "好茶", tea, DynamicArea.circle(st, r, "茶友", a));
			// Balance 100 against a price of 30 leaves the 70 asserted at the end.
			a.balance = 100;
			s.amountOfGuarantee = 100; // else a warning asks first
		}
		Activity d = open(feed(a), 0);
		d.findViewById(R.id.dynamic_comment_list_btnfavorite).performClick();
		assertTrue(toast("收藏成功!"));
		assertEquals(Arrays.asList(tea.get("id"), post.get("id")),
				Arrays.asList(ProductArea.collects.get(0).get("productId"), ProductArea.collects.get(0).get("dynamicId")));
		// A second tap must show the "already favourited" tip instead of adding a second record.
		d.findViewById(R.id.dynamic_comment_list_btnfavorite).performClick();
		assertTrue(tip("您已经收藏过该商品"));
		d.findViewById(R.id.dynamic_comment_list_btnbuy).performClick();
		Intent buy = started(d);
		Activity c = Host.next(d);
		assertTrue(Host.await(() -> "龙井茶".equals(((TextView) c.findViewById(R.id.sale_order_confirm_lblproductname)).getText().toString())));
		c.findViewById(R.id.sale_order_confirm_btnpay).performClick();
		Intent payIt = started(c);
		Activity pay = Host.next(c);
		// The payment screen gets the new order's id as PRODUCT_ORDER_ID; the order must remember
		// the post it was bought from.
		JSONObject o = st.orders.get(pay.getIntent().getLongExtra("PRODUCT_ORDER_ID", -1));
		assertEquals(post.getLongValue("id"), o.getLongValue("dynamicId"));
		assertTrue(Host.await(() -> "￥30.0".equals(((TextView) pay.findViewById(R.id.sale_order_confirm_amount)).getText().toString())));
		pay.findViewById(R.id.sale_order_confirm_next_pay).performClick();
		// Innermost first: payment back to confirmation, then confirmation back to the post, after
		// which the success toast appears.
		back(c, payIt, pay);
		back(d, buy, c);
		assertTrue(toast("您已成功完成商品订购"));
		// Paying moves the order to status 1 and takes 30 from 100.
		assertEquals(1, o.getIntValue("status"));
		assertEquals(70, a.balance, 0.001);
	}

	@Test
	public void jzbServicePostTakesCommentFavouriteReportAndBuyOnlyForItsOwnApp() throws Exception {
		ReflectionHelpers.setStaticField(BaseConfig.class, "app_key", "JZB");
		Store.User s = member("JZB"), a = member("JZB");
		JSONObject svc, post;
		synchronized (st) {
			svc = service(s);
			JSONObject friends = DynamicArea.circle(st, s, "邻居", a);
			// Seeded oldest first, so the feed shows the service post in row 0, the text post in
			// row 1 and this other-app post in row 2.
			DynamicArea.post(st, s, "", svc, friends).put("appKey", "WGSHQ"); // the same service posted from the other app
			DynamicArea.post(st, s, "今天开业", null, friends);
			post = DynamicArea.post(st, s, "", svc, friends);
			// A seller comment seeded beforehand, so after one new comment the counter reads 2.
			DynamicArea.comments.add(new JSONObject().fluentPut("id", st.nextId()).fluentPut("dynamicId", post.get("id")).fluentPut("creatorID", s.id)
					.fluentPut("content", "欢迎咨询").fluentPut("createTime", "2024-05-01 09:00:00"));
		}
		ListView feed = feed(a);
		Activity d = open(feed, 0);
		assertTrue(d instanceof Dynamic_Details_JZB);
		View comments = d.findViewById(R.id.dynamic_comment_list_lstcomment);
		// The comment list of a JZB post also shows the service name, category and staff level.
		assertTrue(Host.texts(comments).containsAll(Arrays.asList("保洁服务", "保姆", "高级")));
		ListView rows = ((PullDownView) comments).getListView();
		// The last adapter row is the "more" footer, built fresh and clicked to load further
		// comments.
		rows.getAdapter().getView(rows.getCount() - 1, null, rows).performClick(); // "more" at the list's foot
		d.findViewById(R.id.dynamic_comment_list_btncomment).performClick();
		Intent it = started(d);
		Activity pub = Host.next(d);
		// Sending empty content must be refused with a toast before anything is stored.
		pub.findViewById(R.id.dynamic_comment_publish_btnsend).performClick();
		assertTrue(toast("评论内容不能为空!"));
		((TextView) pub.findViewById(R.id.dynamic_comment_publish_txtcontent)).setText("阿姨很细心");
		pub.findViewById(R.id.dynamic_comment_publish_btnsend).performClick();
		back(d, it, pub);
		assertTrue(toast("发表评论成功!"));
		assertTrue(Host.texts(comments).containsAll(Arrays.asList("阿姨很细心", "欢迎咨询")));
		assertEquals("2", ((TextView) d.findViewById(R.id.dynamic_detailinfo_jzb_product_lblcommentcount)).getText().toString());
		// The new comment goes in front of the seeded one and belongs to the opened post.
		assertEquals(post.getLongValue("id"), DynamicArea.comments.get(0).getLongValue("dynamicId"));
		d.findViewById(R.id.dynamic_comment_list_btnfavorite).performClick();
		assertTrue(toast("收藏成功!"));
		assertEquals(svc.get("id"), ProductArea.collects.get(0).get("productId"));
		d.findViewById(R.id.dynamic_comment_list_btnshowmenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dynamic_details_btninform).performClick();
		View report = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The fifth report reason is stored as category "广告骚扰".
		report.findViewById(R.id.dynamic_details_reportdialog_radbutton5).performClick();
		report.findViewById(R.id.dynamic_details_reportdialog_btnreport).performClick();
		assertTrue(tip("举报商讯成功!"));
		assertEquals("广告骚扰", DynamicArea.reports.get(DynamicArea.reports.size() - 1).getString("category"));
		d.findViewById(R.id.dynamic_comment_list_btnbuy).performClick();
		Intent buy = started(d);
		// Buying a JZB service opens Order_Service with the product as JSON and the seller's id.
		assertEquals(Order_Service.class.getName(), buy.getComponent().getClassName());
		assertEquals("保洁服务", JSONObject.parseObject(buy.getStringExtra("PRODUCT")).getString("name"));
		assertEquals(s.id, buy.getLongExtra("SELLER_ID", 0));
		Activity mood = open(feed, 1);
		assertTrue(Host.texts(mood.getWindow().getDecorView()).contains("今天开业"));
		Activity other = open(feed, 2);
		// The post carrying the other app's key can still be favourited but offers no buy box.
		assertEquals(View.GONE, other.findViewById(R.id.dynamic_comment_list_boxbuy).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.dynamic_comment_list_boxfavorite).getVisibility());
	}

	@Test
	public void jzbServiceFromAPostIsOrderedForTheBuyersAddressAndOpensThePayment() throws Exception {
		ReflectionHelpers.setStaticField(BaseConfig.class, "app_key", "JZB");
		Store.User s = member("JZB"), a = member("JZB");
		JSONObject svc, post;
		synchronized (st) {
			svc = service(s);
			post = DynamicArea.post(st, s, "", svc, DynamicArea.circle(st, s, "邻居", a));
		}
		Activity d = open(feed(a), 0);
		d.findViewById(R.id.dynamic_comment_list_btnbuy).performClick();
		started(d);
		Activity o = Host.next(d);
		assertTrue(Host.await(() -> "保洁服务".equals(((TextView) o.findViewById(R.id.transaction_order_service_lblproductname)).getText().toString())));
		o.findViewById(R.id.transaction_order_service_btnpay).performClick();
		// The buyer has no address in "浙江 杭州" yet, so ordering is refused.
		assertTrue(toast("当前服务只在浙江 杭州出售，无法购买！"));
		// Added after the order screen opened, so it only shows up when the address picker
		// reloads.
		long home = st.nextId(); // an address the buyer added meanwhile
		OrderArea.consignees.put(home, new JSONObject().fluentPut("id", home).fluentPut("userId", a.id).fluentPut("consignee", "张三")
				.fluentPut("mobile", "13900000000").fluentPut("region", "浙江 杭州 西湖区").fluentPut("address", "文三路2号").fluentPut("status", 0));
		o.findViewById(R.id.transaction_order_service_boxaddress).performClick();
		Intent pick = started(o);
		Activity sel = Host.next(o);
		ListView l = ((PullDownView) sel.findViewById(R.id.sale_order_address_list_lstconsignee)).getListView();
		assertTrue(Host.await(() -> l.getCount() > 0));
		l.performItemClick(l.getChildAt(0), 0, 0);
		back(o, pick, sel);
		TextView quantity = o.findViewById(R.id.transaction_order_service_txtquantity);
		// An empty quantity must be rejected as less than 1.
		quantity.setText("");
		o.findViewById(R.id.transaction_order_service_btnpay).performClick();
		assertTrue(toast("订购数量不能小于1！"));
		quantity.setText("2");
		// Two units at 80 each give 160.
		assertEquals("160", ((TextView) o.findViewById(R.id.transaction_order_service_lblamount)).getText().toString());
		o.findViewById(R.id.transaction_order_service_btnpay).performClick();
		started(o);
		Activity pay = Host.next(o);
		JSONObject order = st.orders.get(pay.getIntent().getLongExtra("PRODUCT_ORDER_ID", -1));
		// The order keeps the service, the post, the quantity and the address built from region
		// plus street, joined by a space.
		assertEquals(Arrays.asList(svc.get("id"), post.get("id"), 2, "浙江 杭州 西湖区 文三路2号"), Arrays.asList(order.get("productId"),
				order.get("dynamicId"), order.get("quantity"), order.get("contactAddress")));
		assertTrue(Host.await(() -> "￥160.0".equals(((TextView) pay.findViewById(R.id.sale_order_confirm_amount)).getText().toString())));
	}

	@Test
	public void jzbStaffPhotoInTheFeedOpensTheStaffProfile() throws Exception {
		ReflectionHelpers.setStaticField(BaseConfig.class, "app_key", "JZB");
		Store.User s = member("JZB"), a = member("JZB");
		synchronized (st) {
			DynamicArea.post(st, s, "", service(s), DynamicArea.circle(st, s, "邻居", a));
		}
		ListView feed = feed(a);
		View row = feed.getChildAt(0);
		assertTrue(Host.texts(row).containsAll(Arrays.asList("保姆", "高级")));
		// Tapping the first staff picture in the feed row opens the staff profile directly,
		// without the post details.
		row.findViewById(R.id.dynamic_detail_item_product_boxpictures).findViewById(R.id.dynamic_picture1).performClick();
		Activity p = Host.next((Activity) feed.getContext());
		assertTrue(p instanceof Dynamic_Comestic_JZB);
		View v = p.getWindow().getDecorView();
		assertTrue(Host.await(() -> Host.texts(v).contains("王阿姨")));
		// The age is expected as the current year minus 1980, with the March birthday not taken
		// into account.
		assertTrue(Host.texts(v).containsAll(Arrays.asList("高级", "三星", "做饭", "女", "" + (java.time.Year.now().getValue() - 1980), "160cm", "50kg",
				"四川", "汉族", "唱歌", "五年", "杭州")));
	}
}
