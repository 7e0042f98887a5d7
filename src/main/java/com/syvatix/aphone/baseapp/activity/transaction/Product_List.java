/*
 * Shows a paged list of products that switches between an on-sale tab and a stopped tab, and
 * updates single rows after the add or detail screen returns. Each click handler, result callback
 * and load-more call sets a work code in doWorkKind and calls showProgressMessage. doProgressWork
 * then fetches into retList or saveObj according to that code, and ProgressComplete applies the
 * result to the visible list. checkId is the paging cursor: it is reset to -1 on a tab switch and
 * moved to the id of the last fetched row after each successful page.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.baseapp.model.transaction.Product_Data;

import java.util.ArrayList;
import java.util.List;

public class Product_List extends ProcessDialogActivity {
	/**
	 * 创建界面辅助标识
	 */
	private boolean isCreated = false;
	/**
	 * 当前任务类型
	 */
	private int doWorkKind = -1;
	/**
	 * 列表当前的位置
	 */
	private int list_pos = -1;
	
	/**
	 * 是否加载在售的
	 */
	private boolean loadSaling = true;
	
	/**
	 * 界面控件
	 */
	private PullDownViewWithEmpty lstProduct;
	private ImageButton btnRetrun;
	private Button btnAdd;
	
	private Button btnSale;
	private Button btnStop;
	
	/**
	 * 分页加载相关
	 */
	private long checkId = -1;
	/**
	 * Page length passed to every list fetch.
	 */
	private int pageSize = 20;
	/**
	 * Set from Product_Data.getIsNoMore after each successful page and handed to the pull-down
	 * view, which uses it to decide whether further pages can be fetched.
	 */
	private boolean isNoMore = true;
	
	
	MyAdapter adapter;
	/**
	 * Rows shown by MyAdapter; the adapter reads this list directly by position.
	 */
	List<Product_Data> list;
	/**
	 * Receives only the most recently fetched page; setList appends it to list, and getCheckId
	 * reads its last row.
	 */
	List<Product_Data> retList;
	/**
	 * Work object for codes 3 and 4: getSimpleProductInfo fills it in the background, and copyObj
	 * then copies it into a visible row.
	 */
	Product_Data saveObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transaction_product_list);
		
		// Must run before any row is drawn, because getView uses imageLoader and imageOptions.
		this.createImageLoaderInstance();
		
		// initView must come first because initData attaches the adapter to lstProduct's ListView.
		this.initView();
		
		this.initData();
	}
	
	/**
	 * initialize the data
	 */
	private void initData() {
		retList = new ArrayList<Product_Data>();
		list = new ArrayList<Product_Data>();
		saveObj = new Product_Data();
		
		adapter = new MyAdapter(this);
		
		ListView lv = lstProduct.getListView();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(lstProduct_OnItemClick);
		
		// Code 1 with checkId still -1 fetches the first on-sale page.
		doWorkKind = 1;
		this.showProgressMessage("加销售中的商品...");
	}
	
	/**
	 * initialize view item
	 */
	private void initView() {
		lstProduct = (PullDownViewWithEmpty)findViewById(R.id.transaction_product_list_lstproduct);
		
		btnRetrun = (ImageButton)findViewById(R.id.transaction_product_list_btnreturn);
		btnAdd = (Button)findViewById(R.id.transaction_product_list_btnadd);
		
		btnSale = (Button)findViewById(R.id.transaction_product_list_btnsaling);
		btnStop = (Button)findViewById(R.id.transaction_product_list_btnoutsale);
		
		btnRetrun.setOnClickListener(btnRetrun_OnClick);
		btnAdd.setOnClickListener(btnAdd_OnClick);
		
		btnSale.setOnClickListener(btnSale_OnClick);
		btnStop.setOnClickListener(btnStop_OnClick);
		
		// Pull-down refresh is off, which matches the empty onRefresh. Auto fetch-more is on, so
		// reaching the end of the list calls onLoadMore.
		lstProduct.enablePullDown(false);
		lstProduct.enableAutoFetchMore(true, 0);
		lstProduct.setOnPullDownListener(onRefresh);
	}
	
	/**
	 * 加销售中的
	 */
	private View.OnClickListener btnSale_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only when switching tabs, so tapping the active tab does nothing. The list is
			// cleared and checkId reset so the new tab starts from its first page.
			if (!loadSaling) {
				list.clear();
				loadSaling = true;
				
				btnSale.setBackgroundResource(R.drawable.transaction_bg_001);
				btnSale.setTextColor(Color.BLACK);
				
				btnStop.setBackgroundResource(R.drawable.transaction_bg_002);
				btnStop.setTextColor(Color.WHITE);
				
				checkId = -1;
				doWorkKind = 1;
				Product_List.this.showProgressMessage("加销售中的商品...");
			}
		}
	};
	
	/**
	 * 加销售停的
	 */
	private View.OnClickListener btnStop_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Mirror of the sale tab: clears rows, resets the cursor and fetches the first stopped
			// page with code 2.
			if (loadSaling) {
				list.clear();
				loadSaling = false;
				checkId = -1;
				
				btnStop.setBackgroundResource(R.drawable.transaction_bg_001);
				btnStop.setTextColor(Color.BLACK);
				
				btnSale.setBackgroundResource(R.drawable.transaction_bg_002);
				btnSale.setTextColor(Color.WHITE);
				
				doWorkKind = 2;
				Product_List.this.showProgressMessage("加销停售的商品...");
			}
		}
	};
	
	/**
	 * 返回前一页面
	 */
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Product_List.this.back();
		}
	};
	
	/**
	 * 添加商品
	 */
	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isAdd", true);
			intent.setClass(Product_List.this, Product_Info.class);
			// Request code 1202 is routed to retProduct_Add in onActivityResult.
			Product_List.this.startActivityForResult(intent, 1202);
			Product_List.this.overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};
	
	/**
	 * 列表项的点击事件
	 */
	private AdapterView.OnItemClickListener lstProduct_OnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// Asks ActivityTaskManager to drop any existing Product_Info instance before a new one
			// is started.
			ActivityTaskManager.getInstance().removeActivity("activity.transaction.Product_Info");
			
			// Remembered so that retProduct_Info can update or remove this row when the detail
			// screen returns with code 1203. STATUS is 0 on the sale tab and 1 on the stopped tab.
			list_pos = pos;
			Product_Data item = list.get(pos);
			
			Intent it = new Intent();
			it.putExtra("isAdd", false);
			
			if (loadSaling) {
				it.putExtra("STATUS", 0);
			} else {
				it.putExtra("STATUS", 1);
			}
			
			it.putExtra("PRODUCT_ID", item.id);
			it.setClass(Product_List.this, Product_Info.class);
			startActivityForResult(it, 1203);
			Product_List.this.overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};
	
	
	/**
	 * set the list data
	 */
	private void setList() {
		// Appends rather than replaces, so earlier pages stay visible. Tab switches clear list
		// beforehand.
		for (int i = 0; i < retList.size(); i++) {
			Product_Data item = retList.get(i);
			list.add(item);
		}
	}
	
	/**
	 * 设置checkId
	 */
	private long getCheckId() {
		// If the page is empty the cursor stays where it was; for example, checkId 57 with no rows
		// returns 57. Otherwise it returns the id of the last row; for example, rows with ids 90,
		// 85 and 80 return 80.
		long lastId = checkId;
		int size = retList.size();
		
		if (size > 0) {
			Product_Data item = retList.get(size - 1);
			lastId = item.id;
		}
		
		return lastId;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result also clears isCreated and returns before the base class
		// sees it.
		if (resultCode != RESULT_OK) {
			isCreated = false;
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		
		// 防止创建后, 被释放重建
		if (isCreated) {
			// The first OK result after the activity was restored is skipped once, and clearing
			// the flag lets later results through.
			isCreated = false;
			return;
		}
		
		switch(requestCode) {
			case 1202:
				retProduct_Add(data);
				break;
			case 1203:
				retProduct_Info(data);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 添加商品返回数据
	 */
	private void retProduct_Add(Intent data) {
		// A new product is only inserted while the on-sale tab is shown. An id of -1, the default
		// when the "ID" extra is missing, means there is nothing to fetch.
		if (loadSaling) {
			saveObj = new Product_Data();
			saveObj.id = data.getLongExtra("ID", -1);
			if (saveObj.id != -1) {
				doWorkKind = 4;
				this.showProgressMessage("增加商品信息...");
			}
		}
	}
	
	/**
	 * 编辑或删除商品返回数据
	 */
	private void retProduct_Info(Intent data) {
		if (list_pos >= 0) {
			// Status 1 re-fetches the row's details with code 3. Status 2 removes the row on
			// either tab, status 3 removes it only on the sale tab, and status 4 removes it only
			// on the stopped tab. A missing extra defaults to 0, which changes nothing.
			int status = data.getIntExtra("GOODS_STATUS", 0);
			switch (status) {
				case 1:
					saveObj = this.list.get(list_pos);
					doWorkKind = 3;
					this.showProgressMessage("更新商品信息...");
					break;
				case 2:
					list.remove(list_pos);
					adapter.notifyDataSetChanged();
		        	lstProduct.notifyDidRefresh(isNoMore);
					break;
				case 3:
					if (loadSaling) {
						list.remove(list_pos);
						adapter.notifyDataSetChanged();
			        	lstProduct.notifyDidRefresh(isNoMore);
					}
					break;
				case 4:
					if (!loadSaling) {
						list.remove(list_pos);
						adapter.notifyDataSetChanged();
			        	lstProduct.notifyDidRefresh(isNoMore);
					}
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void doProgressWork(Message msg) {
		// ProgressComplete reads isOk and message from this bundle. Since isOk starts false, the
		// work counts as failed unless a Product_Data call sets it.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		
		try {
			switch(doWorkKind) {
				case 1: // 在售
				case 5:
					// Codes 1 and 5 share this fetch and differ only in ProgressComplete. The
					// cursor and isNoMore move only when the fetch reports success.
					Product_Data.getSaleList(b, retList, checkId, pageSize);
					if (b.getBoolean("isOk")) {
						checkId = getCheckId();
						isNoMore = Product_Data.getIsNoMore(b, 0, checkId);
					}
					break;
				case 2: // 停售
				case 6:
					Product_Data.getStopList(b, retList, checkId, pageSize);
					if (b.getBoolean("isOk")) {
						checkId = getCheckId();
						isNoMore = Product_Data.getIsNoMore(b, 1, checkId);
					}
					break;
				case 3: 
					Product_Data.getSimpleProductInfo(b, saveObj);
					break;
				case 4: 
					Product_Data.getSimpleProductInfo(b, saveObj);
					break;
			}
		} catch (Exception e) {
			Log.write(e);
			// The text replaces the message so that tipMessage shows it.
			b.putString("message", "加载数据出错");
		}
		
		msg.setData(b);
	}
	
	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		
		// On failure the message is shown and list is left unchanged.
		if (!isOk) {
			this.tipMessage(msg.getData().getString("message"));
		} else {
			Product_Data dst = null;
			switch(doWorkKind) {
				case 1:	// 加载在售的
				case 2:
					// Codes 1 and 2 also call notifyDidDataLoad; codes 5 and 6 skip it. Every
					// success ends with notifyDataSetChanged and notifyDidLoadMore.
					setList();
					lstProduct.notifyDidDataLoad(isNoMore);
					break;
				case 3: // 修改后
					if (list_pos >= 0) {
						dst = list.get(list_pos);
						copyObj(dst);
					}
					break;
				case 4: // 添加后
					dst = new Product_Data();
					copyObj(dst);
					// Inserted at index 0, so the added product appears at the top.
					list.add(0, dst);
					break;
				case 5: // 在售
				case 6:
					setList();
					break;
				default:
					break;
			}
			adapter.notifyDataSetChanged();
			lstProduct.notifyDidLoadMore(isNoMore);
		}
	}
	
	void copyObj(Product_Data dst) {
		// Copies only id, name and thumbUrl, which include the two fields getView displays.
		dst.id = saveObj.id;
		dst.name = saveObj.name;
		dst.thumbUrl = saveObj.thumbUrl;
	}
	
	/**
	 * 下拉刷新
	 */
	private PullDownView.OnPullDownListener onRefresh = new PullDownView.OnPullDownListener() {
		@Override
        	public void onRefresh() {
        	}
    
		@Override
        	public void onLoadMore() {
			// The work code comes from the current tab, and the fetch continues from the current
			// checkId cursor.
			if (loadSaling) {
				doWorkKind = 5;
			} else {
				doWorkKind = 6;
			}
			Product_List.this.showProgressMessage("圈子加载更多中,请稍候...");
        	}
	};
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Read back by onRestoreInstanceState so onActivityResult can tell that the activity was
		// recreated.
		savedInstanceState.putBoolean("isCreated", true);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isCreated = savedInstanceState.getBoolean("isCreated", false);
	}
	
	public class MyAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context) {
			this.context = context;
			
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer list directly, so every change to list must be followed by
			// notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null, and getItemId returns 0, so callers look rows up in list by position,
			// as the click handler does.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row inflates the layout and caches its views in a ViewHolder stored as the
			// tag; a recycled row reuses that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.transaction_product_list_listview, null);
				holder.photo = (ImageView) convertView.findViewById(R.id.transaction_product_list_listvew_photo);
				holder.name = (TextView) convertView.findViewById(R.id.transaction_product_list_listvew_name);
				holder.enter = (ImageView) convertView.findViewById(R.id.transaction_product_list_listvew_enter);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Product_Data item = list.get(position);
			holder.enter.setImageResource(R.drawable.com_icon_008);
			holder.name.setText(item.name);
			// The placeholder is set before loading starts, so a reused row does not keep the
			// previous product's image until the new one arrives.
			holder.photo.setImageResource(R.drawable.com_bg_008_s);
			imageLoader.displayImage(item.thumbUrl, holder.photo, imageOptions);

			return convertView;
		}
		
		public final class ViewHolder {
			public ImageView photo;
			public TextView name;
			public ImageView enter;
		}
	}
}
