/*
 * Lists region names from Region.getState(true). Tapping a row opens School_Select for that region
 * with the same "type", passing the preselected school name only if the region matches the
 * incoming "state". Loading goes through the progress-dialog hooks: doProgressWork fills retList,
 * then ProgressComplete copies it into list, which backs the adapter, and refreshes the list view.
 * When School_Select returns RESULT_OK, type 1 simply finishes with RESULT_OK, and any other type
 * hands the returned school name and region back to its caller.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.dao.common.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Region_Select extends ProcessDialogActivity {
	ImageButton btnReturn;					//返回键
	ListView lstVw;							//列表控件

	MyAdapter adapter;							//适配器
	/**
	 * The adapter reads list directly; it changes only in ProgressComplete, right before
	 * notifyDataSetChanged.
	 */
	List<String> list=null;							//省份数据集合
	/**
	 * Holds names collected by doProgressWork until ProgressComplete copies them into list.
	 */
	List<String> retList=null;
	int type;								//类型 =1 查看校园，=2 加入校园
	
	String state = "";
	String name="";
	
	/**
	 * Picks the job in doProgressWork and ProgressComplete; only kind 1, loading regions, is
	 * handled.
	 */
	int doWorkKind;
	final int SELECT_SCHOOL=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_region_select);
		initView();
		initData();
	}
	
	//初始化视图
	private void initView(){
		btnReturn = (ImageButton)findViewById(R.id.common_region_select_btnreturn);
		lstVw = (ListView) findViewById(R.id.common_region_select_listview);
		lstVw.setOnItemClickListener(lvw_OnClick);
		btnReturn.setOnClickListener(btnReturn_OnClick);
	}
	
	//初始化数据
	void initData(){
		Intent it = this.getIntent();
		type = it.getIntExtra("type", 1);		
		if(type==2){
			state = it.getStringExtra("state");	//取省份
			name = it.getStringExtra("name");
		}
		type = it.getIntExtra("type", 1);
		
		list =new ArrayList<String>();
		retList = new ArrayList<String>();
		
		adapter =new MyAdapter(this); 
		lstVw.setAdapter(adapter); 
		
		doWorkKind=1;
		this.showProgressMessage("读取地区数据...");
	}
	
	//设置大区域队列
	 void setRegionData(List<Map<String, Object>> tempList){
		int i=0;
		int size = tempList.size();
			
		for(i=0;i<size;i++){
			// Each map needs a non-null "name" entry; otherwise the exception is caught in
			// doProgressWork and the error message is shown.
			String state = tempList.get(i).get("name").toString().trim();
			retList.add(state);
		}
	 }	
	
	//返回键
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	
	//列表控件
	private AdapterView.OnItemClickListener lvw_OnClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {			
			String region=list.get(pos);
			Intent it =new Intent();
			it.setClass(Region_Select.this, School_Select.class);
			it.putExtra("type", type);		//类型		
			it.putExtra("state",region );	//省份
			
			// state stays "" unless type is 2, so for type 1 School_Select always receives an
			// empty name.
			if(region.equals(state)){		//选中省份
				it.putExtra("name", name);
			}else{
				it.putExtra("name", "");
			}
			
			startActivityForResult(it, SELECT_SCHOOL);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);		
		}
	};
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so backing out of School_Select leaves this
		// list open.
		if(resultCode==Activity.RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode)
			{
				case SELECT_SCHOOL:				
					if(type==1){		//查看其它校园
						setResult(Activity.RESULT_OK);
						finish();
					}else{				//注册选学校
						String name = data.getStringExtra("name");
						String state = data.getStringExtra("state");

						Intent it = new Intent();
						it.putExtra("name", name);	//学校名
						it.putExtra("state", state); //省份

						setResult(Activity.RESULT_OK,it);
						finish();					
					}
					
					break;
			}
		}
	}

	@Override
	public void doProgressWork(Message msg)
	{
		Bundle b = new Bundle();
		// isOk starts false, so an exception or an unknown doWorkKind ends in the failure branch
		// of ProgressComplete.
		b.putBoolean("isOk", false);	
		b.putString("message", "");	
		
		try{
			switch(doWorkKind)
			{
				case 1:					
					List<Map<String, Object>> tempList = Region.getState(true);
					setRegionData(tempList);
					b.putBoolean("isOk", true);
					break;			
			}
		}catch(Exception e){
			b.putString("message","加载区域数据出错！");
		}
		
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if(!isOk){
			this.tipMessage(msg.getData().getString("message"));
		}else{
			switch(this.doWorkKind)
			{
				case 1:
					int i=0;
					int size = retList.size();
					for(i=0;i<size;i++){
						list.add(retList.get(i));
					}
				
					adapter.notifyDataSetChanged();
					break;				
			}
		}
	}

	//自定义适配器
	public class MyAdapter extends BaseAdapter{ 
		private LayoutInflater mInflater;
		Context context;
			
		public MyAdapter(Context context)
		{ 
			this.context =context; 
			this.mInflater = LayoutInflater.from(context); 
		} 
		
		public int getCount(){ 
			return list.size(); 
		} 
		
		/**
		 * Rows do not use getItem or getItemId; getView reads the text straight from list by
		 * position.
		 */
		public Object getItem(int arg0){ 		
			return null; 
		} 
		
		public long getItemId(int arg0){ 
			return 0; 
		}       
		
		public View getView(int position, View convertView, ViewGroup parent){ 
			Holder holder; 			
			// Reuses recycled rows and keeps their TextView in a Holder tag, so findViewById runs
			// once per inflated row.
			if (convertView == null) 
			{ 
				holder = new Holder();         
				convertView = mInflater.inflate(R.layout.common_region_select_listview, null); 
				holder.state = (TextView)convertView.findViewById(R.id.common_region_select_listview_lblregion); 	
				
				convertView.setTag(holder); 
			} 
			else 
			{ 
				holder = (Holder)convertView.getTag(); 
		    } 		
			
			holder.state.setText(list.get(position)); 	
			return convertView; 
		} 
		
		class Holder 
		{ 
			TextView state;
		} 
	} 	

}
