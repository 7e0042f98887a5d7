package com.syvatix.aphone.baseapp.net;

import com.syvatix.aphone.baseapp.common.entity.MessageBag;

/**
 * 异步请求实体
 */
public class HttpItem {
	/// <summary>
	/// 异步请求的业务参数
	/// </summary>
	public int  position;
	/// <summary>
	/// 消息包
	/// </summary>
	public MessageBag msgBag;
	/// <summary>
	/// 回调
	/// </summary>
	public HttpCallback callback;
}
