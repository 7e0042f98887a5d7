/*
 * Client for user-account requests: verification codes, registration checks, login, sign-up,
 * profile reads and edits, password change and client version checks. Every public request method
 * builds name-value parameters, sends them through HttpUtil to a fixed path and parses the reply
 * into a JsonBag. On any exception it returns a new JsonBag holding only a failure message instead
 * of throwing. Login, sign-up and a refreshing profile read pass the reply's data object to
 * josnMap, which copies it into the static UserInfo store. The profile edits write their own
 * arguments into UserInfo, and the request methods here change UserInfo only after the reply
 * reports success.
 */
package com.syvatix.aphone.baseapp.dao.user;

import android.graphics.Bitmap;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class User
{

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public JsonBag getValidateCode(String mobile)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));// 用户手机号

			String jsonString = HttpUtil.getString("/u/get/code", nameValuePairs);
			result = JsonParser.parseWholeJson(jsonString);
		}
		catch (Exception e)
		{
			result = new JsonBag();
			result.message = "获取验证码失败！";
		}
		return result;
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param mobile
	 * @param code
	 *            验证码
	 * @return
	 */
	public JsonBag checkValidateCode(String mobile, String code)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));// 用户手机号
			nameValuePairs.add(new BasicNameValuePair("code", code));// 验证码

			String jsonString = HttpUtil.getString("/u/check/code", nameValuePairs);
			result = JsonParser.parseWholeJson(jsonString);
		}
		catch (Exception e)
		{
			result = new JsonBag();
			result.message = "验证失败！";
		}
		return result;
	}

	/**
	 * Reads a user's basic info without touching the stored current-user data, because needRefresh
	 * is false.
	 */
	public JsonBag getBasicUserInfo(long userId)
	{
		return getBasicUserInfo(userId, false);
	}

	/**
	 * 获取用户基本信息 当needRefresh为true时，刷新当前用户保存在UserInfo的信息
	 * 
	 * @param userId
	 * @param needRefresh
	 * @return
	 */
	public JsonBag getBasicUserInfo(long userId, boolean needRefresh)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", Long.toString(userId)));

			String jsonString = HttpUtil.getString("/u/get/basicinfo", nameValuePairs);
			// When a refresh is requested, josnMap reads the dataJson of this parsed bag.
			result = JsonParser.parseJson(jsonString);
			if (result.isOk && needRefresh)
			{
				// The reply is copied into UserInfo with isUserCheck false, so the stored token is
				// left as it was. If the reply lacks a required field, josnMap throws, and the
				// catch below replaces the server's successful result with a failure bag.
				josnMap(result.dataJson);
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			result = new JsonBag();
			result.message = "获取用户信息出错，未知错误！";
		}

		return result;
	}

	/**
	 * 获取用户详情
	 * 
	 * @param peopleId
	 * @param fromAppKey
	 * @return
	 */
	public JsonBag getUserDetailInfo(long peopleId, String fromAppKey)
	{
		JsonBag result = null;

		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// peopleId is sent as a decimal string, and fromAppKey is passed through unchanged.
			nameValuePairs.add(new BasicNameValuePair("peopleId", Long.toString(peopleId)));
			nameValuePairs.add(new BasicNameValuePair("fromAppKey", fromAppKey));

			String jsonString = HttpUtil.getString("/u/get/detailinfo", nameValuePairs);
			result = JsonParser.parseJson(jsonString);
		}
		catch (Exception ex)
		{
			Log.write(ex);
			result = new JsonBag();
			result.message = "获取用户详情出错，未知错误！";
		}
		return result;
	}

	/**
	 * 用户登陆
	 * 
	 * @param mobile
	 * @param password
	 * @return
	 */
	public JsonBag userLogin(String mobile, String password)
	{
		JsonBag jsonBag = null;

		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
			nameValuePairs.add(new BasicNameValuePair("password", password));

			String jsonString = HttpUtil.getString("/u/login", nameValuePairs);
			jsonBag = JsonParser.parseJson(jsonString);

			// Only a successful login fills UserInfo. Passing true makes josnMap also store the
			// reply's token. If any required field is missing, josnMap throws and the catch turns
			// the login into a failure, even though the server accepted the credentials.
			if (jsonBag.isOk)
			{
				josnMap(jsonBag.dataJson, true);
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "验证用户失败,请稍候再试";
		}
		return jsonBag;
	}

	/**
	 * 确认手机号 注册的时候验证手机号是否已经注册
	 * 
	 * @param mobile
	 * @return
	 */
	public JsonBag isNotRegister(String mobile)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));

			String jsonString = HttpUtil.getString("/u/check/exist", nameValuePairs);
			result = JsonParser.parseWholeJson(jsonString);
			// The check/exist reply counts an ok result with status 2 as "already registered", so
			// the result is flipped to a failure. For example, isOk true with status 2 becomes
			// isOk false, and the server's message is kept. An ok reply with any other status
			// stays a success.
			if (result.isOk && result.status == 2)
			{
				result.isOk = false;
			}
		}
		catch (Exception e)
		{
			result = new JsonBag();
			result.message = "请求数据失败，请重新尝试！";
		}
		return result;
	}

	/**
	 * 确认手机号 验证手机号是否已经注册
	 * 
	 * @param mobile
	 * @return
	 */
	public JsonBag isExist(String mobile)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));

			String jsonString = HttpUtil.getString("/u/check/exist", nameValuePairs);
			result = JsonParser.parseWholeJson(jsonString);
			// This uses the same endpoint as isNotRegister, with the meaning inverted. An ok reply
			// means the number is not registered, so it becomes a failure with its own message. A
			// failed reply with status 2 means the number is registered and becomes a success. Any
			// other failed reply is returned unchanged.
			if (result.isOk)
			{
				result.isOk = false;
				result.message = "该手机号码未注册！";
			}
			else if (result.status == 2)
			{
				result.isOk = true;
			}
		}
		catch (Exception e)
		{
			result = new JsonBag();
			result.message = "请求数据失败，请重新尝试！";
		}
		return result;
	}

	/**
	 * 添加用户
	 * 
	 * @param mobile
	 * @param password
	 * @param avatr
	 * @param sex
	 * @param userRealName
	 * @param location
	 * @param code
	 * @return
	 */
	public JsonBag AddUser(String mobile, String password, Bitmap avatr, boolean sex, String userRealName, String location,
			String code)
	{
		JsonBag jsonBag = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));// 用户手机号码
			nameValuePairs.add(new BasicNameValuePair("password", password));// 用户登录密码
			// The boolean is sent as the literal text "true" or "false".
			nameValuePairs.add(new BasicNameValuePair("sex", (sex ? "true" : "false")));// 用户性别
			nameValuePairs.add(new BasicNameValuePair("realName", userRealName));// 真实姓名
			nameValuePairs.add(new BasicNameValuePair("location", location));// 地理位置
			nameValuePairs.add(new BasicNameValuePair("code", code));

			// The avatar travels in a separate image map passed to getStringWithImage, apart from
			// the text fields, under the key "avatr" as written. Here it is put in even when null.
			Map<String, Object> arrImage = new HashMap<String, Object>();
			arrImage.put("avatr", avatr);

			String jsonString = HttpUtil.getStringWithImage("/u/add", nameValuePairs, arrImage);
			jsonBag = JsonParser.parseJson(jsonString);

			// As with login, a successful sign-up stores the full profile and the token in
			// UserInfo. A missing field in the reply makes josnMap throw, and the result becomes a
			// failure bag.
			if (jsonBag.isOk)
			{
				josnMap(jsonBag.dataJson, true);
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "请求数据失败！";
		}
		return jsonBag;
	}

	/**
	 * 用户编辑基本信息
	 * 
	 * @param realName
	 * @param sex
	 * @param avatr
	 * @param location
	 * @param signature
	 * @param birthday
	 * @param school
	 * @return
	 */
	public JsonBag UpdateUserInfo(String realName, boolean sex, Bitmap avatr, String location, String signature,
			String birthday, String school)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("realName", realName));
			nameValuePairs.add(new BasicNameValuePair("sex", (sex ? "true" : "false")));
			nameValuePairs.add(new BasicNameValuePair("location", location));
			nameValuePairs.add(new BasicNameValuePair("signature", signature));
			nameValuePairs.add(new BasicNameValuePair("birthday", birthday));
			nameValuePairs.add(new BasicNameValuePair("school", school));

			Map<String, Object> arrImage = new HashMap<String, Object>();
			// The avatar is optional when editing. With null, the image map is sent empty and only
			// the text fields change.
			if (avatr != null)
			{
				arrImage.put("avatr", avatr);
			}

			String jsonString = HttpUtil.getStringWithImage("/u/change/userinfo", nameValuePairs, arrImage);
			result = JsonParser.parseWholeJson(jsonString);
			// The local UserInfo fields are rewritten only after the server accepts the change,
			// and they take the caller's arguments, not values read back from the reply. The
			// avatar is not stored locally here.
			if (result.isOk)
			{
				UserInfo.setRealName(realName);
				UserInfo.setSex(sex);
				UserInfo.setLocation(location);
				UserInfo.setSignature(signature);
				UserInfo.setBirthday(birthday);
				UserInfo.setSchool(school);
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			result = new JsonBag();
			result.message = "异常错误，请重新尝试！";
		}

		return result;
	}

	/**
	 * 用户编辑学校
	 * 
	 * @param school
	 * @return
	 */
	public JsonBag UpdateUserInfo(String school)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("school", school));

			// This school-only edit uses the same path as the full edit but calls plain getString
			// with no image map. Only school is sent.
			String jsonString = HttpUtil.getString("/u/change/userinfo", nameValuePairs);
			result = JsonParser.parseWholeJson(jsonString);
			if (result.isOk)
			{
				UserInfo.setSchool(school);
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			result = new JsonBag();
			result.message = "设置学校失败,请稍后再试";
		}

		return result;
	}

	/**
	 * Sets a new password for the given mobile number, checked by a verification code. No UserInfo
	 * state is changed on success.
	 */
	public JsonBag updatePwd(String mobile, String password, String validateCode)
	{
		JsonBag result = null;
		try
		{
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("code", validateCode));

			String jsonString = HttpUtil.getString("/u/change/password", nameValuePairs);
			result = JsonParser.parseWholeJson(jsonString);
		}
		catch (Exception e)
		{
			result = new JsonBag();
			result.message = "修改密码失败，未知错误！";
		}
		return result;
	}

	/**
	 * 用户json-map对象匹配
	 * 
	 * @param userInfojson
	 * @throws Exception
	 */
	public void josnMap(JSONObject userInfojson) throws Exception
	{
		josnMap(userInfojson, false);
	}

	/**
	 * 用户json-map对象匹配
	 * 
	 * @param userInfojson
	 * @param isUserCheck
	 *            是否验证用户信息 true（用户登录、用户注册验证返回用户信息时） false（其它
	 *            接口返回用户信息时用于更新用户信息）
	 * @throws Exception
	 */
	public void josnMap(JSONObject userInfojson, boolean isUserCheck) throws Exception
	{
		JSONObject jsonData = userInfojson;
		try
		{
			// The token is read only when isUserCheck is true, which the login and sign-up calls
			// here pass. Other callers keep the token already stored.
			if (isUserCheck)
			{
				UserInfo.setTOKEN(jsonData.getString("token"));
			}

			// In org.json, getString, getLong, getBoolean and getInt throw JSONException when a
			// key is missing or cannot be converted. Fields set before the failing one stay
			// written in UserInfo and later ones are not; the catch logs and rethrows the
			// exception.
			UserInfo.setUserID(jsonData.getLong("id"));
			UserInfo.setBirthday(jsonData.getString("birthday"));
			UserInfo.setMobile(jsonData.getString("mobile"));
			UserInfo.setRealName(jsonData.getString("realName"));
			UserInfo.setLocation(jsonData.getString("location"));
			UserInfo.setAvatar(jsonData.getString("avatar"));
			UserInfo.setPreviewAvatar(jsonData.getString("previewAvatar"));
			UserInfo.setSignature(jsonData.getString("signature"));

			UserInfo.setSex(jsonData.getBoolean("sex"));
			UserInfo.setCertStatusName(jsonData.getString("certStatus"));
			// school is optional, so a missing key stores an empty string instead of throwing.
			UserInfo.setSchool(jsonData.optString("school", ""));

			// sellerService may be absent; optJSONObject returns null in that case, which selects
			// the reset branch below.
			JSONObject sellerServiceNode = jsonData.optJSONObject("sellerService");
			if (sellerServiceNode != null)
			{
				// A status of 1 marks the service as opened and maps the type name: the first name
				// checked gives type 2 and the second gives type 1. Any other type name leaves the
				// stored type as it was.
				if (sellerServiceNode.getInt("status") == 1)
				{
					UserInfo.setSellerService("已开通");
					UserInfo.setIsOpensellerService(true);
					if (sellerServiceNode.getString("type").equals("担保卖家"))
					{
						UserInfo.setSellerServicetype(2);
					}
					else if (sellerServiceNode.getString("type").equals("普通卖家"))
					{
						UserInfo.setSellerServicetype(1);
					}
				}
				else
				{
					// Any status other than 1 counts as not opened and sets the type to 0.
					UserInfo.setSellerService("未开通");
					UserInfo.setIsOpensellerService(false);
					UserInfo.setSellerServicetype(0);
				}
				// expiredTime is required whenever the sellerService object is present, whether or
				// not the service is opened.
				UserInfo.setExpiredTime(sellerServiceNode.getString("expiredTime"));
			}
			else
			{
				// With no sellerService object, all seller fields are reset and the expiry is set
				// to an empty string, so values from an earlier mapping do not carry over.
				UserInfo.setSellerService("未开通");
				UserInfo.setIsOpensellerService(false);
				UserInfo.setSellerServicetype(0);
				UserInfo.setExpiredTime("");
			}
		}
		catch (Exception ex)
		{
			Log.write(ex);
			throw ex;
		}

	}

	/**
	 * 版本更新检测
	 * 
	 * @param sequence
	 * @param type
	 * @return
	 */
	public JsonBag UpLoad(int sequence, int type)
	{
		JsonBag result = null;
		try
		{

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// Both numbers are sent as decimal strings to the version-check path. The caller reads
			// the parsed reply to decide what to do.
			nameValuePairs.add(new BasicNameValuePair("sequence", Integer.toString(sequence)));// 版本号
			nameValuePairs.add(new BasicNameValuePair("type", Integer.toString(type)));// 类型

			String jsonString = HttpUtil.getString("/account/client/version/check", nameValuePairs);
			result = JsonParser.parseJson(jsonString);
		}
		catch (Exception e)
		{
			// Unlike most methods here, the exception is not passed to Log.write; the caller sees
			// only the failure message.
			result = new JsonBag();
			result.message = "版本检测失败，未知错误！";
		}
		return result;
	}
}
