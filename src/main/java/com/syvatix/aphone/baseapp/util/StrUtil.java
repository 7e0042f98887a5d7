/*
 * Checks whether a string is null or has zero length; a string of spaces counts as non-empty.
 */
package com.syvatix.aphone.baseapp.util;

/**
 * 字符串工具
 */
public class StrUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
