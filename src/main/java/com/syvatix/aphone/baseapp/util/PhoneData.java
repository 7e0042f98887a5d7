/*
 * Reads contacts from the phone's contacts provider and from the SIM's adn table into SortData
 * entries, each with a pinyin key from Pinyin for sorting. Both methods skip rows lacking a name
 * or number and return an empty list when the query gives no cursor. Phone numbers are merged per
 * contact id, while SIM rows each become their own entry.
 */
package com.syvatix.aphone.baseapp.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * 读取手机和SIM卡通讯录
 */
public class PhoneData {

	/** 手机联系人，按联系人合并号码 */
	public static List<SortData> getPhoneBook(Context context) {
		// Keyed by contact id, the LinkedHashMap keeps first-seen order and gathers all numbers of
		// one contact into a single SortData.
		LinkedHashMap<Long, SortData> map = new LinkedHashMap<Long, SortData>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			// One Pinyin per call; the shared transliterator is only built by the first
			// constructor call.
			Pinyin pinyin = new Pinyin();
			while (cursor.moveToNext()) {
				// Indices 0, 1 and 2 follow the projection order CONTACT_ID, DISPLAY_NAME, NUMBER.
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				if (name == null || number == null) {
					continue;
				}
				long id = cursor.getLong(0);
				SortData sd = map.get(id);
				if (sd == null) {
					sd = new SortData(name, pinyin.getSelling(name));
					map.put(id, sd);
				}
				sd.addMobile(number);
			}
			cursor.close();
		}
		return new ArrayList<SortData>(map.values());
	}

	/** SIM卡联系人 */
	public static List<SortData> getSIMBook(Context context) {
		List<SortData> list = new ArrayList<SortData>();
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://icc/adn"),
				null, null, null, null);
		if (cursor != null) {
			Pinyin pinyin = new Pinyin();
			// With a null projection the column positions aren't fixed, so they are looked up by
			// name.
			int nameIndex = cursor.getColumnIndex("name");
			int numberIndex = cursor.getColumnIndex("number");
			while (cursor.moveToNext()) {
				String name = cursor.getString(nameIndex);
				String number = cursor.getString(numberIndex);
				if (name == null || number == null) {
					continue;
				}
				// A name repeated on the SIM yields separate entries, since nothing is merged
				// here.
				SortData sd = new SortData(name, pinyin.getSelling(name));
				sd.addMobile(number);
				list.add(sd);
			}
			cursor.close();
		}
		return list;
	}
}
