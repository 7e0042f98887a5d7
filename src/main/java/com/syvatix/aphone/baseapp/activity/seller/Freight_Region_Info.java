/*
 * Edits one freight region of the shared UserInfo.freight_template: the area it covers and its
 * default and exceeding quantity and amount values. POS -1 means a new region, which is copied
 * from staticRegion and inserted at index 0 of regions. Any other POS edits the region at that
 * index in place, and that region can be deleted. Areas are picked in Freight_Region_Select, and a
 * RESULT_OK from it refreshes the city summary. Save parses the four fields into the region and
 * checks them with checkData. Leaving with changes restores the load-time snapshot and removes a
 * new region again.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;

public class Freight_Region_Info extends ProcessDialogActivity {
	/**
	 * Stored in UserInfo.freight_template.regions, so every edit lands in the template at once.
	 */
	private Freight_RegionInfo regionInfo;
	private Freight_RegionInfo regionInfoOld;

	private TextView lblTips;
	private TextView lblCitys;
	private View boxCitys;
	
	private EditText txtDefaultQuantity;
	private EditText txtDefaultAmount;
	private EditText txtExceedQuantity;
	private EditText txtExceedAmount;

	private Button btnDelete;
	
	/**
	 * Records typing in the four number fields; it is reset after the fields are filled from data.
	 */
	private CheckChangeWatcher checkChangeWatcher;
	
	/**
	 * Records area changes returned by the select page; typing is recorded by checkChangeWatcher.
	 */
	private boolean hasChange = false;
	/**
	 * -1 while creating a region, otherwise its index in regions.
	 */
	int template_pos = -1; // 模板位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_freight_regional);

		initView();
		initData();
	}

	private void initView() {
		super.setBackDirectionToBottom();
		
		lblTips = (TextView)this.findViewById(R.id.seller_freight_regionsl_lbltips);
		lblCitys = (TextView)this.findViewById(R.id.seller_freight_regionsl_lblcitys);
		boxCitys = (View)this.findViewById(R.id.seller_freight_regionsl_boxcitys);
		btnDelete = (Button)this.findViewById(R.id.seller_freight_regionsl_btndelete);
		txtDefaultQuantity = (EditText) this.findViewById(R.id.seller_freight_regionsl_txtdefaultquantity);
		txtDefaultAmount = (EditText) this.findViewById(R.id.seller_freight_regionsl_txtdefaultamount);
		txtExceedQuantity = (EditText) this.findViewById(R.id.seller_freight_regionsl_txtexceetquantity);
		txtExceedAmount = (EditText) this.findViewById(R.id.seller_freight_regionsl_txtexceetamount);
		
		this.findViewById(R.id.seller_freight_regionsl_btnreturn).setOnClickListener(btnRetrun_OnClick);
		this.findViewById(R.id.seller_freight_regionsl_btnsave).setOnClickListener(btnEdit_OnClick);
		this.findViewById(R.id.seller_freight_regionsl_boxselect).setOnClickListener(boxSelect_OnClick);
		this.btnDelete.setOnClickListener(btnDelete_OnClick);
		
		//“文本改变”检测
		checkChangeWatcher =  new CheckChangeWatcher();
		txtDefaultQuantity.addTextChangedListener(checkChangeWatcher);
		txtDefaultAmount.addTextChangedListener(checkChangeWatcher);
		txtExceedQuantity.addTextChangedListener(checkChangeWatcher);
		txtExceedAmount.addTextChangedListener(checkChangeWatcher);
	}

	private void initData() {
		this.template_pos = this.getIntent().getIntExtra("POS", -1);
		if(this.template_pos == -1)
    	{    		
    		//默认是第一个
			this.regionInfo = new Freight_RegionInfo();
			// A new region starts from staticRegion's values and sits at index 0, the index the
			// province and city pages fall back to when given -1.
			UserInfo.freight_template.staticRegion.copyObj(this.regionInfo);			
			UserInfo.freight_template.regions.add(0, regionInfo);
    	}
    	else
    	{
    		// Delete is only shown for an existing region, so the delete handler removes an index
    		// that came from POS.
    		btnDelete.setVisibility(View.VISIBLE);
    		//获得地区列表        	
			this.regionInfo = UserInfo.freight_template.regions.get(this.template_pos);
			this.setViewData();
    	}	
		this.hasChange = false;
		
		//保存旧数据
		this.regionInfoOld = new Freight_RegionInfo();
		// This is a snapshot of the region as loaded, used when discarding the edits.
		this.regionInfo.copyObjWithData(this.regionInfoOld);
	}
	
	//设置显示数据
	private void setViewData()
	{
		this.txtDefaultQuantity.setText(this.regionInfo.defaultQuantity + "");
		this.txtDefaultAmount.setText(this.regionInfo.defaultAmount + "");
		this.txtExceedQuantity.setText(this.regionInfo.exceedQuantity + "");
		this.txtExceedAmount.setText(this.regionInfo.exceedAmount + "");		
		this.lblTips.setText("重新选择设置运费的区域");
		this.lblCitys.setText(this.regionInfo.cityNames);
		this.boxCitys.setVisibility(View.VISIBLE);
		// The setText calls above fire the text watchers, so the watcher is reset here to count
		// only later typing by the user.
		this.checkChangeWatcher.setNoChange();
	}
	
	/**
	 * Any result other than RESULT_OK leaves the page as it was. A cityCount of 0 means no area is
	 * chosen, so the summary box is hidden and the tip asks for a choice.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){  
			this.hasChange = true;
			if(this.regionInfo.cityCount == 0)
			{
				this.lblTips.setText("请选择设置运费的区域");
				this.lblCitys.setText("");
				this.boxCitys.setVisibility(View.GONE);
			}
			else
			{
				this.lblTips.setText("重新选择设置运费的区域");
				this.lblCitys.setText(this.regionInfo.cityNames);
				this.boxCitys.setVisibility(View.VISIBLE);
			}			
		}		
	}

	final private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
		public void onClick(View v) {			
			Freight_Region_Info.this.back();			
		}
	};

	final private View.OnClickListener btnEdit_OnClick = new View.OnClickListener() {
		public void onClick(View v) {			
			// getViewData writes into the shared region even when checkData then fails; in that
			// case the page stays open so the user can correct the input.
			if(Freight_Region_Info.this.getViewData())
			{
				//保存数据
				Freight_Region_Info.this.template_pos = 0;
				Freight_Region_Info.this.setResult(RESULT_OK);
				Freight_Region_Info.this.finish();
				Freight_Region_Info.this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
			}	
		}
	};
	
	/*删除*/
	final private View.OnClickListener btnDelete_OnClick = new View.OnClickListener() {
		// Confirming removes the region at template_pos from the template and returns RESULT_OK so
		// the opener redraws.
		public void onClick(View v) {
			new AlertDialog.Builder(Freight_Region_Info.this) 
			.setTitle("注意") 
			.setMessage("确定要删除此设置运费？") 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which) 
				{ 
					//删除数据		
					UserInfo.freight_template.regions.remove(template_pos);	
					
					//返回上一个页面					
					Freight_Region_Info.this.setResult(RESULT_OK);
					Freight_Region_Info.this.finish();
					Freight_Region_Info.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} 
			}) 			
			.setNegativeButton("取消", null) 			
			.show();
		}
	};
	
	//选择省份地区
	final private View.OnClickListener boxSelect_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			//跳转到区域选择
			Intent it = new Intent();	
			// A new region forwards -1 unchanged.
			it.putExtra("POS", Freight_Region_Info.this.template_pos);
			it.setClass(Freight_Region_Info.this, Freight_Region_Select.class);
			
			Freight_Region_Info.this.startActivityForResult(it, 1);
			Freight_Region_Info.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
		}
	};
	
	/**
	 * Each field gets a leading "0" so an empty field parses as 0: "" gives "0", "12" gives "012"
	 * = 12, "1.5" gives "01.5" = 1.5. Input such as "-3" becomes "0-3" and throws
	 * NumberFormatException, as does overflow or stray text; a tip is then shown and false
	 * returned. Fields parsed before the failing one keep their new values.
	 */
	private boolean getViewData()
	{		
		try {
		String txt = "0"+this.txtDefaultQuantity.getText().toString().trim();
		this.regionInfo.defaultQuantity = Integer.parseInt(txt);
		
		txt = "0"+this.txtDefaultAmount.getText().toString().trim();
		this.regionInfo.defaultAmount = Double.parseDouble(txt);
		
		txt = "0"+this.txtExceedQuantity.getText().toString().trim();
		this.regionInfo.exceedQuantity = Integer.parseInt(txt);
		
		txt = "0"+this.txtExceedAmount.getText().toString().trim();
		this.regionInfo.exceedAmount = Double.parseDouble(txt);
		} catch (NumberFormatException e) {
			tipMessage("亲,数量请填写整数,运费请填写正确的数字");
			return false;
		}
		
		//校验数据
		return this.regionInfo.checkData(this);
	}
	
	@Override
	protected void back() {		
		
		// A change from either source, area or typing, makes the page ask before leaving.
		if(this.hasChange || this.checkChangeWatcher.getHasChange())
		{
			new AlertDialog.Builder(this) 
			.setTitle("注意") 
			.setMessage("您当编辑的内容还没有保存，确定要离开吗？") 
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which) 
				{ 
					// A new, unsaved region is removed from index 0 so it doesn't remain in the
					// template; any region gets its loaded values back.
					if(template_pos == -1)
					{		
				    	UserInfo.freight_template.regions.remove(0);	
					}
					
					//Old
					regionInfoOld.copyObjWithData(regionInfo);
					
					Freight_Region_Info.this.finish();
					Freight_Region_Info.this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out); 
					
				} 
			}) 			
			.setNegativeButton("取消", null) 			
			.show();
		}
		else
		{
			// Leaving a new region without changes still removes it from index 0, so an empty
			// region is not left in the template.
			if(this.template_pos == -1)
			{		
		    	UserInfo.freight_template.regions.remove(0);			    				
			}
			super.back();
		}
	}
}
