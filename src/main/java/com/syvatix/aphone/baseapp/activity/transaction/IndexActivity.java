/*
 * Shows trading statistics counts and leads to the product, order and address screens, plus a
 * people screen when BaseConfig.isJZB is true. initData starts the progress job. doProgressWork
 * fetches statistics through Order.getStatistics into jsonbag and reports isOk in the message
 * bundle. On success, ProgressComplete has loadData copy the counts into fields and labels. The
 * order box forwards those fields, so they hold 0 until a load succeeds, and onResume reruns the
 * load once a first load has finished.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Order;
import com.syvatix.aphone.baseapp.util.AnimationUtil;

public class IndexActivity extends ProcessDialogActivity 
{
	//自定义变量
	private View boxProduct;
	private View boxOrder;
	private View boxConsignee;
	private JsonBag jsonbag;
	/**
	 * Set once the first load finishes, whether it succeeds or fails. onResume checks it so the
	 * resume right after onCreate does not start a second load.
	 */
	private boolean isloaded=false;
	private int productCount;
	private int productSellCount;
	private int productStopSellCount;
	private int waitPayCount;
	private int waitDeliveryCount;
	private int waitReceivingCount;
	private int historySuccessCount;
	private int refundCount;
	private int returnCount;
	
	
	//生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_index);
		
		initView();
		initData();
	}
	
	private void initView()
	{
		boxProduct=findViewById(R.id.transaction_index_boxproduct);
		boxOrder=findViewById(R.id.transaction_index_boxorder);
		boxConsignee=findViewById(R.id.transaction_index_boxconsignee);
		boxProduct.setOnClickListener(this.boxProduct_OnClick);
		boxOrder.setOnClickListener(this.boxOrder_OnClick);
		boxConsignee.setOnClickListener(this.boxConsignee_OnClick);
		// The people-management box and its separator are made visible and wired only in JZB
		// configuration.
		if(BaseConfig.isJZB())
		{
			findViewById(R.id.transaction_index_splpeoplemanagement).setVisibility(View.VISIBLE);
			View boxPerson=findViewById(R.id.transaction_index_boxpeoplemanagement);
			boxPerson.setVisibility(View.VISIBLE);
			boxPerson.setOnClickListener(this.boxPerson_OnClick);
		}
	}
	
	private void initData()
	{
		this.showProgressMessage("加载交易统计数据...");		
	}
	
	/**
	 * Reads nine integer keys from dataJson. getInt throws on a missing or non-numeric key, and
	 * the catch then shows an error tip. The fields read before the failing key keep their new
	 * values, while none of the labels is updated.
	 */
	private void loadData()
	{
		try
		{
			this.productCount=jsonbag.dataJson.getInt("productCount");
			this.productSellCount=jsonbag.dataJson.getInt("productSellCount");
			this.productStopSellCount=jsonbag.dataJson.getInt("productStopSellCount");
			
			this.waitPayCount=jsonbag.dataJson.getInt("waitPayCount");
			this.waitDeliveryCount=jsonbag.dataJson.getInt("waitDeliveryCount");
			this.waitReceivingCount=jsonbag.dataJson.getInt("waitReceivingCount");
			this.historySuccessCount=jsonbag.dataJson.getInt("historySuccessCount");
			this.refundCount=jsonbag.dataJson.getInt("refundCount");
			this.returnCount=jsonbag.dataJson.getInt("returnCount");
			
			//商品
			((TextView)this.findViewById(R.id.transaction_index_lblproductcount)).setText(Integer.toString(this.productCount));
			((TextView)this.findViewById(R.id.transaction_index_lblproductsellcount)).setText(Integer.toString(this.productSellCount));
			((TextView)this.findViewById(R.id.transaction_index_lblproductstopsellcount)).setText(Integer.toString(this.productStopSellCount));
			//订单
			((TextView)this.findViewById(R.id.transaction_index_lblwaitpaycount)).setText(Integer.toString(this.waitPayCount));
			((TextView)this.findViewById(R.id.transaction_index_lblwaitdeliverycount)).setText(Integer.toString(this.waitDeliveryCount));
			((TextView)this.findViewById(R.id.transaction_index_lblwaitreceivingcount)).setText(Integer.toString(this.waitReceivingCount));
			((TextView)this.findViewById(R.id.transaction_index_lblhistorysuccesscount)).setText(Integer.toString(this.historySuccessCount));
			((TextView)this.findViewById(R.id.transaction_index_lblrefundcount)).setText(Integer.toString(this.refundCount));
			((TextView)this.findViewById(R.id.transaction_index_lblreturncount)).setText(Integer.toString(this.returnCount));
		}
		catch(Exception ex)
		{
			Log.write(ex);
			this.tipMessage("获取交易统计数据失败！");
		}
	}
	
	//页面事件
	private View.OnClickListener boxProduct_OnClick=new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			if(BaseConfig.isJZB())
			{
				intent.setClass(IndexActivity.this, Product_List_JZB.class);
			}
			else
			{
				intent.setClass(IndexActivity.this, Product_List.class);
			}
			
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};
	private View.OnClickListener boxOrder_OnClick=new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Order_CatalogList.class);
			// These are the counts from the last successful load, or 0 if none has succeeded.
			intent.putExtra("WAITPAYCOUNT", IndexActivity.this.waitPayCount);
			intent.putExtra("WAITDELIVERYCOUNT", IndexActivity.this.waitDeliveryCount);
			intent.putExtra("WAITRECEIVINGCOUNT", IndexActivity.this.waitReceivingCount);
			intent.putExtra("HISTORYSUCESSCOUNT", IndexActivity.this.historySuccessCount);
			intent.putExtra("REFUNDCOUNT", IndexActivity.this.refundCount);
			intent.putExtra("RETURNCOUNT", IndexActivity.this.returnCount);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener boxConsignee_OnClick=new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Consignee_List.class);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener boxPerson_OnClick=new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Comestic_List.class);
			// Opens the people list in non-picking mode.
			intent.putExtra("isSelect", false);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
		}
	};
	
	//多线程相关
	public void ProgressComplete(android.os.Message msg) 
	{
		// isloaded is set on both outcomes, so later resumes reload even after a failed first
		// attempt.
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			this.loadData();
		} else {
			this.tipMessage(msg.getData().getString("message"));			
		}
		isloaded=true;
	}

	public void doProgressWork(android.os.Message msg) 
	{
		Order entity=new Order();
		// Kept in a field because loadData reads it later, from ProgressComplete.
		this.jsonbag=entity.getStatistics();
		
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		if (this.jsonbag.isOk) {
			b.putBoolean("isOk", true);
		}else {
			this.errorStatus=jsonbag.status;
			b.putString("message",jsonbag.message);			
		}
		msg.setData(b);		
	}
	
	@Override
	public void onResume() 
	{
		// Reloads only after the first load has completed, and starts the reload before calling
		// super.onResume.
		if(isloaded)
		{
			this.initData();
		}
		super.onResume();
	}

}
