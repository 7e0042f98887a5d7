/*
 * Groups eight public arrays, one each for circles, notices, transactions, orders, products,
 * addresses, statistics and users. Each array holds seven empty strings, and every instance gets
 * its own copies.
 */
package com.syvatix.aphone.baseapp.common.constant;

public class CommonInfo {
	public String[] circleInfo = { "", "", "", "", "", "", "" };
	public String[] noticeInfo = { "", "", "", "", "", "", "" };
	public String[] transuctionInfo = { "", "", "", "", "", "", "" };
	public String[] orderInfo = { "", "", "", "", "", "", "" };
	public String[] productInfo = { "", "", "", "", "", "", "" };
	public String[] addressInfo = { "", "", "", "", "", "", "" };
	public String[] staticsInfo = { "", "", "", "", "", "", "" };
	public String[] userInfo = { "", "", "", "", "", "", "" };
}
