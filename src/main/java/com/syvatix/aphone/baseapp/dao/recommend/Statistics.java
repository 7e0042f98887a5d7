/*
 * Wraps the recommendation endpoints: one statistics call plus list and id queries for active and
 * passive recommendations, each sent through HttpUtil.getString and parsed by JsonParser into a
 * JsonBag. Each of the four query families has three short overloads that supply checkId -1 or
 * pageSize PAGESIZE and then delegate to a full (long, int) method. In the full method, -1 omits
 * checkId and pageSize is always sent. No state is shared apart from the constant. Every request
 * catches any exception, logs it and returns a fresh JsonBag whose message holds an error text in
 * place of server data.
 */
package com.syvatix.aphone.baseapp.dao.recommend;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 推荐数据相关的DAO层
 * 
 */
public class Statistics {

	/**
	 * Default row count used by every overload that takes no pageSize argument.
	 */
	private static final int PAGESIZE = 10;

	/**
	 * Sends no parameters and parses the reply with parseJson; the list and id methods below use
	 * parseWholeJson instead.
	 */
	public JsonBag getRecommendStatistics() {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			String result = HttpUtil.getString("/recommend/statistic", nameValuePairs);
			retVal = JsonParser.parseJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "推荐统计数据获取失败，未知错误！";
		}

		return retVal;
	}

	/**
	 * 个人用户获取主动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendList() {
		// The long literal -1l picks the (long, int) overload, and -1 suppresses checkId, so this
		// asks for the first PAGESIZE rows.
		return getActiveRecommendList(-1l, PAGESIZE);
	}

	/**
	 * 个人用户获取主动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendList(int pageSize) {
		// Java picks between the int and long overloads by argument type.
		// getActiveRecommendList(5) lands here and means pageSize 5. getActiveRecommendList(5L)
		// reaches the long overload instead and means checkId 5 with pageSize 10. The same applies
		// to each overload pair in this class.
		return getActiveRecommendList(-1l, pageSize);
	}

	/**
	 * 个人用户获取主动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendList(long checkId) {
		return getActiveRecommendList(checkId, PAGESIZE);
	}

	/**
	 * 个人用户获取主动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendList(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			// checkId is added only when it is not the -1 sentinel. When present it comes before
			// pageSize in the pair list.
			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			// The four full query methods are the same apart from the path (active or passive,
			// list or ids) and share one failure message.
			String result = HttpUtil.getString("/recommend/statistic/active/list", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "获取推荐数据失败，未知错误！";
		}

		return retVal;
	}

	/**
	 * 个人用户获取主动推荐信息的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendCheckIds() {
		return getActiveRecommendCheckIds(-1l, PAGESIZE);
	}

	/**
	 * 个人用户获取主动推荐信息的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendCheckIds(int pageSize) {
		return getActiveRecommendCheckIds(-1l, pageSize);
	}

	/**
	 * 个人用户获取主动推荐信息的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendCheckIds(long checkId) {
		return getActiveRecommendCheckIds(checkId, PAGESIZE);
	}

	/**
	 * 个人用户获取主动推荐信息的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getActiveRecommendCheckIds(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			// The ids variants take the same checkId and pageSize as the matching list query, so
			// both can be driven with the same paging values.
			String result = HttpUtil.getString("/recommend/statistic/active/ids", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "获取推荐数据失败，未知错误！";
		}

		return retVal;
	}

	/**
	 * 个人用户获取被动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendList() {
		return getPassiveRecommendList(-1l, PAGESIZE);
	}

	/**
	 * 个人用户获取被动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendList(int pageSize) {
		return getPassiveRecommendList(-1l, pageSize);
	}

	/**
	 * 个人用户获取被动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendList(long checkId) {
		return getPassiveRecommendList(checkId, PAGESIZE);
	}

	/**
	 * 个人用户获取被动推荐数据
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendList(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/recommend/statistic/passive/list", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "获取推荐数据失败，未知错误！";
		}

		return retVal;
	}

	/**
	 * 个人用户获取被动推荐的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendCheckIds() {
		return getPassiveRecommendCheckIds(-1l, PAGESIZE);
	}

	/**
	 * 个人用户获取被动推荐的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendCheckIds(int pageSize) {
		return getPassiveRecommendCheckIds(-1l, pageSize);
	}

	/**
	 * 个人用户获取被动推荐的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendCheckIds(long checkId) {
		return getPassiveRecommendCheckIds(checkId, PAGESIZE);
	}

	/**
	 * 个人用户获取被动推荐的id
	 * 
	 * @returnType: JsonBag
	 */
	public JsonBag getPassiveRecommendCheckIds(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/recommend/statistic/passive/ids", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "获取推荐数据失败，未知错误！";
		}

		return retVal;
	}

}
