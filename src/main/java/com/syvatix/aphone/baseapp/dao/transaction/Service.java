/*
 * Client calls for the seller's service products: paged listing and ID listing by status, detail
 * lookup, create, update, delete, stopping and resuming sale, self-service ad application and
 * check, and the category list. Each method assembles name/value pairs, sends them via HttpUtil to
 * a fixed server path and parses the reply into a JsonBag with JsonParser. Any exception in
 * building, sending or parsing is logged and turned into a new JsonBag holding a method-specific
 * failure message instead of propagating. The class has no fields; only update reads the current
 * user ID from UserInfo.
 */
package com.syvatix.aphone.baseapp.dao.transaction;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.transaction.Product_JZB;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Service {

	//按状态获取服务列表
	public JsonBag getSaleList(int status)
	{
		return getSaleList(status,-1,10);
	}
	
	/**
	 * With an int second argument Java chooses this overload over the long checkId one, so
	 * getSaleList(1, 20) means pageSize 20, not checkId 20.
	 */
	public JsonBag getSaleList(int status,int pageSize)
	{
		return getSaleList(status,-1,pageSize);
	}
	
	public JsonBag getSaleList(int status,long checkId)
	{
		return getSaleList(status,checkId,10);
	}
	
	/**
	 * Shorter overloads default checkId to -1 and pageSize to 10; parameters go out in the order
	 * status, checkId, pageSize.
	 */
	public JsonBag getSaleList(int status,long checkId,int pageSize)
	{
		JsonBag jsonBag;
		
		try {
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			params.add(new BasicNameValuePair("status", Integer.toString(status)));
			
			// -1 means no checkId: the parameter is omitted rather than sent, so the server sees
			// only status and pageSize.
			if(checkId!=-1)
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			String jsonString = HttpUtil.getString("/jzb/product/list", params);
			
			jsonBag = JsonParser.parseWholeJson(jsonString);
			
		} 
		catch (Exception e) 
		{
			Log.write(e);
			
			jsonBag = new JsonBag();
			// Every failure in this method, from network errors to parse errors, yields a fresh
			// JsonBag with this message set.
			jsonBag.message = "读取服务列表出错！";
		}
		
		return jsonBag;
	}
	
	//获取服务ID列表
	public JsonBag getSaleCheckIds(int status)
	{
		return getSaleCheckIds(status,-1,10);
	}
	public JsonBag getSaleCheckIds(int status,int pageSize)
	{
		return getSaleCheckIds(status,-1,pageSize);
	}
	public JsonBag getSaleCheckIds(int status,long checkId)
	{
		return getSaleCheckIds(status,checkId,10);
	}
	/**
	 * Mirrors getSaleList with the same -1 and default-10 rules but queries the ids path; the same
	 * int-versus-long overload choice applies to its two-argument forms.
	 */
	public JsonBag getSaleCheckIds(int status,long checkId,int pageSize)
	{
		JsonBag jsonBag;
		
		try 
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			params.add(new BasicNameValuePair("status", Integer.toString(status)));
			
			if(checkId!=-1)
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			String jsonString = HttpUtil.getString("/jzb/product/ids", params);
			
			jsonBag = JsonParser.parseWholeJson(jsonString);
			
		} catch (Exception e) 
		{
			Log.write(e);
			
			jsonBag = new JsonBag();
			jsonBag.message = "读取服务列表出错！";
		}
		
		return jsonBag;
	}
	
	//获取服务信息
		public JsonBag getProductInfo(long productId)
		{
			JsonBag jsonBag;
			
			try 
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				// The reply goes through parseJson here, as in create and getSelfadCheck, while
				// the list, update, delete and status calls use parseWholeJson.
				params.add(new BasicNameValuePair("productId", Long.toString(productId)));
				
				String jsonString = HttpUtil.getString("/jzb/product/detailinfo",params);
				
				jsonBag = JsonParser.parseJson(jsonString);
				
			}
			catch(Exception e)
			{
				Log.write(e);
				jsonBag = new JsonBag();
				jsonBag.message = "读取服务信息出错！";				
			}
			
			return jsonBag;		
		}	
		
		//创建服务
		public JsonBag create(Product_JZB product)
		{
			JsonBag jsonBag;
			
			try 
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				// categoryIds and personnelIds come from Product_JZB helper methods, the other
				// values straight from its fields; any exception these raise, such as from a null
				// product, is caught below and reported as the add failure.
				params.add(new BasicNameValuePair("categoryIds",product.getSelectCategoryIds()));								
				params.add(new BasicNameValuePair("name",product.name));
				params.add(new BasicNameValuePair("description",product.desc));
				// price is an int and is sent as its decimal text, so 150 becomes "150".
				params.add(new BasicNameValuePair("price",Integer.toString(product.price)));
				params.add(new BasicNameValuePair("unitName",product.unit));
				params.add(new BasicNameValuePair("personnelIds",product.getPersonnelIds()));
				params.add(new BasicNameValuePair("detail",product.detail));
				params.add(new BasicNameValuePair("salesRegion",product.region));
				params.add(new BasicNameValuePair("circleIds",product.circleIds));
								
				String jsonString = HttpUtil.getString("/jzb/product/add",params);
				
				jsonBag = JsonParser.parseJson(jsonString);							
			}
			catch(Exception e)
			{
				Log.write(e);			
				jsonBag = new JsonBag();
				jsonBag.message = "添加服务失败！";				
			}
			
			return jsonBag;
		}	
		
		//修改服务
		public JsonBag update(Product_JZB product)
		{
			JsonBag jsonBag;
			
			try {
				
				// Unlike create, update adds the current user's ID from UserInfo and the product's
				// own id ahead of the same field set that create sends.
				long useId = UserInfo.getUserID();
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				params.add(new BasicNameValuePair("userId",Long.toString(useId)));
				
				params.add(new BasicNameValuePair("id",Long.toString(product.id)));
				params.add(new BasicNameValuePair("categoryIds",product.getSelectCategoryIds()));								
				params.add(new BasicNameValuePair("name",product.name));
				params.add(new BasicNameValuePair("description",product.desc));
				params.add(new BasicNameValuePair("price",Integer.toString(product.price)));
				params.add(new BasicNameValuePair("unitName",product.unit));
				params.add(new BasicNameValuePair("personnelIds",product.getPersonnelIds()));
				params.add(new BasicNameValuePair("detail",product.detail));
				params.add(new BasicNameValuePair("salesRegion",product.region));
				params.add(new BasicNameValuePair("circleIds",product.circleIds));
				
				String jsonString = HttpUtil.getString("/jzb/product/change/info",params);
				
				jsonBag = JsonParser.parseWholeJson(jsonString);							
			}
			catch(Exception e)
			{
				Log.write(e);			
				jsonBag = new JsonBag();
				jsonBag.message = "修改服务信息失败！";				
			}
			
			return jsonBag;
		}	
		
		//删除服务
		public JsonBag delete(long id)
		{
			JsonBag jsonBag;
			
			try {
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				// Delete, stop sale and resume sale each send just the product ID as productId and
				// differ only in the server path and failure message.
				params.add(new BasicNameValuePair("productId",Long.toString(id)));
				
				String jsonString = HttpUtil.getString("/jzb/product/remove",params);
				
				jsonBag = JsonParser.parseWholeJson(jsonString);							
			}
			catch(Exception e)
			{
				Log.write(e);			
				jsonBag = new JsonBag();
				jsonBag.message = "删除服务信息失败！";				
			}
			
			return jsonBag;
		}
		
		//停止销售
		public JsonBag saleStop(long id)
		{
			JsonBag jsonBag;
			
			try {
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				params.add(new BasicNameValuePair("productId",Long.toString(id)));
				
				String jsonString = HttpUtil.getString("/jzb/product/change/status/stop",params);
				
				jsonBag = JsonParser.parseWholeJson(jsonString);							
			}
			catch(Exception e)
			{
				Log.write(e);			
				jsonBag = new JsonBag();
				jsonBag.message = "设置服务停止销售失败！";				
			}
			
			return jsonBag;
		}
		
		//恢复销售
		public JsonBag restoreSale(long id)
		{
			JsonBag jsonBag;
			
			try {
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				params.add(new BasicNameValuePair("productId",Long.toString(id)));
				
				String jsonString = HttpUtil.getString("/jzb/product/change/status/sale",params);
				
				jsonBag = JsonParser.parseWholeJson(jsonString);							
			}
			catch(Exception e)
			{
				Log.write(e);			
				jsonBag = new JsonBag();
				jsonBag.message = "设置服务恢复销售失败！";				
			}
			
			return jsonBag;
		}
		
		//申请广告自助服务
		public JsonBag SelfadApply(long productId,int day)
		{
			JsonBag jsonBag;
			
			try {
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				params.add(new BasicNameValuePair("productId",Long.toString(productId)));

				// day goes out as decimal text with no range check here, so zero or negative
				// values reach the server unchanged.
				params.add(new BasicNameValuePair("day",Integer.toString(day)));
				
				String jsonString = HttpUtil.getString("/account/selfad/apply",params);
				
				jsonBag = JsonParser.parseWholeJson(jsonString);							
			}
			catch(Exception e)
			{
				Log.write(e);			
				jsonBag = new JsonBag();
				jsonBag.message = "申请广告自助服务失败！";				
			}
			
			return jsonBag;
		}
		
		/**
		 * Sends only the product ID to the selfad check path and parses the reply with parseJson;
		 * nothing is changed locally.
		 */
		public JsonBag getSelfadCheck(long productId)
		{
			JsonBag jsonBag;
			
			try {
				
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				params.add(new BasicNameValuePair("productId", Long.toString(productId)));
				
				String jsonString = HttpUtil.getString("/account/selfad/check",params);
				
				jsonBag = JsonParser.parseJson(jsonString);							
			}
			catch(Exception e)
			{
				Log.write(e);			
				jsonBag = new JsonBag();
				jsonBag.message = "检查广告申请失败！";				
			}
			
			return jsonBag;
		}
		
		//获取服务类别列表
		public JsonBag getCategory()
		{
			JsonBag jsonBag;
			
			try 
			{
				// An empty parameter list is still passed, since HttpUtil.getString is always
				// called with one here.
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				
				String jsonString = HttpUtil.getString("/jzb/product/category/list",params);
				
				jsonBag = JsonParser.parseWholeJson(jsonString);
				
			}
			catch(Exception e)
			{
				Log.write(e);
				jsonBag = new JsonBag();
				jsonBag.message = "获取服务类别失败！";		
			}
			
			return jsonBag;
		}
}
