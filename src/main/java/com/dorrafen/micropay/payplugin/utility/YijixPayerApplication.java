/*
 * Process-wide state for the payment plugin, reached through the lazily created getInstance and,
 * for the context and preferences, through static fields set by initContext. Screens store the
 * order, account, bank lists, pay type and flags here and read them back later; PayResult, for
 * example, reads the raw string to build its reply. initContext must run before any method that
 * uses mPreferences, since that field is only assigned there. Remembered accounts are kept in one
 * preference string of comma-separated userId:userName entries, most recently written first, under
 * a key chosen by test or product mode. updateCurrentAccountInfoBeanList turns that string into
 * the list whose first entry is the current user.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.kinkaid.acs.sdk.interfaces.exception.NetworkException;
import com.dorrafen.micropay.payplugin.bean.AccountInfoBean;
import com.dorrafen.micropay.payplugin.bean.CanSignBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.NetBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.OrderInfoBean;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;

import java.io.File;
import java.util.ArrayList;

public class YijixPayerApplication {
	public enum PayType{
		fastPay,		//快捷支付
		signingFastPay,	//签约快捷支付
		webPay,			//网关支付
		unionPay		//银联支付
	}
	private boolean isLoginMode;
	
	private PayType payType;
	private SignedBankInfoBean currentSigningBankInfoBean;
	/**
	 * Lists start empty rather than null, and the test getters refill these same list objects in
	 * place.
	 */
	private ArrayList<CanSignBankInfoBean> canSignBankInfoBeans = new ArrayList<CanSignBankInfoBean>();
	private ArrayList<NetBankInfoBean> netBankInfoBeans = new ArrayList<NetBankInfoBean>();
	/**
	 * Holds the entry named 银联 that setNetBankInfoBeans pulls out of the list passed to it.
	 */
	private NetBankInfoBean UnionBankInfoBean;
	private ArrayList<SignedBankInfoBean> signedBankInfoBeans = new ArrayList<SignedBankInfoBean>();
	private ArrayList<AccountInfoBean> currentAccountInfoBeanList = new ArrayList<AccountInfoBean>();
	
	/**
	 * Static, set by initContext and shared by every instance.
	 */
	private static Context mContext;
	private boolean needUsePayPwd;
	private String verifyCode;
	private OrderInfoBean orderInfoBean = new OrderInfoBean();
	/**
	 * Starts as an empty bean; getAccountInfoBean recreates one if a setter has set it to null.
	 */
	private AccountInfoBean accountInfoBean = AccountInfoBean.createEmptyBean();
	/**
	 * Its userName labels the trust user's entry in updateCurrentAccountInfoBeanList.
	 */
	private AccountInfoBean accountInfoTrustBean;
	private String accessId;
	private String tempUserId;
	private String tempUserName;
	private String regingPhoneNumber;
	private String webTitle;
	private String webUrl;
	private String tempSeqId;
	/**
	 * When set, this user is placed first in the account list and limits which users
	 * saveUserInfoToPreferences stores.
	 */
	private String trustUserId;
	
	private boolean isCanSignBankInfoLoaded;

	private boolean isPaySuccess;
	private boolean isBankInfoLoaded;
	private boolean isRecharging;
	private boolean isAccontNeedLoaded;
	private String testOrderNo;
	private boolean isFinishAll;
	private boolean needChangePayPwd;
	
	/**
	 * Base text for payment results; PayResult appends the success flag to it.
	 */
	private String rawStr; 
	private String netPayStr;
	private String unionPayTn;
	private String orderNo;
	private String partnerId;
	private String costumerId;
	private String notifyUrl;
	private String tradeMoney;
	private String retStr;
	/**
	 * A file separate from the one PayerSharedPreferences uses; initContext opens it under the
	 * name pluginTestDemo.
	 */
	private static SharedPreferences mPreferences;
	
	private boolean isLoginPayerSuccess;
	
	private static YijixPayerApplication instance;
	
	
	public ArrayList<AccountInfoBean> getCurrentAccountInfoBeanList() {
		return currentAccountInfoBeanList;
	}

	public void setCurrentAccountInfoBeanList(ArrayList<AccountInfoBean> currentAccountInfoBeanList) {
		this.currentAccountInfoBeanList = currentAccountInfoBeanList;
	}

	public String getTrustUserId() {
		return trustUserId;
	}

	public void setTrustUserId(String trustUserId) {
		this.trustUserId = trustUserId;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setWebInfo(String webTitle, String webUrl){
		this.webTitle = webTitle;
		this.webUrl = webUrl;
	}
	
	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getTempSeqId() {
		return tempSeqId;
	}

	public void setTempSeqId(String tempSeqId) {
		this.tempSeqId = tempSeqId;
	}

	public boolean isCanSignBankInfoLoaded() {
		return isCanSignBankInfoLoaded;
	}

	public void setCanSignBankInfoLoaded(boolean isCanSignBankInfoLoaded) {
		this.isCanSignBankInfoLoaded = isCanSignBankInfoLoaded;
	}

	public SignedBankInfoBean getCurrentSigningBankInfoBean() {
		return currentSigningBankInfoBean;
	}

	public void setCurrentSigningBankInfoBean(
			SignedBankInfoBean currentSigningBankInfoBean) {
		this.currentSigningBankInfoBean = currentSigningBankInfoBean;
	}

	public String getRegingPhoneNumber() {
		return regingPhoneNumber;
	}

	public void setRegingPhoneNumber(String regingPhoneNumber) {
		this.regingPhoneNumber = regingPhoneNumber;
	}

	public String getTempUserName() {
		return tempUserName;
	}

	public void setTempUserName(String tempUserName) {
		this.tempUserName = tempUserName;
	}

	public boolean isNeedUsePayPwd() {
		return needUsePayPwd;
	}

	public void setNeedUsePayPwd(boolean needUsePayPwd) {
		this.needUsePayPwd = needUsePayPwd;
	}

	public String getTempUserId() {
		return tempUserId;
	}

	public void setTempUserId(String tempUserId) {
		this.tempUserId = tempUserId;
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static YijixPayerApplication getInstance(){
		if(instance == null){
			instance =  new YijixPayerApplication();
		}
		return instance;
	}
	
	
	/**
	 * The context is stored before the helper calls so they can use it. If either call throws
	 * NetworkException, the rest of the try block is skipped and the trace is printed, but the
	 * preferences file is still opened.
	 */
	public static void initContext(Context context){
		mContext = context;
		try {
			DialogUtils.setContext(mContext);
			NetworkManagerInstance.initNetworkManage(mContext);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		mPreferences = mContext.getSharedPreferences("pluginTestDemo", Context.MODE_PRIVATE);
	}
	
	public static boolean isContextInit(){
		return mContext != null;
	}
	
	/**
	 * Falls back to the filesystem root when no context has been set.
	 */
	public static File getCacheFolder(){
		return mContext != null ? mContext.getCacheDir() : new File("/");
	}
	
	/**
	 * Unlike clear, this also blanks the trade number on the current order, but it leaves the pay
	 * and bank flags alone.
	 */
	public void loginOut(){
		isLoginPayerSuccess = false;
		orderInfoBean.tradeNo = "";
	}
	
	/**
	 * Resets only these three flags; lists, order and account data stay as they are.
	 */
	public void clear() {   
		isBankInfoLoaded = false;
		isLoginPayerSuccess = false;
		isPaySuccess = false;
	}
	
	public String getRawStr() {
		return rawStr;
	}

	public void setRawStr(String rawStr) {
		this.rawStr = rawStr;
	}

	public boolean isFinishAll() {
		return isFinishAll;
	}

	public void setFinishAll(boolean isFinishAll) {
		this.isFinishAll = isFinishAll;
	}

	public String getRetStr() {
		return retStr;
	}

	public void setRetStr(String retStr) {
		this.retStr = retStr;
	}

	public OrderInfoBean getOrderInfoBean() {
		return orderInfoBean;
	}
	
	/**
	 * Never returns null, because a null field is replaced with a fresh empty bean first.
	 */
	public AccountInfoBean getAccountInfoBean() {
		if(accountInfoBean == null){
			accountInfoBean = AccountInfoBean.createEmptyBean();
		}
		return accountInfoBean;
	}
	
	public void setAccountInfoTrustBean(AccountInfoBean accountInfoTrustBean) {
		this.accountInfoTrustBean = accountInfoTrustBean;
	}
	
	public void setAccountInfoBean(AccountInfoBean accountInfoBean) {
		this.accountInfoBean = accountInfoBean;
	}
	public void setOrderInfoBean(OrderInfoBean orderInfoBean) {
		this.orderInfoBean = orderInfoBean;
	}
	public boolean isLoginPayerSuccess() {
		return isLoginPayerSuccess;
	}
	
	public void setLoginPayerSuccess(boolean isLoginPayerSuccess) {
		if(this.isLoginPayerSuccess != isLoginPayerSuccess){
			this.isLoginPayerSuccess = isLoginPayerSuccess;
		}
	}
	
	public static Context getContext() {
		// Null until initContext runs; PayerSharedPreferences.setPreferences reads it.
		return mContext;
	}
	public boolean isPaySuccess() {
		return isPaySuccess;
	}
	public void setPaySuccess(boolean isPaySuccess) {
		this.isPaySuccess = isPaySuccess;
	}

	public ArrayList<CanSignBankInfoBean> getCanSignBankInfoBeans() {
		return canSignBankInfoBeans;
	}
	
	/**
	 * Replaces the contents of the shared list with four sample beans added four times over: 16
	 * entries that point to the same four objects. Callers holding the list from
	 * getCanSignBankInfoBeans see the change.
	 */
	public ArrayList<CanSignBankInfoBean> getCanSignBankInfoBeansTest() {
		CanSignBankInfoBean temp = CanSignBankInfoBean.getTestCanSignBankInfoBean();
		CanSignBankInfoBean temp1 = CanSignBankInfoBean.getTestCanSignBankInfoBean1();
		CanSignBankInfoBean temp2 = CanSignBankInfoBean.getTestCanSignBankInfoBean2();
		CanSignBankInfoBean temp3 = CanSignBankInfoBean.getTestCanSignBankInfoBean3();
		canSignBankInfoBeans.clear();
		canSignBankInfoBeans.add(temp);
		canSignBankInfoBeans.add(temp1);
		canSignBankInfoBeans.add(temp2);
		canSignBankInfoBeans.add(temp3);
		canSignBankInfoBeans.add(temp);
		canSignBankInfoBeans.add(temp1);
		canSignBankInfoBeans.add(temp2);
		canSignBankInfoBeans.add(temp3);
		canSignBankInfoBeans.add(temp);
		canSignBankInfoBeans.add(temp1);
		canSignBankInfoBeans.add(temp2);
		canSignBankInfoBeans.add(temp3);
		canSignBankInfoBeans.add(temp);
		canSignBankInfoBeans.add(temp1);
		canSignBankInfoBeans.add(temp2);
		canSignBankInfoBeans.add(temp3);
		return canSignBankInfoBeans;
	}
	
	/**
	 * Returns the first entry whose bankName equals the argument, or null when none does.
	 */
	public CanSignBankInfoBean getCanSignBankInfoBean(String bankName) {
		for(CanSignBankInfoBean bank : canSignBankInfoBeans){
			if(bank.bankName.equals(bankName)){
				return bank;
			}	
		}
		return null;
	}
	
	public void setCanSignBankInfoBeans(
			ArrayList<CanSignBankInfoBean> canSignBankInfoBeans) {
		this.canSignBankInfoBeans = canSignBankInfoBeans;
	}


	public ArrayList<NetBankInfoBean> getNetBankInfoBeans() {
		return netBankInfoBeans;
	}

	/**
	 * Fills the list with two entries, both the same sample object.
	 */
	public ArrayList<NetBankInfoBean> getNetBankInfoBeansTest() {
		NetBankInfoBean temp = NetBankInfoBean.getNetBankInfoBeanTest();
		netBankInfoBeans.clear();
		netBankInfoBeans.add(temp);
		netBankInfoBeans.add(temp);
		return netBankInfoBeans;
	}
	
	/**
	 * The caller's list is stored and then changed: its first entry named 银联 is removed and kept
	 * as the union bank entry. The break right after remove stops the for-each before its iterator
	 * advances again. If no entry matches, the previously held union entry stays.
	 */
	public void setNetBankInfoBeans(
			ArrayList<NetBankInfoBean> netBankInfoBeans) {
		this.netBankInfoBeans = netBankInfoBeans;
		for(NetBankInfoBean netBankInfoBean : netBankInfoBeans){
			if(netBankInfoBean.bankName.equals("银联")){
				netBankInfoBeans.remove(netBankInfoBean);
				UnionBankInfoBean = netBankInfoBean;
				break;
			}
		}
	}
	
	public ArrayList<SignedBankInfoBean> getSignedBankInfoBeans() {
		return signedBankInfoBeans;
	}
	
	/**
	 * Three sample entries replace the contents of the shared list.
	 */
	public ArrayList<SignedBankInfoBean> getSignedBankInfoBeansTest() {
		SignedBankInfoBean temp = SignedBankInfoBean.getTestSignedBankInfoBean();
		signedBankInfoBeans.clear();
		signedBankInfoBeans.add(temp);
		signedBankInfoBeans.add(SignedBankInfoBean.getTestSignedBankInfoBean2());
		signedBankInfoBeans.add(SignedBankInfoBean.getTestSignedBankInfoBean3());
		return signedBankInfoBeans;
	}
	
	public SignedBankInfoBean getSignedBankInfoBean(String bankName) {
		for(SignedBankInfoBean bank : signedBankInfoBeans){
			if(bank.bankName.equals(bankName)){
				return bank;
			}
		}
		return null;
	}
	
	/**
	 * Matches on both bank name and card number, whereas the one-argument form returns the first
	 * card of that bank.
	 */
	public SignedBankInfoBean getSignedBankInfoBean(String bankName,String cardNo) {
		for(SignedBankInfoBean bank : signedBankInfoBeans){
			if(bank.bankName.equals(bankName) && bank.bankCardNumber.equals(cardNo)){
				return bank;
			}	
		}
		return null;
	}
	
	public void setSignedBankInfoBeans(
			ArrayList<SignedBankInfoBean> signedBankInfoBean) {
		this.signedBankInfoBeans = signedBankInfoBean;
	}
	
	
	public boolean isBankInfoLoaded() {
		return isBankInfoLoaded;
	}
	public void setBankInfoLoaded(boolean isBankInfoLoaded) {
		this.isBankInfoLoaded = isBankInfoLoaded;
	}
	
	public String getNetPayStr() {
		return netPayStr;
	}

	public void setNetPayStr(String netPayStr) {
		this.netPayStr = netPayStr;
	}
	
	public boolean isRecharging() {
		return isRecharging;
	}
	
	public void setRecharging(boolean isRecharging) {
		this.isRecharging = isRecharging;
	}
	
	public PayType getPayType() {
		return payType;
	}
	
	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public boolean isLoginMode() {
		return isLoginMode;
	}
	
	public void setLoginMode(boolean isLoginMode) {
		this.isLoginMode = isLoginMode;
	}
	
	public String getUnionPayTn() {
		return unionPayTn;
	}

	public void setUnionPayTn(String unionPayTn) {
		this.unionPayTn = unionPayTn;
	}

	public String getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(String tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	/**
	 * Returns a blank bean rather than null when no union entry has been found, and keeps that
	 * bean for later calls.
	 */
	public NetBankInfoBean getUnionBankInfoBean() {
		if(UnionBankInfoBean == null){
			UnionBankInfoBean = new NetBankInfoBean();
		}
		return UnionBankInfoBean;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getCustomerId() {
		return costumerId;
	}

	public void setCustomerId(String costumerId) {
		this.costumerId = costumerId;
	}
	
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public boolean isAccontNeedLoaded() {
		return isAccontNeedLoaded;
	}

	public void setAccontNeedLoaded(boolean isAccontNeedLoaded) {
		this.isAccontNeedLoaded = isAccontNeedLoaded;
	}

	public String getTestOrderNo() {
		return testOrderNo;
	}

	public void setTestOrderNo(String testOrderNo) {
		this.testOrderNo = testOrderNo;
	}

	
	public boolean needChangePayPwd() {
		return needChangePayPwd;
	}

	public void setNeedChangePayPwd(boolean needChangePayPwd) {
		this.needChangePayPwd = needChangePayPwd;
	}
	
	/**
	 * A null id or name stores nothing. With no trust user, the pair is written. With a trust
	 * user, it is written only when both trustUserId and tempUserId equal userId, so no other user
	 * is saved while a trust user is set.
	 */
	public void saveUserInfoToPreferences(String userId,String useName){
		if(userId == null || useName == null){
			return;
		}
		else if(trustUserId == null){
			writeUserInfoToPreferences(userId, useName);
		}
		else if(trustUserId != null && trustUserId.equals(userId)){
			if(tempUserId != null && tempUserId.equals(userId)){
				writeUserInfoToPreferences(userId, useName);
			}
		}
	}
	
	/**
	 * Matching uses the whole userId:userName text, so the same id with a new name adds a new
	 * entry and keeps the old one. Example: stored a:A,b:B,c:C; writing b,B finds index 1 and
	 * rebuilds b:B,a:A,c:C, while writing d,D gives d:D,a:A,b:B,c:C.
	 */
	public void writeUserInfoToPreferences(String userId,String useName){
		SharedPreferences.Editor editor = mPreferences.edit();
		// The key depends on Constant.isTestMode(), so test and product accounts are kept apart.
		String olduserIdStrList = mPreferences.getString(Constant.isTestMode() ? "userInfoInTest" : "userInfoInProduct", null);
		if(olduserIdStrList != null){
			String[] array = olduserIdStrList.split(",");
			int foundIndex = -1;
			for(int i = 0; i < array.length; i++){
				if(array[i].equals(userId + ":" + useName)){
					foundIndex = i;
					break;
				}
			}
			if(foundIndex != -1){
				String newuserIdStrList = userId + ":" + useName;
				for(int i = 0; i < array.length; i++){
					if(foundIndex != i){
						newuserIdStrList += "," +array[i];
					}
				}
				editor.putString(Constant.isTestMode() ? "userInfoInTest" : "userInfoInProduct", newuserIdStrList);
				// apply saves the in-memory value at once and writes to disk in the background.
				editor.apply();
			}

			else{
				String newuserIdStrList = userId + ":" + useName + "," + olduserIdStrList;	
				editor.putString(Constant.isTestMode() ? "userInfoInTest" : "userInfoInProduct", newuserIdStrList);
				editor.apply();
			}

		}else{
			// When nothing is stored yet, the list becomes just this one pair.
			editor.putString(Constant.isTestMode() ? "userInfoInTest" : "userInfoInProduct", userId + ":" + useName);
			editor.apply();
		}
	}
	
	/**
	 * Rebuilds the list from scratch: the trust user comes first if one is set, then the stored
	 * users in stored order. A stored entry with the trust user's id is skipped, so that user is
	 * not listed twice.
	 */
	public void updateCurrentAccountInfoBeanList(){
		currentAccountInfoBeanList.clear();
		if(trustUserId != null){
			AccountInfoBean bean = AccountInfoBean.createEmptyBean();
			bean.userId = trustUserId;
			if(accountInfoTrustBean != null)
				bean.userName = accountInfoTrustBean.userName;
			currentAccountInfoBeanList.add(bean);
		}
		String userIdStrList = mPreferences.getString(Constant.isTestMode() ? "userInfoInTest" : "userInfoInProduct", null);
		if(userIdStrList != null){
			String[] array = userIdStrList.split(",");
			for(int i = 0; i < array.length; i++){
				AccountInfoBean bean = AccountInfoBean.createEmptyBean();
				bean.userId = array[i].split(":")[0];
				// The -1 limit keeps a trailing empty name, so u1: yields the name "". A plain
				// split would drop that empty part, and index 1 would be out of range.
				bean.userName = array[i].split(":", -1)[1];
				if(trustUserId == null || !trustUserId.equals(bean.userId))
					currentAccountInfoBeanList.add(bean);
			}
		}
	}
	
	
	/**
	 * Moves the first bean with this userId to index 0, which getCurrentUserId then reports; if
	 * there is no match, the order is unchanged.
	 */
	public void topCurrentAccountInfoBeanList(String userId, String useName){
		for(int i = 0; i < currentAccountInfoBeanList.size(); i++){
			AccountInfoBean bean = currentAccountInfoBeanList.get(i);
			if(bean.userId.equals(userId)){
				currentAccountInfoBeanList.remove(i);
				currentAccountInfoBeanList.add(0, bean);
				break;
			}
		}
	}
	
	public String getCurrentUserId() {
		// Returns null when the list is empty, for example when updateCurrentAccountInfoBeanList
		// found no trust user and no stored users.
		return currentAccountInfoBeanList.size() == 0 ? null : currentAccountInfoBeanList.get(0).userId;
	}
	/**
	 * Returns the raw comma-separated string stored for the current mode, or null if none was
	 * saved.
	 */
	public String getUserInfoList(){
		String userIdStrList = mPreferences.getString(Constant.isTestMode() ? "userInfoInTest" : "userInfoInProduct", null);
		return userIdStrList == null ? null : userIdStrList;
	}
}
