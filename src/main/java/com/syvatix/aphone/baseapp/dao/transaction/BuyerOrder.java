/*
 * Reads order data for the buying user: a status summary and paged order lists or id lists
 * filtered by a status code. The getList and getCheckIds overload chains supply checkId -1 and
 * pageSize 10 and end in (int, long, int) methods. Those methods build the checkId, status and
 * pageSize pairs, call HttpUtil.getString and parse the reply with JsonParser. Any exception is
 * logged and turned into a JsonBag carrying a retry message, so callers receive a result object
 * instead of an exception.
 */
package com.syvatix.aphone.baseapp.dao.transaction;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 订单交易用户端的数据访问层
 * 
 * 
 */
public class BuyerOrder extends Order {

	/**
	 * 订单状态统计
	 */
	@Override
	public JsonBag getStatistics() {
		// Overrides getStatistics from Order. It posts no parameters to the buyer path and parses
		// with parseJson, not parseWholeJson.
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			String result = HttpUtil.getString("/product/buyer", nameValuePairs);

			retVal = JsonParser.parseJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "交易数据读取失败，请稍候再试！";
		}

		return retVal;
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 */
	public JsonBag getList(int status) {
		// Example: getList(3) becomes getList(3, -1l, 10), which sends status=3 and pageSize=10
		// without a checkId.
		return getList(status, -1l, 10);
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 */
	public JsonBag getList(int status, int pageSize) {
		// Overload choice follows the argument type. getList(2, 20) binds here with pageSize 20,
		// while getList(2, 20L) binds to (int, long) with checkId 20 and pageSize 10.
		return getList(status, -1l, pageSize);
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 * @param checkId
	 *            检查字，为-1表示最新
	 */
	public JsonBag getList(int status, long checkId) {
		return getList(status, checkId, 10);
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 * @param checkId
	 *            检查字，为-1表示最新
	 */
	public JsonBag getList(int status, long checkId, int pageSize) {
		JsonBag retVal;
		try {

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			// Pairs are appended in the order checkId (skipped for -1), then status, then
			// pageSize. status is always sent.
			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("status", Integer.toString(status)));
			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/order/buyer/list", nameValuePairs);
			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "订单列表读取失败,请稍候再试！";
		}

		return retVal;
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 */
	public JsonBag getCheckIds(int status) {
		return getCheckIds(status, -1l, 10);
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 */
	public JsonBag getCheckIds(int status, int pageSize) {
		return getCheckIds(status, -1l, pageSize);
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 * @param checkId
	 *            检查字，为-1表示最新
	 */
	public JsonBag getCheckIds(int status, long checkId) {
		return getCheckIds(status, checkId, 10);
	}

	/**
	 * 读取订单列表信息
	 * 
	 * @param status
	 *            订单状态
	 * @param checkId
	 *            检查字，为-1表示最新
	 */
	public JsonBag getCheckIds(int status, long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("status", Integer.toString(status)));
			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			// The same parameters as getList, sent to the ids path. Failure reuses the list error
			// message.
			String result = HttpUtil.getString("/order/buyer/ids", nameValuePairs);
			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "订单列表读取失败,请稍候再试！";
		}

		return retVal;
	}
}
