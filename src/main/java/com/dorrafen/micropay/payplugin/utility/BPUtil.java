package com.dorrafen.micropay.payplugin.utility;

/**
 * Holds the code of the locally drawn captcha.
 */
public class BPUtil {

	private static BPUtil bpUtil;
	private String code = "";

	public static BPUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPUtil();
		}
		return bpUtil;
	}

	public String getCode() {
		return code;
	}
}
