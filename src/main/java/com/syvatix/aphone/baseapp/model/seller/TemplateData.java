/*
 * Models a freight template: addresses, unit, type, status, name and its list of freight rules,
 * with the quantity and charge values kept as text for form input. Each server call goes through a
 * new dao object and returns a JsonBag; on failure most calls copy its status into the static
 * errorStatus and throw its message as an Exception. The default constructor builds staticRegion
 * as a full region tree, which parseData copies for every rule it reads.
 */
package com.syvatix.aphone.baseapp.model.seller;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateData {
	public long id;
	public long sendAddrId;
	public long returnAddrId;
	public String unitName;
	public int type;
	public int status;
	public String name;
	public List<Freight_RegionInfo> regions;
	public boolean isChecked;
	
	public Freight_RegionInfo staticRegion;
	public String sendAddr;
	public String returnAddr;
	
	public String defaultQuantity;
	public String defaultAmount;
	public String exceedQuantity;
	public String exceedAmount;
	
	/**
	 * Static, so a failing call from any instance overwrites it.
	 */
	public static int errorStatus= 0;
	public static String errorMsg= "";
	
	/**
	 * Leaves every field at Java defaults, so regions, staticRegion and the strings are null;
	 * getDataList uses it for list entries that carry only summary fields.
	 */
	public TemplateData(boolean isList){
	}

	/**
	 * id -1 marks a template not yet saved, which saveInfo uses to choose between adding and
	 * changing.
	 */
	public TemplateData() {
		this.id= -1;
		this.sendAddrId= -1;
		this.returnAddrId= -1;
		this.unitName= "件";
		this.type= 0;
		this.status= 0;
		
		this.isChecked= false;
		
		regions= new ArrayList<Freight_RegionInfo>();
		this.staticRegion= new Freight_RegionInfo();
		Freight_BigRegion.getList(this.staticRegion.list);
	}
	
	/**
	 * Clears the template tree and drops both region references; afterwards parseData returns
	 * false and getJsonString throws, since both dereference these fields.
	 */
	public void gcTemplateData(){
		if(this.staticRegion.list!= null){
			this.staticRegion.list.clear();
		}
		this.staticRegion= null;
		this.regions= null;
	}
	
	/**
	 * Rethrows any failure as a new plain Exception carrying only the message.
	 */
	public void saveInfo() throws Exception{
		try {
			if(this.id== -1){
				this.addInfo();
			}else{
				this.changeInfo();
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Stores the server-assigned id, so a later saveInfo changes this template instead of adding
	 * it again.
	 */
	public void addInfo() throws Exception{
		com.syvatix.aphone.baseapp.dao.freight.Freight dataBase= new com.syvatix.aphone.baseapp.dao.freight.Freight();
		JsonBag jsonData= dataBase.add(this);
		if(!jsonData.isOk){
			errorStatus= jsonData.status;
			throw new Exception(jsonData.message);
		}else{
			this.id= jsonData.dataJson.getLong("id");
		}
	}
	
	public void changeInfo() throws Exception{
		com.syvatix.aphone.baseapp.dao.freight.Freight dataBase= new com.syvatix.aphone.baseapp.dao.freight.Freight();
		JsonBag jsonData= dataBase.changeInfo(this);
		if(!jsonData.isOk){
			errorStatus= jsonData.status;
			throw new Exception(jsonData.message);
		}
	}
	
	/**
	 * A response that fails to parse throws a fixed parse-error message without setting
	 * errorStatus.
	 */
	public void getInfoById() throws Exception{
		com.syvatix.aphone.baseapp.dao.freight.Freight dataBase= new com.syvatix.aphone.baseapp.dao.freight.Freight();
		JsonBag jsonData= dataBase.getDetailInfo(this.id);
		if(!jsonData.isOk){
			errorStatus= jsonData.status;
			throw new Exception(jsonData.message);
		}else{
			if(!parseData(jsonData.dataJson)){
				throw new Exception("解析数据出错！");
			}
		}
	}
	
	/**
	 * Appends the fetched page for minId to the caller's list; any parse failure becomes one
	 * generic exception, and items added before it stay in the list.
	 */
	public static void getDataList(List<TemplateData> list, long minId) throws Exception{
		com.syvatix.aphone.baseapp.dao.freight.Freight dataBase= new com.syvatix.aphone.baseapp.dao.freight.Freight();
		JsonBag jsonData= dataBase.getTemplateList(minId);
		if(!jsonData.isOk){
			errorStatus= jsonData.status;
			throw new Exception(jsonData.message);
		}else{
			try {
				JSONArray ar= jsonData.dataJson.getJSONArray("data");
				int size= ar.length();
				for (int i = 0; i < size; i++) {
					JSONObject obj= ar.getJSONObject(i);
					TemplateData data= new TemplateData(true);
					if(!parseListItem(obj, data)){
						throw new Exception("解析数据出错！");
					}
					list.add(data);
				}
			} catch (Exception e) {
				throw new Exception("解析数据出错！");
			}
		}
	}
	
	/**
	 * Returns true when the server's id list for minId is empty, false when it holds at least one
	 * id.
	 */
	public static boolean getIsNoMore(long minId) throws Exception{
		boolean ok= true;
		com.syvatix.aphone.baseapp.dao.freight.Freight dataBase= new com.syvatix.aphone.baseapp.dao.freight.Freight();
		JsonBag jsonData= dataBase.getTemplateIds(minId);
		if(!jsonData.isOk){
			errorStatus= jsonData.status;
			throw new Exception(jsonData.message);
		}else{
			try {
				JSONArray ar= jsonData.dataJson.getJSONArray("data");
				int size= ar.length();
				if(size>= 1){
					ok= false;
				}
			} catch (Exception e) {
				throw new Exception("获取是否有更多物流模板失败!");
			}
		}
		return ok;
	}
	
	/**
	 * Returns product unit names in server order; unlike the other calls it leaves errorStatus
	 * unchanged on failure.
	 */
	public List<String> getUnitList() throws Exception{
		List<String> unitNames= new ArrayList<String>();
		Product dataBase= new Product();
		JsonBag jsonData= dataBase.getProductUnitList();
		if(!jsonData.isOk){
			throw new Exception(jsonData.message);
		}else{
			try {
				JSONArray ja = jsonData.dataJson.getJSONArray("data");
				for(int i= 0; i< ja.length(); i++) {
					JSONObject row = (JSONObject) ja.get(i);
					unitNames.add(row.getString("name"));
				}
			} catch (Exception e) {
				throw new Exception("解析数据出错！");
			}
		}
		return unitNames;
	}
	
	/**
	 * Keeps the four quantity and amount values as trimmed text. Each areaFreightList entry gets a
	 * fresh rule seeded with a copy of the staticRegion tree, then parses its own data into it.
	 * Any exception is swallowed and reported only as false.
	 */
	private boolean parseData(JSONObject obj){
		boolean ok= false;
		try {
			sendAddrId= obj.getLong("sendReceivingId");
			returnAddrId= obj.getLong("returnReceivingId");
			type= obj.getInt("type");
			status= obj.getInt("status");
			name= obj.get("name").toString().trim();
			defaultQuantity= obj.get("defaultQuantity").toString().trim();
			defaultAmount= obj.get("defaultAmount").toString().trim();
			exceedQuantity= obj.get("exceedQuantity").toString().trim();
			exceedAmount= obj.get("exceedAmount").toString().trim();
			sendAddr= obj.get("sendAddress").toString().trim().toString().trim();
			returnAddr= obj.get("returnAddress").toString().trim();
			
			// 获取具体的运费信息
			JSONArray arRegion= obj.getJSONArray("areaFreightList");
			int size= arRegion.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonRegion= arRegion.getJSONObject(i);
				Freight_RegionInfo newObj = new Freight_RegionInfo();
				this.staticRegion.copyObj(newObj);
				newObj.parseData(jsonRegion);
				regions.add(newObj);
			}
			ok= true;
		} catch (Exception e) {
		}
		return ok;
	}
	
	/**
	 * Reads only the list summary fields; name is not trimmed here.
	 */
	private static boolean parseListItem(JSONObject obj, TemplateData data){
		boolean ok= false;
		try {
			data.id= obj.getLong("id");
			data.type= obj.getInt("type");
			data.status= obj.getInt("status");
			data.name= obj.get("name").toString();
			ok= true;
		} catch (Exception e) {
		}
		return ok;
	}
	
	public void setDefault() throws Exception{
		com.syvatix.aphone.baseapp.dao.freight.Freight dataBase= new com.syvatix.aphone.baseapp.dao.freight.Freight();
		JsonBag jsonData= dataBase.setDefault(this.id);
		if(!jsonData.isOk){
			errorStatus= jsonData.status;
			throw new Exception(jsonData.message);
		}
	}
	
	public void removeData() throws Exception{
		com.syvatix.aphone.baseapp.dao.freight.Freight dataBase= new com.syvatix.aphone.baseapp.dao.freight.Freight();
		JsonBag jsondData= dataBase.remove(this.id);
		if(!jsondData.isOk){
			errorStatus= jsondData.status;
			throw new Exception(jsondData.message);
		}
	}
	
	/**
	 * Serializes regions with fastjson instead of the hand-built getJsonString.
	 */
	public String getAreaFreight(){
		String AreaFreightList="";
		AreaFreightList= JSON.toJSONString(regions);
		AreaFreightList=AreaFreightList+"";
		return AreaFreightList;
	}
	/**
	 * Shows only the first problem found: name 2 to 8 characters, then both addresses chosen. Type
	 * 1 passes without checking the freight values; any other type forces unitName back to its
	 * default and validates the text fields.
	 */
	public boolean checkData(ProcessDialogActivity activity){
		boolean ok= false;
		if(name.equals("")){
			activity.tipMessage("亲,物流模板名称不能为空哦");
		}else if(name.length()<2){
			activity.tipMessage("亲,物流模板名称太短了哦,请修改");
		}else if(name.length()>8){
			activity.tipMessage("亲,物流模板名称太长了哦,请修改");
		}else if(sendAddrId== -1){
			activity.tipMessage("亲,请选择发货地址");
		}else if(returnAddrId== -1){
			activity.tipMessage("亲,请选择退货地址");
		}else if(type== 1){
			ok= true;
		}else{
			unitName= "件";
			if(defaultQuantity.equals("")){
				activity.tipMessage("亲,商品首件数量不能为空哦");
			}else{
				try {
				// The leading "0" turns "12" into "012", which parses as 12, while "-5" becomes
				// "0-5" and throws into the catch below, as does "1.5".
				int dblDQ= Integer.parseInt("0"+ defaultQuantity);
				if(dblDQ== 0){
					activity.tipMessage("亲,商品首件数量不能为0");
				}else if(dblDQ> 999){
					activity.tipMessage("亲,商品首件数量不能超过1000");
				}else if(defaultAmount.equals("")){
					activity.tipMessage("亲,商品首件运费不能为空哦");
				}else if(Double.parseDouble("0"+ defaultAmount)<= 0){
					activity.tipMessage("亲,商品首件运费不能为0");
				}else if(exceedQuantity.equals("")){
					activity.tipMessage("亲,商品续件数量不能为空哦");
				}else{
					int dblEQ= Integer.parseInt("0"+ exceedQuantity);
					if(dblEQ<= 0){
						activity.tipMessage("亲,商品续件数量不能为0");
					}else if(dblEQ> 999){
						activity.tipMessage("亲,商品续件数量不能大于1000");
					}else if(exceedAmount.equals("")){
						activity.tipMessage("亲,商品续件运费不能为空哦");
					}else if(Double.parseDouble("0"+ exceedAmount)<= 0){
						activity.tipMessage("亲,商品续件运费不能为0");
					}else{
						ok= true;
					}
				}
				} catch (NumberFormatException e) {
					activity.tipMessage("亲,数量请填写整数,运费请填写正确的数字");
				}
			}
		}
		return ok;
	}
	
	/**
	 * The length test is true only while jsonStr is still "[", so the first rule gets no comma; an
	 * empty regions list gives "[]".
	 */
	public String getJsonString(){
		String jsonStr="[";
		int size= regions.size();
		for (int i = 0; i < size; i++) {
			Freight_RegionInfo regionObj= regions.get(i);
			String str= regionObj.getJsonString();
			if(jsonStr.length()< 2){
				jsonStr+= str;
			}else{
				jsonStr+= ","+ str;
			}
		}
		jsonStr+= "]";
		return jsonStr;
	}
}
