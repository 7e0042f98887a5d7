/*
 * Robolectric tests for becoming and staying a seller. Shared helpers sign a user in and land on
 * the seller tab, click a view and take the activity it starts, set text, feed a generated bitmap
 * as a chosen picture, and wait for a dialog showing some text. The tests change server state
 * directly (SellerArea.applies, certs and review, u.balance, u.expiredTime) and then call
 * tab.onResume so that the tab redraws for that state. Each state is then checked through which
 * views exist and what they say.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Enterprise_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Personal_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Recharge;
import com.syvatix.aphone.baseapp.activity.more.Sellerstatus_Info;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.SellerArea;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Seller certification, opening a seller service and the seller tab in its states. */
@RunWith(RobolectricTestRunner.class)
public class SellerServiceTest {
	/**
	 * After the TabActivity switches to the "iSeller" tag, the wait lasts until
	 * seller_index_boxFrame has a child. The state-dependent views that the tests look up live
	 * inside that frame.
	 */
	static IndexActivity sellerTab(Store.User u) throws Exception {
		TabActivity main = (TabActivity) Host.signIn(u);
		main.getTabHost().setCurrentTabByTag("iSeller");
		IndexActivity tab = (IndexActivity) main.getLocalActivityManager().getActivity("iSeller");
		Host.await(() -> ((android.view.ViewGroup) tab.findViewById(R.id.seller_index_boxFrame)).getChildCount() > 0);
		return tab;
	}

	/**
	 * Host.settle runs the click's pending work before Host.next(a) takes the activity that a
	 * started. Use it only where the click starts an activity.
	 */
	static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Host.settle();
		return Host.next(a);
	}

	/**
	 * setText still fires the field's text watchers, and enterpriseCertification relies on that to
	 * enable the submit button after typing.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The view is clicked first so that the screen issues its picture request. Then a 20x20 bitmap
	 * is saved through ImageUpLoad.saveBitmap, and RESULT_OK arrives on ImageUpLoad.PICTURE with
	 * an empty intent, so the intent itself carries no image data.
	 */
	static void picture(Activity a, int id) {
		a.findViewById(id).performClick();
		ImageUpLoad.saveBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		shadowOf(a).callOnActivityResult(ImageUpLoad.PICTURE, Activity.RESULT_OK, new Intent());
	}

	/** Waits for a dialog showing that text. */
	static boolean tip(String text) {
		// The latest dialog must still be showing, so a dismissed earlier dialog never matches.
		// All its texts are joined with "|" and searched for the substring.
		return Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& String.join("|", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains(text));
	}

	static Activity personal(Activity cert) {
		// The wait lasts until the form shows some text; the Host.settle after it lets the form
		// finish loading before the fields are set.
		Host.await(() -> !Host.texts(cert.getWindow().getDecorView()).isEmpty());
		Host.settle();
		type(cert, R.id.personal_txtname, "张三");
		type(cert, R.id.personal_txtphonenumber, "13900000000");
		type(cert, R.id.personal_txtidnumber, "110101199001010011");
		type(cert, R.id.personal_lblexpirydate, "2030-01-01");
		picture(cert, R.id.personal_imgidcardon);
		picture(cert, R.id.personal_imgidcardback);
		cert.findViewById(R.id.personal_btnsubmit).performClick();
		// The wait's result is not asserted here; callers check the stored certificate and
		// application instead.
		Host.await(cert::isFinishing);
		return cert;
	}

	@Test
	public void openOrdinarySellerFromTheSellerTab() throws Exception {
		Store.User u = Host.user("13811600001", "abc123");
		IndexActivity tab = sellerTab(u);
		// The intro text quotes the costs: 500 service fee and 1000 guarantee deposit.
		assertTrue(String.join("", Host.texts(tab.getWindow().getDecorView())).contains("卖家服务费500元/年,品质担保金1000元"));
		Activity entrance = click(tab, R.id.seller_opening_ensure_btnopendordinary);
		assertTrue(Host.await(() -> entrance.findViewById(R.id.seller_opening_verify_boxyebz).getVisibility() == View.VISIBLE));
		entrance.findViewById(R.id.seller_opening_verify_btnnext).performClick();
		// With no money in the account, Next shows the insufficient-balance dialog instead of
		// starting certification.
		assertTrue(tip("您的账户余额不足，请充值"));
		ShadowDialog.getLatestDialog().dismiss();
		entrance.findViewById(R.id.seller_opening_ensure_btnrecharge).performClick();
		assertEquals(Account_Recharge.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
		// The balance is raised directly to 600, not through the recharge screen started above.
		u.balance = 600;
		Activity cert = click(entrance, R.id.seller_opening_verify_btnnext);
		assertTrue(cert instanceof Account_Cert_Personal_Info);
		personal(cert);
		// Submitting the personal form records the application in SellerArea.applies with code 1,
		// and saves the certificate under u.id.
		assertEquals(1, (int) SellerArea.applies.get(u.id));
		assertEquals("张三", SellerArea.certs.get(u.id).getString("name"));
		tab.onResume();
		Host.await(() -> tab.findViewById(R.id.seller_opening_applyfor_lblapplytmsg) != null);
		assertEquals("您申请开通的个人普通卖家正在审核中", ((TextView) tab.findViewById(R.id.seller_opening_applyfor_lblapplytmsg)).getText().toString());
		// A null reason approves the application. The balance then drops from 600 to 100, a charge
		// of 500 that matches the service fee quoted on the tab.
		SellerArea.review(u, null);
		tab.onResume();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_has_opened_lblsellerlevel) != null));
		assertEquals("您已经是普通卖家", ((TextView) tab.findViewById(R.id.seller_has_opened_lblsellerlevel)).getText().toString());
		assertEquals(100, u.balance, 0.001);
		assertEquals(1, u.sellerStatus);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void enterpriseCertificationIsCheckedRefusedAndResubmitted() throws Exception {
		Store.User u = Host.user("13811600002", "abc123");
		// A balance of 2000 is set before sign-in, and Next then goes to certification with no
		// recharge step.
		u.balance = 2000;
		IndexActivity tab = sellerTab(u);
		Activity entrance = click(tab, R.id.seller_opening_ensure_btnopenguarantee);
		assertTrue(Host.await(() -> entrance.findViewById(R.id.seller_opening_verify_boxnext).getVisibility() == View.VISIBLE));
		entrance.findViewById(R.id.seller_opening_verify_boxguarantee).performClick();
		Activity cert = click(entrance, R.id.seller_opening_verify_btnnext);
		assertTrue(cert instanceof Account_Cert_Enterprise_Info);
		Host.settle();
		cert.findViewById(R.id.company_btnsubmit).performClick();
		// Submitting an empty form names the first missing field, the company name, in a toast.
		assertEquals("亲，企业名称不能为空哦", ShadowToast.getTextOfLatestToast());
		int[] ids = {R.id.company_txtcompanyname, R.id.company_txtcomapnyaddress, R.id.company_txtcontactperson, R.id.company_txtcontactphone,
				R.id.company_txtlegalname, R.id.company_txtlegalidcardcode, R.id.company_lblexpirydate, R.id.company_txtregistercode, R.id.company_txtaddress};
		// Each field gets "值" plus its id mod 1000, so none of the nine is empty.
		for (int id : ids)
			type(cert, id, "值" + id % 1000);
		picture(cert, R.id.company_imgidcardon);
		picture(cert, R.id.company_imgidcardback);
		cert.findViewById(R.id.company_btnsubmit).performClick();
		// With every text and both ID pictures filled in, the missing business-licence picture is
		// the next thing reported.
		assertEquals("亲，营业执照图片不能为空哦", ShadowToast.getTextOfLatestToast());
		picture(cert, R.id.company_imgbusinessLicenseon);
		cert.findViewById(R.id.company_btnsubmit).performClick();
		assertTrue(Host.await(cert::isFinishing));
		assertTrue(SellerArea.certs.get(u.id).getString("licenseUrl").endsWith(".jpg"));
		assertEquals(2, (int) SellerArea.applies.get(u.id));
		// A review with a reason refuses the application: applies becomes 13, and the tab shows
		// the reason.
		SellerArea.review(u, "执照模糊");
		assertEquals(13, (int) SellerArea.applies.get(u.id));
		tab.onResume();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_opening_applyfor_lblreason) != null));
		assertEquals("执照模糊", text(tab, R.id.seller_opening_applyfor_lblreason));
		Activity again = click(tab, R.id.seller_opening_applyfor_btnreapply);
		assertTrue(again instanceof Account_Cert_Enterprise_Info);
		assertTrue(Host.await(() -> "(认证未通过)".equals(text(again, R.id.company_lblstatus))));
		// On resubmission the submit button stays disabled until a field changes; typing the
		// company name enables it.
		assertFalse(again.findViewById(R.id.company_btnsubmit).isEnabled());
		type(again, R.id.company_txtcompanyname, "新公司");
		assertTrue(again.findViewById(R.id.company_btnsubmit).isEnabled());
		again.findViewById(R.id.company_btnsubmit).performClick();
		assertTrue(Host.await(again::isFinishing));
		assertEquals("新公司", SellerArea.certs.get(u.id).getString("companyName"));
		// Resubmitting resets the certificate status to 0.
		assertEquals(0, SellerArea.certs.get(u.id).getIntValue("status"));
		SellerArea.review(u, null);
		tab.onResume();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_has_opened_lblsellerlevel) != null));
		assertEquals("您已经是担保卖家", text(tab, R.id.seller_has_opened_lblsellerlevel));
	}

	@Test
	public void sellerTabStatesCancelShortOfFundsAndOtherFailure() throws Exception {
		Store.User u = Host.user("13811600003", "abc123");
		// Applies code 1 is set before sign-in, so the tab opens in its pending state with a
		// cancel button.
		SellerArea.applies.put(u.id, 1);
		IndexActivity tab = sellerTab(u);
		tab.findViewById(R.id.seller_opening_applyfor_btncancel).performClick();
		assertTrue(tip("你是否确认取消开通个人普通卖家"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_opening_ensure_btnopendordinary) != null));
		// Confirming the cancel resets the code to 0, and the tab offers the open buttons again.
		assertEquals(0, (int) SellerArea.applies.get(u.id));
		// With code 6 the tab shows the insufficient-funds box, and reapplying sets the code back
		// to 1.
		SellerArea.applies.put(u.id, 6);
		tab.onResume();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_opening_applyfor_btnrecharge) != null));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.seller_opening_applyfor_boxnot_sufficient_funds).getVisibility());
		tab.findViewById(R.id.seller_opening_applyfor_btnreapply).performClick();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_opening_applyfor_btncancel) != null
				&& tab.findViewById(R.id.seller_opening_applyfor_btncancel).getVisibility() == View.VISIBLE));
		assertEquals(1, (int) SellerArea.applies.get(u.id));
		assertEquals("您申请开通的个人普通卖家正在审核中", text(tab, R.id.seller_opening_applyfor_lblapplytmsg));
		// With code 7 the tab shows the cannot-open label; reapply there brings back the open
		// buttons.
		SellerArea.applies.put(u.id, 7);
		tab.onResume();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_opening_ensure_lblfailureother) != null));
		assertEquals("您暂时无法开通个人普通卖家", text(tab, R.id.seller_opening_ensure_lblfailureother));
		tab.findViewById(R.id.seller_opening_applyfor_btnreapply).performClick();
		assertTrue(tab.findViewById(R.id.seller_opening_ensure_btnopenguarantee) != null);
	}

	@Test
	public void sellerStatusUpgradeDemoteAndRenew() throws Exception {
		Store.User u = Host.user("13811600004", "abc123");
		// The balance starts at 1600 and ends at 100 after the ordinary approval and the upgrade
		// approval, so 1500 leaves the account across the two. The renew screen later shows
		// "100.0".
		u.balance = 1600;
		SellerArea.applies.put(u.id, 1);
		SellerArea.certs.put(u.id, new com.alibaba.fastjson.JSONObject(java.util.Map.of("type", 0, "status", 1, "edit", true)));
		// Seeding applies 1 and a certificate, then approving before sign-in, makes u an ordinary
		// seller without going through any screen.
		SellerArea.review(u, null);
		IndexActivity tab = sellerTab(u);
		Activity info = click(tab, R.id.seller_has_opened_boxsellerstatus);
		assertTrue(info instanceof Sellerstatus_Info);
		assertEquals("您已经是普通卖家", text(info, R.id.more_sellerstatus_renew_lblsellerdesc));
		info.findViewById(R.id.more_sellerstatus_renew_btnrenew).performClick();
		// Renewing before the service expires is refused with a dialog.
		assertTrue(tip("您的卖家服务还没有到期"));
		Activity up = click(info, R.id.more_sellerstatus_renew_btnupgrade);
		up.findViewById(R.id.more_sellerstatus_upgradeguarantee_btnupgrade).performClick();
		// The first upgrade click reports success with a toast; a second click while it is under
		// review shows the pending dialog.
		assertTrue(Host.await(() -> "申请成功，请等待管理员审核！".equals(ShadowToast.getTextOfLatestToast())));
		up.findViewById(R.id.more_sellerstatus_upgradeguarantee_btnupgrade).performClick();
		assertTrue(tip("您的升级申请正在审核中！"));
		SellerArea.review(u, null);
		assertEquals(2, u.sellerStatus);
		assertEquals(100, u.balance, 0.001);
		tab.onResume();
		Host.settle();
		info = click(tab, R.id.seller_has_opened_boxsellerstatus);
		Activity down = click(info, R.id.more_sellerstatus_renew_lblrelegation);
		Host.settle();
		down.findViewById(R.id.more_sellerstatus_relegation_btntransfer).performClick();
		// An empty demotion reason is refused with a toast, and a reason is then typed.
		assertEquals("请输入您申请降级的原因", ShadowToast.getTextOfLatestToast());
		type(down, R.id.more_sellerstatus_relegation_lblcause, "交易少");
		down.findViewById(R.id.more_sellerstatus_relegation_btntransfer).performClick();
		assertTrue(tip("提交申请成功!"));
		assertEquals("交易少", SellerArea.demotes.get(u.id).getString("reason"));
		// A fresh instance of the demotion screen, started with an empty intent, shows its cancel
		// box because a demotion request for u is stored.
		Activity down2 = Host.start(down.getClass(), new Intent());
		assertTrue(Host.await(() -> down2.findViewById(R.id.more_sellerstatus_relegation_boxcancel).getVisibility() == View.VISIBLE));
		down2.findViewById(R.id.more_sellerstatus_relegation_btncancel).performClick();
		assertTrue(tip("确认取消申请?"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(down2::isFinishing));
		// Confirming the cancel removes u's entry from SellerArea.demotes.
		assertNull(SellerArea.demotes.get(u.id));
		// An expiry date five days ahead, in the same yyyy年MM月dd日 form as the fixed dates in other
		// tests, makes the tab show the near-expiry tip.
		u.expiredTime = new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(System.currentTimeMillis() + 86400000L * 5));
		tab.onResume();
		Host.settle();
		assertEquals("您的卖家服务快到期,请尽快续费", text(tab, R.id.seller_has_opened_lblexpirytips));
		info = click(tab, R.id.seller_has_opened_boxsellerstatus);
		Activity pay = click(info, R.id.more_sellerstatus_renew_btnrenew);
		// With 100 left, the renew screen shows its not-enough box, yet the renewal request still
		// goes through.
		assertTrue(Host.await(() -> pay.findViewById(R.id.seller_pay_boxnotnough).getVisibility() == View.VISIBLE));
		assertEquals("100.0", text(pay, R.id.seller_pay_lblbalance));
		pay.findViewById(R.id.seller_pay_btnrenew).performClick();
		assertTrue(tip("你的续费申请提交成功"));
		SellerArea.review(u, null);
		// Approving the renewal leaves code 2 in SellerArea.renews for u.
		assertEquals(2, (int) SellerArea.renews.get(u.id));
	}
}
