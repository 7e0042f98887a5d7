/*
 * Seller service account calls: applying for a service, cancelling or repeating a seller
 * application, requesting or cancelling a demotion, and checking renewal. Each method builds a
 * name-value parameter list, empty when the call takes no arguments, fetches JSON through
 * HttpUtil.getString and returns the parsed JsonBag. On an exception it logs the error and returns
 * a new JsonBag holding a fixed failure message. The class declares no fields, so calls share no
 * state.
 */
package com.syvatix.aphone.baseapp.dao.more;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SellerService {
	public JsonBag apply(String type) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The service type string is sent unchanged, with no check on its value.
			params.add(new BasicNameValuePair("type", type));// type--服务类型

			String json = HttpUtil.getString("/account/sellerservice/apply",
					params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "服务申请失败！";
		}
		return jsonBag;
	}

	// 取消申请
	public JsonBag cancel() {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// No parameters; the empty list is passed to getString as is.
			String json = HttpUtil.getString("/account/seller/apply/cancel",
					params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "取消申请失败";
		}
		return jsonBag;
	}

	// 重新申请
	public JsonBag reApply() {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Like cancel, this sends an empty parameter list and differs only in the endpoint
			// path.
			String json = HttpUtil.getString("/account/seller/apply/again",
					params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "重新申请失败";
		}
		return jsonBag;
	}
	
	// 申请降级
	public JsonBag applyDemote(String reason) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The reason text is sent unchanged as the only parameter.
			params.add(new BasicNameValuePair("reason", reason));
			String json = HttpUtil.getString("/account/seller/demote/apply", params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "申请降级失败！";
		}
		return jsonBag;
	}
	
	// 取得降级申请信息
	public JsonBag applyDemoteInfo() {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			String json = HttpUtil.getString("/account/seller/demote/apply/info", params);
			// Reads the reply with parseJson, as getRenewalInfo does, while the other calls in
			// this class use parseWholeJson.
			jsonBag = JsonParser.parseJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败！";
		}
		return jsonBag;
	}
	
	// 取消降级申请
	public JsonBag cancelDemote(long applyId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// applyId is sent as its decimal text, so 42 becomes "42".
			params.add(new BasicNameValuePair("applyId", Long.toString(applyId)));
			String json = HttpUtil.getString("/account/seller/demote/apply/cancel", params);
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			// The failure message is the same generic fetch-failed text that applyDemoteInfo and
			// getRenewalInfo use.
			jsonBag.message = "获取数据失败！";
		}
		return jsonBag;
	}
	
	// 取得续费信息
	public JsonBag getRenewalInfo() {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// No parameters are sent; the reply is parsed with parseJson and returned unchanged.
			String json = HttpUtil.getString("/account/seller/apply/renewals/check", params);
			jsonBag = JsonParser.parseJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败！";
		}
		return jsonBag;
	}
}
