/*
 * Shows hot tags and a keyword box, and opens Dynamic_Search_List for whichever the user picks.
 * onCreate calls initView, which builds the tag adapter over tags, wires the buttons, then calls
 * doWork to fetch up to 50 hot tags (page 0) for the from value and append them to tags. Both
 * entry points go through searchResult, which forwards from and passes type 4 for a typed keyword
 * or 5 for a tapped tag.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.dynamic.Search;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Dynamic_Search_Tag extends ThreadActivity {

	// 从外部传递的参数
	private int from;

	// 页面控件对象
	private ListView lstSearch;
	private EditText txtSearch;
	private ImageButton btnSearch;
	private ImageButton btnReturn;

	// 其他变量
	private Activity mActivity;
	private List<String> tags;
	private TagAdapter adapter;

	// 外部事件监听
	View.OnClickListener btnReturn_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	View.OnClickListener btnSearch_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Input is trimmed, so whitespace alone counts as empty and only shows a toast.
			String searchKey = txtSearch.getText().toString().trim();
			if (searchKey.equals("")) {
				toastMessage("请输入搜索关键字(10个字以内)");
			} else {
				searchResult(searchKey, 4);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_search_taglist);
		initView();
	}

	private void initView() {
		this.mActivity = this;
		// Defaults to 1 here; this value is always forwarded, so the result screen's own default
		// of -1 is not reached from this screen.
		from = this.getIntent().getIntExtra("from", 1);
		this.mHttpQueue = HttpQueue.getInstance();
		this.tags = new ArrayList<String>();
		this.adapter = new TagAdapter(mActivity, this.tags);
		// A tapped tag searches as type 5, which the result screen shows as its full title.
		adapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
			@Override
			public void onClick(String search) {
				searchResult(search, 5);
			}
		});

		btnReturn = (ImageButton) findViewById(R.id.search_search_btnreturn);
		btnSearch = (ImageButton) findViewById(R.id.search_search_btnsearch);
		txtSearch = (EditText) findViewById(R.id.search_search_txtsearch);
		lstSearch = (ListView) findViewById(R.id.search_search_lstsearch);

		btnReturn.setOnClickListener(btnReturn_Click);
		btnSearch.setOnClickListener(btnSearch_Click);
		lstSearch.setDivider(null);
		lstSearch.setAdapter(adapter);

		doWork();
	}

	@Override
	public void doWork() {
		showProgressDialog("获取热门标签中...");

		final HttpItem item = new HttpItem();
		item.callback = new HttpCallback() {
			@Override
			public MessageBag get() {
				Search search = Search.getInstance();
				MessageBag msgBag = search.getHeatTags(0, 50, from);
				return msgBag;
			}

			@Override
			public void update() {
				updateProgressDialog();

				if (!item.msgBag.isOk) {
					tipMessage(item.msgBag);
				} else {
					// An empty reply adds nothing, but the adapter is still notified.
					if (item.msgBag.list.size() > 0) {
						tags.addAll(item.msgBag.list);
					}

					adapter.notifyDataSetChanged();
				}
			}
		};
		mHttpQueue.downloadBeforeClean(item);
	}

	/**
	 * No status extra is sent; the result screen only reads status for types 0 to 3.
	 */
	private void searchResult(String searchKey, int type) {
		Intent intent = new Intent();
		intent.setClass(mActivity, Dynamic_Search_List.class);
		intent.putExtra("type", type);
		intent.putExtra("keyOrTag", searchKey);
		intent.putExtra("from", from);
		mActivity.startActivity(intent);
		Dynamic_Search_Tag.this.overridePendingTransition(
				R.anim.push_right_in, R.anim.push_left_out);
	}
}
