/*
 * Drives the trade screens for a seller's own products under Robolectric and checks both the
 * widgets and the JSON that the server from Host.server() keeps in its store. The static helpers
 * open the trade tab's product list and a product's info screen, type into fields, pick rows in
 * popups, feed a cropped picture and hand back the results of child screens. Shared helpers such
 * as member, tab, rows, row, text, result, toast and press come in statically from TradeJobsTest.
 * Each click that starts work is followed by a Host.await, and a child screen is fetched with
 * Host.next only after the click that starts it, so the steps must keep their order.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import static com.syvatix.aphone.baseapp.activity.transaction.TradeJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.DynamicArea;
import com.syvatix.aphone.wgshq.server.MyProductArea;
import com.syvatix.aphone.wgshq.server.OrderArea;
import com.syvatix.aphone.wgshq.server.SellerArea;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My products: add and edit (pictures, unit, region, delivery, freight, circles), stick, stop, restore, remove, promote. */
@RunWith(RobolectricTestRunner.class)
public class MyProductJobsTest {
	/**
	 * Id of the PullDownView that wraps the product list. rows() and open() both reach its inner
	 * ListView through it.
	 */
	static final int LIST = R.id.transaction_product_list_lstproduct;

	/**
	 * Sets the text directly rather than through key events, so any text watchers on the field see
	 * one change. The id must belong to an EditText, or the cast throws.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Picks the row of the latest popup's list (PopMenu, or a level of the region popup). */
	static void pick(ListView lv, int row) {
		// Passes a null view and id 0, so only the position reaches the item-click listener. The
		// always-true await after it is the settle step that these helpers use after each click.
		lv.performItemClick(null, row, 0);
		Host.await(() -> true);
	}

	/**
	 * Takes the newest PopupWindow that the application shadow recorded, so it must be called
	 * right after the click that opens the popup.
	 */
	static View popup() {
		// pick casts this view straight to a ListView for the unit menu, while the region popup's
		// view holds three lists that are found by id.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	/** A cropped picture as ImageUpLoad's crop screen hands it back. */
	static void picture(Activity a) {
		// Saves a blank 8x8 ARGB bitmap and stores the returned file name in
		// General.imageFileName. The result Intent below is empty, so that file name is the only
		// thing that names the picture.
		General.imageFileName = ImageUpLoad.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		((Product_Info) a).onActivityResult(21003, Activity.RESULT_OK, new Intent());
	}

	/**
	 * getNextStartedActivityForResult removes the screen's pending request from the queue. A click
	 * that started an activity for result must come first, or it returns null and reading .intent
	 * throws. Host.next can't fetch that same request afterwards.
	 */
	static void reply(Activity a, Intent data) {
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		Host.await(() -> true);
	}

	/**
	 * Reads the name from a view that row() builds fresh from the adapter, not from a child
	 * already on screen.
	 */
	static String name(ListView lv, int pos) {
		return ((TextView) row(lv, pos).findViewById(R.id.transaction_product_list_listvew_name)).getText().toString();
	}

	/**
	 * Signs in, switches to the "iTransaction" tab, opens the product box and waits until the list
	 * holds exactly count rows, not counting footers.
	 */
	static Product_List products(Store.User u, int count) throws Exception {
		Activity index = tab(u, "iTransaction");
		index.findViewById(R.id.transaction_index_boxproduct).performClick();
		Product_List l = (Product_List) Host.next(index);
		rows(l, LIST, count);
		return l;
	}

	/**
	 * Clicks the row, then waits until the name field is filled, so callers read the fields only
	 * after the product's details have loaded.
	 */
	static Product_Info open(Product_List l, int pos) throws Exception {
		ListView lv = ((com.syvatix.aphone.baseapp.customview.PullDownView) l.findViewById(LIST)).getListView();
		lv.performItemClick(null, pos, 0);
		Product_Info info = (Product_Info) Host.next(l);
		assertTrue(Host.await(() -> !text(info, R.id.transaction_product_info_txtname).isEmpty()));
		return info;
	}

	@Test
	public void addAProductWithItsPicturesDeliveryAndCirclesThenEditIt() throws Exception {
		// The address made here is picked later in the consignee list, and its id is checked
		// against the stored product's consignee.
		Store.User u = member();
		long addr = address(u, "浙江 杭州");
		JSONObject t = new JSONObject().fluentPut("id", Host.server().store.nextId()).fluentPut("userId", u.id).fluentPut("name", "包邮").fluentPut("type", 1);
		// The freight template goes to the head of SellerArea.templates. Its id comes from the
		// same store counter as other ids, and it is later handed back by reply() as TEMPLATEID.
		SellerArea.templates.add(0, t);
		while (Host.server().store.nextId() < 10) // the app sends circleIds only when longer than one character
			;
		// The circle is created only after the counter has passed 10, which is what the empty loop
		// above is for. That loop relies on each nextId call moving the counter forward.
		JSONObject circle = DynamicArea.circle(Host.server().store, u, "茶友");
		// A count of 0 asserts that the seller starts with an empty product list.
		Product_List list = products(u, 0);
		list.findViewById(R.id.transaction_product_list_btnadd).performClick();
		Product_Info info = (Product_Info) Host.next(list);
		Host.await(() -> true);
		type(info, R.id.transaction_product_info_txtname, "龙井");
		type(info, R.id.transaction_product_info_txtdescription, "明前茶");
		type(info, R.id.transaction_product_info_txtprovenance, "杭州");
		type(info, R.id.transaction_product_info_txtprice, "88.5");
		type(info, R.id.transaction_product_info_txtcount, "20");
		// Row 1 of the unit PopMenu is expected to set the unit label to "公斤", and that unit is
		// checked again on the stored product.
		info.findViewById(R.id.transaction_product_info_btnunitarrow).performClick();
		pick((ListView) popup(), 1);
		assertEquals("公斤", text(info, R.id.transaction_product_info_lblcountunitname));
		info.findViewById(R.id.transaction_product_info_txtsalesRegion).performClick();
		View region = popup();
		// The region popup is picked level by level (state row 3, city row 1, region row 1). Each
		// pick runs before the next list is read.
		pick(region.findViewById(R.id.location_popup_lststate), 3);
		pick(region.findViewById(R.id.location_popup_lstcity), 1);
		pick(region.findViewById(R.id.location_popup_lstregion), 1);
		// The region text is captured from the field rather than hard-coded, then compared with
		// the stored salesRegion after saving.
		String where = text(info, R.id.transaction_product_info_txtsalesRegion);
		picture(info);
		assertEquals(View.VISIBLE, info.findViewById(R.id.transaction_product_info_imgproduct1).getVisibility());
		// With both delivery boxes ticked, the stored deliveryMode is expected to be 2.
		info.<android.widget.CheckBox>findViewById(R.id.transaction_product_info_delivery_chkyourself).setChecked(true);
		info.<android.widget.CheckBox>findViewById(R.id.transaction_product_info_delivery_chkexpress).setChecked(true);
		info.findViewById(R.id.transaction_prodouct_info_boxconsignee).performClick();
		Activity cl = Host.next(info);
		rows(cl, R.id.transaction_consignee_list_lstconsignee, 1);
		((com.syvatix.aphone.baseapp.customview.PullDownView) cl.findViewById(R.id.transaction_consignee_list_lstconsignee)).getListView()
				.performItemClick(null, 0, 0);
		// Hands the consignee list's result back. The label then shows the "一路1号" street that
		// address() always uses.
		result(info, cl);
		assertTrue(text(info, R.id.transaction_prodouct_info_lblconsigneeaddress).contains("一路1号"));
		info.findViewById(R.id.transaction_prodouct_info_boxfreight).performClick();
		// Freight template type 1 is expected to show "卖家承担运费" as the freight mode label.
		reply(info, new Intent().putExtra("TEMPLATEID", t.getLongValue("id")).putExtra("TEMPLATENAME", "包邮").putExtra("TEMPLATETYPE", 1));
		assertEquals("卖家承担运费", text(info, R.id.transaction_prodouct_info_lblfreightmode));
		info.findViewById(R.id.transaction_prodouct_info_btnselcircle).performClick();
		reply(info, new Intent().putExtra("RETURN_DATA", "茶友").putExtra("CIRCLE_ID", circle.getString("id")));
		// A successful save finishes the info screen. Handing its result to the list then makes
		// the list reload with one row.
		info.findViewById(R.id.transaction_product_info_btnsave).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		ListView lv = rows(list, LIST, 1);
		assertEquals("龙井", name(lv, 0));
		JSONObject p = null;
		// Keeps the last product whose sellerId matches. This member has only one product at this
		// point.
		for (JSONObject x : Host.server().store.products.values())
			if (x.getLongValue("sellerId") == u.id)
				p = x;
		assertEquals(88.5, p.getDoubleValue("price"), 0);
		assertEquals("公斤", p.getString("unitName"));
		assertEquals(where, p.getString("salesRegion"));
		assertEquals(2, p.getIntValue("deliveryMode"));
		assertEquals(addr, p.getJSONObject("consignee").getLongValue("id"));
		assertEquals(1, p.getJSONArray("pictures").size());
		// The first entry of DynamicArea.posts must refer to the new product's id.
		assertEquals(p.getLongValue("id"), DynamicArea.posts.get(0).getLongValue("productId"));
		// Reopening the saved product must load the stored price and circle back into the edit
		// form.
		Product_Info edit = open(list, 0);
		assertEquals("88.5", text(edit, R.id.transaction_product_info_txtprice));
		assertEquals("茶友", text(edit, R.id.transaction_prodouct_info_lblpublishedcircle));
		type(edit, R.id.transaction_product_info_txtname, "狮峰龙井");
		// A second picture is added while editing. After the save the stored list has 2 pictures,
		// so the first is kept.
		picture(edit);
		edit.findViewById(R.id.transaction_product_info_btnsave).performClick();
		assertTrue(Host.await(edit::isFinishing));
		result(list, edit);
		// lv is the same ListView object as before, so the await waits for the reload to show the
		// new name.
		assertTrue(Host.await(() -> "狮峰龙井".equals(name(lv, 0))));
		assertEquals(2, p.getJSONArray("pictures").size());
	}

	@Test
	public void stickStopRestoreAndRemoveChangeTheStoredProduct() throws Exception {
		Store.User u = member();
		// Two products are seeded in order, so older has the lower position in the store's
		// iteration order.
		JSONObject older = OrderArea.seedProduct(Host.server().store, u, "旧茶", 10, 5, "全国", 0);
		OrderArea.seedProduct(Host.server().store, u, "新茶", 10, 5, "全国", 0);
		Product_List list = products(u, 2);
		// Row 1 is expected to be older, because the list shows the newer product first.
		Product_Info info = open(list, 1);
		info.findViewById(R.id.transaction_prodouct_info_btnstick).performClick();
		assertTrue(toast("该商品在圈子市场置顶成功"));
		// reduce((a, b) -> b) yields the last value in the map's iteration order. After sticking,
		// that must be older.
		assertEquals(older, Host.server().store.products.values().stream().reduce((a, b) -> b).get());
		// Stopping the sale needs the positive button of a confirm dialog. Afterwards the status
		// is 1, and the on-sale list drops to 1 row.
		info.findViewById(R.id.transaction_prodouct_info_btnsetstate).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertEquals(1, older.getIntValue("status"));
		rows(list, LIST, 1);
		// The stopped-products list holds only older, and its state button reads "恢复销售".
		list.findViewById(R.id.transaction_product_list_btnoutsale).performClick();
		rows(list, LIST, 1);
		info = open(list, 0);
		assertEquals("恢复销售", text(info, R.id.transaction_prodouct_info_btnsetstate));
		// Restoring sets the status back to 0 without a confirm dialog, which leaves the stopped
		// list empty.
		info.findViewById(R.id.transaction_prodouct_info_btnsetstate).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		assertEquals(0, older.getIntValue("status"));
		rows(list, LIST, 0);
		list.findViewById(R.id.transaction_product_list_btnsaling).performClick();
		rows(list, LIST, 2);
		// Back on the on-sale list, row 0 is older because it was stuck. So the delete confirmed
		// next removes older's id from the store.
		info = open(list, 0);
		info.findViewById(R.id.transaction_prodouct_info_btndelete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		rows(list, LIST, 1);
		assertFalse(Host.server().store.products.containsKey(older.getLongValue("id")));
	}

	@Test
	public void fieldsArePriceCheckedAndPromotingChargesTheBalance() throws Exception {
		Store.User u = member();
		JSONObject p = OrderArea.seedProduct(Host.server().store, u, "红茶", 10, 5, "全国", 0);
		Product_List list = products(u, 1);
		Product_Info info = open(list, 0);
		// "1.234" has three decimals, so it is refused on the promote path before any request is
		// made.
		type(info, R.id.transaction_product_info_txtprice, "1.234");
		info.findViewById(R.id.transaction_prodouct_info_btnrecommendopen).performClick();
		assertTrue(toast("亲，请输入正确的商品价格，支持两位小数。"));
		type(info, R.id.transaction_product_info_txtprice, "12.5");
		// Save checks the name before the pictures, so the empty-name toast comes first. The
		// no-picture toast appears only once a name is given.
		type(info, R.id.transaction_product_info_txtname, "");
		info.findViewById(R.id.transaction_product_info_btnsave).performClick();
		assertTrue(toast("亲，商品名称不能为空哟。"));
		type(info, R.id.transaction_product_info_txtname, "红茶");
		info.findViewById(R.id.transaction_product_info_btnsave).performClick();
		assertTrue(toast("亲，请至少添加一张商品图片。"));
		picture(info);
		// The balance is set directly on the store's user, so the promote screen below shows
		// "12.0".
		Host.server().store.users.get(u.id).balance = 12;
		info.findViewById(R.id.transaction_prodouct_info_btnrecommendopen).performClick();
		Product_Info at = info;
		// The wait lasts until promote has started the ad screen for result. By then the price
		// 12.5 has already reached the stored product.
		assertTrue(Host.await(() -> shadowOf(at).peekNextStartedActivityForResult() != null));
		Activity ad = Host.next(info);
		assertEquals(12.5, p.getDoubleValue("price"), 0);
		assertTrue(shows(ad, R.id.transaction_product_recommend_open_lblbalance, "12.0"));
		// Three days costs more than the balance of 12 and is refused. Two days goes through and
		// leaves 2, so 10 was charged.
		type(ad, R.id.transaction_product_recommend_open_lblrecommendday, "3");
		ad.findViewById(R.id.transaction_product_recommend_open_btnopen).performClick();
		assertTrue(tip("您的余额不足，请先充值再申请！"));
		type(ad, R.id.transaction_product_recommend_open_lblrecommendday, "2");
		ad.findViewById(R.id.transaction_product_recommend_open_btnopen).performClick();
		assertTrue(tip("您的申请提交成功"));
		press(DialogInterface.BUTTON_POSITIVE);
		// Handing the ad screen's result to the info screen finishes the info screen.
		result(info, ad);
		assertTrue(info.isFinishing());
		assertEquals(2, Host.server().store.users.get(u.id).balance, 0);
		assertEquals(p.getLongValue("id"), MyProductArea.ads.get(MyProductArea.ads.size() - 1).getLongValue("productId"));
		// After the ad request, promoting the same product again is refused with the under-review
		// toast.
		info.findViewById(R.id.transaction_prodouct_info_btnrecommendopen).performClick();
		assertTrue(toast("该商品已申请推荐，正在审核中"));
	}

	@Test
	public void aProductAddedAfterAnEditLeavesTheEditedRow() throws Exception {
		Store.User u = member();
		OrderArea.seedProduct(Host.server().store, u, "旧茶", 10, 5, "全国", 0);
		Product_List list = products(u, 1);
		ListView lv = rows(list, LIST, 1);
		// Opening a row starts Product_Info for result. reply() answers that request with
		// GOODS_STATUS 1, as an edit would.
		lv.performItemClick(null, 0, 0);
		reply(list, new Intent().putExtra("GOODS_STATUS", 1));
		// The second product is seeded straight into the store, and only its ID is returned
		// through the add screen's result.
		JSONObject b = OrderArea.seedProduct(Host.server().store, u, "红茶", 10, 5, "全国", 0);
		list.findViewById(R.id.transaction_product_list_btnadd).performClick();
		reply(list, new Intent().putExtra("ID", b.getLongValue("id")));
		rows(list, LIST, 2);
		// The added product must come first, while the row edited earlier stays below it.
		assertTrue(Host.await(() -> "红茶".equals(name(lv, 0))));
		assertEquals("旧茶", name(lv, 1));
	}
}
