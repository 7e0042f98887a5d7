package com.syvatix.aphone.baseapp.common.entity;

/**
 * 银联支付信息
 */
public class Upomp_Pay_Info {
	public static String tag = "Upomp_Pay";
	// 调起支付插件的命令
	public static String CMD_PAY_PLUGIN = "cmd_pay_plugin";
	// 商户id
	public static String merchantId;
	// 商户订单号
	public static String merchantOrderId;
	// 订单发送时间
	public static String merchantOrderTime;
	// 签名数据
	public static String xmlSign;
}
