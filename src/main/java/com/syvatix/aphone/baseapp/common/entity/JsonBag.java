package com.syvatix.aphone.baseapp.common.entity;

import org.json.JSONObject;

/**
 * 接口返回的JSON包
 */
public class JsonBag {
	public boolean isOk;
	public int status;
	public String message;
	public JSONObject dataJson;
}
