/*
 * Runs the home feed screen: a paged product list in a pull-down list view, with a rotating
 * announcement poster above it. Every load goes through doWork, which reads mDoWork to pick a
 * request and queues an HttpItem on the shared HttpQueue. The item's get() fetches the data and
 * its update() applies the result to list, tmpList and the view. The first fetch takes up to
 * firstPageSize items, shows pageSize of them and holds the rest in tmpList, so each load-more
 * shows the held page and caches the page it just fetched. Announcements cycle every ten seconds
 * through the task Runnable, and timerState records which one is shown.
 */
package com.syvatix.aphone.baseapp.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.activity.common.Region_Select;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Search_Tag;
import com.syvatix.aphone.baseapp.activity.more.Account_Notice_What;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.Announce;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.home.Product;
import com.syvatix.aphone.baseapp.dao.more.Account;
import com.syvatix.aphone.baseapp.model.home.Product_Info;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends ThreadActivity {
	/**
	 * Picks which request the next doWork call issues; every caller sets it just before calling
	 * doWork.
	 */
	private enum DoWork { DATALOAD, REFRESH, LOADMORE, LOAD_AD, SETSCHOOL }
	private DoWork mDoWork;
	private static final int REQUST_CODE_DEL = 2;
	private static final int REQUST_SCHOOL = 3;

	private PullDownView lstHome;
	private ScrollOverListView lvwHome;
	private ImageView img_search;
	private ImageButton btn_repeal;
	private ImageView img_goTop;
	private RelativeLayout boxPoster;
	private Product daoProduct = new Product();
	/**
	 * Items bound to the adapter; the item click handler indexes it too, so it is cleared and
	 * refilled in place and never replaced.
	 */
	private List<Product_Info> list;
	/**
	 * Items already fetched but not yet shown; the next successful load-more appends them to list
	 * before caching the page it just fetched.
	 */
	private List<Product_Info> tmpList= new ArrayList<Product_Info>();
	private BaseActivity mActivity = null;
	
	/**
	 * Index into Announce of the poster on screen; the close button and the poster click both act
	 * on this index.
	 */
	private int timerState = 0;

	private ProductAdapter adapter;
	
	/**
	 * Set to 1 only after the announcement list loads successfully; until then, each DATALOAD also
	 * requests announcements.
	 */
	private int adStutas = 0;

	private Handler handler = new Handler();

	// 当前页
	private int page = 0;
	//每页条数
	private int pageSize = 10;
	//首页数量
	private int firstPageSize = 20;
	private boolean isNeedSetSchool = false;

	List<String> picList;

	/**
	 * Static, so ids of closed announcements are shared by all instances; it is rebuilt from
	 * Announce before each announcement reload.
	 */
	private static List<Long> delList = new ArrayList<Long>();
	private int screenX;

	public IndexActivity() {
		super();
		picList = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_index);
		createImageLoaderInstance();
		setDialogIsFullScreen(true);
		// Screen width is read before initData, because initData may queue the announcement
		// request whose get() sends screenX.
		Display display = getWindowManager().getDefaultDisplay();
    	screenX = display.getWidth();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Removes any pending poster rotation, since task reposts itself every ten seconds while
		// an open poster exists.
		handler.removeCallbacks(task);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		lstHome = (PullDownView) findViewById(R.id.pulllist_home_index);
		lvwHome = lstHome.getListView();
		img_search = (ImageView) findViewById(R.id.home_index_search);
		btn_repeal = (ImageButton) findViewById(R.id.home_index_btnrepeal);
		img_goTop=(ImageView) findViewById(R.id.home_index_gotop);
		boxPoster = (RelativeLayout) findViewById(R.id.home_index_boxposter);
		boxPoster.setVisibility(View.GONE);
		boxPoster.setOnClickListener(boxPoster_OnClick);
		lstHome.enableAutoFetchMore(true, 0);
		lstHome.setNoDividers();
		lvwHome.setDivider(null);
		lvwHome.setDividerHeight(10);
		lvwHome.setSelector(R.drawable.transparent);

		// 搜索小孩
		img_search.setOnClickListener(imgSearch_OnClick);

		// 公告事件
		btn_repeal.setOnClickListener(btnRepeal_OnClick);

		img_goTop.setOnClickListener(imgGoTop_OnClick);

		//最近分享
		lstHome.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			public void onRefresh() {
				page = 0;
				// 下拉刷新
				mDoWork = DoWork.REFRESH;
				doWork();
			}

			public void onLoadMore() {
				// 滚动加载
				mDoWork = DoWork.LOADMORE;
				doWork();
			}
		});
		// 选择某个产品
		lvwHome.setOnItemClickListener(lvwHome_OnClick);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mActivity = this;
		mHttpQueue=HttpQueue.getInstance();
		daoProduct = Product.getInstance();
		list = new ArrayList<Product_Info>();
		adapter = new ProductAdapter(mActivity, list);
		lvwHome.setAdapter(adapter);
		// For example, an empty school with an app key ending in "XYSHQ" routes the first doWork
		// to SETSCHOOL instead of DATALOAD.
		isNeedSetSchool=UserInfo.getSchool().equals("")&&BaseConfig.getAppKey().endsWith("XYSHQ");
		if(isNeedSetSchool)
		{
			mDoWork = DoWork.SETSCHOOL;
			lstHome.notifyDidDataLoad(true);
		}
		else
		{
			//初始化加载1页
			mDoWork = DoWork.DATALOAD;			
		}
		doWork();
	}

	/**
	 * Records the ids of announcements flagged closed, so the flags can be carried over when
	 * Announce's list is replaced.
	 */
	private void setCloseData() 
	{
		delList.clear();
		int size = Announce.getSize();
		for (int i = 0; i < size; i++) {
			if (Announce.isColse(i)) {
				delList.add(Announce.getId(i));
			}
		}
	}

	/**
	 * Sets each announcement's closed flag by whether its id is in delList, so a poster closed
	 * before a reload stays closed afterwards.
	 */
	private void setAdvData() 
	{		
		int size = Announce.getSize();
		for (int i = size - 1; i >= 0; i--) {
			long id = Announce.getId(i);
			if (isInDel(id)) {
				Announce.setClose(i, true);
			} else {
				Announce.setClose(i, false);
			}
		}
	}

	/**
	 * Linear scan of delList; each stored Long is unboxed and compared by value.
	 */
	private boolean isInDel(long id)
	{
		int size = delList.size();
		for (int i = 0; i < size; i++) {
			long delId = delList.get(i);
			if (delId == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts at the last index because task advances by one before showing. With 3 announcements,
	 * timerState becomes 2, then task moves it to 3, wraps to 0, and shows the first open poster
	 * from there.
	 */
	private void DispAnnounceData() 
	{

		if (Announce.getSize() > 0) 
		{
			boxPoster.setVisibility(View.VISIBLE);
			timerState = Announce.getSize() - 1;
			handler.post(task);
		} 
		else 
		{
			boxPoster.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the pull-down refresh state, then reloads from page 0 as if the user had pulled down.
	 */
	public void refresh() {
		lstHome.onSimulationRefresh();
		page = 0;
		mDoWork = DoWork.REFRESH;
		doWork();
	}
	
	@Override
	public void doWork()
	{
		mActivity.showProgressDialog("\u5904\u7406\u8fdb\u7a0b...");
		// Each branch queues its work and returns at once; the dialog shown above is updated in
		// every update() callback, and DATALOAD may queue two items.
		switch (mDoWork)// 判断业务请求
		{
			case DATALOAD:
			{
				final HttpItem item=new HttpItem();
				item.callback = new HttpCallback()
				{
					public void update()
					{					
						updateProgressDialog();
						if(item.msgBag.isOk==false)
						{
							lstHome.notifyDidError(true);
							tipMessage(item.msgBag);
						}
						else
						{
							// The first response covers two pages of pageSize, so the next
							// load-more asks for page 2. With 15 items, 0–9 go to list, 10–14 go
							// to tmpList, and notifyDidDataLoad gets false. With 10 or fewer
							// items, all go to list and it gets true.
							page=2;// 加载数据
							list.clear();
							tmpList.clear();
							adapter.notifyDataSetChanged();
							//将前20条分为2页显示，
							if(item.msgBag.list.size()>pageSize)
							{
								//第一页，显示pageSize条
								for(int i=0;i<pageSize;i++)
								{
									list.add((Product_Info) item.msgBag.list.get(i));
								}
								//第二页，显示到firstPageSize条
								for(int i=pageSize;i<Math.min(item.msgBag.list.size(),firstPageSize);i++)
								{
									tmpList.add((Product_Info) item.msgBag.list.get(i));
								}
								lstHome.notifyDidDataLoad(false);
							}
							else
							{
								list.addAll(item.msgBag.list);
								lstHome.notifyDidDataLoad(true);								
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get() 
					{
						// Reads the page field when the queue runs get(), which is 0 on the first
						// load.
						return daoProduct.getNewest(page, firstPageSize);
					}
				};
				
				//加载数据
				mHttpQueue.download(item);

				// The announcement request rides along with DATALOAD until one succeeds.
				if (adStutas != 1) 
				{
					final HttpItem itemAd=new HttpItem();
					itemAd.callback=new HttpCallback()
					{
						public void update()
						{
							updateProgressDialog();
							if(!itemAd.msgBag.isOk)
							{
								tipMessage(itemAd.msgBag);
							}
							else
							{
								// Order matters: closed ids must be captured before Announce.clear
								// drops the old list, and re-applied only after the new list is
								// assigned.
								setCloseData();
								Announce.clear();
								adStutas = 1;
								Announce.list=itemAd.msgBag.list;
								setAdvData();
								DispAnnounceData();
							}
						}

						@Override
						public MessageBag get() 
						{
							return new Account().getAllAnnouncementList(screenX);
						}
					};
					mHttpQueue.download(itemAd);
				}
				break;
			}
			case REFRESH:
			{
				// Reset before queueing, so get() requests page 0 even when refresh comes from
				// outside the pull-down listener.
				page=0;

				final HttpItem item=new HttpItem();
				item.callback = new HttpCallback()
				{
					public void update()
					{						
						updateProgressDialog();
						
						if(item.msgBag.isOk==false)
						{
							lstHome.notifyDidRefresh(true);
							tipMessage(item.msgBag);
						}
						else
						{
							// Same split as DATALOAD, but the list view is told via
							// notifyDidRefresh instead of notifyDidDataLoad.
							page=2;
							list.clear();
							tmpList.clear();
							adapter.notifyDataSetChanged();
							//将前20条分为2页显示，
							if(item.msgBag.list.size()>pageSize)
							{
								//第一页，显示pageSize条
								for(int i=0;i<pageSize;i++)
								{
									list.add((Product_Info) item.msgBag.list.get(i));
								}
								//第二页，显示到firstPageSize条
								for(int i=pageSize;i<Math.min(item.msgBag.list.size(),firstPageSize);i++)
								{
									tmpList.add((Product_Info) item.msgBag.list.get(i));
								}
								lstHome.notifyDidRefresh(false);
							}
							else
							{
								list.addAll(item.msgBag.list);
								lstHome.notifyDidRefresh(true);								
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public MessageBag get() 
					{
						return daoProduct.getNewest(page, firstPageSize);
					}
				};
				mHttpQueue.download(item);
				break;
			}
			case LOADMORE:
			{
				final HttpItem item=new HttpItem();
				item.callback = new HttpCallback()
				{
					public void update()
					{		
						updateProgressDialog();
						if(item.msgBag.isOk==false)
						{
							tipMessage(item.msgBag);
						}
						else
						{
							// Advanced only on success, so a failed load-more requests the same
							// page again. For example, after a 20-item first load, page is 2 and
							// tmpList holds 10. A successful fetch of page 2 moves page to 3,
							// appends the held 10 to list and caches the new items in tmpList.
							page++;// 加载数据
							// 先显示已缓存的下一页
							if(tmpList.size()>0)
							{
								list.addAll(tmpList);
								tmpList.clear();
							}
							// 新取到的数据缓存为下一页，取不到数据时判定为最后一页
							if(item.msgBag.list.size()>0)
							{
								tmpList.addAll(item.msgBag.list);
								lstHome.notifyDidLoadMore(false);
							}
							else
							{
								lstHome.notifyDidLoadMore(true);
							}
							adapter.notifyDataSetChanged();
							
						}
					}

					@Override
					public MessageBag get() 
					{
						return daoProduct.getNewest(page, pageSize);
					}
				};
				
				mHttpQueue.download(item);
				break;
			}
			case SETSCHOOL:
			{
				final HttpItem itemSchool=new HttpItem();
				itemSchool.callback=new HttpCallback()
				{
					public void update()
					{
						updateProgressDialog();
						showSchoolEntrance();
					}

					// Runs through the queue like a real request, but only waits a second and
					// returns an empty bag, which update() never reads.
					@Override
					public MessageBag get() 
					{
						//休眠1秒，保证图片显示
						SystemClock.sleep(1000);
						return new MessageBag();
					}
				};
				mHttpQueue.download(itemSchool);
				break;
			}
			default:
				break;
		}//end switch			
	}
	
	/**
	 * The dialog is registered as id 2 so onActivityResult can remove it once a school has been
	 * chosen.
	 */
	private void showSchoolEntrance()
	{
		LayoutInflater mInflater = LayoutInflater.from(this);
		   View dialogView = mInflater.inflate(R.layout.xyshq_entrance,null);
		   setDialogPadding(30);
		   setDialogIsFullScreen(true);
		   setDialogCanceledOnTouchOutside(false);
		   setDialogIsTransparent(false);
		   showDialog(2, dialogView, 148, false);
		   Button btnGo=(Button)dialogView.findViewById(R.id.btnGo);
		   btnGo.setOnClickListener(new View.OnClickListener()
		   {
			   @Override
			   public void onClick(View arg0)
			   {
			    Intent mainIntent = new Intent(IndexActivity.this,Region_Select.class);
			    mainIntent.putExtra("type", 1);
			    startActivityForResult(mainIntent,REQUST_SCHOOL);
			    AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
			   }
		   });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 // Only a RESULT_OK for REQUST_SCHOOL acts here; it closes the entrance dialog and runs
		 // the first DATALOAD, announcements included.
		 if(resultCode==RESULT_OK)
		 {
			 switch(requestCode)
			 {
				case REQUST_SCHOOL:
				{
					removeCustomDialog(2);
					//增加广告资源
					mDoWork = DoWork.DATALOAD;// 加载广告
					doWork();
					
					break;
				}
			 }
		 }
	}

	/**
	 * 搜索
	 */
	View.OnClickListener imgSearch_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(IndexActivity.this,
					Dynamic_Search_Tag.class);
			intent.putExtra("from", 0);
			AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
			startActivity(intent);

		}
	};

	/**
	 * 登录
	 */
	View.OnClickListener btnLogin_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 返回顶部
	 */
	View.OnClickListener imgGoTop_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			lvwHome.setSelection(0);
		}
	};

	/**
	 * 公告事件
	 */
	View.OnClickListener btnRepeal_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int size = Announce.getSize();
			// Closes the shown poster only if timerState is still inside Announce, then reruns
			// task at once so the next open poster replaces it.
			if (size > timerState) {
				Announce.setClose(timerState, true);
			}
			handler.removeCallbacks(task);
			handler.post(task);
		}
	};
	
	/**
	 * 公告详细页
	 */
	View.OnClickListener boxPoster_OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Opens the poster at timerState, which task keeps pointing at the one on screen.
			String url = Announce.getContentUrl(timerState);
			String title = Announce.getTitle(timerState);
			Intent it = new Intent();
			it.setClass(IndexActivity.this, Account_Notice_What.class);
			it.putExtra("url", url);
			it.putExtra("title", title);
			AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
			startActivity(it);
		}
	};

	/**
	 * 选择一个产品
	 */
	AdapterView.OnItemClickListener lvwHome_OnClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Product_DetailInfo.class);
			// The position indexes list directly, since list is the adapter's backing list.
			intent.putExtra("productId", list.get(position).productId);

			ActivityTaskManager.getInstance().removeActivity("activity.dynamic.ProductDetailActivity");
			AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
			startActivityForResult(intent, REQUST_CODE_DEL);

		}
	};

	/**
	 * Moves timerState forward one with wraparound, then searches from there to the end and then
	 * from 0 for the first announcement not closed. For example, with 4 entries, timerState 3 and
	 * entries 0 and 1 closed, it wraps to 0 and settles on 2. If every entry is closed, the poster
	 * is hidden and the task stops reposting itself.
	 */
	private final Runnable task = new Runnable() {

		@Override
		public void run() {
			int size = Announce.getSize();
			if (size > 0) {

				timerState += 1;
				if (timerState >= size) {
					timerState = 0;
				}
				int pos = -1;
				for (int i = timerState; i < size; i++) {
					if (Announce.isColse(i) == false) {
						pos = i;
						break;
					}
				}
				if (pos == -1) {
					for (int i = 0; i < timerState; i++) {
						if (Announce.isColse(i) == false) {
							pos = i;
							break;
						}
					}
				}

				if (pos != -1) {
					timerState = pos;
					boxPoster.setVisibility(View.VISIBLE);
					Bitmap bm = Announce.getBitmap(timerState);
					Drawable dw = new BitmapDrawable(bm);
					boxPoster.setBackgroundDrawable(dw);
					// Reschedules itself only while an open poster exists, so rotation stops once
					// all are closed or Announce is empty.
					IndexActivity.this.handler.postDelayed(this, 10 * 1000);
				} else {
					boxPoster.setVisibility(View.GONE);
				}
			} else {
				boxPoster.setVisibility(View.GONE);
			}
		}
	};
}
