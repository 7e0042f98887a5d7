/*
 * Lets the user tick single cities of one province in a freight template region, with two cities
 * in each list row. onCreate must bind the views before initData runs, because initData sets the
 * title and attaches the adapter. The province is looked up in the shared
 * UserInfo.freight_template by the template, big-region and province indices in the intent, and it
 * is edited in place. A tap on a half-row flips isChecked on that city. Save calls
 * saveCheckedCitys and returns RESULT_OK, and leaving with changes copies back a snapshot taken at
 * load.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_Province;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;

/**
 *描述:城市选择页面
 */
public class Freight_City_Select extends BaseActivity {
	
	/**
	 * This is the province object inside UserInfo.freight_template, not a copy, so a toggle here
	 * is seen by the province page that opened this one.
	 */
	private Freight_Province province;
	/**
	 * Filled through copyObjWithData at load and copied back over province when the user confirms
	 * leaving without saving.
	 */
	private Freight_Province provinceOld;
	private Freight_RegionInfo regionInfo;
	
	private CityAdapter adapater;
	private TextView lblTitle;
	private ListView lstCity;
	
	private int list_pos;	
	private int template_pos = -1; // 模板位置
	private int region_pos = -1; // 大区位置
	private int province_pos = -1; //省份位置
	
	/**
	 * Set by any city tap; back() only asks before discarding when this is true.
	 */
	private boolean hasChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_selectcity);
		
		initView();
		initData();
	}	
	
	private void initView() {		
		this.findViewById(R.id.seller_selectcity_btnreturn).setOnClickListener(btnRetrun_OnClick);
		this.findViewById(R.id.seller_selectcity_btnsave).setOnClickListener(btnSave_OnClick);
		this.lblTitle = (TextView)this.findViewById(R.id.seller_selectcity_lbltitle);
				
		this.lstCity = (ListView)this.findViewById(R.id.seller_selectcity_listview);
	}

	private void initData() {
		Intent it = this.getIntent();		
		this.template_pos = it.getIntExtra("TEMPLATE_POS", -1);
		this.region_pos = it.getIntExtra("REGION_POS", -1);	
		this.province_pos = it.getIntExtra("PROVINCE_POS", -1);
		
		if(this.template_pos == -1)
    	{    		
			// With no template position, the first region is used, which is where the region
			// editor puts a region it is creating.
			this.regionInfo = UserInfo.freight_template.regions.get(0);             		  		    		
    	}
    	else
    	{
    		//获得地区列表        	
			this.regionInfo = UserInfo.freight_template.regions.get(this.template_pos);
    	}
		
		//获得省份信息        	
		this.province = this.regionInfo.list.get(this.region_pos).list.get(this.province_pos);
		
		//Old
		this.provinceOld = new Freight_Province();
		this.province.copyObjWithData(provinceOld);
		
		//显示
		lblTitle.setText(this.province.name);
		
		//添加适配器
		this.adapater = new CityAdapter(Freight_City_Select.this);		
		this.lstCity.setAdapter(this.adapater);
	}
	
	/**
	 	* 描述 一个大项由两个组件显示
 	*/
	private class CityAdapter extends BaseAdapter {
		
		//声明
		private LayoutInflater _inflater;

		public CityAdapter(Context context) {			
			//赋值		
			this._inflater = LayoutInflater.from(context);	
		}

		public int getCount() {			
			// Each row holds two cities, so the count rounds up: 5 cities give (5+1)/2 = 3 rows
			// and 4 cities give 2.
			return (Freight_City_Select.this.province.list.size() + 1) / 2;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Row p shows city 2p on the left and city 2p+1 on the right. New listeners are bound on
		 * every call because a recycled row may have shown another position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			CityHolder holder;
			
			if (convertView == null) {
				//新实例化的对象
				holder = new CityHolder();
				
				convertView = _inflater.inflate(R.layout.seller_selectcity_listview, null);
				holder.boxLeft = (View)convertView.findViewById(R.id.seller_selectcity_listview_boxleft);
				holder.imgLeft = (ImageView)convertView.findViewById(R.id.seller_selectcity_listview_imgleft);
				holder.nameLeft = (TextView)convertView.findViewById(R.id.seller_selectcity_listview_lblnameleft);
				holder.boxRight = (View)convertView.findViewById(R.id.seller_selectcity_listview_boxright);
				holder.imgRight = (ImageView)convertView.findViewById(R.id.seller_selectcity_listview_imgright);
				holder.nameRight = (TextView)convertView.findViewById(R.id.seller_selectcity_listview_lblnameright);
				
				convertView.setTag(holder);
			} else {
				//复用View对象
				holder = (CityHolder) convertView.getTag();
			}	
			
			holder.nameLeft.setText(Freight_City_Select.this.province.list.get(position * 2).name);
			holder.imgLeft.setVisibility(Freight_City_Select.this.province.list.get(position * 2).isChecked? View.VISIBLE: View.GONE);
			holder.boxLeft.setOnClickListener(new Checked_Listener(position * 2));
						
			// Hides the right half when there is no city 2p+1; with 5 cities, row 2 asks for index
			// 5 > 4, so only city 4 shows. The VISIBLE in the other branch undoes this for
			// recycled rows.
			if(position * 2 + 1 > Freight_City_Select.this.province.list.size() - 1)
			{
				holder.boxRight.setVisibility(View.GONE);
			}
			else
			{
				holder.boxRight.setVisibility(View.VISIBLE);
				holder.nameRight.setText(Freight_City_Select.this.province.list.get(position * 2 + 1).name);
				holder.imgRight.setVisibility(Freight_City_Select.this.province.list.get(position * 2 + 1).isChecked? View.VISIBLE: View.GONE);
				holder.boxRight.setOnClickListener(new Checked_Listener(position * 2 + 1));
			}
					
			return convertView;
		}
		
		/*选择事件*/
		private class Checked_Listener implements View.OnClickListener {
			/**
			 * Index into province.list of the city this half-row stands for.
			 */
			int _index;
			
			Checked_Listener(int index)
			{
				_index = index;
			}
			
			/**
			 * Flips the city in place and redraws the list so the tick image follows isChecked.
			 */
			public void onClick(View v) {
				Freight_City_Select.this.hasChange = true;
				Freight_City_Select.this.province.list.get(_index).isChecked = !Freight_City_Select.this.province.list.get(_index).isChecked;
				Freight_City_Select.this.adapater.notifyDataSetChanged();
			}						
		}
		
		class CityHolder {
			View boxLeft;
			ImageView imgLeft;
			TextView nameLeft;
			View boxRight;
			ImageView imgRight;
			TextView nameRight;
		}		
	}
	
	@Override
	protected void back() {
		// With no change the base class handles back. With changes, confirming copies the snapshot
		// into the shared province before finishing, so discarded ticks don't reach the province
		// page; cancelling keeps the page open.
		if(this.hasChange)
		{
			new AlertDialog.Builder(this) 
			.setTitle("注意") 
			.setMessage("您当选择的城市还没有保存，确定要离开吗？") 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which) 
				{ 					
					Freight_City_Select.this.provinceOld.copyObjWithData(Freight_City_Select.this.province);
					Freight_City_Select.this.finish();
					Freight_City_Select.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out); 
				} 
			}) 			
			.setNegativeButton("取消", null) 			
			.show();
		}
		else
		{
			super.back();
		}
	}
	
	/**
	 * 描述 返回
	*/ 
    private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() { 

		public void onClick(View v) { 	
			Freight_City_Select.this.back();
		}	
    };
    
    /**
	 * 描述 保存
	*/ 
    private View.OnClickListener btnSave_OnClick = new View.OnClickListener() { 

		public void onClick(View v) { 				
			//保存选中的城市
			Freight_City_Select.this.province.saveCheckedCitys();
			// RESULT_OK tells the province page to mark itself changed and redraw the edited
			// province.
			Freight_City_Select.this.setResult(RESULT_OK);
			Freight_City_Select.this.finish();
			Freight_City_Select.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}	
    };
}
