/*
 * Lists announcement titles and opens the chosen one in Account_Notice_What. The list keeps no
 * data of its own: BmpAdapter takes its count and each row's title from the static Announce store
 * by position. The item click reads the content URL and title for that same position, so drawing
 * and tapping rely on Announce's positions matching.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.entity.Announce;

import java.util.List;
import java.util.Map;

public class Account_Notice_Info extends BaseActivity{
		
		private ListView listView;
		private BmpAdapter adapter;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.more_account_notice_info);
				initView();
		}
		
		private void initView(){
			ImageButton 	btnReturn 		= (ImageButton)findViewById(R.id.more_account_notice_info_btnreturn);
			listView	= (ListView)findViewById(R.id.more_account_notice_info_listview);
			
			// The adapter is built on each create and holds no list; it reads Announce directly.
			adapter = new BmpAdapter(this);
 			listView.setAdapter(adapter);
			
			btnReturn.setOnClickListener(btnReturn_OnClick);
			listView.setOnItemClickListener(listView_OnItem);
			listView.setDividerHeight(7);
  			listView.setDivider(null);
		}
		
		private OnClickListener btnReturn_OnClick = new OnClickListener(){
				public void onClick(View v) {
						back();
				}
		};
		
		private OnItemClickListener listView_OnItem = new OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	// The position indexes Announce directly, which holds because the adapter draws
	        	// row n from Announce entry n; URL and title travel as the url and title extras
	        	// that Account_Notice_What reads.
	        	String url = Announce.getContentUrl(position);
	        	String title = Announce.getTitle(position);
	   			Intent it  = new Intent();
	   			it.setClass(Account_Notice_Info.this, Account_Notice_What.class);
	   			it.putExtra("url", url);
	   			it.putExtra("title", title);
	   			Account_Notice_Info.this.startActivity(it);
	   			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	        }
		};
		
		/*
		 * 公告标题列表
		 */
		public class BmpAdapter extends BaseAdapter {
				Context context;
				private LayoutInflater mInflater;
								
				public BmpAdapter(Context context) {
					this.context = context;	
					mInflater = LayoutInflater.from(context);
				}

				public void setList(List<Map<String, Object>> list) {
					
				}
				
				/**
				 * The row count is exactly Announce's size, so the list stays empty until Announce
				 * holds entries.
				 */
				public int getCount() {
						return Announce.getSize();
				}

				public Object getItem(int arg0) {
						return null;
				}

				public long getItemId(int arg0) {
						return 0;
				}

				public View getView(int position, View convertView, ViewGroup parent) {
						ViewHolder holder = null;
						// Inflates a row only when no recycled view is offered, storing the holder
						// as its tag so later reuse skips the findViewById lookup.
						if (convertView == null) {
								holder = new ViewHolder();
								convertView = mInflater.inflate(R.layout.more_account_notice_info_listview, null);
								holder.lblWhatCircle 	 = (TextView) convertView.findViewById(R.id.more_account_notice_info_lblwhatcircle);
		  						convertView.setTag(holder);
						}
						else {
								holder = (ViewHolder) convertView.getTag();
						}
						String s = Announce.getTitle(position);
						holder.lblWhatCircle.setText(s);
						return convertView;
				}

				/**
				 * Caches the title label of one row.
				 */
				public final class ViewHolder{  
						public TextView lblWhatCircle;  
				}
		}
}
