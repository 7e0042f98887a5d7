/*
 * Shows a pull-to-refresh list of shopping news items, fetched from the Dynamic DAO one page at a
 * time. mDoWork records whether the current job is the first load, a refresh or a load-more, and
 * both doProgressWork and ProgressComplete switch on it. doProgressWork fetches into tempDynamic
 * and reports isOk and message in the Message bundle. ProgressComplete reads that bundle, moves
 * the rows into listDynamic and updates the adapter and the PullDownView. Tapping a row opens
 * Dynamic_Details with that row's id.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.DynamicAdapater;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.JSONArrayToDynamicList;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public  class Dynamic_Shopping extends ProcessDialogActivity{	
	private ScrollOverListView lvwDynamic;
	private PullDownView lstDynamic;
	private List<Map<String, Object>> listDynamic;
	private List<Map<String, Object>> tempDynamic = new ArrayList<Map<String, Object>>();//已获取待显示的动态
	private DynamicAdapater adapeter;
	private Activity mActivity = null;
	private Dynamic daoDynamic = new Dynamic();
	private boolean isNoMore = true;//是否无下一页
	/**
	 * Cursor passed to both DAO calls; -1 starts from the beginning, and after each non-empty page
	 * it holds the value parseJsonToList returned.
	 */
	private long checkId=-1;//Id校验码
	private DoWork mDoWork = DoWork.DataLoad;
	private static enum DoWork{//工作类型
		DataLoad,
		Refresh,
		LoadMore
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_shopping);
		mActivity = this;
		//创建图片网络加载实例
		createImageLoaderInstance();
		
		//设置对话框相关属性
		this.setDialogCanceledOnTouchOutside(true);//允许点击对话框以外的地方关闭
		this.setDialogIsFullScreen(true);//全屏显示窗口
		this.setDialogIsTransparent(true);//透明窗口 
		
		InitView();
	}

	/**
	 * 初始化事件
	 */
	private void InitView()
	{
		listDynamic = new ArrayList<Map<String, Object>>();
		lstDynamic = (PullDownView) findViewById(R.id.dynamic_shopping_lstview);	
		lvwDynamic = lstDynamic.getListView();
		ImageButton btnReturn = (ImageButton) findViewById(R.id.dynamic_shopping_btnreturn);
		
		lstDynamic.setNoDividers();//不显示自动分隔线
		lvwDynamic.setDivider(null);//设置listview分隔线颜色为空
		lvwDynamic.setDividerHeight(10);//设置listview分隔线的高度
		lstDynamic.enableAutoFetchMore(true, 0);//自动加载更多
		
		lstDynamic.setOnPullDownListener(lstDynamic_OnPullDown);//加载更多和刷新监听
		lvwDynamic.setOnItemClickListener(lstDynamic_OnItemClick);
		btnReturn.setOnClickListener(btnReturn_OnClick);	
		
		// Set before showProgressMessage so the switches in doProgressWork and ProgressComplete
		// see DataLoad for this job.
		mDoWork = DoWork.DataLoad;//首次加载
	    this.showProgressMessage("加载商讯列表中,请稍候...");	
	}
	
	//加载商讯后台处理
	@Override
	public void doProgressWork(Message msg) {	
		// isOk turns true only if the fetch finishes without throwing; message holds the exception
		// text on failure.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try{	
			switch (mDoWork) {
				case DataLoad://首次加载
				// No break here: DataLoad and Refresh reset the cursor and fall through to the
				// same fetch, while LoadMore keeps the cursor left by the previous page.
				case Refresh://刷新			
					//重置Id校验码
					checkId = -1;
				case LoadMore://加载更多
					getDynamicData();
					break;
			}
			
			b.putBoolean("isOk", true);
		}
		catch(Exception e)
		{
			b.putString("message", e.getMessage());//错误消息    		    
		}
		
		msg.setData(b);
	}

	//加载商讯完成后UI处理
	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		
		if(isOk)
		{	
			// Appending and then emptying the buffer means a load-more adds only the new page; on
			// refresh, listDynamic was already cleared in onRefresh.
			listDynamic.addAll(tempDynamic);
			tempDynamic.clear();
			try{	
				switch (mDoWork) {
					case DataLoad://首次加载				
						// The adapter is created on the first load, or on a refresh if the first
						// load failed. LoadMore reuses it, so it relies on one of those succeeding.
						adapeter = new DynamicAdapater(mActivity, listDynamic, imageLoader);
						lvwDynamic.setAdapter(adapeter); 
						
						lstDynamic.notifyDidDataLoad(isNoMore);
						break;
					case Refresh://刷新				
						if (adapeter == null) {
							adapeter = new DynamicAdapater(mActivity, listDynamic, imageLoader);
							lvwDynamic.setAdapter(adapeter);
						}
						adapeter.notifyDataSetChanged();
						lstDynamic.notifyDidRefresh(isNoMore);
						break;
					case LoadMore://加载更多	
						lstDynamic.requestLayout();
						adapeter.notifyDataSetChanged();
						lstDynamic.notifyDidLoadMore(isNoMore);
						break;
				}		
			}
			catch(Exception e){
				Log.write(e);
				tipMessage("数据处理出错!");
			}
		}
		else
		{  
			// isNoMore still holds the value from the last fetch that got as far as assigning it.
			lstDynamic.notifyDidError(isNoMore);
			//返回错误消息
			tipMessage(msg.getData().getString("message"));  			
		}
	}
	
	/**
	 * 返回
	 */
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {	
		public void onClick(View arg0) {
			back();
		}
				
	};  
	
	/**
	 * 加载更多和刷新
	 */
	private PullDownView.OnPullDownListener lstDynamic_OnPullDown = new PullDownView.OnPullDownListener() {
		//刷新
		@Override
		public void onRefresh() {
			//清空数据源
			listDynamic.clear();
			// Emptying the list before the fetch makes old rows vanish at once; the null check
			// covers a refresh before any adapter exists.
			if (adapeter != null) adapeter.notifyDataSetChanged();
			
			mDoWork = DoWork.Refresh;			
		    showProgressMessage("动态心情列表刷新中,请稍候...");	
		}
		//加载更多
		@Override
		public void onLoadMore() {		
			mDoWork = DoWork.LoadMore;			
		    showProgressMessage("加载商讯列表更多中,请稍候...");	
		}
	};  

	/**
	 * 选择商讯
	 */
	private AdapterView.OnItemClickListener lstDynamic_OnItemClick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			Intent intent = new Intent();
			intent.setClass(mActivity, Dynamic_Details.class);
			//移除之前打开的详细信息页
			ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Details");
			// The map must hold a Long under "id" or this cast fails; the earlier details page is
			// removed first so only one stays open.
			intent.putExtra("DYNAMIC_ID", (Long)listDynamic.get(position).get("id"));
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);							
		}
	};
	/**
	 * Fetches the page after checkId into tempDynamic, then asks getIsNoMore whether more follows.
	 * A DAO failure stores its status in errorStatus and throws the DAO message; a parse failure
	 * is logged and rethrown with a fixed text. An empty data array leaves checkId unchanged.
	 */
	private void getDynamicData() throws Exception{
		//=== 取得JSON串 ===//
		JsonBag jsonBag;
    	jsonBag = daoDynamic.getShoppingList(checkId);
    	if(!jsonBag.isOk) {
    		errorStatus = jsonBag.status;
    		throw new Exception(jsonBag.message);
    	}
    	else {
    		try{
    			//=== 处理JSON数据 ===//
        		if(jsonBag.dataJson.getJSONArray("data").length() > 0)checkId = JSONArrayToDynamicList.parseJsonToList(tempDynamic, jsonBag.dataJson.getJSONArray("data"));
        		
        		isNoMore = getIsNoMore();
    		}
    		catch(Exception ex){
    			Log.write(ex);
    			throw new Exception("加载商讯信息失败!");
    		}
    		finally{ jsonBag = null;}
    	}		
	}
	
	/**
	 * Queries the ids after the updated checkId: one or more ids returns false (another page
	 * exists), and an empty array returns true.
	 */
	private boolean getIsNoMore() throws Exception{
		boolean _isNoMore = true;
		
		//=== 取得JSON串 ===//
		JsonBag jsonBag;
    	jsonBag = daoDynamic.getShoppingIds(checkId);
    	if(!jsonBag.isOk) {
    		errorStatus = jsonBag.status;
    		throw new Exception(jsonBag.message);
    	}
    	else {
    		try{
        		if(jsonBag.dataJson.getJSONArray("data").length() >= 1) _isNoMore = false;
    		}
    		catch(Exception ex){
    			Log.write(ex);
    			throw new Exception("获取是否有更多商讯失败!");
    		}
    		finally{ jsonBag = null; }
    	}	
    	
    	return _isNoMore;
	}
}
