/*
 * Wraps the account endpoints of the server in blocking methods that return a parsed result bag
 * instead of throwing. Each method that sends its own request and returns a JsonBag works the same
 * way: it builds a list of name-value parameters, passes an endpoint path and that list to
 * HttpUtil.getString, hands the reply text to JsonParser, and on any exception logs it and returns
 * a new JsonBag that carries only a fixed message. The paged record families (sales, purchases,
 * score, recharge, withdrawals and announcements) each have a list call and an ids call. Their
 * shorter overloads pass -1 as the cursor and 10 as the page size. Only getAccountInfo writes
 * shared state, copying balance and usable score into the static UserInfo. Only
 * getAllAnnouncementList returns a MessageBag, and it downloads one image per announcement.
 */
package com.syvatix.aphone.baseapp.dao.more;

import android.graphics.Bitmap;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐户
 */
public class Account extends BaseAPI {

	/**
	 * 获取帐户详情
	 */
	public JsonBag getAccountInfo() {
		// Stays null until the parser returns, so the caller gets either the parsed bag or the
		// error bag built in the catch.
		JsonBag jsonBag = null;

		// The UserInfo updates sit inside the try. A missing or non-numeric balance or validScore
		// makes getDouble or getInt throw, and the method then returns the error bag even though
		// the server replied. If only validScore fails, the balance has already been written to
		// UserInfo.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/basicinfo", params);
			// 解析摘要
			jsonBag = JsonParser.parseJson(jsonStr);
			// 解析数据
			if (jsonBag.isOk) {
				// 余额
				UserInfo.setBalance(jsonBag.dataJson.getDouble("balance"));
				// 可用积分
				UserInfo.setValidScore(jsonBag.dataJson.getInt("validScore"));
			}

		} catch (Exception ex) {
			Log.write(ex);

			// A new bag is built because jsonBag may still be null or may hold a reply that was
			// only partly processed; the caller sees just this message and no parsed data.
			jsonBag = new JsonBag();
			jsonBag.message = "获取用户详情出错，未知错误！";
		}
		return jsonBag;

	}

	/**
	 * 获取销售记录
	 */
	public JsonBag getSaleList() {
		// -1 is the first-page sentinel: the three-argument form leaves checkId out for it, so
		// this call sends only pageSize=10.
		return getSaleList(-1, 10);
	}

	public JsonBag getSaleList(long checkId) {
		// Continues from a cursor at the default page size, e.g. getSaleList(57) sends checkId=57
		// and pageSize=10.
		return getSaleList(checkId, 10);
	}

	/**
	 * 获取销售记录
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getSaleList(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// pageSize is sent as given, with no range check, so 0 or a negative value reaches the
		// server unchanged.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Any value other than exactly -1 is sent as the cursor, including 0 and other
				// negative numbers.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/sale/list", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Network failures, non-JSON replies and parser errors all end here and collapse into
			// one fixed message; the exception detail goes only to Log.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取销售记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取销售记录id列表
	 */
	public JsonBag getSaleCheckIds() {
		// The long literal -1l equals the int -1 used by getSaleList() once widened, so both
		// families start from the same sentinel.
		return getSaleCheckIds(-1l, 10);

	}

	/**
	 * 获取销售记录id列表
	 */
	public JsonBag getSaleCheckIds(long checkId) {
		// Same default page size of 10 as the list overloads.
		return getSaleCheckIds(checkId, 10);
	}

	/**
	 * 获取销售记录id列表
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getSaleCheckIds(long checkId, int pageSize) {
		JsonBag jsonBag = null;
		// Builds exactly the parameters of getSaleList(checkId, pageSize) and differs only in the
		// ids path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Same sentinel rule as the list call: only -1 omits the cursor.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/sale/ids", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// The message matches the one in getSaleList, so it alone does not show which of the
			// two calls failed.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取销售记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取购买记录
	 */
	public JsonBag getBuyList() {
		// First page of purchase records: no checkId, pageSize=10.
		return getBuyList(-1l, 10);
	}

	/**
	 * 获取购买记录
	 */
	public JsonBag getBuyList(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getBuyList(checkId, 10);
	}

	/**
	 * 获取购买记录
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getBuyList(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same paging parameters as the sale list, sent to the buy list path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/buy/list", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure, including a parser error, yields this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取购买记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取购买记录id列表
	 */
	public JsonBag getBuyCheckIds() {
		// First page of purchase ids: no checkId, pageSize=10.
		return getBuyCheckIds(-1l, 10);
	}

	/**
	 * 获取购买记录id列表
	 */
	public JsonBag getBuyCheckIds(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getBuyCheckIds(checkId, 10);
	}

	/**
	 * 获取购买记录id列表
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getBuyCheckIds(long checkId, int pageSize) {
		JsonBag jsonBag = null;
		// Same parameters as getBuyList(checkId, pageSize), sent to the ids path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/buy/ids", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// The message matches getBuyList, so the two failures cannot be told apart by text.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取购买记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取积分详情
	 * 
	 * @param scoreId
	 *            积分id
	 */
	public JsonBag getScoreInfo(long scoreId) {

		JsonBag jsonBag = null;
		// scoreId is always sent and has no sentinel. The reply goes through parseJson, as in the
		// other single-record calls, rather than parseWholeJson, which the paged lists use.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 记录id
			params.add(new BasicNameValuePair("scoreId", Long.toString(scoreId)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/score", params);
			// 解析摘要
			jsonBag = JsonParser.parseJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns the fixed score-detail message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取积分详情出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取积分记录
	 */
	public JsonBag getScoreList() {
		// First page of score records: no checkId, pageSize=10.
		return getScoreList(-1l, 10);
	}

	/**
	 * 获取积分记录
	 * 
	 * @param checkId
	 */
	public JsonBag getScoreList(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getScoreList(checkId, 10);
	}

	/**
	 * 获取积分记录
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getScoreList(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same paging parameters as the other lists, sent to the score list path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/score/list", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Parser or network failures both give this message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取积分记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取积分记录ID
	 */
	public JsonBag getScoreCheckIds() {
		// First page of score ids: no checkId, pageSize=10.
		return getScoreCheckIds(-1l, 10);
	}

	/**
	 * 获取积分记录ID
	 */
	public JsonBag getScoreCheckIds(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getScoreCheckIds(checkId, 10);
	}

	/**
	 * 获取积分记录ID
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getScoreCheckIds(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same parameters as getScoreList(checkId, pageSize), sent to the ids path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/score/ids", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// The message matches getScoreList.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取积分记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 提交充值订单
	 */
	public JsonBag submitRechargeOrder(double amount) {
		JsonBag jsonBag = null;

		// Double.toString formats the amount: 100 becomes "100.0" and 0.5 becomes "0.5", and from
		// 10,000,000 up it switches to exponent form such as "1.0E7". The server receives that
		// text, not a fixed two-decimal value.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 充值金额
			params.add(new BasicNameValuePair("amount", Double.toString(amount)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/recharge/unionpay",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseJson(jsonStr);
		} catch (Exception ex) {
			// A failed request and a reply that fails to parse both return this one message and no
			// order data.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "提交充值订单失败！";
		}
		return jsonBag;
	}

	/**
	 * 检查订单状态
	 */
	public JsonBag checkOrderUnionPay(String merchantOrderId) {
		JsonBag jsonBag = null;

		// merchantOrderId is passed through unchecked, so null or empty values are not caught
		// here.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 订单号
			params.add(new BasicNameValuePair("merchantOrderId", merchantOrderId));

			// 发送请求
			String jsonStr = HttpUtil.getString(
					"/account/recharge/check/unionpay", params);
			// 解析摘要
			jsonBag = JsonParser.parseJson(jsonStr);
		} catch (Exception ex) {
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取充值状态失败！";
		}
		return jsonBag;
	}

	/**
	 * 获取充值记录列表
	 */
	public JsonBag getRechargeList() {
		// The int -1 widens to the long sentinel, so the first call sends only pageSize=10.
		return getRechargeList(-1, 10);
	}

	/**
	 * 获取充值记录列表
	 * 
	 * @param checkId
	 */
	public JsonBag getRechargeList(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getRechargeList(checkId, 10);
	}

	/**
	 * 获取充值记录列表
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getRechargeList(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same paging parameters as the other lists, sent to the recharge list path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil
					.getString("/account/recharge/list", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取充值记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取充值记录ID
	 */
	public JsonBag getRechargeCheckIds() {
		// First page of recharge ids: no checkId, pageSize=10.
		return getRechargeCheckIds(-1l, 10);
	}

	/**
	 * 获取充值记录ID
	 */
	public JsonBag getRechargeCheckIds(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getRechargeCheckIds(checkId, 10);
	}

	/**
	 * 获取充值记录ID
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getRechargeCheckIds(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same parameters as getRechargeList(checkId, pageSize), sent to the ids path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil
					.getString("/account/recharge/ids", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// The message matches getRechargeList.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取充值记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取转账记录列表
	 */
	public JsonBag getWithdrawalsList() {
		// -1L is the same sentinel as -1l elsewhere; the case of the suffix has no effect.
		return getWithdrawalsList(-1L, 10);
	}

	/**
	 * 获取转账记录列表
	 * 
	 * @param checkId
	 */
	public JsonBag getWithdrawalsList(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getWithdrawalsList(checkId, 10);
	}

	/**
	 * 获取转账记录列表
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getWithdrawalsList(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same paging parameters, sent to the withdrawals list path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/withdrawals/list",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取转账记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取转账记录ID
	 */
	public JsonBag getWithdrawalsCheckIds() {
		// First page of withdrawal ids: no checkId, pageSize=10.
		return getWithdrawalsCheckIds(-1L, 10);
	}

	/**
	 * 获取转账记录ID
	 * 
	 * @param checkId
	 */
	public JsonBag getWithdrawalsCheckIds(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getWithdrawalsCheckIds(checkId, 10);
	}

	/**
	 * 获取转账记录ID
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getWithdrawalsCheckIds(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same parameters as getWithdrawalsList(checkId, pageSize), sent to the ids path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/withdrawals/ids",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// The message matches getWithdrawalsList.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取转账记录出错，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取转账账户信息
	 */
	public JsonBag getTransferInfo() {
		JsonBag jsonBag = null;

		// Sends no parameters and parses the whole reply.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// 发送请求
			String jsonStr = HttpUtil
					.getString("/account/transfer/info", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取用户转账账户信息失败！";
		}
		return jsonBag;
	}

	/**
	 * 开通转账功能
	 */
	public JsonBag transferOpen(String password, String bankAccount,
			String bankName, String idCard, String realName,
			String securityPwd, String confirmPwd, String provName,
			String cityName, String subbranch) {
		JsonBag jsonBag = null;

		// All ten fields are always sent, and securityPwd and confirmPwd are not compared here, so
		// a mismatch is not caught on this side.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// The login password goes in the same request as the new security password.
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("bankAccount", bankAccount));
			params.add(new BasicNameValuePair("bankName", bankName));
			params.add(new BasicNameValuePair("idCard", idCard));
			params.add(new BasicNameValuePair("realName", realName));
			params.add(new BasicNameValuePair("securityPwd", securityPwd));
			params.add(new BasicNameValuePair("confirmPwd", confirmPwd));
			params.add(new BasicNameValuePair("provName", provName));
			params.add(new BasicNameValuePair("cityName", cityName));
			params.add(new BasicNameValuePair("subbranch", subbranch));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/transfer/open",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns the fixed open-transfer message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "申请开通转账功能失败！";
		}
		return jsonBag;
	}

	/**
	 * 修改转账银行信息
	 */
	public JsonBag changeBank(String bankAccount, boolean updateBankAccoutnt,
			String bankName, String idCard, boolean updateIdCard,
			String realName, Long transferAccountId, String provName,
			String cityName, String subbranch) {
		JsonBag jsonBag = null;

		// The two boolean flags decide whether bankAccount and idCard are sent at all; every other
		// field is sent each time.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// Example: updateBankAccoutnt=false with updateIdCard=true sends idCard but no
			// bankAccount, and the bankAccount argument is ignored.
			if (updateBankAccoutnt) {
				params.add(new BasicNameValuePair("bankAccount", bankAccount));
			}

			// bankName, realName and the three location fields are sent even when unchanged.
			params.add(new BasicNameValuePair("bankName", bankName));

			if (updateIdCard) {
				params.add(new BasicNameValuePair("idCard", idCard));
			}

			params.add(new BasicNameValuePair("realName", realName));
			// Long.toString takes a primitive, so a null transferAccountId is unboxed and throws
			// NullPointerException. The catch turns that into the change-bank error bag.
			params.add(new BasicNameValuePair("transferAccountId", Long
					.toString(transferAccountId)));
			params.add(new BasicNameValuePair("provName", provName));
			params.add(new BasicNameValuePair("cityName", cityName));
			params.add(new BasicNameValuePair("subbranch", subbranch));

			// 发送请求
			String jsonStr = HttpUtil.getString(
					"/account/transfer/change/bank", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Also reached by the null-unboxing case above, not only by network errors.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "修改转账银行信息失败！";
		}
		return jsonBag;
	}

	/**
	 * 修改安全密码
	 */
	public JsonBag changeSecurityPwd(String oldSecurityPwd,
			String securityPwd, String confirmPwd, Long transferAccountId) {
		JsonBag jsonBag = null;
		// The three password strings go out unchecked; the transferAccountId parameter is a Long,
		// so null takes the same unboxing path as in changeBank.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 当前密码
			params.add(new BasicNameValuePair("oldSecurityPwd", oldSecurityPwd));
			// 新密码
			params.add(new BasicNameValuePair("securityPwd", securityPwd));
			// 确认密码
			params.add(new BasicNameValuePair("confirmPwd", confirmPwd));
			// 转账帐户id
			params.add(new BasicNameValuePair("transferAccountId", Long
					.toString(transferAccountId)));

			// 发送请求
			String jsonStr = HttpUtil.getString(
					"/account/transfer/change/securitypwd", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "修改安全密码失败！";
		}
		return jsonBag;
	}

	/**
	 * 提交转账申请
	 */
	public JsonBag transferApply(BigDecimal amount, String securityPwd,
			Long transferAccountId) {
		JsonBag jsonBag = null;

		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// BigDecimal.toString keeps the scale, so new BigDecimal("50.00") is sent as "50.00"
			// and new BigDecimal("5E+2") as "5E+2". A null amount throws NullPointerException
			// here, which is caught below.
			params.add(new BasicNameValuePair("amount", amount.toString()));
			params.add(new BasicNameValuePair("securityPwd", securityPwd));
			// A null transferAccountId is unboxed and throws, as in changeBank.
			params.add(new BasicNameValuePair("transferAccountId", Long
					.toString(transferAccountId)));
			// 发送请求
			String jsonStr = HttpUtil.getString("/account/transfer/apply",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "提交转账申请失败！";
		}
		return jsonBag;
	}

	/**
	 * 取消转账申请
	 */
	public JsonBag cancelApply() {
		JsonBag jsonBag = new JsonBag();
		jsonBag.isOk = true;
		// Sends no parameters and parses the whole reply.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 发送请求
			String jsonStr = HttpUtil.getString("/account/transfer/apply/cancel",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// A network or parse failure returns this message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "取消转账申请失败！";
		}
		return jsonBag;
	}

	/**
	 * 获取转账申请信息
	 */
	public JsonBag getTransferApplyInfo() {
		JsonBag jsonBag = null;
		// Sends no parameters and parses the whole reply.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 发送请求
			String jsonStr = HttpUtil.getString("/account/transfer/apply/info",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "查询转账申请失败！";
		}
		return jsonBag;
	}

	/**
	 * 获取公告信息
	 */
	public JsonBag getAnnouncementList() {
		// First page of announcements: no checkId, pageSize=10.
		return getAnnouncementList(-1l, 10);
	}

	/**
	 * 获取公告信息
	 * 
	 * @param checkId
	 */
	public JsonBag getAnnouncementList(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getAnnouncementList(checkId, 10);
	}

	/**
	 * 获取公告信息
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getAnnouncementList(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same paging parameters, sent to the announcement list path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString(
					"/account/announcement/list", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取公告板信息，未知错误！";
		}
		return jsonBag;
	}

	/**
	 * 获取公告信息ID
	 */
	public JsonBag getAnnouncementCheckIds() {
		// First page of announcement ids: no checkId, pageSize=10.
		return getAnnouncementCheckIds(-1l, 10);
	}

	/**
	 * 获取公告信息ID
	 * 
	 * @param checkId
	 */
	public JsonBag getAnnouncementCheckIds(long checkId) {
		// Sends the given cursor with pageSize=10.
		return getAnnouncementCheckIds(checkId, 10);
	}

	/**
	 * 获取公告信息ID
	 * 
	 * @param checkId
	 * @param pageSize
	 */
	public JsonBag getAnnouncementCheckIds(long checkId, int pageSize) {

		JsonBag jsonBag = null;
		// Same parameters as getAnnouncementList(checkId, pageSize), sent to the ids path.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 首次获取，不传checkId
			if (checkId != -1) {
				// Only -1 leaves the cursor out.
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			// 每页条目数
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			// 发送请求
			String jsonStr = HttpUtil.getString(
					"/account/announcement/ids", params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			// Any failure returns this fixed message.
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取公告板记录出错，未知错误！";
		}
		return jsonBag;
	}

	public MessageBag getAllAnnouncementList(int screenX){
		// The bag's success flag comes from bagMap below, or is forced false by the catch.
		MessageBag<Object> msgBag = new MessageBag<Object>();
		
		// Calls the same list path as getAnnouncementList but sends no checkId or pageSize.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			

			// 获取通知列表
			String jsonStr = HttpUtil.getString("/account/announcement/list",
					params);

			// parseWholeJson is used so that dataJson below holds the "data" array read in the
			// loop.
			JsonBag jsonBag = JsonParser.parseWholeJson(jsonStr);

			// 绑定数据
			bagMap(msgBag, jsonBag);
			// 绑定信息
			if (msgBag.isOk) {
				// The list is created only on success, and it is created before the loop, so it
				// exists even if an item later fails.
				msgBag.list = new ArrayList<Object>();
				// A reply without a "data" array throws JSONException, which the catch turns into
				// a failed bag.
				JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = (JSONObject) jsonArray.get(i);
					Map<String, Object> newItem = new HashMap<String, Object>();
					
					String imageUrl;
					// Example: a screenX of 480 reads imgUrlAndroid, while 720 or 1080 reads
					// imgUrlAndroid1; 720 itself falls into the second branch.
					if (screenX < 720) {
						imageUrl = jsonItem.getString("imgUrlAndroid");
					} else {
						imageUrl = jsonItem.getString("imgUrlAndroid1");
					}

					// Each announcement triggers its own blocking image fetch inside the loop, so
					// the call's duration grows with the number of items.
					ImageBag imgBag = Base.getImage(imageUrl);

					// 如果无法加载图片，则不显示该公告
					if (imgBag.isOk && imgBag.bitmap != null) {
						Bitmap bm = imgBag.bitmap;
						newItem.put("img", bm);

						// Each kept item is a map with the keys img, id, title and contentUrl; a
						// missing id, title or contentUrl throws and ends the whole loop.
						newItem.put("id", jsonItem.getLong("id"));
						newItem.put("title", jsonItem.getString("title"));
						newItem
								.put("contentUrl", jsonItem
										.getString("contentUrl"));

						msgBag.list.add(newItem);
					}
				}
			}

		} catch (Exception ex) {
			// A throw part-way through the loop leaves msgBag.list with the items added so far,
			// while isOk is set false.
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取公告数据失败";
		}
		return msgBag;
	}

	public JsonBag submitRechargeOrder_Yjf(final Double amount) {
		JsonBag jsonBag = null;

		// amount is a boxed Double, so null throws on unboxing in Double.toString and is caught.
		// Non-null values are formatted as in submitRechargeOrder.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 充值金额
			params.add(new BasicNameValuePair("amount", Double
					.toString(amount)));

			// 发送请求
			String jsonStr = HttpUtil.getString(
					"/account/recharge/yijifupay", params);
			// 解析摘要
			jsonBag = JsonParser.parseJson(jsonStr);
		} catch (Exception ex) {
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "提交充值订单失败！";
		}
		return jsonBag;
	}

	public JsonBag checkYiJiFuPay(final String orderId) {
		JsonBag jsonBag = null;

		// The order number is sent under the key orderId, not merchantOrderId, and the reply goes
		// through parseJson.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 订单号
			params.add(new BasicNameValuePair("orderId", orderId));

			// 发送请求
			String jsonStr = HttpUtil.getString("/account/recharge/check/yijifupay",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseJson(jsonStr);
		} catch (Exception ex) {
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "检查充值失败！";
		}
		return jsonBag;
	}
	
	/**
	 * 获取银行转账名称
	 */
	public JsonBag getBankNameList() {
		JsonBag jsonBag = null;
		// Sends no parameters and parses the whole reply.
		try {
			// 拼接数据
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// 发送请求
			String jsonStr = HttpUtil.getString("/account/transfer/bankname/list",
					params);
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(jsonStr);
		} catch (Exception ex) {
			Log.write(ex);

			jsonBag = new JsonBag();
			jsonBag.message = "获取银行转账名称失败！";
		}
		return jsonBag;
	}
	
	/**
	 * 验证登录密码
	 * @param pwd 密码
	 * 
	 */
	public JsonBag checkLoginPwd(String pwd)
	{
		JsonBag jsonBag = null;
		// This path is the first of three forgot-security-password paths; checkValidateCode and
		// resetSecurityPwd call the second and third. Nothing in this class carries state between
		// the three calls.
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("pwd", pwd));
			String JsonString = HttpUtil.getString("/account/transfer/forgot/securitypwd/first", params);
			
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(JsonString);
		}
		catch (Exception ex)
		{
			Log.write(ex);
			
			jsonBag = new JsonBag();
			jsonBag.message = "登录密码验证失败！";
		}
		return jsonBag;
	}
	
	/**
	 * 验证
	 * @param code(String 验证码)
	 * 
	 */
	public JsonBag checkValidateCode(String code)
	{
		JsonBag jsonBag = null;
		// The code is sent as given, under the key code, to the second path.
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("code", code));
			String JsonString = HttpUtil.getString("/account/transfer/forgot/securitypwd/second", params);
			
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(JsonString);
		}
		catch (Exception ex)
		{
			Log.write(ex);
			
			jsonBag = new JsonBag();
			jsonBag.message = "验证失败！";
		}
		return jsonBag;
	}
	
	/**
	 * 忘记安全密码重置密码
	 * @param transferAccountId(Long 转账账户ID)
	 * @param securityPwd(String 新密码)
	 * @param confirmPwd(String 确认密码)
	 */
	public JsonBag resetSecurityPwd(long transferAccountId,String securityPwd ,String confirmPwd){
		JsonBag jsonBag = null;
		// transferAccountId is a primitive long here, so it cannot be null, unlike in
		// changeSecurityPwd. The two passwords are not compared before sending.
		try
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("transferAccountId",Long.toString(transferAccountId)));
			params.add(new BasicNameValuePair("securityPwd",securityPwd));
			params.add(new BasicNameValuePair("confirmPwd",confirmPwd));
			String JsonString = HttpUtil.getString("/account/transfer/forgot/securitypwd/third", params);
			
			// 解析摘要
			jsonBag = JsonParser.parseWholeJson(JsonString);
		}
		catch (Exception ex)
		{
			Log.write(ex);
			
			jsonBag = new JsonBag();
			jsonBag.message = "重置安全密码失败！";
		}
		return jsonBag;
	}

}
