/*
 * Shared entry point for fetching a circle's feed, holding one instance and one Dynamic
 * data-access object in static fields. Each is created on first use and reused on every later
 * call.
 */
package com.syvatix.aphone.baseapp.model.dynamic;

import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 全局动态数据列表
 * 
 * 
 */
public class Dynamic_JZB_List {

	private static Dynamic_JZB_List _instans = null;
	private static Dynamic _daoDynamic = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static Dynamic_JZB_List GetInstans() {
		if (_instans == null)
			_instans = new Dynamic_JZB_List();
		return _instans;
	}

	/**
	 * Same first-use creation for the shared Dynamic object used by getDynamicList.
	 */
	private static Dynamic DaoDynamic() {
		if (_daoDynamic == null)
			_daoDynamic = new Dynamic();
		return _daoDynamic;
	}

	/**
	 * Passes circleId and checkid straight to getMyDynamic on the shared Dynamic object.
	 */
	public void getDynamicList(long circleId,long checkid) {
		List<dynamic_info> dynamic = new ArrayList<Dynamic_JZB_List.dynamic_info>();
		DaoDynamic().getMyDynamic(circleId, checkid);
	}

	private class dynamic_info {
		private long DynamicId;
		private int Type;
		private String CreatorPreviewAvatar;
		private String CreatorRealName;
		private String CreateTime;
		private int CommentCount;
		private long CreatorId;
		private Object Dynamic_info;

		private class dynamic_moon {
			private String Content;
			private List<String> pictures;
		}

		private class dynamic_recommend {
			private String content;
			private dynamic_product product;
		}

		private class dynamic_product {
			private long Id;
			private String Catagorys;
			private double Price;
			private String Name;
			private String Unit;
			private String SaleRegion;
			private int RecommendCount;
			private int TransactionCount;
			private List<dynamic_person> persons;
		}

		private class dynamic_person {
			private long Id;
			private String PhotoUrl;
			private String ProfessionLevel;
		}
	}
}
