/*
 * Writes an exception to the Android error log under one tag.
 */
package com.syvatix.aphone.baseapp.common;

/**
 * 异常日志
 */
public class Log {
	private static final String TAG = "baseapp";

	public static void write(Exception ex) {
		android.util.Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}
}
