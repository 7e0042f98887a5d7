/*
 * Shows the user's collected products in a paged list. Tapping a row opens the product's detail
 * page, and in edit mode each row can delete its entry after a confirmation dialog. Each
 * background job is chosen by setting mDoWork and then calling showProgressMessage. doProgressWork
 * fetches or deletes through Product_Model and records success and any error text in the message's
 * Bundle; ProgressComplete reads that Bundle to refresh the adapter and tell lstCollect how
 * loading ended. Both phases share list, checkId and isNoMore, and checkId carries the last loaded
 * item's id as the cursor for the next page.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.model.transaction.Product_Model;

import java.util.ArrayList;
import java.util.List;

public class Buyer_Collect extends ProcessDialogActivity {
	
	/**
	 * Both doProgressWork and ProgressComplete switch on this value, so it is assigned before
	 * every showProgressMessage call and must describe the same job in both.
	 */
	private enum DoWork {
		dataLoad,                                 //获取数据
		loadMore,	                       		  //获取更多数据
		delCollect;								  //删除收藏信息
	}
	
	ListView listView;
	Button btnEdit;
	ImageButton btnRetrun;
	PullDownView lstCollect;
	private DoWork mDoWork;
	MyAdapter adapter;
	List<Product_Model> list;
	/**
	 * The row index shared by item taps and the delete job; ProgressComplete removes the entry at
	 * this index, so it must still point at the deleted row when the job ends.
	 */
	int list_pos = -1;
	int selectedCount = 0;
	/**
	 * Paging cursor holding the id of the last loaded item, or -1 when nothing is loaded; it is
	 * passed to getCollectList and getIsNoMoreCollect.
	 */
	long checkId = -1;
	int pageSize = 20;
	Bitmap photo;
	int photoPos;
	boolean isNoMore = true;
	/**
	 * True in browse mode, where taps open details and rows show the arrow. False in edit mode,
	 * where rows show the remove button and taps do nothing.
	 */
	boolean isSelect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_order_buyer_collect);
		
		createImageLoaderInstance();		
		initView();
		// Must run after initView, because it attaches the adapter to the listView that initView
		// obtains from lstCollect.
		initData();
	}

	private void initData() {
		list = new ArrayList<Product_Model>();
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
		mDoWork = DoWork.dataLoad;
		showProgressMessage("读收藏信息...");
	}
	
	private void initView() {
		btnRetrun = (ImageButton) findViewById(R.id.transaction_order_buyer_collect_btnreturn);
		btnEdit = (Button) findViewById(R.id.transaction_order_buyer_collect_btnfinish);
		lstCollect = (PullDownView) findViewById(R.id.transaction_order_buyer_collect_listview);
		// With pull-down disabled, onRefresh below stays empty and only the load-more callback
		// starts work.
		lstCollect.enablePullDown(false);
		lstCollect.enableAutoFetchMore(true, 0);
		listView = lstCollect.getListView();
		listView.setOnItemClickListener(listView_OnItem);
		lstCollect.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {
			}
			public void onLoadMore() {
				mDoWork = DoWork.loadMore;
				showProgressMessage("加载更多收藏...");
			}
		});
		
		btnEdit.setOnClickListener(btnEdit_OnClick);
		btnRetrun.setOnClickListener(btnRetrun_OnClick);
	}
	
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};
	
	private View.OnClickListener btnEdit_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Flips between browse and edit mode and relabels the button; notifyDataSetChanged
			// makes getView redraw every row so the remove button or arrow swaps in.
			if(isSelect) {
				isSelect = false;
				btnEdit.setText("完成");
			} else {
				isSelect = true;
				btnEdit.setText("编辑");
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	private AdapterView.OnItemClickListener listView_OnItem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			// Taps open details only in browse mode, passing the tapped item's productId as the
			// extra.
			if (isSelect) {
				list_pos = position;
				Product_Model item = list.get(list_pos);
				Intent it = new Intent();
				it.putExtra("productId", item.productId);
				it.setClass(Buyer_Collect.this, Product_DetailInfo.class);
				startActivity(it);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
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
		 * Returns no item and id 0, so row data is always looked up in list by position, as
		 * onItemClick does.
		 */
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is created once per inflated row and stored as its tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.transaction_order_buyer_collect_listview, null);
				holder.thumb = (ImageView) convertView.findViewById(R.id.transaction_order_buyer_collect_listview_imgproductphoto);
				holder.name = (TextView) convertView.findViewById(R.id.transaction_order_buyer_collect_listview_lblproductname);
				holder.Provenance = (TextView) convertView.findViewById(R.id.transaction_order_buyer_collect_listview_lblfield);
				holder.price = (TextView) convertView.findViewById(R.id.transaction_order_buyer_collect_listview_lblamount);
				holder.imgchk = (ImageView) convertView.findViewById(R.id.transaction_order_buyer_collect_listview_imgenter);
				holder.btnRemove = (Button) convertView.findViewById(R.id.transaction_order_buyer_collect_listview_btnremove);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Product_Model item = list.get(position);
			holder.name.setText(item.name);
			holder.Provenance.setText(item.Provenance);
			holder.price.setText(item.txtPrice);
			// The placeholder is set before displayImage so a recycled row does not keep showing
			// the previous product's picture while the new one loads.
			holder.thumb.setImageResource(R.drawable.com_bg_002);
			imageLoader.displayImage(item.thumbUrl, holder.thumb, imageOptions);
			
			if(isSelect) {
				holder.btnRemove.setVisibility(View.GONE);
				holder.imgchk.setVisibility(View.VISIBLE);
			} else {
				holder.imgchk.setVisibility(View.GONE);
				holder.btnRemove.setVisibility(View.VISIBLE);
			}
			
			// A new listener is bound on every getView call, capturing the final position, so a
			// recycled row always deletes the row it currently shows. Confirming stores that
			// position and starts the delCollect job.
			android.view.View.OnClickListener btnRemove_OnClick = new android.view.View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(Buyer_Collect.this).setTitle("提示").setMessage("您确实要删除这个收藏信息吗?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							list_pos = position;
							mDoWork = DoWork.delCollect;
							showProgressMessage("删除收藏信息...");
						}
					}).setNegativeButton("取消", null).show();
				}
			};
			holder.btnRemove.setOnClickListener(btnRemove_OnClick);
			
			return convertView;
		}
		
		public final class ViewHolder {
			public ImageView thumb;
			public TextView name;
			public TextView Provenance;
			public TextView price;
			public ImageView imgchk;
			public Button btnRemove;
		}
	}
	
	@Override
	public void doProgressWork(Message msg) {
		// The Bundle starts as a failure with an empty message, so any exception leaves isOk false
		// for ProgressComplete.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try {
			switch (mDoWork) {
				case dataLoad:
					list.clear();
					Product_Model.getCollectList(list, checkId);
					// After a fresh load, the cursor becomes the last item's id, or -1 if nothing
					// came back. For example, if the last item has id 41, checkId becomes 41 and
					// getIsNoMoreCollect(41) decides whether more pages exist.
					checkId = (long) (list.size() > 0 ? list.get(list.size() - 1).id : -1);
					isNoMore = Product_Model.getIsNoMoreCollect(checkId);
					b.putBoolean("isOk", true);
					break;
				case loadMore:
					// Appends the next page without clearing, then moves the cursor to the new
					// last item.
					Product_Model.getCollectList(list, checkId);
					checkId = (long) list.get(list.size() - 1).id;
					isNoMore = Product_Model.getIsNoMoreCollect(checkId);
					b.putBoolean("isOk", true);
					break;
				case delCollect:
					// The item's id is sent as a string; the row leaves list only in
					// ProgressComplete, after removeData returned without throwing.
					Product_Model item = list.get(list_pos);
					Product_Model.removeData(Long.toString(item.id));
					b.putBoolean("isOk", true);
					break;
			}
		} catch (Exception e) {
			// The exception text travels in the Bundle and is shown by ProgressComplete.
			b.putString("message", e.getMessage());
			errorStatus = Product_Model.errorStatus;
		}
		
		msg.setData(b);
	}
	
	@Override
	public void ProgressComplete(Message msg) {
		Boolean isOk = msg.getData().getBoolean("isOk");
		// On failure the message is shown and lstCollect is told an error occurred; list keeps its
		// contents.
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
			lstCollect.notifyDidError(true);
		} else {
			switch (mDoWork) {
				case dataLoad:
					adapter.notifyDataSetChanged();
					lstCollect.notifyDidDataLoad(isNoMore);
					break;
				case loadMore:
					adapter.notifyDataSetChanged();
					lstCollect.notifyDidLoadMore(isNoMore);
					break;
				case delCollect:
					shortToastMessage("删除收藏信息成功！");
					// The local entry is dropped only after a successful delete; the list then
					// redraws and reports the unchanged isNoMore.
					list.remove(list_pos);
					adapter.notifyDataSetChanged();
					lstCollect.notifyDidDataLoad(isNoMore);
					break;
			}
		}
	}
}
