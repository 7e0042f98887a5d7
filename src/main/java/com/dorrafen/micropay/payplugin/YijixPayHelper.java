/*
 * Starts a payment flow by loading caller-supplied IDs into the shared YijixPayerApplication
 * singleton, setting the server mode through Constant, and launching YijiPayActivity for a result.
 * Separately, it can ask a test server for an order number over HTTP and pass it to an
 * OnGetTestOrderIdListner. The mode must be set before either flow runs, because both the launched
 * activity and the order request read it from Constant. The Bundle-taking overloads check required
 * keys, fill in a default mode, and then call the positional versions.
 */
package com.dorrafen.micropay.payplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kinkaid.acs.sdk.interfaces.exception.NetworkException;
import com.dorrafen.micropay.payplugin.activity.YijiPayActivity;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.Constant;
import com.dorrafen.micropay.payplugin.utility.DataRequest;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YijixPayHelper {
	public static final int RESULT_SUCCESS = 200;
	public static final int RESULT_CANCELLED = 300;
	public static final int RESULT_FAILED = 400;

	/**
	 * The deprecated aliases hold exactly the same values, so comparing against either name gives
	 * the same result.
	 */
	@Deprecated
	public static final int PAY_RESULT_SUCCESS = RESULT_SUCCESS;
	@Deprecated
	public static final int PAY_RESULT_CANCELLED = RESULT_CANCELLED;
	@Deprecated
	public static final int PAY_RESULT_FAILED = RESULT_FAILED;

	public static final String RESULT_CODE = "retCode";
	public static final String RESULT_STRING = "retString";

	@Deprecated
	public static final String PAY_RESULT_CODE = RESULT_CODE;
	@Deprecated
	public static final String PAY_RESULT_STRING = RESULT_STRING;

	/**
	 * These are Bundle keys. The startMacroPay(Bundle) overload reads partner, order, mode, access
	 * and user IDs; createOrderId(Bundle) reads partner, seller, notify URL, mode and price.
	 */
	public static final String PARAM_PARTNER_ID = "partnerId";
	public static final String PARAM_ORDER_ID = "orderId";
	public static final String PARAM_MODE = "opMode";
	public static final String PARAM_USER_ID = "userId";
	public static final String PARAM_ACCESS_ID = "accessId";
	public static final String PARAM_NOTIFY_URL = "notifyUrl";
	public static final String PARAM_SELLER_ID = "sellerId";
	public static final String PARAM_PRICE = "currentPrice";
	public static final String PARAM_CUSTOMER_USER_KEY = "cusUserId";

	/**
	 * setTestMode treats any value other than MODE_TESTING as MODE_PRODUCT; for example, "02"
	 * becomes "00".
	 */
	public static final String MODE_TESTING = "01";
	public static final String MODE_PRODUCT = "00";

	public interface OnGetTestOrderIdListner {
		public void onCreatedOrderId(String orderId);
	}

	private static void startMacroLoadingActivity(Activity activity,
			int requestCode) {
		// 记录入口activity
		MyApplication.getInstance().addActivity1(activity);
		// The result comes back to the caller's onActivityResult under the requestCode given here.
		Intent data = new Intent(activity, YijiPayActivity.class);
		data.putExtra("activityType", 7);
		data.putExtra("activityRoot", true);
		activity.startActivityForResult(data, requestCode);
	}

	/**
	 * 快捷支付静默登录
	 * <p>
	 * trustUserId为受信的用户编号，可以为null或空
	 */
	@Deprecated
	public static void startMacroPay(Activity activity, int requestCode,
			String partnerId, String orderNo, String accessId,
			String trustUserId, String mode) {
		// Mode must be set before the launched activity runs, because it reads the mode from
		// Constant.
		setTestMode(mode);
		// Clearing first drops values left over from an earlier session before the new ones are
		// written.
		YijixPayerApplication.getInstance().clear();
		YijixPayerApplication.getInstance().setLoginMode(false);
		YijixPayerApplication.getInstance().setOrderNo(orderNo);
		YijixPayerApplication.getInstance().setPartnerId(partnerId);
		YijixPayerApplication.getInstance().setAccessId(accessId);
		// A null, empty or whitespace-only trust user ID is stored as null, so "  " is treated
		// like no ID.
		if (trustUserId == null || trustUserId.trim().length() == 0) {
			YijixPayerApplication.getInstance().setTrustUserId(null);
		} else {
			YijixPayerApplication.getInstance().setTrustUserId(trustUserId);
		}
		startMacroLoadingActivity(activity, requestCode);
	}

	/**
	 * 
	 * @param activity
	 * @param requestCode
	 * @param partnerId
	 *            合作方ID
	 * @param orderNo
	 *            订单编号
	 * @param accessId
	 *            用户鉴定密钥
	 * @param trustUserId
	 *            受信用户编号，可以不填
	 * @param mode
	 *            服务器模式，MODE_TESTING 或 MODE_PRODUCT
	 */
	@Deprecated
	public static void macroPay(Activity activity, int requestCode,
			String partnerId, String orderNo, String accessId,
			String trustUserId, String mode) {
		startMacroPay(activity, requestCode, partnerId, orderNo, accessId,
				trustUserId, mode);
	}

	protected static void getTestOrderId_old(final Activity activity,
			final String partnerId, final String tradeAmount,
			final String tradeName, final String tradeMemo,
			final String sellerUserId, final String sellerName,
			final String outOrderNo, final String notifyUrl,
			final OnGetTestOrderIdListner listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				// The request and callback run on the UI thread that the runnable was posted to.
				Thread.yield();
				try {
					if (!YijixPayerApplication.isContextInit())
						NetworkManagerInstance.initNetworkManage(activity);
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				// Resetting before the request means a failed load cannot hand back an order
				// number from a previous call.
				YijixPayerApplication.getInstance().setTestOrderNo(null);

				DataRequest
						.genTestOderNo(tradeAmount, tradeName, tradeMemo,
								sellerUserId, sellerName, outOrderNo,
								notifyUrl,

								new DataRequest.OnDataLoaderListener() {

									@Override
									public void onLoadResult(boolean result) {
										if (result) {
											// On success the order number is read from the
											// singleton, where genTestOderNo is expected to store
											// it.
											listener.onCreatedOrderId(YijixPayerApplication
													.getInstance()
													.getTestOrderNo());
										} else {
											listener.onCreatedOrderId(null);
										}
									}
								});

			}
		});
	}

	/**
	 * 
	 * 用于测试时创建订单号
	 * 
	 * 
	 * @param activity
	 * @param partnerId
	 * @param sellerId
	 * @param notifyUrl
	 *            通知URL
	 * @param mode
	 *            使用测试模式请传入 MODE_TESTING
	 * @param currentPrice
	 *            价格
	 * @param listener
	 *            当请求交易号完成时回调
	 */
	@Deprecated
	public static void createOrderId(final Activity activity,
			final String partnerId, final String sellerId,
			final String notifyUrl, final String mode,
			final String currentPrice, final OnGetTestOrderIdListner listener) {
		final String tradeAmount = currentPrice;
		final String tradeName = "商品描述";
		final String tradeMemo = "商品描述";
		final String sellerUserId = sellerId;
		final String sellerName = "商品名称";
		// The outer order number is generated locally from the clock and a random number.
		final String outOrderNo = getOutTradeNo();

		getTestOrderId(activity, partnerId, tradeAmount, tradeName, tradeMemo,
				sellerUserId, sellerName, outOrderNo, notifyUrl, mode, listener);
	}

	private static void getTestOrderId(final Activity activity,
			final String partnerId, final String tradeAmount,
			final String tradeName, final String tradeMemo,
			final String sellerUserId, final String sellerName,
			final String outOrderNo, final String notifyUrl,
			final String mode, final OnGetTestOrderIdListner listener) {
		// This runs before the thread starts, so Constant.isTestMode below already reflects the
		// caller's mode.
		setTestMode(mode);

		// This is a background thread, so the listener is called on this thread and not on the UI
		// thread.
		new Thread() {
			public void run() {

				this.setPriority(Thread.MIN_PRIORITY);

				// 创建交易订单信息
				String method = "GET";
				// Test mode targets the configured server on port 8010; any other mode uses the
				// fixed address.
				String urlAddr = Constant.isTestMode() ? "http://"
						+ Constant.getServerNetWrokAddr() + ":8010"
						+ "/yjfmobile/order/testcreate.do?"

						: "http://203.0.113.10:8085/yjfmobile/order/testcreate.do?";
				// Each value is URL-encoded so characters such as spaces, '&' or Chinese text
				// cannot break the query string.
				urlAddr += "partnerId=" + CommonTools.urlEncode(partnerId);
				urlAddr += "&tradeAmount="
						+ CommonTools.urlEncode(tradeAmount);
				urlAddr += "&tradeName=" + CommonTools.urlEncode(tradeName);
				urlAddr += "&sellerId="
						+ CommonTools.urlEncode(sellerUserId);
				urlAddr += "&sellerName=" + CommonTools.urlEncode(sellerName);
				urlAddr += "&outOrderNo=" + CommonTools.urlEncode(outOrderNo);
				urlAddr += "&notifyUrl=" + CommonTools.urlEncode(notifyUrl);

				Log.i("YijixPayerTag", "doHttpRequest method:"
						+ method + " url:" + urlAddr);

				try {

					HttpURLConnection reqConn = (HttpURLConnection) (new URL(
							urlAddr).openConnection());

					reqConn.setRequestMethod(method);
					reqConn.setDoInput(true);
					// Connecting and reading each give up after 10 seconds, and the failure goes
					// to the catch block.
					reqConn.setConnectTimeout(10000);
					reqConn.setReadTimeout(10000);
					reqConn.connect();

					// 读取响应内容
					ByteArrayOutputStream bais = new ByteArrayOutputStream();
					CommonTools.copyStream(reqConn.getInputStream(), bais);
					// The body is read fully into memory and then decoded as UTF-8.
					String result = bais.toString("UTF-8");
					Log.i("YijixPayerTag", "result: " + result);
					// Only an all-digit orderId in a JSON-style "orderId":"123" pair is taken; a
					// response such as "orderId":"123" yields "123".
					Pattern p = Pattern.compile("\"orderId\":\"([0-9]+)\"");
					Matcher m = p.matcher(result);
					m.find();
					// If nothing matched, group throws IllegalStateException, and the catch below
					// reports null to the listener.
					result = m.group(1);

					if (listener != null) {
						listener.onCreatedOrderId(result);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, whether network, HTTP or parse, is reported as a null order ID.
					if (listener != null) {
						listener.onCreatedOrderId(null);
					}

				}
			}
		}.start();
	}

	private static String getOutTradeNo() {
		// A 10-digit month-to-second stamp is followed by the text of a random int, and the result
		// is cut to 15 characters, so the first five characters of the random part are kept.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String strKey = format.format(date);

		Random r = new Random();
		strKey = strKey + r.nextInt();
		strKey = strKey.substring(0, 15);
		return strKey;
	}

	private static void setTestMode(String mode) {
		// A null mode throws NullPointerException here; the Bundle overloads substitute a default
		// before calling.
		mode = !mode.equals(MODE_TESTING) ? MODE_PRODUCT : mode;
		Constant.setPayMode(mode);
	}

	public static boolean startMacroPay(Activity activity, int requestCode,
			Bundle bundle) {
		String partnerId, orderId, opMode, accessId, userId;
		boolean result = false;

		partnerId = bundle.getString(PARAM_PARTNER_ID);
		orderId = bundle.getString(PARAM_ORDER_ID);
		opMode = bundle.getString(PARAM_MODE);
		accessId = bundle.getString(PARAM_ACCESS_ID);
		userId = bundle.getString(PARAM_USER_ID);
		// Returns false and launches nothing when partner, order or access ID is missing; the user
		// ID is optional.
		if (partnerId != null && orderId != null && accessId != null) {
			// The default here is production, unlike createOrderId(Bundle), which defaults to
			// testing.
			opMode = (opMode == null ? MODE_PRODUCT : opMode);
			macroPay(activity, requestCode, partnerId, orderId, accessId,
					userId, opMode);
			result = true;
		}

		return result;
	}

	public static boolean createOrderId(Activity activity, Bundle bundle,
			OnGetTestOrderIdListner listener) {
		boolean result = false;

		String partnerId, sellerId, notifyUrl, opMode, currentPrice;

		partnerId = bundle.getString(PARAM_PARTNER_ID);
		sellerId = bundle.getString(PARAM_SELLER_ID);
		notifyUrl = bundle.getString(PARAM_NOTIFY_URL);
		opMode = bundle.getString(PARAM_MODE);
		currentPrice = bundle.getString(PARAM_PRICE);
		// Price is not required, so a null price is passed through unchanged.
		if (partnerId != null && sellerId != null && notifyUrl != null) {
			// A missing mode defaults to testing for order creation.
			opMode = (opMode == null ? MODE_TESTING : opMode);
			createOrderId(activity, partnerId, sellerId, notifyUrl, opMode,
					currentPrice, listener);
			result = true;
		}
		return result;
	}
}
