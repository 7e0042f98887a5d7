/*
 * Shows a paged list of points-change records fetched through the Account DAO, and loads more as
 * the user reaches the end of the list. Each load sets doWorkKind and then calls
 * showProgressMessage. doProgressWork fetches the page after checkId, appends its rows to
 * listScore, moves checkId to the last row's id and asks whether any records remain, packing the
 * outcome into the message's Bundle. ProgressComplete then builds the adapter on the first load
 * (kind 1) or refreshes it (kind 2). Tapping a row opens Account_Score_Info for that record's id.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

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

/**
 * @filename  Account_Score_List.java
 * @description 积分明细类,积分变更记录List
 *
 */
public class Account_Score_List extends ProcessDialogActivity{
	private Account daoAccount=null;
	private SimpleAdapter adapterPoints;
	/**
	 * Rows shown by the list; the adapter is built over this same list object, so rows appended
	 * later appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listScore;
	private PullDownViewWithEmpty lstScore;
	private ScrollOverListView lvwScore;
	/**
	 * Paging cursor sent to the server: -1 before the first page, then the id of the last row
	 * loaded.
	 */
	private long checkId=-1;
	/**
	 * 1 for the first load, 2 for a load-more; set before each showProgressMessage call and read
	 * in ProgressComplete to choose between creating and refreshing the adapter.
	 */
	private int doWorkKind;
	private Activity mActivity;
	/**
	 * True when the last check found no records past checkId; handed to the list view after each
	 * successful load.
	 */
	private boolean isNoMore = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_account_score_list);
		daoAccount=new Account();
		mActivity=Account_Score_List.this;
		initView();
	}

	/**
	 * @function 初始化界面
	 */
	private void initView(){
		lstScore=(PullDownViewWithEmpty)findViewById(R.id.more_account_score_list_lstScore);
		lvwScore=lstScore.getListView();
		// Pull-down refresh is off, so only fetching more at the end of the list triggers
		// onLoadMore.
		lstScore.enablePullDown(false);
		lstScore.enableAutoFetchMore(true, 0);
		lvwScore.setOnItemClickListener(lvwScore_OnClick);
		ImageButton btn_back=(ImageButton)findViewById(R.id.more_account_score_list_btnreturn);
		btn_back.setOnClickListener(btn_back_OnClick);
		listScore= new ArrayList<Map<String, Object>>();
		lstScore.setOnPullDownListener(lstScore_OnPullDown);
		// doWorkKind 1 makes ProgressComplete create the adapter for the first page.
		this.doWorkKind=1;
		this.showProgressMessage("加载积分变更记录中,请稍候...");//加载积分变更记录中,请稍候...
	}
	
	private View.OnClickListener btn_back_OnClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
//	下拉刷新
	private PullDownView.OnPullDownListener lstScore_OnPullDown=new PullDownView.OnPullDownListener() {
		
		@Override
		public void onRefresh() {
			
		}
		
		@Override
		public void onLoadMore() {
			// Kind 2 makes ProgressComplete refresh the existing adapter instead of replacing it.
			doWorkKind=2;
			showProgressMessage("加载更多积分中,请稍候...");//加载更多积分中,请稍候...
		}
	};
	/**
	 * @function 列表Item单击
	 */
	private AdapterView.OnItemClickListener lvwScore_OnClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		        long id) {
			Intent intent = new Intent();
			intent.setClass(mActivity, Account_Score_Info.class);
			// The id was stored as a Long by parseJsonArrayToList; it is turned into a string and
			// back into a long for the RECORD_ID extra.
			intent.putExtra("RECORD_ID", Long.parseLong(listScore.get(position).get("id").toString()));
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
   };
	@Override
	public void doProgressWork(Message msg) {
		// Starts as a failure with an empty message; isOk becomes true only after parsing, the
		// cursor move and the more-check all succeed.
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		JsonBag jsonBag=daoAccount.getScoreList(checkId);
		if(jsonBag.isOk){
			try {
				parseJsonArrayToList(jsonBag.dataJson.getJSONArray("data"));
				// Must run after the rows are appended, so that getIsNoMore asks about records
				// after the new last row.
				setCheckId();
				this.isNoMore = getIsNoMore();
				b.putBoolean("isOk", true);
			} catch (Exception e) {
				Log.write(e);
				b.putString("message", e.getMessage());
			}
		}else{
			// errorStatus keeps the server status of the failed fetch.
			this.errorStatus=jsonBag.status;
			b.putString("message",jsonBag.message);
		}
		msg.setData(b);
	}
	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk=msg.getData().getBoolean("isOk");
		if(isOk){
			if(this.doWorkKind==1){
				// Maps the four row keys to the four labels of each list item, in the same order.
				adapterPoints=new SimpleAdapter(this, listScore, R.layout.more_account_score_listview, new String[]{"createTime","action","points","originally"}, new int[]{R.id.more_account_score_listview_lbltime,R.id.more_account_score_listview_lblaction,R.id.more_account_score_listview_lblamount,R.id.more_account_score_listview_lblreason});
				lvwScore.setAdapter(adapterPoints);
				lstScore.notifyDidDataLoad(this.isNoMore);
			}else{
				adapterPoints.notifyDataSetChanged();
				lstScore.notifyDidLoadMore(this.isNoMore);
			}
		}else{
			this.tipMessage(msg.getData().getString("message"));
		}
	}
	private void setCheckId(){
		int len = listScore.size();
    	// An empty list leaves checkId unchanged, for example still -1 after an empty first page.
    	if(len>0){
    		Map<String,Object> map = listScore.get(len-1);
    		checkId = GeneralUtil.toLong(map.get("id"));
    	}
	}
	private boolean getIsNoMore() throws Exception{
		JsonBag jsonBag = daoAccount.getScoreCheckIds(checkId);
		if(!jsonBag.isOk){
			throw new Exception(jsonBag.message);
		}
		
		try {
			// Any entry after checkId means more records exist, so isNoMore is false; an empty
			// array gives true.
			if(jsonBag.dataJson.getJSONArray("data").length()>=1){
				return false;		
			}else{
				return true;
			}
		} catch (Exception e) {
			Log.write(e);
			throw new Exception("加载是否有更多积分变更记录失败!");//加载是否有更多积分变更记录失败!
		}
	}


	private void parseJsonArrayToList(JSONArray jsonArray) throws Exception{
		Map<String, Object> map=null;
		JSONObject jo;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				map=new HashMap<String, Object>();
				jo=jsonArray.getJSONObject(i);
				map.put("id", jo.getLong("id"));
				map.put("createTime", jo.getString("createTime"));
				// An action of 0 shows as 增加 (increase); any other value shows as 减少 (decrease).
				map.put("action", jo.getInt("action")==0?"增加":"减少");//增加,减少
				map.put("points", jo.get("points"));//(点)
				map.put("originally", jo.getString("originally"));//原因
				listScore.add(map);
			}
		} catch (JSONException e) {
			Log.write(e);
			throw new Exception("数据转换失败!");//数据转换失败
		}
	}
	
}
