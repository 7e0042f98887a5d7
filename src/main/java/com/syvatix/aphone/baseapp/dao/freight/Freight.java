/*
 * Sends the freight-template requests: listing, id lookup, create, update, details, default
 * selection and removal. Each method builds its own parameter list, fetches through HttpUtil and
 * returns the parsed JsonBag as it stands for the caller to inspect. On any exception the error is
 * logged and a new JsonBag with a fixed failure message is returned instead. No state is kept
 * between calls.
 */
package com.syvatix.aphone.baseapp.dao.freight;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.HttpUtil;
import com.syvatix.aphone.baseapp.model.seller.TemplateData;
import com.syvatix.aphone.baseapp.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Freight {
	/* 获取运费模版列表 */
	public JsonBag getTemplateList(long checkId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// A checkId of -1 means no selection, so the parameter is left out of the request
			// rather than sent.
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/freight/template/list", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取物流模板列表失败！";
		}
		return jsonBag;
	}

	/* 获取运费模板ID */
	public JsonBag getTemplateIds(long checkId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Same -1 convention as the template list.
			if (checkId != -1) {
				params.add(new BasicNameValuePair("checkId", Long.toString(checkId)));
			}
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/freight/template/ids", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取物流模板ids失败！";
		}
		return jsonBag;
	}

	/* 添加运费模版 */
	public JsonBag add(TemplateData data) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", data.name));
			params.add(new BasicNameValuePair("type", Integer.toString(data.type)));
			// Quantity and amount fields are sent only for type 0; other types send just name,
			// type, the two address ids and any area list.
			if (data.type == 0) {
				params.add(new BasicNameValuePair("unitName", data.unitName));
				params.add(new BasicNameValuePair("defaultQuantity", data.defaultQuantity));
				params.add(new BasicNameValuePair("defaultAmount", data.defaultAmount));
				params.add(new BasicNameValuePair("exceedQuantity", data.exceedQuantity));
				params.add(new BasicNameValuePair("exceedAmount", data.exceedAmount));
			}
			// The model's sendAddrId and returnAddrId go out under the names sendReceivingId and
			// returnReceivingId.
			params.add(new BasicNameValuePair("sendReceivingId", Long.toString(data.sendAddrId)));
			params.add(new BasicNameValuePair("returnReceivingId", Long.toString(data.returnAddrId)));
			String areaFreightStr = data.getJsonString();
			// Here the area list is sent for any type whenever getJsonString returns non-empty
			// text.
			if (!areaFreightStr.equals("")) {
				params.add(new BasicNameValuePair("areaFreightList", areaFreightStr));
			}
			// add and getDetailInfo parse with parseJson, while the other requests use
			// parseWholeJson.
			jsonBag = JsonParser.parseJson(HttpUtil.getString("/freight/template/add", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "添加运费模版失败！";
		}
		return jsonBag;
	}

	/* 修改运费模版 */
	public JsonBag changeInfo(TemplateData data) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The id selects the template to update; the remaining fields follow the same layout
			// as add.
			params.add(new BasicNameValuePair("id", Long.toString(data.id)));
			params.add(new BasicNameValuePair("name", data.name));
			params.add(new BasicNameValuePair("type", Integer.toString(data.type)));
			if (data.type == 0) {
				params.add(new BasicNameValuePair("unitName", data.unitName));
				params.add(new BasicNameValuePair("defaultQuantity", data.defaultQuantity));
				params.add(new BasicNameValuePair("defaultAmount", data.defaultAmount));
				params.add(new BasicNameValuePair("exceedQuantity", data.exceedQuantity));
				params.add(new BasicNameValuePair("exceedAmount", data.exceedAmount));
				// Unlike add, area freight is considered only when type is 0, so other types never
				// send an area list on update.
				String areaFreightStr = data.getJsonString();
				if (!areaFreightStr.equals("")) {
					params.add(new BasicNameValuePair("areaFreightList", areaFreightStr));
				}
			}
			params.add(new BasicNameValuePair("sendReceivingId", Long.toString(data.sendAddrId)));
			params.add(new BasicNameValuePair("returnReceivingId", Long.toString(data.returnAddrId)));
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/freight/template/change/info", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "修改运费模版失败！";
		}
		return jsonBag;
	}

	/* 获取运费模板详情 */
	public JsonBag getDetailInfo(long freightId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("freightId", Long.toString(freightId)));
			jsonBag = JsonParser.parseJson(HttpUtil.getString("/freight/template/detailinfo", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "获取运费模版详情失败！";
		}
		return jsonBag;
	}

	/* 设置默认运费模板 */
	public JsonBag setDefault(long freightId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("freightId", Long.toString(freightId)));
			// freightId names the template; the response bag is returned as it stands for the
			// caller to check.
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/freight/template/change/default", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "设置默认运费模版失败！";
		}
		return jsonBag;
	}

	/* 删除运费模板 */
	public JsonBag remove(long freightId) {
		JsonBag jsonBag = null;
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("freightId", Long.toString(freightId)));
			jsonBag = JsonParser.parseWholeJson(HttpUtil.getString("/freight/template/remove", params));
		} catch (Exception ex) {
			Log.write(ex);
			jsonBag = new JsonBag();
			jsonBag.message = "删除运费模版失败！";
		}
		return jsonBag;
	}
}
