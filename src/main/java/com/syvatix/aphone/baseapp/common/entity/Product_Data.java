/*
 * Holds the fields of one product being edited: getGoodsData fills them from a server reply, and
 * they are checked before saving. Both check methods return -1 when every check passes, or else an
 * index into errMessage for the first field that fails. Images are kept as bitmaps in arrImage.
 * imgId holds the server ids of loaded pictures, and imgIdForDel collects the ids of removed ones
 * when productId is non-zero.
 */
package com.syvatix.aphone.baseapp.common.entity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.util.Validater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品编辑相关数据
 */
public class Product_Data {
	/**
	 * Zero marks a new product; deleteImage only tracks server image ids when this is non-zero.
	 */
	long productId = 0;
	String name;
	String desc;
	String provenance;
	BigDecimal price;
	String region;
	double count;
	String unit;
	String shipCity;
	String diyAddr;
	String diyName;
	String diyMobile;
	int deliveryMode;// 提货方式 deliveryMode 0不提供
	boolean isSellerPay;

	String circleId;
	String circleName;

	int bearTheFreight;// 运费
	int cityFreight;
	int nationalFreight;

	int imgSize;
	int imgSizeForDel = 0;
	long[] imgId = new long[3];
	long[] imgIdForDel = new long[3];
	long consigneeId;
	List<Object> arrImage = new ArrayList<Object>();

	/**
	 * Slots 0 to 11 hold the messages for the codes the check methods return; slots 12 and 13 stay
	 * null.
	 */
	String errMessage[] = new String[14];

	// 根据不同的错误编号，给出相应的提示信息

	Product_Data() {
		errMessage[0] = "亲，商品名称不能为空哟。";
		errMessage[1] = "亲，商品介绍不能为空哟。";
		errMessage[2] = "亲，商品产地不能为空哟。";
		errMessage[3] = "亲，销售区域不能为空哟。";
		errMessage[4] = "亲，请输入正确的商品价格，支持两位小数。";
		errMessage[5] = "亲，库存数量要大于零哟。";
		errMessage[6] = "亲，请至少添加一张商品图片。";
		errMessage[7] = "亲，请至少选择一个交货方式。";

		errMessage[8] = "亲，请选择一个取货地址。";
		errMessage[9] = "亲，发货城市不能为空哟。";
		errMessage[10] = "亲，同城运费还未填哟。";
		errMessage[11] = "亲，全国运费还未填哟。";
	}

	/**
	 * If any exception occurs while parsing or loading images, the bundle gets an error "message"
	 * and no isOk entry, so callers test isOk in the bundle.
	 */
	private void getGoodsData(JsonBag jBag, Bundle b) {

		try {
			JSONObject jObj = jBag.dataJson.getJSONObject("product");

			String txtPrice = jObj.get("price").toString();

			price = new BigDecimal(txtPrice);
			count = jObj.optDouble("count", 0);

			unit = jObj.getString("unitName");
			desc = jObj.getString("description");
			provenance = jObj.getString("provenance");
			name = jObj.getString("name");

			region = jObj.getString("salesRegion");

			bearTheFreight = jObj.getInt("bearTheFreight");

			// Freight amounts and the ship city are read only when bearTheFreight is 1; otherwise
			// they keep their previous values.
			if (bearTheFreight == 1) {
				cityFreight = jObj.getInt("cityFreight");
				nationalFreight = jObj.getInt("nationalFreight");
				shipCity = jObj.getString("shipCity");
			}

			circleName = "";
			circleId = "";
			JSONArray circleArr = jBag.dataJson.getJSONArray("circles");

			if (circleArr != null) {
				JSONObject obj = null;
				for (int i = 0; i < circleArr.length(); i++) {
					obj = circleArr.getJSONObject(i);

					// Joins names with commas, so circles named A and B give "A,B".
					if (circleName.length() <= 0)
						circleName = obj.getString("name");
					else
						circleName += "," + obj.getString("name");
				}
			}

			// 处理图片

			JSONArray img = jObj.getJSONArray("pictures");
			int len = img.length();
			imgSize = 0;
			// At most three pictures are taken, and one whose image fails to load is skipped while
			// later ones pack down. For example, with ids 5, 6, 7 where 6 fails, imgId starts {5,
			// 7} and imgSize is 2.
			for (int i = 0; i < len && i < 3; i++) {
				JSONObject jImg = img.getJSONObject(i);
				String url = jImg.getString("previewUrl");

				ImageBag iBag = Base.getImage(url);
				if (iBag.isOk && iBag.bitmap != null) {
					arrImage.add(iBag.bitmap);
					imgId[imgSize] = jImg.getLong("id");
					imgSize++;
				}
			}

			deliveryMode = jObj.getInt("deliveryMode");
			if (jObj.optJSONObject("consignee") != null) {
				JSONObject consignee = jObj.getJSONObject("consignee");
				consigneeId = consignee.getLong("id");
				diyAddr = consignee.getString("address");
				diyName = consignee.getString("name");
				diyMobile = consignee.getString("mobile");
			} 
			b.putBoolean("isOk", true);
		} catch (Exception e) {
			Log.write(e);
			b.putString("message", "读取商品信息出错！");
		}
	}

	/**
	 * Checks fields in a fixed order and returns the code of the first failure, so an empty name
	 * gives 0 even when the price is also invalid.
	 */
	int chechProductValidte() {
		int result = -1;
		if (name.equals("")) {
			result = 0;
		} else if (desc.equals("")) {
			result = 1;
		} else if (provenance.equals("")) {
			result = 2;
		} else if (region.equals("")) {
			result = 3;
		} else {
			if (!Validater.isValidPrice(price.toString())) {
				result = 4;
			} else if (count <= 0) {
				result = 5;
			} else if (imgSize <= 0) {
				result = 6;
			}
		}

		return result;
	}

	int chechShipValidte() {
		int result = -1;
		bearTheFreight = 0;// 没有运费选项
		// With deliveryMode 0 no delivery is offered, so the freight fields are cleared and no
		// error code is set.
		if (deliveryMode == 0) {
			// 其它选项不校验，置空
			bearTheFreight = 0;
			shipCity = "";
			cityFreight = 0;
			nationalFreight = 0;

		} else if (bearTheFreight == 0) {
			// 没有运费选项
			shipCity = "";
			cityFreight = 0;
			nationalFreight = 0;
		} else if (shipCity.equals("")) {
			result = 9;
		} else if (cityFreight <= 0) {
			result = 10;
		} else if (nationalFreight <= 0) {
			result = 11;
		}

		return result;
	}
	
	int getImageCount(){
		return arrImage.size() ;
	}
	
	/**
	 * A position out of range gives null rather than throwing.
	 */
	Bitmap getImage(int pos){
		int size = getImageCount() ;
		if(pos >= 0 && pos < size){
			Bitmap bitmap = (Bitmap)arrImage.get(pos) ;
			return bitmap ;
		}
		
		return null ;
	}
	
	/**
	 * For an existing product, deleting position 0 from {11, 22, 33} shifts imgId to {22, 33, 33}
	 * and records 11 for deletion. The method returns the number of images left.
	 */
	int deleteImage(int pos){
		int size  = getImageCount() ;
		if(pos >= 0 && pos < size){
			arrImage.remove(pos) ;
			if(productId != 0){
				long id = imgId[pos] ;
				for (int i = pos + 1; i < size; i++) {
					imgId[i-1] = imgId[i] ;
				}
				
				if(id > 0){
					imgIdForDel[imgSizeForDel] = id ;
					imgSizeForDel++ ;
				}
			}
		}
		
		return getImageCount() ;
	}
	
	int addImage(Bitmap bitmap){
		arrImage.add(bitmap) ;
		return arrImage.size() ;
	}
	
	void replaceImage(Bitmap bitmap){
		
	}
	
	String getDeleteImageId(){
		return "" ;
	}
}
