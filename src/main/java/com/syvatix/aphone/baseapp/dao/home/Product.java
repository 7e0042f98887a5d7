/*
 * Product-related server calls. Each of the four request methods builds a list of name-value
 * parameters, fetches a JSON string from a relative path through HttpUtil.getString and parses it
 * with JsonParser. getProductInfo and reportAdd return the parsed JsonBag directly. The two
 * listing methods first wrap the reply in a MessageBag through the inherited bagMap, and only then
 * let rowMap turn the "data" array into Product_Info objects through jsonToObject. On any
 * exception each request method logs it with Log.write and returns a bag carrying a fixed failure
 * message rather than throwing.
 */
package com.syvatix.aphone.baseapp.dao.home;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.home.Product_Info;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Product extends BaseAPI {
	/**
	 * Lazily created shared instance, null until the first getInstance call.
	 */
	private static Product _instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Product getInstance() {
		if (_instance == null) {
			_instance = new Product();
		}
		return _instance;
	}

	public JsonBag getProductInfo(long productId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long
					.toString(productId)));

			String json = HttpUtil.getString("/product/info", params);
			jsonBag = JsonParser.parseJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			// A fresh JsonBag replaces the null result, so the caller gets an object holding the
			// failure message instead of null.
			jsonBag = new JsonBag();
			jsonBag.message = "获取数据失败";
		}
		return jsonBag;
	}

	public MessageBag getNewest(int page, int pageSize) {
		MessageBag<Product_Info> msgBag = new MessageBag<Product_Info>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The mall listing sends status 2, whereas getSellerNewest sends status 0.
			params.add(new BasicNameValuePair("status", "2"));
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));

			String json = HttpUtil.getString("/search/mall/newest", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(json);

			// bagMap runs first so that isOk reflects the server reply; rows are mapped only when
			// it is true, otherwise list is left untouched.
			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				// Type 1 makes jsonToObject read "pictures" as an array of objects, each carrying
				// a previewUrl.
				rowMap(msgBag, jsonBag, 1);
			}
		} catch (Exception ex) {
			Log.write(ex);

			// This catch covers failures in the request, the parse and rowMap; isOk is forced
			// false, so a list that rowMap had partly filled is not reported as success.
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
			return msgBag;
		}
		return msgBag;
	}

	public MessageBag getSellerNewest(int page, int pageSize, long sellerId, String fromAppkey) {
		MessageBag<Product_Info> msgBag = new MessageBag<Product_Info>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("status", "0"));
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer
					.toString(pageSize)));
			params.add(new BasicNameValuePair("sellerId",
					Long.toString(sellerId)));
			// The parameter is sent under the key fromAppKey, with a capital K.
			params.add(new BasicNameValuePair("fromAppKey", fromAppkey));

			String json = HttpUtil.getString("/search/seller/newest", params);
			JsonBag jsonBag = JsonParser.parseWholeJson(json);

			bagMap(msgBag, jsonBag);
			if (msgBag.isOk) {
				rowMap(msgBag, jsonBag, 1);
			}
		} catch (Exception ex) {
			Log.write(ex);

			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
			return msgBag;
		}
		return msgBag;
	}
	
	public JsonBag reportAdd(long productId, String category, String reason) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long
					.toString(productId)));
			params.add(new BasicNameValuePair("category", category));
			params.add(new BasicNameValuePair("reason", reason));

			String json = HttpUtil.getString("/report/product/add", params);
			// Unlike getProductInfo, the report reply is read with parseWholeJson.
			jsonBag = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "举报商品失败！";
		}
		return jsonBag;
	}

	// MAP MESSAGE LIST=========================================================
	@SuppressWarnings("unchecked")
	private void rowMap(MessageBag msgBag, JsonBag jsonBag, int type)
			throws Exception {
		try {
			// The parsed dataJson must hold a "data" array; a missing key makes getJSONArray
			// throw, and the exception propagates to the calling method's catch.
			JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");
			// list is replaced rather than appended to, so after each call it holds only the rows
			// of this reply.
			msgBag.list = new ArrayList<Product_Info>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = (JSONObject) jsonArray.get(i);
				msgBag.list.add(jsonToObject(jsonItem, type));
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * type chooses how "pictures" is read. With 1, an array of objects becomes a list of preview
	 * URLs and the last argument is "". With 0, the list is null and the last argument is the
	 * previewUrl of a single object. Any other type gives null and "".
	 */
	private Product_Info jsonToObject(JSONObject jsonItem, int type)
			throws Exception {
		try {
			return new Product_Info(jsonItem.getLong("productId"),
					jsonItem.getLong("sellerId"),
					jsonItem.getString("sellerRealName"),
					jsonItem.getString("sellerPreviewAvatar"),
					jsonItem.getString("createTime"), jsonItem.getString("name"),
					jsonItem.getDouble("price"), jsonItem
							.getString("provenance"), jsonItem
							.getString("unitName"),
					type == 1 ? parseJsonArrayToList(jsonItem
							.getJSONArray("pictures")) : null,
					type == 0 ? jsonItem.getJSONObject("pictures").getString(
							"previewUrl") : "");
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Collects the previewUrl of each object in order; for example,
	 * [{previewUrl:a},{previewUrl:b}] yields [a, b]. Any failure is rethrown as a plain Exception
	 * carrying only the original message.
	 */
	public List<String> parseJsonArrayToList(JSONArray jsonArray)
			throws Exception {
		try {
			List<String> _list = new ArrayList<String>();

			for (int i = 0; i < jsonArray.length(); i++) {
				String item = jsonArray.getJSONObject(i).getString("previewUrl");
				_list.add(item);
			}
			return _list;
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}
}
