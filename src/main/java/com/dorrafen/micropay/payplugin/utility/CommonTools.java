/*
 * Static helpers with no shared state: URL encoding, stream copying, a hash-based cache file name,
 * format checks for card, mobile, email and identity numbers, a string tail, resource id lookup
 * and hex decoding. Each method works only on its arguments.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Static helpers: encoding, streams, cache file names and input format checks.
 */
public class CommonTools {

	public static String urlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// Spaces become "+" and non-ASCII characters become UTF-8 percent escapes.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Neither stream is closed here; the caller owns both.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		os.flush();
	}

	// Cache file name for a url: never empty, so it never names the folder itself.
	public static String getFileFromUrl(String url) {
		// A null url hashes the text "null".
		return "icon_" + Integer.toHexString(String.valueOf(url).hashCode());
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	// 16 to 19 digits passing the Luhn check.
	public static boolean isBankCardNo(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardNo.length(); i++) {
			int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				// Every second digit from the right is doubled, and a two-digit result drops 9, so
				// 7 becomes 14 and then 5.
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits: 1, then 3 to 9, then nine more.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	// Resident identity card number: 15 digits, or 18 characters with a valid check digit.
	public static boolean isUserIdNO(String id) {
		if (id == null) {
			return false;
		}
		// Fifteen-digit numbers carry no check digit, so they pass on length alone.
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		// The weighted sum of the first 17 digits modulo 11 picks the expected last character from
		// this string; a lowercase x is compared as X.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	public static String lastBytes(String s, int n) {
		if (s == null || s.length() <= n) {
			// Null or a string no longer than n comes back unchanged; otherwise the last n
			// characters, so "abcdef" with 4 gives "cdef".
			return s;
		}
		return s.substring(s.length() - n);
	}

	public static int getViewId(Context context, String name, String type) {
		// Looks the name up in this app's package; 0 means there is no such resource.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static byte[] hexStringToBytes(String hex) {
		// Two hex characters make one byte, so "0aff" gives {10, -1}.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
