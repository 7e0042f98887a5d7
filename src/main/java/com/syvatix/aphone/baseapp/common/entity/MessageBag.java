package com.syvatix.aphone.baseapp.common.entity;

import java.util.List;

/**
 * 消息包
 */
public class MessageBag<T> {
	public boolean isOk;
	public int status;
	public String message;
	public List<T> list;
	public T item;
	public boolean isNoMore;
}
