/*
 * Pages through products on the passive side of sharing, showing for each the times shared, deals
 * from those shares and their total amount. The paging cursor is checkId. initView starts the
 * first load with doWorkKind 1, and onLoadMore starts each later one with 2. Every load appends
 * rows to listRecommended, moves checkId to the last row's id and asks getPassiveRecommendCheckIds
 * whether more follow. ProgressComplete then attaches or refreshes the adapter and reports
 * isNoMore to the pull-down list.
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

public class Recommended_list  extends ProcessDialogActivity
{
	/**
	 * ProgressComplete reads this after the load to pick its branch, so it must be set before
	 * every showProgressMessage call.
	 */
	private int doWorkKind; //后台任务种类(1:加载列表 2:加载更多)
	
	private ScrollOverListView lvwRecommended; //被分享商品列表控件
	private PullDownViewWithEmpty lstRecommended; //下拉列表
	private RecommendedAdapter adapterRecommended = null; //被分享商品列表适配器
	private List<Map<String, Object>> listRecommended; //被分享商品列表数据
	private Statistics daoStatistics = new Statistics(); //分享数据操作类
	private boolean isNoMore = true; //是否还有更多分享商品
	/**
	 * Starts at -1 and afterwards holds the id of the last appended row. Example: rows with ids
	 * 42, 17 and 9 leave it at 9, and the next getPassiveRecommendList call receives 9.
	 */
	private long checkId = -1; //分享商品选取标识
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_statistic_passive_list);
        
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
		ImageButton btnReturn = null; //返回按钮
		
		btnReturn = (ImageButton) findViewById(R.id.recommend_statistic_passive_list_btnreturn);
		lstRecommended = (PullDownViewWithEmpty) findViewById(R.id.recommend_statistic_passive_list_lstrecommended);
		lvwRecommended = lstRecommended.getListView();
		
		//禁用下拉刷新,开启加载翻页
		lstRecommended.enablePullDown(false);
		lstRecommended.enableAutoFetchMore(true,0);
		lstRecommended.setOnPullDownListener(pulldown_listener); 
		
		listRecommended = new ArrayList<Map<String, Object>>();//初始化被分享商品列表
		btnReturn.setOnClickListener(btn_back_listener); //绑定事件处理程序
		
		//启动后台进程,加载被分享商品列表
		doWorkKind = 1;
		showProgressMessage("加载更多被分享的商品信息中,请稍候..."); 
	}
	
	/**
	 * 加载被分享商品列表
	 */
	@Override
	public void doProgressWork(Message msg) 
	{
		//模型数据
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		
		//获取被分享商品列表
		JsonBag jsonBag = daoStatistics.getPassiveRecommendList(checkId);
		
		if(jsonBag.isOk)
		{
			try {
				// Any exception from parsing, setCheckId or the check lands in the catch below.
				// Rows appended before the failure remain in listRecommended.
				parseJSONArrayToList(jsonBag.dataJson.getJSONArray("data"));
				setCheckId();
				// A throw here comes after the rows were appended and checkId moved. isOk stays
				// false, so the adapter is not notified of those rows and only the message is
				// shown.
				isNoMore = getIsNoMore();
				b.putBoolean("isOk", true);
			}
			catch (Exception ex)
			{
				Log.write(ex);
				b.putString("message", "获取被分享统计信息失败!");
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
				// The adapter keeps the same list object, so pages appended later show up through
				// notifyDataSetChanged.
				adapterRecommended = new RecommendedAdapter(this, listRecommended);  
				lvwRecommended.setAdapter(adapterRecommended); 
				lstRecommended.notifyDidDataLoad(isNoMore);
			}
			else //加载更多分享商品
			{
				// Depends on the adapter created by a successful first load.
				adapterRecommended.notifyDataSetChanged();
				lstRecommended.notifyDidLoadMore(isNoMore);
			}
		}
		else
		{
			tipMessage(msg.getData().getString("message"));
		}
	}

	/**
	 * 将被分享商品列表加入list集合
	 * @param arr 被分享商品列表
	 * @throws Exception 
	 */
	private void parseJSONArrayToList(JSONArray arr) throws Exception
	{
		try 
		{
			// One map per array element, kept in array order. The three counts are turned into
			// strings with get().toString() whatever their JSON type.
			for(int i=0; i<arr.length(); i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = arr.getJSONObject(i);
				
				if(jo != null)
				{
					map.put("id", jo.getLong("id"));
					map.put("productName", jo.getString("productName"));
					map.put("productPhoto", jo.getString("picturePreview"));
					map.put("beCount", jo.get("beCount").toString());
					map.put("beDealCount", jo.get("beDealCount").toString());
					map.put("beDealAmount", jo.get("beDealAmount").toString());
				}
				else
				{
					// Placeholder row: id -1, fixed name text and Integer zeros that getView shows
					// as "0" through toString.
					map.put("id", -1);
					map.put("productName", "商品已删除");
					map.put("productPhoto", null);
					map.put("beCount", 0);
					map.put("beDealCount", 0);
					map.put("beDealAmount", 0);
				}
				
				listRecommended.add(map);
			}
		}
		catch(JSONException ex)
		{
			Log.write(ex);
			// JSONException is logged and rethrown as a plain Exception; doProgressWork replaces
			// its text with its own message.
			throw new Exception("数据转换失败!");
		}
	}
	
	/**
	 * 取分享商品列表中最后一个分享商品的id作为选取标识
	 */
	private void setCheckId()
	{
		int len = listRecommended.size();
		
		// With no rows, checkId keeps its previous value.
		if(len > 0)
		{
			checkId = GeneralUtil.toLong(listRecommended.get(len-1).get("id"));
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
		
		// Uses the cursor that setCheckId has just moved, so the call order in doProgressWork
		// matters.
		JsonBag jsonBag = daoStatistics.getPassiveRecommendCheckIds(checkId);
		
		if(!jsonBag.isOk)
		{
			throw new Exception(jsonBag.message);
		}
		
		try 
		{
			// At least one entry under "data" sets the result to false. Example: [7] gives false,
			// an empty array leaves true.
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
	 * 被分享商品适配器
	 */
	class RecommendedAdapter extends BaseAdapter 
	{
		private List<Map<String, Object>> _list = null;
		private LayoutInflater _inflater = null;
		
		RecommendedAdapter(Context context, List<Map<String, Object>> list) 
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
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int _position, View _view, ViewGroup _parent) 
		{
			RecommendedHolder _holder = null;
			
			// Only a new row inflates the layout and builds a holder; a recycled row takes its
			// holder from the view tag.
			if (_view == null) 
			{
				_holder = new RecommendedHolder();
				_view = _inflater.inflate(R.layout.recommend_statistic_passive_listview, null);
				
				_holder.productPhoto = (ImageView)_view.findViewById(R.id.recommend_statistic_passive_listview_imgphoto);
				_holder.productName = (TextView)_view.findViewById(R.id.recommend_statistic_passive_listview_lblname);
				_holder.beCount = (TextView)_view.findViewById(R.id.recommend_statistic_passive_listview_lblbecount);
				_holder.beDealCount = (TextView)_view.findViewById(R.id.recommend_statistic_passive_listview_lblbedealcount);
				_holder.beDealAmount = (TextView)_view.findViewById(R.id.recommend_statistic_passive_listview_lblbedealamount);
				
				_view.setTag(_holder);
			}
			else 
			{
				_holder = (RecommendedHolder)_view.getTag();
			}

			_holder.productName.setText(_list.get(_position).get("productName").toString());
			_holder.beCount.setText(_list.get(_position).get("beCount").toString());
			_holder.beDealCount.setText(_list.get(_position).get("beDealCount").toString());
			_holder.beDealAmount.setText(_list.get(_position).get("beDealAmount").toString());
			
			// Resetting to the fixed drawable first keeps a recycled row from briefly showing
			// another product's photo.
			_holder.productPhoto.setImageResource(R.drawable.com_bg_008_s);
			imageLoader.displayImage(_list.get(_position).get("productPhoto").toString(), _holder.productPhoto, imageOptions);
			return _view;
		}
		
		class RecommendedHolder
		{
			ImageView productPhoto; //商品图片
			TextView productName; //商品名称
			TextView beCount; //被分享次数
			TextView beDealCount; //被分享成交次数
			TextView beDealAmount; //被分享成交总额
		}
	}

	//返回按钮
	private View.OnClickListener btn_back_listener = new View.OnClickListener() 
	{
		@Override public void onClick(View v) {
			back();
		}
	};
	
	//分享商品下拉事件
	private PullDownView.OnPullDownListener pulldown_listener = new PullDownView.OnPullDownListener() 
	{
		// No-op, because pull-down refresh is disabled in initView.
		@Override public void onRefresh() {}
		
		@Override public void onLoadMore() 
		{
			// Set first so ProgressComplete appends to the existing adapter rather than creating a
			// new one.
			doWorkKind = 2;
			showProgressMessage("加载更多被分享的商品信息中,请稍候..."); 
		}
	};
}
