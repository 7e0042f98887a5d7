/*
 * Models one freight rule: first and extra quantities with their charges, plus the regions it
 * covers as a tree of big regions, provinces and cities held in list. A caller seeds list with a
 * template tree through copyObj, then parseData marks the regions named in server JSON and builds
 * the summary fields cityNames, cityCount and cityDesc. saveCheckedRegions rebuilds that summary
 * from the tree's current check flags, checkData validates the amounts, and getJsonString produces
 * the upload text.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Freight_RegionInfo {
	public List<Freight_BigRegion> list;
	public long id;
	public String cityNames;
	public String cityDesc;
	public int cityCount;
	public int defaultQuantity;
	public double defaultAmount;
	public int exceedQuantity;
	public double exceedAmount;
	
	/**
	 * Number of names cityDesc keeps before cutting off, and the count above which the trailing
	 * marker is added.
	 */
	private static final int CITY_SIZE= 3;
	
	public Freight_RegionInfo(){
		id= -1;
		cityNames= "";
		cityDesc= "";
		cityCount= 0;
		defaultQuantity= 0;
		defaultAmount= 0;
		exceedQuantity= 0;
		exceedAmount= 0;
		
		list= new ArrayList<Freight_BigRegion>();
	}
	
	/**
	 * Copies only the region tree into dstObj, replacing its list with fresh big-region objects;
	 * id, summary and amount fields of dstObj are left untouched.
	 */
	public void copyObj(Freight_RegionInfo dstObj) {
		dstObj.list.clear();
		 
		int size= this.list.size();
		for (int i = 0; i < size; i++) {
			Freight_BigRegion temp= this.list.get(i);
			Freight_BigRegion data= new Freight_BigRegion();
			temp.copyObj(data);
			dstObj.list.add(data);
		}
	}
	
	/**
	 * Same tree copy as copyObj but via each big region's copyObjWithData, then also copies id,
	 * the city summary and all four amounts.
	 */
	public void copyObjWithData(Freight_RegionInfo dstObj){
		dstObj.list.clear();
		 
		int size= this.list.size();
		for (int i= 0; i < size; i++) {
			Freight_BigRegion temp= this.list.get(i);
			Freight_BigRegion data= new Freight_BigRegion();
			temp.copyObjWithData(data);
			dstObj.list.add(data);
		}
		dstObj.id= this.id;
		dstObj.cityNames= this.cityNames;
		dstObj.cityDesc= this.cityDesc;
		dstObj.cityCount= this.cityCount;
		dstObj.defaultQuantity= this.defaultQuantity;
		dstObj.defaultAmount= this.defaultAmount;
		dstObj.exceedQuantity= this.exceedQuantity;
		dstObj.exceedAmount= this.exceedAmount;
	}
	
	/**
	 * Linear search by exact name; returns the first match, or null when none matches.
	 */
	public Freight_BigRegion find(String region){
		Freight_BigRegion obj= null;
		int size= this.list.size();
		for (int i = 0; i < size; i++) {
			Freight_BigRegion temp= this.list.get(i);
			if(temp.name.equals(region)){
				obj= temp;
				break;
			}
		}
		return obj;
	}
	
	/**
	 * Adds areaNum to cityCount and appends area to cityNames, with no comma before the first
	 * name; cityDesc is not refreshed here.
	 */
	public void setCityInfos(int areaNum, String area){
		cityCount+= areaNum;
		if(cityNames.equals("")){
			cityNames= area;
		}else{
			cityNames= cityNames + "," + area;
		}
	}
	
	public void setCityNamess(int areaNum, String area){
		cityCount+= areaNum;
		if(cityNames.equals("")){
			cityNames= area;
		}else{
			cityNames= cityNames + "," + area;
		}
	}
	
	/**
	 * Copies cityNames up to, but not including, the third comma, then adds a marker when
	 * cityCount exceeds CITY_SIZE. Example: "A,B,C,D" with cityCount 4 gives "A,B,C" plus the
	 * marker; "A,B" with cityCount 2 is copied whole.
	 */
	public void setCityDesc(){
		StringBuilder sb = new StringBuilder();
		int len= cityNames.length();
		int dotNum= 0;
		int s= 0;
		while(s< len){
			char ch= cityNames.charAt(s);
			s++;
			if(ch== ','){
				dotNum++;
				if(dotNum>= CITY_SIZE) break;
			}
			sb.append(ch);
		}
		if(cityCount> CITY_SIZE){
			sb.append("等");
		}
		cityDesc= sb.toString();
	}
	
	/**
	 * Reads the four amounts, then applies each areaFreightRegionList entry to the tree; entries
	 * whose big region or province is not found are skipped. On any JSON error it logs and returns
	 * false, keeping fields already read.
	 */
	public boolean parseData(JSONObject obj){
		boolean ok= false;
		try {
			defaultQuantity= obj.getInt("defaultQuantity");
			defaultAmount= obj.getDouble("defaultAmount");
			exceedAmount= obj.getDouble("exceedAmount");
			exceedQuantity= obj.getInt("exceedQuantity");
			
			JSONArray ar= obj.getJSONArray("areaFreightRegionList");
			int size= ar.length();
			for (int i = 0; i < size; i++) {
				JSONObject json= ar.getJSONObject(i);
				String bigAreaName= json.get("anArea").toString().trim();
				String areaName= json.get("province").toString().trim();
				String cityName= json.get("city").toString().trim();
				int cityNum= json.getInt("cityNum");
				
				Freight_BigRegion bigAreaObj= this.find(bigAreaName);
				if(bigAreaObj!= null){
					Freight_Province privinceObj= bigAreaObj.find(areaName);
					if(privinceObj!= null){
						privinceObj.checkCity(cityName);
						privinceObj.checkNum= cityNum;
						// A province counts as fully selected when its city list size equals
						// cityNum, or when it has no city nodes and cityNum is 1.
						if(privinceObj.list.size()== cityNum || (privinceObj.haveNode== 0 && cityNum== 1)){
							privinceObj.isChecked= true;

							bigAreaObj.setChecked();
						}
						privinceObj.setShowMsg(cityName);
						// Each matched entry adds one to cityCount and appends its province name,
						// then the description is recomputed.
						this.setCityInfos(1, areaName);
						this.setCityDesc();
						bigAreaObj.setShowMsg(areaName, cityNum, i);
					}
				}
			}
			
			ok= true;
		} catch (Exception e) {
			Log.write(e);
		}
		
		return ok;
	}
	
	/**
	 * Rebuilds cityNames and cityCount from the tree: a province counts once if it has no city
	 * nodes and is itself checked, or if at least one of its cities is checked. Each name gets a
	 * leading comma, and the first one is removed afterwards.
	 */
	public void saveCheckedRegions(){
		StringBuilder cityName= new StringBuilder();
		
		boolean isChecked;
		int cityCount= 0;
		Iterator<Freight_BigRegion> iterBig= list.iterator();
    	while (iterBig.hasNext()) {
    		Freight_BigRegion dataBig= iterBig.next();
    		Iterator<Freight_Province> iterProvince= dataBig.list.iterator();
    		while(iterProvince.hasNext()){
    			Freight_Province dataProvince= iterProvince.next();
    			isChecked= false;
    			if(dataProvince.haveNode== 0 && dataProvince.isChecked){
    				cityCount++;
    				cityName.append(",").append(dataProvince.name);
    				continue;
    			}else{
	    			Iterator<Freight_City> iterCity= dataProvince.list.iterator();
	    			while(iterCity.hasNext()){
	    				Freight_City dataCity= iterCity.next();
	    				if (dataCity.isChecked) {
	    					isChecked= true;
							break;
						}
	    			}
	    			if (isChecked) {
	    				cityCount++;
	    				cityName.append(",").append(dataProvince.name);
					}
    			}
    		}
    	}
    	// Stripping the first character of an empty builder would throw, so this only happens when
    	// a name was appended.
    	if(cityCount!= 0){
    		cityName.deleteCharAt(0);
    	}
    	this.cityNames= cityName.toString();
    	this.cityCount= cityCount;
    	
    	this.setCityDesc();
	}
	
	/**
	 * Checks the rules in order and shows the message for the first one broken: at least one city,
	 * quantities 1 to 999, amounts above 0 and at most 999.
	 */
	public boolean checkData(ProcessDialogActivity activity){
		boolean ok= false;
		if(cityCount== 0){
			activity.tipMessage("亲,请选择设置运费的区域");
		}else if(defaultQuantity<= 0){
			activity.tipMessage("亲,商品首重不能为0");
		}else if(defaultQuantity> 999){
			activity.tipMessage("亲,商品首重太高了");
		}else if(defaultAmount<= 0){
			activity.tipMessage("亲,商品首重金额不能为0");
		}else if(defaultAmount> 999){
			activity.tipMessage("亲,商品首重金额太高了");
		}else if(exceedQuantity<= 0){
			activity.tipMessage("亲,商品续重不能为0");
		}else if(exceedQuantity> 999){
			activity.tipMessage("亲,商品续重太高了");
		}else if(exceedAmount<= 0){
			activity.tipMessage("亲,商品续重金额不能为0");
		}else if(exceedAmount> 999){
			activity.tipMessage("亲,商品续重金额太高了");
		}else{
			ok= true;
		}
		return ok;
	}
	
	/**
	 * Builds the JSON by hand from the four amounts plus only those big regions whose
	 * getSelectedCitys count is positive, comma-joined. Doubles print via Double.toString, so 5
	 * becomes 5.0; id and the city summary are not written.
	 */
	public String getJsonString(){
		String jsonStr="";
		jsonStr+= "{";
		jsonStr+= "\"defaultQuantity\":"+ Integer.toString(defaultQuantity)+ ",";
		jsonStr+= "\"defaultAmount\":"+ Double.toString(defaultAmount)+ ",";
		jsonStr+= "\"exceedQuantity\":"+ Integer.toString(exceedQuantity)+ ",";
		jsonStr+= "\"exceedAmount\":"+ Double.toString(exceedAmount)+ ",";
		jsonStr+= "\"areaFreightRegionList\":[";
		String regionStr= "";
		int size= list.size();
		for (int i = 0; i < size; i++) {
			Freight_BigRegion bigRegion= list.get(i);
			int bigRegionCounts= bigRegion.getSelectedCitys();
			if(bigRegionCounts> 0){
				String str= bigRegion.getJsonString();
				if(regionStr.equals("")){
					regionStr= str;
				}else{
					regionStr+= ","+ str;
				}
			}
		}
		jsonStr+= regionStr+ "]}";
		return jsonStr;
	}
}
