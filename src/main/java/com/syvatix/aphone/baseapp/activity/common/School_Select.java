/*
 * Lets the user pick one school from the schools of the region passed in as "state", shown as a
 * pinyin-sorted list with letter headers, a search box and a letter side bar. doWorkKind is set
 * before each showProgressMessage or Goto call, and both doProgressWork and ProgressComplete
 * switch on it: 1 loads the region's schools, 2 waits one second before hiding the letter overlay,
 * and 3 saves the chosen school to the user. list holds every school in sorted order, and
 * filterList holds the list indexes the adapter shows, so a view position must always be mapped
 * through filterList. Type 1 saves the choice itself, while type 2 preselects the caller's name
 * and hands name and state back as the result.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.PhoneNavBar;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.common.School;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.Pinyin;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class School_Select extends ProcessDialogActivity implements PhoneNavBar.OnTouchingLetterChangedListener{

	ImageButton btnReturn;
	Button btnSave;
	ListView lstVw;
	EditText txtSraech;
	TextView lblLetter;
	PhoneNavBar navBar;
	
	int type;
	/**
	 * Index into list, not into filterList, of the checked school; -1 means nothing is chosen yet.
	 */
	int chkIndex=-1;
	String state = "";
	String name = "";
	List<SchoolData> list;
	List<Integer> filterList;
	MyAdapter adapter;
	int doWorkKind;
	/** The region's schools as read on the worker thread; ProgressComplete moves them into list. */
	List<Map<String, Object>> schoolRows;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_school_select);
		
		initView();
		initData();
	}
	
	/** 初始化控件 **/
	private void initView(){
		this.btnReturn=(ImageButton) this.findViewById(R.id.common_school_select_btnreturn);
		this.btnSave=(Button) this.findViewById(R.id.common_school_select_btnok);
		this.lstVw=(ListView) this.findViewById(R.id.common_school_select_lstschoollist);
		this.txtSraech=(EditText) this.findViewById(R.id.common_school_search_txtkey);
		this.lblLetter=(TextView) this.findViewById(R.id.common_school_select_lblmemberetter);
		this.navBar=(PhoneNavBar) this.findViewById(R.id.common_school_select_phonenavbar);
		this.navBar.setOnTouchingLetterChangedListener(this);
		this.lblLetter.setVisibility(View.GONE);
		
		this.lstVw.setOnItemClickListener(lvw_OnClick);
		this.btnReturn.setOnClickListener(btnReturn_OnClick);
		this.btnSave.setOnClickListener(btnSave_OnClick);
		this.txtSraech.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's full text rather than using s, then rebuilds filterList and
				// redraws on every edit.
				String searchKey=txtSraech.getText().toString();
				filterData(searchKey);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/** 加载默认的数据 **/
	void initData(){
		Intent it=this.getIntent();
		// A missing extra gives type 1; with type 2 the caller also passes the current "name" to
		// preselect, and the result is returned instead of saved.
		this.type=it.getIntExtra("type",1);
		this.state=it.getStringExtra("state");
		if(this.type==2){
			this.name=it.getStringExtra("name");
		}
		
		this.list=new ArrayList<SchoolData>();
		this.filterList=new ArrayList<Integer>();
		
		this.adapter=new MyAdapter(this);
		this.lstVw.setAdapter(this.adapter);
		// Kind 1 makes the background work fetch the schools for state; the list stays empty until
		// ProgressComplete fills it.
		this.doWorkKind=1;
		this.showProgressMessage("读取地区数据...");
	}

	/*** 以下开始ListView的方法 ***/
	public class MyAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		class Holder {
			TextView category;
			TextView name;
			ImageView chkState;
		}

		@Override
		public int getCount() {
			// The row count is the filtered count, so the view only ever shows schools that passed
			// the search.
			return filterList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.common_school_select_listview, null);
				holder.category = (TextView) convertView.findViewById(R.id.common_school_select_listview_lblcatlog);
				holder.name = (TextView) convertView.findViewById(R.id.common_school_select_listview_lblname);
				holder.chkState = (ImageView) convertView.findViewById(R.id.common_school_select_listview_imgcheck);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// Maps the view position to the school's index in the full sorted list.
			int pos = filterList.get(position);
			SchoolData item = list.get(pos);
			
			// The group letter is the first pinyin character in upper case; an empty pinyin gives
			// an empty header.
			String catalog="";
			if(item.pinyin.length()>0)
			{
				catalog = item.pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
			}
			
			// A header shows on the first row and wherever the letter differs from the previous
			// visible row's; for example, pinyin "abc", "abd", "bca" show A, no header, B.
			if(position==0){
				holder.category.setVisibility(View.VISIBLE);
				holder.category.setText(catalog);
			}else{
				int pos1=filterList.get(position-1);
				SchoolData item1=list.get(pos1);
				String lastCatalog = "";
				if(item1.pinyin.length()>0)
				{
					lastCatalog=item1.pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
				}
				
				if (catalog.equals(lastCatalog)) {
					holder.category.setVisibility(View.GONE);
				} else {
					holder.category.setVisibility(View.VISIBLE);
					holder.category.setText(catalog);
				}
			}
			
			holder.name.setText(item.name);
			// Checked rows show com_icon_018 and all others show com_icon_017, so recycled views
			// are always reset.
			if(item.isCheck){
				holder.chkState.setImageResource(R.drawable.com_icon_018);
			}else{
				holder.chkState.setImageResource(R.drawable.com_icon_017);
			}
			
			return convertView;
		}
	}
	/*** 以上结束ListView的方法 ***/
	
	/** 按字母搜索 **/
	@Override
	public void onTouchingLetterChanged(String s) {
		// Scrolls to the first visible row at or after the touched letter; -1 leaves the scroll
		// position unchanged.
		int pos = alphaIndexer(s);
		if (pos >= 0) {
			this.lstVw.setSelection(pos);
		}
		
		this.lblLetter.setText(s);
		this.lblLetter.setVisibility(View.VISIBLE);
		
		// Kind 2 only sleeps in the background, so the big letter stays on screen for about a
		// second and is then hidden.
		this.doWorkKind=2;
		this.Goto();
	}
	
	@SuppressLint("DefaultLocale") 
	public int alphaIndexer(String s) {
		// Compares the lowercased letter with the first pinyin character of each visible row;
		// because the rows are sorted, the first row that is not smaller starts that letter or the
		// next letter present. For example, touching "C" over rows starting a, b, d returns 2, and
		// -1 is returned when every row is smaller.
		String letter=s.toLowerCase();
		char c1 = letter.charAt(0);
		int size=filterList.size();
		for (int i = 0; i < size; i++) {
			int pos=filterList.get(i);
			SchoolData item = list.get(pos);
			char c2 = item.pinyin.charAt(0);
			if (c2 >= c1) return i;
		}
		return -1;
	}

	/** 在主线程加载数据 **/
	void setSchoolData(List<Map<String, Object>> tempList){
		// Each row's "name" value is trimmed and given its pinyin through Pinyin.getSelling before
		// it is added to list.
		int size=tempList.size();
		Pinyin util=new Pinyin();
		for (int i = 0; i < size; i++) {
			Map<String, Object> item=tempList.get(i);
			SchoolData obj=new SchoolData();
			obj.name=item.get("name").toString().trim();
			obj.pinyin=util.getSelling(obj.name);
			list.add(obj);
		}
		
		// Sorting has to happen before filterList is filled, so that the identity indexes
		// 0..size-1 point at the sorted order.
		Collections.sort(list);
		
		for (int i = 0; i < size; i++) {
			filterList.add(i);
		}
		
		// Preselection runs while filterList is still the identity mapping, so the filter position
		// it stores equals the list index.
		if(this.type==2){
			this.setSelected();
		}
	}
	
	/** 搜索框数据过滤 **/
	private void filterData(String filter){
		// filterList is rebuilt from scratch on each call and keeps list's sorted order.
		this.filterList.clear();
		
		int size=this.list.size();
		if(filter==""){
			for (int i = 0; i < size; i++) {
				this.filterList.add(i);
			}
			return;
		}
		
		// A row stays when its name contains the key as a plain substring; an empty key is
		// contained in every name, so all rows show.
		for (int i = 0; i < size; i++) {
			SchoolData item=this.list.get(i);
			if(item.name.contains(filter)){
				this.filterList.add(i);
			}
		}
	}
	
	/** 选择指定项 **/
	void setSelected()
	{
		// Checks every school whose name equals the caller's name; if there are several, chkIndex
		// keeps the last one.
		int size = this.filterList.size();
		for (int i = 0; i < size; i++) {
			int pos = this.filterList.get(i);
			SchoolData item = this.list.get(pos);
			if (this.name.equals(item.name)) {
				item.isCheck = true;
				this.chkIndex = i;
			}
		}
	}
	
	/** 返回按钮 **/
	private View.OnClickListener btnReturn_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			School_Select.this.back();
		}
	};
	
	/** 保存按钮 **/
	private View.OnClickListener btnSave_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(chkIndex==-1){
				School_Select.this.tipMessage("请先选择学校！");
				return;
			}
			
			// chkIndex is a list index, so the school is read straight from list whatever the
			// current filter is.
			SchoolData item=list.get(chkIndex);
			name=item.name;
			
			// Type 1 saves through background kind 3; any other type returns name and state to the
			// caller with RESULT_OK.
			if(type==1){
				doWorkKind=3;
				School_Select.this.showProgressMessage("保存数据...");
			}else{
				Intent it=new Intent();
				it.putExtra("name", name);
				it.putExtra("state", state);
				School_Select.this.setResult(RESULT_OK, it);
				School_Select.this.back();
			}
		}
	};
	
	/** ListView的OnItemClickListener 事件 **/
	private AdapterView.OnItemClickListener lvw_OnClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Checks the tapped school and unchecks the previous one unless it is the same school,
			// so at most one row is checked through taps.
			int pos=filterList.get(position);
			SchoolData item=list.get(pos);
			item.isCheck=true;
			
			if(chkIndex!=-1&&chkIndex!=pos){
				SchoolData obj=list.get(chkIndex);
				obj.isCheck=false;
			}
			
			chkIndex=pos;
			adapter.notifyDataSetChanged();
		}
	};
	
	/** 学校数据项，按拼音排序 **/
	public class SchoolData implements java.lang.Comparable<SchoolData>
	{
		public boolean isCheck=false;
		public String name;
		public String pinyin;
		@Override
		public int compareTo(SchoolData another) {
			// Orders by pinyin with a Chinese-locale Collator, fetched again on each comparison.
			int ret = Collator.getInstance(Locale.CHINESE).compare(this.pinyin, another.pinyin);
			return ret;
		}
	}
	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try {
			switch(this.doWorkKind){
				case 1:
					// The result is kept in a field because ProgressComplete, not this method,
					// copies it into list.
					schoolRows = School.getSchoolByRegion(state);
					b.putBoolean("isOk", true);
					break;
				case 2:
					SystemClock.sleep(1000);
					b.putBoolean("isOk", true);
					break;
				case 3:
					User bly = new User();
					// The school is stored as state and name joined by one space; the same string
					// goes to UserInfo.setSchool on success.
					JsonBag ret = bly.UpdateUserInfo(state + " " + name);
					if (ret.isOk) {
						b.putBoolean("isOk", true);
					} else {
						this.errorStatus = ret.status;
						b.putString("message", ret.message);
					}
					break;
			}
		} catch (Exception e) {
			// Any exception in any kind leaves isOk false and shows this region-loading message.
			b.putString("message", "加载区域数据出错！");
		}
		
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		// On failure only a tip is shown, and the list, the selection and doWorkKind are left as
		// they were.
		boolean isOk = msg.getData().getBoolean("isOk");

		if (!isOk) {
			this.tipMessage(msg.getData().getString("message"));
		} else {
			switch(this.doWorkKind){
				case 1:
					setSchoolData(schoolRows);
					adapter.notifyDataSetChanged();
					break;
				case 2:
					this.lblLetter.setVisibility(View.GONE);
					break;
				case 3:
					UserInfo.setSchool(state + " " + name);
					this.setResult(RESULT_OK);
					this.back();
					break;
			}
		}
	}

}
