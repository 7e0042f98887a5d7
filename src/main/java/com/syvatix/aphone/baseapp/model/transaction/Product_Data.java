/*
 * Holds one product's editable data for the app's screens, fills it from JSON returned by the
 * Product DAO, and sends it back through save, delete and sale-state calls. Static list loaders
 * clear the caller's list and fill it with items parsed from the response's "data" array, while
 * instance loaders fill this object's own fields. Every network method reports through the
 * caller's Bundle, using an "isOk" boolean and a "message" string. Pictures with id -1 are new
 * local bitmaps; removing or replacing a server picture queues its id in delProduct, which
 * getDelImgIds exposes as a comma list.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.dao.transaction.Product;
import com.syvatix.aphone.baseapp.util.Validater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件： Product_Data 描述：商品相关的UI数据
 */
public class Product_Data {
	/**
	 * -1 means the product does not exist on the server yet; saveInfo calls create when it is -1
	 * and update otherwise.
	 */
	public long id = -1;

	public String name = "";

	public String desc = ""; // 商品描述

	public String detail = "";

	public String Provenance = ""; // 商品产地

	public String tags = ""; // 商品标签

	public String txtPrice = "0"; // 单价

	public String unitName = "斤";

	public String txtCount = "0"; // 数量

	public String region = ""; // 销售区域

	/**
	 * -1 means no delivery mode is chosen, and CheckData rejects it. Mode 0 skips the freight
	 * template, mode 1 skips the consignee, and any other value needs both.
	 */
	public int deliveryMode = -1;

	/**
	 * Comma-joined circle names built by parseCircle, in the same order as the ids in circleIds.
	 */
	public String publicedCircle = "";

	public String selectedCircle = "";

	public String circleIds = ""; // 发布圈子商品圈子id以逗号分隔

	public Bitmap thumb = null; // 商品主题图

	public String thumbUrl = "";

	public int status = 0; // 商品状态

	/**
	 * Entries with id -1 were added locally as bitmaps. Entries filled by parsePicture carry the
	 * server id and a preview url.
	 */
	public List<Product_Picture> imgProduct = new ArrayList<Product_Picture>(); // 商品图片列表

	/**
	 * Only removeImage and replaceImage fill this list, and only getDelImgIds reads it. Local
	 * pictures never enter it because they have no server id.
	 */
	private List<Long> delProduct = new ArrayList<Long>(); // 待删除的商品图片id列表

	/**
	 * parseUnitList appends to this list and nothing here clears it, so each successful
	 * getUnitList call adds the names again.
	 */
	public List<String> unitList = new ArrayList<String>();

	public Consignee consignee = new Consignee();

	public Advertise advertise = new Advertise();

	public Freight freight = new Freight();

	/**
	 * Pickup address read by parseAddress. An id of -1 means none is chosen, which CheckData
	 * rejects unless deliveryMode is 1.
	 */
	public class Consignee {
		public long id = -1;

		public String addr = "";

		public String name = "";

		public String mobile = "";
	}

	/**
	 * Logistics template read by parseFreight. An id of -1 means none is chosen, which CheckData
	 * rejects unless deliveryMode is 0.
	 */
	public class Freight {
		public long id = -1;

		public String name = "";

		public String shipCity = ""; // 出货地

		public int bearTheFreight = 0; // 运费承担方式

	}

	/**
	 * Filled by ReCommend: price is set only for status 0, and tips only for status 1 or 2.
	 */
	public class Advertise {
		public int status = 0;

		public int price = 0;

		public String tips = "";
	}

	/**
	 * 描述：商品图片
	 */
	public class Product_Picture {

		public Bitmap photo = null;

		/**
		 * -1 marks a picture not yet uploaded, which saveInfo sends as a bitmap.
		 */
		public long id = -1;

		public String url;

	}

	/**
	 * 函数： getImages 描述：获取图片列表
	 */
	List<Object> getImages() {
		// Builds a new list that holds the same picture objects, typed as Object.
		List<Object> arrImage = new ArrayList<Object>();
		int count = this.imgProduct.size();
		for (int i = 0; i < count; i++) {
			arrImage.add(this.imgProduct.get(i));
		}
		return arrImage;
	}

	/**
	 * 函数： removeImage 描述：删除图片
	 * 
	 * @param index 商品图片索引
	 */
	public void removeImage(int index) {
		// Only the upper bound is checked, so an index at or past the size is ignored.
		if (index < imgProduct.size()) {
			Product_Picture mpp = imgProduct.get(index);
			// A server picture needs a deletion request on save; a local picture simply disappears
			// from the list.
			if (mpp.id != -1) {
				delProduct.add(mpp.id);
			}
			imgProduct.remove(index);
		}

	}

	/**
	 * 函数： replaceImage 描述：替换图片
	 * 
	 * @param index 商品图片索引
	 */
	public void replaceImage(int index, Bitmap bmp) {
		// The old entry is queued for deletion as in removeImage, and the new one goes in at the
		// same index so picture order is kept. Example: [A(id 7), B(id -1)] with replaceImage(0,
		// bmp) gives delProduct [7] and list [new(-1), B].
		if (index < imgProduct.size()) {
			Product_Picture mpp = imgProduct.get(index);
			if (mpp.id != -1) {
				delProduct.add(mpp.id);
			}

			imgProduct.remove(index);

			Product_Picture newItem = new Product_Picture();
			newItem.id = -1;
			newItem.photo = bmp;
			imgProduct.add(index, newItem);
		}

	}

	/**
	 * 函数： addImage 描述：添加图片
	 */
	public void addImage(Bitmap bmp) {
		Product_Picture newItem = new Product_Picture();
		newItem.id = -1;
		newItem.photo = bmp;
		imgProduct.add(newItem);
	}

	/**
	 * 函数： getImgCount 描述：获取图片个数
	 */
	public int getImgCount() {
		return imgProduct.size();
	}

	/**
	 * 函数： getImg 描述：获取图片对象
	 */
	public Bitmap getImg(int index) {
		// Returns null past the end, and also for a server picture whose download failed in
		// parsePicture.
		if (index >= imgProduct.size()) {
			return null;
		}
		Product_Picture mpp = imgProduct.get(index);
		return mpp.photo;
	}

	/**
	 * 函数： getDelImgIds 描述：获取待删除图片的Id，以逗号分隔
	 */
	public String getDelImgIds() {
		// Joins the ids with commas and no trailing separator. Example: [7, 12, 30] gives
		// "7,12,30", and an empty list gives "".
		String ids = "";
		int count = this.delProduct.size();
		for (int i = 0; i < count; i++) {
			long id = this.delProduct.get(i);
			if (ids.equals("")) {
				ids = Long.toString(id);
			} else {
				ids = ids + "," + Long.toString(id);
			}
		}
		return ids;
	}

	/**
	 * 函数： getAdvertiseStatus 描述：获取此商品广告状态
	 */
	public int getAdvertiseStatus() {
		return advertise.status;
	}

	/**
	 * 函数： getAdvertisePrice 描述：获取收费广告信息
	 */

	public int getAdvertisePrice() {
		return advertise.price;
	}

	/**
	 * 函数： getAdvertiseTips 描述：获取广告提示信息
	 */
	public String getAdvertiseTips() {
		return advertise.tips;
	}

	/**
	 * 函数： getDataList 描述：获取商品数据列表
	 */
	public static void getDataList(Bundle b, List<Product_Data> arrItem) {
		// Clears the caller's list first, then requests type 0 with lastId 0. A bad item is
		// skipped and the loop goes on. Success never writes isOk true, so on success the Bundle
		// keeps whatever it already held.
		arrItem.clear();
		Product database = new Product();
		JsonBag rsp = database.getSaleList(0, 0);
		if (rsp.isOk) {
			JSONObject obj;
			try {
				JSONArray ar = rsp.dataJson.getJSONArray("data");
				int length = ar.length();

				for (int i = 0; i < length; i++) {
					obj = ar.getJSONObject(i);
					Product_Data item = new Product_Data();
					if (Product_Data.parseData(obj, item)) {
						arrItem.add(item);
					} else {
						b.putBoolean("isOk", false);
						b.putString("message", "解析数据出错！");
					}
				}
			} catch (Exception e) {
				Log.write(e);
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据出错！");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		}

	}

	/**
	 * 函数： parseData 描述：解析返回的商品数据
	 */
	static boolean parseData(JSONObject obj, Product_Data item) {
		// All keys are required, and the server key is "Provenance" with a capital P. When a later
		// key is missing, the fields set before it stay on the item while the method returns
		// false.
		boolean isOk = true;
		try {
			item.id = obj.getLong("id");
			item.name = obj.get("name").toString();
			item.Provenance = obj.get("Provenance").toString();
			item.tags = obj.get("tags").toString();
			item.txtPrice = obj.get("price").toString();
			item.thumbUrl = obj.get("url").toString();
		} catch (Exception e) {
			Log.write(e);
			isOk = false;
		}

		return isOk;
	}

	/**
	 * 函数： parseListData 描述：解析商品列表
	 */
	static boolean parseListData(JSONObject obj, Product_Data item) {
		// Reads only id, name and the first picture's previewUrl. An empty pictures array leaves
		// thumbUrl as "" but still succeeds.
		boolean isOk = false;
		try {
			item.id = obj.getLong("id");
			item.name = obj.get("name").toString();
			JSONArray img = obj.getJSONArray("pictures");
			if (img.length() > 0) {
				JSONObject tempImg = img.getJSONObject(0);
				item.thumbUrl = tempImg.getString("previewUrl");
			}

			isOk = true;
		} catch (Exception e) {
			Log.write(e);
		}

		return isOk;
	}

	/**
	 * 函数： getUnitList 描述：获取商品单位列表
	 */
	public void getUnitList(Bundle b) {
		// Requires a top-level "data" array. Units are appended to unitList, and isOk true is
		// written only after every unit parsed.
		Product database = new Product();
		JsonBag rsp = database.getProductUnitList();
		if (rsp.isOk) {
			try {
				JSONArray obj = rsp.dataJson.getJSONArray("data");

				if (parseUnitList(obj)) {
					b.putBoolean("isOk", true);
				} else {
					b.putBoolean("isOk", false);
					b.putString("message", "解析单位数据出错！");
				}
			} catch (Exception e) {
				Log.write(e);
				b.putBoolean("isOk", false);
				b.putString("message", "解析单位数据出错！");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		}
	}

	/**
	 * 函数： getSaleList 描述：获取在售商品列表
	 */
	public static void getSaleList(Bundle b, List<Product_Data> arrItem,
			long lastId, int itemCount) {
		// Type 0 asks for on-sale products, and lastId is passed on for paging. The first bad item
		// returns at once, leaving the items parsed so far in arrItem with isOk false.
		arrItem.clear();
		Product database = new Product();
		JsonBag rsp = database.getSaleList(0, lastId);
		if (rsp.isOk) {
			JSONObject obj;
			try {
				JSONArray ar = rsp.dataJson.getJSONArray("data");
				int length = ar.length();
				for (int i = 0; i < length; i++) {
					obj = ar.getJSONObject(i);
					Product_Data item = new Product_Data();
					if (Product_Data.parseListData(obj, item)) {
						arrItem.add(item);
					} else {
						b.putBoolean("isOk", false);
						b.putString("message", "解析数据出错！");
						return;
					}

				}
				b.putBoolean("isOk", true);
			} catch (Exception e) {
				Log.write(e);
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据出错！");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		}
	}

	/**
	 * 函数： getStopList 描述：获取仓库商品列表
	 * 
	 * @param b
	 *            结果
	 * @param arrItem
	 *            仓库列表
	 */
	public static void getStopList(Bundle b, List<Product_Data> arrItem,
			long lastId, int itemCount) {
		arrItem.clear();
		Product database = new Product();
		// Same flow as getSaleList but with type 1, the warehouse list.
		JsonBag rsp = database.getSaleList(1, lastId);
		if (rsp.isOk) {
			JSONObject obj;
			try {
				JSONArray ar = rsp.dataJson.getJSONArray("data");
				int length = ar.length();
				for (int i = 0; i < length; i++) {
					obj = ar.getJSONObject(i);
					Product_Data item = new Product_Data();
					if (Product_Data.parseListData(obj, item)) {
						arrItem.add(item);
					} else {
						b.putBoolean("isOk", false);
						b.putString("message", "解析数据出错！");
						return;
					}
				}
				b.putBoolean("isOk", true);
			} catch (Exception e) {
				Log.write(e);
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据出错！");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		}
	}

	/**
	 * 函数： getIsNoMore 描述：获取是否有更多商品
	 */
	public static boolean getIsNoMore(Bundle b, int type, long lastId) {
		// Returns true only when the server answers with an empty id array. On a failed request or
		// a parse error it returns false and writes the error into the Bundle, so callers must
		// also check isOk.
		Product sale = new Product();
		JsonBag rsp = sale.getSaleCheckIds(type, lastId);
		boolean isNoMore = false;
		if (rsp.isOk) {
			try {
				JSONArray ids = rsp.dataJson.getJSONArray("data");
				int count = ids.length();
				if (count < 1) {
					isNoMore = true;
				}
			} catch (Exception ex) {
				Log.write(ex);
				b.putBoolean("isOk", false);
				b.putString("message", "获取是否有更多商讯失败!");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		}
		return isNoMore;
	}

	/**
	 * 函数： getProductInfo 描述：获取商品信息
	 */
	public void getProductInfo(Bundle b) {
		Product database = new Product();
		JsonBag rsp = database.getProductInfo(this.id);
		if (!rsp.isOk) {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		} else {
			try {
				// The opt getters return null for a missing key. parseDetail and parseFreight then
				// fail inside their own catch, while parseCircle treats null as no circles.
				JSONObject pro = rsp.dataJson.optJSONObject("product");
				JSONArray pubCircle = rsp.dataJson.optJSONArray("circles");
				JSONObject frieght = rsp.dataJson
						.optJSONObject("freightTemplate");

				// parseDetail must run first because it sets the deliveryMode that decides whether
				// the freight template is read. Calling this method again appends pictures and
				// circle names to the ones already held.
				if (this.parseDetail(pro)) {
					if (!this.parseCircle(pubCircle)) {
						b.putBoolean("isOk", false);
						b.putString("message", "解析数据错！");
						return;
					}
				} else {
					b.putBoolean("isOk", false);
					b.putString("message", "解析数据错！");
					return;
				}

				// 若交货方式非自提 则读取物流模板数据
				if (this.deliveryMode != 0) {
					if (!this.parseFreight(frieght)) {
						b.putBoolean("isOk", false);
						b.putString("message", "解析数据错！");
						return;
					}

				}
				b.putBoolean("isOk", true);

			} catch (Exception ex) {
				Log.write(ex);
				b.putBoolean("isOk", false);
				b.putString("message", "解析数据错！");
			}
		}
	}

	/**
	 * 函数： getSimpleProductInfo 描述：获取商品基本信息
	 */
	public static void getSimpleProductInfo(Bundle b, Product_Data item) {
		Product database = new Product();
		JsonBag rsp = database.getProductInfo(item.id);

		if (!rsp.isOk) {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		} else {
			try {
				// Unlike getProductInfo, this fills a given item with just the name and the first
				// preview url, and needs the "product" key to be present.
				JSONObject pro = rsp.dataJson.getJSONObject("product");
				item.name = pro.get("name").toString();
				JSONArray img = pro.getJSONArray("pictures");
				if (img.length() > 0) {
					JSONObject tempImg = img.getJSONObject(0);
					item.thumbUrl = tempImg.getString("previewUrl");
				}
				b.putBoolean("isOk", true);
			} catch (Exception ex) {
				Log.write(ex);
				b.putBoolean("isOk", false);
				b.putString("message", "读取商品信息出错！");
			}
		}
	}

	/**
	 * 函数： parseUnitList 描述：解析单位信息
	 */
	boolean parseUnitList(JSONArray arr) {
		// Names are trimmed. When a later unit fails, the names added before it remain in
		// unitList.
		int length = arr.length();
		boolean isParse = true;
		try {
			for (int i = 0; i < length; i++) {
				JSONObject unit = arr.getJSONObject(i);
				String unitName = unit.get("name").toString().trim();
				this.unitList.add(unitName);
			}
		} catch (Exception e) {
			Log.write(e);
			isParse = false;
		}
		return isParse;
	}

	/**
	 * 函数： parseDetail 描述：解析商品详情数据
	 */
	boolean parseDetail(JSONObject obj) {
		boolean isParse = true;
		try {
			// Price and inventory are read with get().toString(), so numeric and string JSON
			// values both work, and then trimmed.
			this.deliveryMode = obj.getInt("deliveryMode");
			this.region = obj.getString("salesRegion");
			this.Provenance = obj.getString("provenance");
			this.tags = obj.getString("tags");
			this.txtPrice = obj.get("price").toString().trim();
			this.unitName = obj.getString("unitName");
			this.txtCount = obj.get("inventory").toString().trim();
			this.desc = obj.getString("description");
			this.detail = obj.getString("detail");
			this.name = obj.getString("name");
			JSONArray pic = obj.getJSONArray("pictures");
			if (this.parsePicture(pic)) {
				// The consignee object is required unless deliveryMode is 1, and its failure makes
				// the whole detail parse fail.
				if (this.deliveryMode != 1) {
					JSONObject consigneeObj = obj.getJSONObject("consignee");
					isParse = this.parseAddress(consigneeObj);
				}
			} else {
				isParse = false;
			}
		} catch (Exception e) {
			Log.write(e);
			isParse = false;
		}
		return isParse;
	}

	/**
	 * 函数： parseCircle 描述：解析圈子数据
	 */
	boolean parseCircle(JSONArray obj) {
		if (obj != null) {
			int length = obj.length();
			try {
				for (int i = 0; i < length; i++) {
					JSONObject circle = obj.getJSONObject(i);

					// The first name starts both strings and later ones are appended after commas.
					// Example: {id 3, "A"} then {id 5, "B"} gives "A,B" and "3,5". Non-empty
					// strings left from an earlier call are appended to, not replaced.
					if (this.publicedCircle.length() <= 0) {
						this.publicedCircle = circle.get("name").toString()
								.trim();
						this.circleIds = circle.get("id").toString().trim();
					} else {
						this.publicedCircle = this.publicedCircle + ","
								+ circle.get("name").toString().trim();
						this.circleIds = this.circleIds + "," + circle.get("id").toString().trim();
					}
				}

			} catch (Exception e) {
				Log.write(e);
				return false;
			}
		}
		return true;
	}

	/**
	 * 函数： parseFreight 描述：解析物流信息
	 */
	boolean parseFreight(JSONObject obj) {
		boolean isParse = true;
		try {
			// The server's "type" becomes bearTheFreight. shipCity is not read here.
			this.freight.id = obj.getLong("id");
			this.freight.name = obj.get("name").toString();
			this.freight.bearTheFreight = obj.getInt("type");
		} catch (Exception e) {
			Log.write(e);
			isParse = false;
		}
		return isParse;
	}

	/**
	 * 函数： parsePicture 描述：解析图片地址，最多读取3张
	 */
	boolean parsePicture(JSONArray arr) {
		// Reads at most three pictures and downloads each one with Base.getImage on the calling
		// thread. When a download fails, the picture is still added with its id and url but with a
		// null photo.
		int length = arr.length();
		boolean isParse = true;
		try {
			for (int i = 0; i < length; i++) {
				if (i < 3) {
					JSONObject pic = arr.getJSONObject(i);
					Product_Picture item = new Product_Picture();
					item.url = pic.getString("previewUrl");
					item.id = pic.getLong("id");
					
					ImageBag rsp = Base.getImage(item.url);
					if (rsp.isOk) {
						if (rsp.bitmap != null) {
							item.photo = rsp.bitmap;
						}
					}	
					this.imgProduct.add(item);
				} else {
					break;
				}
			}

		} catch (Exception e) {
			Log.write(e);
			isParse = false;
		}
		return isParse;
	}

	/**
	 * 函数： parseAddress 描述：解析商品地址
	 */
	boolean parseAddress(JSONObject obj) {
		boolean isParse = true;
		try {
			this.consignee.id = obj.getLong("id");
			this.consignee.addr = obj.get("address").toString().trim();
			this.consignee.name = obj.getString("name").toString().trim();
			this.consignee.mobile = obj.getString("mobile").toString().trim();
		} catch (Exception e) {
			Log.write(e);
			isParse = false;
		}
		return isParse;
	}

	/**
	 * 函数： saveInfo 描述：保存商品信息
	 */
	public void saveInfo(Bundle b) {
		Product database = new Product();
		JsonBag rsp;
		// An existing product sends only the pictures with id -1 as new bitmaps; the rest are
		// already on the server.
		if (this.id != -1) {
			ArrayList<Bitmap> arrImage = new ArrayList<Bitmap>();
			int count = this.imgProduct.size();
			for (int i = 0; i < count; i++) {
				Product_Picture img = this.imgProduct.get(i);
				if (img.id == -1) {
					arrImage.add(img.photo);
				}
			}

			rsp = database.update(this, arrImage);
		} else {
			// After a create, the new server id is stored so the next save updates instead. If
			// reading the id fails, a message is written, but isOk still becomes true because the
			// request itself succeeded.
			rsp = database.create(this);
			if (rsp.isOk) {
				try {
					this.id = rsp.dataJson.getLong("id");
				} catch (Exception e) {
					Log.write(e);
					b.putString("message", "解析数据错！");
				}
			}
		}

		if (rsp.isOk) {
			b.putBoolean("isOk", true);
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		}
	}

	/**
	 * 函数： ReCommend 描述：查询商品推荐广告状态
	 */
	public void ReCommend(Bundle b) {
		// Status 0 reads the ad unit price, and statuses 1 and 2 read tips. Any other status, or a
		// parse error, leaves isOk unwritten.
		Product database = new Product();
		JsonBag rsp = database.getSelfadCheck(this.id);

		if (rsp.isOk) {
			try {
				advertise.status = rsp.dataJson.getInt("status");

				if (advertise.status == 0) {
					advertise.price = rsp.dataJson.getInt("adUnitPrice");
					b.putBoolean("isOk", true);

				} else if (advertise.status == 1) {
					advertise.tips = rsp.dataJson.getString("tips");
					b.putBoolean("isOk", true);
				} else if (advertise.status == 2) {
					advertise.tips = rsp.dataJson.getString("tips");
					b.putBoolean("isOk", true);
				}

			} catch (Exception ex) {
				Log.write(ex);
				b.putString("message", "解析数据错！");
			}
		} else {
			b.putBoolean("isOk", false);
			b.putString("message", rsp.message);
		}
	}

	/**
	 * On failure only the message is written, and isOk is not set to false. stopSale, restoreSale
	 * and stick follow the same pattern.
	 */
	public void delete(Bundle b) {
		Product database = new Product();
		JsonBag rsp = database.delete(this.id);
		if (rsp.isOk) {
			b.putBoolean("isOk", true);
		} else {
			b.putString("message", rsp.message);
		}
	}

	public void stopSale(Bundle b) {
		Product database = new Product();
		JsonBag rsp = database.saleStop(this.id);
		if (rsp.isOk) {
			b.putBoolean("isOk", true);
		} else {
			b.putString("message", rsp.message);
		}
	}

	/**
	 * 函数： restoreSale 描述：恢复销售
	 */
	public void restoreSale(Bundle b) {
		Product database = new Product();
		JsonBag rsp = database.restoreSale(this.id);
		if (rsp.isOk) {
			b.putBoolean("isOk", true);
		} else {
			b.putString("message", rsp.message);
		}
	}

	/**
	 * 函数： stick 描述：置顶商品
	 */
	public void stick(Bundle b) {
		Product database = new Product();
		JsonBag rsp = database.stick(this.id);
		if (rsp.isOk) {
			b.putBoolean("isOk", true);
		} else {
			b.putString("message", rsp.message);
		}
	}

	/**
	 * Runs the checks in a fixed order and shows only the first failing message. Inventory is
	 * checked for emptiness only, while price goes through Validater.isValidPrice. Example:
	 * deliveryMode 0 with consignee.id -1 prompts for a pickup address, and mode 1 with freight.id
	 * -1 prompts for a template.
	 */
	public boolean CheckData(LocationActivity act) {
		boolean isOk = false;
		if (this.name.equals("")) {
			act.toastMessage("亲，商品名称不能为空哟。");

		} else if (this.desc.equals("")) {
			act.toastMessage("亲，商品描述不能为空哟。");

		} else if (this.Provenance.equals("")) {
			act.toastMessage("亲，商品产地不能为空哟。");

		} else if (this.region.equals("")) {
			act.toastMessage("亲，销售区域不能为空哟。");

		} else if (!Validater.isValidPrice(this.txtPrice)) {
			act.toastMessage("亲，请输入正确的商品价格，支持两位小数。");
		} else if (this.txtCount.equals("")) {
			act.toastMessage("亲，库存数量不能为空哟。");

		} else if (this.getImgCount() <= 0) {
			act.toastMessage("亲，请至少添加一张商品图片。");

		} else if (this.deliveryMode == -1) {
			act.toastMessage("亲，请至少选择一个交货方式。");

		} else if (this.deliveryMode != 0 && this.freight.id==-1) {
			act.toastMessage("亲，请选择一个物流模板");

		} else if(this.deliveryMode != 1 && this.consignee.id==-1){
			act.toastMessage("亲，请选择一个取货地址。");

		}else
			isOk = true;

		return isOk;
	}
}
