/*
 * Wraps the product-search HTTP endpoints. Each public method packs its arguments into name/value
 * pairs, fetches the response text through HttpUtil and parses it with JsonParser. The inherited
 * bagMap then copies the status into a MessageBag, and only an ok bag has its list filled, by
 * jsonToObject through rowMap for flat lists or catalogRowMap for the grouped catalog view. Any
 * exception, including a missing JSON field, is logged and turned into a failed bag with a fixed
 * message instead of reaching the caller.
 */
package com.syvatix.aphone.baseapp.dao.dynamic;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.dynamic.Dynamic_Search_Info;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Search extends BaseAPI {
	/* 单例方式 */
	private static Search _instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static Search getInstance() {
		if (_instance == null) {
			_instance = new Search();
		}
		return _instance;
	}

	/* 获取热门搜索 */
	public MessageBag<String> getHeatTags(int page, int pageSize, int from) {
		MessageBag<String> msgBag = new MessageBag<String>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			// A from of exactly 1 picks the shopping path; every other value, including 0 or
			// negatives, picks the mall path.
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString(
					from == 1 ? "/search/shopping/heat/tags" : "/search/mall/heat/tags", params));
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// The data field is read only once bagMap has marked the bag ok; fastjson turns it
				// into plain strings, so this list holds tag text rather than item objects.
				msgBag.list = JSON.parseArray(jsonBag.dataJson.getString("data"), String.class);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}

	/* 获取标签下商品列表 */
	public MessageBag getTag(String tag,int page, int pageSize, int from) {
		MessageBag msgBag = new MessageBag<Dynamic_Search_Info>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("tag",tag));
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString(
					from == 1 ? "/search/shopping/tag" : "/search/mall/tag", params));
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				// Tag and key searches go through the two-argument rowMap, so every item gets type
				// 0.
				rowMap(msgBag, jsonBag);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/* 获取关键字下商品列表 */
	public MessageBag getKey(String key,int page, int pageSize, int from) {
		MessageBag msgBag = new MessageBag<Dynamic_Search_Info>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("key",key));
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString(
					from == 1 ? "/search/shopping/key" : "/search/mall/key", params));
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				rowMap(msgBag, jsonBag);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/* 获取搜索列表 */
	public MessageBag getCatalogList(int status) {
		MessageBag msgBag = new MessageBag<Dynamic_Search_Info>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("status",Integer.toString(status)));
			// Page is fixed at 0 and pageSize at 2, so status is the only input the caller
			// controls here.
			params.add(new BasicNameValuePair("page", "0"));
            params.add(new BasicNameValuePair("pageSize", "2"));
			// This request goes through parseJson rather than parseWholeJson, and its items are
			// grouped by catalogRowMap into a list of lists.
			JsonBag jsonBag = JsonParser.parseJson(HttpUtil.getString("/search/shopping/list", params));
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				catalogRowMap(msgBag, jsonBag);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
	
	/* 获取宝贝列表By最新上架 */
	public MessageBag getNewest(int status,int page,int pageSize) {
		// The last argument becomes each item's type: 0 newest, 1 sales, 2 recommend, 3 comments,
		// the same pairing catalogRowMap uses for its keys.
		return getListByCatalog("/search/shopping/newest",status, page, pageSize,0);
	}

	/* 获取宝贝列表By销量 */
	public MessageBag getHestSell(int status,int page,int pageSize) {
		return getListByCatalog("/search/shopping/heat/sell",status, page, pageSize,1);
	}
	
	/* 获取宝贝列表By人气 */
	public MessageBag getHestRecommend(int status,int page,int pageSize) {
		return getListByCatalog("/search/shopping/heat/recommend",status, page, pageSize,2);
	}
	
	/* 获取宝贝列表By评论数 */
	public MessageBag getHestComment(int status,int page,int pageSize) {
		return getListByCatalog("/search/shopping/heat/comment",status, page, pageSize,3);
	}

	/**
	 * Shared by the four sorted listings; Url selects the sort, and type is passed through rowMap
	 * unchanged to every parsed item.
	 */
	public MessageBag getListByCatalog(String Url, int status, int page, int pageSize,int type) {
		MessageBag msgBag = new MessageBag<Dynamic_Search_Info>();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("status", Integer.toString(status)));
			params.add(new BasicNameValuePair("page", Integer.toString(page)));
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			JsonBag jsonBag = JsonParser.parseWholeJson(HttpUtil.getString(Url, params));
			bagMap(msgBag, jsonBag);

			if (msgBag.isOk) {
				rowMap(msgBag, jsonBag,type);
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.isOk = false;
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}

	/* 解析模型列表 */
	private void catalogRowMap(MessageBag msgBag, JsonBag jsonBag) throws Exception {
		String[] arrCatalog = new String[]{"newest","heatSell","heatRecommend","heatComment"};
		// arrType both picks the key and supplies the item type: i=0 reads arrCatalog[1]
		// "heatSell" with type 1, i=1 "heatRecommend" with 2, i=2 "heatComment" with 3, i=3
		// "newest" with 0, so groups come out in that order.
		int[] arrType =new int[]{1,2,3,0};
		msgBag.list = new ArrayList<List<Dynamic_Search_Info>>();
		try {
			for (int i = 0; i < arrCatalog.length; i++) {
				// getJSONArray throws when a key is absent, which aborts the whole parse and makes
				// getCatalogList report failure.
				JSONArray jsonArray = jsonBag.dataJson.getJSONArray(arrCatalog[arrType[i]]);
				// Empty groups are skipped, so a position in msgBag.list does not name a fixed
				// catalog; with heatSell empty, position 0 holds heatRecommend.
				if (jsonArray.length() > 0) {
					List<Dynamic_Search_Info> list = new ArrayList<Dynamic_Search_Info>();
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonItem = (JSONObject) jsonArray.get(j);
						list.add(jsonToObject(jsonItem,arrType[i]));
					}
					msgBag.list.add(list);	
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/* 解析模型列表 */
	private void rowMap(MessageBag msgBag, JsonBag jsonBag) throws Exception {
		try {
			rowMap(msgBag, jsonBag,0);
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * The third parameter is used only as the type given to each item.
	 */
	private void rowMap(MessageBag msgBag, JsonBag jsonBag,int status) throws Exception {
		try {
			JSONArray jsonArray = jsonBag.dataJson.getJSONArray("data");
			// The list is replaced, not appended to, so an empty data array leaves an empty list
			// on an ok bag.
			msgBag.list = new ArrayList<Dynamic_Search_Info>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = (JSONObject) jsonArray.get(i);
				msgBag.list.add(jsonToObject(jsonItem, status));
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/* Json转对象 */
	private Dynamic_Search_Info jsonToObject(JSONObject jsonItem, int type) throws Exception {
		Dynamic_Search_Info info = null;
		try {
			// A missing or non-object pictures gives an empty preview URL; every other field uses
			// a get method that throws when it is absent or of the wrong type, which fails the
			// whole list.
			info = new Dynamic_Search_Info(
					jsonItem.getLong("productId"), 
					jsonItem.optJSONObject("pictures")==null?""
							:jsonItem.getJSONObject("pictures").getString("previewUrl"),
					jsonItem.getString("name"), 
					jsonItem.getDouble("price"), 
					jsonItem.getString("unitName"),
					jsonItem.getString("createTime"), 
					jsonItem.getInt("recommendCount"), 
					jsonItem.getInt("transactionCount"), 
					jsonItem.getInt("commentCount"),
					type);
		} catch (Exception ex) {
			throw ex;
		}
		return info;
	}

}
