/*
 * Shows a paged list of either recharge or transfer records for the account, chosen by the
 * CHANGE_TYPE intent extra (0 for recharge, anything else for transfer). Each load fetches rows
 * after checkId through the Account DAO, appends them to listChange, moves checkId to the last
 * row's id, then runs a second query to ask whether any rows remain after it. doProgressWork
 * reports the outcome in a Bundle with isOk and message keys, which ProgressComplete reads.
 * doWorkKind is set before each showProgressMessage call, so ProgressComplete knows whether to
 * build the adapter (first load) or refresh it (load more).
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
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

public class Account_Change_List extends ProcessDialogActivity {
	private PullDownViewWithEmpty lstChange;
	private ScrollOverListView lvwChange;
	private SimpleAdapter adapterChange;
	/**
	 * Rows accumulate across pages and the same list backs the adapter, so a later page only needs
	 * notifyDataSetChanged to appear.
	 */
	private List<Map<String, Object>> listChange;
	private Activity mActivity;
	private Account daoAccount = null;
	/**
	 * Handed to notifyDidDataLoad and notifyDidLoadMore; true means the last check found no
	 * further records.
	 */
	private boolean isNoMore = true;// 记录是否加载完毕
	/**
	 * 1 for the first load, 2 for load more; read by ProgressComplete to pick between creating and
	 * refreshing the adapter.
	 */
	private int doWorkKind;
	
	private int changeType = 0;
	private String recordName;// 记录标题名称
	/**
	 * -1 requests the first page; afterwards it holds the id of the last listed row, so each
	 * request continues after it.
	 */
	private long checkId = -1; // 交易记录Id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_account_change_list);
		daoAccount = new Account();
		mActivity = this;
		initView();
	}

	private void initView(){
		changeType = this.getIntent().getIntExtra("CHANGE_TYPE", 0);
		lstChange = (PullDownViewWithEmpty) findViewById(R.id.more_account_change_list_lstchange);
		lvwChange = lstChange.getListView();
		// recordName feeds the title, the empty message, the progress texts and the error
		// messages.
		recordName = changeType == 0 ? "充值记录" : "转账记录";
		lstChange.setEmptyMessage(recordName + "为空");
		lstChange.enablePullDown(false);
		lstChange.enableAutoFetchMore(true, 0);
		((TextView)findViewById(R.id.more_account_change_list_lbltitle)).setText(recordName);
		ImageButton btnReturn = (ImageButton) findViewById(R.id.more_account_change_list_btnreturn);
		
		btnReturn.setOnClickListener(btn_back_listener);
		lstChange.setOnPullDownListener(lstChange_OnPullDown);
		listChange = new ArrayList<Map<String, Object>>();
		// The first load is marked as kind 1 before showProgressMessage so that its result creates
		// the adapter.
		doWorkKind = 1;
		showProgressMessage("加载" + recordName + "中,请稍候...");
	}
	
	private View.OnClickListener btn_back_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	private PullDownView.OnPullDownListener lstChange_OnPullDown = new PullDownView.OnPullDownListener() {
		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// Switching to kind 2 makes ProgressComplete refresh the existing adapter instead of
			// replacing it.
			doWorkKind = 2;
			showProgressMessage("加载更多" + recordName + "中,请稍候...");
		}
	};
	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		JsonBag jsonBag;
		// Both branches pass the current checkId, so one method serves both the first load and
		// later pages.
		if(changeType == 0){
			jsonBag = daoAccount.getRechargeList(checkId);
		}else{
			jsonBag = daoAccount.getWithdrawalsList(checkId);
		}
		if (jsonBag.isOk) {
			try {
				// A missing data array or a bad row throws here and the catch reports a load
				// failure, but rows parsed before the failure stay in listChange.
				parseJsonArrayToList(jsonBag.dataJson.getJSONArray("data"));
				// 设置checkId
				setCheckId();
				// 检查是否有更多交易记录
				isNoMore = getIsNoMore();
				b.putBoolean("isOk", true);
			} catch (Exception ex) {
				Log.write(ex);
				b.putString("message", "加载" + recordName + "失败");
			}
		} else {
			// The status of the failed response is kept in errorStatus, inherited from the base
			// activity.
			errorStatus = jsonBag.status;
			b.putString("message", jsonBag.message);
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			if (doWorkKind == 1) {
				// Binds successTime, changeName and cash from each row map to the time, title and
				// amount labels; id is stored in the map but not shown.
				adapterChange = new SimpleAdapter(
						this,
						listChange,
						R.layout.more_account_change_listview,
						new String[] { "successTime","changeName", "cash" },
						new int[] { R.id.more_account_change_listview_lbltime,
								R.id.more_account_change_listview_lbltitle,
								R.id.more_account_change_listview_lblamount });
				lvwChange.setAdapter(adapterChange);
				lstChange.notifyDidDataLoad(isNoMore);
			} else {
				// The adapter already points at listChange, so the appended rows appear after this
				// notify.
				adapterChange.notifyDataSetChanged();
				lstChange.notifyDidLoadMore(isNoMore);
			}
		} else {
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	/**
	 * 解析JSONARRAY数据到数组
	 * 
	 * @param jsonArray
	 * @throws Exception
	 */
	private void parseJsonArrayToList(JSONArray jsonArray) throws Exception {
		try {
			Map<String, Object> map;
			JSONObject jo;
			// An empty array adds nothing, and setCheckId then leaves checkId unchanged.
			for (int i = 0; i < jsonArray.length(); i++) {
				map = new HashMap<String, Object>();
				jo = jsonArray.getJSONObject(i);
				map.put("successTime", jo.get("successTime"));
				// The label is fixed by changeType, not read from the JSON.
				map.put("changeName", changeType == 0 ? "充值：" : "转账：");
				map.put("cash", jo.get("cash"));
				// id is kept only so that setCheckId can compute where the next page starts.
				map.put("id", jo.get("id"));
				listChange.add(map);
			}
		} catch (JSONException ex1) {
			Log.write(ex1);
			throw new Exception("数据转换失败!");
		}
	}
	
	/**
	 * 设置checkId
	 * 
	 */
	private void setCheckId() {
		int len = listChange.size();
		if (len > 0) {
			// If the last appended row has id 7, the next request uses checkId 7; with an empty
			// list checkId keeps its old value.
			checkId =GeneralUtil.toLong(listChange.get(len - 1).get("id"));
		}
	}
	
	/**
	 * 获取是否还有更多数据
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean getIsNoMore() throws Exception {
		// Despite its name, isMore holds the no-more flag that the caller stores in isNoMore.
		boolean isMore = true;
		JsonBag jsonBag;
		if(changeType == 0){
			jsonBag = daoAccount.getRechargeCheckIds(checkId);		
		}else{
			jsonBag = daoAccount.getWithdrawalsCheckIds(checkId);
		}
		if (!jsonBag.isOk) {
			// doProgressWork catches this, so the whole load counts as failed and shows its
			// generic load-failure text instead of this message.
			throw new Exception(jsonBag.message);
		}
		try {
			JSONArray jArray = jsonBag.dataJson.getJSONArray("data");
			// Any returned id means more rows exist: an array of 3 ids gives false, and an empty
			// array gives true.
			isMore = jArray.length() >= 1 ? false : true;
		} catch (Exception ex) {
			// checkId is reset only on a parse failure here while no rows are listed, not when the request itself fails.
			if (listChange.isEmpty()) {
				checkId = -1;
			}
			Log.write(ex);
			throw new Exception("获取是否有更多" + recordName + "失败!");
		}
		return isMore;
	}
}
