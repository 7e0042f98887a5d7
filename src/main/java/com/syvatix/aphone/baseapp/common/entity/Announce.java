/*
 * Keeps one process-wide list of announcement entries and reads or edits them by list position.
 * Each entry is a map keyed by "img", "contentUrl", "title", "id" and "close". Every method is
 * static and works on the same list, so all callers see the same entries, and positions shift
 * after removeItem.
 */
package com.syvatix.aphone.baseapp.common.entity;

import android.graphics.Bitmap;

import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Announce {
	public static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	public static int getSize(){
		return list.size() ;
	}
	
	public static Bitmap getBitmap(int pos){
		return (Bitmap)list.get(pos).get("img") ;
	}
	
	public static String getContentUrl(int pos){
		return (String) list.get(pos).get("contentUrl");
	}
	
	public static String getTitle(int pos){
		return (String)list.get(pos).get("title");
	}
	
	public static long getId(int pos){
		return GeneralUtil.toLong(list.get(pos).get("id")) ;
	}
	public static void AddItem(Map addInfo) {
		list.add(addInfo);
	}

	public static Map getItem(int pos) {
		Map info = list.get(pos);
		return info;
	}

	public static void removeItem(int pos) {
		list.remove(pos);
	}

	public static void clear() {
		list.clear();
	}

	/**
	 * Returns false when the entry has no "close" key, so an entry counts as open until setClose
	 * stores a value.
	 */
	public static boolean isColse(int pos) {
		Map info = list.get(pos);
		boolean _IsColse = false;
		if (info.get("close") != null) {
			_IsColse = (Boolean) info.get("close");
		}
		return _IsColse;
	}

	public static void setClose(int pos, boolean isClose) {
		Map info = list.get(pos);
		info.put("close", isClose);
	}
}
