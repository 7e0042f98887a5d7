/*
 * Shows a paged list of the user's sales records or purchase records, chosen by the ORDER_TYPE
 * intent extra. doProgressWork loads the page after checkId, appends its rows to listOrder, moves
 * checkId to the last row's id, then asks the service whether any records lie past that id. It
 * reports through the Message bundle that ProgressComplete reads back. doWorkKind tells
 * ProgressComplete whether the page was the first load or a load-more. The adapter holds the same
 * listOrder, so refreshing it after each append shows the new rows.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.more.Account;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account_Order_List extends ProcessDialogActivity
{
	private Account daoAccount = null;
	/**
	 * Recomputed by getIsNoMore after each successful page and passed to the list view so it knows
	 * whether to offer more.
	 */
	private boolean isNoMore = true;
	/**
	 * 1 for the first load, 2 for load-more; ProgressComplete uses it to choose notifyDidDataLoad
	 * or notifyDidLoadMore.
	 */
	private int doWorkKind;
	private int orderType = 0; //0表示销售列表,1表示购买列表
	private String recordName;
	/**
	 * Paging cursor: -1 before any page, afterwards the id of the last row in listOrder; sent to
	 * both the list call and the check-ids call.
	 */
	private long checkId = -1;
	private Activity mActivity;
	
	
	//绑定控件
	private PullDownViewWithEmpty lstOrder;
	private ScrollOverListView lvwOrder;
	
	/**
	 * Rows are only appended here, never removed, so each page extends the rows already shown.
	 */
	private List<Map<String, Object>> listOrder;
	private orderAdapter adapterOrder;
	
	/*****************************生命周期**************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_account_order_list);
		daoAccount = new Account();
		mActivity = this;
		
		//初始化异步图片加载器
		createImageLoaderInstance();
		
		initView();
	}
	/***************************初始化数据************************************/
	//初始化
	private void initView()
	{
		// A missing extra falls back to 0, the sales list.
		orderType = getIntent().getIntExtra("ORDER_TYPE", 0);
		recordName = (orderType == 0? "销售记录":"购买记录");
		
		//设置标题
		((TextView)this.findViewById(R.id.more_account_order_list_lbltitle)).setText(recordName);
		//绑定返回事件
		((ImageButton)this.findViewById(R.id.more_account_order_list_btnreturn)).setOnClickListener(btn_back_OnClick);
		
		lstOrder = ((PullDownViewWithEmpty)findViewById(R.id.more_account_order_list_lstorder));
		lstOrder.setEmptyMessage(recordName + "为空");
		
		//绑定listview
		lvwOrder = lstOrder.getListView();
		
		//禁用下拉刷新
		lstOrder.enablePullDown(false);
		
		lstOrder.enableAutoFetchMore(true,0);
		lstOrder.setOnPullDownListener(lstOrder_OnPullDown);
		
		listOrder = new ArrayList<Map<String, Object>>();
		// The adapter keeps this same list object, not a copy.
		adapterOrder = new orderAdapter(this,listOrder);
		lvwOrder.setAdapter(adapterOrder);

		//加载产品list
		doWorkKind = 1;
		this.showProgressMessage("加载商品交易记录中,请稍候...");
	}
	
	/*****************************异步加载**********************************/
	public void doProgressWork(Message msg)
	{
		// Defaults to failure with an empty message, so any path that does not reach the success
		// line reports failure.
		Bundle bl = new Bundle();
		bl.putBoolean("isOk", false);
		bl.putString("message", "");
		
		JsonBag jbdata = null;
		if(orderType == 0){
			jbdata = daoAccount.getSaleList(checkId);
		}
		else{
			jbdata = daoAccount.getBuyList(checkId);
		}

		if(jbdata.isOk)
		{
			try
			{
				parseJsonArrayToList(jbdata.dataJson.getJSONArray("data"));
				// setCheckId must run before getIsNoMore, so the check query asks about records
				// past the newly loaded last row.
				setCheckId();
				isNoMore = getIsNoMore();
				
				bl.putBoolean("isOk", true);
			}
			catch(Exception e)
			{
				Log.write(e);
				bl.putString("message", "加载" + recordName + "失败!");
			}
		}
		else
		{
			// Keeps the service status in the inherited errorStatus field.
			this.errorStatus = jbdata.status;
			bl.putString("message", jbdata.message);
		}
		
		msg.setData(bl);
	}
	public void ProgressComplete(Message msg)
	{
		boolean isOk= msg.getData().getBoolean("isOk");
		if(isOk)
		{
			if(doWorkKind == 1)
			{
				adapterOrder.notifyDataSetChanged();
				lstOrder.notifyDidDataLoad(isNoMore);
				
			}
			else
			{
				adapterOrder.notifyDataSetChanged();
				lstOrder.notifyDidLoadMore(isNoMore);
			}
		}
		else
		{
			// Parse and check failures show the generic load-failed text; a failed list call shows
			// the service's own message.
			tipMessage(msg.getData().getString("message"));
		}
	}
	/*****************************内部方法**********************************/
	//解析json对象
	private void parseJsonArrayToList(JSONArray jArray) throws Exception
	{
		  try 
		  {
			  Map<String, Object> map ;
			  JSONObject jObj;
			  // If a later element fails to parse, the rows added before it stay in listOrder.
			  for (int i = 0; i < jArray.length(); ++i) 
			  {
				  map = new HashMap<String, Object>();
				  jObj = jArray.getJSONObject(i);
				  map.put("id", jObj.getLong("id"));
				  map.put("orderId", jObj.getLong("orderId"));
				  map.put("productId", jObj.getLong("productId"));
				  map.put("name", jObj.getString("name"));
				  map.put("description", jObj.getString("description"));
				  // Read with get() so the value keeps its JSON type; the adapter shows it through
				  // toString.
				  map.put("amount", jObj.get("amount"));
				  // The pictureInfo field is stored under productPhoto, which the adapter passes
				  // to the image loader.
				  map.put("productPhoto", jObj.getString("pictureInfo"));
				  
				  listOrder.add(map);
			  }
		  } 
		  catch (JSONException e)
		  {
			  Log.write(e);
			  // JSONException is rewrapped so doProgressWork's catch handles it like any other
			  // failure.
			  throw new Exception("数据转换失败!");
		  }
	}
	//设置checkid
	private void setCheckId()
	{
		// With three rows, count is 3 and checkId becomes the id of row index 2. An empty list
		// leaves checkId unchanged.
		int count = listOrder.size();
		if(count>0)
		{
			checkId = GeneralUtil.toLong(listOrder.get(count-1).get("id"));
		}
	}
	/**
	 * 获取是否还有更多记录没有加载
	 */
	private boolean getIsNoMore() throws Exception
	{
		// This local shadows the field; doProgressWork assigns the returned value to the field.
		boolean isNoMore = true;
		
		JsonBag jbdata = null;
		if(orderType == 0){
			jbdata = daoAccount.getSaleCheckIds(checkId);
		}
		else{
			jbdata = daoAccount.getBuyCheckIds(checkId);
		}
		
		if(jbdata.isOk)
		{
			try 
			{
				// A single returned entry is enough to mean more records exist.
				if(jbdata.dataJson.getJSONArray("data").length()>=1)
				{
					isNoMore = false;
				}
			 }
			 catch (Exception e) 
			 {
				// Keeps the cursor on the last row already in the list before the failure is reported
				// to doProgressWork.
				setCheckId();
				Log.write(e);
				throw new Exception("获取是否有更多" + recordName + "失败!");
			 }
		}
		else
		{
			// This exception is caught by doProgressWork, which reports the generic load-failed
			// text and leaves isOk false, even though the page's rows were already appended.
			throw new Exception(jbdata.message);
		}
		
		return isNoMore;
	}
	/*****************************事件绑定**********************************/
	/** 返回事件**/
	private View.OnClickListener btn_back_OnClick = new View.OnClickListener() 
	{
		public void onClick(View view)
		{
			Account_Order_List.this.back();
		}
	};
	//绑定下拉刷新
	private PullDownView.OnPullDownListener lstOrder_OnPullDown = new PullDownView.OnPullDownListener()
	{
		public void onRefresh()
		{
		}
		
		public void onLoadMore()
		{
			// Marks the run as load-more, so ProgressComplete calls notifyDidLoadMore instead of
			// notifyDidDataLoad.
			doWorkKind = 2;
			Account_Order_List.this.showProgressMessage("加载更多" + recordName + "中,请稍候...");
		}
	};
	//listview点击事件
	private AdapterView.OnItemClickListener lvwOrder_OnClick = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			
		}
	};
	/********************************其他类*********************************/
	/**
	 * 交易记录数据适配器
	 *
	 */
	class orderAdapter extends BaseAdapter
	{
		private List<Map<String, Object>> _list = null;
		private LayoutInflater _inflater = null;
		
		orderAdapter(Context context,List<Map<String, Object>> list)
		{	
			_list = list;
			_inflater = LayoutInflater.from(context);
		}
		
		public int getCount() 
		{
			return _list.size();
		}
		
		public Object getItem(int position) 
		{
			return _list.get(position);
		}
		
		public long getItemId(int position) 
		{
			return 0;
		}
		
		public View getView(int _position, View _view, ViewGroup _parent)
		{
			RecommendHolder _holder = null;
			
			// A null view means a new row is inflated and its holder stored as the tag. Otherwise
			// the recycled row's holder is reused.
			if(_view == null)
			{
				_holder = new RecommendHolder();
				_view = _inflater.inflate(R.layout.more_account_order_listview, null); 
				_holder.productPhoto = (ImageView) _view.findViewById(R.id.more_account_order_listview_imgavatar);
				_holder.productName = (TextView) _view.findViewById(R.id.more_account_order_listview_lblname);
				_holder.productDesc = (TextView) _view.findViewById(R.id.more_account_order_listview_lbldesc);
				_holder.tradeTitle = (TextView) _view.findViewById(R.id.more_account_order_listview_lbltitle);
				_holder.tradeMoney = (TextView) _view.findViewById(R.id.more_account_order_listview_lblamount);
				_view.setTag(_holder);
			}
			else
			{
				_holder = (RecommendHolder)_view.getTag();
			}
			
			// The placeholder is set first so a recycled row does not keep the previous row's
			// photo while the new one loads.
			_holder.productPhoto.setImageResource(R.drawable.com_bg_008_s); //设置默认图片
			imageLoader.displayImage(_list.get(_position).get("productPhoto").toString(),_holder.productPhoto, imageOptions);
			
			_holder.productName.setText(_list.get(_position).get("name").toString());
			_holder.productDesc.setText(_list.get(_position).get("description").toString());
			// The label follows orderType, so every row in one screen shares the same prefix.
			_holder.tradeTitle.setText((orderType==0 ? "销售":"购买") + "金额：");
			_holder.tradeMoney.setText(_list.get(_position).get("amount").toString());
			return _view;
		}
		
		
		class RecommendHolder 
		{
			/** 产品图片 */
			ImageView productPhoto;
			/** 产品名称 */
			TextView productName;
			/** 产品说明*/
			TextView productDesc;
			/** 交易标题*/
			TextView tradeTitle;
			/** 交易金额*/
			TextView tradeMoney;
		}
	}
}
