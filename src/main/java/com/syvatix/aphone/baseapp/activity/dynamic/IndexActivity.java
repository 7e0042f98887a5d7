/*
 * Shows the user's feed of posts in a pull-to-refresh list, optionally filtered by circle, and
 * opens the publish, detail, circle management, notice and browse screens. Every load follows one
 * path: a handler sets mDoKind and calls showProgressMessage. doProgressWork then branches on
 * mDoKind to fetch pages from Dynamic and circles from Circle, writing isOk and message into the
 * Message. ProgressComplete branches on the same mDoKind to notify the adapter and the
 * PullDownView. Paging is carried in checkId, the cursor returned for each parsed page, with -1
 * meaning start from the newest. Results from the publish and detail screens edit listDynamic in
 * place, and isCreated makes the first result after a state restore be ignored.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circle.Circle_List;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.DynamicAdapater;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.JSONArrayToDynamicList;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circle.Circle;
import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;
import com.syvatix.aphone.baseapp.util.AnimationUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 动态
 */
public class IndexActivity extends ProcessDialogActivity {
	/**
	 * This value is the key handed to MainActivity.clearBadge in clearBadge, so it selects which
	 * badge is cleared.
	 */
	private static final String TAG = "iDynamic";//FLAG_标签，用于清除NewsCount操作
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the publish
	 * screen (1), the detail screen (2) and the school switch (3) apart.
	 */
	private static final int REQUST_CODE_ADD =1,REQUST_CODE_DEL=2,REQUST_SCHOOL=3;
	private JSONObject newDynamic =null;//新发布的对象
	private Dynamic daoDynamic = new Dynamic();//动态数据访问对象
	private DynamicAdapater adapeter;//动态实体适配器
	private List<Map<String, Object>> listDynamic;//动态体集合
	private List<Map<String, Object>> listFilter;//动态过滤器,circle列表
	private ImageButton btnManager, btnFilter, btnMessage,btnNotice;//管理圈子，选择圈子进行过滤，功能菜单,通知列表
	private TextView lblcircle_index_title;//标题
	private ListView lstFilter;//圈子过滤列表
	private PullDownView lstDynamic;		//动态列表
	private ScrollOverListView lvwDynamic;	//ListView
	private View viewFilter = null;			//过滤视图
	private PopupWindow window = null;		//弹出窗
	private BadgeView bvNotice=null;		//通知
	private boolean isOpenPop = false;		//是否打开弹出窗
	private boolean isNoMore = true;		//是否没有更多数据
	private boolean shopingIsOpen=false;		//购物状态
	/**
	 * -1 means no circle filter; it is also the id of the "所有" entry that getFilterData puts first
	 * in listFilter.
	 */
	private long circleId = -1;				//要过滤的圈子ID
	/**
	 * Paging cursor returned by parseJsonToList for the last loaded page; getInitData and
	 * getNewData reset it to -1, while getMoreData and getIsNoMore pass it on to ask for what
	 * follows.
	 */
	private long checkId = -1;				//检查Id
	/**
	 * Set when a row is opened, so that a RESULT_OK from the detail screen removes that same row.
	 */
	private int dynamicDeletePos=-1;	//记录点击的动态在列表中的位置
	private int pagesize = 10;				//加载商品列表最多时的pagesize
	private String newDynamicContent="";	//新添加动态的内容
	/**
	 * Read back from the saved state bundle; while true, onActivityResult drops one RESULT_OK
	 * result and then clears it.
	 */
	private boolean isCreated = false;//是否由保存的状态恢复
	private enum DoKind{DATALOAD,REFRESH,LOADMORE,ADD_NEW,SHOPPING}//操作类型	1.数据加载，2.刷新列表，3.加载更多，4.新建动态，5.逛一逛
	/**
	 * Shared by the click handlers, doProgressWork and ProgressComplete; it must be set before
	 * showProgressMessage so both callbacks take the same branch.
	 */
	private DoKind mDoKind;//记录是点击何种编辑按钮进行操作
	private Dialog mMenuDialog;//菜单对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_index);
		setDialogIsFullScreen(true);
		// setContentView must run before InitView, whose findViewById calls need the layout;
		// createImageLoaderInstance must run before InitData, which hands imageLoader to the
		// adapter.
		createImageLoaderInstance();
		InitView();
		InitData();
	}
	
	private void InitView() {
		btnManager = (ImageButton) findViewById(R.id.circle_index_btn_manager);
		btnFilter = (ImageButton) findViewById(R.id.circle_index_btn_filter);
		btnMessage = (ImageButton) findViewById(R.id.circle_index_btn_message);
		btnNotice = (ImageButton) findViewById(R.id.circle_index_btn_notice);
		this.lblcircle_index_title = (TextView) findViewById(R.id.circle_index_title);
		//列表
		this.lstDynamic = (PullDownView) findViewById(R.id.circle_index_pulllist);
		this.lvwDynamic = lstDynamic.getListView();
		this.lstDynamic.enableAutoFetchMore(true, 0);
		this.lstDynamic.setNoDividers();		//没有分隔线
		this.lvwDynamic.setDivider(null);
		this.lvwDynamic.setDividerHeight(10);
		// The badge is attached to the notice button; onResume and refreshNewsCount fill it from
		// UserInfo.getNoun().
		bvNotice=new BadgeView(this, this.btnNotice);
		this.bvNotice.setTextSize(2, 12);
		
		btnManager.setOnClickListener(btnManager_OnClick);
		btnFilter.setOnClickListener(btnFilter_OnClick);
		btnMessage.setOnClickListener(btnMessage_OnClick);
		btnNotice.setOnClickListener(btnNotice_OnClick);
		// Tapping the title opens the same circle filter pop-up as the filter button.
		lblcircle_index_title.setOnClickListener(btnFilter_OnClick);
		
		// The pull and load-more gestures only record the kind and start the progress work; the
		// data itself is fetched in doProgressWork.
		this.lstDynamic.setOnPullDownListener(new PullDownView.OnPullDownListener(){
			public void onRefresh() {
				mDoKind = DoKind.REFRESH;
				showProgressMessage("动态心情列表刷新中,请稍候...");
			}
			public void onLoadMore() {
				mDoKind = DoKind.LOADMORE;
				showProgressMessage("加载商讯列表更多中,请稍候...");
			}
		});
		this.lvwDynamic.setOnItemClickListener(lstDynamic_OnItemClick);
	}
	private void InitData() {
		listDynamic = new ArrayList<Map<String, Object>>();
		listFilter = new ArrayList<Map<String, Object>>();
		adapeter = new DynamicAdapater(this,listDynamic,imageLoader);
		this.lvwDynamic.setAdapter(adapeter);
		// The first load uses the same mDoKind path as refreshes, and DATALOAD also fills the
		// circle filter list.
		mDoKind=DoKind.DATALOAD;
		showProgressMessage("请稍候...");
	}
	/**
	 * The bundle starts with isOk false and an empty message, so any exception leaves isOk false
	 * and stores its message; ProgressComplete reads these two keys back.
	 */
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try {
			switch(mDoKind)
			{
			case DATALOAD:
				getInitData();
				// The circle list is fetched only while listFilter is empty, so once filled it is
				// kept across later loads and filter changes.
				if(this.listFilter.size()==0)
					getFilterData();
				break;
			case REFRESH:
				// An empty list has nothing to refresh against, so the kind is switched to
				// DATALOAD; ProgressComplete then takes the DATALOAD branch and calls
				// notifyDidDataLoad instead of notifyDidRefresh.
				if(adapeter.getCount()==0){
					mDoKind = DoKind.DATALOAD;
					getInitData();
					if(this.listFilter.size()==0)
						getFilterData();
				}
				else
					getNewData();
				break;
			case LOADMORE:
				getMoreData();
				break;
			case ADD_NEW:
				addNewDynamic();
				break;
			case SHOPPING:
				// This only asks the server whether browsing is open; ProgressComplete decides
				// whether to open Dynamic_Search_Index.
				shopingIsOpen=new Dynamic().ShoppingIsOpen().isOk;
				break;
			default:
				break;
			}
			b.putBoolean("isOk", true);
		} catch (Exception e) {
			b.putString("message", e.getMessage());
		}
		msg.setData(b);
	}
	/**
	 * Runs the UI half of the work chosen in doProgressWork: each branch notifies the adapter,
	 * then tells the PullDownView which gesture finished, passing isNoMore so it can stop offering
	 * more.
	 */
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if(isOk){
			try
			{
				switch(mDoKind)
				{
				case DATALOAD:
					adapeter.notifyDataSetChanged();
					lstDynamic.notifyDidDataLoad(isNoMore);
					//清空 iDynamic 标题Badge
					clearBadge();
					break;
				case REFRESH:
					adapeter.notifyDataSetChanged();
					lstDynamic.notifyDidRefresh(isNoMore);
					//清空 iDynamic 标题Badge
					clearBadge();
					break;
				case LOADMORE:
					adapeter.notifyDataSetChanged();
					lstDynamic.notifyDidLoadMore(isNoMore);
					break;
				case ADD_NEW:
					adapeter.notifyDataSetChanged();
					lstDynamic.notifyDidRefresh(isNoMore);
					// Jumps to the top, where addNewDynamic inserted the new post.
					this.lvwDynamic.setSelection(0);
					break;
				case SHOPPING:
					if(!shopingIsOpen)
						tipMessage("当前功能尚未开通，敬请期待");
					else{
						Intent intent=new Intent();
						intent.setClass(this,Dynamic_Search_Index.class);
						AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
						startActivity(intent);
					}
					break;
				}
			}
			catch(Exception e)
			{
				// Even on failure the pull view is notified, which ends its loading state, and the
				// user gets a retry tip.
				lstDynamic.notifyDidError(isNoMore);
				Log.write(e);
				tipMessageWithTry("获取数据失败,点击重新尝试");
			}
		}
		else{
			lstDynamic.notifyDidError(isNoMore);
			// A null or empty message shows no tip; the pull view is only told of the error.
			if (msg.getData().getString("message") != null && !msg.getData().getString("message").equals(""))
				tipMessageWithTry(msg.getData().getString("message"));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {	//返回成功时
			// After a state restore, the first RESULT_OK is skipped and the flag is cleared; a
			// non-OK result also clears it.
			if (this.isCreated) {this.isCreated = false;}
			else {
				if (requestCode == REQUST_CODE_ADD) {//新建成功返回事件
					try {
						// The publish screen returns the saved post as JSON in RETURN_DATA and the
						// text in DYNAMIC_CONTENT; a parse failure shows a tip and starts no work.
						this.newDynamic=new JSONObject(data.getStringExtra("RETURN_DATA"));
						this.newDynamicContent=data.getStringExtra("DYNAMIC_CONTENT");
						mDoKind=DoKind.ADD_NEW;
						showProgressMessage("发布心情更新中...");
					} catch (JSONException e) {
						Log.write(e);
						tipMessage("发布心情更新失败!");
					}
				}
				else if(requestCode==REQUST_CODE_DEL){//动态详情页面返回处理
					// Removes the row recorded in lstDynamic_OnItemClick, because any RESULT_OK
					// from the detail screen is treated as a deletion.
					this.lvwDynamic.setSelection(this.dynamicDeletePos);
					listDynamic.remove(this.dynamicDeletePos);
					adapeter.notifyDataSetChanged();
					lstDynamic.notifyDidLoadMore(isNoMore);
				}
				else if(requestCode==REQUST_SCHOOL)//切换学校返回
				{
					// After a school switch, the feed is reloaded from the first page with the
					// current filter.
					removeCustomDialog(2);
					mDoKind=DoKind.DATALOAD;
					showProgressMessage("加载商讯列表中,请稍候...");
				}
			}
		}
		else this.isCreated = false;
	}
	
	public void refresh(int count){
		// Shows the pull-down header as if the user had pulled, then runs the same REFRESH work.
		lstDynamic.onSimulationRefresh();
		mDoKind=DoKind.REFRESH;
	    showProgressMessage("动态心情列表刷新中,请稍候...");
	}
	
	//列表项点击事件
	private OnItemClickListener lstDynamic_OnItemClick=new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent();
			// BaseConfig.isJZB() picks the detail screen; the name of that screen is passed to
			// ActivityTaskManager.removeActivity before the new one starts.
			if(BaseConfig.isJZB())
			{
				intent.setClass(IndexActivity.this,Dynamic_Details_JZB.class);
				ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Details_JZB");
			}
			else
			{
				intent.setClass(IndexActivity.this,Dynamic_Details.class);
				ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Details");
			}
			// The row's "id" is cast to Long, so rows from both parseJsonToList and addNewDynamic
			// must hold a Long there; addNewDynamic fills it with getLong.
			intent.putExtra("DYNAMIC_ID", (Long) listDynamic.get(position).get("id"));
			dynamicDeletePos=position;
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			startActivityForResult(intent,REQUST_CODE_DEL);
		}
	};
	
	//按钮点击事件
	private View.OnClickListener btnManager_OnClick=new View.OnClickListener(){
		public void onClick(View v) {
			Intent intent = new Intent();
        	intent.setClass(IndexActivity.this, Circle_List.class);
        	AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
        	startActivity(intent);
		}
	};
	
	//消息按钮事件
	private View.OnClickListener btnMessage_OnClick=new View.OnClickListener(){
		public void onClick(View v) {
			LayoutInflater mInflater=LayoutInflater.from(IndexActivity.this);
			View dialogView=mInflater.inflate(R.layout.dynamic_index_fun_dialog, null);
			// The dialog is created and sized only on the first click and reused after that.
			if(mMenuDialog==null){
				mMenuDialog = new Dialog(IndexActivity.this, R.style.Dialog_TransparentFullscreen);
				// setMenuLayoutParams calls requestWindowFeature, which Android accepts only
				// before content is set, so it comes before setContentView.
				setMenuLayoutParams(mMenuDialog,Gravity.TOP);
				mMenuDialog.setContentView(dialogView,new LinearLayout.LayoutParams(displayWidth,LayoutParams.MATCH_PARENT));	   
			}
			mMenuDialog.show();
			View boxShade= dialogView.findViewById(R.id.boxshade);
			boxShade.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					mMenuDialog.dismiss();
				}
			});
			
			ImageButton btnPublish=(ImageButton)dialogView.findViewById(R.id.btnPublish);
			btnPublish.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent();
		        	intent.setClass(IndexActivity.this, Dynamic_Publish.class);
		        	AnimationUtil.set(R.anim.push_top_in,R.anim.push_bottom_out);
		        	startActivityForResult(intent, REQUST_CODE_ADD);
		        	mMenuDialog.dismiss();
				}
			});
			
			ImageButton btnBrowse=(ImageButton)dialogView.findViewById(R.id.btnBrowse);
			btnBrowse.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					mMenuDialog.dismiss();
					mMenuDialog.dismiss();
					// Browsing first asks the server whether it is open, through the SHOPPING
					// branch, before any screen opens.
					mDoKind=DoKind.SHOPPING;
					showProgressMessage("获取是否能逛一逛状态...");
				}
			});
		}
	};
	
	private View.OnClickListener btnNotice_OnClick=new View.OnClickListener(){
		public void onClick(View v) {
			// Opening the notice list zeroes the count in both the badge and UserInfo, so onResume
			// does not show it again.
			bvNotice.setText("0");
			bvNotice.hide();
			UserInfo.setNoun(0);
			Intent intent = new Intent();
        	intent.setClass(IndexActivity.this, com.syvatix.aphone.baseapp.activity.notice.IndexActivity.class);
		    AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
        	startActivity(intent);
		}
	};
	
	//获取初始化数据
	private void getInitData() throws Exception{
		// Resets the cursor so the query starts from the newest post for the current circleId.
		this.checkId =-1;
		JsonBag jsonBag = daoDynamic.getMyDynamic(this.circleId,this.checkId,this.pagesize);
		if (jsonBag.isOk)	{
			try {
				listDynamic.clear();
				// An empty "data" array leaves listDynamic empty and checkId at -1.
				if (jsonBag.dataJson.getJSONArray("data").length()>0) {
					this.checkId = JSONArrayToDynamicList.parseJsonToList(listDynamic,jsonBag.dataJson.getJSONArray("data"));
				}
			}catch (Exception ex) {
				this.checkId=-1;
				android.util.Log.e("getInitData","getInitData:"+"data:" + jsonBag.dataJson.toString()+",ex:"+ex.getMessage());
				Log.write(new Exception("getInitData:"+"data:" + jsonBag.dataJson.toString()+",ex:"+ex.getMessage()));
				// Parse failures reset the cursor, are logged with the raw response, and are
				// rethrown with a user message that doProgressWork stores in the Message.
				throw new Exception("加载商讯列表失败!");
			}
		}else{
			android.util.Log.e("getInitData","getInitData:"+jsonBag.isOk+",data:" + jsonBag.dataJson.toString());
			// A failed response stores its status in errorStatus and throws the server's message.
			this.errorStatus=jsonBag.status;
			throw new Exception(jsonBag.message);
		}
		// This runs after the page is parsed, so it checks against the new cursor: if nothing lies
		// past the tenth post just loaded, isNoMore becomes true and the list stops offering more.
		isNoMore = getIsNoMore();
	}
	
	//获取最新动态数据
	private void getNewData() throws Exception{
		this.checkId =-1;
		// Same flow as getInitData, but it calls the getMyDynamic overload without the cursor
		// argument.
		JsonBag jsonBag = daoDynamic.getMyDynamic(this.circleId,this.pagesize);
		if (jsonBag.isOk) {	
			try {
				listDynamic.clear();
				if (jsonBag.dataJson.getJSONArray("data").length()>0) {
					this.checkId = JSONArrayToDynamicList.parseJsonToList(listDynamic,jsonBag.dataJson.getJSONArray("data"));
				}
			}catch (Exception ex) {
				android.util.Log.e("getNewData", "getNewData:"+jsonBag.isOk+",data:" + jsonBag.dataJson.toString()+",ex:"+ex.getMessage());
				Log.write(new Exception("getNewData:"+"data:" + jsonBag.dataJson.toString()+",ex:"+ex.getMessage()));
				throw new Exception("刷新商讯列表失败!");
			}
		}else{
			android.util.Log.e("getInitData","getInitData:"+jsonBag.isOk+",data:" + jsonBag.dataJson.toString());
			this.errorStatus=jsonBag.status;
			throw new Exception(jsonBag.message);
		}
		isNoMore = getIsNoMore();
	}
	
	//获取更多动态数据
	private void getMoreData() throws Exception{
		 JsonBag jsonBag=null;
		 try {
			 // Appends the page after checkId to listDynamic without clearing it; the cursor moves
			 // only when the page has rows.
			 jsonBag = daoDynamic.getMyDynamic(this.circleId, this.checkId, this.pagesize);
			 if (jsonBag.dataJson.getJSONArray("data").length()>0) {
				 this.checkId = JSONArrayToDynamicList.parseJsonToList(listDynamic,jsonBag.dataJson.getJSONArray("data"));
			 }							
		 }catch (Exception ex) {
			 android.util.Log.e("getNewData","getNewData:"+jsonBag.isOk+",data:" + jsonBag.dataJson.toString()+",ex:"+ex.getMessage());
			 Log.write(new Exception("getNewData:"+"data:"+ jsonBag.dataJson.toString()+",ex:"+ex.getMessage()));
			 throw new Exception("加载更多商讯失败!");
		 }
		 isNoMore = getIsNoMore();
	}
	
	//判断是否还有更多动态
	private boolean getIsNoMore() throws Exception{	
		// Asks for ids after the current cursor; an empty array returns true. For example, three
		// older posts past the cursor give length 3, so it returns false.
		JsonBag jsonBag = daoDynamic.getMyDynamicCheckIds(this.circleId, this.checkId, this.pagesize);
		if (jsonBag.isOk) {
			try {
				return jsonBag.dataJson.getJSONArray("data").length()<1;
			}catch (Exception ex) {
				android.util.Log.e("getNewData","getNewData:"+jsonBag.isOk+",data:" + jsonBag.dataJson.toString()+",ex:"+ex.getMessage());
				Log.write(new Exception("getNewData:"+"data:"+jsonBag.dataJson.toString()+",ex:"+ex.getMessage()));
				throw new Exception("获取是否有更多商讯失败!");
			}
		}else{
			android.util.Log.e("getNewData","getNewData:"+jsonBag.isOk+",data:" + jsonBag.dataJson.toString());
			this.errorStatus=jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}	
	//获取过滤数据
	private void getFilterData() throws Exception{		
		// Circles are added in server order, then an "所有" entry with id -1 is put at index 0. That
		// entry holds an Integer while the others hold Long, which is why lstFilter_OnClick parses
		// the id's string form.
		JsonBag jsonBag = new Circle().getList();
		if (jsonBag.isOk) {
			try {
				JSONArray arrCircle = jsonBag.dataJson.getJSONArray("data");
				for (int i = 0; i < arrCircle.length(); i++) {
					JSONObject objCircle = arrCircle.getJSONObject(i);
					// 填充过滤列表对象
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", objCircle.getLong("id"));
					map.put("name", objCircle.getString("name"));
					listFilter.add(map);
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", -1);
				map.put("name", "所有");
				listFilter.add(0, map);
			}catch (Exception ex) {
				Log.write(ex);
				throw new Exception("加载过滤圈子列表失败!");
			}
		}else{
			errorStatus=jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}
	//新建动态
	@SuppressLint("SimpleDateFormat")
	private void addNewDynamic() throws Exception{
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			// Builds a row with the same keys as server rows: id, createTime and pictures come
			// from the publish result, name and avatar from UserInfo, and commentCount starts at
			// 0.
			map.put("id", newDynamic.getLong("id"));
			map.put("type", 1);
			map.put("creatorId", UserInfo.getUserID());
			map.put("creatorRealName", UserInfo.getRealName());
			map.put("createTime", newDynamic.getString("createTime"));
			map.put("content",this.newDynamicContent); 
			map.put("commentCount", 0);
			map.put("creatorPreviewAvatar", UserInfo.getPreviewAvatar());
			map.put("images", newDynamic.getJSONArray("pictures"));
			map.put("appKey", BaseConfig.getAppKey());
			
			// Inserted at index 0 so the new post shows first without refetching.
			this.listDynamic.add(0,map);
		}catch (Exception e) {
			Log.write(e);
			throw new Exception("发布心情处理失败!");
		}
	}

	//弹出过滤Pop
	private void popAwindow() {
		// The pop-up and its list adapter are built once; later opens reuse them over the same
		// listFilter.
		if (window == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.dynamic_filter_pop, null);
			lstFilter = (ListView) v.findViewById(R.id.circle_pop_filter_list);
			SimpleAdapter adapter = new SimpleAdapter(this, listFilter,R.layout.dynamic_filter_pop_listview, new String[] { "name" }, new int[] { R.id.circle_filter_pop_circlename });
			lstFilter.setAdapter(adapter);
			lstFilter.setDividerHeight(1);
			lstFilter.setItemsCanFocus(false);
			lstFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lstFilter.setOnItemClickListener(lstFilter_OnClick);
			// More than five entries, "所有" included, gives a fixed 365-pixel height; otherwise the
			// height wraps. For example, five circles plus "所有" make six, so the height is fixed.
			if (listFilter.size() > 5)
				window = new PopupWindow(v, 260, 365);
			else
				window = new PopupWindow(v, 260, LayoutParams.WRAP_CONTENT);
		}
		btnFilter.setImageResource(R.drawable.com_icon_002);
		window.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.corners_2_stroke_1));
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		// However the pop-up is dismissed, the icon is restored and isOpenPop reset, which keeps
		// the toggle in btnFilter_OnClick in step.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				btnFilter.setImageResource(R.drawable.com_icon_001);
				isOpenPop = false;
			}
		});
		window.update();
		int[] xy = new int[2];
		viewFilter = findViewById(R.id.circle_index_topbox);
		viewFilter.getLocationOnScreen(xy);
		// Anchors the pop-up at the top bar's screen y so it drops down just below that position.
		window.showAtLocation(viewFilter, Gravity.TOP, 0, xy[1]);
	}
	
	private View.OnClickListener btnFilter_OnClick=new View.OnClickListener(){
		public void onClick(View view) {
			// Toggles, so a second tap closes the open pop-up.
			isOpenPop = !isOpenPop;
			if (isOpenPop)
				popAwindow();
			else if (window != null)
				window.dismiss();
		}
	};
	
	AdapterView.OnItemClickListener lstFilter_OnClick=new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView txtCircleName = (TextView)view.findViewById(R.id.circle_filter_pop_circlename);
			// The list's tag holds the last selected row; its colours are reset before the new row
			// is highlighted.
			if(((ListView) parent).getTag()!=null) {
				((TextView)((View)((ListView) parent).getTag()).findViewById(R.id.circle_filter_pop_circlename)).setTextColor(getResources().getColor(R.color.black));	
				((View) ((ListView)parent).getTag()).setBackgroundDrawable(null);	
			}
			((ListView) parent).setTag(view);
			view.setBackgroundColor(getResources().getColor(R.color.black));
			// The id is parsed through toString because it may be a Long or the Integer -1.
			circleId = Long.valueOf(((Map<String, Object>) parent.getItemAtPosition(position)).get("id").toString());
			txtCircleName.setTextColor(getResources().getColor(R.color.white));
			String circleName = "所有";
			if(circleId!=-1)
				circleName = ((Map<String, Object>) parent.getItemAtPosition(position)).get("name").toString();
			// Names longer than three characters are cut to three plus "..."; shorter ones get
			// "圈子" appended. For example, "所有" gives "所有圈子".
			lblcircle_index_title.setText(circleName.length()>3? circleName.substring(0, 3)+"...":circleName+"圈子");
			if (window != null) {
				window.dismiss();
			}
			// A filter change reloads from the first page with the new circleId.
			mDoKind=DoKind.DATALOAD;
			showProgressMessage("加载商讯列表中,请稍候...");
		}
	};
	
	
	//记录那一个界面"创建"
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Marks the instance as recreated; onRestoreInstanceState reads this back into isCreated.
		savedInstanceState.putBoolean("isCreated", true);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.isCreated = savedInstanceState.getBoolean("isCreated", false);
	}
	
	//刷新数目
	public void refreshNewsCount() {
		// Only a positive count shows the badge; a zero count leaves it unchanged.
		if (UserInfo.getNoun() > 0) {
			this.bvNotice.setText(Integer.toString(UserInfo.getNoun()));
			this.bvNotice.show();
		}
	}
	
	private void clearBadge(){
		ActivityTaskManager activeManager = ActivityTaskManager.getInstance();
		// Looks up MainActivity by its registered name and clears this tab's badge under TAG.
		Activity mainActivity = activeManager.getActivity(BaseConfig.getPackageName() + ".activity.MainActivity");// 取得
		((MainActivity) mainActivity).clearBadge(IndexActivity.TAG);
	}
	
	private void setMenuLayoutParams(Dialog dialog,int gravity)
	{
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window window = dialog.getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    window.setGravity(gravity);
	    // The menu window is sized to the full display and can be dismissed by a touch outside.
	    lp.width = this.displayWidth;
		lp.height = this.displayHeight;
	    lp.type=WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
	    window.setAttributes(lp);
	    window.setWindowAnimations(android.R.style.Animation_Dialog);
	    dialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onResume() {
		// Refreshes the badge on every return to the screen, for example after coming back from
		// the notice list.
		if (UserInfo.getNoun() != 0) {
			this.bvNotice.setText(Integer.toString(UserInfo.getNoun()));
			this.bvNotice.show();
		}
		super.onResume();
	}
}
