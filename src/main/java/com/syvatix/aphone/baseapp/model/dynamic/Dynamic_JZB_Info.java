/*
 * Loads one feed item by id from the server and then pages through its comments, turning each JSON
 * reply into public fields and nested holder objects. The constructor fetches the item at once
 * through bindDynamicInfo, which fills the common fields and then, by type, either the text and
 * pictures (type 1) or the seller and product data (every other type). Comments arrive in pages
 * through getCommentList, which keeps a cursor in commentCheckId and then asks the server whether
 * more remain. addComment and deleteComment then edit the loaded list and commentCount. Each
 * failed server reply copies its status into the activity's errorStatus before an exception is
 * thrown.
 */
package com.syvatix.aphone.baseapp.model.dynamic;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.dynamic.DynamicComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dynamic_JZB_Info {

	/**
	 * Receives the failed reply's status in errorStatus before a server error is thrown.
	 */
	private ProcessDialogActivity act;

	private DynamicComment daoComment;

	public int type;
	public long dynamicId;
	public long creatorId;
	public String content;
	public String sellerName;
	public String creatorPreviewAvatar;
	public String creatorRealName;
	public String createTime;
	public String appkey;
	public int commentCount;

	public boolean isNoMore;
	/**
	 * Paging cursor: the id of the last comment loaded, or -1 when no page is loaded, which makes
	 * getCommentList start a new list.
	 */
	public long commentCheckId;

	/**
	 * Stays -1 unless a product is present; type 3 reads its own seller fields, while other
	 * product types use the creator as seller.
	 */
	public long sellerId;

	public List<MoonPicture> moonPictures;

	public Product product;

	/**
	 * Taken from the product's status, or -1 when the reply has no product object, in which case
	 * product stays null.
	 */
	public int productStatus;

	public List<Comment> comments;

	/**
	 * Throws if the server load or the JSON parsing fails, so a constructed object has all its
	 * common fields filled.
	 */
	public Dynamic_JZB_Info(ProcessDialogActivity paramActivity, long paramDynamicId) throws Exception {
		act = paramActivity;
		dynamicId = paramDynamicId;
		// Both start at -1 before the load, so a product-less reply leaves them at their 'not set'
		// value.
		commentCheckId = -1;
		sellerId = -1;
		daoComment = new DynamicComment();

		// Runs last because it needs act and dynamicId already assigned.
		bindDynamicInfo();
	}

	private void bindDynamicInfo() throws Exception {
		JsonBag bag = Dynamic.getInstance().getDynamicInfo(dynamicId);
		if (!bag.isOk) {
			act.errorStatus = bag.status;
			throw new Exception(bag.message);
		} else {
			try {
				this.type = bag.dataJson.getInt("type");
				this.appkey = bag.dataJson.getString("appkey");
				this.createTime = bag.dataJson.getString("createTime");
				commentCount = bag.dataJson.getInt("commentCount");
				this.creatorId = bag.dataJson.getLong("creatorId");
				this.creatorPreviewAvatar = bag.dataJson.getString("creatorPreviewAvatar");
				this.creatorRealName = bag.dataJson.getString("creatorRealName");
				// Type 1 carries text and pictures; any other type value is parsed as a product
				// item.
				if (this.type == 1) {
					setMoonInfo(bag);
				} else {
					setProductInfo(bag);
				}
			} catch (Exception e) {
				Log.write(e);
				throw new Exception("加载商讯详情出错!");
			}
		}
	}

	private void setMoonInfo(JsonBag bag) throws JSONException {
		this.content = bag.dataJson.getString("content");
		this.moonPictures = new ArrayList<Dynamic_JZB_Info.MoonPicture>();
		// Each picture object must hold both url and previewUrl, or the whole load fails.
		JSONArray ja = bag.dataJson.getJSONArray("pictures");
		for (int i = 0; i < ja.length(); i++) {
			MoonPicture tempMoonPicture = new MoonPicture();
			tempMoonPicture.url = ja.getJSONObject(i).getString("url");
			tempMoonPicture.previewUrl = ja.getJSONObject(i).getString("previewUrl");
			this.moonPictures.add(tempMoonPicture);
		}
	}

	private void setProductInfo(JsonBag bag) throws JSONException {
		JSONObject productJO = bag.dataJson.optJSONObject("product");// 有可能获取不到product对象，所以需用此方式取值
		// With no product, this returns early: product stays null and sellerId stays -1.
		if (productJO == null) {
			productStatus = -1;
			return;
		}

		// Only type 3 has its own content and a seller separate from the creator; for other
		// product types content is not read here and stays null.
		if (this.type == 3) {
			this.content = bag.dataJson.getString("content");
			sellerId = bag.dataJson.getLong("sellerId");
			sellerName = bag.dataJson.getString("sellerRealName");
		} else {
			sellerId = bag.dataJson.getLong("creatorId");
			sellerName = bag.dataJson.getString("creatorRealName");
		}
		JSONObject jo = bag.dataJson.getJSONObject("product");
		this.product = new Product();
		this.productStatus = jo.getInt("status");
		product.id = jo.getLong("id");
		product.name = jo.getString("name");
		product.description = jo.getString("description");
		product.price = jo.getString("price");
		product.unitName = jo.getString("unitName");
		product.salesRegion = jo.getString("salesRegion");
		product.detail = jo.getString("detail");
		product.recommendCount = jo.getString("recommendCount");
		product.transactionCount = jo.getString("transactionCount");
		// The category array is flattened into one comma-joined string of names.
		product.categorys = product.getCategoryNames(jo.getJSONArray("categorys"));
		product.addPersons(jo.getJSONArray("personnels"));
	}

	/**
	 * Loads the page after commentCheckId, or the first page when it is -1, and adds it to
	 * comments. This must run before addComment or deleteComment, because only this method creates
	 * the comments list.
	 */
	public void getCommentList() throws Exception {
		JsonBag bag = daoComment.getCommentList(dynamicId, commentCheckId);

		if (!bag.isOk) {
			act.errorStatus = bag.status;
			throw new Exception(bag.message);
		} else {
			try {

				// Only the first page replaces the list; later pages are appended to it.
				if (commentCheckId == -1) {
					comments = new ArrayList<Dynamic_JZB_Info.Comment>();
				}

				JSONArray ja = bag.dataJson.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);

					Comment tempComment = new Comment();
					tempComment.commentId = jo.getLong("id");
					tempComment.content = jo.getString("content");
					tempComment.createTime = jo.getString("createTime");
					tempComment.creatorAvatarPreview = jo.getString("creatorAvatarPreview");
					tempComment.creatorId = jo.getLong("creatorID");
					tempComment.creatorRealName = jo.getString("creatorRealName");

					comments.add(tempComment);
				}

				// The last comment id on this page becomes the cursor for the next call; an empty
				// page sets it back to -1, which makes the next call start a fresh list.
				commentCheckId = ja.length() > 0 ? ja.getJSONObject(ja.length() - 1).getLong("id") : -1;
				// Issues a second request, using the cursor just updated.
				isNoMore = this.getIsNoMore();
			} catch (Exception e) {
				Log.write(e);
				throw new Exception("加载评论列表出错!");
			}
		}
	}

	/**
	 * Asks the server for comment ids after the cursor: an empty data array returns true (no more
	 * pages), and any entry returns false.
	 */
	private boolean getIsNoMore() throws Exception {
		boolean result = true;
		JsonBag bag = daoComment.getCommentCheckIds(dynamicId, commentCheckId);

		if (!bag.isOk) {
			act.errorStatus = bag.status;
			throw new Exception(bag.message);
		} else {
			try {
				JSONArray ja = bag.dataJson.getJSONArray("data");
				return ja.length() >= 1 ? false : result;
			} catch (JSONException e) {
				throw new Exception("获取是否有更多评论失败!");
			}
		}
	}

	/**
	 * paramJO is the server's reply to posting the comment and supplies id and createTime; the
	 * author fields come from the current UserInfo.
	 */
	public void addComment(JSONObject paramJO, String paramContent) throws Exception {
		try {
			Comment tempComment = new Comment();
			tempComment.commentId = paramJO.getLong("id");
			tempComment.creatorId = UserInfo.getUserID();
			tempComment.creatorRealName = UserInfo.getRealName();
			tempComment.createTime = paramJO.getString("createTime");
			tempComment.content = paramContent;
			tempComment.creatorAvatarPreview = UserInfo.getPreviewAvatar();


			// Inserted at index 0 so the new comment shows first; commentCheckId is untouched, so
			// paging continues after the last loaded page.
			comments.add(0, tempComment);

			this.commentCount++;//添加评论数
			
		} catch (Exception e) {
			Log.write(e);
			throw new Exception(e);
		}
	}

	/**
	 * paramPosition must be the index of paramCommentId in comments; the list entry and the count
	 * change only after the server confirms the delete.
	 */
	public void deleteComment(long paramCommentId, int paramPosition) throws Exception {
		JsonBag bag = daoComment.delete(paramCommentId);
		if (!bag.isOk) {
			this.act.errorStatus = bag.status;
			throw new Exception(bag.message);
		} else {
			try {
				this.comments.remove(paramPosition);
				this.commentCount--;//删除评论数
			} catch (Exception e) {
				Log.write(e);
				throw new Exception("删除评论失败!");
			}
		}
	}

	/**
	 * Count as text, e.g. 7 gives "7".
	 */
	public String getCommentCount() {
		return this.commentCount + "";
	}

	///////////////////动态
	public class MoonPicture {
		public String url;
		public String previewUrl;
	}

	////////////////////////////产品
	public class Product {
		public long id;
		public String name;
		public String description;
		public String price;
		public String unitName;
		public String categorys;
		public String salesRegion;
		public String detail;
		public String recommendCount;
		public String transactionCount;
		public List<Person> persons;

		/**
		 * Replaces persons with a new list built from the array; each entry needs id, photoUrl,
		 * realName and professionLevel.
		 */
		private void addPersons(JSONArray paramJA) throws JSONException {
			this.persons = new ArrayList<Dynamic_JZB_Info.Person>();
			for (int i = 0; i < paramJA.length(); i++) {
				Person tempPerson = new Person();
				JSONObject jo1 = paramJA.getJSONObject(i);
				tempPerson.id = jo1.getLong("id");
				tempPerson.photoUrl = jo1.getString("photoUrl");
				tempPerson.realName = jo1.getString("realName");
				tempPerson.professionLevel = jo1.getString("professionLevel");

				this.persons.add(tempPerson);
			}
		}

		private String getCategoryNames(JSONArray paramJA) throws JSONException {
			StringBuilder categoryNames = new StringBuilder();
			for (int i = 0; i < paramJA.length(); i++) {
				categoryNames.append(",").append(paramJA.getJSONObject(i).getString("name"));
			}
			// Drops the comma put before the first name: names A and B build ",A,B" and return
			// "A,B"; an empty array returns "".
			if (categoryNames.length() > 0) {
				categoryNames.deleteCharAt(0);
			}
			return categoryNames.toString();
		}

		/**
		 * Builds JSON-like text with unquoted keys: id is written as a number and the other values
		 * in double quotes, with photoUrl taken from the first person or left empty. It needs
		 * persons set, which only addPersons does.
		 */
		public String getJSONStringByProduct() {
			return new StringBuilder().append("{").append("id:").append(this.id).append(",").append("price:\"")
					.append(this.price).append("\",").append("unitName:\"").append(this.unitName).append("\",")
					.append("description:\"").append(this.description).append("\",").append("name:\"")
					.append(this.name).append("\",").append("salesRegion:\"").append(this.salesRegion).append("\",")
					.append("photoUrl:\"").append(this.persons.size() > 0 ? this.persons.get(0).photoUrl : "")
					.append("\"").append("}").toString();
		}
	}

	public class Person {
		public long id;
		public String photoUrl;
		public String realName;
		public String professionLevel;
	}

	// ///评论
	public class Comment {
		public long commentId;
		public String createTime;
		public String content;
		public String creatorAvatarPreview;
		public long creatorId;
		public String creatorRealName;
	}

}
