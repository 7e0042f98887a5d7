/*
 * Client calls for the circle friend endpoints: listing friends and registered users, checking a
 * mobile number, and sending, resending, reading and answering invitations. Every method follows
 * the same path: it builds name-value pairs, fetches the response with HttpUtil.getString and
 * parses it into a JsonBag. On any exception it logs the error and returns a new JsonBag carrying
 * a failure message. The class keeps no state, so its methods can be called in any order.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 圈子好友
 */
public class CircleFriend {

	/**
	 * 获取好友列表
	 */
	public JsonBag getList(int page, int pageSize) {
		JsonBag jsonBag = new JsonBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Both paging values are sent as decimal strings; for example, page 2 with pageSize 20
			// sends page=2 and pageSize=20.
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));
			String jsonString = HttpUtil.getString(
					"/circle/friend/relations/list", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取好友列表,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 需要进行邀请的宝宝列表
	 * @return
	 */
	public JsonBag getInvitedList() {

		JsonBag jsonBag = new JsonBag();
		try {

			// Sends no parameters.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			String jsonString = HttpUtil.getString("/circle/friend/baby",
					params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败,请稍候再试！";
		}

		return jsonBag;
	}

	// 手机号码检查
	public JsonBag check(String mobile) {
		JsonBag jsonBag = new JsonBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The mobile string is sent as given, without checks here.
			params.add(new BasicNameValuePair("mobile", mobile));
			String jsonString = HttpUtil.getString("/circle/friend/check",
					params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 获取已注册的好友
	 * 
	 * @return
	 */
	public JsonBag getRegisteredListForAppAdd() {

		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Sends no parameters, like getInvitedList.
			String jsonString = HttpUtil.getString("/circle/friend/register", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 获取已注册宝妈列表
	 * 
	 * @param phoneBook
	 *            通讯录
	 * @return
	 */
	public JsonBag getRegisteredListByMobile(String phoneBook) {

		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The whole phone book is sent as one phoneBook string; its format comes from the
			// caller.
			params.add(new BasicNameValuePair("phoneBook", phoneBook));
			String jsonString = HttpUtil.getString(
					"/circle/friend/phonebook", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 发出好友邀请
	 * 
	 * @param circleIds
	 *            需要添加到的圈子id
	 * @param mobiles
	 *            需要邀请的手机号码
	 * @param names
	 *            需要邀请的用户名称
	 * @param description
	 *            邀请说明
	 */
	public JsonBag invite(String circleIds, String mobiles, String names,
			String description) {
		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Each of the four values is sent as one string parameter; this method does not split
			// or check them.
			params.add(new BasicNameValuePair("circleIds", circleIds));
			params.add(new BasicNameValuePair("mobiles", mobiles));
			params.add(new BasicNameValuePair("names", names));
			params.add(new BasicNameValuePair("description", description));
			String jsonString = HttpUtil.getString("/circle/friend/invite",
					params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "邀请好友失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 通过用户，发出好友邀请
	 * 
	 * @param circleIds
	 *            需要添加到的圈子id
	 * @param inviteUserIds
	 *            需要邀请的用户id
	 * @param description
	 *            邀请说明
	 * @return
	 */
	public JsonBag invite(String circleIds, String inviteUserIds,
			String description) {
		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Unlike the four-argument invite, this sends user ids instead of mobiles and names,
			// and calls /circle/friend/user/invite.
			params.add(new BasicNameValuePair("circleIds", circleIds));
			params.add(new BasicNameValuePair("inviteUserIds", inviteUserIds));
			params.add(new BasicNameValuePair("description", description));
			String jsonString = HttpUtil.getString(
					"/circle/friend/user/invite", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "邀请好友失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 重新发送好友邀请
	 * 
	 * @param inviteId
	 * @return
	 */
	public JsonBag inviteRepeat(long inviteId) {
		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Each invitation action from here on is keyed by the invite id sent as a decimal
			// string.
			params.add(new BasicNameValuePair("inviteId", Long
					.toString(inviteId)));
			String jsonString = HttpUtil.getString(
					"/circle/friend/invite/repeat", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "重发邀请失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 获取好友邀请信息
	 * 
	 * @param inviteId
	 */
	public JsonBag inviteInfo(long inviteId) {

		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("inviteId", Long
					.toString(inviteId)));
			String jsonString = HttpUtil.getString(
					"/circle/friend/invite/info", params);
			// Uses JsonParser.parseJson rather than parseWholeJson, as Circle.create does.
			jsonBag = JsonParser.parseJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 同意好友邀请
	 * 
	 * @param inviteId
	 *            邀请id
	 * @param circleIds
	 *            需要添加到的圈子id
	 * @return
	 */
	public JsonBag inviteConsent(long inviteId, String circleIds) {
		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("inviteId", Long
					.toString(inviteId)));
			// Consent sends the chosen circle ids together with the invite id.
			params.add(new BasicNameValuePair("circleIds", circleIds));

			String jsonString = HttpUtil.getString(
					"/circle/friend/invite/consent", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "同意邀请失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 忽略好友邀请
	 * 
	 * @param inviteId
	 * @return
	 */
	public JsonBag inviteIgnore(long inviteId) {
		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("inviteId", Long
					.toString(inviteId)));
			// Ignore and refuse send the same single parameter and differ only in endpoint.
			String jsonString = HttpUtil.getString(
					"/circle/friend/invite/ignore", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "忽略邀请失败,请稍候再试！";
		}

		return jsonBag;
	}

	/**
	 * 拒绝好友邀请
	 * 
	 * @param inviteId
	 * @return
	 */
	public JsonBag inviteRefuse(long inviteId) {
		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("inviteId", Long
					.toString(inviteId)));
			String jsonString = HttpUtil.getString(
					"/circle/friend/invite/refuse", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			// Each failure path sets its own message so the caller can show which action failed.
			jsonBag.message = "拒绝邀请失败,请稍候再试！";
		}

		return jsonBag;
	}
}
