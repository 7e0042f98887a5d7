/*
 * Manages service personnel records on the server: paged lists and id lists, details for one
 * person, adding, changing, removing, and reading the staff level options. Paged queries go
 * through overload chains that default checkId to -1 (omitted) and pageSize to 10. Writes copy
 * Person fields into name/value pairs, and create and update attach the photo in a map for
 * HttpUtil.getStringWithImage. Replies are parsed by JsonParser into a JsonBag. Every request
 * catches any exception inside its try, logs it and returns a new JsonBag with an error message.
 */
package com.syvatix.aphone.baseapp.dao.transaction;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.transaction.Person;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 化妆服务的数据访问层
 * 
 * 
 */
public class Comestic {
	/**
	 * 读取服务人员列表
	 */
	public JsonBag getList() {
		return getList(-1l, 10);
	}

	/**
	 * 读取服务人员列表
	 */
	public JsonBag getList(int pageSize) {
		// An int argument selects this pageSize overload; getList(7L) would instead treat 7 as a
		// checkId and use pageSize 10.
		return getList(-1l, pageSize);
	}

	/**
	 * 读取服务人员列表
	 * 
	 * @param checkId
	 *            检查字，-1 表示最新
	 */
	public JsonBag getList(long checkId) {
		return getList(checkId, 10);
	}

	/**
	 * 读取服务人员列表
	 * 
	 * @param checkId
	 *            检查字，-1 表示最新
	 */
	public JsonBag getList(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// -1 means the newest data, so checkId is sent only for other values. pageSize is
			// always added.
			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/personnel/list", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "读取服务人员列表出错！";
		}

		return retVal;
	}

	/**
	 * 读取产品检查字和id信息
	 */
	public JsonBag getCheckIds() {
		// Same defaults as getList, but the request goes to the personnel ids path.
		return getCheckIds(-1l, 10);
	}

	/**
	 * 读取产品检查字和id信息
	 * 
	 * @param pageSize
	 *            返回的最大数据条数
	 */
	public JsonBag getCheckIds(int pageSize) {
		return getCheckIds(-1l, pageSize);
	}

	/**
	 * 读取产品的产品检查字和id信息
	 * 
	 * @param checkId
	 *            id检查字
	 */
	public JsonBag getCheckIds(long checkId) {
		return getCheckIds(checkId, 10);
	}

	/**
	 * 读取产品检查字和id信息
	 * 
	 * @param checkId
	 *            id检查字
	 * @param pageSize
	 *            返回的最大数据条数
	 */
	public JsonBag getCheckIds(long checkId, int pageSize) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			if (checkId != -1)
				nameValuePairs.add(new BasicNameValuePair("checkId", Long.toString(checkId)));

			nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(pageSize)));

			String result = HttpUtil.getString("/personnel/ids", nameValuePairs);

			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "读取服务人员列表出错！";
		}

		return retVal;
	}

	/**
	 * 获取服务人员详细信息
	 * 
	 * @param id
	 */
	public JsonBag getInfo(long id) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// The id travels under the name personnelId, the same key that delete uses.
			nameValuePairs.add(new BasicNameValuePair("personnelId", Long.toString(id)));

			String result = HttpUtil.getString("/personnel/detailinfo", nameValuePairs);
			// Detail replies are parsed with parseJson rather than parseWholeJson.
			retVal = JsonParser.parseJson(result);
		} catch (Exception e) {
			Log.write(e);
			retVal = new JsonBag();
			retVal.message = "读取服务人员信息出错！";
		}

		return retVal;
	}

	/**
	 * 添加服务人员
	 */
	public JsonBag create(Person data) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			// The Person field name is sent as realName, and the boolean sex goes as the literal
			// text "true" or "false". If data is null, the NullPointerException here is caught and
			// becomes the add-failure message.
			nameValuePairs.add(new BasicNameValuePair("realName", data.name));
			nameValuePairs.add(new BasicNameValuePair("sex", data.sex ? "true" : "false"));
			nameValuePairs.add(new BasicNameValuePair("birthday", data.birthday));
			nameValuePairs.add(new BasicNameValuePair("ethnic", data.ethnic));
			nameValuePairs.add(new BasicNameValuePair("experience", data.experience));
			nameValuePairs.add(new BasicNameValuePair("nativeplace", data.nativePlace));
			nameValuePairs.add(new BasicNameValuePair("address", data.address));
			nameValuePairs.add(new BasicNameValuePair("culture", data.culture));
			nameValuePairs.add(new BasicNameValuePair("health", data.health));

			nameValuePairs.add(new BasicNameValuePair("specialty", data.specialty));

			nameValuePairs.add(new BasicNameValuePair("professionLevel", data.profession));
			nameValuePairs.add(new BasicNameValuePair("staffLevel", data.staff));
			nameValuePairs.add(new BasicNameValuePair("hobby", data.hobby));
			// height and weight are ints converted with Integer.toString; weight is sent under the
			// key bodyWeight.
			nameValuePairs.add(new BasicNameValuePair("height", Integer.toString(data.height)));
			nameValuePairs.add(new BasicNameValuePair("bodyWeight", Integer.toString(data.weight)));

			// The photo goes in a separate map keyed "photo", not in the text pairs. Its Object
			// type lets the value's form be left to getStringWithImage.
			Map<String, Object> arrImage = new HashMap<String, Object>();
			arrImage.put("photo", data.photo);

			// The three-argument call sends the text pairs together with the image map. The reply
			// is parsed with parseJson, while update parses with parseWholeJson.
			String result = HttpUtil.getStringWithImage("/personnel/add", nameValuePairs, arrImage);
			retVal = JsonParser.parseJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "添加服务人员失败！";
		}

		return retVal;
	}

	/**
	 * 修改服务人员信息
	 */
	public JsonBag update(Person data) {
		// The current user id is read before the try block, so anything thrown by
		// UserInfo.getUserID() is not turned into the update-failure message.
		long userId = UserInfo.getUserID();
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("userId", Long.toString(userId)));
			// Unlike create, update sends userId and the record's id first, then the same field
			// set under the same keys.
			nameValuePairs.add(new BasicNameValuePair("id", Long.toString(data.id)));
			nameValuePairs.add(new BasicNameValuePair("realName", data.name));

			nameValuePairs.add(new BasicNameValuePair("sex", data.sex ? "true" : "false"));
			nameValuePairs.add(new BasicNameValuePair("birthday", data.birthday));
			nameValuePairs.add(new BasicNameValuePair("ethnic", data.ethnic));
			nameValuePairs.add(new BasicNameValuePair("experience", data.experience));
			nameValuePairs.add(new BasicNameValuePair("nativeplace", data.nativePlace));
			nameValuePairs.add(new BasicNameValuePair("address", data.address));
			nameValuePairs.add(new BasicNameValuePair("culture", data.culture));

			nameValuePairs.add(new BasicNameValuePair("health", data.health));
			nameValuePairs.add(new BasicNameValuePair("specialty", data.specialty));

			nameValuePairs.add(new BasicNameValuePair("professionLevel", data.profession));
			nameValuePairs.add(new BasicNameValuePair("staffLevel", data.staff));
			nameValuePairs.add(new BasicNameValuePair("hobby", data.hobby));
			nameValuePairs.add(new BasicNameValuePair("height", Integer.toString(data.height)));
			nameValuePairs.add(new BasicNameValuePair("bodyWeight", Integer.toString(data.weight)));

			Map<String, Object> arrImage = new HashMap<String, Object>();
			arrImage.put("photo", data.photo);
			String result = HttpUtil.getStringWithImage("/personnel/change/info", nameValuePairs, arrImage);
			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "修改服务人员信息失败！";
		}

		return retVal;
	}

	/**
	 * 删除服务人员信息
	 */
	public JsonBag delete(long id) {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("personnelId", Long.toString(id)));

			// Uses the two-argument getStringWithImage with no image map, sending only
			// personnelId.
			String result = HttpUtil.getStringWithImage("/personnel/remove", nameValuePairs);
			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception e) {
			Log.write(e);
			retVal = new JsonBag();
			retVal.message = "删除服务人员信息失败！";
		}

		return retVal;
	}

	/**
	 * Reads the staff level options with no parameters and parses the reply with parseWholeJson.
	 * The result can supply values for the staffLevel field that create and update send.
	 */
	public JsonBag getStaffLevel() {
		JsonBag retVal;
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			String result = HttpUtil.getStringWithImage("/personnel/level", nameValuePairs);
			retVal = JsonParser.parseWholeJson(result);
		} catch (Exception ex) {
			Log.write(ex);
			retVal = new JsonBag();
			retVal.message = "读取服务人员等级失败！";
		}

		return retVal;
	}
}
