/*
 * Client calls for the circle endpoints: list, create, rename and remove. Each method sends its
 * parameters with HttpUtil.getString and turns the response into a JsonBag with JsonParser. Any
 * exception is logged and replaced by a new JsonBag whose message describes the failure.
 */
package com.syvatix.aphone.baseapp.dao.circle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Circle {

	/**
	 * 获取圈子列表
	 */
	public JsonBag getList() {
		JsonBag jsonBag = new JsonBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The list request sends no parameters.
			String jsonString = HttpUtil.getString("/circle/list", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			// A new bag replaces any partly built one, so the caller gets only the failure
			// message.
			jsonBag = new JsonBag();
			jsonBag.message = "获取圈子信息失败！";
		}

		return jsonBag;
	}
	
	
	 /**
     *获取圈子列表，请求成功时始终标记为成功
    */
	public JsonBag initCircle() {
	        JsonBag jsonBag = new JsonBag();

	        try {
	            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	            String jsonString = HttpUtil.getString("/circle/list", params);
	            jsonBag = JsonParser.parseWholeJson(jsonString);
	            // Unlike getList, the bag is marked ok whenever the request and parse finish,
	            // whatever status the response carried; only an exception produces a failed bag.
	            jsonBag.isOk = true;

	        } catch (Exception ex) {
	            Log.write(ex);
	            jsonBag = new JsonBag();
	            jsonBag.message = "获取圈子信息失败！";
	        }

	        return jsonBag;
	    }

	/**
	 * 创建圈子
	 * 
	 * @param circleName
	 */
	public JsonBag create(String circleName) {
		JsonBag jsonBag = new JsonBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("circleName", circleName));
			String jsonString = HttpUtil.getString("/circle/add", params);
			// Uses JsonParser.parseJson rather than the parseWholeJson used by the other calls
			// here.
			jsonBag = JsonParser.parseJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "圈子添加失败！";
		}

		return jsonBag;
	}

	/**
	 * 修改圈子
	 * 
	 * @param circleId
	 * @param circleName
	 */
	public JsonBag update(long circleId, String circleName) {

		JsonBag jsonBag = new JsonBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("circleId", Long
					.toString(circleId)));
			params.add(new BasicNameValuePair("circleName", circleName));
			// A rename sends both the circle id and the new name.
			String jsonString = HttpUtil.getString("/circle/change/name",
					params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "圈子修改失败！";
		}

		return jsonBag;
	}

	/**
	 * 
	 * 删除圈子
	 * 
	 * @param circleId
	 */
	public JsonBag delete(long circleId) {

		JsonBag jsonBag = new JsonBag();
		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("circleId", Long
					.toString(circleId)));
			// Removal is keyed only by the circle id.
			String jsonString = HttpUtil.getString("/circle/remove", params);
			jsonBag = JsonParser.parseWholeJson(jsonString);

		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "删除圈子失败！";
		}

		return jsonBag;
	}

}
