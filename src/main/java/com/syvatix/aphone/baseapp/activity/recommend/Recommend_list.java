/*
 * Pages through the products the user has shared, each with deal count, deal amount and points,
 * using checkId as a cursor. initView sets doWorkKind to 1 and starts the first load, and
 * onLoadMore sets it to 2 for each next page. doProgressWork appends rows to listRecommend, moves
 * checkId to the last row's id and asks the server whether anything follows. ProgressComplete then
 * attaches a new adapter or refreshes the existing one and passes isNoMore to the pull-down list.
 */
package com.syvatix.aphone.baseapp.activity.recommend;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syvatix.aphone.baseapp.dao.recommend.Statistics;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommend_list  extends ProcessDialogActivity
{
	/**
	 * Set before each showProgressMessage call. ProgressComplete reads it once the load finishes
	 * to choose between attaching and refreshing the adapter.
	 */
	private int doWorkKind; //后台任务种类(1:加载列表 2:加载更多)
	
	private ScrollOverListView lvwRecommend; //商品列表控件
	private PullDownViewWithEmpty lstRecommend; //下拉列表
	private RecommendAdapter adapterRecommend = null; //商品列表适配器
	private List<Map<String, Object>> listRecommend; //商品列表数据
	private Statistics daoStatistics = new Statistics(); //分享数据操作类
	private boolean isNoMore = true; //是否还有更多分享商品
	/**
	 * Cursor sent to both server calls; -1 for the first page. Example: a page whose rows have ids
	 * 10, 8 and 5 leaves it at 5, and both the check call and the next page request are made with
	 * 5.
	 */
	private long checkId = -1; //分享商品选取标识

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_statistic_active_list);
        
        //初始化图片加载类
        createImageLoaderInstance();
        
        //初始化界面
        initView();
    }
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		ImageButton btnRetrun = null; //返回按钮
		
		btnRetrun = (ImageButton) findViewById(R.id.recommend_statistic_active_list_btnreturn);
		lstRecommend = (PullDownViewWithEmpty) findViewById(R.id.recommend_statistic_active_list_lstrecommend);
		lvwRecommend = lstRecommend.getListView();
		
		//禁用下拉刷新,开启加载翻页
		lstRecommend.enablePullDown(false);
		lstRecommend.enableAutoFetchMore(true,0);
		lstRecommend.setOnPullDownListener(lstRecommend_OnPullDown); 
		
		listRecommend = new ArrayList<Map<String, Object>>();//初始化商品列表
		btnRetrun.setOnClickListener(btnRetrun_OnClick); //绑定事件处理程序
		
		//启动后台进程,加载分享商品列表
		doWorkKind = 1;
		showProgressMessage("加载更多分享商品信息中,请稍候..."); 
	}
	
	/**
	 * 加载分享商品列表
	 */
	@Override
	public void doProgressWork(Message msg) 
	{
		//模型数据
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		
		//获取分享商品列表
		JsonBag jsonBag = daoStatistics.getActiveRecommendList(checkId);
		
		if(jsonBag.isOk)
		{
			try {
				// A JSONException here skips setCheckId and the check. This covers a missing
				// "data" array or a bad row. Rows parsed before the failing one stay in
				// listRecommend.
				parseJSONArrayToList(jsonBag.dataJson.getJSONArray("data"));
				setCheckId();
				// If this throws, the rows are already appended and checkId has already moved.
				// isOk stays false, so ProgressComplete only shows the message and the adapter is
				// not told about the new rows.
				isNoMore = getIsNoMore();
				b.putBoolean("isOk", true);
			}
			catch (Exception ex)
			{
				Log.write(ex);
				b.putString("message", "获取分享统计信息失败!");
			}
		}
		else
		{
			errorStatus = jsonBag.status;
			b.putString("message", jsonBag.message);
		}
		
		msg.setData(b); //返回结果
	}
	
	/**
	 * 绑定商品列表
	 */
	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		
		if(isOk)
		{
			if(doWorkKind == 1) //加载商品列表
			{
				// The adapter holds listRecommend itself, so later pages appended to that list
				// appear after notifyDataSetChanged without a new adapter.
				adapterRecommend = new RecommendAdapter(this, listRecommend);  
				lvwRecommend.setAdapter(adapterRecommend); 
				lstRecommend.notifyDidDataLoad(isNoMore);
			}
			else //加载更多分享商品
			{
				adapterRecommend.notifyDataSetChanged();
				lstRecommend.notifyDidLoadMore(isNoMore);
			}
		}
		else
		{
			tipMessage(msg.getData().getString("message"));
		}
	}

	/**
	 * 将分享商品列表加入list集合
	 * @param arr 分享商品列表
	 * @throws Exception 
	 */
	private void parseJSONArrayToList(JSONArray arr) throws Exception
	{
		try 
		{
			// Each array element becomes one map, appended in array order. The counts are read
			// with get().toString(), so they are stored as strings whatever their JSON type.
			for(int i=0; i<arr.length(); i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = arr.getJSONObject(i);
				
				if(jo != null)
				{
					map.put("id", jo.getLong("id"));
					map.put("productName", jo.getString("productName"));
					map.put("productPhoto", jo.getString("picturePreview"));
					map.put("dealCount", jo.get("dealCount").toString());
					map.put("dealAmount", jo.get("dealAmount").toString());
					map.put("pointsCount", jo.get("pointsCount").toString());
				}
				else
				{
					// Placeholder row with id -1 and Integer zeros. getView calls toString on the
					// counts, so they display as "0".
					map.put("id", -1);
					map.put("productName", "商品已删除");
					map.put("productPhoto", null);
					map.put("dealCount", 0);
					map.put("dealAmount", 0);
					map.put("pointsCount", 0);
				}
				
				listRecommend.add(map);
			}
		}
		catch(JSONException ex)
		{
			Log.write(ex);
			throw new Exception("数据转换失败!");
		}
	}
	
	/**
	 * 取分享商品列表中最后一个分享商品的id作为选取标识
	 */
	private void setCheckId()
	{
		int len = listRecommend.size();
		
		// An empty list leaves checkId unchanged, which is -1 on the first page.
		if(len > 0)
		{
			checkId = GeneralUtil.toLong(listRecommend.get(len-1).get("id"));
		}
	}
	
	/**
	 * 是否没有更多分享商品
	 * @return 没有更多分享商品返回true
	 * @throws Exception 
	 */
	private boolean getIsNoMore() throws Exception
	{
		boolean isNoMore = true;
		
		// Must run after setCheckId, since it asks about rows following the cursor just set.
		JsonBag jsonBag = daoStatistics.getActiveRecommendCheckIds(checkId);
		
		if(!jsonBag.isOk)
		{
			throw new Exception(jsonBag.message);
		}
		
		try 
		{
			// One or more entries in "data" means more rows exist; an empty array keeps the
			// default true. Example: [] gives true, [3] gives false.
			int itemCount = jsonBag.dataJson.getJSONArray("data").length();
			if(itemCount >= 1)
			{
				isNoMore = false;
			}
		}
		catch (Exception ex) 
		{
			// Keeps checkId at the last loaded row, so the next list request continues after it.
			setCheckId();
			Log.write(ex);
			throw new Exception("获取是否有更多分享列表失败!");
		}
		
		return isNoMore;
	}
	
	/**
	 * 分享商品适配器
	 */
	class RecommendAdapter extends BaseAdapter 
	{
		private List<Map<String, Object>> _list = null;
		private LayoutInflater _inflater = null;
		
		RecommendAdapter(Context context, List<Map<String, Object>> list) 
		{
			_list = list;
			_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int _position, View _view, ViewGroup _parent) 
		{
			RecommendHolder _holder = null;
			
			// Views are inflated and cached in a holder only for a new row; a recycled row reuses
			// the holder stored in its tag.
			if (_view == null) 
			{
				_holder = new RecommendHolder();
				_view = _inflater.inflate(R.layout.recommend_statistic_active_listview, null);
				
				_holder.productPhoto = (ImageView)_view.findViewById(R.id.recommend_statistic_active_listview_imgphoto);
				_holder.productName = (TextView)_view.findViewById(R.id.recommend_statistic_active_listview_lblname);
				_holder.dealCount = (TextView)_view.findViewById(R.id.recommend_statistic_active_listview_lbldealcount);
				_holder.dealAmount = (TextView)_view.findViewById(R.id.recommend_statistic_active_listview_lbldealamount);
				_holder.pointsCount = (TextView)_view.findViewById(R.id.recommend_statistic_active_listview_lblpointscount);

				_view.setTag(_holder);
			}
			else 
			{
				_holder = (RecommendHolder)_view.getTag();
			}

			_holder.productName.setText(_list.get(_position).get("productName").toString());
			_holder.dealCount.setText(_list.get(_position).get("dealCount").toString());
			_holder.dealAmount.setText(_list.get(_position).get("dealAmount").toString());
			_holder.pointsCount.setText(_list.get(_position).get("pointsCount").toString());
			
			// The photo is reset to the fixed drawable first, so a recycled row does not show the
			// previous row's image before displayImage replaces it.
			_holder.productPhoto.setImageResource(R.drawable.com_bg_008_s);
			imageLoader.displayImage(_list.get(_position).get("productPhoto").toString(), _holder.productPhoto, imageOptions);
			return _view;
		}
		
		class RecommendHolder
		{
			ImageView productPhoto; //商品图片
			TextView productName; //商品名称
			TextView dealCount; //交易次数
			TextView dealAmount; //交易金额
			TextView pointsCount; //积分
		}
	}
	
	//返回按钮
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() 
	{
		@Override public void onClick(View v) {
			back();
		}
	};
	
	//分享商品下拉事件
	private PullDownView.OnPullDownListener lstRecommend_OnPullDown = new PullDownView.OnPullDownListener() 
	{
		// Left empty because pull-down is switched off in initView.
		@Override public void onRefresh() {}
		
		@Override public void onLoadMore() 
		{
			// Set before showProgressMessage so ProgressComplete refreshes the existing adapter
			// instead of replacing it.
			doWorkKind = 2;
			showProgressMessage("加载更多分享商品信息中,请稍候..."); 
		}
	};
}
