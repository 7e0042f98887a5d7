/*
 * Gathers what the order-confirmation step needs and then submits the order. Each network method
 * writes its outcome into the caller's Bundle as "isOk", plus "message" on failure, while the
 * parse helpers return a boolean. The calls share this object's state: getFreightCost sends
 * product.id, quantity and buyerConsignee.id, so the product and buyer address must be loaded
 * first. Confirm records the chosen delivery mode and then hands this whole object to the Order
 * DAO.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.os.Bundle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.dao.transaction.Consignee;
import com.syvatix.aphone.baseapp.dao.transaction.Order;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.model.seller.TemplateData;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_Confirm_Data {
	/**
	 * Stays -1 until Confirm reads orderId from a successful response.
	 */
	public long id = -1;
	public long sellerId;
	public String sellerName;
	public int quantity = 1;
	public double amount = 0;
	public double freightCost = 0;
	public double cost = 0;
	public String remark = "";
	
	public int deliveryMode;
	public String freightLine = "";
	
	public int dynamicType;
	public long dynamicId;
	
	//用户需要的保证金
	public double amountOfGuarantee;
	
	public Product_Data product = new Product_Data();
	public TemplateData freight = new TemplateData();
	public Consignee_Data buyerConsignee = new Consignee_Data();
	public Consignee_Data sellerConsignee = new Consignee_Data();
	
	/**
	 * Fills buyerConsignee from the address list, preferring a status-1 entry; an empty list still
	 * reports isOk true and leaves buyerConsignee as it was.
	 */
	public void getConsignee(Bundle b){
		Consignee database = new Consignee();
		JsonBag bag=database.getList();
		
		if(bag.isOk){
			List<Map<String,Object>> list;
			try {
				list = GeneralUtil.parseJsonToList(bag.dataJson, "data");
			} catch (Exception e) {
				Log.write(e);
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据错！");
				return;
			}			
			if(list.size()>0){
				boolean bdefault = false;
				// The loop does not stop at a match, so with several status-1 entries the last one
				// wins; status must arrive as an Integer for the cast.
				for(int i=0;i<list.size();i++){
					Map<String,Object> item=list.get(i);
					int status = (Integer)item.get("status");

					if(status==1){
						buyerConsignee.id=GeneralUtil.toLong(item.get("id"));
						buyerConsignee.mobile=item.get("mobile").toString().trim();
						buyerConsignee.region=item.get("region").toString().trim();
						// addr joins region and address with a space, e.g. region "X" and address
						// "Y" give "X Y", whereas Consignee_Data.parseData keeps them in separate
						// fields.
						buyerConsignee.addr=buyerConsignee.region+" "+item.get("address").toString().trim();
						buyerConsignee.name=item.get("consignee").toString().trim();
						bdefault = true;
					}
				}
				if(!bdefault){
					Map<String,Object> item=list.get(0);
					buyerConsignee.id=GeneralUtil.toLong(item.get("id"));
					buyerConsignee.mobile=item.get("mobile").toString().trim();
					buyerConsignee.region=item.get("region").toString().trim();
					buyerConsignee.addr=buyerConsignee.region+" "+item.get("address").toString().trim();
					buyerConsignee.name=item.get("consignee").toString().trim();
				}
				b.putBoolean("isOk", true);
			}
			//没有收货地址
			else{
				b.putBoolean("isOk", true);
			}
		}
		else{
			b.putBoolean("isOk", false);
			b.putString("message", bag.message);
		}
	}
	
	//获得买家需要的保证金
	public void getGuarantee(Bundle b){
		User database = new User();
		JsonBag bag=database.getBasicUserInfo(this.sellerId);
		
		if(bag.isOk){
			try {
				// A missing "sellerService" or "amountOfGuarantee" key throws into the catch, so
				// the call reports isOk false instead of keeping a zero guarantee.
				JSONObject sellerServiceNode = bag.dataJson.getJSONObject("sellerService");
				if(sellerServiceNode!=null)
				{		
					this.amountOfGuarantee = sellerServiceNode.getDouble("amountOfGuarantee");
				}
				
				b.putBoolean("isOk", true);
			} catch (Exception e) {
				Log.write(e);
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据错！");
			}									
		}
		else{
			b.putBoolean("isOk", false);
			b.putString("message", bag.message);
		}
	}
	
	public void getProduct(Bundle b) {
		this.product.getProductInfo(b);
	}

	public boolean getProductInfo(String jsonStr) {
		boolean isOk = false;
		try {
			JSONObject json = new JSONObject(jsonStr);
			isOk = parseProductInfo(json);
		} catch (JSONException e) {
			Log.write(e);
		}
		return isOk;
	}

	public boolean parseProductInfo(JSONObject json) {
		boolean isOk = false;
		try {
			this.product.id=json.getLong("id");
			this.product.txtPrice=json.get("price").toString();
			this.product.unitName=json.getString("unitName");
			this.product.desc=json.getString("description");
			this.product.name=json.getString("name");
			this.product.region=json.getString("salesRegion");
			this.product.txtCount=json.getString("inventory");
			this.product.deliveryMode = json.getInt("deliveryMode");
			// The product's own consignee block is read only when deliveryMode is not 1; if it is
			// absent then, the whole parse returns false.
			if(this.product.deliveryMode!=1){
				JSONObject addr=json.getJSONObject("consignee");
				this.product.consignee.id=addr.getLong("id");
				this.product.consignee.addr=addr.getString("address");
				this.product.consignee.name=addr.getString("name");
				this.product.consignee.mobile=addr.getString("mobile");
			}
			JSONArray picJson = json.getJSONArray("pictures");
			// Only the first picture's previewUrl becomes thumbUrl; with no pictures thumbUrl
			// keeps its previous value.
			if(picJson.length()>0){
				JSONObject item=picJson.getJSONObject(0);
				this.product.thumbUrl = item.get("previewUrl").toString();
			}

			isOk = true;
		} catch (Exception e) {
			Log.write(e);
		}
		return isOk;
	}

	/**
	 * Always returns true; when the download fails or yields no bitmap, product.thumb keeps its
	 * previous value.
	 */
	public boolean getProductImg() {
		ImageBag imgBag = Base.getImage(this.product.thumbUrl);
		if (imgBag.isOk && imgBag.bitmap != null) {
			this.product.thumb = imgBag.bitmap;
		}
		return true;
	}
	
	public void getFreightCost(Bundle b) {
		Order database = new Order();
		JsonBag bag=database.calcFreight(product.id, quantity,buyerConsignee.id);
		if (bag.isOk) {
			try {
				String cost=bag.dataJson.get("freightAmount").toString();
				this.freightLine = bag.dataJson.get("logisticsRoutes").toString();
				
				// freightAmount is read as text and then converted, so a non-numeric value lands
				// in the catch with isOk false.
				this.freightCost=Double.valueOf(cost);
				b.putBoolean("isOk", true);
			} catch (Exception e) {
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据错");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", bag.message);
		}
	}
	
	public void Confirm(Bundle b,int deliveryMode){
		// Set before database.confirm(this) because the DAO receives this object and so sees the
		// delivery mode chosen here.
		this.deliveryMode = deliveryMode;
		Order database=new Order();
		JsonBag bag=database.confirm(this);
		if (bag.isOk) {
			try {
				this.id=bag.dataJson.getLong("orderId");
				b.putBoolean("isOk", true);
			} catch (Exception e) {
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据错");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", bag.message);
		}
	}
}
