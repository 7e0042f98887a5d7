/*
 * Wraps the server calls for comments on a post: adding one (optionally as a reply or tied to an
 * order), paging a post's comments or their ids, and deleting one. Each full method builds
 * name/value pairs, sends them through HttpUtil.getString and parses the reply into a JsonBag. The
 * shorter overloads fill in -1 and a page size of 10. Failures are logged and returned as a bag
 * with only a message.
 */
package com.syvatix.aphone.baseapp.dao.dynamic;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Has no fields and no shared instance, so callers create their own and every instance behaves the
 * same.
 */
public class DynamicComment {

	/**
	 * 评论
	 * @param dynamicId 动态信息id
	 * @param content 评论内容
	 * @return
	 */
	public JsonBag create(long dynamicId, String content) {
		// For a plain comment, the order, reply comment and reply user are all -1, so only
		// dynamicId and content are sent.
		return this.create(dynamicId, -1, content, -1, -1);
	}
	
	/**
	 * 评论
	 * @param dynamicId 动态信息id
	 * @param orderId 订单id
	 * @param content 评论内容
	 * @param replyCommentId 回复评论id
	 * @param replyUserId 回复用户id
	 * @return
	 */
	public JsonBag create(long dynamicId, long orderId, String content, long replyCommentId, long replyUserId) {
		JsonBag jb;
		// Reads the reply with parseJson, while the list, ids and delete calls use parseWholeJson.
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			nameValuePair.add(new BasicNameValuePair("content", content));
			// The order id is sent under the name productOrderId, not orderId; -1 leaves it out.
			if(orderId != -1) {
				nameValuePair.add(new BasicNameValuePair("productOrderId", Long.toString(orderId)));
			}
			// replyCommentId and replyUserId are checked separately, so either one can be sent
			// without the other.
			if(replyCommentId != -1) {
				nameValuePair.add(new BasicNameValuePair("replyCommentId", Long.toString(replyCommentId)));
			}
			if(replyUserId != -1) {
				nameValuePair.add(new BasicNameValuePair("replyUserId", Long.toString(replyUserId)));
			}

			//getString操作
			String json = HttpUtil.getString("/dynamic/comment/add", nameValuePair);
			//Json解析
			jb = JsonParser.parseJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "评论失败！";
		}
		return jb;
	}

	/**
	 * @param dynamicId 动态信息id
	 * @return
	 */
	public JsonBag getCommentList(long dynamicId) {
		return this.getCommentList(dynamicId, -1, 10);
	}

	/**
	 * @param dynamicId 动态信息id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getCommentList(long dynamicId, long checkId) {
		return this.getCommentList(dynamicId, checkId, 10);
	}
	
	/**
	 * @param dynamicId 动态信息id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getCommentList(long dynamicId, long checkId, int pageSize) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// dynamicId is always sent, checkId only when it is not -1, and pageSize always.
			// getCommentList(3) sends dynamicId=3, pageSize=10.
			nameValuePair.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			//getString操作
			String json = HttpUtil.getString("/dynamic/comment/list", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "动态评论读取失败！";
		}
		return jb;
	}
	
	/**
	 * @param dynamicId 动态信息id
	 * @return
	 */
	public JsonBag getCommentCheckIds(long dynamicId) {
		return this.getCommentCheckIds(dynamicId, -1, 10);
	}
	
	/**
	 * @param dynamicId 动态信息id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getCommentCheckIds(long dynamicId, long checkId) {
		return this.getCommentCheckIds(dynamicId, checkId, 10);
	}
	
	/**
	 * @param dynamicId 动态信息id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getCommentCheckIds(long dynamicId, long checkId, int pageSize) {
		// Builds the same pairs as getCommentList but sends them to the ids path instead.
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			//getString操作
			String json = HttpUtil.getString("/dynamic/comment/ids", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "动态评论读取失败！";
		}
		return jb;
	}
	
	/**
	 * 删除评论
	 * @param commentId 评论id
	 * @return
	 */
	public JsonBag delete(long commentId) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// Only the comment id is sent; no post id goes with it.
			nameValuePair.add(new BasicNameValuePair("commentId", Long.toString(commentId)));

			//getString操作
			String json = HttpUtil.getString("/dynamic/comment/remove", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "删除评论失败！";
		}
		return jb;
	}
}
