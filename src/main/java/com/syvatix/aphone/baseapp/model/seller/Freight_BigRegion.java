package com.syvatix.aphone.baseapp.model.seller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.dao.common.Region;

/**
 * 运费区域中的大区(华东、华北…)，下含省份和城市
 */
public class Freight_BigRegion {
	public String name;
	public boolean isChecked;
	// 大区下显示已选的省份(HTML)
	public String showMsg;
	public List<Freight_Province> list;

	public Freight_BigRegion() {
		name = "";
		isChecked = false;
		showMsg = "";
		list = new ArrayList<Freight_Province>();
	}

	/** 从本地地区库读出 大区-省份-城市 整棵树 */
	public static void getList(List<Freight_BigRegion> bigList) {
		try {
			for (Map<String, Object> area : Region.getRegion()) {
				String anArea = (String) area.get("anArea");
				boolean added = false;
				for (Freight_BigRegion big : bigList) {
					added = added || big.name.equals(anArea);
				}
				if (added) {
					continue;
				}
				Freight_BigRegion big = new Freight_BigRegion();
				big.name = anArea;
				for (Map<String, Object> state : Region.getStateByanArea(anArea)) {
					Freight_Province province = new Freight_Province();
					province.name = (String) state.get("name");
					province.haveNode = (Integer) state.get("haveNode");
					if (province.haveNode != 0) {
						for (Map<String, Object> child : Region.getChild((Integer) state.get("id"))) {
							Freight_City city = new Freight_City();
							city.name = (String) child.get("name");
							province.list.add(city);
						}
					}
					big.list.add(province);
				}
				bigList.add(big);
			}
		} catch (Exception ex) {
			Log.write(ex);
		}
	}

	/** 只复制结构，不带勾选状态 */
	public void copyObj(Freight_BigRegion dstObj) {
		dstObj.name = this.name;
		dstObj.list.clear();
		for (Freight_Province province : this.list) {
			Freight_Province data = new Freight_Province();
			province.copyObj(data);
			dstObj.list.add(data);
		}
	}

	public void copyObjWithData(Freight_BigRegion dstObj) {
		dstObj.name = this.name;
		dstObj.isChecked = this.isChecked;
		dstObj.showMsg = this.showMsg;
		dstObj.list.clear();
		for (Freight_Province province : this.list) {
			Freight_Province data = new Freight_Province();
			province.copyObjWithData(data);
			dstObj.list.add(data);
		}
	}

	public Freight_Province find(String provinceName) {
		for (Freight_Province province : list) {
			if (province.name.equals(provinceName)) {
				return province;
			}
		}
		return null;
	}

	/** 所有省份都勾选时大区为勾选 */
	public void setChecked() {
		boolean all = list.size() > 0;
		for (Freight_Province province : list) {
			all = all && province.isChecked;
		}
		isChecked = all;
	}

	/** 整体勾选或取消 */
	public void setChecked(boolean checked) {
		for (Freight_Province province : list) {
			province.setChecked(checked);
		}
		saveCheckedProvinces();
	}

	/**
	 * 加入一个已选省份的显示：全选的省份显示省名，部分选中显示"省名(城市数)"；大区全选时不显示
	 * index 为条目序号
	 */
	public void setShowMsg(String area, int cityNum, int index) {
		if (isChecked) {
			showMsg = "";
			return;
		}
		Freight_Province province = find(area);
		String str = (province != null && province.isChecked) ? area : area + "(" + cityNum + ")";
		showMsg = showMsg.equals("") ? str : showMsg + "," + str;
	}

	/** 已选城市数 */
	public int getSelectedCitys() {
		int num = 0;
		for (Freight_Province province : list) {
			num += province.getSelectedCitys();
		}
		return num;
	}

	/** 已选省份的条目 {anArea, province, city(逗号分隔), cityNum}，逗号连接 */
	public String getJsonString() {
		StringBuilder sb = new StringBuilder();
		for (Freight_Province province : list) {
			int cityNum = province.getSelectedCitys();
			if (cityNum > 0) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append("{\"anArea\":").append(JSONObject.quote(name))
						.append(",\"province\":").append(JSONObject.quote(province.name))
						.append(",\"city\":").append(JSONObject.quote(province.getSelectedCityNames()))
						.append(",\"cityNum\":").append(cityNum).append("}");
			}
		}
		return sb.toString();
	}

	/** 按省份勾选情况更新大区状态和显示 */
	public void saveCheckedProvinces() {
		setChecked();
		showMsg = "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Freight_Province province = list.get(i);
			int cityNum = province.getSelectedCitys();
			if (cityNum > 0) {
				setShowMsg(province.name, cityNum, i);
			}
		}
	}
}
