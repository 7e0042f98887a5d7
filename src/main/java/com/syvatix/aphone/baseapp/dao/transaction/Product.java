/*
 * Wraps the server's product, ad, favourite and purchase endpoints as JsonBag-returning calls.
 * Every request method builds a list of name-value pairs, sends it through HttpUtil.getString, or
 * getStringWithImage when pictures are involved, and parses the reply with JsonParser. Most
 * replies go through parseWholeJson; the product detail, product creation, ad check and
 * add-favourite calls use parseJson instead. The list and id queries page by a start id named
 * checkId, where -1 means "first page, send no checkId", with a default page size of 10 filled in
 * by the short overloads. Any exception is logged and turned into a new JsonBag carrying an error
 * message, and no state is shared between calls.
 */
package com.syvatix.aphone.baseapp.dao.transaction;

import android.graphics.Bitmap;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.transaction.Product_Data;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 商品接口
 */
public class Product {
	//----------------------------------------------------------------------------------------------
	//= 商品相关接口
	//----------------------------------------------------------------------------------------------
	/**
	 * 获取商品列表数据 
	 */
	public JsonBag getSaleList(int saleStatus) {
		// Delegates with checkId -1, so no paging start is sent, and a page size of 10.
		return getSaleList(saleStatus,-1,10);
	}
	/**
	 * 获取商品列表数据
	 * 
	 * @param saleStatus 在售还是停售状态
	 * @param pageSize   分页大小
	 */
	public JsonBag getSaleList(int saleStatus,int pageSize) {
		// Java chooses this overload over (int, long) whenever the second argument is an int, so
		// an id held in an int lands here as the page size; pass a long to start from an id.
		return getSaleList(saleStatus,-1,pageSize);
	}
	
	/**
	 * 获取商品列表数据
	 * 
	 * @param saleStatus 在售还是停售状态
	 * @param checkId    分页起点ID，-1表示不传
	 */
	public JsonBag getSaleList(int saleStatus,long checkId) {
		return getSaleList(saleStatus,checkId,10);
	}
	
	/**
	 * 获取商品列表数据	
	 */
	public JsonBag getSaleList(int saleStatus,long checkId,int pageSize) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("status", Integer.toString(saleStatus)));
			// -1 is the first-page marker. For example, checkId 1234 and pageSize 10 send status,
			// checkId=1234 and pageSize=10, while checkId -1 sends only status and pageSize.
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			String responseText = HttpUtil.getString("/product/list", params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "读取商品列表出错！";
		}
		return jsonBag;
	}
	/**
	 * 获取商品列表ID数据 
	 */
	public JsonBag getSaleCheckIds(int saleStatus) {
		return getSaleCheckIds(saleStatus,-1,10);
	}
	/**
	 * 获取商品列表ID数据
	 * 
	 * @param saleStatus 在售还是停售状态
	 * @param pageSize   分页大小
	 */
	public JsonBag getSaleCheckIds(int saleStatus,int pageSize) {
		return getSaleCheckIds(saleStatus,-1,pageSize);
	}
	
	/**
	 * 获取商品列表ID数据
	 * 
	 * @param saleStatus 在售还是停售状态
	 * @param checkId    分页起点ID，-1表示不传
	 */
	public JsonBag getSaleCheckIds(int saleStatus,long checkId) {
		return getSaleCheckIds(saleStatus,checkId,10);
	}
	
	/**
	 * 获取商品列表ID数据	
	 */
	public JsonBag getSaleCheckIds(int saleStatus,long checkId,int pageSize) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("status", Integer.toString(saleStatus)));
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			// Same parameters and paging rules as getSaleList, but against the ids path, so the
			// reply carries the id set rather than full list entries.
			String responseText = HttpUtil.getString("/product/ids", params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "读取商品列表出错！";
		}
		return jsonBag;
	}
	
	/**
	 * 获取商品详细信息
	 */
	public JsonBag getProductInfo(long productId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			String responseText = HttpUtil.getString("/product/detailinfo",params);
			// Parsed with parseJson rather than parseWholeJson, like create and getSelfadCheck.
			jsonBag = JsonParser.parseJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "读取商品信息出错！";
		}
		return jsonBag;
	}

	/**
	 * 获取商品单位列表
	 */
	public JsonBag getProductUnitList() {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// No parameters are sent; the unit list is not filtered by the client.
			String responseText = HttpUtil.getString("/product/unit/list",params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "读取商品单位失败！";
		}
		return jsonBag;
	}

	/**
	 * 发布新商品
	 */
	public JsonBag create(Product_Data data) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The user id comes from UserInfo.getUserID(), not from data, so the product is always
			// filed under the current user.
			params.add(new BasicNameValuePair("userId", Long.toString(UserInfo.getUserID())));
			params.add(new BasicNameValuePair("name", data.name));
			params.add(new BasicNameValuePair("description", data.desc));
			params.add(new BasicNameValuePair("detail", data.detail));
			params.add(new BasicNameValuePair("tags", data.tags));
			params.add(new BasicNameValuePair("price", data.txtPrice));
			params.add(new BasicNameValuePair("salesRegion", data.region));
			params.add(new BasicNameValuePair("unitName", data.unitName));
			// The mode decides the optional pairs. Mode 0 sends consigneeId only, mode 1 sends
			// freightId only, and mode 2 sends both. Any other value sends freightId only.
			params.add(new BasicNameValuePair("deliveryMode",Integer.toString(data.deliveryMode)));
			// 配送方式为0或2时传送收货地址ID
			if (data.deliveryMode == 0 || data.deliveryMode == 2) {
				// data.consignee must be set for modes 0 and 2; if it is null, the
				// NullPointerException ends in the catch branch with the 添加商品失败 message.
				params.add(new BasicNameValuePair("consigneeId",Long.toString(data.consignee.id)));
			}
			// circleIds is sent only when it is longer than one character, so an empty or
			// one-character string is left out; a null string throws and is caught below.
			if (data.circleIds.length() > 1) {
				params.add(new BasicNameValuePair("circleIds", data.circleIds));
			}
			params.add(new BasicNameValuePair("provenance", data.Provenance));
			params.add(new BasicNameValuePair("count", data.txtCount));

			// 配送方式不为0时记录对应的运费模板编号
			if (data.deliveryMode != 0) {
				// data.freight must be non-null for every mode except 0, or the call falls into
				// the catch branch.
				params.add(new BasicNameValuePair("freightId", Long.toString(data.freight.id)));
			}
			// 进行图片上传处理
			Map<String, Object> imageMap = new HashMap<String, Object>();
			// Pictures are keyed image1, image2 and so on, in getImg order; for example, three
			// pictures give image1 to image3. With no pictures, the map stays empty.
			for (int i = 0; i < data.getImgCount(); i++) {
				imageMap.put("image" + (i + 1), data.getImg(i));
			}
			// 调用网络，上传图片
			String responseText = HttpUtil.getStringWithImage("/product/add", params, imageMap);
			jsonBag = JsonParser.parseJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "添加商品失败！";
		}
		return jsonBag;
	}

	/**
	 * 更新商品信息
	 * 
	 * @param data
	 * @param arrImage 新上传的图片
	 */
	public JsonBag update(Product_Data data, List<Bitmap> arrImage) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The pairs match create's, plus productId from data.id to pick the record to change.
			params.add(new BasicNameValuePair("userId", Long.toString(UserInfo.getUserID())));
			params.add(new BasicNameValuePair("productId", Long.toString(data.id)));
			params.add(new BasicNameValuePair("name", data.name));
			params.add(new BasicNameValuePair("description", data.desc));
			params.add(new BasicNameValuePair("detail", data.detail));
			params.add(new BasicNameValuePair("tags", data.tags));
			params.add(new BasicNameValuePair("price", data.txtPrice));
			params.add(new BasicNameValuePair("salesRegion", data.region));
			params.add(new BasicNameValuePair("unitName", data.unitName));
			params.add(new BasicNameValuePair("deliveryMode",Integer.toString(data.deliveryMode)));
			// 配送方式不为1时传送收货地址ID
			if (data.deliveryMode != 1) {
				// Unlike create, the consignee is sent for every mode except 1. Mode 0 sends
				// consigneeId only, mode 1 sends freightId only, and mode 2 or any other value
				// sends both.
				params.add(new BasicNameValuePair("consigneeId",Long.toString(data.consignee.id)));
			}
			// Sent unconditionally here, while create omits circleIds when it is one character or
			// shorter.
			params.add(new BasicNameValuePair("circleIds", data.circleIds));
			params.add(new BasicNameValuePair("provenance", data.Provenance));
			params.add(new BasicNameValuePair("count", data.txtCount));

			// 配送方式不为0时记录对应的运费模板编号
			if (data.deliveryMode != 0) {
				params.add(new BasicNameValuePair("freightId", Long.toString(data.freight.id)));
			}

			// 需要删除有ID记录的已有图片
			String ids = data.getDelImgIds();
			// An empty id string means no existing picture is marked for removal, so the pair is
			// omitted; a null result would throw and be caught.
			if (!ids.equals("")) {
				params.add(new BasicNameValuePair("pictureInfoIds", ids));
			}
			// 进行图片上传处理
			Map<String, Object> imageMap = new HashMap<String, Object>();
			// Only the new bitmaps in arrImage are uploaded, numbered from image1; pictures kept
			// from before are not resent. A null list throws and is caught.
			for (int i = 0; i < arrImage.size(); i++) {
				imageMap.put("image" + (i + 1), arrImage.get(i));
			}
			// 调用网络，上传图片
			String responseText = HttpUtil.getStringWithImage("/product/change/info",params, imageMap);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "修改商品信息失败！";
		}
		return jsonBag;
	}

	
	/**
	 * 删除商品信息
	 */
	public JsonBag delete(long productId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			// Goes through getStringWithImage with the parameter list alone and no picture map.
			String responseText = HttpUtil.getStringWithImage("/product/remove",params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "删除商品信息失败！";
		}
		return jsonBag;
	}

	/**
	 * 商品停止销售
	 */
	public JsonBag saleStop(long productId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			// restoreSale below is the counterpart call, differing only in the path and the error
			// text.
			String responseText = HttpUtil.getString("/product/change/status/stop",params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "设置商品停止销售失败！";
		}
		return jsonBag;
	}

	/**
	 * 恢复商品销售
	 */
	public JsonBag restoreSale(long productId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			String responseText = HttpUtil.getString("/product/change/status/sale",params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "恢复商品销售失败！";
		}
		return jsonBag;
	}

	/**
	 * 商品置顶处理
	 */
	public JsonBag stick(long productId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			// Only the product id is sent; the server decides the new ordering position.
			String responseText = HttpUtil.getString("/product/change/time",params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "置顶失败！";
		}
		return jsonBag;
	}
	
	/**
	 * 申请自助广告服务
	 * 
	 * @param productId商品ID
	 * @param day申请天数
	 */
	public JsonBag SelfadApply(long productId,int day) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			params.add(new BasicNameValuePair("day", Integer.toString(day)));
			// This call uses the account path rather than a product path, sending the product id
			// and the number of days.
			String responseText = HttpUtil.getString("/account/selfad/apply",params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "申请广告自助服务失败！";
		}
		return jsonBag;
	}
	
	/**
	 * 检查客户广告申请情况
	 */
	public JsonBag getSelfadCheck(long productId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			String responseText = HttpUtil.getString("/account/selfad/check",params);
			// Parsed with parseJson, unlike SelfadApply.
			jsonBag = JsonParser.parseJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "检查广告申请失败！";
		}
		return jsonBag;
	}
	
	/**
	 * 商品 - 添加收藏
	 */
	public JsonBag addCollect(long dynamicId,long productId)
	{
		JsonBag jsonBag = null;
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// -1 leaves dynamicId out, so the favourite is recorded against the product alone.
			if (dynamicId!=-1) {
			    params.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			}
			params.add(new BasicNameValuePair("productId", Long.toString(productId)));
			String JsonString = HttpUtil.getString("/product/collect/add", params);
			jsonBag = JsonParser.parseJson(JsonString);
		}catch (Exception e) {
			Log.write(e);
			jsonBag = new JsonBag();
			jsonBag.message = "收藏商品失败";
		}
		return jsonBag;
	}
	/**
	 * 商品 - 删除收藏
	 */
	public JsonBag removeCollect(String collectIds)
	{
		JsonBag jsonBag = null;
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The id string is passed through unchanged; its format for several ids is not checked
			// or built here.
			params.add(new BasicNameValuePair("collectIds", collectIds));
			String JsonString = HttpUtil.getString("/product/collect/remove", params);
			jsonBag = JsonParser.parseWholeJson(JsonString);
		}catch (Exception e) {
			Log.write(e);
			jsonBag = new JsonBag();
			jsonBag.message = "删除商品收藏失败";
		}
		return jsonBag;
	}
	/**
	 * 商品 - 收藏列表
	 */
	public JsonBag getCollectList(long checkId)
	{
		// Uses a default page size of 10; checkId -1 requests the first page.
		return getCollectList(checkId,10);
	}
	public JsonBag getCollectList(long checkId,int pageSize)
	{
		JsonBag jsonBag = null;
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();			
			// Same -1 first-page rule as the sale list queries; pageSize is always sent.
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			String responseText = HttpUtil.getString("/product/collect/list", params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "查询商品收藏列表失败,请稍候再试！";
		}
		return jsonBag;
	}
	
	/**
	 * 商品 - 收藏ID集合
	 * 
	 * @param checkId 分页起点ID，-1表示不传
	 */
	public JsonBag getCollectIds(long checkId)
	{
		return getCollectIds(checkId,10);
	}
	public JsonBag getCollectIds(long checkId,int pageSize)
	{
		JsonBag jsonBag = null;
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();			
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			// Mirrors getCollectList's parameters against the ids path.
			String responseText = HttpUtil.getString("/product/collect/ids", params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "查询商品收藏ID集合失败,请稍候再试！";
		}
		return jsonBag;
	}
	/**
	 * 我购买过的商品 - 列表
	 * @param checkId 分页起点ID，-1表示不传
	 */
	public JsonBag getBuyList(long checkId)
	{
		return getBuyList(checkId,10);
	}
	public JsonBag getBuyList(long checkId,int pageSize)
	{
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();	
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			// Lists the products the current user has bought, paged by checkId and pageSize like
			// the favourites list.
			String responseText = HttpUtil.getString("/product/buy/list", params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "查询我购买过的商品列表失败,请稍候再试！";
		}
		return jsonBag;
	}
	
	/**
	 * 我购买过的商品  - ID集合
	 * 
	 * @param checkId 分页起点ID，-1表示不传
	 */
	public JsonBag getBuyIds(long checkId)
	{
		return getBuyIds(checkId,10);
	}
	public JsonBag getBuyIds(long checkId,int pageSize)
	{
		JsonBag jsonBag = null;
		try{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();			
			if(checkId!=-1){
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			params.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			// Same paging rules as getBuyList, returning the id set from the buy ids path.
			String responseText = HttpUtil.getString("/product/buy/ids", params);
			jsonBag = JsonParser.parseWholeJson(responseText);
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "查询我购买过的商品ID集合失败,请稍候再试！";
		}
		return jsonBag;
	}	
}
