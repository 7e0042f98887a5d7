package com.syvatix.aphone.baseapp.common.entity;

/**
 * 银联支付插件的请求XML
 */
public class XmlDefinition {
	/**
	 * @param sign 签名数据
	 * @param n 3 = 调起支付(LanchPay)
	 */
	public static String ReturnXml(String sign, int n) {
		if (n != 3) {
			return null;
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
				+ "<merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId>"
				+ "<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId>"
				+ "<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime>"
				+ "<sign>" + sign + "</sign>"
				+ "</upomp>";
	}
}
