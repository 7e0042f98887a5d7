/*
 * Lists search results for a query chosen by the intent extras type, status, keyOrTag and from,
 * two products per row, and opens a product's detail screen when one is tapped. onCreate sets up
 * the views, then initData reads the extras, attaches the adapter, sets the title and calls doWork
 * for the first load. doWork queues an HttpItem whose get runs the Search query and whose update
 * fills list and tmpList. Later pages come from the PullDownView's onLoadMore, which sets mDoWork
 * and calls doWork again. The adapter reads list directly, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.dynamic.Search;
import com.syvatix.aphone.baseapp.model.dynamic.Dynamic_Search_Info;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Dynamic_Search_List extends ThreadActivity{
	
	//页面上的控件
	private ScrollOverListView lvwSearch;
	private PullDownView lstSearch;
	private TextView lblTopTitle;
	private ImageButton btnReturn;
	
	//页面所需数据
	private List<Dynamic_Search_Info> list;
	/**
	 * Holds rows already fetched but not yet shown; each successful load-more appends it to list
	 * and refills it with the new batch, so the screen runs one batch behind the network.
	 */
	private List<Dynamic_Search_Info> tmpList = new ArrayList<Dynamic_Search_Info>();
	private SearchAdapter adapter;
	/**
	 * Picks the query in doWork and the title in setTopTitle: 0 to 3 query by status, 4 searches
	 * keyOrTag as a keyword, and any other value searches it as a tag.
	 */
	private int type;
	private int status;
	private String keyOrTag;
	private int from;
	
	//核心对象
	private Search search;
	private DoWork mDoWork;
	
	/**
	 * Page index sent with each request; the first load asks for page 0, then a successful reply
	 * sets it to 2, and each successful load-more adds one.
	 */
	private int page = 0;
	private int pageSize = 20;
	/**
	 * The first load asks for twice pageSize, so up to 20 rows are shown and up to 20 more are
	 * buffered in tmpList.
	 */
	private int firstPageSize = 40;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_search_list);
		
		createImageLoaderInstance();//创建异步加载图片对象
		
		initVIew();
		
		initData();
	}
	
	private void initVIew(){
		
		lstSearch = (PullDownView) findViewById(R.id.pulllist_search);
		lvwSearch = lstSearch.getListView();
		btnReturn = (ImageButton)findViewById(R.id.search_btnreturn);
		lblTopTitle = (TextView)findViewById(R.id.search_lbltoptitle);
		
		lstSearch.enableAutoFetchMore(true, 0);
		lstSearch.setNoDividers();
		
		lvwSearch.setDivider(null);
		lvwSearch.setDividerHeight(10);
		
		lstSearch.enablePullDown(false);
		lvwSearch.setSelector(R.drawable.transparent);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		
		lstSearch.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			
			// Pull-down is disabled in initVIew, so this is never needed.
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				// Must be set before doWork, which branches on mDoWork.
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
		
	}
	
private void initData(){
		
		Intent it = getIntent();
		// Missing extras default to -1; status is only read by the queries for types 0 to 3.
		status = it.getIntExtra("status",-1);
		type = it.getIntExtra("type",-1);
		keyOrTag = it.getStringExtra("keyOrTag");
		from = it.getIntExtra("from", -1);
		
		mHttpQueue = HttpQueue.getInstance();
		search = Search.getInstance();
		
		// list must exist before the adapter is attached, since getCount reads its size.
		list = new ArrayList<Dynamic_Search_Info>();
		adapter = new SearchAdapter(this);
		lvwSearch.setAdapter(adapter);
		
		// Runs after keyOrTag is read, because type 4 measures its length.
		setTopTitle(type);
		
		mDoWork = DoWork.LOAD;
		doWork();
		
	}
	
	@Override
	public void doWork() {
		showProgressDialog("处理进程...");
		switch (mDoWork) {
		case LOAD:
			HttpItem item = new HttpItem();
			item.callback = new HttpCallback() {
				@Override
				public MessageBag get() {

					MessageBag msgBag = null;
					// Same type-to-query mapping as the load-more branch, but asking for
					// firstPageSize rows.
					if(type == 0){
						msgBag = search.getNewest(status,page, firstPageSize);
					}else if(type == 1){
						msgBag = search.getHestSell(status,page, firstPageSize);
					}else if(type == 2){
						msgBag = search.getHestRecommend(status,page, firstPageSize);
					}else if(type == 3){
						msgBag = search.getHestComment(status,page, firstPageSize);
					}else if(type == 4){
						msgBag = search.getKey(keyOrTag,page, firstPageSize,from);
					}else{
						msgBag = search.getTag(keyOrTag,page, firstPageSize,from);
					}
					
					return msgBag;
				}

				@Override
				public void update() {
					updateProgressDialog();
					
					if(!item.msgBag.isOk){
						tipMessage(item.msgBag);
					}else{
						// Set to 2 whatever the reply size, so the first load-more asks for page 2
						// with pageSize rows.
						page = 2;
						
						// E.g. 40 rows: rows 0 to 19 go to list and 20 to 39 to tmpList, with
						// false passed on; 25 rows give 20 shown and 5 buffered. With 20 or fewer,
						// all are shown at once and notifyDidDataLoad gets true.
						if(item.msgBag.list.size() > pageSize){
							for(int i = 0;i<pageSize;i++){
								list.add((Dynamic_Search_Info)item.msgBag.list.get(i));
							}
							// Math.min keeps the buffer at most firstPageSize minus pageSize rows
							// even if the reply holds more.
							for(int i = pageSize;i<Math.min(item.msgBag.list.size(), firstPageSize);i++){
								tmpList.add((Dynamic_Search_Info)item.msgBag.list.get(i));
							}
							lstSearch.notifyDidDataLoad(false);
						}else{
							list.addAll(item.msgBag.list);
							lstSearch.notifyDidDataLoad(true);
						}
						adapter.notifyDataSetChanged();
					}
				}
			};
			mHttpQueue.downloadBeforeClean(item);
			break;
		case LOADMORE:
			HttpItem item1 = new HttpItem();
			item1.callback = new HttpCallback() {
				@Override
				public MessageBag get() {

					MessageBag msgBag = null;
					if(type == 0){
						msgBag = search.getNewest(status,page, pageSize);
					}else if(type == 1){
						msgBag = search.getHestSell(status,page, pageSize);
					}else if(type == 2){
						msgBag = search.getHestRecommend(status,page, pageSize);
					}else if(type == 3){
						msgBag = search.getHestComment(status,page, pageSize);
					}else if(type == 4){
						msgBag = search.getKey(keyOrTag,page, pageSize,from);
					}else{
						msgBag = search.getTag(keyOrTag,page, pageSize,from);
					}
					
					return msgBag;
				}

				@Override
				public void update() {
					updateProgressDialog();
					
					if(!item1.msgBag.isOk){
						tipMessage(item1.msgBag);
					}else{
						// page advances only on success, so a failed load-more asks for the same
						// page next time.
						page++;
						// The rows buffered by the previous fetch become visible now, before the
						// new reply is buffered.
						if(tmpList.size() > 0){
							list.addAll(tmpList);
							tmpList.clear();
						}
						
						// E.g. after a 40-row first load, a 20-row reply makes list 40 long and
						// tmpList holds the new 20; a following empty reply shows those 20 (list
						// 60) and passes true to notifyDidLoadMore.
						if(item1.msgBag.list.size() > 0){
							tmpList.addAll(item1.msgBag.list);
							lstSearch.notifyDidLoadMore(false);
						}else{
							lstSearch.notifyDidLoadMore(true);
						}
						
						adapter.notifyDataSetChanged();
					}
				}
			};
			mHttpQueue.download(item1);
			break;
		}
	}
	
	/**
	 * 从外部判断点击事件
	 */
	
	View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 back();
		}
	};

	/**
	 * 私有方法
	 */
	
	private void setTopTitle(int type){
		
		// Any type outside 0 to 5 leaves the title unchanged.
		switch (type) {
		case 0:
			lblTopTitle.setText("最新");
			break;
		case 1:
			lblTopTitle.setText("热卖");
			break;
		case 2:
			lblTopTitle.setText("热推");
			break;
		case 3:
			lblTopTitle.setText("热评");
			break;
		case 4:
			String title = keyOrTag;
			// Keywords longer than 6 characters keep their first 5 plus an ellipsis, e.g. an
			// 8-character keyword shows 5 characters and three dots; tags in case 5 are shown
			// whole.
			if(title.length() > 6){
				title = title.substring(0, 5) + "...";
			}
			lblTopTitle.setText(title);
			break;
		case 5:
			lblTopTitle.setText(keyOrTag);
			break;
		}
	
	}
	
	/**
	 * 自定义类
	 */
	
	private class SearchAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;

		public SearchAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Each row shows two products, so 5 items give (5+1)/2 = 3 rows.
		 */
		public int getCount() {
			return (list.size()+1)/2;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			CommodityHolder holder;
			if (convertView == null) {
				holder = new CommodityHolder();
				convertView = inflater.inflate(R.layout.dynamic_search_item, null);

				holder.boxCommodityLeft = (LinearLayout)convertView.findViewById(R.id.search_boxleft);
				holder.imgCommodityLeft = (ImageView)convertView.findViewById(R.id.search_imgleft);
				holder.lblCommodityNameLeft = (TextView)convertView.findViewById(R.id.search_lblcommoditynameleft);
				holder.lblCommodityPriceLeft = (TextView)convertView.findViewById(R.id.search_lblpriceleft);
				holder.lblUnitLeft = (TextView)convertView.findViewById(R.id.search_lblunitleft);
				holder.lblDescribeLeft = (TextView)convertView.findViewById(R.id.search_lbldescribeleft);
				
				holder.boxCommodityRight = (LinearLayout)convertView.findViewById(R.id.search_boxright);
				holder.imgCommodityRight = (ImageView)convertView.findViewById(R.id.search_imgright);
				holder.lblCommodityNameRight = (TextView)convertView.findViewById(R.id.search_lblcommoditynameright);
				holder.lblCommodityPriceRight = (TextView)convertView.findViewById(R.id.search_lblpriceright);
				holder.lblUnitRight = (TextView)convertView.findViewById(R.id.search_lblunitright);
				holder.lblDescribeRight = (TextView)convertView.findViewById(R.id.search_lbldescriberight);
				
				convertView.setTag(holder);
			} else {
				holder = (CommodityHolder)convertView.getTag();
			}
			
			// Row p shows item 2p on the left and item 2p+1 on the right.
			Dynamic_Search_Info searchLeft = list.get(position *2);
			
			// The placeholder is set first so a recycled row does not keep the previous item's
			// picture while the new one loads.
			holder.imgCommodityLeft.setImageResource(R.drawable.com_bg_008_s);
			imageLoader.displayImage(searchLeft.previewUrl, holder.imgCommodityLeft, imageOptions);
			holder.lblCommodityNameLeft.setText(searchLeft.name);
			holder.lblCommodityPriceLeft.setText("" + searchLeft.price);
			holder.lblUnitLeft.setText(searchLeft.unitName);
			holder.lblDescribeLeft.setText(searchLeft.getDes());
			holder.boxCommodityLeft.setOnClickListener(new OnItemClickListener(searchLeft.productId));
			
			// With an odd count the last row has no right item (5 items: row 2 would need index
			// 5), so that cell is hidden; it is set visible again otherwise because rows are
			// recycled.
			if(position*2+1 > list.size()-1){
				holder.boxCommodityRight.setVisibility(View.GONE);
			}else{
				holder.boxCommodityRight.setVisibility(View.VISIBLE);
				
				Dynamic_Search_Info searchRight = list.get(position*2+1);
				
				holder.imgCommodityRight.setImageResource(R.drawable.com_bg_008_s);
				imageLoader.displayImage(searchRight.previewUrl, holder.imgCommodityRight, imageOptions);
				holder.lblCommodityNameRight.setText(searchRight.name);
				holder.lblCommodityPriceRight.setText("" + searchRight.price);
				holder.lblUnitRight.setText(searchRight.unitName);
				holder.lblDescribeRight.setText(searchRight.getDes());
				holder.boxCommodityRight.setOnClickListener(new OnItemClickListener(searchRight.productId));
			}

			return convertView;
		}

		/**
		 * Caches the view lookups of one row so a recycled row skips findViewById.
		 */
		class CommodityHolder {
			
			View boxCommodityLeft;
			ImageView imgCommodityLeft;
			TextView lblCommodityNameLeft;
			TextView lblCommodityPriceLeft;
			TextView lblUnitLeft;
			TextView lblDescribeLeft;
			
			View boxCommodityRight;
			ImageView imgCommodityRight;
			TextView lblCommodityNameRight;
			TextView lblCommodityPriceRight;
			TextView lblUnitRight;
			TextView lblDescribeRight;
		}
	}
	
	/**
	 * Captures the product id at bind time and passes it as productId to the detail screen.
	 */
	class OnItemClickListener implements View.OnClickListener{

		private long id;
		OnItemClickListener(long productId){
			id = productId;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Dynamic_Search_List.this,Product_DetailInfo.class);
			intent.putExtra("productId", id);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * Tells doWork which request to build: the first fetch or a following page.
	 */
	private enum DoWork {
		LOAD,LOADMORE
	}
	
}
