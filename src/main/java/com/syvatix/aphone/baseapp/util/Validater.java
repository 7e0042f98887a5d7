/*
 * Validates input strings with regular expressions and checks whether a receiving region lies
 * within a sales region.
 */
package com.syvatix.aphone.baseapp.util;

/**
 * 输入校验
 */
public class Validater {

	/** 11位手机号码 */
	public static boolean isMobileNumber(String mobile) {
		// A 1, then 3 to 9, then nine digits, 11 in all; spaces, dashes or a country prefix fail.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 价格，最多两位小数 */
	public static boolean isValidPrice(String price) {
		// "12", "12.5" and "12.50" pass; "12.", ".5" and "12.345" fail.
		return price.matches("^\\d+(\\.\\d{1,2})?$");
	}

	/** 6-12位数字或字母 */
	public static boolean isNumbersAndLetters(String str) {
		return str.matches("^[A-Za-z0-9]{6,12}$");
	}

	/** 姓名：汉字或英文字母 */
	public static boolean isRealName(String name) {
		return name.matches("^[\\u4e00-\\u9fa5A-Za-z·. ]+$");
	}

	/** 收货地区("省 市 区")是否在销售区域("全国"、"省"或"省 市")内 */
	public static boolean isInclude(String salesRegion, String recvRegion) {
		if (salesRegion.trim().equals("全国")) {
			return true;
		}
		String[] sales = salesRegion.trim().split("\\s+");
		String[] recv = recvRegion.trim().split("\\s+");
		// The sales parts must be a prefix of the receiving parts, so "浙江" includes "浙江 杭州 西湖区",
		// while "浙江 杭州" can't include the shorter "浙江".
		if (sales.length > recv.length) {
			return false;
		}
		for (int i = 0; i < sales.length; i++) {
			if (!sales[i].equals(recv[i])) {
				return false;
			}
		}
		return true;
	}
}
