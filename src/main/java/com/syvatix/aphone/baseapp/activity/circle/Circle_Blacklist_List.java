/*
 * Shows the user's blacklist as a paged list and lets an entry be restored. Each action sets
 * mDoWork and calls doWork, which opens a progress dialog and queues an HttpItem. The item's get()
 * makes the request and its update() applies the reply to the shared list, the adapter and the
 * pull-down view. Paging uses checkId as a cursor: it starts at -1 and becomes the id of the last
 * row loaded, and each request passes it together with pageSize. Tapping a row opens that member's
 * info screen.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.circle.adapter.BlacklistAdapter;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.baseapp.dao.circle.Blacklist;
import com.syvatix.aphone.baseapp.model.Circle.BlacklistInfo;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Circle_Blacklist_List extends ThreadActivity {
	// 常量
	public enum DoWork {
		INIT,LOADMORE,RECOVER
	};
	// 动态刷新
	public DoWork mDoWork;
	// 控件
	ImageButton btnReturn;
	PullDownView lstVw;
	ListView lvw;
	// 控件数据	
		
	List<Object> list;
	// 适配器
	BlacklistAdapter blacklistAdapter;
	// 数据	
	Blacklist blacklist;
	
	int pageSize = 40;
	/**
	 * -1 before the first page; afterwards the id of the last row received, and it only moves when
	 * a page is non-empty.
	 */
	long checkId = -1;
	/**
	 * blackUserId and listPos must hold the user id and row index of the entry to restore before a
	 * RECOVER run, since that reply removes the row at listPos.
	 */
	public long blackUserId;
	
	public int listPos = -1;
    boolean isNoMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_blacklist_list);
		// Created before initView because the adapter is built with imageLoader.
		createImageLoaderInstance();
		initView();
	}
	
	private void initView(){
		btnReturn = (ImageButton) findViewById(R.id.circle_blacklist_list_btnreturn);
		lstVw =(PullDownViewWithEmpty)findViewById(R.id. circle_blacklist_list_listview);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
						
		list = new ArrayList<Object>();					
		blacklistAdapter = new BlacklistAdapter(this, list,imageLoader);
		
	    lstVw.enablePullDown(false);
		lstVw.enableAutoFetchMore(true, 0);
		lvw = lstVw.getListView();
		lvw.setAdapter(blacklistAdapter);		
		lvw.setOnItemClickListener(lstVw_OnItemClick);
		lstVw.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {				
			}
			public void onLoadMore() {
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
		
		// The queue and the dao are set before the first doWork, which uses both.
		mHttpQueue = HttpQueue.getInstance();
		blacklist = new Blacklist();
		mDoWork = DoWork.INIT;
		doWork();		
	}
	
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};
	
	/**
	 * Both list mutations share the activity's lock.
	 */
	private synchronized void addList(List<Object> addList){
		list.addAll(addList);
	}
	
	private synchronized void remove(int position){
		list.remove(position);
	}
	
	private AdapterView.OnItemClickListener lstVw_OnItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> _parent, View _view,
				int _position, long _id) {
			Intent intent = new Intent();
			intent.setClass(Circle_Blacklist_List.this,Circle_Member_Info.class);
			long userId = ((BlacklistInfo) list.get(_position)).userId;
			intent.putExtra("PEOPLE_ID",userId);
			
			startActivity(intent);
			
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

		}

	};

	
	@Override
	public void doWork() {		
		showProgressDialog("处理进程...");
		
		// The switch reads mDoWork, so callers set it first; a null value would throw
		// NullPointerException.
		switch (mDoWork) {
		case INIT: {
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();							
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					}else{					
						if (item.msgBag.list.size() > 0) {
							// Example: a first page of 40 rows whose last id is 57 sets checkId to
							// 57, so the next load more calls getList(57, 40).
							checkId = ((BlacklistInfo)item.msgBag.list.get(item.msgBag.list.size() - 1)).id;
							//把内容添加到列表
							addList(item.msgBag.list);
						}
						isNoMore = item.msgBag.isNoMore;
						lstVw.notifyDidDataLoad(isNoMore);
						blacklistAdapter.notifyDataSetChanged();
					}
				}
				public MessageBag get() {
					return blacklist.getList(checkId, pageSize);
				}
			};						
			// Only the initial load uses downloadBeforeClean; load more and restore go through
			// download.
			mHttpQueue.downloadBeforeClean(item);
			break;
		}
		case LOADMORE: {
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				public void update() {					
					updateProgressDialog();
					
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
						// Even on failure the view is told the load-more round ended, passing the
						// earlier isNoMore.
						lstVw.notifyDidLoadMore(isNoMore);
					}else{						
						if (item.msgBag.list.size() > 0) {			
							checkId = ((BlacklistInfo)item.msgBag.list.get(item.msgBag.list.size() - 1)).id;
							//在最后添加
							addList(item.msgBag.list);
						}
						isNoMore = item.msgBag.isNoMore;
						lstVw.notifyDidLoadMore(isNoMore);
						blacklistAdapter.notifyDataSetChanged();
					}
				}
				public MessageBag get() {
					return blacklist.getList(checkId, pageSize);
				}
			};
			mHttpQueue.download(item);	
			break;
		}
		case RECOVER: {
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				public void update() {
					updateProgressDialog();							
					if (!item.msgBag.isOk) {
						tipMessage(item.msgBag);
					}else{					
						remove(listPos);
						blacklistAdapter.notifyDataSetChanged();
						// After the row is removed, a list that still has rows uses
						// notifyDidLoadMore and an emptied one uses notifyDidDataLoad.
						if(blacklistAdapter.getCount() > 0){
							lstVw.notifyDidLoadMore(isNoMore);
						}else{
							lstVw.notifyDidDataLoad(isNoMore);
						}						
						tipMessage("解除屏蔽成功");
					}
				}
				public MessageBag get() {
					return blacklist.recover(blackUserId);
				}
			};						
			mHttpQueue.download(item);			
			break;
		}
		}		
	}
}
