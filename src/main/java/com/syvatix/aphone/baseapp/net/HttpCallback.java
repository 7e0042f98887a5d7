package com.syvatix.aphone.baseapp.net;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * 异步请求回调
 */
public interface HttpCallback {
	/** 后台线程中执行请求 */
	MessageBag get();

	/** 主线程中更新界面 */
	void update();
}
