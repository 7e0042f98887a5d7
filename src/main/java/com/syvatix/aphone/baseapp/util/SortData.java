/*
 * Holds a contact's name, pinyin sort key, distinct phone numbers and the index of the chosen
 * number; natural order compares pinyin with a Chinese collator.
 */
package com.syvatix.aphone.baseapp.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录联系人(一个联系人可有多个号码)
 */
public class SortData implements Comparable<SortData> {
	public String name;
	public String pinyin;
	// 已是成员/已邀请
	public boolean isLogin = false;
	private List<String> mobiles = new ArrayList<String>();
	// 选中的号码序号，-1为未选
	private int selected = -1;

	public SortData(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}

	public void addMobile(String mobile) {
		// Only exact string duplicates are skipped, so one number written in two formats is kept
		// twice.
		if (!mobiles.contains(mobile)) {
			mobiles.add(mobile);
		}
	}

	public int getCount() {
		return mobiles.size();
	}

	public String getMobile(int k) {
		return mobiles.get(k);
	}

	public List<String> getMobiles() {
		return mobiles;
	}

	public boolean hasMobile(String mobile) {
		for (String m : mobiles) {
			// Each stored number is normalised with GeneralUtil.cleanMobile, but the argument is
			// compared as given, so callers must pass an already cleaned number.
			if (GeneralUtil.cleanMobile(m).equals(mobile)) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelected() {
		return selected >= 0;
	}

	/** 选中的号码 */
	public String getSelected() {
		// selected is an index into mobiles, so setSelected must be given a valid position or this
		// lookup throws.
		return selected >= 0 ? mobiles.get(selected) : "";
	}

	public void setSelected(int pos) {
		selected = pos;
	}

	public void setNotSelected() {
		selected = -1;
	}

	/** 单号码联系人切换选中 */
	public void setXorSelected() {
		// Toggles between no selection and the first number, -1 to 0 and back; any other index
		// also goes to -1.
		selected = selected >= 0 ? -1 : 0;
	}

	public int compareTo(SortData another) {
		// A collator is fetched on every comparison; pinyin must not be null.
		return Collator.getInstance(Locale.CHINESE).compare(this.pinyin, another.pinyin);
	}
}
