/*
 * Holds the editable state of one published service (name, description, region, unit, price,
 * categories, staff and circles) and moves it to and from the Service data-access object. Each
 * network method calls the database and, on success, parses or stores fields. Outcomes go into an
 * Android Bundle under "isOk" and, on failure, "message": the server's message, or a fixed text
 * after an exception is logged. Call getCategory(Bundle) before parseService so that
 * ChangeCategorySelect has entries to mark. checkData needs an instance built with the activity
 * constructor, because it shows toasts through that activity.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.os.Bundle;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.dao.transaction.Service;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product_JZB {
	public long id;
	public boolean isNew = true;
	public int serviceStatus=1;
	public String name = "";
	public String desc = "";
	public String region = "";
	public String unit = "";

	/**
	 * Parallel comma-separated lists of circle names and ids, rebuilt by parseCircle; checkData
	 * requires circleIds to be non-empty.
	 */
	public String circles = "";
	public String circleIds = "";

	public String detail = "";
	public String category = "";

	/**
	 * Whole-number price; checkData rejects zero or negative values.
	 */
	public int price = 0;
	public int pageSize=20;
	public List<Person> persons = new ArrayList<Person>();

	/**
	 * Used by every instance network method; the static getDataList creates its own Service.
	 */
	Service database=new Service();
	public Adverse adverse=new Adverse();
	/**
	 * Filled by PraseCategoryList; the isSelect flags feed getSelectCategoryIds and
	 * getSelectCategoryNames.
	 */
	public List<Category> Categorys=new ArrayList<Product_JZB.Category>();
	   

	/**
	 * Stays null after the no-argument constructor, so checkData can only run on instances built
	 * with an activity.
	 */
	ProcessDialogActivity act = null;

	public Product_JZB() {
	}

	public Product_JZB(ProcessDialogActivity act){
		this.act=act;
	}
	/**
	 * Joins the ids of selected categories in list order, with commas only between entries:
	 * selected ids 3 and 7 give "3,7", and no selection gives "".
	 */
	public String getSelectCategoryIds(){
		

		int size=Categorys.size();
		String Ids="";
		for(int i=0;i<size;i++)
		{
			if(Categorys.get(i).isSelect)
			{
				if(Ids.length()<=0)
				{
					Ids=Long.toString(Categorys.get(i).id);
				}else
				{
					Ids+=(","+Long.toString(Categorys.get(i).id));
				}
			}
		}
		return Ids;
	}
	/**
	 * Same joining as getSelectCategoryIds, but with names; no selection gives "".
	 */
	public String getSelectCategoryNames(){
		

		int size=Categorys.size();
		String Names="";
		for(int i=0;i<size;i++)
		{
			if(Categorys.get(i).isSelect)
			{
				if(Names.length()<=0)
				{
					Names=Categorys.get(i).name;
				}else
				{
					Names+=(","+Categorys.get(i).name);
				}
			}
		}
		return Names;
	}
	/**
	 * 获取服务类别
	 * @param dataItems
	 */
	public void getCategory(List<String> dataItems) {
		dataItems.clear();
		int size=Categorys.size();
		for(int i=0;i<size;i++)
		{
			dataItems.add(Categorys.get(i).name);
		}
	}
	/**
	 * Single selection: only entries whose name equals Name end up selected and all others are
	 * cleared, so an unmatched name clears everything. A null Name throws.
	 */
	public void ChangeCategorySelect(String Name)
	{
		int size=Categorys.size();
		for(int i=0;i<size;i++)
		{
			if(Name.equals(Categorys.get(i).name))
			{
				Categorys.get(i).isSelect=true;
			}else
			{
				Categorys.get(i).isSelect=false;
			}
		}
	}
	/**
	 * Appends to Categorys without clearing, so a second call duplicates entries. On a bad element
	 * the earlier entries stay added, and isOk false overwrites the true that getCategory set
	 * before calling.
	 */
	public void PraseCategoryList(Bundle bundle,JSONArray data){
		try{
			JSONObject obj;
			int size=data.length();
			for (int i=0;i<size;i++)
			{
				obj=data.getJSONObject(i);
			
				Category cat=new Category();
				cat.id=obj.getLong("id");
				cat.name=obj.getString("name");
				Categorys.add(cat);
			}
		
		}catch(Exception e){
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "解析服务类别出错！");
		}
	}
	/**
	 * Joins the ids of all persons in list order, for example "12,15"; an empty list gives "".
	 */
	public String getPersonnelIds() {

		int size = persons.size();
		String Ids = "";
		for (int i = 0; i < size; i++) {
			if (Ids.length() <= 0) {
				Ids = Long.toString(persons.get(i).id);
			} else {
				Ids += ("," + Long.toString(persons.get(i).id));
			}
		}
		return Ids;
	}

	/**
	 * Tests the fields in a fixed order, toasts only the first failure and returns true only when
	 * every check passes.
	 */
	public boolean checkData() {
		boolean ret = false;
		if (category.equals("")) {
			act.shortToastMessage("服务类型不能为空！");
		} else if (name.equals("")) {
			act.shortToastMessage("服务名称不能为空！");
		} else if (desc.equals("")) {
			act.shortToastMessage("描述不能为空！");
		} else if (region.equals("")) {
			act.shortToastMessage("服务区域不能为空！");
		} else if (detail.equals("")) {
			act.shortToastMessage("服务项目不能为空！");
		} else if (price <= 0) {
			act.shortToastMessage("服务价格不能为空！");
		} else if (persons.size() <= 0) {
			act.shortToastMessage("服务人员不能为空！");
		} else if (circleIds.length() <= 0) {
			act.shortToastMessage("必须选择要发布的圈子！");
		} else {
			ret = true;
		}
		return ret;
	}

	public int getPersonCount() {
		return persons.size();
	}

	public Person getPerson(int index) {
		// Only the upper bound is checked; a negative index reaches List.get, which throws
		// IndexOutOfBoundsException.
		if (index >= this.getPersonCount()) {
			return null;
		} else {
			return persons.get(index);
		}
	}

	/**
	 * Returns the new person count after appending.
	 */
	public int AddPerson(Person item) {
		persons.add(item);
		return this.getPersonCount();
	}

	/**
	 * 获取单位
	 * 
	 * @param dataItems
	 */
	public void getUnit(List<String> dataItems) {
		// Clears the list, then fills it with the fixed unit labels in display order.
		dataItems.clear();
		dataItems.add("次");
		dataItems.add("天");
		dataItems.add("周");
		dataItems.add("月");
		dataItems.add("季度");
		dataItems.add("半年");
		dataItems.add("年");
	}



	public boolean getDataList(Bundle bundle, long checkId,
			List<Map<String, Object>> dataItems) {
		boolean ret = false;

		return ret;
	}

	/**
	 * Uses the id of the last row as the paging cursor: rows with ids 50, 49, 48 give 48. An empty
	 * list returns checkId unchanged.
	 */
	public long getCheckId(long checkId, List<Map<String, Object>> dataItems) {
		long newCheckId = checkId;
		int size = dataItems.size();
		if (size > 0) {
			newCheckId = GeneralUtil.toLong(dataItems.get(size - 1).get("id"));
		}
		return newCheckId;
	}

	private boolean getIsNoMore(long checkId) {
		boolean ret = true;
  
		return ret;
	}

	public void getCategory(Bundle bundle){
		try{
			JsonBag jsonBag=database.getCategory();
			if(jsonBag.isOk)
			{
				JSONArray data=jsonBag.dataJson.getJSONArray("data");
				// isOk is set to true before parsing, so a parse failure in PraseCategoryList can
				// overwrite it with false.
				bundle.putBoolean("isOk",true);
				this.PraseCategoryList(bundle, data);
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",jsonBag.message);
			}
	
			
		}catch(Exception e){
			Log.write(e);
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "加载数据出错");
		}
	
	}
	public void getData(Bundle bundle){
		try{
			// Loads the product for the current id. parsePerson appends to persons, so a repeated
			// load adds the people again.
			JsonBag jsonBag=database.getProductInfo(id);
			if(jsonBag.isOk)
			{
				if(this.parseJson(jsonBag.dataJson))
				{
					bundle.putBoolean("isOk",true);
				}else
				{
					bundle.putBoolean("isOk", false);
					bundle.putString("message","解析数据出错！");
				}
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",jsonBag.message);
			}
	
			
		}catch(Exception e){
			Log.write(e);
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "加载数据出错");
		}
	
	}
	/**
	 * Static version: clears dataItems and builds lightweight items through simpleParseService. On
	 * the first bad row it returns, and the rows already parsed stay in the list.
	 */
	public static void getDataList(Bundle bundle, List<Product_JZB> dataItems, int status) {
		Product_JZB item=null;
		dataItems.clear();
		Service database=new Service();
		try{
			JSONObject data;
			JsonBag bag=database.getSaleList(status);
			if(bag.isOk)
			{
				data=bag.dataJson;
				JSONArray dataSellList= data.getJSONArray("data");
				int size= dataSellList.length();
				JSONObject dataSell;

				for(int i=0;i<size;i++)
				{
					dataSell=dataSellList.getJSONObject(i);
					item=new Product_JZB();
					if(simpleParseService(dataSell, item)==false)
					{
						bundle.putBoolean("isOk",false);
						bundle.putString("message","解析数据出错！");
						return;
					}
					dataItems.add(item);
					
				}
				bundle.putBoolean("isOk",true);
				
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",bag.message);
			}
	
			
		}catch(Exception e){
			Log.write(e);
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "加载数据出错");
		}
		
	}

	public void saveData(Bundle bundle) {
		// isNew chooses between create and update; nothing in this class sets it to false.
		if (isNew) {
			createData(bundle);
		} else {
			updateData(bundle);
		}
	}

	public void createData(Bundle bundle) {
		
		try{
			JsonBag bag=database.create(this);
			if(bag.isOk)
			{
				// Stores the id assigned by the server, which deleteData, saleStop, restoreSale
				// and getSelfadCheck then use.
				id=bag.dataJson.getLong("id");
				bundle.putBoolean("isOk",true);
				
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",bag.message);
			}
	
			
		}catch(Exception e){
			Log.write(e);
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "保存数据出错");
		}
		
		
	}

	public void updateData(Bundle bundle) {
		
		try{
			JsonBag bag=database.update(this);
			if(bag.isOk)
			{

				bundle.putBoolean("isOk",true);
				
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",bag.message);
			}
	
			
		}catch(Exception e){
			Log.write(e);
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "保存数据出错");
		}
	}
	/**
	 * 删除发布的服务
	 * @param bundle
	 */
	public void deleteData(Bundle bundle) {
		
		try{
			JsonBag bag=database.delete(id);
			if(bag.isOk)
			{

				bundle.putBoolean("isOk",true);
			
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",bag.message);
			}
	
			
		}catch(Exception e){
			Log.write(e);
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "删除数据出错");
		}
	}
	/**
	 * 停发服务
	 * @param bundle
	 */
	public void saleStop(Bundle bundle){
		try{
			JsonBag bag=database.saleStop(id);
			if(bag.isOk)
			{

				bundle.putBoolean("isOk",true);
				
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",bag.message);
			}
	
			
			}catch(Exception e){
				Log.write(e);
				bundle.putBoolean("isOk", false);
				bundle.putString("message", "保存数据出错");
			}
	}
	
	/**
	 * 恢复发布服务
	 * @param bundle
	 */
	public void restoreSale(Bundle bundle){
		try{
			JsonBag bag=database.restoreSale(id);
			if(bag.isOk)
			{

				bundle.putBoolean("isOk",true);
				
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",bag.message);
			}
	
			
			}catch(Exception e){
				Log.write(e);
				bundle.putBoolean("isOk", false);
				bundle.putString("message", "保存数据出错");
			}
	}
	/**
	 * 是否是推广检查，
	 */
	public  void getSelfadCheck(Bundle bundle){
		try{
			// The returned status decides what is read: for 0, adUnitPrice goes into
			// adverse.price; for 1 or 2, tips goes into adverse.message. Any other status leaves
			// the bundle without an isOk entry.
			JsonBag bag=database.getSelfadCheck(id);
			if(bag.isOk)
			{

				adverse.status=bag.dataJson.getInt("status");
				switch(adverse.status)
				{
				case 0:
					adverse.price=bag.dataJson.getInt("adUnitPrice");
					bundle.putBoolean("isOk",true);
					break;
				case 1:
					adverse.message=bag.dataJson.getString("tips");
					bundle.putBoolean("isOk", true);
					break;
				case 2:
					adverse.message=bag.dataJson.getString("tips");
					bundle.putBoolean("isOk", true);
					break;
				default:
					
				}
				
			}else
			{
				bundle.putBoolean("isOk", false);
				bundle.putString("message",bag.message);
			}
	
			
			}catch(Exception e){
				Log.write(e);
				bundle.putBoolean("isOk", false);
				bundle.putString("message", "检查推荐申请出错！");
			}
	}
	

	/******************************************* json type *******************************************/
	
	/**
	 * 解析json
	 * @param data
	 * @return
	 */
	public boolean parseJson(JSONObject data) {
		// The product is parsed first, and circles only if that succeeded; a missing key makes the
		// result false.
		boolean ret=true;
		try{
			JSONObject service=data.getJSONObject("product");
			ret=this.parseService(service);
			if(ret)
			{
				JSONArray circle=data.getJSONArray("circles");
				ret=this.parseCircle(circle);
			}
		}catch(Exception e){
			ret=false;
		}
		return ret;
	}
	public boolean parseService(JSONObject data)
	{
		boolean ret=true;
		try{
			// Every listed key must be present or the method returns false, possibly after filling
			// some fields.
			id=data.getLong("id");
			name=data.getString("name");
			desc=data.getString("description");
			detail=data.getString("detail");
			detail=data.getString("detail");
			price=data.getInt("price");
			region=data.getString("salesRegion");
			unit=data.getString("unitName");
			serviceStatus=data.getInt("status");
			// isRecord true marks the matching entry in Categorys, which works only if the
			// category list was already loaded.
			ret=parseCategorys(data.getJSONArray("categorys"), this,true);
			if(ret)
			{
				JSONArray persons= data.getJSONArray("personnels");
				ret=parsePerson(persons);
			}
		}catch(Exception e){
			ret=false;
		}
		return ret;
	}
	/**
	 * Returns true only if every element parses. After an exception, the persons already added
	 * stay in the list.
	 */
	public boolean parsePerson(JSONArray data)
	{
		boolean ret=false;
		try{
			int size=data.length();
			JSONObject obj;
			for(int i=0;i<size;i++)
			{
				Person person =new Person(null);
				obj=data.getJSONObject(i);
				person.id=obj.getLong("id");
				person.url = obj.getString("photoUrl");
				person.profession = obj.getString("professionLevel");
				person.name=obj.getString("realName");
				// Each photo is fetched during parsing; it is kept only when the fetch succeeds
				// and returns a non-null bitmap.
				ImageBag imgBag=Base.getImage(person.url);
				if(imgBag.isOk)
				{
					if(imgBag.bitmap!=null)
					{
						person.photo=imgBag.bitmap;
					}
				
				}
				this.AddPerson(person);
			}
			
			ret=true;
		}catch(Exception e){
	}
		return ret;
	}
	
	public boolean parseCircle(JSONArray data)
	{
		boolean ret=false;
		try{
			int size=data.length();
			// Both strings are reset first, so the result reflects only this array.
			circles="";
			circleIds="";
			JSONObject obj;
			for(int i=0;i<size;i++)
			{
				obj=data.getJSONObject(i);

				// An empty circleIds marks the first element: {5,"A"},{9,"B"} give circleIds "5,9"
				// and circles "A,B".
				if(circleIds.length()<=0)
				{
					long id=obj.getLong("id");
					circleIds=Long.toString(id);
					circles=obj.getString("name");
				}else
				{
					long id=obj.getLong("id");
					circleIds+=("," + Long.toString(id));
					circles+=(","+obj.getString("name"));
				}
			}
			
			ret=true;
		}catch(Exception e){
			
	}
		return ret;
	}
	/**
	 * Reads only the id, name and category, which is enough for list rows.
	 */
	public static boolean simpleParseService(JSONObject data,Product_JZB item)
	{
		boolean ret=false;
		try{
			item.id=data.getLong("id");
			item.name=data.getString("name");
			ret=parseCategorys(data.getJSONArray("categorys"),item, false);
		}catch(Exception e){
			ret=false;
		}
		return ret;
	}
	
	/**
	 * Each element overwrites item.category, so the last name wins. With isRecord, each pass
	 * reselects, so only the last category stays selected. An empty array leaves category
	 * unchanged and returns true.
	 */
	public static boolean parseCategorys(JSONArray data,Product_JZB item, boolean isRecord)
	{
		boolean ret=false;
		try{
			int size=data.length();
			JSONObject obj;
			for(int i=0;i<size;i++)
			{
				obj=data.getJSONObject(i);
				item.category=obj.getString("name");
				if(isRecord)
					item.ChangeCategorySelect(item.category);

			}
			ret=true;
		}catch(Exception e){
			ret=false;
		}
		return ret;
	}
	
	/******************************************* inner class *******************************************/

	/**
	 * 进行推荐情况属性
	 *
	 */
	public class Adverse
	{
		public String message;
		/**
		 * Set from the server status by getSelfadCheck; it decides whether message or price is
		 * filled.
		 */
		public int status;
		public int price;
		public int day;
	}
	/**
	 * Fields are package-private and filled by PraseCategoryList; isSelect starts false.
	 */
	public class Category {
		long     id;
		String name;
		boolean isSelect=false;
	}


}
