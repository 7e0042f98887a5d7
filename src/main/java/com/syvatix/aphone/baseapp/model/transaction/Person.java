/*
 * Holds one person profile and moves it between the UI and the Comestic DAO. parseJson fills a
 * Person from JSON, and getDataList and getData use it to load the list or a single record.
 * saveData writes the profile back through CreateData or updateData depending on isNew, and
 * deleteData removes it by id. checkData validates the fields before a save, and results reach the
 * caller through the Bundle keys "isOk" and "message". The activity in act shows checkData's
 * toasts and receives getDataList's error status, while list rows are built with a null act.
 */
package com.syvatix.aphone.baseapp.model.transaction;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.dao.transaction.Comestic;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Person {

	public int pageSize = 20;

	/**
	 * 是否新增
	 */
	public boolean isNew = true;

	/**
	 * 主键
	 */
	public long id = -1;

	/**
	 * 性别
	 */
	public boolean sex = false;
	/**
	 * getAge parses only its leading year, and checkData rejects it when it is null or empty.
	 */
	public String birthday;
	/**
	 * 身体数据
	 */
	public int height;
	/**
	 * Shown in centimetres and kilograms by getHeight and getWeight; checkData rejects zero or
	 * less for both.
	 */
	public int weight;

	/**
	 * 民族
	 */
	public String ethnic = "";

	/**
	 * Defaults to the empty string, so checkData catches it until a value is set.
	 */
	public String experience = "";
	public String nativePlace;
	public String address;

	public String culture;
	/**
	 * 健康状况
	 */
	public String health;
	/**
	 * 拿手服务
	 */
	public String specialty;

	/**
	 * 职业等级
	 */
	public String profession;
	/**
	 * 员工等级
	 */
	public String staff;
	public String hobby;

	public String name = "";
	public String url = "";
	public String title ="\u670d\u52a1\u4eba\u5458";
	/**
	 * checkData requires it to be non-null; parseJson sets it only when the image fetch returns a
	 * bitmap.
	 */
	public Bitmap photo = null;
	public boolean isSelect = false;

	public ProcessDialogActivity act;
	/**
	 * Created in each constructor, so every Person, including each list row, owns its own DAO
	 * instance.
	 */
	Comestic database;

	public Person(ProcessDialogActivity act) {
		this.act = act;
		database = new Comestic();
	}

	/**
	 * Sets id so getData can load that record; isNew is still true, so saveData would create a
	 * record unless the caller clears isNew.
	 */
	public Person(ProcessDialogActivity act, long id) {
		this.act = act;
		this.id = id;
		database = new Comestic();
	}

	/**
	 * Writes into itemPerson rather than this. The id, photo URL, profession and name are always
	 * read, and isInfo adds the detail fields and a photo fetch. A missing key or a bad number
	 * returns false without logging and leaves fields set before it.
	 */
	public boolean parseJson(JSONObject itemJson, Person itemPerson,
			boolean isInfo) {
		try {
			itemPerson.id = itemJson.getLong("id");

			itemPerson.url = itemJson.getString("photoUrl");
			itemPerson.profession = itemJson.getString("professionLevel");
			itemPerson.name = itemJson.getString("realName");
			if (isInfo) {
				itemPerson.sex = itemJson.getBoolean("sex");
				itemPerson.birthday = itemJson.getString("birthday");
				// Prefixing "0" turns an empty value into 0 instead of an exception, e.g. "" gives
				// "0", which is 0, and "170" gives "0170", which is 170.
				itemPerson.height = Integer.valueOf("0"
						+ itemJson.getString("height"));
				itemPerson.weight = Integer.valueOf("0"
						+ itemJson.getString("bodyWeight"));
				itemPerson.ethnic = itemJson.getString("ethnic");
				itemPerson.experience = itemJson.getString("experience");
				itemPerson.nativePlace = itemJson.getString("nativeplace");
				itemPerson.address = itemJson.getString("address");
				itemPerson.culture = itemJson.getString("culture");
				itemPerson.health = itemJson.getString("health");
				itemPerson.specialty = itemJson.getString("specialty");
				itemPerson.staff = itemJson.getString("staffLevel");
				itemPerson.hobby = itemJson.getString("hobby");

				// The image comes from this object's url field; getData passes this as itemPerson,
				// so there it is the URL just read.
				ImageBag imageBag = Base.getImage(url);
				if (imageBag.isOk && imageBag.bitmap != null) {
					itemPerson.photo = imageBag.bitmap;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks fields in a fixed order and toasts only the first failure, so one call reports at
	 * most one problem; it returns true only when every check passes.
	 */
	public boolean checkData() {
		boolean isOk = false;
		if (TextUtils.isEmpty(name)) {
			act.shortToastMessage("\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(birthday)) {
			act.shortToastMessage("\u51fa\u751f\u65e5\u671f\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(ethnic)) {
			act.shortToastMessage("\u6c11\u65cf\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(experience)) {
			act.shortToastMessage("\u4ece\u4e1a\u7ecf\u9a8c\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(nativePlace)) {
			act.shortToastMessage("\u7c4d\u8d2f\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(address)) {
			act.shortToastMessage("\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(culture)) {
			act.shortToastMessage("\u6587\u5316\u80cc\u666f\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(health)) {
			act.shortToastMessage("\u5065\u5eb7\u72b6\u51b5\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(specialty)) {
			act.shortToastMessage("\u62ff\u624b\u670d\u52a1\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(profession)) {
			act.shortToastMessage("\u804c\u4e1a\u7b49\u7ea7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(staff)) {
			act.shortToastMessage("\u5458\u5de5\u7b49\u7ea7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (TextUtils.isEmpty(hobby)) {
			act.shortToastMessage("\u4e1a\u4f59\u7231\u597d\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (photo == null) {
			act.shortToastMessage("\u670d\u52a1\u4eba\u5458\u7684\u76f8\u7247\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (height <= 0) {
			act.shortToastMessage("\u670d\u52a1\u4eba\u5458\u7684\u8eab\u9ad8\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else if (weight <= 0) {
			act.shortToastMessage("\u670d\u52a1\u4eba\u5458\u7684\u4f53\u91cd\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		} else {
			isOk = true;
		}

		return isOk;
	}

	/**
	 * Replaces the list's contents with ten fixed option labels in a fixed order.
	 */
	public void getCulture(List<String> list) {
		list.clear();
		list.add("\u5c0f\u5b66");
		list.add("\u521d\u4e2d");
		list.add("\u9ad8\u4e2d");
		list.add("\u4e2d\u804c");
		list.add("\u9ad8\u804c");
		list.add("\u4e2d\u4e13");
		list.add("\u5927\u4e13");
		list.add("\u672c\u79d1");
		list.add("\u7855\u58eb");
		list.add("\u535a\u58eb");
	}

	boolean parseList(Bundle args, JSONObject itemJson,
			List<Map<String, Object>> result) {
		return true;
	}

	/**
	 * Returns the id of the last map in data as the paging cursor, or checkId unchanged when data
	 * is empty; e.g. ids 5, 9, 12 give 12.
	 */
	public long getCheckId(long checkId, List<Map<String, Object>> data) {
		int count = data.size();
		if (count > 0) {
			checkId = GeneralUtil.toLong(data.get(count - 1).get("id"));
		}
		return checkId;
	}

	private boolean getIsNoMore(long checkId) {
		boolean isNoMore = true;
		return isNoMore;
	}

	/**
	 * Appends to data without clearing it; each row is a Person with a null act and only the
	 * summary fields parsed.
	 */
	public boolean getDataList(Bundle args, long checkId, List<Person> data) {
		boolean isOk = true;
		try {
			JsonBag messages = database.getList();

			if (messages.isOk) {
				JSONArray itemsJson = messages.dataJson.getJSONArray("data");
				int length = itemsJson.length();

				for (int i = 0; i < length; i++) {
					JSONObject itemJson = itemsJson.getJSONObject(i);

					Person itemPerson = new Person(null);
					// A row that fails to parse stops the loop with isOk false in args, and rows
					// already added stay; the method still returns true, because only an exception
					// sets the return value to false.
					if (parseJson(itemJson, itemPerson, false)) {
						data.add(itemPerson);
					} else {
						args.putBoolean("isOk", false);
						args.putString("message", "\u89e3\u6790\u6570\u636e\u51fa\u9519\uff01");
						return isOk;
					}

				}
				args.putBoolean("isOk", true);
			} else {
				args.putBoolean("isOk", false);
				// Copies the failed bag's status onto the activity, so act must be non-null when
				// this branch runs.
				act.errorStatus = messages.status;
				args.putString("message", messages.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			args.putBoolean("isOk", false);
			args.putString("message", "\u52a0\u8f7d\u6570\u636e\u51fa\u9519");
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Presets isOk to false, so every path except a full parse leaves failure in b; on success it
	 * parses into this with the detail fields and the photo.
	 */
	public void getData(Bundle b) {
		b.putBoolean("isOk", false);
		JsonBag bag = null;
		try {
			bag = database.getInfo(id);

			if (bag.isOk) {
				boolean isOk = parseJson(bag.dataJson, this, true);
				if (isOk) {
					b.putBoolean("isOk", true);

				} else {
					b.putString("message", "\u89e3\u6790\u6570\u636e\u51fa\u9519\uff01");
				}
			} else {
				b.putString("message", bag.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			b.putString("message", "\u52a0\u8f7d\u6570\u636e\u51fa\u9519");
		}
	}

	/**
	 * Appends each row's professionLevel to titles1 and its staffLevel to titles2 without clearing
	 * either list, so the two stay index-aligned only if they start with equal lengths; a
	 * non-string value throws in the cast and is reported as a read error.
	 */
	public void getLevel(Bundle bundle, List<String> titles1, List<String> titles2) {
		try {
			JsonBag bag = database.getStaffLevel();

			if (bag.isOk) {
				List<Map<String, Object>> presentDtaA = GeneralUtil
						.parseJsonToList(bag.dataJson);
				int length = presentDtaA.size();
				for (int i = 0; i < length; i++) {
					Map<String, Object> p = presentDtaA.get(i);
					titles1.add((String) p.get("professionLevel"));
					titles2.add((String) p.get("staffLevel"));
				}

				bundle.putBoolean("isOk", true);
			} else {
				bundle.putBoolean("isOk", false);
				bundle.putString("message", bag.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			bundle.putBoolean("isOk", false);
			bundle.putString("message", "\u8bfb\u53d6\u670d\u52a1\u4eba\u5458\u7b49\u7ea7\u51fa\u9519");
		}
	}

	/**
	 * isNew chooses between create and update; neither path changes isNew.
	 */
	public void saveData(Bundle b) {
		if (isNew) {
			CreateData(b);
		} else {
			updateData(b);
		}
	}

	public void updateData(Bundle b) {
		JsonBag bag = null;
		try {
			bag = database.update(this);
			if (bag.isOk) {
				// Takes the stored photo URL from a nested "data" object, unlike CreateData, which
				// reads it from the top level.
				url = bag.dataJson.getJSONObject("data").getString("photoUrl");
				b.putBoolean("isOk", true);
			} else {
				b.putBoolean("isOk", false);
				b.putString("message", bag.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			b.putBoolean("isOk", false);
			b.putString("message", "\u4fdd\u5b58\u6570\u636e\u51fa\u9519");
		}
	}

	public void CreateData(Bundle b) {
		JsonBag bag = null;
		try {
			bag = database.create(this);
			if (bag.isOk) {
				// id and url change only when the create succeeds; on failure the earlier values
				// remain.
				this.url = bag.dataJson.getString("photoUrl");
				id = bag.dataJson.getLong("id");
				b.putBoolean("isOk", true);
			} else {
				b.putBoolean("isOk", false);
				b.putString("message", bag.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			b.putBoolean("isOk", false);
			b.putString("message", "\u4fdd\u5b58\u6570\u636e\u51fa\u9519");
		}
	}

	public void deleteData(Bundle b) {
		JsonBag bag = null;
		try {
			// Deletes by the current id, which is -1 for a Person never loaded or created.
			bag = database.delete(id);
			if (bag.isOk) {
				b.putBoolean("isOk", true);
			} else {
				b.putBoolean("isOk", false);
				b.putString("message", bag.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			b.putBoolean("isOk", false);
			b.putString("message", "\u5220\u9664\u6570\u636e\u51fa\u9519");
		}
	}

	/**
	 * true gives one fixed label and false the other.
	 */
	public String getSex() {
		return sex ? "\u7537" : "\u5973";
	}

	/**
	 * e.g. a height of 170 gives "170cm".
	 */
	public String getHeight() {
		return height + "cm";
	}

	public String getWeight() {
		return weight + "kg";
	}

	/**
	 * Parses only the leading year digits of birthday and subtracts year numbers, so months and
	 * days are ignored; e.g. a birth year 30 years before the current year gives "30". If birthday
	 * cannot be parsed as a year, the ParseException is printed and "20" is returned.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getAge() {
		int age = 20;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy");
		Date date = new Date();

		java.util.Date mydate;
		try {
			mydate = myFormatter.parse(birthday);
			age = date.getYear() - mydate.getYear();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return age + "";
	}
}
