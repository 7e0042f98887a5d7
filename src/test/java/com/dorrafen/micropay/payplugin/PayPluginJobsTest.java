/*
 * Drives the pay plug-in through its screens under Robolectric, starting from Account_Recharge or
 * from YijixPayHelper.startMacroPay, with the plug-in talking to AcsService. go builds the
 * activity another one just started and records its parent and request code, and ret returns a
 * finished child's result to that parent. Before each test the static singletons are cleared and a
 * fresh recharge screen is built, and after each one AcsService.paid is reset. payer and acs call
 * the service directly to prepare or check state.
 */
package com.dorrafen.micropay.payplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;
import com.kinkaid.acs.protocol.common.share.dataset.DatasetService;
import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.common.event.EventFactory;
import com.kinkaid.acs.sdk.common.net.AcsService;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.baseapp.activity.more.Account_Recharge;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.R;
import com.syvatix.aphone.wgshq.server.AccountArea;
import com.syvatix.aphone.wgshq.server.Store;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay plug-in, started by the app's recharge screen as Account_Recharge starts it. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginJobsTest {
	/**
	 * These string resource values are passed to findViewById through click and type, so the
	 * plug-in's screens must use them as view ids.
	 */
	static final int BACK = R.string.upomp_lthj_please_get_mac, NEXT = R.string.upomp_lthj_after_getmobilemacAgain;
	/**
	 * ctrl drives each activity's lifecycle; up maps a child to its parent and request code, or -1
	 * when it was not started for a result.
	 */
	final Map<Activity, ActivityController<? extends Activity>> ctrl = new HashMap<>();
	final Map<Activity, Object[]> up = new HashMap<>();
	Activity app;

	@Before
	public void freshProcess() throws Exception {
		// Static fields named mRootActivity or instance are nulled so activities and singletons
		// from an earlier test don't carry into this one.
		for (Class<?> c : new Class<?>[] {BaseActivity.class, YijixPayerApplication.class, MyApplication.class})
			for (Field f : c.getDeclaredFields())
				if (f.getName().matches("mRootActivity|instance")) {
					f.setAccessible(true);
					f.set(null, null);
				}
		Host.server();
		ActivityController<Account_Recharge> c = Robolectric.buildActivity(Account_Recharge.class).setup();
		ctrl.put(app = c.get(), c);
	}

	@After
	public void unpaid() {
		AcsService.paid = false;
	}

	Activity start(String order, String user) throws Exception {
		// The order amount is registered with the service first, which is why the screens show
		// 12.50.
		AcsService.orders.put(order, "12.50");
		Bundle b = new Bundle();
		for (String[] kv : new String[][] {{"partnerId", "P1"}, {"orderId", order}, {"opMode", "01"}, {"accessId", "A1"}, {"userId", user}})
			b.putString(kv[0], kv[1]);
		// A null user stays in the Bundle and marks a payer unknown to the plug-in; go then builds
		// the first plug-in screen.
		assertTrue(YijixPayHelper.startMacroPay(app, 100, b));
		return go(app);
	}

	/** Builds the activity that `from` started last, remembering the request code for its result. */
	Activity go(Activity from) throws Exception {
		// Waits up to 5 s of looper time for the start, since it may happen in posted work.
		assertTrue(run(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent i = shadowOf(from).getNextStartedActivity();
		// The for-result record is taken only when it belongs to this same Intent, so a plain
		// start is recorded with request code -1 and leaves other records in place.
		IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
		if (r != null && r.intent == i)
			shadowOf(from).getNextStartedActivityForResult();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		up.put(c.get(), new Object[] {from, r != null && r.intent == i ? r.requestCode : -1});
		ctrl.put(c.get(), c);
		// The starter is paused and stopped as when it is covered, unless it is finishing or has
		// no controller.
		if (!from.isFinishing() && ctrl.containsKey(from))
			ctrl.get(from).pause().stop();
		// run with a condition that is never true always idles all 50 steps, letting posted work
		// and service replies settle.
		run(() -> false);
		return c.get();
	}

	/** The finished activity's result reaches the one that started it, which comes back to the front. */
	void ret(Activity child) {
		assertTrue(child.isFinishing());
		Activity parent = (Activity) up.get(child)[0];
		int rc = (int) up.get(child)[1];
		// A parent that has already finished receives nothing.
		if (parent.isFinishing())
			return;
		// Restart, then the result, then resume follows the platform order, in which
		// onActivityResult arrives before onResume.
		ctrl.get(parent).restart();
		if (rc >= 0)
			shadowOf(parent).callOnActivityResult(rc, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ctrl.get(parent).resume();
		run(() -> false);
	}

	static boolean run(BooleanSupplier c) {
		for (int i = 0; i < 50; i++) {
			// Advances the main looper clock 100 ms and runs due tasks, up to 50 times.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (c.getAsBoolean())
				return true;
		}
		return false;
	}

	static List<String> texts(Activity a) {
		return Host.texts(a.getWindow().getDecorView());
	}

	/**
	 * Sets the text directly, with no key events or focus change.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		// performClick runs the listener at once; the following run lets whatever it posted
		// complete.
		a.findViewById(id).performClick();
		run(() -> false);
	}

	static boolean toast(String s) {
		// Checks whether a toast with exactly this text has been shown since the test began, not
		// only the latest one.
		return ShadowToast.showedToast(s);
	}

	static String dialog() {
		// Null when no dialog has been shown, otherwise the dialog's strings joined by
		// List.toString, so callers match with contains.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : Host.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).toString();
	}

	static View find(View v, Predicate<View> p) {
		// Depth-first, returning the first match in child order; a matching child is searched a
		// second time to return its result.
		if (p.test(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), p) != null)
				return find(((ViewGroup) v).getChildAt(i), p);
		return null;
	}

	static void tap(Activity a, String text) {
		// With no TextView of exactly this text, find returns null and performClick throws,
		// failing the test.
		find(a.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)).performClick();
		run(() -> false);
	}

	/** Taps a row of the list the latest dialog shows. */
	static void pick(int row) {
		ListView l = (ListView) find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), v -> v instanceof ListView);
		// The row is built from the adapter instead of taken from the laid-out list, so the click
		// works only if the row view has its own listener.
		l.getAdapter().getView(row, null, l).performClick();
		run(() -> false);
	}

	static int id(String name) {
		// Looks up a view id by name for ids that have no R constant here; 0 when the name is
		// unknown.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(() -> false);
	}

	/** The provider's side of a payer, set up as if paid with earlier: pay password 123456, bound cards, saved on the phone. */
	static String payer(String mobile, String... cards) {
		// The SMS code the service stored for the mobile after the first call is passed to the
		// second, whose userId feeds the later calls.
		acs(603, "mobile", mobile);
		String id = acs(602, "mobile", mobile, "verifyCode", AcsService.sms.get(mobile)).getString("userId");
		acs(214, "userId", id, "newPassword", "123456", "newConfirmPassword", "123456");
		for (String c : cards) {
			// Card numbers starting with 622848 get bank code ABC and all others ICBC.
			String seq = acs(605, "userId", id, "bankCardNumber", c, "bankCode", c.startsWith("622848") ? "ABC" : "ICBC", "mobileNo", mobile).getString("seqId");
			acs(614, "seqId", seq, "verifyCode", AcsService.sms.get(mobile));
		}
		// Written as userId:mobile under userInfoInTest in pluginTestDemo, the same key
		// newPayerRegistersByPhoneAndSmsCodeAndSetsAPayPassword reads back after registering.
		RuntimeEnvironment.getApplication().getSharedPreferences("pluginTestDemo", 0).edit().putString("userInfoInTest", id + ":" + mobile).commit();
		return id;
	}

	/**
	 * kv holds alternating names and values and must have even length.
	 */
	static IDataset acs(int fn, String... kv) {
		INetworkEvent e = EventFactory.getEvent(101, fn);
		e.setDataset(DatasetService.getDefaultInstance().getDataset());
		for (int i = 0; i < kv.length; i += 2)
			e.getDataset().insertString(kv[i], kv[i + 1]);
		INetworkEvent[] out = new INetworkEvent[1];
		// The handler runs on the main looper, so the idle below delivers the response into out[0]
		// before it is read.
		new AcsService().postEvent(e, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				out[0] = (INetworkEvent) m.obj;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// A nonzero return code fails the test with the service's error text as the message.
		assertEquals(out[0].getErrorInfo(), 0, out[0].getReturnCode());
		return out[0].getDataset();
	}

	/**
	 * More string resource values used as view ids: the code field, the send-SMS button, the bank
	 * choice and the pay button.
	 */
	static final int CODE = R.string.dynamic_details_deltrends, SEND = R.string.upomp_lthj_reg_safe_prompt,
			BANK = R.string.upomp_lthj_validateChars_Format_prompt2, PAY = R.string.upomp_lthj_date_hint;

	@Test
	public void trustUserSetsPayPasswordReachesTheCashierAndItsCancelReachesTheApp() throws Exception {
		// An empty Bundle is refused.
		assertFalse(YijixPayHelper.startMacroPay(app, 100, new Bundle()));
		Store.User u = Host.user("13900000011", "abc123");
		// The token from signing in on the server is handed to UserInfo, so the recharge below
		// goes out as this user.
		synchronized (Host.server().store) {
			UserInfo.setTOKEN(Host.server().store.signIn(u));
		}
		type(app, R.id.more_account_recharge_edt_amount, "12.5");
		click(app, R.id.more_account_recharge_btnyjfpay);
		assertTrue(Host.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Activity load = go(app);
		// A known user without a pay password sees the loading screen and then the set-password
		// screen.
		assertTrue(texts(load).contains("正在启用安全支付服务"));
		Activity pwd = go(load);
		assertEquals("设置支付密码", texts(pwd).get(0));
		// 103 and 104 are the password and confirmation fields.
		type(pwd, 103, "123456");
		type(pwd, 104, "123456");
		click(pwd, NEXT);
		assertTrue(toast("设置支付密码成功"));
		// Returning to the loading screen makes it start the cashier, which go(load) then builds.
		ret(pwd);
		Activity cashier = go(load);
		// The order shown is the one the server recorded for this recharge.
		assertTrue(texts(cashier).containsAll(List.of("易极付收银台", "订单" + AccountArea.recharges.get(0).getString("orderId"), "12.50", u.mobile, "添加银行卡")));
		click(cashier, NEXT);
		Activity settings = go(cashier);
		click(settings, R.string.dynamic_details_isdeletecomment);
		Activity verify = go(settings);
		click(verify, SEND);
		assertTrue(toast("验证短信已发送"));
		click(verify, BACK);
		ret(verify);
		click(settings, BACK);
		ret(settings);
		// Backing out of the cashier asks for confirmation; confirming finishes it, then the
		// loading screen, and the app shows cancel code 300.
		click(cashier, BACK);
		assertTrue(dialog().contains("支付没有完成，您是否退出支付服务？"));
		ok();
		ret(cashier);
		ret(load);
		assertTrue(dialog().contains("支付取消，交易状态码：300"));
	}

	@Test
	public void newPayerRegistersByPhoneAndSmsCodeAndSetsAPayPassword() throws Exception {
		Activity phone = go(start("J2", null));
		// A 7-digit number is rejected before anything is sent.
		type(phone, R.string.index_tonoticedata, "1390000");
		click(phone, NEXT);
		assertTrue(toast("请检查您的手机号是否正确！"));
		type(phone, R.string.index_tonoticedata, "13900000002");
		// In the state this click leaves, NEXT is refused for the unaccepted terms; the click
		// after the terms screen makes them accepted.
		click(phone, R.string.account_order_list_loadgoods);
		click(phone, NEXT);
		assertTrue(toast("请同意使用条款和隐私政策"));
		tap(phone, "《使用条款和隐私政策》");
		Activity terms = go(phone);
		assertEquals("使用条款和隐私政策", texts(terms).get(0));
		click(terms, BACK);
		ret(terms);
		click(phone, R.string.account_order_list_loadgoods);
		click(phone, NEXT);
		assertTrue(toast("验证短信已发送"));
		Activity code = go(phone);
		click(code, NEXT);
		assertTrue(toast("请输入验证码"));
		// A wrong code reaches the service and its error is shown.
		type(code, CODE, "000000x");
		click(code, NEXT);
		assertTrue(toast("注册失败:验证码错误"));
		// AcsService.sms holds the code the service issued for each mobile.
		type(code, CODE, AcsService.sms.get("13900000002"));
		click(code, NEXT);
		assertTrue(toast("注册成功"));
		Activity pwd = go(code);
		// Five digits fail the length check before the two entries are compared.
		type(pwd, 103, "12345");
		type(pwd, 104, "12345");
		click(pwd, NEXT);
		assertTrue(toast("请输入6位以上的支付密码"));
		type(pwd, 103, "123456");
		click(pwd, NEXT);
		assertTrue(toast("支付密码不一致"));
		type(pwd, 104, "123456");
		click(pwd, NEXT);
		assertTrue(toast("设置支付密码成功"));
		assertEquals("银行卡号", texts(go(pwd)).get(0));
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("pluginTestDemo", 0).getString("userInfoInTest", "");
		assertTrue(saved.endsWith(":13900000002"));
		// Succeeds only if the stored pay password is 123456, because acs asserts return code 0.
		acs(203, "userName", "13900000002", "oldPassword", "123456", "newPassword", "123456", "newConfirmPassword", "123456");
	}

	@Test
	public void bindsACardByNumberThenBankDetailsAndSmsCode() throws Exception {
		// The payer is created on the service with a pay password but no card, so the plug-in
		// opens directly on the cashier.
		acs(202, "userId", "T-J3");
		acs(214, "userId", "T-J3", "newPassword", "123456", "newConfirmPassword", "123456");
		Activity cashier = go(start("J3", "T-J3"));
		click(cashier, BANK);
		Activity select = go(cashier);
		assertTrue(texts(select).containsAll(List.of("5000.00", "20000.00")));
		// This number and the next differ only in the last digit, and only the second passes the
		// card number check.
		type(select, id("cardNo"), "6222020000000012345");
		click(select, id("btnNext"));
		assertTrue(toast("请输入有效的银行卡号"));
		type(select, id("cardNo"), "6222020000000012344");
		click(select, id("btnNext"));
		Activity add = go(select);
		assertTrue(texts(add).containsAll(List.of("添加银行卡", "工商银行")));
		int name = R.string.dynamic_details_sidelthistrends, cert = R.string.dynamic_details_checkingindent, mobile = R.string.dynamic_details_getdatafail;
		click(add, NEXT);
		assertTrue(toast("请输入有效用户名"));
		type(add, name, "张三");
		// As with the card, only the second ID number is accepted.
		type(add, cert, "110101199001011230");
		click(add, NEXT);
		assertTrue(toast("请输入有效的身份证号"));
		type(add, cert, "110101199001011237");
		type(add, mobile, "1390000");
		click(add, NEXT);
		// The expected toast includes a trailing 码 and must match exactly.
		assertTrue(toast("请检查您的手机号是否正确！码"));
		type(add, mobile, "13900000003");
		click(add, NEXT);
		assertTrue(toast("请同意支付协议"));
		click(add, R.string.account_order_list_loadgoods);
		click(add, NEXT);
		Activity verify = go(add);
		click(verify, NEXT);
		assertTrue(toast("请输入验证码"));
		type(verify, CODE, AcsService.sms.get("13900000003"));
		click(verify, NEXT);
		assertTrue(toast("添加银行成功"));
		// After binding, the next screen is started from the recharge activity and lists the new
		// card as bank name and last four digits.
		Activity again = go(app);
		assertTrue(run(() -> texts(again).contains("工商银行(2344)")));
	}

	@Test
	public void cashierPaysWithTheChosenCardOnlyWhenTheBankPays() throws Exception {
		payer("13900000004", "6222020000000012344", "6228480000000043216");
		Activity load = start("J4", null);
		Activity cashier = go(load);
		List<SignedBankInfoBean> cards = YijixPayerApplication.getInstance().getSignedBankInfoBeans();
		SignedBankInfoBean first = cards.get(0), last = cards.get(1);
		// The cashier first shows the last bound card; substring(15) of a 19-digit number gives
		// its last four, e.g. 6228480000000043216 gives 3216.
		assertTrue(texts(cashier).containsAll(List.of("13900000004", last.bankName + "(" + last.bankCardNumber.substring(15) + ")")));
		click(cashier, R.string.upomp_lthj_debitcard);
		assertTrue(dialog().contains("使用其他账号"));
		// The first row of the account dialog is picked, then the first card in the bank dialog.
		pick(0);
		click(cashier, BANK);
		pick(0);
		assertTrue(texts(cashier).contains(first.bankName + "(" + first.bankCardNumber.substring(15) + ")"));
		click(cashier, PAY);
		// The space where a name would stand is part of the expected text.
		assertTrue(toast("请输入 的支付密码"));
		type(cashier, R.string.dynamic_details_loadcpmentfail, "654321");
		click(cashier, PAY);
		assertTrue(toast("支付密码错误"));
		type(cashier, R.string.dynamic_details_loadcpmentfail, "123456");
		click(cashier, PAY);
		// With AcsService.paid false the bank debit fails and the order stays unpaid; setting it
		// true lets the same payment succeed.
		assertTrue(toast("银行扣款失败，订单未支付"));
		AcsService.paid = true;
		click(cashier, PAY);
		assertTrue(toast("支付成功"));
		Activity paid = go(cashier);
		assertTrue(texts(paid).containsAll(List.of("你已经付款成功 ", "12.50")));
		click(paid, R.string.upomp_lthj_backtomerchant);
		ret(paid);
		ret(cashier);
		// The success code 200 reaches the loading screen's result intent as retCode.
		assertEquals(200, shadowOf(load).getResultIntent().getIntExtra("retCode", 0));
		Activity again = start("J4", null);
		// Starting the same order again is refused as already paid and ends with code 400.
		assertTrue(run(() -> String.valueOf(dialog()).contains("订单已支付")));
		ok();
		ret(again);
		assertTrue(dialog().contains("支付失败，交易状态码：400"));
	}

	@Test
	public void unbindingACardRemovesThatCardNotAnotherOfItsBank() throws Exception {
		String payer = payer("13900000005", "6222020000000012344", "6222020000000056788");
		Activity cashier = go(start("J5", null));
		click(cashier, NEXT);
		Activity settings = go(cashier);
		click(settings, R.string.dynamic_pictrue_getimgfail);
		Activity banks = go(settings);
		ListView list = banks.findViewById(id("bank_list"));
		// Both cards belong to the same bank, so the check below must tell them apart by number.
		assertEquals(2, list.getAdapter().getCount());
		List<SignedBankInfoBean> cards = YijixPayerApplication.getInstance().getSignedBankInfoBeans();
		String keep = cards.get(0).bankCardNumber, gone = cards.get(1).bankCardNumber;
		// Position 1 opens the second card's details.
		list.performItemClick(null, 1, 1);
		Activity detail = go(banks);
		assertTrue(texts(detail).containsAll(List.of("工商银行", "**** **** **** " + gone.substring(15), "5000.00", "20000.00")));
		click(detail, id("unbind_btn"));
		assertTrue(toast("解绑成功"));
		// cards is the list held by YijixPayerApplication, so the removal shows here in place.
		assertEquals(1, cards.size());
		assertEquals(keep, cards.get(0).bankCardNumber);
		// The service also keeps the first card.
		assertEquals(keep, acs(606, "userId", payer).getString("bankAccountNumber"));
		Activity again = go(app);
		assertTrue(run(() -> texts(again).contains("工商银行(" + keep.substring(15) + ")")));
	}

	@Test
	public void aRecycledBankRowPicksTheBankItNowShows() throws Exception {
		payer("13900000007", "6222020000000012344", "6228480000000043216");
		Activity cashier = go(start("J7", null));
		SignedBankInfoBean first = YijixPayerApplication.getInstance().getSignedBankInfoBeans().get(0);
		click(cashier, BANK);
		ListView l = (ListView) find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), v -> v instanceof ListView);
		// The row built for position 1 is passed as convertView for position 0, as a recycled row
		// would be, and clicking it must select the first card.
		View row = l.getAdapter().getView(1, null, l);
		l.getAdapter().getView(0, row, l).performClick();
		run(() -> false);
		assertTrue(texts(cashier).contains(first.bankName + "(" + first.bankCardNumber.substring(15) + ")"));
	}

	@Test
	public void settingsEditPersonalDataAndChangeOrRecoverThePayPassword() throws Exception {
		String payer = payer("13900000006", "6222020000000012344");
		Activity cashier = go(start("J6", null));
		click(cashier, NEXT);
		Activity settings = go(cashier);
		click(settings, R.string.index_tonoticedata);
		Activity data = go(settings);
		assertTrue(texts(data).contains("为了您的账号安全,建议您完善个人信息"));
		// The same string values mean different fields on this screen than on others.
		int real = R.string.dynamic_details_deltrends, address = R.string.dynamic_details_isdeletecomment, email = R.string.dynamic_details_commentonloading;
		click(data, NEXT);
		assertTrue(toast("请输入有效的账户名字"));
		type(data, real, "李四");
		click(data, NEXT);
		assertTrue(toast("请输入有效的居住地"));
		type(data, address, "北京");
		type(data, email, "lisi@");
		click(data, NEXT);
		assertTrue(toast("请输入有效的邮箱地址"));
		type(data, email, "lisi@example.cn");
		click(data, NEXT);
		assertTrue(toast("修改个人信息成功"));
		assertEquals("李四", acs(202, "userId", payer).getString("realName"));
		ret(data);
		click(settings, R.string.account_info_loadaccountinformation);
		Activity change = go(settings);
		int old = R.string.dynamic_details_datatransitionisexcpetion, pwd = R.string.dynamic_details_loadcpmentfail, rep = R.string.dynamic_details_delcommentfail;
		click(change, NEXT);
		// Checks run in order: empty current password, short new one, mismatch, and only then the
		// service rejects the wrong current password.
		assertTrue(toast("请输入有效的当前支付密码"));
		type(change, old, "000000");
		type(change, pwd, "65432");
		click(change, NEXT);
		assertTrue(toast("请输入不少于6位的支付密码"));
		type(change, pwd, "654321");
		click(change, NEXT);
		assertTrue(toast("两次输入密码不一致，请重新输入"));
		type(change, rep, "654321");
		click(change, NEXT);
		assertTrue(toast("修改支付密码失败:当前支付密码错误"));
		type(change, old, "123456");
		click(change, NEXT);
		assertTrue(toast("修改支付密码成功"));
		ret(change);
		click(settings, R.string.dynamic_details_isdeletecomment);
		Activity verify = go(settings);
		assertTrue(texts(verify).containsAll(List.of("找回支付密码", "13900000006")));
		click(verify, NEXT);
		assertTrue(toast("请输入验证码"));
		click(verify, SEND);
		assertTrue(toast("验证短信已发送"));
		type(verify, CODE, AcsService.sms.get("13900000006"));
		click(verify, NEXT);
		Activity reset = go(verify);
		type(reset, pwd, "111111");
		type(reset, rep, "111112");
		click(reset, NEXT);
		assertTrue(toast("两次输入密码不一致，请重新输入"));
		type(reset, rep, "111111");
		click(reset, NEXT);
		assertTrue(toast("重设支付密码成功"));
		// Proves through the service that the reset password 111111 is now stored.
		acs(203, "userName", "13900000006", "oldPassword", "111111", "newPassword", "111111", "newConfirmPassword", "111111");
		ret(reset);
		ret(verify);
		click(settings, R.string.account_info_loadmessagecenter);
		// The last settings entry opens the about screen.
		assertEquals("关于", texts(go(settings)).get(0));
	}
}
