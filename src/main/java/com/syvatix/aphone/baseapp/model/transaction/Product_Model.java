/*
 * Loads a user's collected and purchased products page by page from the Product data-access
 * object, parsing each JSON row into a Product_Model with parseData. List methods append to the
 * caller's list and throw an Exception carrying the server message, or a fixed parse-error text.
 * The getIsNoMore methods query a separate id endpoint and return true when it returns no rows.
 * The static errorStatus keeps the status of the last failed request for callers to inspect.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Product;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
	* 服务和商品的model
 */
public class Product_Model {
	public long id;
 	public long productId;

	public long   dynamicId; //获取该商品动态id
	/**
	 * Shared by all static methods except removeData, which creates its own.
	 */
	private static Product database=new Product();

	public String name;

	public String  Provenance; //商品产地
	public String  txtPrice;   // 商品价格
	public String thumbUrl;
	/**
	 * Set only when a list or no-more request fails, and never reset here, so it holds the most
	 * recent failure status.
	 */
	public static int errorStatus=0;
	/**
	 * 获取我的收藏
	 * @param list
	 * @param checkId
	 * @throws Exception
	 */
	public static void getCollectList(List<Product_Model> list,long checkId) throws Exception{
		JSONObject obj;
		JsonBag bag=database.getCollectList(checkId);
		if(bag.isOk==false)
		{
			errorStatus=bag.status;
			throw new Exception(bag.message);
		}
		try{
		JSONArray ar=bag.dataJson.getJSONArray("data");
		
		 int size=ar.length();
		 for(int i=0;i<size;i++){
			 obj=ar.getJSONObject(i);
			 Product_Model item =new Product_Model();
			 if(parseData(obj,item)==false)
			 {
				 throw new Exception("解析数据出错！");
			 }
			 list.add(item);
		 }
		}catch(Exception e){
			Log.write(e);
			
			throw new Exception("解析数据出错！");

		}
		
	}
	/**
	 * 是否有更多的收藏
	 * @param checkId
	 * @return
	 * @throws Exception
	 */
	public static boolean getIsNoMoreCollect(long checkId) throws Exception{
		JsonBag bag=null;
		// Returns true when the id query returns no rows. A server failure is also caught and
		// rethrown with a fixed message; errorStatus has already been recorded by then.
		boolean ret=true;
		try{
		bag=database.getCollectIds(checkId);
		if(bag.isOk==false)
		{
			errorStatus=bag.status;
			throw new Exception(bag.message);
		}
			JSONArray dataJson = bag.dataJson.getJSONArray("data");
			ret=dataJson.length() < 1;
			
		}catch(Exception e){
			Log.write(e);
			throw new Exception("获取是否有更多收藏失败!");
		}
		return ret;
	}
	/**
	 * 删除收藏
	 * @param removeIds
	 * @throws Exception
	 */
	public static void removeData(String removeIds) throws Exception{
		JsonBag bag=null;
		Product database=new Product();
	
		
		bag=database.removeCollect(removeIds);
		if(bag.isOk==false)
		{
			throw new Exception(bag.message);
		}

		
	}

	/**
	 * 获取成交商品列表
	 * @param list
	 * @param checkId
	 * @throws Exception
	 */
	public static void getSuccessList(List<Product_Model> list,long checkId) throws Exception{
		JSONObject obj;
		JsonBag bag=database.getBuyList(checkId);
		if(bag.isOk==false)
		{
			errorStatus=bag.status;
			throw new Exception(bag.message);
		}
		try{
		JSONArray ar=bag.dataJson.getJSONArray("data");
		
		 int size=ar.length();
		 for(int i=0;i<size;i++){
			 obj=ar.getJSONObject(i);
			 Product_Model item =new Product_Model();
			 if(parseData(obj,item)==false)
			 {
				 throw new Exception("解析数据出错！");
			 }
			 list.add(item);
		 }
		}catch(Exception e){
			Log.write(e);
			
			throw new Exception("解析数据出错！");

		}
		
	}
	/**
	 * 判断是否有更多的成交
	 * @param checkId
	 * @return
	 * @throws Exception
	 */
	public static boolean getIsNoMoreSuccess(long checkId) throws Exception{
		JsonBag bag=null;
		boolean ret=true;
		try{
		bag=database.getBuyIds(checkId);
		if(bag.isOk==false)
		{
			errorStatus=bag.status;
			throw new Exception(bag.message);
		}
		
			JSONArray dataJson = bag.dataJson.getJSONArray("data");
			ret=dataJson.length() < 1;
			
		}catch(Exception e){
			Log.write(e);
			throw new Exception("获取是否有更多买过的商品失败!");
		}
		return ret;
	}
	
	/**
	 * 解析一条商品数据
	 * @param obj
	 * @param item
	 * @return
	 */
	static boolean parseData(JSONObject obj,Product_Model item){
		// The three ids must be numeric. The text fields use get().toString(), so a numeric price
		// becomes its string form, for example 12.5 becomes "12.5". A missing key returns false
		// and leaves the item partly filled.
		boolean ret=false;
		try{
		item.id=obj.getLong("id");
		item.productId =obj.getLong("productId");
		item.dynamicId=obj.getLong("dynamicId");
		item.name=obj.get("name").toString();
 
		item.Provenance = obj.get("provenance").toString();
		item.txtPrice=obj.get("price").toString();
		item.thumbUrl=obj.get("picturePreview").toString();

		ret=true;
		}catch(Exception e){
	}
		return ret;
	}
}
