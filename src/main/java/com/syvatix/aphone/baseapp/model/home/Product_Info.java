/*
 * Holds one product listing: seller identity, creation time, name, price, origin, unit, picture
 * list and preview link, all as public fields.
 */
package com.syvatix.aphone.baseapp.model.home;

import java.util.List;

public class Product_Info {
	public long productId;
	public long userId;
	public String userName;
	public String avatarUrl;
	public String createTime;
	public String name;
	public double price;
	public String provenance;
	public String unitName;
	public int commentCount;
	public int transactionCount;
	public int recommendCount;
	public List<String> pictures;
	public String previewUrl;

	/**
	 * Sets every field except the three counters, which stay zero until assigned directly;
	 * pictures keeps the caller's list reference.
	 */
	public Product_Info(long productId, long userId, String userName, String avatarUrl, String createTime, String name, double price, String provenance, String unitName, List<String> pictures, String previewUrl) {
		this.productId= productId;
		this.userId= userId;
		this.userName= userName;
		this.avatarUrl= avatarUrl;
		this.createTime= createTime;
		this.name= name;
		this.price= price;
		this.provenance= provenance;
		this.unitName= unitName;
		this.pictures= pictures;
		this.previewUrl= previewUrl;
	}
}
