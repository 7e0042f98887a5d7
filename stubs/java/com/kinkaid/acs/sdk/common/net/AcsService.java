// Stand-in of the pay provider's (billing) network SDK: it connects nowhere; AcsService answers in memory.
package com.kinkaid.acs.sdk.common.net;

import android.os.Handler;

import com.kinkaid.acs.protocol.common.share.dataset.DatasetService;
import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.common.config.NetworkAddr;
import com.kinkaid.acs.sdk.common.event.EventFactory;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.kinkaid.acs.sdk.interfaces.net.NetworkListener;
import com.kinkaid.acs.sdk.interfaces.net.NetworkManager;
import com.kinkaid.acs.sdk.interfaces.net.NetworkStatusListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The provider's side, in memory for the whole process: payer accounts, pay passwords, bound
 * cards, SMS codes and paid orders. Each request (subsystem 101) is answered from them.
 */
public class AcsService implements NetworkManager {

	// Payments (607, 611) are refused as unpaid unless a test sets this.
	public static boolean paid;
	// Last SMS code "sent" to each phone number.
	public static final Map<String, String> sms = new HashMap<String, String>();
	// Amount of each order, as its creator registered it with the provider.
	public static final Map<String, String> orders = new HashMap<String, String>();
	// Mobile of each payer, as its partner handed it over with an order; the trust user made for it (202) has it.
	public static final Map<String, String> mobiles = new HashMap<String, String>();

	private static final String[][] BANKS = {
			{"ICBC", "工商银行", "622202"}, {"ABC", "农业银行", "622848"}, {"CCB", "建设银行", "621700"},
			{"CMB", "招商银行", "622588"}, {"CIB", "兴业银行", "622909"}, {"BOC", "中国银行", "621661"}};
	private static final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
	private static final Map<String, String> payPwds = new HashMap<String, String>();
	private static final Map<String, Map<String, String>> cards = new HashMap<String, Map<String, String>>();
	private static final Map<String, String> tempCodes = new HashMap<String, String>();
	public static final Set<String> paidOrders = new HashSet<String>();
	private static final Random random = new Random();
	private static int seq = 1000;

	public void setNetworkType(int type) {
	}

	public void addNetworkAddr(NetworkAddr addr) {
	}

	public void establishConnection() {
	}

	public void setNetworkStatusListener(NetworkStatusListener listener) {
	}

	public void terminate() {
	}

	public void postEvent(INetworkEvent event, Handler handler) {
		handler.obtainMessage(event.getFunctionId(), answer(event)).sendToTarget();
	}

	public void postEvent(INetworkEvent event, NetworkListener listener) {
	}

	private static synchronized INetworkEvent answer(INetworkEvent request) {
		IDataset in = request.getDataset();
		EventFactory.Event reply = (EventFactory.Event) EventFactory.getEvent(request.getSubSystemNo(), request.getFunctionId());
		DatasetService.Dataset out = (DatasetService.Dataset) DatasetService.getDefaultInstance().getDataset();
		reply.setDataset(out);
		String error = request.getSubSystemNo() != 101 ? "未知子系统" : answer(request.getFunctionId(), in, out);
		if (error != null) {
			reply.returnCode = -1;
			reply.errorNo = "-1";
			reply.errorInfo = error;
		}
		return reply;
	}

	// Fills the reply dataset and returns null, or returns the error text.
	private static String answer(int function, IDataset in, DatasetService.Dataset out) {
		Map<String, String> account;
		Map<String, String> card;
		String code;
		switch (function) {
		case 418: // order information
			if (paidOrders.contains(in.getString("orderId"))) {
				return "订单已支付";
			}
			String amount = orders.get(in.getString("orderId"));
			out.insertString("sellerName", in.getString("partnerId"));
			out.insertString("tradeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			out.insertString("tradeName", "订单" + in.getString("orderId"));
			out.insertString("tradeAmount", amount == null ? "0.00" : amount);
			out.insertString("supprotOneKey", "true");
			return null;
		case 608: // banks a card can be bound at
			for (String[] bank : BANKS) {
				out.appendRow();
				out.insertString("bankCode", bank[0]);
				out.insertString("bankName", bank[1]);
			}
			return null;
		case 202: // account information; a user id first seen here is a trust user its partner created
			account = accounts.get(in.getString("userId"));
			if (account == null) {
				account = newAccount(in.getString("userId"), mobiles.containsKey(in.getString("userId")) ? mobiles.get(in.getString("userId")) : "", "true");
			}
			for (Map.Entry<String, String> e : account.entrySet()) {
				out.insertString(e.getKey(), e.getValue());
			}
			out.insertString("canPayPwdSet", String.valueOf(!payPwds.containsKey(account.get("userId"))));
			return null;
		case 205: // modify account information
			account = accounts.get(in.getString("userId"));
			if (account == null) {
				return "用户不存在";
			}
			for (String key : new String[] {"realName", "email", "province", "city", "address"}) {
				account.put(key, in.getString(key));
			}
			return null;
		case 606: // bound cards of a user
			if (!accounts.containsKey(in.getString("userId"))) {
				return "用户不存在";
			}
			for (Map.Entry<String, Map<String, String>> e : cards.entrySet()) {
				card = e.getValue();
				if (card.get("userId").equals(in.getString("userId")) && card.containsKey("signed")) {
					out.appendRow();
					out.insertString("seqId", e.getKey());
					out.insertString("bankCode", card.get("bankCode"));
					out.insertString("bankName", card.get("bankName"));
					out.insertString("bankAccountNumber", card.get("bankCardNumber"));
				}
			}
			return null;
		case 609: // check before paying
			if (paidOrders.contains(in.getString("orderId"))) {
				return "订单已支付";
			}
			if (!accounts.containsKey(in.getString("userId"))) {
				return "用户不存在";
			}
			out.insertString("usePayPwd", String.valueOf(payPwds.containsKey(in.getString("userId"))));
			return null;
		case 611: // one-key pay with the user's first bound card
		case 607: // pay with a bound card
			String seqId = null;
			for (Map.Entry<String, Map<String, String>> e : cards.entrySet()) {
				card = e.getValue();
				if (card.get("userId").equals(in.getString("userId")) && card.containsKey("signed")
						&& (function == 611 || e.getKey().equals(in.getString("seqId")))) {
					seqId = e.getKey();
				}
			}
			String pwd = payPwds.get(in.getString("userId"));
			if (paidOrders.contains(in.getString("orderId"))) {
				return "订单已支付";
			} else if (seqId == null) {
				return "银行卡未绑定";
			} else if (pwd != null && !pwd.equals(in.getString("payPassword"))) {
				return "支付密码错误";
			} else if (!paid) {
				return "银行扣款失败，订单未支付";
			}
			paidOrders.add(in.getString("orderId"));
			out.insertString("usePayPwd", String.valueOf(pwd != null));
			return null;
		case 603: // send a registration SMS code
			sms.put(in.getString("mobile"), newCode());
			return null;
		case 602: // register (or sign in) by mobile and SMS code
			code = sms.get(in.getString("mobile"));
			if (code == null || !code.equals(in.getString("verifyCode"))) {
				return "验证码错误";
			}
			sms.remove(in.getString("mobile"));
			account = findAccount("mobile", in.getString("mobile"));
			if (account == null) {
				account = newAccount(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (++seq), in.getString("mobile"), "false");
			}
			out.insertString("userId", account.get("userId"));
			out.insertString("needPwd", String.valueOf(!payPwds.containsKey(account.get("userId"))));
			return null;
		case 214: // set the pay password
			if (!accounts.containsKey(in.getString("userId"))) {
				return "用户不存在";
			}
			return setPayPwd(in.getString("userId"), in);
		case 203: // change the pay password
			account = findAccount("userName", in.getString("userName"));
			if (account == null) {
				return "用户不存在";
			}
			pwd = payPwds.get(account.get("userId"));
			if (pwd != null && !pwd.equals(in.getString("oldPassword"))) {
				return "当前支付密码错误";
			}
			return setPayPwd(account.get("userId"), in);
		case 211: // send an SMS code to reset the pay password
			account = findAccount("userName", in.getString("userName"));
			if (account == null) {
				return "用户不存在";
			}
			if (account.get("mobile").length() == 0) {
				return "未绑定手机号";
			}
			sms.put(account.get("mobile"), newCode());
			return null;
		case 215: // check that code, answer a temporary code for 213
			account = findAccount("userName", in.getString("userName"));
			code = account == null ? null : sms.get(account.get("mobile"));
			if (code == null || !code.equals(in.getString("verifyCode"))) {
				return "验证码错误";
			}
			sms.remove(account.get("mobile"));
			code = newCode();
			tempCodes.put(in.getString("userName"), code);
			out.insertString("tempCode", code);
			return null;
		case 213: // reset the pay password
			account = findAccount("userName", in.getString("userName"));
			code = tempCodes.get(in.getString("userName"));
			if (account == null || code == null || !code.equals(in.getString("tempCode"))) {
				return "验证已失效";
			}
			String error = setPayPwd(account.get("userId"), in);
			if (error == null) {
				tempCodes.remove(in.getString("userName"));
			}
			return error;
		case 612: // bank of a card number
			String[] bank = bankOf("bankNo", in.getString("bankNo"));
			if (bank == null) {
				return "不支持该银行卡";
			}
			out.insertString("serialNumber", String.valueOf(++seq));
			out.insertString("bankCode", bank[0]);
			out.insertString("bankName", bank[1]);
			return null;
		case 605: // apply to bind a card and text its code; it is bound once the code checks (614; 613 sends it again)
			bank = bankOf("bankCode", in.getString("bankCode"));
			if (!accounts.containsKey(in.getString("userId"))) {
				return "用户不存在";
			} else if (bank == null || !in.getString("bankCardNumber").startsWith(bank[2])) {
				return "卡号与银行不符";
			}
			for (Map<String, String> c : cards.values()) {
				if (c.get("userId").equals(in.getString("userId")) && c.containsKey("signed")
						&& c.get("bankCardNumber").equals(in.getString("bankCardNumber"))) {
					return "该卡已绑定";
				}
			}
			card = new HashMap<String, String>();
			for (String key : new String[] {"userId", "bankCardNumber", "bankAccountName", "certNo", "mobileNo", "bankCode"}) {
				card.put(key, in.getString(key));
			}
			card.put("bankName", bank[1]);
			seqId = String.valueOf(++seq);
			cards.put(seqId, card);
			sms.put(card.get("mobileNo"), newCode());
			out.insertString("seqId", seqId);
			out.insertString("bankName", bank[1]);
			return null;
		case 613: // send the card binding SMS code to the card's phone
			card = cards.get(in.getString("seqId"));
			if (card == null) {
				return "签约申请不存在";
			}
			sms.put(card.get("mobileNo"), newCode());
			return null;
		case 614: // check the card binding SMS code
			card = cards.get(in.getString("seqId"));
			code = card == null ? null : sms.get(card.get("mobileNo"));
			if (code == null || !code.equals(in.getString("verifyCode"))) {
				return "验证码错误";
			}
			sms.remove(card.get("mobileNo"));
			card.put("signed", "true");
			return null;
		case 616: // card limits of a partner
			out.insertString("amountPer", "5000.00");
			out.insertString("amount", "20000.00");
			return null;
		case 615: // unbind a card
			List<String> bound = new ArrayList<String>();
			for (Map.Entry<String, Map<String, String>> e : cards.entrySet()) {
				if (e.getValue().get("userId").equals(in.getString("userId"))
						&& e.getValue().get("bankCardNumber").equals(in.getString("bankCardNo"))) {
					bound.add(e.getKey());
				}
			}
			cards.keySet().removeAll(bound);
			out.insertString("success", bound.isEmpty() ? "F" : "T");
			return null;
		default:
			return "不支持的功能";
		}
	}

	private static Map<String, String> newAccount(String userId, String mobile, String trustUser) {
		Map<String, String> account = new HashMap<String, String>();
		account.put("userId", userId);
		account.put("accountNo", userId);
		account.put("userName", mobile.length() == 0 ? userId : mobile);
		account.put("mobile", mobile);
		account.put("isTrustUser", trustUser);
		account.put("balance", "0.00");
		account.put("currency", "CNY");
		accounts.put(userId, account);
		return account;
	}

	private static Map<String, String> findAccount(String key, String value) {
		for (Map<String, String> account : accounts.values()) {
			if (account.get(key).equals(value)) {
				return account;
			}
		}
		return null;
	}

	private static String setPayPwd(String userId, IDataset in) {
		String pwd = in.getString("newPassword");
		if (pwd == null || pwd.length() == 0 || !pwd.equals(in.getString("newConfirmPassword"))) {
			return "两次输入的支付密码不一致";
		}
		payPwds.put(userId, pwd);
		return null;
	}

	// The bank whose column (bankCode, or bankNo: a card number by its prefix) matches.
	private static String[] bankOf(String column, String value) {
		for (String[] bank : BANKS) {
			if (value != null && (column.equals("bankCode") ? value.equals(bank[0]) : value.startsWith(bank[2]))) {
				return bank;
			}
		}
		return null;
	}

	private static String newCode() {
		return String.format(Locale.US, "%06d", random.nextInt(1000000));
	}
}
