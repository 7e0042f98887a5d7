/*
 * Wraps the payment plugin's server requests and turns their replies into beans stored on the
 * shared YijixPayerApplication singleton. Each public static entry point builds a fresh
 * DataRequest around the caller's listener and sends one request through NetworkManagerInstance,
 * with this instance's mHandler as the reply target. Every reply comes back into
 * executeAcsHandler, which branches on the function id, fills beans from the IDataset and saves
 * them on the application object. It then reports to the listener or, for two of the branches,
 * sends a follow-up request first. Request parameters are read from state that earlier calls left
 * on the application object, such as the order bean, the account bean and the user ids, so those
 * must be loaded before the requests that read them.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.util.Log;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.micropay.payplugin.bean.AccountInfoBean;
import com.dorrafen.micropay.payplugin.bean.CanSignBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.NetBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.OrderInfoBean;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;

import java.util.ArrayList;

public class DataRequest {

	/**
	 * Adapter for callers that only want the success flag: the two-argument callback drops the
	 * event and forwards to the one-argument method, which does nothing unless a subclass
	 * overrides it.
	 */
	public static class OnDataLoaderListener implements
			OnDataLoaderListenerWithEvent {

		public void onLoadResult(boolean result) {
		}

		@Override
		public void onLoadResult(boolean result, INetworkEvent event) {
			onLoadResult(result);
		}

	}

	/**
	 * Callback that receives the success flag and the network event behind it; the event is null
	 * when a request is refused locally before anything is sent.
	 */
	public static interface OnDataLoaderListenerWithEvent {
		public void onLoadResult(boolean result, INetworkEvent event);
	}

	/**
	 * Shared application singleton, read for request parameters and written with parsed results.
	 */
	protected YijixPayerApplication mYjApp;
	/**
	 * Stored as the event-aware interface so that executeAcsHandler can always pass the event; the
	 * OnDataLoaderListener adapter decides whether the caller sees it.
	 */
	private OnDataLoaderListenerWithEvent mListener;

	/**
	 * Only OnDataLoaderListener is accepted, so callers needing the event must subclass the
	 * adapter and override its two-argument method.
	 */
	public DataRequest(OnDataLoaderListener listener) {
		this.mListener = listener;
		mYjApp = YijixPayerApplication.getInstance();
	}

	/**
	 * Each static helper makes a new instance, so concurrent requests never share a listener or
	 * handler.
	 */
	public static void loadBanksInfo(OnDataLoaderListener listener) {
		new DataRequest(listener).loadBanksInfo();
	}

	public static void loadSingedBanksInfo(OnDataLoaderListener listener) {
		new DataRequest(listener).loadSignedFastBank();
	}

	public static void loadAccountInfo(OnDataLoaderListener listener) {
		new DataRequest(listener).loadAccountInfo();
	}

	public static void loadTempAccountInfo(OnDataLoaderListener listener) {
		new DataRequest(listener).loadTempAccountInfo();
	}

	public static void loadOderInfo(OnDataLoaderListener listener) {
		new DataRequest(listener).loadOderInfo();
	}

	public static void loadCheckOderInfoBeforePay(OnDataLoaderListener listener) {
		new DataRequest(listener).loadCheckOderInfoBeforePay();
	}

	public static void genTradeNumber0(OnDataLoaderListener listener) {
		new DataRequest(listener).genTradeNumber();
	}

	public static void genTestOderNo(String tradeAmount, String tradeName, String tradeMemo, String sellerUserId, String sellerName,
			String outOrderNo, String notifyUrl, OnDataLoaderListener listener) {
		new DataRequest(listener).genTestOderNo(tradeAmount, tradeName, tradeMemo, sellerUserId, sellerName, outOrderNo, notifyUrl);
	}

	public static void genTradeNo(OnDataLoaderListener listener) {
		new DataRequest(listener).genTradeNo();
	}

	/**
	 * Clears the change-pay-password flag before the request is sent; it is set to true again only
	 * by the failure branch below that checks error number -10510, so a stale true from an earlier
	 * attempt does not survive.
	 */
	private void genTradeNo() {
		mYjApp.setNeedChangePayPwd(false);
		try {

			NetworkManagerInstance.requestGenTradeNo(mYjApp.getPartnerId(),
					mYjApp.getOrderNo(), mYjApp.getCurrentUserId(), mHandler);
		} catch (Exception e) {
			// If sending throws, the stack trace is printed and the listener is never called, so
			// the caller gets no result for this request; the other senders below behave the same
			// way.
			e.printStackTrace();
		}
	}

	/**
	 * Per-instance reply target handed to every request; it forwards each event to
	 * executeAcsHandler so that replies reach this instance's listener.
	 */
	protected AcsHandler mHandler = new AcsHandler() {
		@Override
		protected void execute(INetworkEvent event) {
			executeAcsHandler(event);
		}
	};

	protected void executeAcsHandler(INetworkEvent event) {
		// Any reply from a subsystem other than 101 is reported as a failure straight away, before
		// the function id is looked at.
		if (event.getSubSystemNo() != 101) {
			mListener.onLoadResult(false, event);
			return;
		}
		if (event.getFunctionId() == 202) { /* 查询用户信息 */
			// A non-zero return code means failure; a reply whose function id matches none of the
			// branches below reaches no listener call at all.
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();
				// Every field is copied from the dataset as a string; the bean is then saved as
				// the current account info.
				AccountInfoBean accountInfoBean = new AccountInfoBean();
				accountInfoBean.accountNo = ds.getString("accountNo");
				accountInfoBean.userId = ds.getString("userId");
				accountInfoBean.accountAlias = ds.getString("accountAlias");
				accountInfoBean.accountTitleId = ds.getString("accountTitleId");
				accountInfoBean.titleName = ds.getString("titleName");
				accountInfoBean.currency = ds.getString("currency");
				accountInfoBean.balance = ds.getString("balance");
				accountInfoBean.accountType = ds.getString("accountType");
				accountInfoBean.status = ds.getString("status");
				accountInfoBean.paymodel = ds.getString("paymodel");
				accountInfoBean.creditAmount = ds.getString("creditAmount");
				accountInfoBean.creditBalance = ds.getString("creditBalance");
				accountInfoBean.freezeAmount = ds.getString("freezeAmount");
				accountInfoBean.systemAmount = ds.getString("systemAmount");
				accountInfoBean.email = ds.getString("email");
				accountInfoBean.userName = ds.getString("userName");
				accountInfoBean.realName = ds.getString("realName");
				accountInfoBean.userStatus = ds.getString("userStatus");
				accountInfoBean.certType = ds.getString("certType");
				accountInfoBean.certNo = ds.getString("certNo");
				accountInfoBean.licenseValidTime = ds
						.getString("licenseValidTime");
				accountInfoBean.certifyStatus = ds.getString("certifyStatus");
				accountInfoBean.runtimeStatus = ds.getString("runtimeStatus");
				accountInfoBean.registerFrom = ds.getString("registerFrom");
				accountInfoBean.address = ds.getString("address");
				accountInfoBean.province = ds.getString("province");
				accountInfoBean.city = ds.getString("city");
				accountInfoBean.mobile = ds.getString("mobile");
				accountInfoBean.error_no = ds.getString("error_no");
				accountInfoBean.error_info = ds.getString("error_info");
				accountInfoBean.isTrustUser = ds.getString("isTrustUser");
				accountInfoBean.canPayPwdSet = ds.getString("canPayPwdSet");
				
				mYjApp.setAccountInfoBean(accountInfoBean);
				
				//如果查询的是信任用户的账户信息，则要对信任用户账户信息也进行更新
				if (mYjApp.getTrustUserId() != null) 
				{
					// The trust user id is null-checked first, so equals is only called on a
					// non-null value.
					if (mYjApp.getTrustUserId().equals(accountInfoBean.userId)) 
					{
						mYjApp.setAccountInfoTrustBean(accountInfoBean);
					}
				}
				
				
				mListener.onLoadResult(true, event);
			} else {
				mListener.onLoadResult(false, event);
			}
		} else if (event.getFunctionId() == 419) { /* 下单 */
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();
				String tradeNo = ds.getString("tradeNo");
				Log.v("YijixPayerTag", "tradeNo:  " + tradeNo);
				// The trade number goes into the existing order bean rather than a new one, so an
				// order bean must already be stored on the application object before this reply
				// arrives.
				mYjApp.getOrderInfoBean().tradeNo = tradeNo;
				mListener.onLoadResult(true, event);
			} else {
			    // Only error number -10510 raises the flag; any other failure leaves it as
			    // genTradeNo set it, false.
			    if(event.getErrorNo().equals("-10510")){
			        mYjApp.setNeedChangePayPwd(true);
			    }
				mListener.onLoadResult(false, event);
			}
		} else if (event.getFunctionId() == 420) { /* 银联商户订单下单 */
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();
				// The union-pay value is read from the form column and stored whole on the
				// application object.
				String unionPayTn = ds.getString("form");
				Log.v("YijixPayerTag", "unionPayTn:  " + unionPayTn);
				mYjApp.setUnionPayTn(unionPayTn);

				mListener.onLoadResult(true, event);
			} else {
				mListener.onLoadResult(false, event);
			}
		} else if (event.getFunctionId() == 404) { /* 商户在线渠道查询 */
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();
				ArrayList<NetBankInfoBean> netBankInfoBeans = new ArrayList<NetBankInfoBean>();
				for (int i = 0; i < ds.getRowCount(); i++) {
					ds.locateLine(i + 1);
					NetBankInfoBean bankBean = new NetBankInfoBean();
					bankBean.partnerId = ds.getString("partnerId");
					bankBean.bankCode = ds.getString("bankCode");
					bankBean.bankName = ds.getString("bankName");
					bankBean.batch = ds.getString("batch");
					bankBean.cardType = ds.getString("cardType");
					bankBean.channelNo = ds.getString("channelNo");
					bankBean.env = ds.getString("env");
					bankBean.logoUrl = ds.getString("logoUrl");
					// The memo field is filled from the id column, not from a memo column.
					bankBean.memo = ds.getString("id");
					bankBean.owner = ds.getString("owner");
					bankBean.payChannelApi = ds.getString("payChannelApi");
					bankBean.publicTag = ds.getString("publicTag");
					bankBean.state = ds.getString("state");
					bankBean.website = ds.getString("website");
					netBankInfoBeans.add(bankBean);
				}
				// The listener is not called here; loadSignedFastBank sends a second request, and
				// the caller hears back when that request answers, or at once if the payer is not
				// logged in.
				mYjApp.setNetBankInfoBeans(netBankInfoBeans);
				loadSignedFastBank();
			} else {
				mListener.onLoadResult(false, event);
			}
		} else if (event.getFunctionId() == 410) { /* 查询用户已签约快捷支付银行卡 */

			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();

				ArrayList<SignedBankInfoBean> signedBankInfoBeans = new ArrayList<SignedBankInfoBean>();
				for (int i = 0; i < ds.getRowCount(); i++) {
					ds.locateLine(i + 1);
					SignedBankInfoBean bankBean = new SignedBankInfoBean();
					bankBean.id = ds.getString("id");
					bankBean.userId = ds.getString("userId");
					bankBean.serialNumber = ds.getString("serialNumber");
					bankBean.bankForShort = ds.getString("bankForShort");
					bankBean.bankName = ds.getString("bankName");
					bankBean.protokollNummer = ds.getString("protokollNummer");
					bankBean.fullName = ds.getString("fullName");
					bankBean.bankCardNumber = ds.getString("bankCardNumber");
					bankBean.certType = ds.getString("certType");
					bankBean.certNumber = ds.getString("certNumber");
					bankBean.phoneNumber = ds.getString("phoneNumber");
					bankBean.status = ds.getString("status");
					bankBean.createTime = ds.getString("createTime");
					bankBean.weights = ds.getString("weights");
					bankBean.instChannelApi = ds.getString("instChannelApi");
					bankBean.cardType = ds.getString("cardType");
					Log.v("YijixPayerTag", "bankBean.fullName  "
							+ bankBean.fullName);
					Log.v("YijixPayerTag", "bankBean.serialNumber  "
							+ bankBean.serialNumber);

                    Log.v("YijixPayerTag", "bankBean.instChannelApi  "
                            + bankBean.instChannelApi);

                    // Rows whose status is "3" are dropped; for example statuses "1", "3" and "1"
                    // leave a list of two beans, so no status-3 card ever reaches
                    // setSignedBankInfoBeans.
                    if (!bankBean.status.equals("3"))
                    {
                        signedBankInfoBeans.add(bankBean);
                    }
				}
				mYjApp.setSignedBankInfoBeans(signedBankInfoBeans);
				mListener.onLoadResult(true, event);
			} else {

				// A failed query still reports success, with an empty list, so callers go on as if
				// the user has no signed cards.
				mYjApp.setSignedBankInfoBeans(new ArrayList<SignedBankInfoBean>());
				mListener.onLoadResult(true, event);
			}
		} else if (event.getFunctionId() == 411) { /* 查询商户可签约快捷支付银行卡 */
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();

				ArrayList<CanSignBankInfoBean> canSignBankInfoBeans = new ArrayList<CanSignBankInfoBean>();
				for (int i = 0; i < ds.getRowCount(); i++) {
					ds.locateLine(i + 1);
					CanSignBankInfoBean bankBean = new CanSignBankInfoBean();
					bankBean.instChannelApi = ds.getString("instChannelApi");
					bankBean.instChannelApiDesc = ds
							.getString("instChannelApiDesc");
					bankBean.quota = ds.getString("quota");
					bankBean.bankForShort = ds.getString("bankForShort");
					bankBean.status = ds.getString("status");
					// The bank name comes from the instName column and the horizontal icon from
					// horizonImage.
					bankBean.bankName = ds.getString("instName");
					bankBean.signType = ds.getString("signType");
					bankBean.resultType = ds.getString("resultType");
					bankBean.validTime = ds.getString("validTime");

					bankBean.type = ds.getString("type");
					bankBean.isInterbank = ds.getString("isInterbank");
					bankBean.regionType = ds.getString("regionType");
					bankBean.isIncPra = ds.getString("isIncPra");
					bankBean.instructionLength = ds
							.getString("instructionLength");
					bankBean.instructionType = ds.getString("instructionType");
					bankBean.instructionBatchMax = ds
							.getString("instructionBatchMax");
					bankBean.memo = ds.getString("memo");
					bankBean.bizType = ds.getString("bizType");
					bankBean.payType = ds.getString("payType");
					bankBean.cardType = ds.getString("cardType");
					bankBean.bankAccount = ds.getString("bankAccount");

					bankBean.settleInstId = ds.getString("settleInstId");
					bankBean.coInstBankCode = ds.getString("coInstBankCode");
					bankBean.smallIcon = ds.getString("smallIcon");
					bankBean.horizonIcon = ds.getString("horizonImage");

					Log.v("YijixPayerTag", "bankBean.bankName: "
							+ bankBean.bankName);
					Log.v("YijixPayerTag", "bankBean.cardType: "
							+ bankBean.cardType);
					Log.v("YijixPayerTag", "bankBean.instChannelApi: "
							+ bankBean.instChannelApi);
					canSignBankInfoBeans.add(bankBean);
				}
				// The bank icon cache is given the new list before it is stored on the application
				// object.
				BankIconImageCache.initDynamicBankIcons(canSignBankInfoBeans);
				mYjApp.setCanSignBankInfoBeans(canSignBankInfoBeans);
				// As in the 404 branch, the listener waits for the follow-up request; that reply
				// is handled by whichever branch matches its function id.
				loadPhoneRechargeChannel();
			} else {
				mListener.onLoadResult(false, event);
			}
		} else if (event.getFunctionId() == 418) { /* 订单信息查询 */
			if (event.getReturnCode() != 0) {
				mListener.onLoadResult(false, event);
			} else {
				IDataset ds = event.getDataset();
				OrderInfoBean bean = new OrderInfoBean();
				// Partner id and trade number come from the application object, not from the
				// reply; only the seller, date, name, amount and type are read from the dataset.
				bean.orderInfoPartnerId = mYjApp.getPartnerId();
				bean.tradeNo = mYjApp.getOrderNo();
				bean.orderInfoCusName = ds.getString("sellerName");
				bean.orderInfoTime = ds.getString("tradeDate");
				bean.orderInfoSubject = ds.getString("tradeName");

				// Subject and body both take the tradeName column.
				bean.orderInfoBody = ds.getString("tradeName");
				bean.orderInfoTotal_fee = ds.getString("tradeAmount");
				bean.orderInfoOrderType = ds.getString("tradeType");

				// Only the exact string "true" turns one-key support on; "TRUE", "1" or any other
				// value leaves it false.
				if (ds.getString("supprotOneKey").equals("true")) {
					bean.supprotOneKey = true;
				} else {
					bean.supprotOneKey = false;
				}
				// A brand-new bean replaces the stored order bean, so fields set on the previous
				// bean, such as a trade number, are dropped.
				mYjApp.setOrderInfoBean(bean);
				mListener.onLoadResult(true, event);
			}
		} else if (event.getFunctionId() == 421) { /* 商户订单试用 */
			if (event.getReturnCode() != 0) {
				mListener.onLoadResult(false, event);
			} else {
				IDataset ds = event.getDataset();
				String orderId = ds.getString("orderId");
				// The returned orderId is kept as the test order number.
				mYjApp.setTestOrderNo(orderId);
				mListener.onLoadResult(true, event);
			}
		}

		else if (event.getFunctionId() == 606) { /* 根据用户Id查询已签约快捷支付银行卡 */

			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();

				ArrayList<SignedBankInfoBean> signedBankInfoBeans = new ArrayList<SignedBankInfoBean>();
				for (int i = 0; i < ds.getRowCount(); i++) {
					ds.locateLine(i + 1);
					SignedBankInfoBean bankBean = new SignedBankInfoBean();
					// Column names differ from the 410 reply: seqId fills serialNumber, bankCode
					// fills bankForShort, and bankName fills both bankName and fullName.
					bankBean.serialNumber = ds.getString("seqId");
					bankBean.bankForShort = ds.getString("bankCode");

					bankBean.bankName = ds.getString("bankName");
					bankBean.fullName = ds.getString("bankName");
					bankBean.bankCardNumber = ds.getString("bankAccountNumber");

					Log.v("YijixPayerTag", "bankBean.fullName  "
							+ bankBean.fullName);
					signedBankInfoBeans.add(bankBean);

				}
				mYjApp.setSignedBankInfoBeans(signedBankInfoBeans);
				// The loaded flag is true only on success; on failure it is set false while the
				// listener still gets true with an empty list.
				mYjApp.setBankInfoLoaded(true);
				mListener.onLoadResult(true, event);
			} else {
				mYjApp.setSignedBankInfoBeans(new ArrayList<SignedBankInfoBean>());
				mYjApp.setBankInfoLoaded(false);
				mListener.onLoadResult(true, event);
			}
		} else if (event.getFunctionId() == 608) { // 根据用户Id查询可签约快捷支付银行卡
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();

				ArrayList<CanSignBankInfoBean> canSignBankInfoBeans = new ArrayList<CanSignBankInfoBean>();
				for (int i = 0; i < ds.getRowCount(); i++) {
					ds.locateLine(i + 1);
					CanSignBankInfoBean bankBean = new CanSignBankInfoBean();

					bankBean.bankForShort = ds.getString("bankCode");
					bankBean.bankName = ds.getString("bankName");
					bankBean.smallIcon = ds.getString("logoUrl");
					// Both icon fields take the same logoUrl column.
					bankBean.horizonIcon = ds.getString("logoUrl");

					Log.v("YijixPayerTag", "bankBean.bankName: "
							+ bankBean.bankName);

					Log.v("YijixPayerTag", "bankBean.bankForShort: "
							+ bankBean.bankForShort);

					canSignBankInfoBeans.add(bankBean);
				}
				BankIconImageCache.initDynamicBankIcons(canSignBankInfoBeans);
				mYjApp.setCanSignBankInfoBeans(canSignBankInfoBeans);
				// Unlike the 411 branch, no follow-up request is sent; the loaded flag is raised
				// and the listener is told at once.
				mYjApp.setCanSignBankInfoLoaded(true);
				mListener.onLoadResult(true, event);
			} else {
				mListener.onLoadResult(false, event);
			}
		} else if (event.getFunctionId() == 609) { // 查询用户是否需要使用支付密码
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();
				String needUsePayPwd = ds.getString("usePayPwd");
				Log.v("YijixPayerTag", "609: needUsePayPwd " + needUsePayPwd);
				// Any value other than the exact string "false" turns the pay-password requirement
				// on; for example "False" or an empty string both set it to true.
				if (needUsePayPwd.equals("false")) {
					mYjApp.setNeedUsePayPwd(false);
				} else {
					mYjApp.setNeedUsePayPwd(true);
				}
				mListener.onLoadResult(true, event);
			} else {
				mListener.onLoadResult(false, event);
			}
		} else if (event.getFunctionId() == 611) {
			if (event.getReturnCode() == 0) {
				IDataset ds = event.getDataset();
				String needUsePayPwd = ds.getString("usePayPwd");
				Log.v("YijixPayerTag", "611:  " + needUsePayPwd);
				if (needUsePayPwd.equals("false")) {
					mYjApp.setNeedUsePayPwd(false);
				} else {
					mYjApp.setNeedUsePayPwd(true);
				}
				mListener.onLoadResult(true, event);
			} else {
				mListener.onLoadResult(false, event);
			}
		}
	}

	private void loadBanksInfo() {
		loadCanSignFastPayBank();
	}

	private void loadAccountInfo() {
		// The partner id comes from the stored order bean, so an order bean must already be set or
		// this line fails before any request goes out.
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		String userId = mYjApp.getCurrentUserId();
		// The literal string "null" is refused as well as a real null; the listener then gets
		// false with a null event and no request is sent.
		if ((userId == null) || (partnerId == null)
				|| (userId.equals("null") == true)) {
			mListener.onLoadResult(false, null);
			return;
		}
		Log.v("YijixPayerTag", "loadAccountInfo: " + userId);

		try {
			NetworkManagerInstance.requestQueryAccountInformation(userId,
					partnerId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same query as loadAccountInfo but for the temporary user id, with no check for the string
	 * "null".
	 */
	private void loadTempAccountInfo() {
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		String userId = mYjApp.getTempUserId();
		if ((userId == null) || (partnerId == null)) {
			mListener.onLoadResult(false, null);
			return;
		}
		Log.v("YijixPayerTag", "loadAccountInfo: " + userId);

		try {
			NetworkManagerInstance.requestQueryAccountInformation(userId,
					partnerId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadOderInfo() {
		try {
			// Order number and partner id come straight from the application object, not from the
			// order bean, so this can run before any order bean exists.
			String partnerId = mYjApp.getPartnerId();
			NetworkManagerInstance.requestTradeInformation(mYjApp.getOrderNo(),
					partnerId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCheckOderInfoBeforePay() {
		try {
			String userId = mYjApp.getCurrentUserId();
			String partnerId = mYjApp.getPartnerId();
			// Passes an empty string as the second argument, alongside the order, user and partner
			// ids.
			NetworkManagerInstance.requestMacroCheckErrorBeforePay(
					mYjApp.getOrderNo(), "", userId, partnerId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadSignedFastBank() {
		// When the payer is not logged in, the listener gets success with a null event and the
		// signed-card query is skipped.
		if (!mYjApp.isLoginPayerSuccess()) {
			mListener.onLoadResult(true, null);
			return;
		}
		// User id is read from the stored account bean, so the account info must have been loaded
		// first.
		String userId = mYjApp.getAccountInfoBean().userId;
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		Log.v("YijixPayerTag", "userId:userId:userId: " + userId);
		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);
		try {

			NetworkManagerInstance.requestQueryBankChannelByID(partnerId,
					userId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the account bean's user id and the order bean's partner id; both beans must already be
	 * stored.
	 */
	private void loadCanSignFastPayBank() {
		String userId = mYjApp.getAccountInfoBean().userId;
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		Log.v("YijixPayerTag", "userId:userId:userId: " + userId);
		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);

		try {

			NetworkManagerInstance.requestQueryAvailbalSignanChannel(partnerId,
					userId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPhoneRechargeChannel() {
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);

		try {

			NetworkManagerInstance.requestQueryPhoneRechargeChannel(partnerId,
					mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void genTestOderNo(String tradeAmount, String tradeName, String tradeMemo, String sellerUserId, String sellerName,
			String outOrderNo, String notifyUrl) {
		try {

			NetworkManagerInstance.requestGenTestOderNo(tradeAmount, tradeName, tradeMemo, sellerUserId, sellerName,
					outOrderNo, notifyUrl, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every trade field except memo and info comes from the stored order bean; memo and info are
	 * both fixed to "test".
	 */
	private void genTradeNumber() {
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		Log.v("YijixPayerTag", "partnerId: " + partnerId);

		String sellerUserId = mYjApp.getOrderInfoBean().orderInfoSellerId;
		Log.v("YijixPayerTag", "sellerUserId: " + sellerUserId);

		String tradeAmount = mYjApp.getOrderInfoBean().orderInfoTotal_fee;
		Log.v("YijixPayerTag", "tradeAmount: " + tradeAmount);
		String tradeName = mYjApp.getOrderInfoBean().orderInfoSubject;
		Log.v("YijixPayerTag", "tradeName: " + tradeName);
		String tradeMemo = "test";
		String tradeInfo = "test";
		String outOrderNo = mYjApp.getOrderInfoBean().orderInfoOutTradeNo;
		Log.v("YijixPayerTag", "outOrderNo: " + outOrderNo);
		Log.v("YijixPayerTag", "outOrderNo: " + outOrderNo);
		String notifyUrl = mYjApp.getOrderInfoBean().orderInfoNotifyUrl;
		Log.v("YijixPayerTag", "notifyUrl: " + notifyUrl);
		Log.v("YijixPayerTag", "partnerId: " + partnerId);

		try {
			NetworkManagerInstance.requestGenerateTradeNumber(partnerId,
					sellerUserId, tradeAmount, tradeName, tradeMemo, tradeInfo,
					outOrderNo, notifyUrl, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadMacroCanSignBanksInfo(OnDataLoaderListener listener) {
		new DataRequest(listener).loadMacroCanSignBanksInfo();
	}

	public static void loadOneKeyPay(OnDataLoaderListener listener) {
		new DataRequest(listener).loadOneKeyPay();
	}

	private void loadOneKeyPay() {
		loadOneKeyPayInfo();
	}

	private void loadOneKeyPayInfo() {
		String userId = mYjApp.getAccountInfoBean().userId;
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		String orderId = mYjApp.getOrderNo();
		String accessId = mYjApp.getAccessId();
		// The pay password is always sent as an empty string from here.
		String payPassword = "";

		try {
			NetworkManagerInstance.requestMacroOneKeyPay(orderId, accessId,
					userId, payPassword, partnerId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMacroCanSignBanksInfo() {
		loadCanSignMacroFastPayBank();
	}

	/**
	 * Sends the same pair of ids as loadCanSignFastPayBank, in the same order, but through
	 * requestMacroCanSignBank.
	 */
	private void loadCanSignMacroFastPayBank() {
		String userId = mYjApp.getAccountInfoBean().userId;
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		Log.v("YijixPayerTag", "userId:userId:userId: " + userId);
		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);

		try {
			NetworkManagerInstance.requestMacroCanSignBank(partnerId, userId,
					mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadMacroSignedBanksInfo(OnDataLoaderListener listener) {
		new DataRequest(listener).loadMacroSingedBanksInfo();
	}

	private void loadMacroSingedBanksInfo() {

		loadMacroSignedBanksInfo1();

	}

	private void loadMacroSignedBanksInfo1() {
		// Starts from the current user id; unlike loadAccountInfo there is no null or "null"
		// check, so whatever value is chosen here is sent as it is.
		String userId = mYjApp.getCurrentUserId();

		// 有临时用户Id时优先使用临时用户Id
		if (mYjApp.getTempUserId() != null) {
			userId = mYjApp.getTempUserId();
		}
		// The partner id is taken from the order bean, which must already be stored.
		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		Log.v("YijixPayerTag", "userId:userId:userId: " + userId);
		Log.v("YijixPayerTag", "partnerId:partnerId:partnerId: " + partnerId);
		try {
			// User id is passed first and partner id second, the reverse of the order used by the
			// bank-channel queries above.
			NetworkManagerInstance.requestMacroQuerySignedBank(userId,
					partnerId, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
