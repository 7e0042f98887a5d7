/*
 * Checks the buyer tab end to end. Two orders for one product and one favourite are put into the
 * shared store and the collects list. The test then checks the tab's counters, the order-category
 * screen, the bought-products list with its link to the product page, and editing and removing a
 * favourite. The helpers read a TextView's text, click a box and start whatever activity that
 * click asked for, and resolve an Intent's component to its class.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import static com.syvatix.aphone.baseapp.activity.home.HomeIndexTest.product;
import static com.syvatix.aphone.baseapp.activity.home.HomeIndexTest.started;
import static com.syvatix.aphone.baseapp.activity.home.HomeIndexTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.transaction.Order_CatalogList;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.ProductArea;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The buyer tab: counts → order categories, bought products, favourites. */
@RunWith(RobolectricTestRunner.class)
public class BuyerIndexTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicking only records the intent the box asked to start, which started() returns; Host.start
	 * then builds that activity from the intent, so the caller gets a live screen.
	 */
	private static Activity open(Activity from, int box) {
		from.findViewById(box).performClick();
		Intent i = started(from);
		return Host.start(classOf(i), i);
	}

	/**
	 * A component naming a class that cannot be loaded fails the test; the checked exception is
	 * wrapped in an AssertionError so callers need no throws clause for it.
	 */
	@SuppressWarnings("unchecked")
	private static Class<Activity> classOf(Intent i) {
		try {
			return (Class<Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void countsFollowOrdersAndFavouritesCanBeRemoved() throws Exception {
		Store.User seller = Host.user("13900000301", "abc123"), buyer = Host.user("13900000302", "abc123");
		JSONObject bought = product(seller, "鸭梨"), liked = product(seller, "雪梨");
		Store st = Host.server().store;
		synchronized (st) {
			// One order with status 0 and one with status 4, both for the same product. The screen
			// must then show 1 waiting payment, 1 successful past order and 1 bought product.
			for (int status : new int[] { 0, 4 }) {
				long id = st.nextId();
				st.orders.put(id, new JSONObject().fluentPut("id", id).fluentPut("buyerId", buyer.id).fluentPut("sellerId", seller.id)
						.fluentPut("status", status).fluentPut("productId", bought.get("id")));
			}
			// Added at index 0 of the shared collects list, so it comes before favourites left by
			// other tests.
			ProductArea.collects.add(0, new JSONObject().fluentPut("id", st.nextId()).fluentPut("userId", buyer.id)
					.fluentPut("productId", liked.get("id")).fluentPut("dynamicId", -1));
		}
		Activity index = tab(Host.signIn(buyer), "iBuyer");
		// The favourites count is awaited; once it shows 1, the other counters are read without
		// waiting.
		assertTrue(Host.await(() -> text(index, R.id.buyer_index_lblcollectcount).equals("1")));
		assertEquals("1", text(index, R.id.buyer_index_lblwaitpaycount));
		assertEquals("1", text(index, R.id.buyer_index_lblhistorysuccesscount));
		assertEquals("1", text(index, R.id.buyer_index_lblboughtcount));
		index.findViewById(R.id.buyer_index_boxorder).performClick();
		Intent orders = started(index);
		assertEquals(Order_CatalogList.class.getName(), orders.getComponent().getClassName());
		// The order-category screen receives the waiting-payment count as an int extra, here 1.
		assertEquals(1, orders.getIntExtra("WAITPAYCOUNT", 0));
		// bought products → the product's page
		Activity success = open(index, R.id.buyer_index_boxbought);
		ListView lv = ((PullDownView) success.findViewById(R.id.transaction_order_buyer_buying_listview)).getListView();
		assertTrue(Host.await(() -> lv.getAdapter().getCount() == 2));
		// The row view is built fresh from the adapter to read the product name in the first row.
		assertEquals("鸭梨", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.transaction_order_buyer_buying_listview_lblproductname)).getText().toString());
		lv.performItemClick(null, 0, 0);
		Intent detail = started(success);
		// A tap on a bought row starts the product page with that product's id as a long extra.
		assertEquals(bought.getLongValue("id"), detail.getLongExtra("productId", 0));
		Activity info = Host.start(classOf(detail), detail);
		// The product page must count 1 transaction from the two seeded orders.
		assertTrue(Host.await(() -> text(info, R.id.home_product_detailinfo_header_lbltransactioncount).equals("1")));
		// favourites: edit mode ignores row taps; remove asks first
		Activity collect = open(index, R.id.buyer_index_boxcollect);
		ListView cl = ((PullDownView) collect.findViewById(R.id.transaction_order_buyer_collect_listview)).getListView();
		assertTrue(Host.await(() -> cl.getAdapter().getCount() == 2));
		Button edit = collect.findViewById(R.id.transaction_order_buyer_collect_btnfinish);
		// Edit turns the button into 完成, and in that mode a row tap must start nothing, so
		// started() returns null.
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		cl.performItemClick(null, 0, 0);
		assertNull(started(collect));
		// The remove button is taken from a freshly built row; clicking it must ask for
		// confirmation with the dialog checked next.
		cl.getAdapter().getView(0, null, cl).findViewById(R.id.transaction_order_buyer_collect_listview_btnremove).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确实要删除这个收藏信息吗?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast comes after the server answers, so it is awaited before the list count is
		// checked.
		assertTrue(Host.await(() -> "删除收藏信息成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, cl.getAdapter().getCount());
		// The removal must also reach the shared collects list, not only the adapter: no favourite
		// of the buyer may remain.
		assertTrue(ProductArea.collects.stream().noneMatch(c -> c.getLongValue("userId") == buyer.id));
	}
}
