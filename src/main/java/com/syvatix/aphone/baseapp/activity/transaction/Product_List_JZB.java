/*
 * Shows a paged product list with two tabs, on sale and stopped, and keeps it in step with the add
 * and detail screens. Every load sets doWorkKind first and then calls showProgressMessage.
 * doProgressWork fetches into retList through Product_JZB.getDataList with status 0 or 1.
 * ProgressComplete copies retList into list for full loads (kinds 1 and 2), while load-more kinds
 * (5 and 6) only refresh the view. The adapter holds the same list object, so each change to list
 * is followed by adapter.notifyDataSetChanged, and results from the add (1202) and detail (1203)
 * screens edit list in place instead of reloading.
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
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.baseapp.model.transaction.Product_JZB;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈子版产品列表类
 */
public class Product_List_JZB extends ProcessDialogActivity
{
	/**
	 * Chooses the work for the next doProgressWork/ProgressComplete pair, so it must be set before
	 * each showProgressMessage call; 1 and 5 fetch status 0, 2 and 6 fetch status 1, and only 1
	 * and 2 append retList to the list.
	 */
	private int doWorkKind = -1;// 1加载销售 2加载停售 5/6加载更多
	/**
	 * Row index of the last opened detail screen; retProduct_Info uses it to find the row to
	 * update or remove, and -1 means none was opened.
	 */
	private int list_pos = -1;

	/**
	 * Which tab is shown, true for on sale and false for stopped; it picks the fetch kind for
	 * load-more and decides whether results from the add and detail screens touch the current
	 * list.
	 */
	private boolean loadSaling = true; // 当前加载的是销售状态
	private long checkId = -1;//当前选择项
	Product_JZB product_jzb;

	private int pageSize = 20;// 每页20条记录
	/**
	 * Never reassigned in this class, so ProgressComplete always passes true to notifyDidLoadMore.
	 */
	private boolean isNoMore = true; // 禁用"加载更多"

	List<Product_JZB> retList;// 后台返回结果

	/**
	 * Rows shown on screen; MyAdapter holds this same object, so it must be mutated in place
	 * rather than replaced or the adapter would keep drawing the old list.
	 */
	List<Product_JZB> list;// 列表
	MyAdapter adapter;

	private ImageButton btnRetrun;// 返回按钮
	private Button btnAdd;// 添加按钮
	private Button btnSale;// 销售中按钮
	private Button btnStop;// 下架按钮

	private PullDownViewWithEmpty lstProduct;
	private ListView listView;

	// 选中的产品ID
	private long productId;
	Map<String, Object> newMap;

	private PullDownView.OnPullDownListener onRefresh = new PullDownView.OnPullDownListener()
	{
		public void onRefresh()
		{
		}

		// 加载更多
		public void onLoadMore()
		{
			// Load-more keeps the current tab: kind 5 refetches status 0 and kind 6 status 1, and
			// ProgressComplete does not append retList for either.
			if (loadSaling){
				doWorkKind = 5;
			}else{
				doWorkKind = 6;
			}

			showProgressMessage("圈子加载更多中,请稍候...");
		}
	};

	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			back();
		}
	};

	// 添加服务
	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(Product_List_JZB.this, Product_Info_JZB.class);
			intent.putExtra("isAdd", true);
			startActivityForResult(intent, 1202);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};

	// 销售中
	private View.OnClickListener btnSale_OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// Only a real tab switch reloads, and tapping the tab already shown does nothing; the
			// selected tab gets transaction_bg_001 with black text and the other bg_002 with
			// white.
			if (loadSaling == false) // 在上下架切换
			{
				loadSaling = true;

				btnSale.setBackgroundResource(R.drawable.transaction_bg_001);
				btnSale.setTextColor(Color.BLACK);

				btnStop.setBackgroundResource(R.drawable.transaction_bg_002);
				btnStop.setTextColor(Color.WHITE);

				// The list is emptied before the load because ProgressComplete appends retList to
				// whatever list already holds.
				list.clear();
				checkId = -1L;

				doWorkKind = 1;
				showProgressMessage("加销售中的服务...");
			}
		}
	};
	// 下架
		private View.OnClickListener btnStop_OnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Mirror of the sale tab handler: switching to the stopped tab clears the rows and
				// fetches kind 2, which asks getDataList for status 1.
				if (loadSaling == true) // 在上下架切换
				{
					loadSaling = false;

					list.clear();
					checkId = -1L;

					btnStop.setBackgroundResource(R.drawable.transaction_bg_001);
					btnStop.setTextColor(Color.BLACK);

					btnSale.setBackgroundResource(R.drawable.transaction_bg_002);
					btnSale.setTextColor(Color.WHITE);

					doWorkKind = 2;
					showProgressMessage("加销停售的服务...");
				}
			}
		};
	// 点击项目查看详情
	private AdapterView.OnItemClickListener lstProduct_OnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// Drops the task manager entry keyed "activity.transaction.Product_Info" before
			// opening a new detail screen for this row.
			ActivityTaskManager.getInstance().removeActivity("activity.transaction.Product_Info");
			// Stored so the detail result for request 1203 can be applied to this row.
			list_pos = pos;
			Product_JZB map = (Product_JZB)list.get(pos);
			productId = map.id;
			Intent it = new Intent();
			it.putExtra("PRODUCT_ID", productId);
			it.setClass(Product_List_JZB.this, Product_Info_JZB.class);
			startActivityForResult(it, 1203);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.transaction_product_list_jzb);
			// initView must run first, because initData calls listView.setAdapter and listView is
			// only assigned in initView.
			initView();
			initData();
	}

	private void initData() {
		//初始化product
		product_jzb = new Product_JZB(Product_List_JZB.this);
		//初始化数据列表
		retList = new ArrayList<Product_JZB>();
		// 初始化数据列表
		list = new ArrayList<Product_JZB>();
		// 创建服务Adapter
		adapter = new MyAdapter(Product_List_JZB.this, list);
		listView.setAdapter(adapter);
		// 显示在加载
		doWorkKind = 1;
		showProgressMessage("加销售中的服务...");
	}

	private void initView() {

		// 返回按钮
		btnRetrun = (ImageButton) findViewById(R.id.transaction_product_list_jzb_btnreturn);
		btnAdd = (Button) findViewById(R.id.transaction_product_list_jzb_btnadd);
		btnSale = (Button) findViewById(R.id.transaction_product_list_jzb_btnsaling);
		btnStop = (Button) findViewById(R.id.transaction_product_list_jzb_btnoutsale);

		btnRetrun.setOnClickListener(btnRetrun_OnClick);
		btnAdd.setOnClickListener(btnAdd_OnClick);
		btnSale.setOnClickListener(btnSale_OnClick);
		btnStop.setOnClickListener(btnStop_OnClick);

		lstProduct = (PullDownViewWithEmpty) findViewById(R.id.transaction_product_list_jzb_lstproduct);
		lstProduct.enablePullDown(false);// 是否启用下拉刷新功能
		lstProduct.enableAutoFetchMore(true, 0);// 是否自动取更多
		listView = lstProduct.getListView();
		listView.setOnItemClickListener(lstProduct_OnItemClick);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK is ignored, so list changes only come from screens that
		// returned RESULT_OK.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);

			switch (requestCode)
			{
			// 返回添加服务
			case 1202:
				retProduct_Add(data);
				break;
			case 1203:
				retProduct_Info(data);
				break;
			}
		}
	}
	void retProduct_Info(Intent data)
	{
		// GOODS_STATUS defaults to 0, which matches no case. Status 1 updates name and category in
		// place and clears isNew, 2 always removes the row, 3 removes it only on the sale tab, and
		// 4 only on the stopped tab. Example: status 3 while the stopped tab is shown leaves the
		// list unchanged.
		if (list_pos >= 0)
		{
			int status = data.getIntExtra("GOODS_STATUS", 0);

			switch (status)
			{
			case 1:
				Product_JZB item = (Product_JZB)list.get(list_pos);
				item.isNew = false;
				item.name = data.getStringExtra("name");
				item.category = data.getStringExtra("category");

				adapter.notifyDataSetChanged();
				break;
			case 2:
				list.remove(list_pos);
				adapter.notifyDataSetChanged();
				break;
			case 3:
				if (loadSaling)
				{
					list.remove(list_pos);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if (loadSaling == false)
				{
					list.remove(list_pos);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	/*
	 * 返回服务添加
	 */
	void retProduct_Add(Intent data)
	{
		// A newly added product is appended only while the sale tab is shown, and on the stopped
		// tab the result is dropped; a missing id extra gives -1.
		if (loadSaling)
		{
			Product_JZB item = new Product_JZB(null);

			item.isNew = false;
			item.id = data.getLongExtra("id", -1);
			item.name = data.getStringExtra("name");
			item.category = data.getStringExtra("category");
			list.add(item);

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doProgressWork(Message msg)
	{
		// The result defaults to failure with an empty message; getDataList receives this same
		// Bundle with retList, and ProgressComplete reads isOk and message from it.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try
		{
			switch (doWorkKind)
			{
			// 加载销售中
			case 1:
			case 5:
				Product_JZB.getDataList(b, retList, 0);
				b.getBoolean("isOk");
				break;
			// 加载停售
			case 2:
			case 6:
				Product_JZB.getDataList(b, retList, 1);
				b.getBoolean("isOk");
				break;
			}
		}
		catch (Exception e)
		{
			Log.write(e);
			// Any exception leaves isOk false, so ProgressComplete shows this message instead of
			// touching the list.
			b.putString("message", "加载数据出错");
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk == false)
		{
			tipMessage(msg.getData().getString("message"));
		}
		else
		{
			// Kinds 1 and 2 append the fetched rows and report a finished data load; kinds 5 and 6
			// only reach the shared refresh below.
			switch (doWorkKind)
			{
			case 1:
			case 2:
				setList();
				// 显示数据
				lstProduct.notifyDidDataLoad(true);
				break;
			}

			adapter.notifyDataSetChanged();
			lstProduct.notifyDidLoadMore(isNoMore);
		}
	}
	void setList()
	{
		// Copies retList into list in order without filtering duplicates, so list must be cleared
		// before a full reload.
		for (int i = 0; i < retList.size(); i++)
		{
			Product_JZB item = (Product_JZB)retList.get(i);
			list.add(item);
		}
	}


	/**
	 * Renders rows from nList, which the two-argument constructor sets to the activity's own list;
	 * after the one-argument constructor, setList must be called before getCount runs.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Context context;
		private List<Product_JZB> nList;

		public MyAdapter(Context context) {
			super();
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public MyAdapter(Context context, List<Product_JZB> list) {
			super();
			this.context = context;
			mInflater = LayoutInflater.from(context);
			nList = list;
		}

		public void setList(List<Product_JZB> list) {
			nList = list;
		}

		public int getCount()
		{
			int count = nList.size();
			return count;
		}

		public Object getItem(int arg0)
		{
			return null;
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		/**
		 * Reuses convertView when one is given and keeps its two TextViews in a ViewHolder tag, so
		 * findViewById runs only when a row is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.transaction_product_list_listview_jzb, null);
				holder.category = (TextView) convertView
						.findViewById(R.id.transaction_product_list_listvew_jzb_lblcategory);
				holder.name = (TextView) convertView
						.findViewById(R.id.transaction_product_list_listvew_jzb_lblname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// position indexes nList directly, so it must be the same list whose size getCount
			// reports.
			Product_JZB item = (Product_JZB)nList.get(position);

			holder.category.setText(item.category);
			holder.name.setText(item.name);
			return convertView;
		}

		public final class ViewHolder {

			public TextView category, name;
		}
	}
}
