/*
 * Holds one product entry of a ranked listing or search result and turns it into display text
 * according to its type. The type field takes one of the constants below, and getTypeName and
 * getDes switch on it to give a label and a detail line. NEWEST gets a publish time, and each of
 * the three popularity kinds gets a count. SEARCHKEY, SEARCHTAG and any other value give empty
 * strings from both methods.
 */
package com.syvatix.aphone.baseapp.model.dynamic;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @see 全局动态数据对象
 * 
 * 
 */
public class Dynamic_Search_Info {

	/**
	 * Values for type; only the first four have a label and a detail line.
	 */
	public static final int NEWEST = 0;
	public static final int HEATSELL = 1;
	public static final int HEATPUSH = 2;
	public static final int HEATCOMMENT = 3;
	public static final int SEARCHKEY = 4;
	public static final int SEARCHTAG = 5;

	public long productId;
	public String previewUrl;
	public String name;
	public double price;
	public String unitName;

	public String createTime;

	public int recommendCount;
	public int transactionCount;
	public int commentCount;

	public int type;

	public Dynamic_Search_Info(long paramProductId, String paramPreviewUrl, String paramName, double paramPrice,
			String paramUnitName, String paramCreateTime, int paramRecommendCount, int paramTransactionCount,
			int paramCommentCount, int paramType) {
		productId = paramProductId;
		previewUrl = paramPreviewUrl;
		name = paramName;
		price = paramPrice;
		unitName = paramUnitName;
		createTime = paramCreateTime;
		recommendCount = paramRecommendCount;
		transactionCount = paramTransactionCount;
		commentCount = paramCommentCount;
		type = paramType;
	}

	public String getTypeName() {
		String result = "";
		switch (type) {
		case NEWEST:
			result = "最新";
			break;
		case HEATSELL:
			result = "热卖";
			break;
		case HEATPUSH:
			result = "热推";
			break;
		case HEATCOMMENT:
			result = "热评";
			break;
		}
		return result;
	}

	/**
	 * NEWEST formats createTime; the other three show transactionCount, recommendCount or
	 * commentCount.
	 */
	public String getDes() {
		String result = "";
		switch (type) {
		case NEWEST:
			// Today's date is captured before cal is reused for createTime, because setTime
			// overwrites it.
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);

			// createTime must match this pattern; a parse failure is swallowed and the result
			// stays empty.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				cal.setTime(format.parse(this.createTime));

				// A same-day entry shows only the time, with the hour unpadded and the minute
				// padded to two digits, e.g. hour 9 and minute 5 give "9:05".
				if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month
						&& cal.get(Calendar.DATE) == day) {// 今天的
					result = new StringBuilder().append("发布于今天")
							.append(Integer.toString(cal.get(Calendar.HOUR_OF_DAY))).append(":")
							.append(Integer.toString(cal.get(Calendar.MINUTE)).length() == 1 ? "0"
									+ Integer.toString(cal.get(Calendar.MINUTE)) : Integer.toString(cal
									.get(Calendar.MINUTE))).toString();
				} else {
					// Other days show the date. Calendar.MONTH counts from 0, hence the +1, and
					// month and day are not padded, so the third month's fifth day shows as 3-5.
					result = new StringBuilder().append("发布于")
							.append(Integer.toString(cal.get(Calendar.YEAR))).append("-")
							.append(Integer.toString(cal.get(Calendar.MONTH) + 1)).append("-")
							.append(Integer.toString(cal.get(Calendar.DATE))).toString();
				}

			} catch (Exception ex) {

			}

			break;
		case HEATSELL:
			result = new StringBuilder().append("月销量:").append(Integer.toString(this.transactionCount)).append("件").toString();
			break;
		case HEATPUSH:
			result = new StringBuilder().append("推荐数:").append(Integer.toString(this.recommendCount)).toString();
			break;
		case HEATCOMMENT:
			result = new StringBuilder().append("评价数:").append(Integer.toString(this.commentCount)).append("人").toString();
			break;
		}

		return result;
	}

}
