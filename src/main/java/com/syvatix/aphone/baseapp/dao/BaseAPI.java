package com.syvatix.aphone.baseapp.dao;

import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * 接口基类
 */
public class BaseAPI {

	/** 复制返回状态 */
	protected void bagMap(MessageBag msgBag, JsonBag jsonBag) {
		msgBag.isOk = jsonBag.isOk;
		msgBag.status = jsonBag.status;
		msgBag.message = jsonBag.message;
	}
}
