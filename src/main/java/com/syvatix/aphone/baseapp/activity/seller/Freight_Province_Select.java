/*
 * Shows the provinces of one big region of a freight template and lets the user tick whole
 * provinces or open a city page for them. The big region is looked up in the shared
 * UserInfo.freight_template from TEMPLATE_POS and REGION_POS and is edited in place; a snapshot
 * taken at load is copied back if the user leaves without saving. Tapping a name or check box
 * toggles that province. A tap elsewhere on a row toggles a province that has no cities, or starts
 * Freight_City_Select with the three indices. A RESULT_OK from that page marks this page changed
 * and redraws it, since the city page edits the same province objects.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_BigRegion;
import com.syvatix.aphone.baseapp.model.seller.Freight_Province;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;

/**
 * 描述：省份选择页，为页面跳转到城市选择作准备
 */
public class Freight_Province_Select extends BaseActivity {

	/**
	 * This is the region inside UserInfo.freight_template itself; the city page writes to the same
	 * province objects.
	 */
	private Freight_BigRegion bigRegion;
	/**
	 * Snapshot copied back over bigRegion when the user leaves without saving.
	 */
	private Freight_BigRegion bigRegionOld;
	private Freight_RegionInfo regionInfo;

	private TextView lblTitle;
	private ListView lstProvince;
	private ProvinceAdapter adapter;

	/**
	 * Row of the last item click, forwarded to the city page as PROVINCE_POS.
	 */
	private int list_pos;
	private int template_pos = -1; // 模板位置
	private int region_pos = -1; // 大区位置	
	
	/**
	 * Set by toggles on this page and by a city page that returns RESULT_OK; back() only asks
	 * before discarding when it is true.
	 */
	private boolean hasChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_selectprovince);
		
		initView();
		// initView must run first, because initData writes lblTitle and sets the adapter on
		// lstProvince.
		initData();
	}

	private void initView() {
		ImageButton btnReturn = (ImageButton) this.findViewById(R.id.seller_selectprovince_btnreturn);
		Button btnSave = (Button) this.findViewById(R.id.seller_selectprovince_btnsave);
		lblTitle = (TextView) this.findViewById(R.id.seller_selectprovince_lblprovince);
		lstProvince = (ListView) this.findViewById(R.id.seller_selectprovince_listview);
		
		//设置事件
		btnReturn.setOnClickListener(btnRetrun_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		lstProvince.setOnItemClickListener(listView_OnItem);
	}

	private void initData() {
		Intent it = this.getIntent();		
		this.template_pos = it.getIntExtra("TEMPLATE_POS", -1);
		this.region_pos = it.getIntExtra("REGION_POS", -1);		
		
		if(this.template_pos == -1)
    	{    		
			// A missing TEMPLATE_POS falls back to region 0, where a region being created is kept;
			// the -1 is also forwarded to the city page, which falls back the same way.
			this.regionInfo = UserInfo.freight_template.regions.get(0);             		  		    		
    	}
    	else
    	{
    		//获得地区列表        	
			this.regionInfo = UserInfo.freight_template.regions.get(this.template_pos);
    	}
		
		//从传递过来的参数中获取      	
		this.bigRegion = this.regionInfo.list.get(this.region_pos);		
		
		//Old
		this.bigRegionOld = new Freight_BigRegion();
		this.bigRegion.copyObjWithData(bigRegionOld);
		
		//显示
		lblTitle.setText(this.bigRegion.name);
		
		adapter = new ProvinceAdapter(this);
		lstProvince.setAdapter(adapter);		
	}
	
	/**
	 * Only RESULT_OK counts, which the city page returns after Save. Redrawing picks up the new
	 * ShowMsg and isChecked of the edited province.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if(resultCode == RESULT_OK){  
			this.hasChange = true;
			this.adapter.notifyDataSetChanged();
		}		
	}
	
	@Override
	protected void back() {
		// Confirming copies the snapshot into the shared big region before finishing; cancelling
		// keeps the page open.
		if(this.hasChange)
		{
			new AlertDialog.Builder(this) 
			.setTitle("注意") 
			.setMessage("您当选择的省份还没有保存，确定要离开吗？") 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which) 
				{ 					
					Freight_Province_Select.this.bigRegionOld.copyObjWithData(Freight_Province_Select.this.bigRegion);
					Freight_Province_Select.this.finish();
					Freight_Province_Select.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out); 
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

	// 适配器
	private class ProvinceAdapter extends BaseAdapter {

		// 声明
		private LayoutInflater _inflater;

		public ProvinceAdapter(Context context) {
			// 赋值
			this._inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return Freight_Province_Select.this.bigRegion.list.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are recycled through RegionHolder, and every shown field and listener is rewritten
		 * for each position, so no state is left from an earlier row. imgEnter only shows when
		 * haveNode is nonzero, meaning a row tap will open the city page.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {	
			RegionHolder holder;
			if (convertView == null) {
				// 新实例化的对象
				holder = new RegionHolder();
				convertView = _inflater.inflate(R.layout.seller_selectprovince_listview, null);	
				holder.imgChk = (ImageView) convertView.findViewById(R.id.seller_selectprovince_listview_imgchk);
				holder.imgEnter = (ImageView) convertView.findViewById(R.id.seller_selectprovince_listview_imgenter);
				holder.province = (TextView) convertView.findViewById(R.id.seller_selectprovince_listview_lblprovince);
				holder.show = (TextView) convertView.findViewById(R.id.seller_selectprovince_listview_lblshow);
				holder.boxCheck = (View) convertView.findViewById(R.id.seller_selectprovince_listview_boxcheck);
				
				convertView.setTag(holder);
			} else {
				// 复用View对象
				holder = (RegionHolder) convertView.getTag();
			}
			Freight_Province item = Freight_Province_Select.this.bigRegion.list.get(position);
			holder.province.setText(item.name);
			holder.show.setText(item.ShowMsg);
			holder.imgChk.setVisibility(item.isChecked?View.VISIBLE:View.GONE);
			holder.imgEnter.setVisibility(item.haveNode == 0?View.GONE:View.VISIBLE);
			
			//事件处理
			holder.province.setOnClickListener(new CheckedListener(item));		
			holder.boxCheck.setOnClickListener(new CheckedListener(item));	
			
			return convertView;
		}
		
		//事件处理类
		private class CheckedListener implements View.OnClickListener {
			private Freight_Province _item;
			
			public CheckedListener(Freight_Province item)
			{
				_item = item;
			}		
			
			/**
			 * Flips the province, passes the new value to setChecked, then redraws the list.
			 */
			public void onClick(View v) {
				Freight_Province_Select.this.hasChange = true;
				_item.isChecked = !_item.isChecked;
				_item.setChecked(_item.isChecked);
				Freight_Province_Select.this.adapter.notifyDataSetChanged();
			}					
		}
		
		class RegionHolder {
			ImageView imgChk;
			ImageView imgEnter;
			TextView province;
			TextView show;
			View boxCheck;
		}
	}

	/**
	 * 描述 返回
	 */
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {

		public void onClick(View v) {
			Freight_Province_Select.this.back();
		}
	};

	/**
	 * 描述 保存
	 */
	private View.OnClickListener btnSave_OnClick = new View.OnClickListener() {

		public void onClick(View v) {
			//保存选中的省份
			Freight_Province_Select.this.bigRegion.saveCheckedProvinces();
			Freight_Province_Select.this.setResult(RESULT_OK);
			Freight_Province_Select.this.finish();
			Freight_Province_Select.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	};

	/**
	 * 描述 选择省份后，跳转到选择城市界面
	 */
	private AdapterView.OnItemClickListener listView_OnItem = new AdapterView.OnItemClickListener() {       

		// A province with haveNode 0 has no city data and is toggled like the check box. Any other
		// province opens the city page with the template, region and province indices and request
		// code 1, so the city page finds the same shared province.
		public void onItemClick(AdapterView<?> parent, final View v, int pos, long id) {

			Freight_Province_Select.this.list_pos = pos;
			Freight_Province province = Freight_Province_Select.this.bigRegion.list.get(
					Freight_Province_Select.this.list_pos);
			
			if(province.haveNode == 0)
			{
				//没有城市数据直接整体选择
				Freight_Province_Select.this.hasChange = true;
				province.isChecked = !province.isChecked;
				province.setChecked(province.isChecked);
				Freight_Province_Select.this.adapter.notifyDataSetChanged();
			}
			else
			{
				//跳转到城市选择
				Intent it = new Intent();	
				it.putExtra("TEMPLATE_POS", Freight_Province_Select.this.template_pos);
				it.putExtra("REGION_POS", Freight_Province_Select.this.region_pos);
				it.putExtra("PROVINCE_POS", Freight_Province_Select.this.list_pos);	
				it.setClass(Freight_Province_Select.this, Freight_City_Select.class);
				
				Freight_Province_Select.this.startActivityForResult(it, 1);
				Freight_Province_Select.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
			}
		}
	};
}
