/*
 * Holds one city of a freight region and whether it is checked; copyObjWithData copies both fields
 * into the given instance.
 */
package com.syvatix.aphone.baseapp.model.seller;

/**
 * 运费区域中的城市
 */
public class Freight_City {
	public String name;
	public boolean isChecked;

	public Freight_City() {
		name = "";
		isChecked = false;
	}

	public void copyObjWithData(Freight_City dstObj) {
		dstObj.name = this.name;
		dstObj.isChecked = this.isChecked;
	}
}
