/*
 * Shows a two-tab screen of catalog rows, one tab for friends' items and one for recommended
 * items, each backed by its own list, TypeAdapter and ListView. initView builds the tabs and
 * adapters, then starts the friend request through doWork right away. The recommend request runs
 * only when the second tab is clicked, and reLoaded stops it repeating after a success. Each row
 * holds one or two Dynamic_Search_Info entries drawn side by side. Clicks open Product_DetailInfo
 * for a single item or Dynamic_Search_List for a whole category, passing the current status. The
 * doWork field selects which request doWork sends, so it is set before each call.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.dynamic.Search;
import com.syvatix.aphone.baseapp.model.dynamic.Dynamic_Search_Info;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;

import java.util.ArrayList;
import java.util.List;

public class Dynamic_Search_Index extends ThreadActivity {

    /**
     * Chosen request for the next doWork call: FRIEND in initView, RECOMMEND when the second tab
     * is clicked before a successful recommend load.
     */
    private DoWork doWork;

    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_search_index);
        // Called ahead of initView, whose adapters draw images through the inherited imageLoader
        // in getView.
        createImageLoaderInstance();
        //加载界面控件
        this.initView();
    }
    private TabHost mTabHost;
	private TabWidget mTabWidget;
	private ImageButton btnReturn;
	private ImageButton btnSeek;
	private TypeAdapter frApater;
	private TypeAdapter reApater;
	/**
	 * Each element is itself a List of one or two Dynamic_Search_Info objects forming one row;
	 * getView casts to that shape, so any other content throws ClassCastException.
	 */
	private List<Object> frList;
	private List<Object> reList;
	private ListView lstFriend;
	private ListView lstRecommend;
	
	/**
	 * Set true only after a successful recommend response, so a failed load is requested again on
	 * the next click of the second tab.
	 */
	private boolean reLoaded = false;
	//0为好友CATA 1为推荐CATA
	private int status = 0;
	
	/**
	 * Shared field written by getView for every row; after a row is drawn it holds the last item
	 * read, which decides the category type used by that row's header click.
	 */
	private Dynamic_Search_Info searchInfo;

    //加载界面控件
    public void initView()
    {
    	mTabHost = (TabHost) findViewById(R.id.search_index_tab);
    	mTabWidget = (TabWidget) findViewById(R.id.tabs);
    	btnReturn = (ImageButton)findViewById(R.id.search_index_brnreturn);
    	btnSeek = (ImageButton)findViewById(R.id.search_index_btnseek);
    	lstFriend = (ListView)findViewById(R.id.search_index_friendlistview);
    	lstRecommend = (ListView)findViewById(R.id.search_index_recommendlistview);
    	
    	// setup must run before addTab when the TabHost is found with findViewById rather than
    	// hosted by a TabActivity.
    	mTabHost.setup();
    	 
        // Replaces the earlier lookup with the TabHost's own widget, which updateTab reads the
        // title views from.
        mTabWidget = mTabHost.getTabWidget();
        //动态添加2个Tab
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.search_index_layoutpersonage).setIndicator("好友的"));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.search_index_layoutrecommend).setIndicator("推荐的"));

        frList = new ArrayList<Object>();
        reList = new ArrayList<Object>();
        
        frApater = new TypeAdapter(Dynamic_Search_Index.this, frList);
        reApater = new TypeAdapter(Dynamic_Search_Index.this, reList);
        
        lstFriend.setAdapter(frApater);
        lstRecommend.setAdapter(reApater);
        
        lstFriend.setDivider(null);
        lstRecommend.setDivider(null);
        
        // The first styling is done here by hand, because the change listener is attached only
        // below.
        mTabHost.setCurrentTab(0);
        updateTab(mTabHost);
        //选中时改变文字颜色
        mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Restyles every tab on each change; status is not touched here, only in the click
				// listeners installed inside updateTab.
				updateTab(mTabHost);
			}
		});
        
        btnReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
				
			}
		});
        
        btnSeek.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Dynamic_Search_Index.this, Dynamic_Search_Tag.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				
			}
		});
        
        // The queue is assigned before doWork, which posts its request to it.
        mHttpQueue = HttpQueue.getInstance();
        doWork = DoWork.FRIEND;
        doWork();
        
        // Each list shows its own empty placeholder while it has no rows, such as before its first
        // response arrives.
        lstFriend.setEmptyView(findViewById(R.id.empty));
		lstRecommend.setEmptyView(findViewById(R.id.empty1));
        
        
        
        
     }
    
    /**
     * Colors the selected tab with black text on transaction_bg_001 and the others with white text
     * on transaction_bg_002, all titles at size 16. It also installs click listeners on tab views
     * 0 and 1, replacing the TabWidget's own click handling, so these listeners switch the tab
     * themselves and record the tab index in status. Each pass of the loop, and each later call,
     * sets them again, replacing the previous ones. Indices 0 and 1 match the two tabs added in
     * initView.
     */
    private void updateTab(TabHost tabHost) 
    {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) 
        {
            View view = tabHost.getTabWidget().getChildAt(i);
            final TextView tv = (TextView) mTabWidget.getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(16);
            if (tabHost.getCurrentTab() == i) 
            {//选中    
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.transaction_bg_001));
                tv.setTextColor(Color.BLACK);
            } 
            else //设置未被选中的TAB的背景  
            {    
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.transaction_bg_002));
                tv.setTextColor(Color.WHITE);
            }
            tabHost.getTabWidget().getChildAt(0).setOnClickListener(new OnClickListener()
            	{
    				@Override
    				public void onClick(View v)
    				{
    					mTabHost.setCurrentTab(0);
    					status = 0;
    				}
    		});
            tabHost.getTabWidget().getChildAt(1).setOnClickListener(new OnClickListener()
    		{
    			@Override
    			public void onClick(View v)
    			{
    				mTabHost.setCurrentTab(1);
    				status = 1;
    				// Runs on the first click, and on any later click while no recommend response
    				// has succeeded; after a success, switching to this tab only shows the rows
    				// already loaded.
    				if(!reLoaded)
    				{
    					doWork = DoWork.RECOMMEND;
    			        doWork();
    				}
    			}
    		});
        }

    }
    
    public enum DoWork 
    {
    	FRIEND,RECOMMEND
    }

    @Override
    public void doWork()
    {
    	// The dialog opens for either request; each callback's update calls updateProgressDialog
    	// before reading the result.
    	this.showProgressDialog("处理进程...");
    	switch(doWork)
    	{
	    	case FRIEND:
			{
				// The item is final so the anonymous callback can read item.msgBag, where update
				// finds the outcome of the request.
				final HttpItem item = new HttpItem();
				item.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();

						if (!item.msgBag.isOk)
						{
							tipMessage(item.msgBag);
						}
						else
						{
							// Rows are appended to whatever frList already holds, then the adapter
							// is told to redraw.
							frList.addAll(item.msgBag.list);
							frApater.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						// Argument 0 matches status 0, the friend tab; the recommend branch passes
						// 1.
						return new Search().getCatalogList(0);
					}
				};

				mHttpQueue.downloadBeforeClean(item);
				break;
			}
			case RECOMMEND:
			{
				final HttpItem item = new HttpItem();
				item.callback = new HttpCallback()
				{
					@Override
					public void update()
					{
						updateProgressDialog();

						if (!item.msgBag.isOk)
						{
							tipMessage(item.msgBag);
						}
						else
						{
							// The flag is set only on success, which lets the tab click send the
							// request again after a failure.
							reLoaded = true;
							reList.addAll(item.msgBag.list);
							reApater.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get()
					{
						return new Search().getCatalogList(1);
					}
				};

				mHttpQueue.download(item);
				break;
			}
    	}
    }
    
    /**
     * Caches one row's views as the inflated view's tag so recycled rows skip the findViewById
     * lookups; Left fields belong to the row's first entry and Right fields to its second.
     */
    final class ViewHolder 
    {  
    	private RelativeLayout boxHotSell;
        private TextView lblTypeTitle;
        
        private ImageView imgGoodsLeft;
        private TextView lblUnitLeft;
        private TextView lblNameLeft;
        private TextView lblPriceLeft;
        private TextView lblTimeLeft;
        
        private ImageView imgGoodsRight;
        private TextView lblUnitRight;
        private TextView lblNameRight;
        private TextView lblPriceReft;
        private TextView lblTimeRight;
        
        private LinearLayout boxLeft;
        private LinearLayout boxRight;
        private LinearLayout boxNull;
    }
    
    
    
    
    /**
     * Adapter whose row count is the size of the backing list; getView reads _list directly rather
     * than through getItem.
     */
    private class TypeAdapter extends BaseAdapter 
    {
        private LayoutInflater mInflater;
        private List<Object> _list;

        public TypeAdapter(Context context, List<Object> list) 
        {
            this.mInflater = LayoutInflater.from(context);
            // Keeps the caller's list itself, so entries added to frList or reList appear once
            // notifyDataSetChanged is called.
            this._list = list;
        }
        
        @Override
        public int getCount() 
        {
            return _list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            if (convertView == null) 
            {
            	viewHolder = new ViewHolder();
                // Inflated with a null parent, so the item layout's root layout params are not
                // applied.
                convertView = mInflater.inflate(R.layout.dynamic_search_index_item, null);
                viewHolder.boxHotSell = (RelativeLayout)convertView.findViewById(R.id.search_index_item_boxhotsell);
                viewHolder.lblTypeTitle = (TextView)convertView.findViewById(R.id.search_index_item_lbltypetitle);
                
                viewHolder.imgGoodsLeft = (ImageView)convertView.findViewById(R.id.search_index_item_imggoodstleft);
                viewHolder.imgGoodsRight = (ImageView)convertView.findViewById(R.id.search_index_item_imggoodsright);
                viewHolder.lblNameLeft = (TextView)convertView.findViewById(R.id.search_index_item_lblnameleft);
                viewHolder.lblNameRight = (TextView)convertView.findViewById(R.id.search_index_item_lblnameright);
                viewHolder.lblPriceLeft = (TextView)convertView.findViewById(R.id.search_index_item_lblpriceleft);
                viewHolder.lblPriceReft = (TextView)convertView.findViewById(R.id.search_index_item_lblpriceright);
                viewHolder.lblUnitLeft = (TextView)convertView.findViewById(R.id.search_index_item_lblunitleft);
                viewHolder.lblUnitRight = (TextView)convertView.findViewById(R.id.search_index_item_lblunitright);
                viewHolder.lblTimeLeft = (TextView)convertView.findViewById(R.id.search_index_item_lbltimeleft);
                viewHolder.lblTimeRight = (TextView)convertView.findViewById(R.id.search_index_item_lbltimeright);
                
                viewHolder.boxLeft = (LinearLayout)convertView.findViewById(R.id.search_index_item_boxleft);
                viewHolder.boxRight = (LinearLayout)convertView.findViewById(R.id.search_index_item_boximgright);
                viewHolder.boxNull = (LinearLayout)convertView.findViewById(R.id.search_index_item_boxnull);
                
                convertView.setTag(viewHolder);
            } 
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            
            // Each row is a List whose first entry fills the left cell and whose optional second
            // entry fills the right cell.
            List<Object> arrDynamic = (List<Object>)_list.get(position);
            
            searchInfo = (Dynamic_Search_Info)arrDynamic.get(0);
            viewHolder.lblTypeTitle.setText(searchInfo.getTypeName());
            
            imageLoader.displayImage(searchInfo.previewUrl, viewHolder.imgGoodsLeft, imageOptions);
            
            viewHolder.lblNameLeft.setText(searchInfo.name);
            viewHolder.lblPriceLeft.setText(Double.toString(searchInfo.price));
            viewHolder.lblUnitLeft.setText(searchInfo.unitName);
            viewHolder.lblTimeLeft.setText(searchInfo.getDes());
            viewHolder.boxLeft.setOnClickListener(new OnItemClickListener(searchInfo.productId));
            // With two entries, the right cell is filled and shown and the boxNull spacer is
            // hidden. With one entry, the spacer is shown and the right cell hidden, so a recycled
            // row never shows stale right-hand data. Example: a row [A] shows A on the left beside
            // the spacer, and a row [A, B] shows A and B side by side.
            if(arrDynamic.size() > 1)
            {
            	searchInfo = (Dynamic_Search_Info)arrDynamic.get(1);
            	imageLoader.displayImage(searchInfo.previewUrl, viewHolder.imgGoodsRight, imageOptions);
            	
            	viewHolder.lblNameRight.setText(searchInfo.name);
                viewHolder.lblPriceReft.setText(Double.toString(searchInfo.price));
                viewHolder.lblUnitRight.setText(searchInfo.unitName);
                viewHolder.lblTimeRight.setText(searchInfo.getDes());
                
                viewHolder.boxNull.setVisibility(View.GONE);
                viewHolder.boxRight.setVisibility(View.VISIBLE);
                viewHolder.boxRight.setOnClickListener(new OnItemClickListener(searchInfo.productId));
            }
            else
            {
            	viewHolder.boxNull.setVisibility(View.VISIBLE);
                viewHolder.boxRight.setVisibility(View.GONE);
            }
            // searchInfo now holds the second entry when there are two, otherwise the first, so
            // the header opens that entry's category; in a row [A, B] it uses B's type.
            viewHolder.boxHotSell.setOnClickListener(new OnItemBoxClickListener(searchInfo.type));
            
            return convertView;
        }
    }
    
    
    /**
     * Opens the product detail screen for one item, passing its id as the long extra "productId".
     */
    class OnItemClickListener implements OnClickListener
    {
    	private long id;
    	
    	OnItemClickListener(long productId)
		{
    		this.id = productId;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			 intent.setClass(Dynamic_Search_Index.this, Product_DetailInfo.class);
			 intent.putExtra("productId", id);
			 startActivity(intent);
			 overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			
		}
    	
    }
    
    /**
     * Opens the category list for a type. status is read at click time, so it reflects the tab
     * last clicked rather than the tab that was active when the row was drawn.
     */
    class OnItemBoxClickListener implements OnClickListener
    {
    	int _type;
    	OnItemBoxClickListener(int type)
    	{
    		this._type = type;
    	}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(Dynamic_Search_Index.this, Dynamic_Search_List.class);
			intent.putExtra("type", _type);
			intent.putExtra("status", status);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
    	
    }
}
