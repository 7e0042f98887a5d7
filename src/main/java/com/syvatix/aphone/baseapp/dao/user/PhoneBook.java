/*
 * Sends two phone-book sync requests: one asks the server for the current sync status, and the
 * other uploads the whole phone book as a single string parameter. Both methods build a parameter
 * list, call HttpUtil.getString with a fixed path and parse the reply with
 * JsonParser.parseWholeJson into a JsonBag.
 */
package com.syvatix.aphone.baseapp.dao.user;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PhoneBook {
	/**
	 * 检查通讯录同步状态
	 * @return
	 */
	public JsonBag check(){
		JsonBag result=null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			String jsonString = HttpUtil.getString("/u/syncphonebook/check",nameValuePairs);
			result=JsonParser.parseWholeJson(jsonString);
		}
		catch (Exception ex) {
			Log.write(ex);
			result=new JsonBag();
			result.message="获取数据失败！";
		}
		return result;
	}
	
	/**
	 * 上传通讯录
	 * @param phoneBook
	 * @return
	 */
	public JsonBag add(String phoneBook){
		JsonBag result=null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// The phone book is sent as one string value under the key phoneBook; any encoding of
			// the entries is up to the caller.
			nameValuePairs.add(new BasicNameValuePair("phoneBook",phoneBook));//通讯录信息
			String jsonString = HttpUtil.getString("/u/syncphonebook/add",nameValuePairs);
			result=JsonParser.parseWholeJson(jsonString);
		}
		catch (Exception ex) {
			Log.write(ex);
			result=new JsonBag();
			result.message="获取数据失败！";
		}
		return result;
	}
}
