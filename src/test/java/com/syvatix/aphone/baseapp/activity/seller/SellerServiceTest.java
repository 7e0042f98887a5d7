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
import com.syvatix.aphone.baseapp.activity.more.Sellerstatus_OpenDordinary;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.SellerArea;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Seller certification, opening a seller service and the seller tab in its states. */
@RunWith(RobolectricTestRunner.class)
public class SellerServiceTest {
	static IndexActivity sellerTab(Store.User u) throws Exception {
		TabActivity main = (TabActivity) Host.signIn(u);
		main.getTabHost().setCurrentTabByTag("iSeller");
		IndexActivity tab = (IndexActivity) main.getLocalActivityManager().getActivity("iSeller");
		Host.await(() -> ((android.view.ViewGroup) tab.findViewById(R.id.seller_index_boxFrame)).getChildCount() > 0);
		return tab;
	}

	static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Host.settle();
		return Host.next(a);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void picture(Activity a, int id) {
		a.findViewById(id).performClick();
		ImageUpLoad.saveBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		shadowOf(a).callOnActivityResult(ImageUpLoad.PICTURE, Activity.RESULT_OK, new Intent());
	}

	/** Waits for a dialog showing that text. */
	static boolean tip(String text) {
		return Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& String.join("|", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains(text));
	}

	static Activity personal(Activity cert) {
		Host.await(() -> !Host.texts(cert.getWindow().getDecorView()).isEmpty());
		Host.settle();
		type(cert, R.id.personal_txtname, "张三");
		type(cert, R.id.personal_txtphonenumber, "13900000000");
		type(cert, R.id.personal_txtidnumber, "110101199001010011");
		type(cert, R.id.personal_lblexpirydate, "2030-01-01");
		picture(cert, R.id.personal_imgidcardon);
		picture(cert, R.id.personal_imgidcardback);
		cert.findViewById(R.id.personal_btnsubmit).performClick();
		Host.await(cert::isFinishing);
		return cert;
	}

	@Test
	public void openOrdinarySellerFromTheSellerTab() throws Exception {
		Store.User u = Host.user("13811600001", "abc123");
		IndexActivity tab = sellerTab(u);
		assertTrue(String.join("", Host.texts(tab.getWindow().getDecorView())).contains("卖家服务费500元/年,品质担保金1000元"));
		Activity entrance = click(tab, R.id.seller_opening_ensure_btnopendordinary);
		assertTrue(Host.await(() -> entrance.findViewById(R.id.seller_opening_verify_boxyebz).getVisibility() == View.VISIBLE));
		entrance.findViewById(R.id.seller_opening_verify_btnnext).performClick();
		assertTrue(tip("您的账户余额不足，请充值"));
		ShadowDialog.getLatestDialog().dismiss();
		entrance.findViewById(R.id.seller_opening_ensure_btnrecharge).performClick();
		assertEquals(Account_Recharge.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
		u.balance = 600;
		Activity cert = click(entrance, R.id.seller_opening_verify_btnnext);
		assertTrue(cert instanceof Account_Cert_Personal_Info);
		personal(cert);
		assertEquals(1, (int) SellerArea.applies.get(u.id));
		assertEquals("张三", SellerArea.certs.get(u.id).getString("name"));
		tab.onResume();
		Host.await(() -> tab.findViewById(R.id.seller_opening_applyfor_lblapplytmsg) != null);
		assertEquals("您申请开通的个人普通卖家正在审核中", ((TextView) tab.findViewById(R.id.seller_opening_applyfor_lblapplytmsg)).getText().toString());
		SellerArea.review(u, null);
		tab.onResume();
		assertTrue(Host.await(() -> tab.findViewById(R.id.seller_has_opened_lblsellerlevel) != null));
		assertEquals("您已经是普通卖家", ((TextView) tab.findViewById(R.id.seller_has_opened_lblsellerlevel)).getText().toString());
		assertEquals(100, u.balance, 0.001);
		assertEquals(1, u.sellerStatus);
	}
}
