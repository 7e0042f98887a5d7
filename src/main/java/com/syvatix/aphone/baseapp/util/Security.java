/*
 * Base64-encodes and decodes strings as UTF-8; encoding uses NO_WRAP so the output has no line
 * breaks.
 */
package com.syvatix.aphone.baseapp.util;

import java.nio.charset.StandardCharsets;

import android.util.Base64;

/**
 * Base64编解码
 */
public class Security {

	public static String base64Encode(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String base64Decode(String str) {
		// DEFAULT decoding also accepts input that contains line breaks.
		return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
