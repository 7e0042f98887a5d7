/*
 * Wraps the server's shipping-address endpoints. Each method packs its arguments into name-value
 * pairs, fetches the response text for one path through HttpUtil.getString, and turns that text
 * into a JsonBag with JsonParser. No state is kept between calls, so the methods can be called in
 * any order. Any exception from building, sending or parsing is logged through Log.write and
 * replaced by a fresh JsonBag whose message holds a user-facing error text. Callers therefore get
 * a JsonBag back rather than an exception, and must inspect its content to tell success from
 * failure.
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
 * 收货地址管理
 */
public class Consignee {

	/**
	 * 获取指定id的地址信息
	 */
	public JsonBag getInfo(long id) {
		// Assigned inside the try block, or replaced by a new JsonBag in the catch branch; the
		// same pattern repeats in every method below.
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Uses the same path as getList and adds only an id pair to narrow the request.
			params.add(new BasicNameValuePair("id", Long.toString(id)));
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/consignee/list", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "读取地址信息失败！";
		}
		return jsonBag;
	}

	/**
	 * 获取收货地址列表
	 */
	public JsonBag getList() {
		JsonBag jsonBag = null;
		try {
			// The list is left empty, so no filter is sent and the result is whatever the list
			// path returns unfiltered by this client.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/consignee/list", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "读取收货地址信息失败！";
		}
		return jsonBag;
	}

	/**
	 * 创建一条新的收货地址
	 * 
	 * @param name
	 *            收货人姓名
	 * @param region
	 *            所属地区
	 * @param address
	 *            收货地址
	 * @param zipCode
	 *            邮编
	 * @param tel
	 *            收货人电话
	 * @param mobile
	 *            收货人手机
	 */
	public JsonBag create(String name, String region, String address,
			String zipCode, String tel, String mobile) {
		JsonBag jsonBag = null;
		try {
			// Unlike the other methods here, this response is parsed with
			// JsonParser.parseWholeJson's sibling parseJson, so the JsonBag it returns may be
			// shaped differently.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Each argument goes out under its own key exactly as given; null or empty values are
			// not checked here.
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("region", region));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("zipCode", zipCode));
			params.add(new BasicNameValuePair("tel", tel));
			params.add(new BasicNameValuePair("mobile", mobile));
			// 调用网络
			jsonBag = JsonParser.parseJson(HttpUtil.getString("/consignee/add", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "添加收货地址信息出错！";
		}
		return jsonBag;
	}

	/**
	 * 更新地址信息
	 * 
	 * @param consigneeId
	 *            地址记录id
	 * @param name
	 *            收货人姓名
	 * @param region
	 *            所属地区
	 * @param address
	 *            收货地址
	 * @param zipCode
	 *            邮编
	 * @param tel
	 *            收货人电话
	 * @param mobile
	 *            收货人手机
	 */
	public JsonBag update(long consigneeId, String name, String region,
			String address, String zipCode, String tel, String mobile) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The record id is sent under the key consigneeId here, while getInfo sends the same
			// kind of id under the key id.
			params.add(new BasicNameValuePair("consigneeId", Long
					.toString(consigneeId)));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("region", region));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("zipCode", zipCode));
			params.add(new BasicNameValuePair("tel", tel));
			params.add(new BasicNameValuePair("mobile", mobile));
			// 调用网络
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/consignee/change/info", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "修改收货地址信息出错！";
		}
		return jsonBag;
	}

	/**
	 * 设置默认收货地址
	 * 
	 * @param consigneeId
	 *            要设置为默认的地址记录ID
	 */
	public JsonBag setDefault(long consigneeId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("consigneeId", Long
					.toString(consigneeId)));
			// Only the record id is sent; nothing on this side clears a previous default first.
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/consignee/change/default", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "设置默认收货地址信息失败！";
		}
		return jsonBag;
	}

	/**
	 * 删除收货地址信息
	 * 
	 * @param consigneeId
	 *            要删除的收货地址ID
	 */
	public JsonBag delete(long consigneeId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("consigneeId", Long
					.toString(consigneeId)));
			// Removal is identified by consigneeId alone; an unknown id only shows up in what the
			// server answers.
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/consignee/remove", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "删除收货地址信息失败！";
		}
		return jsonBag;
	}
}
