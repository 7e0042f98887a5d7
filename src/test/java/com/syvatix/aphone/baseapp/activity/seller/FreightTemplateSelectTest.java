/*
 * Robolectric tests drive the seller freight-template screens against server areas that the tests
 * fill in directly (SellerArea, OrderArea, AccountArea, AcsService). The helpers put a template at
 * the head of SellerArea.templates, hand a finished child activity's result back to its parent,
 * and return the template ListView once its adapter has rows. The first test adds a template with
 * a delivery address, makes it the default and checks that the seeded default drops to status 0.
 * The second opens the list from a product form to pick a template, then switches it to management
 * mode. The third recharges a certified user and applies for the guarantee service.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import static com.syvatix.aphone.baseapp.activity.seller.FreightTemplateTest.row;
import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.click;
import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.text;
import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.tip;
import static com.syvatix.aphone.baseapp.activity.seller.SellerServiceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.more.Sellerstatus_OpenGuarantee;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.AccountArea;
import com.syvatix.aphone.wgshq.server.OrderArea;
import com.syvatix.aphone.wgshq.server.SellerArea;
import com.syvatix.aphone.wgshq.server.Store;
import com.kinkaid.acs.sdk.common.net.AcsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Freight templates: set default, choose one for a product, the help page; opening a service once certified. */
@RunWith(RobolectricTestRunner.class)
public class FreightTemplateSelectTest {
	/**
	 * LIST is the pull-down container around the template list, and NAME is the row label that
	 * row() and open() match by text.
	 */
	static final int LIST = R.id.seller_freight_template_list_listview, NAME = R.id.seller_freight_template_listview_lblname;

	/**
	 * Each template gets a fresh id from the store counter and belongs to u. Status 1 is the value
	 * the first test treats as the default flag. Type is fixed at 1, and a caller who needs
	 * another type overwrites it on the returned object.
	 */
	static JSONObject template(Store.User u, String name, int status) throws Exception {
		JSONObject t = new JSONObject().fluentPut("id", Host.server().store.nextId()).fluentPut("userId", u.id)
				.fluentPut("name", name).fluentPut("type", 1).fluentPut("status", status);
		// The template is inserted at index 0, so the last one seeded comes first. In
		// chooseATemplateForAProduct, "包邮" is seeded after "买家付" and is therefore the row that a
		// click at position 0 picks.
		SellerArea.templates.add(0, t);
		return t;
	}

	/**
	 * receiveResult matches the result to the parent's request through the child's own starting
	 * intent, then calls the parent's onActivityResult with the child's result code and data. Call
	 * it only after the child has set its result and finished.
	 */
	static void result(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.settle();
	}

	static ListView lv(Activity list) {
		// The ListView sits inside PullDownViewWithEmpty, so it is unwrapped first. The wait for a
		// non-empty adapter means row() later walks rows that have already loaded.
		ListView lv = ((PullDownViewWithEmpty) list.findViewById(LIST)).getListView();
		Host.await(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	@Test
	public void setDefaultInTheListAndOpenTheHelp() throws Exception {
		Store.User u = Host.user("13811600011", "abc123");
		// Seller status 1 and an expiry date far in the future set the user up so that the seller
		// tab offers the has-opened freight box clicked below.
		SellerArea.status(u, 1);
		u.expiredTime = "2099年01月01日";
		// Consignee 98 is the address that the intents fed in on request codes 1 and 2 refer to.
		OrderArea.consignees.put(98L, new JSONObject().fluentPut("id", 98).fluentPut("userId", u.id).fluentPut("region", "浙江 杭州").fluentPut("address", "一路1号"));
		// The seeded template starts as the default (status 1); the final assertions expect it at
		// 0 once the new one is made default.
		JSONObject old = template(u, "满百包邮", 1);
		Activity list = click(SellerServiceTest.sellerTab(u), R.id.seller_has_opened_boxfreight);
		Activity help = click(list, R.id.seller_freight_template_list_help);
		assertEquals("file:///android_asset/freighthelp.html", shadowOf((WebView) help.findViewById(R.id.seller_freght_template_help_webview)).getLastLoadedUrl());
		Activity info = click(list, R.id.seller_freight_template_list_btnadd);
		type(info, R.id.seller_freight_template_info_txtname, "卖家包邮");
		info.findViewById(R.id.seller_freight_template_info_radseller).performClick();
		Intent addr = new Intent().putExtra("CONSIGGNEE_ID", 98L).putExtra("CONSIGGNEE_ADDRESS", "浙江 杭州 一路1号");
		// The address result goes straight into onActivityResult with the same intent for request
		// codes 1 and 2, and no picker screen is started. The edit screen later shows "浙江 杭州 一路1号"
		// from this.
		shadowOf(info).callOnActivityResult(1, Activity.RESULT_OK, addr);
		shadowOf(info).callOnActivityResult(2, Activity.RESULT_OK, addr);
		info.findViewById(R.id.seller_freight_template_info_btnsave).performClick();
		assertTrue(Host.await(info::isFinishing));
		result(list, info);
		// The template is opened by its name, not by position, because open() finds the row by its
		// label text.
		Activity edit = FreightTemplateTest.open(list, LIST, NAME, "卖家包邮");
		assertTrue(Host.await(() -> "浙江 杭州 一路1号".equals(text(edit, R.id.seller_freight_template_info_deliveryaddr))));
		// Setting the default also finishes the edit screen, so its result has to be passed to the
		// list again before the labels are checked.
		edit.findViewById(R.id.seller_freight_template_info_btnsetdefault).performClick();
		assertTrue(Host.await(edit::isFinishing));
		result(list, edit);
		// After the switch, only the new template's row shows the default label.
		assertEquals(View.VISIBLE, row(lv(list), NAME, "卖家包邮").findViewById(R.id.seller_freight_template_listview_lbldefault).getVisibility());
		assertEquals(View.GONE, row(lv(list), NAME, "满百包邮").findViewById(R.id.seller_freight_template_listview_lbldefault).getVisibility());
		assertEquals(0, old.getIntValue("status"));
		// The saved template is expected at the head of SellerArea.templates with status 1.
		assertEquals(1, SellerArea.templates.get(0).getIntValue("status"));
	}

	@Test
	public void chooseATemplateForAProduct() throws Exception {
		Store.User u = Host.user("13811600012", "abc123");
		// "买家付" is changed to type 0, while "包邮" keeps type 1. The product form later shows
		// "卖家承担运费" for the type-1 template. Both templates have status 0, so neither is the
		// default.
		JSONObject b = template(u, "买家付", 0).fluentPut("type", 0);
		template(u, "包邮", 0);
		TabActivity main = (TabActivity) Host.signIn(u);
		// The tab is chosen by its tag, and the activity hosted in that tab is read back from the
		// LocalActivityManager.
		main.getTabHost().setCurrentTabByTag("iTransaction");
		Activity index = main.getLocalActivityManager().getActivity("iTransaction");
		Activity products = click(index, R.id.transaction_index_boxproduct);
		Activity info = click(products, R.id.transaction_product_list_btnadd);
		Activity list = click(info, R.id.transaction_prodouct_info_boxfreight);
		// Opened from the product form, the list is in selection mode: its title is "选择模板" and the
		// add button is gone.
		assertTrue(Host.await(() -> "选择模板".equals(text(list, R.id.seller_freight_template_list_lbltitle))));
		assertEquals(View.GONE, list.findViewById(R.id.seller_freight_template_list_btnadd).getVisibility());
		// Position 0 is "包邮". In selection mode the click finishes the list at once, which is why
		// isFinishing is checked without waiting.
		lv(list).performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		result(info, list);
		assertEquals("包邮", text(info, R.id.transaction_prodouct_info_lblfreightmodlename));
		assertEquals("卖家承担运费", text(info, R.id.transaction_prodouct_info_lblfreightmode));
		Activity again = click(info, R.id.transaction_prodouct_info_boxfreightmodle);
		// In the reopened list, only the row of the template already chosen shows the enter arrow.
		View chosen = row(lv(again), NAME, "包邮"), other = row(lv(again), NAME, "买家付");
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.seller_freight_template_listview_imgenter).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.seller_freight_template_listview_imgenter).getVisibility());
		// The edit button switches the title to "模板管理". A click at position 1 ("买家付") then starts
		// Freight_Template_Info with b's id as TEMPLATEID instead of returning a choice.
		again.findViewById(R.id.seller_freight_template_list_btnredact).performClick();
		assertEquals("模板管理", text(again, R.id.seller_freight_template_list_lbltitle));
		lv(again).performItemClick(null, 1, 0);
		Intent edit = shadowOf(again).getNextStartedActivity();
		assertEquals(Freight_Template_Info.class.getName(), edit.getComponent().getClassName());
		assertEquals(b.getLongValue("id"), edit.getLongExtra("TEMPLATEID", -1));
	}

	@Test
	public void certifiedMemberRechargesThenOpensAGuaranteeService() throws Exception {
		Store.User u = Host.user("13811600013", "abc123");
		// A certification record for u is written straight into SellerArea.certs; this test drives
		// no certification screen.
		SellerArea.certs.put(u.id, new JSONObject().fluentPut("type", 0).fluentPut("status", 1).fluentPut("lastEditTime", "2024-01-01 10:00"));
		Activity entrance = click(SellerServiceTest.sellerTab(u), R.id.seller_opening_ensure_btnopenguarantee);
		assertTrue(Host.await(() -> entrance.findViewById(R.id.seller_opening_verify_boxyebz).getVisibility() == View.VISIBLE));
		Activity pay = click(entrance, R.id.seller_opening_ensure_btnrecharge);
		type(pay, R.id.more_account_recharge_edt_amount, "1500");
		pay.findViewById(R.id.more_account_recharge_btnyjfpay).performClick();
		// The wait ends once the pay screen has started an activity for a result, and by then a
		// recharge order exists in AccountArea.recharges.
		assertTrue(Host.await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
		// That order is marked paid in AcsService.paidOrders before retCode 200 is delivered on
		// request code 100.
		AcsService.paidOrders.add(AccountArea.recharges.get(0).getString("orderId"));
		shadowOf(pay).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("retCode", 200));
		assertTrue(Host.await(pay::isFinishing));
		result(entrance, pay);
		assertEquals("你的账户余额充足，可继续下一步操作", text(entrance, R.id.seller_opening_verify_lblnextt));
		Activity open = click(entrance, R.id.seller_opening_verify_btnnext);
		assertTrue(open instanceof Sellerstatus_OpenGuarantee);
		open.findViewById(R.id.more_sellerstatus_openguarantee_btnopen).performClick();
		// The first click reports success with a toast. A second click while the application is
		// under review shows the dialog asserted next.
		assertTrue(Host.await(() -> "申请成功，请等待管理员审核！".equals(ShadowToast.getTextOfLatestToast())));
		open.findViewById(R.id.more_sellerstatus_openguarantee_btnopen).performClick();
		assertTrue(tip("您的申请正在审核中！"));
		// Review with a null reason approves the application, which gives sellerStatus 2.
		SellerArea.review(u, null);
		assertEquals(2, u.sellerStatus);
		assertEquals(0, u.balance, 0.001);
	}
}
