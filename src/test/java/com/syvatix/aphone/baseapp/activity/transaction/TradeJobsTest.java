/*
 * Shared helpers and tests for the trade tab, order categories and lists, order detail, placing
 * and paying orders, and consignee addresses. Setup goes through call(), which signs the member in
 * on the server's store and posts form requests to its HTTP root, so orders reach a status the
 * same way the app would. Screens then run signed in through as() or Host.signIn, and assertions
 * read the store's JSON. The static st is set by member() and read by stored(), so member() must
 * run before stored(). The helpers wait with Host.await after each step that starts work.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfoTest;
import com.syvatix.aphone.baseapp.activity.more.Account_Recharge;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.OrderArea;
import com.syvatix.aphone.wgshq.server.Store;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Trade tab, order categories, order lists and detail, placing and paying orders, addresses. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {
	/**
	 * Counts the members made so far, giving each one a distinct mobile. The first call turns n
	 * from 0 to 1 and yields "1371234" + "0001" = "13712340001".
	 */
	private static int n;
	/**
	 * Set by member() and read only by stored().
	 */
	private static Store st;

	static Store.User member() throws Exception {
		st = Host.server().store;
		return Host.user("1371234" + String.format("%04d", ++n), "abc123");
	}

	/** Calls the stand-in as the member's app would (to set up orders); the reply must be ok. */
	public static JSONObject call(Store.User u, String path, String... kv) throws Exception {
		// The token comes from signIn inside a block synchronized on the store, since the server
		// handles requests against that same object.
		Store st = Host.server().store;
		// Builds an application/x-www-form-urlencoded body. Values are URL-encoded as UTF-8, but
		// keys are appended as they stand.
		StringBuilder b = new StringBuilder("token=");
		synchronized (st) {
			b.append(st.signIn(u));
		}
		// kv holds key/value pairs. An odd length makes kv[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2)
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		HttpURLConnection h = (HttpURLConnection) new URL(Host.server().root() + path).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST.
		h.setDoOutput(true);
		h.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		JSONObject r = JSON.parseObject(new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// Any status other than 0 fails the test, with the reply's message as the failure text.
		assertEquals(r.getString("message"), 0, r.getIntValue("status"));
		return r;
	}

	static long address(Store.User u, String region) throws Exception {
		// The street "一路1号", zip code and mobile are fixed, so later asserts can check "<region>
		// 一路1号". The new consignee's id is read from data.id.
		return call(u, "/consignee/add", "name", u.realName, "region", region, "address", "一路1号", "zipCode", "310000", "tel", "", "mobile", u.mobile)
				.getJSONObject("data").getLongValue("id");
	}

	/** An order of the buyer's for one unit of the product, taken to the given status. */
	public static long order(Store.User buyer, JSONObject p, int status) throws Exception {
		// Express orders (deliveryMode 1) get a new address as receivingId. Any other mode sends
		// deliveryMode 0 and receivingId -1.
		boolean post = p.getIntValue("deliveryMode") == 1;
		// Always orders quantity 1.
		long id = call(buyer, "/order/confirm", "productId", p.getString("id"), "quantity", "1", "deliveryMode", post ? "1" : "0", "remark", "",
				"receivingId", post ? Long.toString(address(buyer, "浙江 杭州")) : "-1").getJSONObject("data").getLongValue("orderId");
		// 100 is added straight to the store's balance so that the payment below can go through.
		Host.server().store.users.get(buyer.id).balance += 100;
		String o = Long.toString(id);
		Store.User seller = Host.server().store.users.get(p.getLongValue("sellerId"));
		// The status is reached by steps. 1 pays. 2 pays and consigns. 3 also confirms receipt,
		// and 4 marks it commented. 11 pays and asks for a refund without consigning. 13 pays,
		// consigns and asks for a return. 0 is confirmed only.
		if (status >= 1)
			call(buyer, "/order/payment", "productOrderId", o);
		if (status == 11)
			call(buyer, "/order/refund/apply", "productOrderId", o, "refundReason", "不要了");
		if (status >= 2 && status != 11)
			call(seller, "/order/consignment", "productOrderId", o);
		if (status == 13)
			call(buyer, "/order/return/apply", "productOrderId", o, "returnReason", "坏了");
		if (status == 3 || status == 4)
			call(buyer, "/order/receipt", "productOrderId", o);
		if (status == 4)
			OrderArea.commented(Host.server().store, id, buyer.id);
		return id;
	}

	/**
	 * Seeds "龙井茶" with 30 and 10 as the two numbers. The tests treat 30 as the price and 10 as the
	 * stock: one refunded order adds 30 to the balance, and stock reads 9 after an order is
	 * cancelled or refunded.
	 */
	static JSONObject product(Store.User seller, int deliveryMode) throws Exception {
		return OrderArea.seedProduct(Host.server().store, seller, "龙井茶", 30, 10, "浙江", deliveryMode);
	}


	/** Signed in as the member, as LoginActivity leaves it. */
	static void as(Store.User u) throws Exception {
		// Puts the token and user id into UserInfo without the login screen, so screens started
		// with Host.start act as this member.
		Store st = Host.server().store;
		synchronized (st) {
			UserInfo.setTOKEN(st.signIn(u));
		}
		UserInfo.setUserID(u.id);
	}

	static JSONObject stored(long order) {
		// Returns null for an unknown id. It needs st to have been set by member().
		return st.orders.get(order);
	}

	/** The list of a screen once loaded with the given number of rows. */
	static ListView rows(Activity a, int id, int count) {
		// The wait lasts until the adapter exists and its count, minus footer views, equals count.
		// Footers are left out so that a list with a footer still counts only its rows.
		ListView lv = ((PullDownView) a.findViewById(id)).getListView();
		assertTrue(Host.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == count));
		return lv;
	}

	static View row(ListView lv, int pos) {
		// A null convertView makes the adapter build a new view each time, so clicks on it run the
		// listeners the adapter attaches, not those of a row on screen.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void click(View v, int id) {
		v.findViewById(id).performClick();
		Host.await(() -> true);
	}

	static AlertDialog alert() {
		// Reads the latest alert from the ShadowAlertDialog record, so it follows the click that
		// showed the dialog.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		alert().getButton(button).performClick();
		Host.await(() -> true);
	}

	/**
	 * Looks for s anywhere in the texts under the latest dialog's decor view, and it waits until
	 * that dialog contains s.
	 */
	static boolean tip(String s) {
		return Host.await(() -> ShadowDialog.getLatestDialog() != null && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s));
	}

	static boolean toast(String s) {
		// Needs the newest toast to equal s exactly. An earlier toast with the same text would
		// also pass.
		return Host.await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Hands the child's result to the activity that started it. */
	static void result(Activity parent, Activity child) {
		// Uses the child's own start intent as the request. So the child must have been started
		// for result by parent, and its result code and intent must be set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.await(() -> true);
	}

	static Order_List list(Store.User u, int type, boolean seller, int count) throws Exception {
		as(u);
		// ORDER_TYPE is the order status listed, as the tests use it (0 unpaid, 1 paid, 2 sent, 3
		// to comment, 11 refund, 13 return). ISSELLER picks the seller's or the buyer's side.
		Order_List l = Host.start(Order_List.class, new Intent().putExtra("ORDER_TYPE", type).putExtra("ISSELLER", seller));
		rows(l, R.id.transaction_order_list_lstorder, count);
		return l;
	}

	static ListView orders(Activity a, int count) {
		return rows(a, R.id.transaction_order_list_lstorder, count);
	}

	static Activity tab(Store.User u, String tag) throws Exception {
		// Host.signIn returns the main TabActivity. The tab's activity comes from its
		// LocalActivityManager, so the tab is selected first.
		TabActivity main = (TabActivity) Host.signIn(u);
		main.getTabHost().setCurrentTabByTag(tag);
		return main.getLocalActivityManager().getActivity(tag);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shows(Activity a, int id, String s) {
		// Waits until the view's text equals s, since labels fill in after loading.
		return Host.await(() -> s.equals(text(a, id)));
	}

	@Test
	public void tradeTabCountsProductsAndOrdersAndOpensTheirScreens() throws Exception {
		Store.User u = member(), other = member();
		// The seller has two products, one of them stopped (status 1), so the counts read 2 in
		// all, 1 on sale and 1 stopped.
		product(u, 0);
		product(u, 0).put("status", 1);
		// Here u is the buyer of another member's product with an unpaid order, which makes the
		// wait-pay count 1.
		order(u, product(other, 0), 0);
		Activity index = tab(u, "iTransaction");
		assertTrue(shows(index, R.id.transaction_index_lblproductcount, "2"));
		assertEquals("1", text(index, R.id.transaction_index_lblproductsellcount));
		assertEquals("1", text(index, R.id.transaction_index_lblproductstopsellcount));
		assertEquals("1", text(index, R.id.transaction_index_lblwaitpaycount));
		index.findViewById(R.id.transaction_index_boxproduct).performClick();
		// getNextStartedActivity takes Product_List's intent off the queue, so the Host.next calls
		// that follow get the screens from the later clicks.
		assertEquals(Product_List.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		index.findViewById(R.id.transaction_index_boxorder).performClick();
		Activity catalog = Host.next(index);
		assertTrue(shows(catalog, R.id.transaction_order_cataloglist_lblwaitpaycount, "1"));
		index.findViewById(R.id.transaction_index_boxconsignee).performClick();
		Activity list = Host.next(index);
		assertTrue(shows(list, R.id.transaction_consignee_list_lbltitle, "选择地址"));
	}

	@Test
	public void orderCategoriesCountTheBuyersAndTheSellersOrders() throws Exception {
		Store.User s = member(), b = member();
		JSONObject p = product(s, 0);
		// The buyer's three orders are unpaid, paid and refund-requested. That gives one each for
		// wait-pay, wait-delivery and refund.
		order(b, p, 0);
		order(b, p, 1);
		order(b, p, 11);
		Activity buyer = tab(b, "iBuyer");
		assertTrue(shows(buyer, R.id.buyer_index_lblrefundcount, "1"));
		buyer.findViewById(R.id.buyer_index_boxorder).performClick();
		Activity catalog = Host.next(buyer);
		assertEquals("我的订单", text(catalog, R.id.transaction_order_cataloglist_lbltitle));
		assertTrue(shows(catalog, R.id.transaction_order_cataloglist_lblwaitdeliverycount, "1"));
		catalog.findViewById(R.id.transaction_order_cataloglist_boxrefund).performClick();
		// A buyer's refund row offers "取消退款". A seller's wait-pay row offers "提醒付款".
		assertTrue(Host.texts(row(orders(Host.next(catalog), 1), 0)).contains("取消退款"));
		as(s);
		catalog = Host.start(Order_CatalogList.class, new Intent().putExtra("ISSELLER", true));
		assertTrue(shows(catalog, R.id.transaction_order_cataloglist_lblwaitpaycount, "1"));
		assertEquals("1", text(catalog, R.id.transaction_order_cataloglist_lblrefundcount));
		catalog.findViewById(R.id.transaction_order_cataloglist_boxwaitpay).performClick();
		assertTrue(Host.texts(row(orders(Host.next(catalog), 1), 0)).contains("提醒付款"));
	}

	@Test
	public void catalogShowsTheReloginPromptOnATokenError() throws Exception {
		// Starts the server first. The token "expired" then fails, and the catalog shows the
		// re-login prompt.
		Host.server();
		UserInfo.setTOKEN("expired");
		Host.start(Order_CatalogList.class, new Intent().putExtra("ISSELLER", true));
		assertTrue(tip("重新登陆"));
	}

	@Test
	public void sellerConsignsAnExpressOrderWithItsLogistics() throws Exception {
		Store.User s = member(), b = member();
		// deliveryMode 1 makes the order an express one, and status 1 leaves it paid, waiting to
		// be consigned.
		long id = order(b, product(s, 1), 1);
		Order_List l = list(s, 1, true, 1);
		click(row(orders(l, 1), 0), R.id.transaction_order_listview_btnmanage);
		AlertDialog d = alert();
		((TextView) d.findViewById(R.id.transaction_order_logistics_dialog_txtcompany)).setText("顺丰");
		// With no tracking number, the dialog shows the error and the order stays at status 1.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("请填写快递单号", ((TextView) d.findViewById(R.id.transaction_order_logistics_dialog_lblerror)).getText().toString());
		assertEquals(1, stored(id).getIntValue("status"));
		((TextView) d.findViewById(R.id.transaction_order_logistics_dialog_txtnumber)).setText("SF1001");
		press(AlertDialog.BUTTON_POSITIVE);
		// After consigning, the seller's paid list is empty, the order is at 2 with its number
		// stored, and the first notice goes to the buyer.
		orders(l, 0);
		assertEquals(2, stored(id).getIntValue("status"));
		assertEquals("SF1001", stored(id).getString("logisticsNumber"));
		assertTrue(Host.server().store.notices.get(0).getLongValue("toUserId") == b.id);
	}

	@Test
	public void refundAndReturnAreAppliedForThenConfirmedOrRefused() throws Exception {
		Store.User s = member(), b = member();
		JSONObject p = product(s, 0);
		long paid = order(b, p, 1), sent = order(b, p, 2);
		// The buyer's balance is read after both orders are made, so the check below sees only the
		// refund of 30.
		double balance = Host.server().store.users.get(b.id).balance;
		click(row(orders(list(b, 1, false, 1), 1), 0), R.id.transaction_order_listview_btnapply);
		((TextView) alert().findViewById(R.id.common_edittext_dialog_txtcontent)).setText("买错了");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.await(() -> stored(paid).getIntValue("status") == 11));
		click(row(orders(list(s, 11, true, 1), 1), 0), R.id.transaction_order_listview_btnmanage);
		press(AlertDialog.BUTTON_POSITIVE);
		// The seller's positive button confirms the refund (status 12). Stock was 10, minus 2
		// orders, plus 1 back, which gives 9.
		assertTrue(Host.await(() -> stored(paid).getIntValue("status") == 12));
		assertEquals(balance + 30, Host.server().store.users.get(b.id).balance, 0.001);
		assertEquals(9, p.getIntValue("inventory"));
		click(row(orders(list(b, 2, false, 1), 1), 0), R.id.transaction_order_listview_btnapply);
		((TextView) alert().findViewById(R.id.common_edittext_dialog_txtcontent)).setText("坏了");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.await(() -> "坏了".equals(stored(sent).getString("returnReason"))));
		click(row(orders(list(s, 13, true, 1), 1), 0), R.id.transaction_order_listview_btnmanage);
		// The neutral button refuses the return, so the order goes back to status 2 (sent).
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(Host.await(() -> stored(sent).getIntValue("status") == 2));
	}

	@Test
	public void buyerCancelsAnUnpaidOrderAndConfirmsReceiptThenComments() throws Exception {
		Store.User s = member(), b = member();
		JSONObject p = product(s, 0);
		long unpaid = order(b, p, 0), sent = order(b, p, 2);
		click(row(orders(list(b, 0, false, 1), 1), 0), R.id.transaction_order_listview_btnapply);
		press(AlertDialog.BUTTON_POSITIVE);
		// Cancelling sets the status to -1 and returns one unit: 10 - 2 + 1 = 9.
		assertTrue(Host.await(() -> stored(unpaid).getIntValue("status") == -1));
		assertEquals(9, p.getIntValue("inventory"));
		Order_List l = list(b, 2, false, 1);
		click(row(orders(l, 1), 0), R.id.transaction_order_listview_btnmanage);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.await(() -> stored(sent).getIntValue("status") == 3));
		// The new seller's balance is 30 after receipt, which is the price of the one order.
		assertEquals(30, Host.server().store.users.get(s.id).balance, 0.001);
		// A second positive press on the dialog that follows receipt starts the comment screen for
		// this order.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent comment = shadowOf(l).getNextStartedActivity();
		assertEquals(Product_DetailInfo.class.getName(), comment.getComponent().getClassName());
		assertEquals(sent, comment.getLongExtra("PRODUCT_ORDER_ID", -1));
		assertTrue(comment.getBooleanExtra("ISDOCOMMENT", false));
		Order_List toComment = list(b, 3, false, 1);
		click(row(orders(toComment, 1), 0), R.id.transaction_order_listview_btnmanage);
		Product_DetailInfo d = (Product_DetailInfo) Host.next(toComment);
		// The wait lasts until the comment dialog with txtcomment is showing before the comment is
		// typed.
		Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtcomment) != null);
		Product_DetailInfoTest.comment(d, "好茶");
		d.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		result(toComment, d);
		// Once commented, the order leaves the to-comment list.
		orders(toComment, 0);
	}

	@Test
	public void orderDetailOffersTheBuyerTheReceipt() throws Exception {
		Store.User s = member(), b = member();
		long id = order(b, product(s, 1), 2);
		Order_List l = list(b, 2, false, 1);
		ListView lv = orders(l, 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		Activity info = Host.next(l);
		assertTrue(shows(info, R.id.transaction_order_info_btnmanage, "确认收货"));
		assertEquals("龙井茶", text(info, R.id.transaction_order_info_lblproductname));
		assertEquals("快递", text(info, R.id.transaction_order_info_lbldeliverymode));
		info.findViewById(R.id.transaction_order_info_btnmanage).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Host.await(() -> stored(id).getIntValue("status") == 3));
		// The negative button of the dialog after receipt finishes the detail screen without
		// opening a comment screen.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(info.isFinishing());
		result(l, info);
		orders(l, 0);
	}

	@Test
	public void orderDetailLetsTheSellerRefuseAReturnAndShowsACancelledOrder() throws Exception {
		Store.User s = member(), b = member();
		JSONObject p = product(s, 0);
		long id = order(b, p, 13), cancelled = order(b, p, 0);
		// The second order is cancelled through call(), so its detail page shows the cancelled
		// error.
		call(b, "/order/cancel", "productOrderId", Long.toString(cancelled));
		as(s);
		Activity info = Host.start(Order_Info.class, new Intent().putExtra("PRODUCT_ORDER_ID", id));
		assertTrue(shows(info, R.id.transaction_order_info_btnmanage, "查看申请"));
		info.findViewById(R.id.transaction_order_info_btnmanage).performClick();
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(Host.await(() -> stored(id).getIntValue("status") == 2));
		info = Host.start(Order_Info.class, new Intent().putExtra("PRODUCT_ORDER_ID", cancelled));
		assertTrue(shows(info, R.id.transaction_order_info_lblerror, "该订单已撤销，请返回"));
	}

	static Order_Confirm confirm(Store.User b, JSONObject p) throws Exception {
		as(b);
		// DYNAMIC_TYPE 2 with DYNAMIC_ID -1 opens the confirm screen for the product JSON alone.
		// The wait for the buyer's name makes sure the default address has loaded.
		Order_Confirm c = Host.start(Order_Confirm.class, new Intent().putExtra("DYNAMIC_TYPE", 2).putExtra("SELLER_ID", p.getLongValue("sellerId"))
				.putExtra("DYNAMIC_ID", -1L).putExtra("SELLER_NAME", "卖家").putExtra("PRODUCT", p.toJSONString()));
		assertTrue(shows(c, R.id.sale_order_confirm_lbladdressname, b.realName));
		return c;
	}

	static JSONObject express(Store.User s) throws Exception {
		JSONObject p = product(s, 2);
		// In this freight template the first 1 unit costs 8 and each further 1 unit costs 2. Two
		// units come to 8 + 2 = 10.
		p.put("freightTemplate", JSON.parseObject("{id:1,name:'默认',type:0,defaultQuantity:1,defaultAmount:8,exceedQuantity:1,exceedAmount:2}"));
		return p;
	}

	@Test
	public void placingAnOrderChargesTheTemplatesFreightForTheQuantity() throws Exception {
		Store.User s = member(), b = member();
		JSONObject p = express(s);
		address(b, "北京");
		// The second address is made the default, so the order goes to "浙江 杭州" even though "北京"
		// was added first.
		call(b, "/consignee/change/default", "consigneeId", Long.toString(address(b, "浙江 杭州")));
		Order_Confirm c = confirm(b, p);
		assertTrue(shows(c, R.id.sale_order_confirm_lblfreight, "8.00元"));
		// One unit: price 30 + freight 8 = 38.00.
		assertEquals("38.00", text(c, R.id.sale_order_confirm_lbltransactionamount));
		c.findViewById(R.id.sale_order_confirm_txtquantity).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(pop, R.id.cart_quantitydialog_btnadd);
		click(pop, R.id.cart_quantitydialog_btnok);
		// Two units: 60 + 8 + 2 = 70.00. The stock drops from 10 to 8.
		assertTrue(shows(c, R.id.sale_order_confirm_lbltransactionamount, "70.00"));
		c.findViewById(R.id.sale_order_confirm_btnpay).performClick();
		Host.await(() -> shadowOf(c).peekNextStartedActivity() != null);
		Activity pay = Host.next(c);
		assertTrue(pay instanceof Order_Pay);
		JSONObject o = stored(pay.getIntent().getLongExtra("PRODUCT_ORDER_ID", -1));
		assertEquals(70, o.getDoubleValue("totalAmount"), 0.001);
		assertEquals("浙江 杭州 一路1号", o.getString("contactAddress"));
		assertEquals(8, p.getIntValue("inventory"));
	}

	@Test
	public void anAddressOutsideTheSalesRegionIsRefusedAndPickupNeedsNone() throws Exception {
		Store.User s = member(), b = member();
		JSONObject p = express(s);
		address(b, "浙江 杭州");
		address(b, "北京");
		Order_Confirm c = confirm(b, p);
		c.findViewById(R.id.sale_order_boxaddress).performClick();
		Activity pick = Host.next(c);
		ListView lv = rows(pick, R.id.transaction_consignee_list_lstconsignee, 2);
		// Row 1 is the "北京" address, which lies outside the product's "浙江" region.
		lv.performItemClick(row(lv, 1), 1, 0);
		result(c, pick);
		assertTrue(shows(c, R.id.sale_order_confirm_lbladdresscontent, "北京 一路1号"));
		c.findViewById(R.id.sale_order_confirm_btnpay).performClick();
		assertTrue(toast("收货地址不在销售区域！"));
		c.findViewById(R.id.sale_order_confirm_boxdeliverymode).performClick();
		Activity mode = Host.next(c);
		mode.findViewById(R.id.sale_order_deliveryselect_get).performClick();
		// Switching to pickup removes the freight and the need for an address, so the order is
		// saved with deliveryMode 0 and total 30.
		result(c, mode);
		assertEquals("自取", text(c, R.id.sale_order_confirm_lbldeliverymodename));
		c.findViewById(R.id.sale_order_confirm_btnpay).performClick();
		Host.await(() -> shadowOf(c).peekNextStartedActivity() != null);
		JSONObject o = stored(Host.next(c).getIntent().getLongExtra("PRODUCT_ORDER_ID", -1));
		assertEquals(0, o.getIntValue("deliveryMode"));
		assertEquals(30, o.getDoubleValue("totalAmount"), 0.001);
	}

	@Test
	public void payingTakesTheAmountFromTheBalance() throws Exception {
		Store.User s = member(), b = member();
		long id = order(b, product(s, 0), 0);
		Host.server().store.users.get(b.id).balance = 100;
		Order_List l = list(b, 0, false, 1);
		click(row(orders(l, 1), 0), R.id.transaction_order_listview_btnmanage);
		Activity pay = Host.next(l);
		// 30 is taken from a balance of 100, which leaves 70, and the order moves to status 1.
		assertTrue(shows(pay, R.id.sale_order_confirm_amount, "￥30.0"));
		assertEquals("您的余额充足，请放心付款", text(pay, R.id.sale_order_confirm_next_balancepay));
		pay.findViewById(R.id.sale_order_confirm_next_pay).performClick();
		assertTrue(Host.await(pay::isFinishing));
		assertEquals(1, stored(id).getIntValue("status"));
		assertEquals(70, Host.server().store.users.get(b.id).balance, 0.001);
		result(l, pay);
		orders(l, 0);
	}

	@Test
	public void tooLittleBalanceLeadsToRecharge() throws Exception {
		Store.User s = member(), b = member();
		long id = order(b, product(s, 0), 0);
		Host.server().store.users.get(b.id).balance = 10;
		as(b);
		Activity pay = Host.start(Order_Pay.class, new Intent().putExtra("PRODUCT_ORDER_ID", id));
		assertTrue(shows(pay, R.id.sale_order_confirm_next_balancepay, "您的余额不足，请立即充值"));
		pay.findViewById(R.id.sale_order_confirm_next_pay).performClick();
		assertTrue(tip("您的余额不足，请先充值！"));
		pay.findViewById(R.id.sale_order_confirm_next_btnrecharge).performClick();
		Intent recharge = shadowOf(pay).getNextStartedActivity();
		assertEquals(Account_Recharge.class.getName(), recharge.getComponent().getClassName());
		// The recharge screen is offered the full order amount of 30, not the 20 that is missing.
		// The order stays unpaid.
		assertEquals(30, recharge.getDoubleExtra("defaultAmount", 0), 0.001);
		assertEquals(0, stored(id).getIntValue("status"));
	}

	static void fill(Activity a, int... ids) {
		// Values go in the order name, mobile, zip, region, address. The region slot is empty.
		// Only as many values are used as ids are given.
		String[] v = { "张三", "13900000000", "310000", "", "文三路8号" };
		for (int i = 0; i < ids.length; i++)
			((TextView) a.findViewById(ids[i])).setText(v[i]);
	}

	@Test
	public void addressesAreAddedMadeDefaultEditedAndDeleted() throws Exception {
		Store.User b = member();
		as(b);
		Activity list = Host.start(Consignee_List.class, new Intent());
		assertTrue(shows(list, R.id.transaction_consignee_list_btnedit, "添加"));
		list.findViewById(R.id.transaction_consignee_list_btnedit).performClick();
		Activity add = Host.next(list);
		// Only name, mobile and zip are filled this way. Region and address are set directly
		// below.
		fill(add, R.id.transaction_consignee_add_txtname, R.id.transaction_consignee_add_txtmobile, R.id.transaction_consignee_add_txtzipcode);
		((TextView) add.findViewById(R.id.transaction_consignee_add_txtaddress)).setText("文三路8号");
		((TextView) add.findViewById(R.id.transaction_consignee_add_txtregion)).setText("浙江 杭州");
		add.findViewById(R.id.transaction_consignee_add_btnsave).performClick();
		assertTrue(Host.await(add::isFinishing));
		result(list, add);
		ListView lv = rows(list, R.id.transaction_consignee_list_lstconsignee, 1);
		JSONObject a = OrderArea.consignees.get(shadowOf(add).getResultIntent().getLongExtra("ID", -1));
		assertEquals("浙江 杭州", a.getString("region"));
		lv.performItemClick(row(lv, 0), 0, 0);
		Activity info = Host.next(list);
		info.findViewById(R.id.transaction_consignee_info_btnsetdefault).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertEquals(1, a.getIntValue("status"));
		// After the address is made default, the row's mobile view is visible.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.transaction_consignee_listview_mobile).getVisibility());
		lv.performItemClick(row(lv, 0), 0, 0);
		info = Host.next(list);
		((TextView) info.findViewById(R.id.transaction_consignee_info_txtaddress)).setText("文一路9号");
		info.findViewById(R.id.transaction_consignee_info_btnsave).performClick();
		Activity edited = info;
		assertTrue(Host.await(edited::isFinishing));
		assertEquals("文一路9号", a.getString("address"));
		result(list, info);
		lv.performItemClick(row(lv, 0), 0, 0);
		info = Host.next(list);
		info.findViewById(R.id.transaction_consignee_info_btndel).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Activity deleted = info;
		assertTrue(Host.await(deleted::isFinishing));
		result(list, info);
		// Deleting the only address removes it from OrderArea.consignees, and the list button goes
		// back to "添加".
		assertTrue(OrderArea.consignees.get(a.getLongValue("id")) == null);
		assertEquals("添加", text(list, R.id.transaction_consignee_list_btnedit));
	}

	@Test
	public void anAddressNeedsEveryFieldInOrder() throws Exception {
		as(member());
		Activity add = Host.start(Consignee_Add.class, new Intent());
		String[] tips = { "您的联系人不能为空！", "您的电话号码不能为空！", "您的邮政编码不能为空！", "您的所在地区不能为空！" };
		int[] ids = { R.id.transaction_consignee_add_txtname, R.id.transaction_consignee_add_txtmobile, R.id.transaction_consignee_add_txtzipcode };
		for (int i = 0; i < tips.length; i++) {
			// Round i fills the first i of the three fields. i=0 fills none and gets the name tip,
			// i=1 gets the mobile tip, i=2 the zip tip, and i=3 fills all three and gets the
			// region tip.
			fill(add, java.util.Arrays.copyOf(ids, Math.min(i, 3)));
			add.findViewById(R.id.transaction_consignee_add_btnsave).performClick();
			assertTrue(toast(tips[i]));
		}
		((TextView) add.findViewById(R.id.transaction_consignee_add_txtregion)).setText("浙江 杭州");
		add.findViewById(R.id.transaction_consignee_add_btnsave).performClick();
		assertTrue(toast("您的详细地址不能为空！"));
	}

	@Test
	public void anOrderWhoseProductIsGoneStillLists() throws Exception {
		Store.User s = member(), b = member();
		JSONObject p = product(s, 0);
		order(b, p, 2);
		// The product is removed after ordering. The order still lists, with an empty product
		// name.
		Host.server().store.products.remove(p.getLongValue("id"));
		View r = row(orders(list(b, 2, false, 1), 1), 0);
		assertEquals("", ((TextView) r.findViewById(R.id.transaction_order_listview_lblproductname)).getText().toString());
	}

	@Test
	public void aServiceWithADecimalPriceIsOrdered() throws Exception {
		Store.User s = member(), b = member();
		// The price is stored as the string "9.9". With quantity 2 the amount shows 19.8.
		JSONObject p = product(s, 0).fluentPut("price", "9.9");
		address(b, "浙江 杭州");
		as(b);
		Activity o = Host.start(Order_Service.class, new Intent().putExtra("SELLER_ID", s.id).putExtra("SELLER_NAME", "x").putExtra("PRODUCT", p.toJSONString()));
		Host.await(() -> !text(o, R.id.transaction_order_service_lbladdressname).isEmpty());
		((TextView) o.findViewById(R.id.transaction_order_service_txtquantity)).setText("2");
		assertEquals("19.8", text(o, R.id.transaction_order_service_lblamount));
		o.findViewById(R.id.transaction_order_service_btnpay).performClick();
		assertTrue(Host.await(() -> shadowOf(o).getNextStartedActivity() != null));
	}
}
