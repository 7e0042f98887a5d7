/*
 * Builds request parameters for notice operations, sends each to a fixed server path through
 * HttpUtil.getString and turns the response text into a JsonBag with JsonParser. The shorter
 * getNoticeList and getNoticeCheckIds overloads fill in checkId -1 and pageSize 10 and delegate to
 * the full versions, where -1 means no checkId is sent at all. Nothing is kept between calls.
 * Every method catches any exception from building, sending or parsing, logs it and returns a new
 * JsonBag whose message holds a failure text.
 */
package com.syvatix.aphone.baseapp.dao.notice;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Notice {

	/**
	 * 获得系统消息统计
	 * @return
	 */
	public JsonBag getnewsStatisticsView() {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// No parameters are sent. The count response goes through parseJson, while the list,
			// ids, remove and clear calls use parseWholeJson.
			String result = HttpUtil.getString("/notice/news/count", nameValuePairs);
			retVal = JsonParser.parseJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "获取通知信息失败！";
		}

		return retVal;
	}

	/** 获取通知消息的列表 **/
	public JsonBag getNoticeList() {
		// Example: this call sends only pageSize=10, because -1 keeps checkId out of the request.
		return getNoticeList(-1, 10);
	}

	/** 获取通知消息的列表 **/
	public JsonBag getNoticeList(long checkId) {
		return getNoticeList(checkId, 10);
	}

	/** 获取通知消息的列表 **/
	public JsonBag getNoticeList(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// -1 is the sentinel that leaves checkId out entirely, so any other value, including
			// 0, is sent. pageSize is always appended after it.
			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/notice/list", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "获取通知信息失败！";
		}

		return retVal;
	}

	/**
	 * 返回列表的id和检查字
	 * 
	 * @param checkId
	 *            检查字
	 */
	public JsonBag getNoticeCheckIds(long checkId) {
		return getNoticeCheckIds(checkId, 10);
	}

	/**
	 * 返回列表的id和检查字
	 * 
	 * @param checkId
	 *            检查字
	 * @param pageSize
	 *            返回数据的最大条数
	 */
	public JsonBag getNoticeCheckIds(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/notice/ids", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "获取通知信息失败！";
		}

		return retVal;
	}

	/**
	 * 删除指定通知信息
	 * 
	 * @param notiesIds
	 *            id的列表
	 */
	public JsonBag delete(String notiesIds) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// notiesIds goes through unchanged as the single noticeIds value, so the caller must
			// already have joined several ids into the form the server expects.
			nameValuePairs.add(new BasicNameValuePair("noticeIds", notiesIds));
			String result = HttpUtil.getString("/notice/remove", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception e) {
			Log.write(e);
			retVal = new JsonBag();
			retVal.message = "删除通知信息失败！";
		}
		return retVal;
	}

	/**
	 * 清空当前用户的所有消息
	 * 
	 * @return
	 */
	public JsonBag clear() {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			String result = HttpUtil.getString("/notice/clear", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception e) {
			Log.write(e);
			retVal = new JsonBag();
			retVal.message = "清空消息失败！";
		}
		return retVal;
	}
}
