/*
 * Drives the product detail screen under Robolectric against the test server reached through Host.
 * The server's static product lists (comments, favourites, reports) are seeded directly, and after
 * each tap the test checks both the screen and those lists. open starts the screen for a seeded
 * product and blocks until its header is filled. list, row and text read the comment list and its
 * labels, and comment fills and sends the latest comment dialog. The first test walks one buyer
 * through reading, paging, replying, deleting, favouriting, sharing and buying. The second covers
 * the report dialog's checks and the server's refusals, and the third covers a signed-out tap.
 */
package com.syvatix.aphone.baseapp.activity.home;

import static com.syvatix.aphone.baseapp.activity.home.HomeIndexTest.product;
import static com.syvatix.aphone.baseapp.activity.home.HomeIndexTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Pictrue_Info;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Confirm;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.ProductArea;
import com.syvatix.aphone.wgshq.server.Store;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A product's detail page: comments, replies, favourite, report, share, buy, seller, pictures. */
@RunWith(RobolectricTestRunner.class)
public class Product_DetailInfoTest {
	/**
	 * Passes only the product id, and returns once the product name label has text, so callers can
	 * read the header without waiting again.
	 */
	static Product_DetailInfo open(JSONObject p) {
		Product_DetailInfo d = Host.start(Product_DetailInfo.class, new Intent().putExtra("productId", p.getLongValue("id")));
		Host.await(() -> ((TextView) d.findViewById(R.id.home_product_detailinfo_header_productname)).getText().length() > 0);
		return d;
	}

	static ListView list(Activity d) {
		return ((PullDownView) d.findViewById(R.id.home_productdetail_lstcomment)).getListView();
	}

	/**
	 * Builds the row fresh with no view to recycle, so it reflects the adapter's current data, and
	 * clicks on it reach the listeners the adapter sets on that new view.
	 */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Works on the most recent dialog, so the comment dialog must be the last one shown. The wait
	 * ends at any toast, not a particular one, and ends at once if a toast is already on record;
	 * call it before other toasts in a test or after ShadowToast.reset.
	 */
	public static void comment(Product_DetailInfo d, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.txtcomment)).setText(text);
		dialog.findViewById(R.id.btnsend).performClick();
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void buyerReadsCommentsRepliesFavouritesSharesAndBuys() throws Exception {
		Store.User seller = Host.user("13900000201", "abc123"), other = Host.user("13900000202", "abc123");
		JSONObject p = product(seller, "红富士");
		// Takes the store's lock, as the other seeding code here does, while drawing ids and
		// filling the list.
		synchronized (Host.server().store) {
			// Each comment goes to the front, so after the loop the list runs newest first: 评论11
			// at index 0 down to 评论1 at index 10.
			for (int i = 1; i <= 11; i++)
				ProductArea.comments.add(0, new JSONObject().fluentPut("id", Host.server().store.nextId()).fluentPut("productId", p.get("id"))
						.fluentPut("creatorId", other.id).fluentPut("content", "评论" + i).fluentPut("createTime", "2024-01-01 10:00:00"));
		}
		Store.User buyer = Host.user("13900000203", "abc123");
		Host.signIn(buyer);
		Product_DetailInfo d = open(p);
		View header = d.findViewById(R.id.home_product_detailinfo_header_boxuser).getRootView();
		assertEquals("12.5元/斤", text(header, R.id.home_product_detailinfo_header_price));
		assertEquals("11", text(header, R.id.home_product_detailinfo_header_lblcommentcount));
		ListView lv = list(d);
		// One header row, a first page of 10 of the 11 comments, and one footer: 1 + 10 + 1 = 12,
		// which is why position 1 is the newest comment.
		assertEquals(1 + 10 + 1, lv.getAdapter().getCount());
		assertEquals("评论11", text(row(lv, 1), R.id.dynamic_comment_listview_lblcontent));
		((View) d.findViewById(R.id.pulldown_footer_text).getParent().getParent()).performClick();
		// The footer text sits two levels inside the view that takes the click, so the click above
		// goes to its grandparent; loading the last comment gives 1 + 11 + 1 = 13.
		assertTrue(Host.await(() -> lv.getAdapter().getCount() == 13));
		Host.settle();
		// reply to the other member's comment, then delete it
		row(lv, 1).findViewById(R.id.com_comment_layitem).performClick();
		// Clicking another member's comment opens the reply dialog. The reply is stored with an
		// @name prefix at the front of the server list, shows as row 1, and takes the count label
		// from 11 to 12.
		comment(d, "还有吗");
		assertEquals("发表成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("回复@" + other.realName + ":还有吗", text(row(lv, 1), R.id.dynamic_comment_listview_lblcontent));
		assertEquals("回复@" + other.realName + ":还有吗", ProductArea.comments.get(0).getString("content"));
		assertEquals("12", text(header, R.id.home_product_detailinfo_header_lblcommentcount));
		// The same row is now the buyer's own reply, so the click shows the popup held in the
		// private popWindow field, read by reflection.
		row(lv, 1).findViewById(R.id.com_comment_layitem).performClick();
		PopupWindow pop = ReflectionHelpers.getField(d, "popWindow");
		// Clears earlier toasts so the wait below sees only what the delete produces.
		ShadowToast.reset();
		pop.getContentView().findViewById(R.id.home_productcomment_popwindow_btndelete).performClick();
		assertTrue(Host.await(() -> "删除评论成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("评论11", ProductArea.comments.get(0).getString("content"));
		// favourite
		d.findViewById(R.id.home_productdetail_btnfavorite).performClick();
		assertTrue(Host.await(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(p.get("id"), ProductArea.collects.get(0).get("productId"));
		// share to WeChat through the share stand-in: the text carries this product's link
		d.findViewById(R.id.home_productdetail_btnrecommend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wxhy).performClick();
		// Reads the share text from the service object keyed by the screen's DESCRIPTOR; it must
		// end with this product's id.
		Object share = UMServiceFactory.getUMSocialService(Product_DetailInfo.DESCRIPTOR, RequestType.SOCIAL);
		assertEquals("好货红富士\r\nhttp://share.shop.example/wgshq/p/" + p.get("id"), ReflectionHelpers.getField(share, "shareContent"));
		// seller's profile, the full picture, then buy
		header.findViewById(R.id.home_product_detailinfo_header_boxuser).performClick();
		// started(d) is read after each click, so each intent checked belongs to that click: the
		// seller box passes the seller's id as PEOPLE_ID, and the left picture passes the first
		// picture's url.
		assertEquals(seller.id, started(d).getLongExtra("PEOPLE_ID", 0));
		header.findViewById(R.id.home_product_detailinfo_header_imgleft).performClick();
		Intent pic = started(d);
		assertEquals(Dynamic_Pictrue_Info.class.getName(), pic.getComponent().getClassName());
		assertEquals(p.getJSONArray("pictures").getJSONObject(0).getString("url"), pic.getStringExtra("URL"));
		d.findViewById(R.id.home_productdetail_btnbuy).performClick();
		// Waits for the start before reading it, then checks the seller id and the product JSON
		// handed to Order_Confirm.
		assertTrue(Host.await(() -> org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity() != null));
		Intent buy = started(d);
		assertEquals(Order_Confirm.class.getName(), buy.getComponent().getClassName());
		assertEquals(seller.id, buy.getLongExtra("SELLER_ID", 0));
		assertEquals("红富士", new org.json.JSONObject(buy.getStringExtra("PRODUCT")).getString("name"));
	}

	/**
	 * Joins every text in the latest dialog into one string, so a message split over several views
	 * still matches contains.
	 */
	private static String tip() {
		return String.join("", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	@Test
	public void reportNeedsACategoryAndAReasonForOtherAndRefusalsAreShown() throws Exception {
		Store.User seller = Host.user("13900000211", "abc123"), buyer = Host.user("13900000212", "abc123");
		JSONObject p = product(seller, "香蕉");
		// Signs the buyer in by setting the session token and user id directly rather than through
		// Host.signIn.
		synchronized (Host.server().store) {
			UserInfo.setTOKEN(Host.server().store.signIn(buyer));
		}
		UserInfo.setUserID(buyer.id);
		Product_DetailInfo d = open(p);
		d.findViewById(R.id.home_productdetail_btnshowmenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.home_productdetail_menudialog_btninform).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		// Three sends show the checks in order: no category chosen, then the eighth option without
		// a reason, then a reason given; only the last is accepted.
		report.findViewById(R.id.home_productdetail_reportdialog_btnreport).performClick();
		assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.home_productdetail_reportdialog_radbutton8).performClick();
		report.findViewById(R.id.home_productdetail_reportdialog_btnreport).performClick();
		assertEquals("举报说明不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.home_productdetail_reportdialog_txtreason)).setText("假货");
		report.findViewById(R.id.home_productdetail_reportdialog_btnreport).performClick();
		assertTrue(Host.await(() -> tip().contains("举报成功!")));
		JSONObject r = ProductArea.reports.get(ProductArea.reports.size() - 1);
		// The newest report is the last in the list; category and reason are joined so one
		// assertion checks both.
		assertEquals("其它假货", r.getString("category") + r.getString("reason"));
		// a second favourite and buying a product no longer on sale are refused with the server's words
		ProductArea.collects.add(0, new JSONObject().fluentPut("id", 0).fluentPut("userId", buyer.id).fluentPut("productId", p.get("id")));
		// The favourite seeded above for this buyer and product makes this tap a repeat, which the
		// server refuses.
		d.findViewById(R.id.home_productdetail_btnfavorite).performClick();
		assertTrue(Host.await(() -> tip().contains("您已经收藏过该商品")));
		// Marks the seeded product as off sale; the buy attempt then shows the server's refusal
		// and starts no screen.
		p.put("status", 1);
		d.findViewById(R.id.home_productdetail_btnbuy).performClick();
		assertTrue(Host.await(() -> tip().contains("该商品已停售")));
		assertEquals(null, started(d));
	}

	@Test
	public void signedOutCommentAsksToLogIn() throws Exception {
		JSONObject p = product(Host.user("13900000221", "abc123"), "橙子");
		// Clears the session so the comment button meets a signed-out user.
		UserInfo.setUserID(0);
		UserInfo.setTOKEN("");
		Product_DetailInfo d = open(p);
		d.findViewById(R.id.home_productdetail_btncomment).performClick();
		android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您需要登录才能进行当前操作", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// Accepting the prompt opens LoginActivity, and no comment for this product is stored.
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(() -> org.robolectric.Shadows.shadowOf(d).peekNextStartedActivity() != null));
		assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
		assertFalse(ProductArea.comments.stream().anyMatch(c -> c.get("productId").equals(p.get("id"))));
	}
}
