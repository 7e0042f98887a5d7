/*
 * Product comment calls: adding a comment, listing comments, fetching comment ids and removing a
 * comment. Each call builds name-value parameters, fetches JSON from a relative path through
 * HttpUtil.getString and returns the parsed JsonBag. In create, getCommentList and
 * getCommentCheckIds, an optional numeric argument of -1 means absent, and its parameter is left
 * out of the request. On an exception each method returns a new JsonBag holding a fixed failure
 * message. The two-argument overloads fill pageSize with 10.
 */
package com.syvatix.aphone.baseapp.dao.home;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ProductComment {
	/**
	 * Lazily created shared instance, set on the first getInstance call.
	 */
	private static ProductComment _instance = null;

	public static ProductComment getInstance() {
		if (_instance == null) {
			_instance = new ProductComment();
		}
		return _instance;
	}

	public JsonBag create(long productId, long orderId, String content,
			long replyCommentId, long replyUserId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long
					.toString(productId)));
			params.add(new BasicNameValuePair("content", content));

			// -1 marks each optional id as absent; for example, create(5, -1, "hi", -1, -1) sends
			// only productId=5 and content=hi.
			if (orderId != -1) {
				params.add(new BasicNameValuePair("productOrderId", Long
						.toString(orderId)));
			}
			if (replyCommentId != -1) {
				params.add(new BasicNameValuePair("replyCommentId", Long
						.toString(replyCommentId)));
			}
			if (replyUserId != -1) {
				params.add(new BasicNameValuePair("replyUserId", Long
						.toString(replyUserId)));
			}

			String json = HttpUtil.getString("/product/comment/add", params);
			// create reads the reply with parseJson, while the list, ids and delete calls use
			// parseWholeJson.
			jsonBag = JsonParser.parseJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "添加商品评论失败！";
		}
		return jsonBag;
	}

	public JsonBag getCommentList(long productId, long checkId, int pageSize) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long
					.toString(productId)));
			// checkId is optional: -1 omits it, so the request then carries only productId and
			// pageSize.
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			String json = HttpUtil.getString("/product/comment/list", params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "查看商品评论列表失败！";
		}
		return jsonBag;
	}

	/**
	 * Convenience overload that fixes pageSize at 10.
	 */
	public JsonBag getCommentList(long productId, long checkId) {
		return getCommentList(productId, checkId, 10);
	}

	/********************************************************
	 * 取得评论id集合
	 * 
	 * @param productId
	 * @param checkId
	 * @param pageSize
	 * @return
	 */
	public JsonBag getCommentCheckIds(long productId, long checkId,
			int pageSize) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long
					.toString(productId)));
			// Uses the same parameter rules as getCommentList, sent to the ids endpoint instead.
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long
						.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			String json = HttpUtil.getString("/product/comment/ids", params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "查看商品列表ids失败！";
		}
		return jsonBag;
	}

	/**
	 * Convenience overload that fixes pageSize at 10.
	 */
	public JsonBag getCommentCheckIds(long productId, long checkId) {
		return getCommentCheckIds(productId, checkId, 10);
	}

	/********************************************************
	 * 删除商品评论
	 * 
	 * @param commentId
	 * @return
	 */
	public JsonBag delete(long commentId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("commentId", Long
					.toString(commentId)));

			String json = HttpUtil.getString("/product/comment/remove", params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception e) {
			// On failure the bag gets only this message; this catch has no Log.write call.
			jsonBag = new JsonBag();
			jsonBag.message = "删除商品评论失败！";
		}
		return jsonBag;
	}
}
