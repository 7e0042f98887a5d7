/*
 * Seller certification requests: submitting and changing personal or enterprise certification, and
 * reading the current certification. The add and change methods send text fields as name-value
 * pairs, together with a map of Bitmap images keyed by field name, through
 * HttpUtil.getStringWithImage. They parse the reply with JsonParser.parseJson and pass it to the
 * inherited bagMap to fill the returned MessageBag. Images left null are not put in the map, so
 * only the supplied images are handed to the upload. getInfo instead makes a plain getString call
 * and keeps the reply only when its certification type matches the one asked for. On an exception
 * each method logs it and sets a fixed message on the bag it returns.
 */
package com.syvatix.aphone.baseapp.dao.more;

import android.graphics.Bitmap;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.BaseAPI;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Cert extends BaseAPI {
	// 申请个人认证
	public MessageBag addPersonal(String name, String phone,
			String idCardCode, String idCardExpirationDate,
			Bitmap idCardOnUrl, Bitmap idCardBackUrl, Integer type) {
		// Raw MessageBag with no element type; only its fields set by bagMap or by the catch below
		// are used.
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("idCardCode", idCardCode));
			params.add(new BasicNameValuePair("idCardExpirationDate", idCardExpirationDate));

			// Maps field names to Bitmaps for getStringWithImage; a null image adds no entry for
			// its name.
			Map<String, Object> arrImage = new HashMap<String, Object>();
			if (idCardOnUrl != null) {
				arrImage.put("idCardOnUrl", idCardOnUrl);
			}
			if (idCardBackUrl != null) {
				arrImage.put("idCardBackUrl", idCardBackUrl);
			}
			// type is an Integer compared with -1 after unboxing. -1 leaves the type parameter
			// out; any other value is sent as decimal text, so 2 becomes "2".
			if (type != -1) {
				params.add(new BasicNameValuePair("type", Integer.toString(type)));
			}

			String json = HttpUtil.getStringWithImage(
					"/account/seller/cert/personal/add", params, arrImage);
			JsonBag jsonBag = JsonParser.parseJson(json);

			bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			Log.write(ex);
			// A failure in the upload, the parse or bagMap ends here with this message.
			msgBag.message = "提交认证失败";
		}
		return msgBag;
	}

	// 申请企业认证
	public MessageBag addEnterprise(String companyName,
			String businessAddress, String contactName, String phone,
			String legalName, String legalIdCardCode,
			String legalIdCardExpirationDate, Bitmap idCardOnUrl,
			Bitmap idCardBackUrl, String licenseRegistrationNumber,
			String licenseLocation, Bitmap licenseUrl, Integer type) {
		// Same flow as addPersonal, with more text fields and up to three images.
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("companyName", companyName));
			params.add(new BasicNameValuePair("businessAddress", businessAddress));
			params.add(new BasicNameValuePair("contactName", contactName));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("legalName", legalName));
			params.add(new BasicNameValuePair("legalIdCardCode", legalIdCardCode));
			params.add(new BasicNameValuePair("legalIdCardExpirationDate", legalIdCardExpirationDate));
			params.add(new BasicNameValuePair("licenseRegistrationNumber", licenseRegistrationNumber));
			params.add(new BasicNameValuePair("licenseLocation", licenseLocation));

			Map<String, Object> arrImage = new HashMap<String, Object>();
			if (idCardOnUrl != null) {
				arrImage.put("idCardOnUrl", idCardOnUrl);
			}
			if (idCardBackUrl != null) {
				arrImage.put("idCardBackUrl", idCardBackUrl);
			}
			// The enterprise form adds a third image, the license, alongside both sides of the
			// legal representative's ID card.
			if (licenseUrl != null) {
				arrImage.put("licenseUrl", licenseUrl);
			}
			// As in addPersonal, -1 omits type, and any other value is sent as text.
			if (type != -1) {
				params.add(new BasicNameValuePair("type", Integer.toString(type)));
			}

			String json = HttpUtil.getStringWithImage(
					"/account/seller/cert/enterprise/add", params, arrImage);
			JsonBag jsonBag = JsonParser.parseJson(json);

			bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "提交数据失败";
		}
		return msgBag;
	}

	// 修改个人认证
	public MessageBag changePersonal(String name, String phone,
			String idCardCode, String idCardExpirationDate,
			Bitmap idCardOnUrl, Bitmap idCardBackUrl) {
		// Same fields and images as addPersonal but with no type parameter, posted to the personal
		// change endpoint.
		MessageBag msgBag = new MessageBag();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("idCardCode", idCardCode));
			params.add(new BasicNameValuePair("idCardExpirationDate", idCardExpirationDate));

			Map<String, Object> arrImage = new HashMap<String, Object>();
			if (idCardOnUrl != null) {
				arrImage.put("idCardOnUrl", idCardOnUrl);
			}
			if (idCardBackUrl != null) {
				arrImage.put("idCardBackUrl", idCardBackUrl);
			}

			String json = HttpUtil.getStringWithImage(
					"/account/seller/cert/personal/change/info", params,
					arrImage);
			JsonBag jsonBag = JsonParser.parseJson(json);

			bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "提交认证失败";
		}
		return msgBag;
	}

	// 修改企业认证
	public MessageBag changeEnterprise(String companyName,
			String businessAddress, String contactName, String phone,
			String legalName, String legalIdCardCode,
			String legalIdCardExpirationDate, Bitmap idCardOnUrl,
			Bitmap idCardBackUrl, String licenseRegistrationNumber,
			String licenseLocation, Bitmap licenseUrl) {
		// Same fields and images as addEnterprise but with no type parameter, posted to the
		// enterprise change endpoint.
		MessageBag msgBag = new MessageBag();

		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("companyName", companyName));
			params.add(new BasicNameValuePair("businessAddress",businessAddress));
			params.add(new BasicNameValuePair("contactName", contactName));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("legalName", legalName));
			params.add(new BasicNameValuePair("legalIdCardCode", legalIdCardCode));
			params.add(new BasicNameValuePair("legalIdCardExpirationDate", legalIdCardExpirationDate));
			params.add(new BasicNameValuePair("licenseRegistrationNumber", licenseRegistrationNumber));
			params.add(new BasicNameValuePair("licenseLocation", licenseLocation));

			Map<String, Object> arrImage = new HashMap<String, Object>();
			if (idCardOnUrl != null) {
				arrImage.put("idCardOnUrl", idCardOnUrl);
			}
			if (idCardBackUrl != null) {
				arrImage.put("idCardBackUrl", idCardBackUrl);
			}
			if (licenseUrl != null) {
				arrImage.put("licenseUrl", licenseUrl);
			}

			String json = HttpUtil.getStringWithImage(
					"/account/seller/cert/enterprise/change/info", params,
					arrImage);
			JsonBag jsonBag = JsonParser.parseJson(json);

			bagMap(msgBag, jsonBag);
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "提交认证失败";
		}
		return msgBag;
	}

	// 申请认证信息
	public MessageBag getInfo(int type) {
		MessageBag msgBag = new MessageBag();
		try {
			// No parameters are sent; the type filter is applied here after the reply arrives.
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			String json = HttpUtil.getString("/account/seller/cert/info",
					params);
			JsonBag jsonBag = JsonParser.parseWholeJson(json);

			bagMap(msgBag, jsonBag);
			// The data object is read only after bagMap reports success.
			if (msgBag.isOk) {
				// A missing "data" key makes getJSONObject throw, which ends in the catch with the
				// failure message.
				JSONObject json_data = jsonBag.dataJson.getJSONObject("data");
				if (json_data != null
						&& json_data.getInt("type") == type) {
					msgBag.item = jsonBag.dataJson;
				} else {
					return msgBag;
				}
			}
		} catch (Exception ex) {
			Log.write(ex);
			msgBag.message = "获取数据失败";
		}
		return msgBag;
	}
}
