/*
 * Parses a response into a JsonBag with status, message and isOk, where isOk means status 0; the
 * two public methods differ only in what dataJson holds.
 */
package com.syvatix.aphone.baseapp.util;

import org.json.JSONObject;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;

/**
 * 解析接口返回的JSON: {"status":N,"message":"...","data":...}
 */
public class JsonParser {

	/** dataJson 为返回中的 data 对象 */
	public static JsonBag parseJson(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		JsonBag bag = parse(obj);
		// optJSONObject gives null when data is missing or isn't an object, e.g. an array.
		bag.dataJson = obj.optJSONObject("data");
		return bag;
	}

	/** dataJson 为整个返回 */
	public static JsonBag parseWholeJson(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		JsonBag bag = parse(obj);
		bag.dataJson = obj;
		return bag;
	}

	private static JsonBag parse(JSONObject obj) throws Exception {
		JsonBag bag = new JsonBag();
		// getInt throws when status is missing or not numeric, so such a response fails instead of
		// counting as OK.
		bag.status = obj.getInt("status");
		bag.message = obj.optString("message");
		bag.isOk = bag.status == 0;
		return bag;
	}
}
