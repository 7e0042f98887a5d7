/*
 * Shares a product to circles through one server call. It builds name/value pairs, sends them with
 * HttpUtil.getString, and parses the reply with parseJson into a JsonBag, or logs any failure and
 * returns a bag with only a message.
 */
package com.syvatix.aphone.baseapp.dao.dynamic;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DynamicRecommend {

	/**
	 * 分享商讯
	 * @param dynamicId 动态信息id
	 * @param content 动态信息
	 * @param productId 商品id
	 * @param circleIds 圈子ids
	 * @return
	 */
	public JsonBag create(long dynamicId, String content, long productId, String circleIds) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// A dynamicId of -1 is left out, while content, productId and circleIds are always
			// sent. So create(-1, "hi", 8, ids) sends content, productId=8 and circleIds.
			if(dynamicId != -1) {
				nameValuePair.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			}
			nameValuePair.add(new BasicNameValuePair("content", content));
			nameValuePair.add(new BasicNameValuePair("productId", Long.toString(productId)));
			nameValuePair.add(new BasicNameValuePair("circleIds", circleIds));

			//getString操作
			String json = HttpUtil.getString("/dynamic/recommend/add", nameValuePair);
			//Json解析
			jb = JsonParser.parseJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "推荐失败！";
		}
		return jb;
	}

}
