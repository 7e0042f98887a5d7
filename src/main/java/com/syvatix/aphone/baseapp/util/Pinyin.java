/*
 * Converts the Han characters in a string to toneless Latin pinyin and lowercases the whole result
 * for use as a sort key. The transliterator is static, shared by all instances, and is built by
 * the first constructor that succeeds.
 */
package com.syvatix.aphone.baseapp.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.icu.text.Transliterator;

/**
 * 汉字转小写拼音(用于A-Z排序)
 */
public class Pinyin {
	/**
	 * Covers CJK Extension A and the main unified ideograph block; characters outside it pass
	 * through unchanged.
	 */
	private static final Pattern HAN = Pattern.compile("[\\u3400-\\u9fff]+");
	private static Transliterator transliterator;

	public Pinyin() {
		if (transliterator == null) {
			try {
				// Latin-ASCII strips the tone marks that Han-Latin produces. If creation fails the
				// field stays null, getSelling only lowercases, and the next constructor tries
				// again.
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (Throwable ex) {
				// 没有转换数据时原样返回
			}
		}
	}

	public String getSelling(String chs) {
		String str = chs;
		if (transliterator != null) {
			Matcher m = HAN.matcher(chs);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				// Spaces between syllables are removed, so 张三 becomes zhangsan; quoteReplacement
				// keeps a $ or backslash in the output from being read as a group reference.
				String py = transliterator.transliterate(m.group()).replace(" ", "");
				m.appendReplacement(sb, Matcher.quoteReplacement(py));
			}
			m.appendTail(sb);
			str = sb.toString();
		}
		return str.toLowerCase(Locale.getDefault());
	}
}
