/*
 * Wraps the server calls for posts: sharing a mood with images, deleting or fetching one post,
 * paging the user's own feed, a friend's feed and the shopping feed, and reporting a user or a
 * post. Each full-parameter method builds an ordered list of name/value pairs, sends it to a fixed
 * path through HttpUtil, and turns the reply into a JsonBag with JsonParser. The shorter overloads
 * only fill in defaults and delegate. A circleId or checkId of -1 means that pair is left out, and
 * pageSize defaults to 10. No exception leaves a method: any failure is logged and returned as a
 * new JsonBag with only its message set.
 */
package com.syvatix.aphone.baseapp.dao.dynamic;

import android.graphics.Bitmap;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no fields besides the shared instance, so the object from getInstance and any object made
 * with the public constructor behave alike.
 */
public class Dynamic {
	//单例
	private static Dynamic _instance = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Dynamic getInstance() {
		if (_instance == null) {
			_instance = new Dynamic();
		}

		return _instance;
	}

	//构造函数
	public Dynamic() {
		
	}
	
	/**
	 * 分享心情
	 * @param content 内容
	 * @param circleIds 圈子id集
	 * @param arrImage 图片
	 * @return
	 */
	public JsonBag createMood(String content, String circleIds, List<Object> arrImage) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("content", content));
			// circleIds is passed through as one string, so its list format is up to the caller.
			nameValuePair.add(new BasicNameValuePair("circleIds", circleIds));
			
			// Images are keyed image1, image2 and so on in list order, so three bitmaps become
			// image1 to image3. A null list sends an empty map.
			Map<String, Object> nameValuePair2 = new HashMap<String, Object>();
			if(arrImage != null) {
				for (int i = 0; i < arrImage.size(); i++) {
					// Each element is cast to Bitmap, and any other type throws ClassCastException
					// before the request is made. The catch below turns that into the failure
					// result.
					nameValuePair2.put("image" + (i + 1), (Bitmap)arrImage.get(i));
				}
			}
			//getString操作
			String json = HttpUtil.getStringWithImage("/dynamic/mood/add", nameValuePair, nameValuePair2);
			//Json解析
			jb = JsonParser.parseJson(json);
		} catch (Exception ex) {
			// Any exception from building, sending or parsing ends here. The caller gets a bag
			// with only message set and must check it, since nothing is rethrown.
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "请求失败！";
		}
		return jb;
	}
	
	/**
	 * 删除动态信息
	 * @param dynamicId 动态信息id
	 * @return
	 */
	public JsonBag delete(long dynamicId) {
		JsonBag jb;
		// The reply is parsed with parseWholeJson, whereas createMood and getDynamicInfo use
		// parseJson.
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/remove", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
			
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "删除动态信息失败！";
		}
		return jb;
	}
	
	/**
	 * 获取动态信息
	 * @param dynamicId 动态信息id
	 * @return
	 */
	public JsonBag getDynamicInfo(long dynamicId) {
		JsonBag jb;
		// Like createMood, this reads the reply with parseJson rather than parseWholeJson.
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/detailinfo", nameValuePair);
			//Json解析
			jb = JsonParser.parseJson(json);
			
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "获取动态信息失败！";
		}
		return jb;
	}
	
	/**
	 * 获取我的动态列表
	 * @return
	 */
	public JsonBag getMyDynamic() {
		// The defaults are no circle, no checkId and a page of 10 records.
		return this.getMyDynamic(-1, -1, 10);
	}
	
	/**
	 * 获取我的动态列表
	 * @return
	 */
	public JsonBag getMyDynamic(int pageSize) {
		// With an int argument, Java picks this overload rather than getMyDynamic(long circleId).
		// So getMyDynamic(20) sets pageSize to 20, while getMyDynamic(20L) filters by circle 20
		// with 10 records.
		return this.getMyDynamic(-1, -1, pageSize);
	}
	
	/**
	 * 获取我的动态列表
	 * @param circleId 圈子id
	 * @return
	 */
	public JsonBag getMyDynamic(long circleId) {
		return this.getMyDynamic(circleId, -1, 10);
	}
	
	/**
	 * 获取我的动态列表
	 * @return
	 */
	public JsonBag getMyDynamic(long circleId, int pageSize) {
		// For getMyDynamic(5L, 20), Java chooses this (long, int) overload over (long, long) as
		// more specific, so 20 is the page size. Passing 20L instead would make it a checkId.
		return this.getMyDynamic(circleId, -1, pageSize);
	}
	
	/**
	 * 获取我的动态列表
	 * @param circleId 圈子id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getMyDynamic(long circleId, long checkId) {
		return this.getMyDynamic(circleId, checkId, 10);
	}

	/**
	 * 获取我的动态列表
	 * @param circleId 圈子id
	 * @param checkId 校验id
	 * @param pageSize 记录数
	 * @return
	 */
	public JsonBag getMyDynamic(long circleId, long checkId, int pageSize) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// -1 marks no circle, and the pair is then omitted rather than sent as -1. For
			// getMyDynamic(7L), the list becomes circleId=7, pageSize=10.
			if(circleId != -1) {
				nameValuePair.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
			}
			// checkId follows the same -1 rule. Any other negative value is sent as it is.
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			// pageSize is always sent and is not range-checked here, so 0 or a negative count
			// reaches the server unchanged.
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/mine/list", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "数据获取信息错误！";
		}
		return jb;
	}
	
	/**
	 * 获取我的动态列表
	 * @return
	 */
	public JsonBag getMyDynamicCheckIds() {
		// Uses the same defaults as getMyDynamic(): no circle, no checkId and 10 records.
		return this.getMyDynamicCheckIds(-1, -1, 10);
	}
	
	/**
	 * 获取我的动态列表
	 * @param circleId 圈子id
	 * @return
	 */
	public JsonBag getMyDynamicCheckIds(long circleId) {
		return this.getMyDynamicCheckIds(circleId, -1, 10);
	}
	
	/**
	 * 获取我的动态列表
	 * @param circleId 圈子id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getMyDynamicCheckIds(long circleId, long checkId) {
		return this.getMyDynamicCheckIds(circleId, checkId, 10);
	}
	
	/**
	 * 获取我的动态列表
	 * @param circleId 圈子id
	 * @param checkId 校验id
	 * @param pageSize 记录数
	 * @return
	 */
	public JsonBag getMyDynamicCheckIds(long circleId, long checkId, int pageSize) {
		// Builds exactly the same pairs as getMyDynamic(long, long, int) and differs only in the
		// path. A change to one parameter rule belongs in both methods.
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			if(circleId != -1) {
				nameValuePair.add(new BasicNameValuePair("circleId", Long.toString(circleId)));
			}
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/mine/ids", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "数据获取信息错误！";
		}
		return jb;
	}
	
	/**
	 * 获取朋友动态列表
	 * @param userId 用户id
	 * @return
	 */
	public JsonBag getPDynamic(long userId, String fromAppKey) {
		// checkId defaults to -1 and pageSize to 10. fromAppKey has no default and is passed
		// through unchanged.
		return this.getPDynamic(userId, -1, 10, fromAppKey);
	}
	
	/**
	 * 获取朋友动态列表
	 * @param userId 用户id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getPDynamic(long userId, long checkId, String fromAppKey) {
		return this.getPDynamic(userId, checkId, 10, fromAppKey);
	}

	/**
	 * 获取朋友动态列表
	 * @param userId 用户id
	 * @param checkId 校验id
	 * @param pageSize 记录数
	 * @return
	 */
	public JsonBag getPDynamic(long userId, long checkId, int pageSize, String fromAppKey) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// userId has no -1 marker and is always sent, as is fromAppKey. So getPDynamic(9, "k")
			// sends userId=9, pageSize=10 and fromAppKey=k, in that order.
			nameValuePair.add(new BasicNameValuePair("userId", Long.toString(userId)));
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			nameValuePair.add(new BasicNameValuePair("fromAppKey", fromAppKey));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/other/list", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "获取动态列表失败！";
		}
		return jb;
	}
	
	/**
	 * 获取朋友动态列表
	 * @return
	 */
	public JsonBag getPDynamicCheckIds(long userId, String fromAppKey) {
		return this.getPDynamicCheckIds(userId, -1, 10, fromAppKey);
	}
	
	/**
	 * 获取朋友动态列表
	 * @param userId 用户id
	 * @param checkId 校验id
	 * @return
	 */
	public JsonBag getPDynamicCheckIds(long userId, long checkId, String fromAppKey) {
		return this.getPDynamicCheckIds(userId, checkId, 10, fromAppKey);
	}
	
	/**
	 * 获取朋友动态列表
	 * @param userId 用户id
	 * @param checkId 校验id
	 * @param pageSize 记录数
	 * @return
	 */
	public JsonBag getPDynamicCheckIds(long userId, long checkId, int pageSize, String fromAppKey) {
		// Sends the same pairs as the four-argument getPDynamic; only the path differs.
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			nameValuePair.add(new BasicNameValuePair("userId", Long.toString(userId)));
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			nameValuePair.add(new BasicNameValuePair("fromAppKey", fromAppKey));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/other/ids", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "获取动态列表失败！";
		}
		return jb;
	}
	
	/**
	 * 判断逛一逛是否开启
	 * @return
	 */
	public JsonBag ShoppingIsOpen() {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();

			//getString操作
			String json = HttpUtil.getString("/dynamic/shopping/check", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "获取逛一逛是否开通失败！";
		}
		return jb;
	}
	
	/**
	 * 逛一逛动态内容
	 * @return
	 */
	public JsonBag getShoppingList(long checkId) {
		// No overload omits checkId here, so callers pass -1 to leave it out.
		return this.getShoppingList(checkId, 10);
	}
	
	/**
	 * 逛一逛动态内容
	 * @param checkId 校验id
	 * @param pageSize 记录数
	 * @return
	 */
	public JsonBag getShoppingList(long checkId, int pageSize) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// checkId is sent only when it is not -1. getShoppingList(-1) sends just pageSize=10.
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/shopping/list", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "获取逛一逛动态内容失败！";
		}
		return jb;
	}

	/**
	 * 逛一逛动态列表
	 * @return
	 */
	public JsonBag getShoppingIds(long checkId) {
		return this.getShoppingIds(checkId, 10);
	}
	
	/**
	 * 逛一逛动态列表
	 * @param checkId 校验id
	 * @param pageSize 记录数
	 * @return
	 */
	public JsonBag getShoppingIds(long checkId, int pageSize) {
		// Mirrors getShoppingList with the same pairs, sent to a different path.
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			if(checkId != -1) {
				nameValuePair.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			nameValuePair.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));
			
			//getString操作
			String json = HttpUtil.getString("/dynamic/shopping/ids", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "获取逛一逛动态列表失败！";
		}
		return jb;
	}
	
	/**
	 * 举报用户
	 * @param userId 用户id
	 * @param category 举报类型
	 * @param reason 举报原因
	 * @return
	 */
	public JsonBag reportUserAdd(long userId, String category, String reason) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// category and reason are passed through unchanged, with no check made here.
			nameValuePair.add(new BasicNameValuePair("userId", Long.toString(userId)));
			nameValuePair.add(new BasicNameValuePair("category", category));
			nameValuePair.add(new BasicNameValuePair("reason", reason));

			//getString操作
			String json = HttpUtil.getString("/report/user/add", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "举报用户失败！";
		}
		return jb;
	}
	
	/**
	 * 举报商讯
	 * @param dynamicId 动态id
	 * @param category 举报类型
	 * @param reason 举报原因
	 * @return
	 */
	public JsonBag reportAdd(long dynamicId, String category, String reason) {
		JsonBag jb;
		try {
			//设置参数与访问地址
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// Has the same shape as reportUserAdd, but is keyed by dynamicId and sent under the
			// dynamic report path.
			nameValuePair.add(new BasicNameValuePair("dynamicId", Long.toString(dynamicId)));
			nameValuePair.add(new BasicNameValuePair("category", category));
			nameValuePair.add(new BasicNameValuePair("reason", reason));

			//getString操作
			String json = HttpUtil.getString("/report/dynamic/add", nameValuePair);
			//Json解析
			jb = JsonParser.parseWholeJson(json);
		} catch (Exception ex) {
			Log.write(ex);
			jb = new JsonBag();
			jb.message = "举报商讯失败！";
		}
		return jb;
	}
}
