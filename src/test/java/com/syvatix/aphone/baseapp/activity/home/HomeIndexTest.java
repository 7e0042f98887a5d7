/*
 * Exercises the home tab against the in-process test server: the newest-first product list with
 * paging, go-top and pull-to-refresh, the announcement poster, search, picture preview and opening
 * a product. Static helpers seed products with a real small JPEG, switch tabs and read started
 * intents. Each started() call consumes the intent it returns, so the test reads every navigation
 * right after the click that caused it.
 */
package com.syvatix.aphone.baseapp.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Pictrue_Info;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Search_Tag;
import com.syvatix.aphone.baseapp.activity.more.Account_Notice_What;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.ProductArea;
import com.syvatix.aphone.wgshq.server.Store;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: newest products, paging, pull-to-refresh, announcements, search, go-top, picture preview. */
@RunWith(RobolectricTestRunner.class)
public class HomeIndexTest {
	public static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4×4 bitmap compressed at quality 90 gives a small but valid JPEG for image fields.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A product the seller put on sale, stored as /product/add stores it. */
	public static JSONObject product(Store.User seller, String name) throws Exception {
		// Copied into a HashMap so the form map is mutable; Map.of alone is not.
		Map<String, String> p = new HashMap<>(Map.of("appKey", "WGSHQ", "name", name, "description", "好货" + name, "price", "12.5",
				"count", "5", "unitName", "斤", "provenance", "山东", "salesRegion", "全国", "deliveryMode", "1"));
		return ProductArea.add(Host.server(), seller, p, Map.of("image1", jpeg()));
	}

	public static Activity tab(Activity main, String tag) {
		((TabActivity) main).getTabHost().setCurrentTabByTag(tag);
		// Settles pending work so the tab's activity is created and loaded before it is returned.
		Host.settle();
		return ((TabActivity) main).getLocalActivityManager().getActivity(tag);
	}

	public static Intent started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Screens hosted in a TabActivity may start others through their parent, so the parent's
		// queue is checked when the child's is empty.
		return i != null || a.getParent() == null ? i : shadowOf(a.getParent()).getNextStartedActivity();
	}

	private static String name(ListView lv, int row) {
		// Builds a fresh row view from the adapter, so rows off screen can be read too.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.home_index_item_productname)).getText().toString();
	}

	@Test
	public void feedPagesRefreshesAndOpensWhatTheUserTaps() throws Exception {
		Store.User seller = Host.user("13900000101", "abc123");
		for (int i = 1; i <= 12; i++)
			product(seller, "苹果" + i);
		JSONObject a1 = ProductArea.announce(Host.server(), "公告一", "http://127.0.0.1/a1", jpeg());
		JSONObject a2 = ProductArea.announce(Host.server(), "公告二", "http://127.0.0.1/a2", jpeg());
		Activity main = Host.signIn(Host.user("13900000102", "abc123"));
		Activity home = tab(main, "iHome");
		ListView lv = ((com.syvatix.aphone.baseapp.customview.PullDownView) home.findViewById(R.id.pulllist_home_index)).getListView();
		// The test discounts one adapter row that is not a product; the first page must hold at
		// least 10 of the 12 products.
		assertTrue(Host.await(() -> lv.getAdapter().getCount() - 1 >= 10));
		// Newest first: the last product added, 苹果12, is on top, and its price reads as price plus
		// "元/" plus unit.
		assertEquals("苹果12", name(lv, 0));
		assertEquals("12.5元/斤", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.home_index_item_price)).getText().toString());
		// the next cached page comes with "load more"
		View footer = (View) home.findViewById(R.id.pulldown_footer_text).getParent().getParent();
		footer.performClick();
		assertTrue(Host.await(() -> lv.getAdapter().getCount() - 1 >= 12));
		// With all 12 loaded, the oldest, 苹果1, sits at row 11.
		assertEquals("苹果1", name(lv, 11));
		// go-top, then pull to refresh brings a product added meanwhile on top
		product(seller, "新梨");
		assertTrue(lv.getFirstVisiblePosition() > 0);
		home.findViewById(R.id.home_index_gotop).performClick();
		Host.settle();
		assertEquals(0, lv.getFirstVisiblePosition());
		// A downward drag from y=100 to y=600, a 500-pixel pull, then release, triggers the
		// refresh.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 160, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
		assertTrue(Host.await(() -> "新梨".equals(name(lv, 0))));
		// announcements: the poster opens the one it shows; closing both hides it
		View poster = home.findViewById(R.id.home_index_boxposter);
		assertTrue(Host.await(() -> poster.getVisibility() == View.VISIBLE));
		poster.performClick();
		// Each tap opens the announcement the poster shows; closing one makes the poster show the
		// other.
		String first = started(home).getStringExtra("title");
		home.findViewById(R.id.home_index_btnrepeal).performClick();
		Host.settle();
		poster.performClick();
		Intent notice = started(home);
		assertEquals(Account_Notice_What.class.getName(), notice.getComponent().getClassName());
		assertNotEquals(first, notice.getStringExtra("title"));
		assertTrue(first.startsWith("公告"));
		home.findViewById(R.id.home_index_btnrepeal).performClick();
		Host.settle();
		// After both announcements are closed the poster is hidden.
		assertEquals(View.GONE, poster.getVisibility());
		// search icon, picture preview → full picture, row → product detail
		home.findViewById(R.id.home_index_search).performClick();
		Intent search = started(home);
		assertEquals(Dynamic_Search_Tag.class.getName(), search.getComponent().getClassName());
		// Search is opened with from = 0.
		assertEquals(0, search.getIntExtra("from", -1));
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.home_index_item_imgleft).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.dynamic_index_pic_dialog_btnview).performClick();
		Intent pic = started(home);
		assertEquals(Dynamic_Pictrue_Info.class.getName(), pic.getComponent().getClassName());
		// The preview dialog's view button opens the full picture with a URL ending in .jpg.
		assertTrue(pic.getStringExtra("URL").endsWith(".jpg"));
		lv.performItemClick(row, 0, 0);
		assertEquals(Product_DetailInfo.class.getName(), started(home).getComponent().getClassName());
	}
}
