/*
 * Models a province in a freight region together with the check state of its cities. setChecked
 * selects or clears the whole province at once. checkCity marks cities by name, and
 * saveCheckedCitys then recomputes checkNum, isChecked and ShowMsg from the city flags. copyObj
 * copies only the name, haveNode and the city names, while copyObjWithData also copies every check
 * state, checkNum and ShowMsg.
 */
package com.syvatix.aphone.baseapp.model.seller;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费区域中的省份；haveNode 为0时没有城市，整体勾选
 */
public class Freight_Province {
	public String name;
	public int haveNode;
	public boolean isChecked;
	// 选中的城市数
	public int checkNum;
	// 部分选中时显示选中的城市
	public String ShowMsg;
	public List<Freight_City> list;

	public Freight_Province() {
		name = "";
		haveNode = 0;
		isChecked = false;
		checkNum = 0;
		ShowMsg = "";
		list = new ArrayList<Freight_City>();
	}

	/** 只复制结构，不带勾选状态 */
	public void copyObj(Freight_Province dstObj) {
		dstObj.name = this.name;
		dstObj.haveNode = this.haveNode;
		// The destination list is cleared first so repeated copies don't append duplicates, and
		// new city objects are built so that toggling the copy leaves this province's cities
		// unchanged.
		dstObj.list.clear();
		for (Freight_City city : this.list) {
			Freight_City data = new Freight_City();
			data.name = city.name;
			dstObj.list.add(data);
		}
	}

	public void copyObjWithData(Freight_Province dstObj) {
		dstObj.name = this.name;
		dstObj.haveNode = this.haveNode;
		dstObj.isChecked = this.isChecked;
		dstObj.checkNum = this.checkNum;
		dstObj.ShowMsg = this.ShowMsg;
		dstObj.list.clear();
		for (Freight_City city : this.list) {
			Freight_City data = new Freight_City();
			city.copyObjWithData(data);
			dstObj.list.add(data);
		}
	}

	/** 勾选逗号分隔的城市 */
	public void checkCity(String citys) {
		// Names are split on commas and trimmed, and each name checks every city with exactly that
		// name; unknown names are ignored and nothing is ever unchecked, and checkNum is not
		// touched, so saveCheckedCitys must run afterwards.
		for (String cityName : citys.split(",")) {
			for (Freight_City city : list) {
				if (city.name.equals(cityName.trim())) {
					city.isChecked = true;
				}
			}
		}
	}

	public void setShowMsg(String citys) {
		// The selected names are shown only for a partial selection; a fully checked province
		// shows nothing.
		ShowMsg = isChecked ? "" : citys;
	}

	/** 整体勾选或取消 */
	public void setChecked(boolean checked) {
		isChecked = checked;
		for (Freight_City city : list) {
			city.isChecked = checked;
		}
		// A province without cities counts as one unit, so checking it gives 1, while checking one
		// with 5 cities gives 5; unchecking always gives 0.
		checkNum = checked ? (haveNode == 0 ? 1 : list.size()) : 0;
		ShowMsg = "";
	}

	/** 选中城市数(无城市的省份勾选时为1) */
	public int getSelectedCitys() {
		if (haveNode == 0) {
			return isChecked ? 1 : 0;
		}
		int num = 0;
		for (Freight_City city : list) {
			if (city.isChecked) {
				num++;
			}
		}
		return num;
	}

	/** 选中的城市名，逗号分隔；无城市的省份为省名 */
	public String getSelectedCityNames() {
		if (haveNode == 0) {
			return name;
		}
		StringBuilder sb = new StringBuilder();
		for (Freight_City city : list) {
			if (city.isChecked) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(city.name);
			}
		}
		return sb.toString();
	}

	/** 按城市勾选情况更新省份状态 */
	public void saveCheckedCitys() {
		if (haveNode != 0) {
			checkNum = getSelectedCitys();
			// The province counts as checked only when it has at least one city and all of them
			// are checked, e.g. 3 of 5 gives checkNum 3, isChecked false and ShowMsg listing those
			// 3 names.
			isChecked = checkNum > 0 && checkNum == list.size();
		}
		// For a province without cities, checkNum and isChecked keep what setChecked set, and only
		// ShowMsg is recomputed.
		setShowMsg(getSelectedCityNames());
	}
}
