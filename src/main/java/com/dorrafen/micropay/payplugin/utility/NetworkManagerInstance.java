/*
 * Builds and posts the payment plugin's server requests through one NetworkManager held in a
 * static field, which every method in the class shares. initNetworkManage must run before any
 * request: it terminates any earlier manager, stores the application context in SdkConfig, creates
 * and configures a manager through getNetworkManage, connects it and attaches a status listener
 * whose callbacks do nothing; destroyNetworkManage tears it down again. Each request method takes
 * a dataset from DatasetService, inserts named string fields where the request has any, attaches
 * the dataset to an event obtained from EventFactory by a pair of function ids, and hands the
 * event to sendRequest with the caller's handler. The Handler overload of sendRequest logs every
 * field through printRequest, masking names that contain a sensitive fragment, and then posts the
 * event. No request method returns a result; each only posts its event.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import java.util.Locale;

import com.kinkaid.acs.protocol.common.share.dataset.DatasetService;
import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.common.config.NetworkAddr;
import com.kinkaid.acs.sdk.common.config.SdkConfig;
import com.kinkaid.acs.sdk.common.event.EventFactory;
import com.kinkaid.acs.sdk.common.net.NetworkFactory;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.kinkaid.acs.sdk.interfaces.exception.NetworkException;
import com.kinkaid.acs.sdk.interfaces.net.NetworkListener;
import com.kinkaid.acs.sdk.interfaces.net.NetworkManager;
import com.kinkaid.acs.sdk.interfaces.net.NetworkStatusListener;

/**
 * All members are static, so the manager and the status listener are shared by every caller in the
 * process.
 */
public class NetworkManagerInstance {

	
	/**
	 * Null until initNetworkManage creates a manager, and null again after destroyNetworkManage;
	 * while it is null both sendRequest overloads drop their events instead of posting them.
	 */
	static private NetworkManager manager = null;
	/**
	 * Creates the manager on first use and returns the cached instance afterwards, so network type
	 * and server address are set once per manager. Test mode selects network type 1 and any other
	 * mode selects 3. If NetworkFactory.getNetManager throws, the exception propagates and the
	 * field stays null, so a later call tries again.
	 */
	private static NetworkManager getNetworkManage() throws NetworkException {
		if (manager == null) {
			Log.e("YijixPayerTag","getNetworkManage getNetManager");
			manager = NetworkFactory.getNetManager();
			if (Constant.isTestMode()) {
				manager.setNetworkType(1);
			}else {
				manager.setNetworkType(3);
			}
			// The address is added only on the creating branch, so calling this again on an
			// existing manager does not register the address a second time.
			manager.addNetworkAddr(new NetworkAddr(Constant.SETVER_CONNET_STR));
		}else {
			Log.e("YijixPayerTag","getNetworkManage use old one");
		}
		return manager;
	}

	/**
	 * Does nothing when no manager exists, so calling it twice is harmless. An exception from
	 * terminate is printed and swallowed, and the field is cleared anyway, so the next
	 * initNetworkManage builds a new manager instead of reusing the one that failed to stop.
	 */
	public static void destroyNetworkManage() {
		if (manager != null) {
			Log.e("YijixPayerTag","destroyNetworkManage ");
			try {
				manager.terminate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			manager = null;
		}
	}

	/**
	 * Reports only whether the field is set. A manager whose establishConnection threw inside
	 * initNetworkManage has already been stored, so it still counts as initialised here.
	 */
	public static boolean isNetworkManageInited() {
		return manager != null;
	}

	/**
	 * The connect, close and authentication callbacks all have empty bodies, so status changes
	 * reported by the manager are received and ignored.
	 */
	private static NetworkStatusListener sNetworkStatusListener = new NetworkStatusListener() {

		@Override
		public void onConnect(NetworkManager arg0, boolean arg1) {
		}

		@Override
		public void onClose(NetworkManager arg0) {

		}

		@Override
		public void onAuthenticate(int arg0) {

		}
	};

	/**
	 * Always ends with a new manager: any existing one is terminated and cleared first, so
	 * getNetworkManage finds the field null and creates and configures a fresh instance. The
	 * connection is established before the status listener is attached. A NetworkException from
	 * creation or from establishConnection propagates to the caller; in the second case the new
	 * manager is already stored in the field.
	 */
	public static NetworkManager initNetworkManage(Context context) throws NetworkException {

		try {
			// The policy applies to the calling thread only. Network access on that thread is
			// detected and logged but not blocked, because penaltyLog is the only penalty set. A
			// failure while building or applying the policy is printed and does not stop
			// initialisation.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Terminating and clearing here mirrors destroyNetworkManage; without it getNetworkManage
		// would return the old manager with its old connection instead of creating a new one.
		if (manager != null) {
			Log.e("YijixPayerTag","reInitNetworkManage destroy old one");
			try {
				manager.terminate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			manager = null;
		}
		
		// Stored before getNetworkManage runs, so the context is already in SdkConfig when the new
		// manager is created and connected.
		SdkConfig.getInstance().setApplicationContext(context);
		manager = getNetworkManage();
		manager.establishConnection();
		manager.setNetworkStatusListener(sNetworkStatusListener);
		return manager;
	}

	/**
	 * Listener variant with no logging. When no manager exists the event is dropped silently and
	 * this code never calls the listener. Being protected, it is reachable only from this package
	 * and from subclasses.
	 */
	protected static void sendRequest(INetworkEvent event,NetworkListener listener){
		if (manager != null){
			manager.postEvent(event, listener);
		}
	}

	
	/**
	 * Logs the function id and every dataset field, then posts the event with the handler. event
	 * must not be null, because getFunctionId is called before anything is checked. Without a
	 * manager the request is logged and discarded, and the handler receives nothing from this
	 * path.
	 */
	public static void sendRequest(INetworkEvent event, Handler handler) {
		Log.v("YijixPayerTag","sendRequest start "+event.getFunctionId());
		// Logging comes before the manager check, so a request dropped for lack of a manager still
		// shows its fields in the log.
		printRequest(event.getDataset());
		if (manager!=null) {
			manager.postEvent(event, handler);
		}else {
			Log.v("YijixPayerTag","sendRequest manager is null");
		}
	}
	
	/**
	 * Logs every row of ds at verbose level as key/value pairs, with values of sensitive columns
	 * replaced by asterisks. Returns at once on null, and a dataset with no columns logs nothing.
	 * The annotation suppresses the lint check raised by new Character(...) below.
	 */
	@SuppressLint("UseValueOf")
	public static void printRequest(IDataset ds){
		if (ds == null)return;
		int columnCount = ds.getColumnCount();
		String[] head = new String[columnCount];
		String[] headtype = new String[columnCount];

		// Dataset columns are numbered from 1 and the arrays from 0: with 3 columns, i runs 1 to 3
		// and fills head[0] to head[2].
		for (int i = 1; i <= columnCount; ++i) {
			head[i - 1] = ds.getColumnName(i);
			headtype[i - 1] = new Character(ds.getColumnType(i)).toString();
		}
		
		// Rewinds the cursor before iterating, so every row is logged even if the cursor was moved
		// before this call.
		ds.beforeFirst();
		while (ds.hasNext()) {
			ds.next();
			String[] o = new String[columnCount];
			for (int i = 1; i <= columnCount; ++i) {
				// Expects every value to be a String, which holds for datasets filled only through
				// insertString as the request methods here do; a value of any other type makes
				// this cast throw ClassCastException.
				o[i - 1] = (String) ds.getValue(i);
				// password, card, certificate and verification values are masked in the log
				boolean secret = isMaskedField(head[i - 1]);
				Log.v("YijixPayerTag","key:"+head[i-1]+" value:"+(secret ? "******" : o[i-1]));
			}
		}
	}
	
	
	
	/**
	 * Matches fragments inside the lowercased name, not whole names. 'loginPassword' becomes
	 * 'loginpassword', which contains 'password', so it is masked; 'bankCardNo' contains 'cardno';
	 * 'smsVerifyCode' contains 'verifycode'; 'vaildDate' and 'validDate' are both caught because
	 * both spellings are listed. 'userName', 'mobile' and 'bankNo' contain no fragment and are
	 * logged as they are. A null name returns false, so its value is shown.
	 */
	private static boolean isMaskedField(String name) {
		if (name == null) {
			return false;
		}
		String n = name.toLowerCase(Locale.ROOT);
		return n.contains("password") || n.contains("cvv") || n.contains("verifycode")
				|| n.contains("cardnumber") || n.contains("cardno") || n.contains("accountno")
				|| n.contains("certno") || n.contains("certnumber") || n.contains("validdate")
				|| n.contains("vailddate") || n.contains("answer") || n.contains("tempcode");
	}
	
	//版本更新 101 100
	public static void requestClientVersion(String param_version,Handler handler) throws Exception {
		// The two numbers passed to EventFactory.getEvent pick the request type, and the same pair
		// is reused by other methods where they send the same request with different fields. Every
		// request method below follows this shape: get an event, get a dataset, insert fields,
		// attach the dataset, send.
		INetworkEvent event = EventFactory.getEvent(101,100);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("param_version", param_version);
		event.setDataset(ds);
		sendRequest(event,handler);
	}

	public static void requestUpdateClientVersion(String param_version, String param_key, String param_value, String description,Handler handler) throws Exception {
		// Uses the same first function id as requestClientVersion and adds key, value and
		// description alongside the version.
		INetworkEvent event = EventFactory.getEvent(101, 101);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("param_version", param_version);
		ds.insertString("param_key", param_key);
		ds.insertString("param_value", param_value);
		ds.insertString("description", description);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	
	//登录 101 200
	
	public static void requestLogin(String userName, String loginPassword,String checkCodeString,String checkCodeUniqueId,String partnerId, Handler handler) throws Exception{
		// Sends both check-code fields unconditionally; requestLoginEx uses the same function ids
		// but can leave them out.
		INetworkEvent event = EventFactory.getEvent(101,200);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("loginPassword", loginPassword);
		ds.insertString("checkCodeString", checkCodeString);
		ds.insertString("checkCodeUniqueId", checkCodeUniqueId);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	public static void requestLoginEx(String userName, String loginPassword,
                                      String checkCodeString, String checkCodeUniqueId, String partnerId,
                                      String notifyUrl, String cusId, Handler handler) throws Exception{
		// Same function ids as requestLogin, plus notifyUrl and the customer id, which goes out
		// under the key customerUserKey rather than cusId.
		INetworkEvent event = EventFactory.getEvent(101,200);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("loginPassword", loginPassword);
		ds.insertString("partnerId", partnerId);
		ds.insertString("notifyUrl", notifyUrl);
		ds.insertString("customerUserKey", cusId);
		
		// Only checkCodeString is tested: a non-null code inserts both fields even when
		// checkCodeUniqueId is null, and a null code omits both whatever the unique id holds.
		if (checkCodeString != null) {
			ds.insertString("checkCodeString", checkCodeString);
			ds.insertString("checkCodeUniqueId", checkCodeUniqueId);
		}
		
		Log.i("YijixPayerTag","cusId:"+cusId+" notifyUrl:"+notifyUrl);
		event.setDataset(ds);
		sendRequest(event,handler);
	}

	
	//注册  101 201 
		public static void RequestRegisterAccount(String userName,
                                                  String realName, String email, String loginPassword,
                                                  String partnerId, String smsVerifyCode, String province, String city, String payPassword,
                                                  String question, String answer, AcsHandler mHandler) {
			// Unlike most request methods here it declares no checked exception, and its handler
			// parameter is AcsHandler; the call goes to whichever sendRequest overload matches
			// that type. loginPassword, payPassword and answer are masked in the log, while
			// userName, realName, email, question and location fields are shown.
			INetworkEvent event = EventFactory.getEvent(101, 201);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("userName", userName);
			ds.insertString("realName", realName);
			ds.insertString("email", email);
			ds.insertString("loginPassword", loginPassword);
			ds.insertString("partnerId", partnerId);
			ds.insertString("smsVerifyCode", smsVerifyCode);
			ds.insertString("province", province);
			ds.insertString("city", city);
			ds.insertString("payPassword", payPassword);
			ds.insertString("question", question);
			ds.insertString("answer", answer);
			
			event.setDataset(ds);
			sendRequest(event, mHandler);
		}
	
	
	
	
	public static void RequestRegisterAccountEx(String userName,
                                                String realName, String email, String loginPassword,
                                                String partnerId, String smsVerifyCode, String province, String city, String payPassword,
                                                String question, String answer, String notifyUrl, String cusId, AcsHandler mHandler) {
			// Same function ids and fields as RequestRegisterAccount, followed by notifyUrl and
			// the customer id under the key customerUserKey.
			INetworkEvent event = EventFactory.getEvent(101, 201);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("userName", userName);
			ds.insertString("realName", realName);
			ds.insertString("email", email);
			ds.insertString("loginPassword", loginPassword);
			ds.insertString("partnerId", partnerId);
			ds.insertString("smsVerifyCode", smsVerifyCode);
			ds.insertString("province", province);
			ds.insertString("city", city);
			ds.insertString("payPassword", payPassword);
			ds.insertString("question", question);
			ds.insertString("answer", answer);
			ds.insertString("notifyUrl", notifyUrl);
			ds.insertString("customerUserKey", cusId);
			
			event.setDataset(ds);
			sendRequest(event, mHandler);
	}
	
	//查询用户账户信息 101 202
	public static void requestQueryAccountInformation(String userId,String partnerId, Handler handler) throws Exception {
		// The user is identified by userId here, where the password and registration requests use
		// userName.
		INetworkEvent event = EventFactory.getEvent(101,202);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userId", userId);
		ds.insertString("partnerId", partnerId);
		ds.insertString("securityCheckKey", "123456");
		event.setDataset(ds);
		sendRequest(event,handler);
	}

	// 修改密码 101 203
	public static void requestModifyPayerPassword(String userId, String userName,String oldPassword,String newPassword,
			String newConfirmPassword,String partnerId,String question,String answer,Handler handler) throws Exception{
		// The fields go into the dataset under the same names as the parameters, except that the
		// user is identified by userName alone.
		INetworkEvent event = EventFactory.getEvent(101,203);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("oldPassword", oldPassword);
		ds.insertString("newPassword", newPassword);
		ds.insertString("newConfirmPassword", newConfirmPassword);
		ds.insertString("partnerId", partnerId);
		// Question and answer travel together and only when question is non-null; in this method
		// answer is never sent on its own.
		if (question != null) {
			ds.insertString("question", question);
			ds.insertString("answer", answer);
		}
		// The dataset is logged here and logged again by sendRequest, with oldPassword,
		// newPassword, newConfirmPassword and answer masked both times.
		printRequest(ds);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	public static void requestQueryAccountBaseInformation(String userId,String partnerId, Handler handler) throws Exception{
		// Carries the same two identifying fields as requestQueryAccountInformation under a
		// different function id.
		INetworkEvent event = EventFactory.getEvent(101,204);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userId", userId);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	// 修改账户信息 101 205
	public static void requestModifyAccountInformation(String userId, String userName, String realName,
			String email, String province,String city, String address,String partnerId,Handler handler) throws Exception {
		
		// Both userId and userName are sent, together with the editable profile fields realName,
		// email, province, city and address.
		INetworkEvent event = EventFactory.getEvent(101,205);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userId", userId);
		ds.insertString("userName", userName);
		ds.insertString("realName", realName);
		ds.insertString("email", email);
		ds.insertString("province", province);
		ds.insertString("city", city);
		ds.insertString("address", address);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	//检验支付密码 101 206
	public static void requestCheckTradePassword(String userId, String payPassword, String partnerId,Handler handler) throws Exception {
		// payPassword contains the 'password' fragment, so it is masked when sendRequest logs the
		// dataset.
		INetworkEvent event = EventFactory.getEvent(101, 206);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userId", userId);
		ds.insertString("payPassword", payPassword);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	// 重置支付密码 101207
	public static void requestResetPayPassword(String userName, String question, String answer, String partnerId,Handler handler) throws Exception{
		// Question and answer are inserted unconditionally here, unlike
		// requestModifyPayerPassword, which sends them only when a question is given.
		INetworkEvent event = EventFactory.getEvent(101, 207);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("question", question);
		ds.insertString("answer", answer);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	public static void requestResetLoginPassword(String userName, String partnerId,Handler handler) throws Exception {
		// Needs only the account name and partner id; no code or new password is part of this
		// request.
		INetworkEvent event = EventFactory.getEvent(101, 208);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	public static void requestModifyLoginPassword(String userName, String partnerId,
			String oldPassword, String newPassword, String newConfirmPassword,Handler handler) throws Exception {
		// All three password fields contain 'password' and are masked in the log; userName and
		// partnerId are shown.
		INetworkEvent event = EventFactory.getEvent(101, 209);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("partnerId", partnerId);
		ds.insertString("oldPassword", oldPassword);
		ds.insertString("newPassword", newPassword);
		ds.insertString("newConfirmPassword", newConfirmPassword);
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	public static void requestIsReg(String userName, String partnerId,Handler handler) throws Exception {
		// Sends the same two fields as requestResetLoginPassword under a different function id.
		INetworkEvent event = EventFactory.getEvent(101, 210);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	
	public static void requestVerificationCodeToResetPwd(String userName,String partnerId,Handler handler) throws Exception{
		// Same two fields again, userName and partnerId, under its own function id.
		INetworkEvent event = EventFactory.getEvent(101, 211);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	public static void requestResetUserLoginPassword(String userName,String partnerId, String verifyCode,
			String newPassword, String newConfirmPassword,Handler handler)	throws Exception {
		// verifyCode matches the 'verifycode' fragment and the two new passwords match 'password',
		// so all three are masked in the log.
		INetworkEvent event = EventFactory.getEvent(101, 212);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("partnerId", partnerId);
		ds.insertString("verifyCode", verifyCode);
		ds.insertString("newPassword", newPassword);
		ds.insertString("newConfirmPassword", newConfirmPassword);
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	
	public static void requestResetUserPayPassword(String userName,String partnerId, String tempCode,String newPassword, String newConfirmPassword,
			String question,String answer,Handler handler) throws Exception {
		// The individual log lines below mask tempCode, both passwords and answer by hand;
		// sendRequest then logs the whole dataset, where the 'tempcode', 'password' and 'answer'
		// fragments mask the same four fields.
		INetworkEvent event = EventFactory.getEvent(101, 213);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userName", userName);
		ds.insertString("partnerId", partnerId);
		ds.insertString("tempCode", tempCode);
		ds.insertString("newPassword", newPassword);
		ds.insertString("newConfirmPassword", newConfirmPassword);
		ds.insertString("question", question);
		ds.insertString("answer", answer);
		
		Log.v("YijixPayerTag","userName :"+userName);
		Log.v("YijixPayerTag","partnerId :"+partnerId);
		Log.v("YijixPayerTag","tempCode :"+"******");
		Log.v("YijixPayerTag","newPassword :"+"******");
		Log.v("YijixPayerTag","newConfirmPassword :"+"******");
		Log.v("YijixPayerTag","question :"+question);
		Log.v("YijixPayerTag","answer :"+"******");
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}

	public static void requestSetUserPayPassword(String userId,String partnerId, String newPassword,String newConfirmPassword,Handler handler) throws Exception {
		// Keyed by userId, while requestResetUserPayPassword identifies the user by userName and
		// also needs a temporary code and security answer.
		INetworkEvent event = EventFactory.getEvent(101, 214);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("userId", userId);
		ds.insertString("partnerId", partnerId);
		ds.insertString("newPassword", newPassword);
		ds.insertString("newConfirmPassword", newConfirmPassword);
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	//获取验证码
	public static void requestGetVerifyCode(String codeSize,String partnerId,Handler handler) throws Exception {
			// codeSize is passed as a string and inserted unchanged; this method does not check
			// that it holds a number.
			INetworkEvent event = EventFactory.getEvent(101, 301);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("codeSize", codeSize);
			ds.insertString("partnerId", partnerId);
			event.setDataset(ds);
			sendRequest(event,handler);
		}
	
	public static void requestGetMessage(String mobile,String partnerId,Handler handler) throws Exception {
		// The mobile number is logged in clear both here and by printRequest, since 'mobile'
		// matches no masked fragment.
		INetworkEvent event = EventFactory.getEvent(101, 302);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		Log.v("YijixPayerTag","requestGetMessage :"+mobile+"partnerId:"+partnerId);
		ds.insertString("mobile", mobile);
		ds.insertString("partnerId", partnerId);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	//根据orderid查询交易信息
		public static void requestTradeInformation(String tradeNo,String partnerId,Handler handler) throws Exception{
			// The tradeNo argument is sent under the key orderId; requestQueryTradeInfo sends its
			// value under tradeNo instead.
			INetworkEvent event = EventFactory.getEvent(101, 418);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("orderId", tradeNo);
			ds.insertString("partnerId", partnerId);
			Log.v("YijixPayerTag","requestGetMessage : orderId "+tradeNo+"partnerId:"+partnerId);
			event.setDataset(ds);
			sendRequest(event,handler);
		}

	//订单支付页 - 用户使用网银充值通道
	public static void requestQueryRechargeChannel(String partnerId,Handler handler) throws Exception{
		// Carries only the partner id; the channels to return are chosen by the function id.
		INetworkEvent event = EventFactory.getEvent(101, 402);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("partnerId", partnerId);
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	public static void requestReflectChannel(String tradeNo,String partnerId,Handler handler) throws Exception {
		// Posts a dataset that holds only partnerId under its own function id.
		INetworkEvent event = EventFactory.getEvent(101, 403);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("partnerId", partnerId);
		
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	
	//查询手机充值通道列表
	public static void requestQueryPhoneRechargeChannel(String partnerId,Handler handler) throws Exception{
			// Same single-field shape as requestQueryRechargeChannel with a different function id.
			INetworkEvent event = EventFactory.getEvent(101, 404);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			
			event.setDataset(ds);
			sendRequest(event,handler);
		}
	
	//余额支付
	public static void requestPayByBalance(String partnerId, String sellerUserId,
			String userId, String userName, String tradeNo, String payPassword,
			String resultMessage,String notifyUrl,Handler handler) throws Exception{
		// Of the fields inserted, only payPassword is masked in the log; tradeNo, userName and
		// sellerUserId are shown.
		INetworkEvent event = EventFactory.getEvent(101, 405);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("partnerId", partnerId);
		ds.insertString("sellerUserId", sellerUserId);
		ds.insertString("userId", userId);
		ds.insertString("userName", userName);
		ds.insertString("tradeNo", tradeNo);
		ds.insertString("payPassword", payPassword);
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	//商户生成交易号
	public static void requestGenerateTradeNumber(String partnerId, String sellerUserId,
			String tradeAmount, String tradeName, String tradeMemo,
			String tradeInfo, String outOrderNo,String notifyUrl,
			Handler handler) throws Exception{
		// tradeAmount is a string that is passed through unchanged, so its format is whatever the
		// caller supplies.
		INetworkEvent event = EventFactory.getEvent(101, 409);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("partnerId", partnerId);
		ds.insertString("sellerUserId", sellerUserId);
		ds.insertString("tradeAmount", tradeAmount);
		ds.insertString("tradeName", tradeName);
		ds.insertString("tradeMemo", tradeMemo);
		ds.insertString("tradeInfo", tradeInfo);
		ds.insertString("outOrderNo", outOrderNo);
		ds.insertString("notifyUrl", notifyUrl);
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	
	//根据USERID查询网银
		public static void requestQueryBankChannelByID(String partnerId,
				String userId,Handler handler) throws Exception{
			// Sends partner and user ids only.
			INetworkEvent event = EventFactory.getEvent(101, 410);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("userId", userId);
			event.setDataset(ds);
			sendRequest(event,handler);
		}
	
	//查询所有可用快捷签约渠道
	public static void requestQueryAvailbalSignanChannel(String partnerId,String instChannelApi,
			Handler handler) throws Exception{
		// instChannelApi is inserted as given; this method does not check its value.
		INetworkEvent event = EventFactory.getEvent(101, 411);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("partnerId", partnerId);
		ds.insertString("instChannelApi", instChannelApi);
		
		event.setDataset(ds);
		sendRequest(event,handler);
	}
	
	//申请签约快捷支付
	public static void requestApplySignFastPay(String partnerId,String userId, String fullName,
			String bankForShort, String bankCardNumber, String certNumber,
			String phoneNumber, String cardType, String certType,
			String vaildDate, String cvv2,
			String instChannelApi,String bankName , Handler handler) throws Exception{
		
		// Logged once here and again in sendRequest. In both logs bankCardNumber (fragment
		// 'cardnumber'), certNumber ('certnumber'), vaildDate ('vailddate') and cvv2 ('cvv') are
		// masked, while fullName, phoneNumber and bankName appear in clear.
		INetworkEvent event = EventFactory.getEvent(101, 412);
		IDataset ds = DatasetService.getDefaultInstance().getDataset();
		ds.insertString("partnerId", partnerId);
		ds.insertString("userId", userId);
		ds.insertString("fullName", fullName);
		ds.insertString("bankForShort", bankForShort);
		ds.insertString("bankCardNumber", bankCardNumber);
		ds.insertString("certNumber", certNumber);
		ds.insertString("phoneNumber", phoneNumber);
		ds.insertString("cardType", cardType);
		ds.insertString("certType", certType);
		ds.insertString("vaildDate", vaildDate);
		ds.insertString("cvv2", cvv2);
		ds.insertString("instChannelApi", instChannelApi);
		ds.insertString("bankName", bankName);
		
		printRequest(ds);
		
		event.setDataset(ds);
		sendRequest(event,handler);
		
	}
	
	//快捷充值
		public static void requestFastRecharge(String partnerId, String userId,
				String serialNumber, String amount, String payPassword,
				Handler handler) throws Exception{
			// payPassword is masked in both the explicit printRequest and the one inside
			// sendRequest; amount and serialNumber are shown.
			INetworkEvent event = EventFactory.getEvent(101, 413);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("userId", userId);
			ds.insertString("serialNumber", serialNumber);
			ds.insertString("amount", amount);
			ds.insertString("payPassword", payPassword);
			printRequest(ds);
			event.setDataset(ds);
			sendRequest(event, handler);
			
		}
		
		
		
		//快捷支付
		public static void requestFastPay(String partnerId, String userId,
				String serialNumber, String tradeNo, String payPassword,
				String userName,String verifyCode,String payId, Handler handler) throws Exception {
			// payPassword and verifyCode are masked in the two logs; serialNumber, tradeNo and
			// payId are shown.
			INetworkEvent event = EventFactory.getEvent(101, 414);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("userId", userId);
			ds.insertString("serialNumber", serialNumber);
			ds.insertString("tradeNo", tradeNo);
			ds.insertString("payPassword", payPassword);
			ds.insertString("userName", userName);
			ds.insertString("verifyCode", verifyCode);
			ds.insertString("payId", payId);
			
			printRequest(ds);
			event.setDataset(ds);
			sendRequest(event, handler);
			
		}
		
		//通过短信或者小金额打款签约快捷支付
		public static void requestOpenFastPayBySmsOrMoney(String partnerId, String verifyCode,
				String signApplyEnum, String payId, String seqId,
				String userId, String fullName, String accountNo,
				String certNo, String mobileNo,
				String cardType, String certType, String amount,String bankForShort,
				String validDate, String cvv2,
				Handler handler) throws Exception {
			// In the two logs accountNo ('accountno'), certNo ('certno'), validDate ('validdate'),
			// cvv2 ('cvv') and verifyCode ('verifycode') are masked, while mobileNo, fullName and
			// amount appear in clear.
			INetworkEvent event = EventFactory.getEvent(101, 415);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("verifyCode", verifyCode);
			ds.insertString("signApplyEnum", signApplyEnum);
			ds.insertString("payId", payId);
			
			ds.insertString("seqId", seqId);
			ds.insertString("userId", userId);
			ds.insertString("fullName", fullName);
			ds.insertString("accountNo", accountNo);
			ds.insertString("certNo", certNo);
			
			ds.insertString("mobileNo", mobileNo);

			ds.insertString("cardType", cardType);
			ds.insertString("certType", certType);
			ds.insertString("amount", amount);
			ds.insertString("bankForShort", bankForShort);
			ds.insertString("validDate", validDate);
			
			ds.insertString("cvv2", cvv2);
			
			printRequest(ds);
			event.setDataset(ds);
			
			sendRequest(event, handler);
		}
		
		//快捷支付--用户请求授权码
		public static void requestFastPayGetSMS(String partnerId, String cardType,
				String amount, String serialNumber, Handler handler) throws Exception {
			// None of these field names contain a masked fragment, so the whole request appears in
			// the log.
			INetworkEvent event = EventFactory.getEvent(101, 416);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("cardType", cardType);
			ds.insertString("serialNumber", serialNumber);
			ds.insertString("amount", amount);
			event.setDataset(ds);
			sendRequest(event, handler);
		}
		
		
		//获取省份
		public static void requestProvinceData(String param, Handler handler) {
			// Declares no checked exception, and posts the event with a dataset into which nothing
			// is inserted.
			INetworkEvent event = EventFactory.getEvent(101, 501);
			IDataset dataset = DatasetService.getDefaultInstance().getDataset();
			event.setDataset(dataset);
			sendRequest(event, handler);
		}
		
		// 获取区/市
		public static void requestCityData(String provinceId, Handler handler) {
			// Declares no checked exception; provinceId is the only field.
			INetworkEvent event = EventFactory.getEvent(101, 502);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("provinceId", provinceId);
			event.setDataset(ds);
			sendRequest(event, handler);
		}
		
		//银联支付生成订单号
		public static void requestGenUnionPayOderId(String partnerId, String tradeNo,
				String payChannelApi, String userId, String tradeAmount, Handler handler) throws Exception {
			// tradeAmount is again a caller-formatted string inserted as is.
			INetworkEvent event = EventFactory.getEvent(101, 420);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("tradeNo", tradeNo);
			ds.insertString("payChannelApi", payChannelApi);
			ds.insertString("userId", userId);
			ds.insertString("tradeAmount", tradeAmount);
			
			event.setDataset(ds);
			sendRequest(event, handler);
		}
		
		
		
		//根据orderId获取交易号
		public static void requestGenTradeNo(String partnerId, String orderId,
				String userId, Handler handler) throws Exception {
			// Only partnerId and orderId are required fields.
			INetworkEvent event = EventFactory.getEvent(101, 419);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("orderId", orderId);
			// The trim makes blank values count as absent: null, "" and "   " all leave userId out
			// of the request, while " 42 " is sent untrimmed as " 42 ".
			if (userId != null && userId.trim().length()!=0) {
				ds.insertString("userId", userId);
			}
			
			event.setDataset(ds);
			sendRequest(event, handler);
		}
		
		public static void requestSigningBankVerifyCode(String partnerId, String seqId
				, Handler handler) throws Exception {
			// The seqId argument is sent under the key serialNumber, and the dataset is logged
			// twice, here and in sendRequest.
			INetworkEvent event = EventFactory.getEvent(101, 417);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("partnerId", partnerId);
			ds.insertString("serialNumber", seqId);

			printRequest(ds);
			
			event.setDataset(ds);
			sendRequest(event, handler);
		}
		
		public static void requestGenTestOderNo(String tradeAmount, String tradeName,
				String tradeMemo, String sellerUserId, String sellerName,
				String outOrderNo, String notifyUrl
				, Handler handler) throws Exception {
			// Unlike requestGenerateTradeNumber, no partnerId is inserted; the seller is
			// identified by sellerUserId and sellerName.
			INetworkEvent event = EventFactory.getEvent(101, 421);
			IDataset ds = DatasetService.getDefaultInstance().getDataset();
			ds.insertString("tradeAmount", tradeAmount);
			ds.insertString("tradeName", tradeName);
			ds.insertString("tradeMemo", tradeMemo);
			ds.insertString("sellerUserId", sellerUserId);
			ds.insertString("sellerName", sellerName);
			ds.insertString("outOrderNo", outOrderNo);
			ds.insertString("notifyUrl", notifyUrl);
			
			event.setDataset(ds);
			sendRequest(event, handler);
		}
		
		//商户查询交易信息
			public static void requestQueryTradeInfo(String partnerId,String tradeNo,
					Handler handler) throws Exception{
				// tradeNo is sent under its own key here, while requestTradeInformation sends its
				// value under orderId.
				INetworkEvent event = EventFactory.getEvent(101, 401);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("tradeNo", tradeNo);
				ds.insertString("partnerId", partnerId);
				
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			//极速申请
			/**
			 * @param regToken
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroFastReg(String regToken,String partnerId,
					Handler handler) throws Exception{
				// Sends the registration token together with the partner id.
				INetworkEvent event = EventFactory.getEvent(101, 601);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("regToken", regToken);
				ds.insertString("partnerId", partnerId);
				
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			/**
			 * 极速注册
			 * @param mobile
			 * @param verifyCode
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroReg(String mobile,String verifyCode,String partnerId,
					Handler handler) throws Exception{
				// verifyCode is masked in these log lines and again by printRequest; mobile is not
				// logged here but appears in clear in sendRequest's log.
				INetworkEvent event = EventFactory.getEvent(101, 602);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("verifyCode", verifyCode);
				ds.insertString("mobile", mobile);
				ds.insertString("partnerId", partnerId);
				Log.v("YijixPayerTag","partnerId "+partnerId);
				Log.v("YijixPayerTag","verifyCode "+"******");
				Log.v("YijixPayerTag","partnerId "+partnerId);
				
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			/**
			 * 注册获取验证码
			 * @param mobile
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroVerifyCode(String mobile,String partnerId,
					Handler handler) throws Exception{
				// Both fields are logged in clear here and again by sendRequest, since neither
				// name contains a masked fragment.
				INetworkEvent event = EventFactory.getEvent(101, 603);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("mobile", mobile);
				ds.insertString("partnerId", partnerId);
				Log.v("YijixPayerTag","mobile "+mobile);
				Log.v("YijixPayerTag","partnerId "+partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			/**
			 * 极速绑卡
			 * @param partnerId
			 * @param certNo
			 * @param cardType
			 * @param bankCardNumber
			 * @param bankAccountName
			 * @param mobileNo
			 * @param bankCode
			 * @param userId
			 * @param handler
			 */
			public static void requestMacroAddBank(String partnerId,String certNo,String cardType,
					String bankCardNumber,String bankAccountName,String mobileNo,String bankCode,String userId,
					Handler handler) throws Exception{
				// The log lines mask certNo and bankCardNumber, and printRequest masks the same
				// two through 'certno' and 'cardnumber'; bankAccountName, mobileNo and bankCode
				// are shown in clear.
				INetworkEvent event = EventFactory.getEvent(101, 605);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("partnerId", partnerId);
				ds.insertString("certNo", certNo);
				ds.insertString("cardType", cardType);
				ds.insertString("bankCardNumber", bankCardNumber);
				ds.insertString("bankAccountName", bankAccountName);
				ds.insertString("mobileNo", mobileNo);
				ds.insertString("bankCode", bankCode);
				ds.insertString("userId", userId);
				Log.v("YijixPayerTag","partnerId "+partnerId);
				Log.v("YijixPayerTag","certNo "+"******");
				Log.v("YijixPayerTag","cardType "+cardType);
				Log.v("YijixPayerTag","bankCardNumber "+"******");
				Log.v("YijixPayerTag","bankAccountName "+bankAccountName);
				Log.v("YijixPayerTag","mobileNo "+mobileNo);
				Log.v("YijixPayerTag","bankCode "+bankCode);
				Log.v("YijixPayerTag","userId "+userId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			
			/**
			 * 极速查询已经绑定银行卡
			 * @param userId
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroQuerySignedBank(String userId,String partnerId,
					Handler handler) throws Exception{
				// Sends the user and partner ids only.
				INetworkEvent event = EventFactory.getEvent(101, 606);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("userId", userId);
				ds.insertString("partnerId", partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			/**
			 * 极速支付
			 * @param orderId
			 * @param seqId
			 * @param accessId
			 * @param userId
			 * @param payPassword
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroPay(String orderId,String seqId,String accessId,
					String userId,String payPassword,String partnerId,
					Handler handler) throws Exception{
				// payPassword is masked in the log; orderId, seqId and accessId are shown.
				INetworkEvent event = EventFactory.getEvent(101, 607);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("orderId", orderId);
				ds.insertString("seqId", seqId);
				ds.insertString("accessId", accessId);
				ds.insertString("userId", userId);
				ds.insertString("payPassword", payPassword);
				ds.insertString("partnerId", partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			/**
			 * 极速支付 查询未绑卡
			 * @param mobile
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroCanSignBank(String mobile,String partnerId,
					Handler handler) throws Exception{
				// Posts the event with a dataset into which nothing is inserted.
				INetworkEvent event = EventFactory.getEvent(101, 608);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			/**
			 * 极速支付支付前检查
			 * @param orderId
			 * @param seqId
			 * @param userId
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroCheckErrorBeforePay(String orderId,String seqId,
					String userId,String partnerId,
					Handler handler) throws Exception{
				// Only orderId, userId and partnerId are inserted into the dataset.
				INetworkEvent event = EventFactory.getEvent(101, 609);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("orderId", orderId);
				ds.insertString("userId", userId);
				ds.insertString("partnerId", partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			/**
			 * 极速支付 一键支付
			 * @param orderId
			 * @param accessId
			 * @param userId
			 * @param payPassword
			 * @param partnerId
			 * @param handler
			 */
			public static void requestMacroOneKeyPay(String orderId,String accessId,
					String userId,String payPassword,String partnerId,
					Handler handler) throws Exception{
				// Same fields as requestMacroPay except seqId.
				INetworkEvent event = EventFactory.getEvent(101, 611);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("orderId", orderId);
				ds.insertString("accessId", accessId);
				ds.insertString("userId", userId);
				ds.insertString("payPassword", payPassword);
				ds.insertString("partnerId", partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			public static void requestQueryBankInfoByNo(String bankNo,
					Handler handler) throws Exception{
				// 'bankNo' lowercases to 'bankno', which contains none of the masked fragments, so
				// the number appears in the log.
				INetworkEvent event = EventFactory.getEvent(101, 612);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("bankNo", bankNo);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			public static void requestGetBankVerifyCode(String partnerId,String seqId,
					Handler handler) throws Exception{
				// Sends seqId and partnerId; neither is masked.
				INetworkEvent event = EventFactory.getEvent(101, 613);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("seqId", seqId);
				ds.insertString("partnerId", partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			public static void requestCheckBankVerify(String verifyCode,String seqId,
					Handler handler) throws Exception{
				// verifyCode is masked here and in sendRequest's log; seqId is shown.
				INetworkEvent event = EventFactory.getEvent(101, 614);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("verifyCode", verifyCode);
				ds.insertString("seqId", seqId);
				Log.v("YijixPayerTag","verifyCode "+"******");
				Log.v("YijixPayerTag","seqId "+seqId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			public static void requestCheckVerificationCodeToResetPwd(String userName,String verifycode,Handler handler) throws Exception{
				// The lowercase verifycode parameter is stored under the key verifyCode, which
				// isMaskedField matches, so the code is masked in the log.
				INetworkEvent event = EventFactory.getEvent(101, 215);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("userName", userName);
				ds.insertString("verifyCode", verifycode);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			public static void requestQueryBankLimitByPid(String partnerId,Handler handler) throws Exception{
				// Carries only the partner id.
				INetworkEvent event = EventFactory.getEvent(101, 616);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("partnerId", partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
			
			public static void requestUnbindBank(String userId,String bankCardNo,String partnerId,Handler handler) throws Exception{
				// bankCardNo lowercases to 'bankcardno', which contains 'cardno', so the card
				// number is masked in sendRequest's log.
				INetworkEvent event = EventFactory.getEvent(101, 615);
				IDataset ds = DatasetService.getDefaultInstance().getDataset();
				ds.insertString("userId", userId);
				ds.insertString("bankCardNo", bankCardNo);
				ds.insertString("partnerId", partnerId);
				event.setDataset(ds);
				sendRequest(event,handler);
			}
}
