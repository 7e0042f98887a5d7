/*
 * Tests the transfer account screens, the notice list and the recommendation statistics, using the
 * helpers and user counter imported from AccountJobsTest. transferInfo signs a user in and walks
 * from the more tab through the account overview to the transfer screen. bank seeds an opened
 * transfer account straight into AccountArea.bankAccounts, and the tests check whether the
 * transfer screen shows its opened or not-opened box. Balances and passwords are set on Store.User
 * objects, then read back from them and from the server's maps after each screen finishes.
 */
package com.syvatix.aphone.baseapp.activity.more;

import static com.syvatix.aphone.baseapp.activity.more.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.wgshq.Host;
import com.syvatix.aphone.wgshq.server.AccountArea;
import com.syvatix.aphone.wgshq.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transfer account, notices and recommendation statistics. */
@RunWith(RobolectricTestRunner.class)
public class TransferNoticeRecommendTest {
	/**
	 * Waits for the overview balance to match u.balance as Java prints a double, so 300 must show
	 * as 300.0, before opening the transfer screen; the wait's result is not checked.
	 */
	static Activity transferInfo(Store.User u) throws Exception {
		Activity info = open(tab(Host.signIn(u), "iMore"), R.id.more_index_boxaccountinfo);
		Host.await(() -> text(info, R.id.more_account_info_lblbalance).equals(u.balance + ""));
		return open(info, R.id.more_account_info_btnwithdraw);
	}

	/**
	 * The record is keyed by user id and has record id 900 + u.id, so each user has one account.
	 * Its securityPwd of 654321 is the value the tests below treat as correct.
	 */
	static JSONObject bank(Store.User u) {
		JSONObject b = new JSONObject();
		b.put("id", 900 + u.id);
		b.put("bankAccount", "6222020000001234");
		b.put("bankName", "工商银行");
		b.put("provName", "北京");
		b.put("cityName", "北京");
		b.put("idCard", "110101199001010011");
		b.put("realName", u.realName);
		b.put("subbranch", "中关村支行");
		b.put("securityPwd", "654321");
		AccountArea.bankAccounts.put(u.id, b);
		return b;
	}

	@Test
	public void openTheTransferAccount() throws Exception {
		Store.User u = user();
		Activity ti = transferInfo(u);
		assertTrue(Host.await(() -> ti.findViewById(R.id.more_account_transfer_info_boxnotopened).getVisibility() == View.VISIBLE));
		Activity op = open(ti, R.id.more_account_transfer_info_btndredge);
		// With nothing filled in, the login password check is the one that fails first.
		op.findViewById(R.id.more_account_transfer_open_btndredge).performClick();
		assertTrue(toast("请输入正确的登录密码!"));
		set(op, R.id.more_account_transfer_open_txtpassword, "wrong1");
		set(op, R.id.more_account_transfer_open_txtbankaccount, "6222020000001234");
		op.findViewById(R.id.more_account_transfer_open_lblbankname).performClick();
		// Entry 1 of the bank list is 农业银行.
		pick(0, 1);
		assertEquals("农业银行", text(op, R.id.more_account_transfer_open_lblbankname));
		set(op, R.id.more_account_transfer_open_txtbankzh, "海淀支行");
		String region = region(op, R.id.more_account_transfer_open_lblbankaddress);
		set(op, R.id.more_account_transfer_open_txtidcard, "110101199001010011");
		set(op, R.id.more_account_transfer_open_txtrealname, "张三");
		set(op, R.id.more_account_transfer_open_txtsecuritypwd, "654321");
		set(op, R.id.more_account_transfer_open_txtconfirmpwd, "654321");
		// Every field is valid except the login password, so the server's refusal is what shows.
		op.findViewById(R.id.more_account_transfer_open_btndredge).performClick();
		assertTrue(dialog("登录密码错误！"));
		set(op, R.id.more_account_transfer_open_txtpassword, u.password);
		op.findViewById(R.id.more_account_transfer_open_btndredge).performClick();
		assertTrue(Host.await(op::isFinishing));
		JSONObject b = AccountArea.bankAccounts.get(u.id);
		assertEquals("农业银行", b.getString("bankName"));
		// The region label is saved split into province and city; they are joined here with a
		// space to compare.
		assertEquals(region, b.getString("provName") + " " + b.getString("cityName"));
		assertEquals("海淀支行", b.getString("subbranch"));
		assertEquals("654321", b.getString("securityPwd"));
	}

	@Test
	public void applyHoldsTheAmountUntilCancelledAndChangesBank() throws Exception {
		Store.User u = user();
		u.balance = 300;
		bank(u);
		Activity ti = transferInfo(u);
		assertTrue(Host.await(() -> ti.findViewById(R.id.more_account_transfer_info_boxopened).getVisibility() == View.VISIBLE));
		Activity ap = open(ti, R.id.more_account_transfer_info_btnapplytransfer);
		set(ap, R.id.more_account_transfer_apply_txttransferamount, ".");
		set(ap, R.id.more_account_transfer_apply_txtsecuritypwd, "111111");
		// A lone dot fails the amount format check before the security password is tried.
		ap.findViewById(R.id.more_account_transfer_apply_btntransferaccounts).performClick();
		assertTrue(toast("转账金额格式不正确!"));
		set(ap, R.id.more_account_transfer_apply_txttransferamount, "100");
		set(ap, R.id.more_account_transfer_apply_txtsecuritypwd, "111111");
		ap.findViewById(R.id.more_account_transfer_apply_btntransferaccounts).performClick();
		assertTrue(dialog("安全密码错误！"));
		set(ap, R.id.more_account_transfer_apply_txtsecuritypwd, "654321");
		ap.findViewById(R.id.more_account_transfer_apply_btntransferaccounts).performClick();
		assertTrue(Host.await(ap::isFinishing));
		// Applying for 100 from 300 leaves 198, so 102 is held, 2 more than the amount; cancelling
		// below returns it and the balance goes back to 300.
		assertEquals(198, u.balance, 0);
		Activity again = Host.start(Account_Transfer_Info.class, new Intent());
		// A new transfer screen shows the pending cash and refuses a second application while the
		// first is open.
		assertTrue(Host.await(() -> text(again, R.id.more_account_transfer_info_lblcash).equals("100")));
		again.findViewById(R.id.more_account_transfer_info_btnapplytransfer).performClick();
		assertTrue(dialog("您已经有一笔转账申请正在办理中，暂时无法申请！"));
		again.findViewById(R.id.more_account_transfer_info_btncancelapply).performClick();
		assertTrue(Host.await(() -> again.findViewById(R.id.more_account_transfer_info_boxappinfo).getVisibility() == View.GONE));
		assertEquals(300, u.balance, 0);
		Activity cb = open(again, R.id.more_account_transfer_info_btnchangebank);
		// The change-bank form starts filled from the saved account; only the subbranch changes
		// here.
		assertEquals("6222020000001234", text(cb, R.id.more_account_change_bank_txtbankaccount));
		set(cb, R.id.more_account_change_bank_txtbankzh, "西单支行");
		cb.findViewById(R.id.more_account_change_bank_btnsave).performClick();
		assertTrue(Host.await(cb::isFinishing));
		assertEquals("西单支行", AccountArea.bankAccounts.get(u.id).getString("subbranch"));
	}

	@Test
	public void notEnoughBalanceOpensTheNoticeScreen() throws Exception {
		Store.User u = user();
		// With 101, the apply button opens Account_Transfer_NotEnough instead of the form.
		u.balance = 101;
		bank(u);
		Activity ti = transferInfo(u);
		assertTrue(Host.await(() -> ti.findViewById(R.id.more_account_transfer_info_boxopened).getVisibility() == View.VISIBLE));
		assertTrue(open(ti, R.id.more_account_transfer_info_btnapplytransfer) instanceof Account_Transfer_NotEnough);
	}

	@Test
	public void changeAndResetTheSecurityPassword() throws Exception {
		Store.User u = user();
		bank(u);
		Activity ti = transferInfo(u);
		assertTrue(Host.await(() -> ti.findViewById(R.id.more_account_transfer_info_boxopened).getVisibility() == View.VISIBLE));
		Activity ch = open(ti, R.id.more_account_transfer_info_btnchangesecuritypwd);
		set(ch, R.id.more_account_change_securitypwd_txtoldsecuritypwd, "000000");
		set(ch, R.id.more_account_change_securitypwd_txtsecuritypwd, "777777");
		set(ch, R.id.more_account_change_securitypwd_txtconfirmpwd, "777778");
		ch.findViewById(R.id.more_account_change_securitypwd_btnsave).performClick();
		// A confirm that differs from the new password is refused by toast, before the old
		// password is checked by dialog.
		assertTrue(toast("请输入正确的确认密码,且与安全密码一致!"));
		set(ch, R.id.more_account_change_securitypwd_txtconfirmpwd, "777777");
		ch.findViewById(R.id.more_account_change_securitypwd_btnsave).performClick();
		assertTrue(dialog("原安全密码错误！"));
		set(ch, R.id.more_account_change_securitypwd_txtoldsecuritypwd, "654321");
		ch.findViewById(R.id.more_account_change_securitypwd_btnsave).performClick();
		assertTrue(Host.await(ch::isFinishing));
		assertEquals("777777", AccountArea.bankAccounts.get(u.id).getString("securityPwd"));

		// The reset runs over three screens: the login password, then a texted code, then the new
		// password.
		Activity s1 = open(ti, R.id.more_account_transfer_info_btnforgetsecuritypwd);
		set(s1, R.id.more_account_forgotsecuritypwd_checkloginpwd_txtloginpwd, u.password);
		Activity s2 = open(s1, R.id.more_account_forgotsecuritypwd_checkloginpwd_btngetvalidatecode);
		set(s2, R.id.more_account_forgotsecuritypwd_checkvalidatecode_txtvalidatecode, "000000".equals(Host.server().store.lastCode(u.mobile)) ? "111111" : "000000");
		// The code typed above is chosen to differ from the last one the store issued for this
		// mobile, so this attempt fails.
		s2.findViewById(R.id.more_account_forgotsecuritypwd_checkvalidatecode_btnreset).performClick();
		assertTrue(dialog("验证码错误！"));
		set(s2, R.id.more_account_forgotsecuritypwd_checkvalidatecode_txtvalidatecode, Host.server().store.lastCode(u.mobile));
		Activity s3 = open(s2, R.id.more_account_forgotsecuritypwd_checkvalidatecode_btnreset);
		set(s3, R.id.more_account_forgotsecuritypwd_resetsecuritypwd_txtnewsecuritypwd, "888888");
		set(s3, R.id.more_account_forgotsecuritypwd_resetsecuritypwd_txtconfirmsecuritypwd, "888888");
		s3.findViewById(R.id.more_account_forgotsecuritypwd_resetsecuritypwd_btncomfirmreset).performClick();
		assertTrue(dialog("安全密码重置成功"));
		// Accepting the success dialog closes the last screen.
		ok();
		assertTrue(s3.isFinishing());
		assertEquals("888888", AccountArea.bankAccounts.get(u.id).getString("securityPwd"));
	}

	@Test
	public void noticesListOpenAndClear() throws Exception {
		Store.User u = user(), other = user();
		Store st = Host.server().store;
		JSONObject score;
		synchronized (st) {
			JSONObject p = new JSONObject();
			p.put("fromUser", other.realName);
			// The notice text has a fromUser placeholder that is filled from p; the score call
			// makes a second notice.
			AccountArea.notice(st, u.id, 15, 0, other, "{fromUser}关注了您", p);
			score = AccountArea.score(st, u, 0, 8, "评价奖励");
		}
		Activity dyn = tab(Host.signIn(u), "iDynamic");
		Activity list = open(dyn, R.id.circle_index_btn_notice);
		assertTrue(shows(list, other.realName + "关注了您"));
		assertTrue(shows(list, "您获得了8积分：评价奖励"));
		// Row 0 opens the score's detail, carrying that record's id as RECORD_ID.
		rows(list, R.id.notice_index_lstnotice).performItemClick(null, 0, 0);
		Activity detail = Host.next(list);
		assertEquals(score.getLongValue("id"), detail.getIntent().getLongExtra("RECORD_ID", -1));
		list.findViewById(R.id.notice_index_btnclear).performClick();
		assertTrue(dialog("确认清空消息通知?"));
		ok();
		// Clearing removes every notice addressed to u from the store, and the list no longer
		// shows them.
		assertTrue(Host.await(() -> st.notices.stream().noneMatch(n -> n.getLongValue("toUserId") == u.id)));
		assertFalse(shows(list, "评价奖励"));
	}

	@Test
	public void recommendStatisticsCountDealsBothWays() throws Exception {
		// u recommends tea at 100 to buyer and friend, giving 2 deals, 1 product, 200.0 in sales
		// and 200 points. u's own basket at 60, bought through friend's post, gives the
		// recommended side 60.0 and 1 recommendation.
		Store.User u = user(), seller = user(), buyer = user(), friend = user();
		JSONObject tea = product(seller, "茶叶", 100);
		order(tea, buyer, u);
		order(tea, friend, u);
		order(product(u, "竹篮", 60), buyer, friend);
		Activity info = open(tab(Host.signIn(u), "iMore"), R.id.more_index_boxaccountinfo);
		Activity idx = open(info, R.id.more_account_info_boxrecommend);
		assertTrue(Host.await(() -> text(idx, R.id.recommend_statistic_index_recommend_lbltransactionscount).equals("2")));
		assertEquals("1", text(idx, R.id.recommend_statistic_index_recommend_lblproductcount));
		assertEquals("200.0", text(idx, R.id.recommend_statistic_index_recommend_lbltransactionsamount));
		assertEquals("200", text(idx, R.id.recommend_statistic_index_recommend_lblpointscount));
		assertEquals("60.0", text(idx, R.id.recommend_statistic_index_recommended_lbltransactionsamount));
		assertEquals("1", text(idx, R.id.recommend_statistic_index_recommended_lblrecommendcount));
		assertTrue(shows(open(idx, R.id.recommend_statistic_index_boxrecommend), "茶叶"));
		assertTrue(shows(open(idx, R.id.recommend_statistic_index_boxrecommended), "竹篮"));
	}
}
