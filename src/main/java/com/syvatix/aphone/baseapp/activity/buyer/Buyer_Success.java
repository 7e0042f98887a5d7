/*
 * Shows the products the user has bought in a paged list and opens a product's detail page when a
 * row is tapped. doWorkKind picks the background job and is set before each showProgressMessage
 * call. doProgressWork fills list through Product_Model and writes isOk and message into the
 * message's Bundle. ProgressComplete reads that Bundle to refresh the adapter and tell lstCollect
 * whether more pages remain. checkId carries the last loaded item's id from one page request to
 * the next.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.baseapp.model.transaction.Product_Model;

import java.util.ArrayList;
import java.util.List;

public class Buyer_Success extends ProcessDialogActivity {
	
	ListView listView;
	ImageButton btnRetrun;
	PullDownViewWithEmpty lstCollect;
	MyAdapter adapter;
	List<Product_Model> list;
	/**
	 * Stays -1 until initData starts the first load.
	 */
	int doWorkKind = -1;// 1 新数据，2更多
	int list_pos = -1;
	int selectedCount = 0;
	/**
	 * Paging cursor holding the id of the last loaded item, or -1 before any item is loaded; it is
	 * passed to getSuccessList and getIsNoMoreSuccess.
	 */
	long checkId = -1;
	int pageSize = 20;
	Bitmap photo;
	int photoPos;
	boolean isNoMore = true;
	boolean isSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_order_buyer_buying);
		
		createImageLoaderInstance();
		initView();
		initData();
	}

	private void initData() {
		list = new ArrayList<Product_Model>();
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);

		doWorkKind = 1;
		showProgressMessage("读买过的商品...");
	}
	
	private void initView() {
		btnRetrun = (ImageButton) findViewById(R.id.transaction_order_buyer_buying_btnreturn);
		lstCollect = (PullDownViewWithEmpty) findViewById(R.id.transaction_order_buyer_buying_listview);
		// Pull-down is off, so only onLoadMore starts work when the list's end is reached.
		lstCollect.enablePullDown(false);
		lstCollect.enableAutoFetchMore(true, 0);
		listView = lstCollect.getListView();
		listView.setOnItemClickListener(listView_OnItem);
		lstCollect.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {// 不用，空实现
			}
			public void onLoadMore() {
				doWorkKind = 2;
				showProgressMessage("加载更多买过的商品...");
			}
		});
		btnRetrun.setOnClickListener(btnRetrun_OnClick);
	}
	
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};
	
	private AdapterView.OnItemClickListener listView_OnItem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			// Rows are always clickable here; the tapped item's productId is handed to the detail
			// page.
			list_pos = position;
			Product_Model item = list.get(list_pos);
			Intent it = new Intent();
			it.putExtra("productId", item.productId);
			it.setClass(Buyer_Success.this, Product_DetailInfo.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	public class MyAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return list.size();
		}

		/**
		 * Returns no item and id 0; the tap handler reads list by position instead.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is built once per inflated row and kept as its tag, so recycled rows reuse
			// the looked-up views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.transaction_order_buyer_buying_listview, null);
				holder.thumb = (ImageView) convertView.findViewById(R.id.transaction_order_buyer_buying_listview_imgproductphoto);
				holder.name = (TextView) convertView.findViewById(R.id.transaction_order_buyer_buying_listview_lblproductname);
				holder.Provenance = (TextView) convertView.findViewById(R.id.transaction_order_buyer_buying_listview_lblfield);
				holder.price = (TextView) convertView.findViewById(R.id.transaction_order_buyer_buying_listview_lblamount);
				holder.imgchk = (ImageView) convertView.findViewById(R.id.transaction_order_buyer_buying_listview_imgenter);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Product_Model item = list.get(position);
			holder.name.setText(item.name);
			holder.Provenance.setText(item.Provenance);
			holder.price.setText(item.txtPrice);
			// The placeholder is set first so a recycled row never keeps the previous product's
			// thumbnail while displayImage fetches the new one.
			holder.thumb.setImageResource(R.drawable.com_bg_002);// 设置默认图片
			imageLoader.displayImage(item.thumbUrl, holder.thumb, imageOptions);
			
			return convertView;
		}

		public final class ViewHolder {
			public ImageView thumb;
			public TextView name;
			public TextView Provenance;
			public TextView price;
			public ImageView imgchk;
		}
	}
	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		// The Bundle defaults to failure, so only a job that finishes without throwing reports
		// isOk true.
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try {
			switch (doWorkKind) {
				case 1:
					list.clear();
					Product_Model.getSuccessList(list, checkId);
					// After a fresh load the cursor becomes the last item's id, or -1 when the
					// result is empty. For example, if the last item has id 41, checkId becomes 41
					// and getIsNoMoreSuccess(41) sets isNoMore.
					checkId = (long) (list.size() > 0 ? list.get(list.size() - 1).id : -1);
					isNoMore = Product_Model.getIsNoMoreSuccess(checkId);
					b.putBoolean("isOk", true);
					break;
				case 2:
					// Appends the next page to the existing rows, then moves the cursor to the new
					// last item.
					Product_Model.getSuccessList(list, checkId);
					checkId = (long) list.get(list.size() - 1).id;
					isNoMore = Product_Model.getIsNoMoreSuccess(checkId);
					b.putBoolean("isOk", true);
					break;
			}
		} catch (Exception e) {
			// Every exception yields the same fixed message, whatever its cause.
			b.putString("message", "加载数据出错");
		}
		msg.setData(b);
	}
	
	@Override
	public void ProgressComplete(Message msg) {
		Boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			// On failure only the message is shown; list and the adapter keep their current
			// contents.
			tipMessage(msg.getData().getString("message"));
		} else {
			// Kind 1 reports a fresh load to lstCollect; any other kind reports a load-more, both
			// passing isNoMore.
			if (doWorkKind == 1) {
				adapter.notifyDataSetChanged();
				lstCollect.notifyDidDataLoad(isNoMore);
			} else {
				adapter.notifyDataSetChanged();
				lstCollect.notifyDidLoadMore(isNoMore);
			}
		}
	}
}
