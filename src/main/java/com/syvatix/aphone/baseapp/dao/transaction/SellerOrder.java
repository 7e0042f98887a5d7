/*
 * Fetches seller-side order data from the server: statistics, paged order lists and paged order ID
 * lists. Each method builds name/value pairs, sends them through HttpUtil to a fixed path and
 * parses the reply into a JsonBag. On any exception the method logs it and returns a fresh JsonBag
 * carrying a failure message, so callers get a result object instead of a thrown exception.
 */
package com.syvatix.aphone.baseapp.dao.transaction;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SellerOrder extends Order  {

	@Override
	public JsonBag getStatistics() {
		
		JsonBag jsonBag;
		
		try {
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			String jsonString = HttpUtil.getString("/product/seller",params);
			
			jsonBag = JsonParser.parseJson(jsonString);			
			// Only a successful reply updates the seller type kept in UserInfo; if getInt throws,
			// the catch below discards the already parsed bag and returns the failure bag instead.
			if(jsonBag.isOk)
				UserInfo.setSellerServicetype(jsonBag.dataJson.getInt("sellerType"));
		} 
		catch (Exception e) {
			Log.write(e);
			
			jsonBag = new JsonBag();
			jsonBag.message = "交易数据读取失败，请稍候再试！";			
		}
		
		return jsonBag;
	}
	
	public JsonBag getList(int status) {				
		return getList(status,-1,10);
	}
	/**
	 * Java picks this overload for an int second argument, so getList(1, 5) sets pageSize to 5;
	 * passing a checkId needs a long such as 5L.
	 */
	public JsonBag getList(int status, int pageSize)
	{
		return getList(status,-1,pageSize);
	}
	public JsonBag getList(int status,long checkId)
	{
		return getList(status,checkId,10);
	}
	public JsonBag getList(int status,long checkId,int pageSize) {
		
		JsonBag jsonBag;
		
		try {
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
			// -1 is the sentinel the shorter overloads pass to leave checkId out of the request
			// entirely, which also means -1 itself can never be sent as an ID.
			if(checkId!=-1)
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			
			params.add(new BasicNameValuePair("status",Integer.toString(status)));
			
			params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
			
			String jsonString = HttpUtil.getString("/order/seller/list",params);
			jsonBag = JsonParser.parseWholeJson(jsonString);
			
		} 
		catch (Exception e) {
			Log.write(e);
			
			jsonBag = new JsonBag();
			jsonBag.message = "订单列表读取失败,请稍候再试！";		
		}
		
		return jsonBag;
	}

	public JsonBag getCheckIds(int status) {
		return getCheckIds(status,-1,10);
	}
	public JsonBag getCheckIds(int status,int pageSize)
	{
		return getCheckIds(status,-1,pageSize);
	}
	public JsonBag getCheckIds(int status,long checkId)
	{
		return getCheckIds(status,checkId,10);
	}
	/**
	 * Same parameters, defaults and -1 rule as getList, but the request goes to the ids path.
	 */
	public JsonBag getCheckIds(int status,long checkId,int pageSize)
	{
		JsonBag jsonBag;
		
		try {
			
			List<BasicNameValuePair> params =new ArrayList<BasicNameValuePair>();
			
			if(checkId!=-1)
				params.add(new BasicNameValuePair("checkId",Long.toString(checkId)));
			
			params.add(new BasicNameValuePair("status",Integer.toString(status)));
			
			params.add(new BasicNameValuePair("pageSize",Integer.toString(pageSize)));
			
			String jsonString = HttpUtil.getString("/order/seller/ids",params);
			jsonBag = JsonParser.parseWholeJson(jsonString);
			
		} 
		catch (Exception e) {
			Log.write(e);
			
			jsonBag = new JsonBag();
			jsonBag.message = "订单列表读取失败,请稍候再试！";		
		}
		
		return jsonBag;
	}
}
