/*
 * Turns a JSON array of feed entries into maps of display fields, adds them to a caller's list and
 * returns the id of the last entry read. The two-argument entry point uses BaseConfig.isJZB() to
 * pick between the general parser and the JZB parser. Both read the same creator fields and use
 * the entry's type to decide content, images and product fields. They share the picture helper.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.util.Log;

import com.syvatix.aphone.baseapp.common.BaseConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayToDynamicList {

	/**
	 * 解析返回的json数据,返回最后记录
	 * @param items
	 * @param data
	 * @return
	 * @throws Exception 
	 */
	public static long parseJsonToList(List<Map<String, Object>> items,JSONArray data) throws Exception 
	{
		// Always appends (isTop is false), and BaseConfig.isJZB() decides which parser's field
		// layout the caller gets.
		if(BaseConfig.isJZB())
		{
			return parseJsonToList_JZB(items,data,false);
		}
		else
		{
			return parseJsonToList(items,data,false);
		}
	}

	/**
	 * 解析返回的json数据,返回最后记录
	 * @param items
	 * @param data
	 * @param isTop
	 * @return
	 * @throws Exception 
	 */
	public static long parseJsonToList(List<Map<String, Object>> items,JSONArray data,boolean isTop) throws Exception {

		// Stays -1 when data is empty. Otherwise it ends as the id of the last array element; with
		// isTop true, that entry is now at index 0 of items.
		long last_id=-1;
		try {
			for(int i=0;i<data.length();i++)
			{
				Map<String, Object> item=new HashMap<String, Object>();
				JSONObject d=(JSONObject)data.get(i);

				last_id=d.getLong("id");
				int type=d.getInt("type");
				
				item.put("id", last_id);
				item.put("type", type);
				// A missing or empty appKey falls back to the configured app key.
				item.put("appKey",d.optString("appKey").length()==0?BaseConfig.getAppKey():d.optString("appKey"));
				item.put("creatorId", d.getInt("creatorId"));
				item.put("creatorRealName", d.getString("creatorRealName"));
				item.put("creatorPreviewAvatar", d.getString("creatorPreviewAvatar"));
				item.put("createTime", d.getString("createTime"));
				item.put("commentCount", d.getInt("commentCount"));
				item.put("images",getImagesGroup(type,d));//获取头图
				// The type sets the entry's shape: 3 adds pdCommentCount, 2 has no content text,
				// and 1 has no product and takes its pictures from the entry itself.
				if(type==3)
				{
					item.put("pdCommentCount", d.getInt("pdCommentCount"));
				}
				if(type!=2)
					item.put("content", d.getString("content"));

				// Every entry that is not type 1 gets a productId, which stays -1 when the product
				// object is absent.
				long productId=-1;
				if(type!=1)
				{
					if(d.optJSONObject("product")!=null)
					{

						JSONObject product=d.getJSONObject("product");
						//添加产品信息
						productId=product.getLong("id");//产品ID
						item.put("productStatus", product.getInt("status"));
						item.put("productName", product.getString("name"));
						// The price is a double joined to a unit, so a price of 12 with unitName
						// "kg" gives "12.0元/kg".
						item.put("productPrice", product.getDouble("price")+"元/"+product.getString("unitName"));
						item.put("productCount", product.getString("count")+product.getString("unitName"));
						item.put("salesRegion", product.getString("salesRegion"));
						item.put("provenance", product.getString("provenance"));
						item.put("description", product.getString("description"));
						item.put("transactionCount", product.getInt("transactionCount"));
						item.put("recommendCount", product.getInt("recommendCount"));
					}
					item.put("productId", productId);
				}

				synchronized(new byte[0])
				{
					// Prepending each entry in turn reverses the batch: entries [A, B] end up as
					// B, A in front of the old items.
					if(isTop)
					{
						items.add(0,item);
					}
					else
					{
						items.add(item);
					}
				}

			}
		} 
		catch (Exception ex) 
		{
			// Entries added before a failure stay in items. The new exception carries only the
			// message, not the original type or stack.
			Log.e("getInitData", "getInitData:,data:"+data.toString()+",ex:"+ex.getMessage());
			com.syvatix.aphone.baseapp.common.Log.write(new Exception("getInitData:,data:"+data.toString()+",ex:"+ex.getMessage()));
			throw new Exception(ex.getMessage());
		}

		return last_id;
	}

	//获取头图
	private static JSONArray getImagesGroup(int type, JSONObject d) throws Exception {
		JSONArray images=new JSONArray();
		// Type 1 reads pictures from the entry. Other types read them from the product, and only
		// outside JZB mode; otherwise the result is an empty array.
		if(type==1)
		{
			images=d.getJSONArray("pictures");
		}
		else
		{
			if(d.optJSONObject("product")!=null && BaseConfig.isJZB()==false)
			{
				JSONObject product=d.getJSONObject("product");
				images=product.getJSONArray("pictures");
			}
		}
		return images;
	}
	
	

	/**
	 * Follows the same walk as the general parser but sets no appKey, and it builds productName
	 * from category names. Any failure is logged with the original exception and rethrown with a
	 * fixed message.
	 */
	public static long parseJsonToList_JZB(List<Map<String, Object>> items,JSONArray data,boolean isTop) throws Exception {

		long last_id=-1;
		try 
		{

			for(int i=0;i<data.length();i++)
			{
				Map<String, Object> item=new HashMap<String, Object>();
				JSONObject d=(JSONObject)data.get(i);

				last_id=d.getLong("id");
				int type=d.getInt("type");
				
				item.put("id", last_id);
				item.put("type", type);
				item.put("creatorId", d.getInt("creatorId"));
				item.put("creatorRealName", d.getString("creatorRealName"));
				item.put("creatorPreviewAvatar", d.getString("creatorPreviewAvatar"));
				item.put("createTime", d.getString("createTime"));
				item.put("commentCount", d.getInt("commentCount"));
				item.put("images",getImagesGroup(type,d));
				if(type==3)
				{
					item.put("pdCommentCount", d.getInt("pdCommentCount"));
				}
				if(type!=2)
					item.put("content", d.getString("content"));

				long productId=-1;
				if(type!=1)
				{
					if(d.optJSONObject("product")!=null)
					{
						JSONObject product=d.getJSONObject("product");
						//添加产品信息
						productId=product.getLong("id");
						item.put("productStatus", product.getInt("status"));
						item.put("productName", getcategorys(product.getJSONArray("categorys")));
						item.put("productPrice", product.getDouble("price")+"元/"+product.getString("unitName"));
						// In JZB mode the count is blank, provenance is filled from salesRegion,
						// and the product's personnels array is stored under "persons".
						if(BaseConfig.isJZB())
						{
							item.put("productCount","");
							item.put("provenance", product.getString("salesRegion"));
						}
						else
						{
							item.put("productCount", product.getString("count")+product.getString("unitName"));
							item.put("provenance", product.getString("provenance"));
						}
						item.put("salesRegion", product.getString("salesRegion"));
						item.put("description", product.getString("description"));
						item.put("transactionCount", product.getInt("transactionCount"));
						item.put("recommendCount", product.getInt("recommendCount"));

						if(BaseConfig.isJZB())
						{
							item.put("persons", product.getJSONArray("personnels"));
						}
					}
					item.put("productId", productId);
				}
				if(isTop)
				{
					items.add(0,item);
				}
				else
				{
					items.add(item);
				}
			}
		} 
		catch (Exception ex) 
		{
			com.syvatix.aphone.baseapp.common.Log.write(ex);
			throw new Exception("数据转换出错");
		}

		return last_id;
	}

	private static String getcategorys(JSONArray categorys) throws JSONException {
		StringBuilder result=new StringBuilder();
		for (int i = 0; i < categorys.length(); i++) {
			// A comma goes before every name and the first character is removed at the end. So
			// [{"name":"A"},{"name":"B"}] gives "A,B", and an empty array gives "".
			result.append(",");
			JSONObject cgobj=categorys.getJSONObject(i);
			result.append(cgobj.getString("name"));
		}
		if(result.length()>0)
		{
			result.deleteCharAt(0);
		}
		return result.toString();
	}

}
