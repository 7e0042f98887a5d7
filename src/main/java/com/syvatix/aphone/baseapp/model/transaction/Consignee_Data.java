/*
 * Holds one consignee record and fills it from Consignee DAO responses. getAddrInfo loads the
 * record for this id into this object, getAddrList rebuilds a caller's list from the list query,
 * and getDefaultAddr builds on getAddrList to pick the status-1 entry, or else the first. All
 * three go through parseData and throw an Exception carrying the response message or a parse-error
 * text.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.graphics.Bitmap;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Consignee;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Consignee_Data {
	/**
	 * Stays -1 unless the caller sets it or copyObj copies it; parseData never assigns it, so list
	 * entries keep -1.
	 */
	public long id = -1;
	public String name;
	public String addr;
	public String region;
	public String mobile;
	public String zipCode;
	public int status;

	public Bitmap avatar = null;

	public void getAddrInfo() throws Exception {
		Consignee dataBase = new Consignee();
		JsonBag bag = dataBase.getInfo(id);
		if (bag.isOk) {
			JSONObject obj = bag.dataJson;
			if (!parseData(obj, this)) {
				throw new Exception("解析数据出错！");
			}
		} else {
			throw new Exception(bag.message);
		}
	}

	public static void getAddrList(List<Consignee_Data> list) throws Exception {
		list.clear();
		Consignee dataBase = new Consignee();
		JsonBag bag = dataBase.getList();
		if (bag.isOk) {
			JSONObject json = bag.dataJson;
			JSONArray ar = json.getJSONArray("data");
			int size = ar.length();
			for (int i = 0; i < size; i++) {
				Consignee_Data item = new Consignee_Data();
				JSONObject obj = ar.getJSONObject(i);
				if (parseData(obj, item)) {
					list.add(item);
				} else {
					throw new Exception("解析数据出错！");
				}
			}
		} else {
			throw new Exception(bag.message);
		}
	}

	/**
	 * Reads six keys with get/getInt, which throw when a key is missing; the catch logs and
	 * returns false, leaving fields read before the failure already set on item.
	 */
	private static boolean parseData(JSONObject obj, Consignee_Data item) {
		boolean isOk = false;
		try {
			item.region = obj.get("region").toString().trim();
			item.mobile = obj.get("mobile").toString().trim();
			item.addr = obj.get("address").toString().trim();
			item.name = obj.get("consignee").toString().trim();
			item.zipCode = obj.get("zipCode").toString().trim();
			item.status = obj.getInt("status");
			isOk = true;
		} catch (Exception e) {
			Log.write(e);
		}
		return isOk;
	}

	public static void getDefaultAddr(Consignee_Data item) throws Exception {
		List<Consignee_Data> list = new ArrayList<Consignee_Data>();
		try {
			getAddrList(list);
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Consignee_Data obj = list.get(i);
				if (obj.status == 1) {
					copyObj(obj, item);
					return;
				}
			}
			// Only reached when no entry has status 1; an empty list leaves item untouched apart
			// from the id reset below.
			if (size > 0)
				copyObj(list.get(0), item);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
		// The status-1 path returns early and skips this, so only the fallback and empty-list
		// cases end with id -1.
		item.id = -1;
	}

	public static void copyObj(Consignee_Data src, Consignee_Data dst) {
		dst.id = src.id;
		dst.name = src.name;
		dst.region = src.region;
		dst.addr = src.addr;
		dst.mobile = src.mobile;
		dst.zipCode = src.zipCode;
		dst.status = src.status;
	}
}
