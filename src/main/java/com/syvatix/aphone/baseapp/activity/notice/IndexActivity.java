/*
 * Shows the current user's notice list with pull-to-refresh and load-more paging, and opens the
 * screen that matches each notice's type when its row is tapped. Each action sets doWorkKind (1
 * first load, 2 next page, 3 refresh, 4 clear) and then calls showProgressMessage. doProgressWork
 * branches on doWorkKind to call the Notice DAO and fill the shared listNotice, reporting the
 * outcome in the message bundle. ProgressComplete reads that bundle to update the adapter, the
 * pull-down view and the main screen's badge. Paging rests on checkId, which ParseJsonArrayToList
 * sets to the id of the last loaded row, and on isNoMore, which a follow-up check call works out.
 */
package com.syvatix.aphone.baseapp.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Friend_Requst;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Details;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Details_JZB;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Enterprise_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Cert_Personal_Info;
import com.syvatix.aphone.baseapp.activity.more.Account_Score_Info;
import com.syvatix.aphone.baseapp.activity.seller.Sellerstatus_ServiceCharge;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Info;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.notice.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notice list screen; all loading goes through the doProgressWork / ProgressComplete pair, driven
 * by doWorkKind.
 */
public class IndexActivity extends ProcessDialogActivity{
	final private static String TAG="iNotice";
	
	private Activity mActivity;
	private PullDownView lstNotice = null;
	private ScrollOverListView lvwNotice = null;
	private MessageAdapter adapter;
	//没有详情页可跳转的消息类型,不显示箭头
	final private static int[] notClick = {15,18,20,21,22,23,24,33,34,35,47};
	/**
	 * Every server call on this screen goes through this one DAO: list, next page, refresh, clear,
	 * and the has-more check.
	 */
	private Notice daoNotice = new Notice();
	
  	//分頁使用,是否有下一頁
  	private boolean isNoMore = true;
  	//每次加載行數
  	private int pagesize = 10;
  	//当前用户ID
  	private long userId = -1;
  	//保存id主要用於加載數據哪頁的哪個id起
  	private long checkId = -1;
  	//消息通知主要內容列表
  	private List<Map<String, Object>> listNotice;
	/**
	 * Written just before each showProgressMessage call and read by both doProgressWork and
	 * ProgressComplete, so the two always handle the same kind of work.
	 */
	private int doWorkKind;// 1-取最近數據;2-取歷史數據;3-刷新數據;4-清空數據
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = IndexActivity.this;
		setContentView(R.layout.notice_index);
		// Must run before initView, because initView starts the first load and
		// MessageAdapter.getView then uses imageLoader for avatars.
		createImageLoaderInstance();
		initView();
	}
	
	/**
	 * Programmatic refresh: shows the pull-down animation and runs the same kind-3 work as a
	 * manual pull. The count argument is not used.
	 */
	public void refresh(int count) {
		lstNotice.onSimulationRefresh();
		doWorkKind = 3;
		showProgressMessage("消息通知刷新中,请稍候...");
	}
	
	//清除通知條消息
	private void clearBadge() {
		ActivityTaskManager taskManager = ActivityTaskManager.getInstance();
		// Finds the running MainActivity by its full class name through the task manager, then
		// clears this screen's badge, which is keyed by TAG.
		MainActivity mainForm = (MainActivity)taskManager.getActivity(BaseConfig.getPackageName() + ".activity.MainActivity");
		mainForm.clearBadge(TAG);

	}

	/**
	 * Binds the list, go-to-top, clear and back controls, then starts the first load as kind 1.
	 */
	private void initView(){
		userId = UserInfo.getUserID();
		ImageView btnGoTop = (ImageView)findViewById(R.id.notice_index_btngotop);
		lstNotice = (PullDownView)findViewById(R.id.notice_index_lstnotice);
		lvwNotice = lstNotice.getListView();
		lstNotice.enableAutoFetchMore(true, 0);
		// Pull-down refreshes the list from the first page (kind 3); reaching the end fetches the
		// page after checkId (kind 2).
		lstNotice.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
				doWorkKind = 3;
				showProgressMessage("消息通知刷新中,请稍候...");
			}

			@Override
			public void onLoadMore() {
				doWorkKind = 2;
				showProgressMessage("消息通知加载更多中,请稍候...");
			}
		});
		lvwNotice.setOnItemClickListener(lstNotice_OnItemClick);
		btnGoTop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//回列表最上
				lvwNotice.setSelection(0);
			}
		});
		
		Button btnClear = (Button)findViewById(R.id.notice_index_btnclear);
		btnClear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The clear runs only after the user confirms the dialog.
				tipConfirmMessage("确认清空消息通知?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doWorkKind = 4;
						showProgressMessage("清空消息通知中,请稍候...");
					}
				});
			}
		});
		
    	findViewById(R.id.notice_index_btnback).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				back();
			}
		});
		
		// The initial load is kind 1, which builds a fresh listNotice in doProgressWork.
		doWorkKind = 1;
		showProgressMessage("加载消息通知列表中,请稍候...");
		
	}

	@Override
	public void ProgressComplete(Message msg) {
		// On success the list view is told which load finished, so it can stop its indicator and
		// show or hide the load-more footer from isNoMore.
		boolean isOk =  msg.getData().getBoolean("isOk");
		if(isOk){
			try{
				// The adapter is built once and keeps a reference to listNotice. Later kinds
				// therefore change that list in place (add or clear) rather than replace it, and
				// notifyDataSetChanged picks up the changes.
				if(adapter == null){
	    			adapter = new MessageAdapter(IndexActivity.this, listNotice);
	    			lvwNotice.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				// Every kind except load-more clears the main screen's badge, since those kinds
				// show the newest notices.
				if(doWorkKind == 1){
	    			lstNotice.notifyDidDataLoad(isNoMore);
					clearBadge();
				}else if(doWorkKind == 2){
	    			lstNotice.notifyDidLoadMore(isNoMore);
				}else if(doWorkKind == 4){
	    			lstNotice.notifyDidDataLoad(isNoMore);
					clearBadge();
				}else{
	    			lstNotice.notifyDidRefresh(isNoMore);
	    			pagesize = 10;
					clearBadge();
				}
			}catch(Exception ex){
				Log.write(ex);
				tipMessage("加载数据出错！");
			}
		}else{
			// On any failed kind the server or exception message is shown, and the view is told a
			// load finished so the pull state is reset.
			tipMessage(msg.getData().getString("message"));
			lstNotice.notifyDidDataLoad(isNoMore);
		}
	    
	}

	@Override
	public void doProgressWork(Message msg) {
		// The bundle starts as a failure with an empty message. Only a branch that completes its
		// work sets isOk to true.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOk", false);
		bundle.putString("message", "");
		JsonBag jb;
		if(doWorkKind == 1 ){
			// 取最新消息通知
			try{
				// Kind 1 replaces the list with a new one. This is only safe before the adapter
				// exists, which holds because kind 1 runs only from initView.
				listNotice = new ArrayList<Map<String,Object>>();
				jb = daoNotice.getNoticeList();
				if(jb.isOk){
					ParseJsonArrayToList(jb);
					bundle.putBoolean("isOk", true);
				}else{
					errorStatus = jb.status;
					bundle.putString("message", jb.message);
				}
			}catch(Exception ex){
				Log.write(ex);
				bundle.putString("message", ex.getMessage());
			}
		}else if(doWorkKind == 2){
			// 取更多
			try{
				// Asks for the page that follows checkId, the id of the last row already shown.
				// The new rows are appended to listNotice.
				jb = daoNotice.getNoticeList(checkId);
				if(jb.isOk){
					ParseJsonArrayToList(jb);
					bundle.putBoolean("isOk", true);
				}else{
					errorStatus = jb.status;
					bundle.putString("message", jb.message);
				}
			}catch(Exception ex){
				Log.write(ex);
				bundle.putString("message", ex.getMessage());
			}
		}else if(doWorkKind == 4){
			// 清空消息通知列表
			try{
				// The local list is emptied only after the server confirms the clear, so a failed
				// clear leaves the rows on screen.
				jb = daoNotice.clear();
				if(jb.isOk){
					listNotice.clear();
					bundle.putBoolean("isOk", true);
				}else{
					errorStatus = jb.status;
					bundle.putString("message", jb.message);
				}
			}catch(Exception ex){
				Log.write(ex);
				bundle.putString("message", ex.getMessage());
			}
		}else{
			// 刷新
			//checkId = -1 則從第一頁重新加載
			// With an id of -1 the list starts again from the first page, pagesize rows long.
			jb = daoNotice.getNoticeList(-1L,pagesize);
			if(jb.isOk){
				try{
					// The list is cleared and checkId reset before parsing, so after parsing
					// checkId points at the last row of the fresh first page.
					listNotice.clear();
					checkId = -1;
					ParseJsonArrayToList(jb);
    				bundle.putBoolean("isOk", true);
				}catch(Exception ex){
					Log.write(ex);
					bundle.putString("message", ex.getMessage());
				}
			}else{
				errorStatus = jb.status;
    			bundle.putString("message", jb.message);
			}
		}
		msg.setData(bundle);
	}
	
	/**
	 * Appends each entry of the response's "data" array to listNotice as a map with type,
	 * objectId, content (a styled Spanned), memberId and avatar. It then recomputes isNoMore. Any
	 * failure, including a missing field, is logged and rethrown as one generic load-failed
	 * exception, whose message the caller puts into the bundle.
	 */
	private void ParseJsonArrayToList(JsonBag jb) throws Exception {
		Map<String,Object> _map;
		try {
			if(jb.isOk){
				JSONArray arrMsg = jb.dataJson.getJSONArray("data");
				for(int i=0;i<arrMsg.length();i++){
					_map = new HashMap<String, Object>();
					JSONObject objMsg = arrMsg.getJSONObject(i);
					//記錄最後一條的id,用於加載更多
					checkId = objMsg.getLong("id");
					//消息的類型
					_map.put("type", objMsg.getInt("type"));
					//消息關聯對象的ID
					_map.put("objectId", objMsg.getLong("objectId"));
					//消息的內容
					_map.put("content", convertMessage(objMsg.getString("template"),objMsg.optJSONObject("params")));
					//消息產生人的ID
					_map.put("memberId", objMsg.getLong("userId"));
					//消息產生人的頭像
					_map.put("avatar", objMsg.getString("userAvatarPreview"));
					listNotice.add(_map);
				}
				// Costs one extra request per page, made with the final checkId.
				isNoMore = checkIsNoMore();
			}else{
				throw new Exception(jb.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("加载消息通知列表失败!");
		}
	}
	
	/**
	 * Asks the server for notice ids after checkId. The result is false only when the call
	 * succeeds and returns at least one id. A failed response counts as "no more", and an
	 * exception is rethrown.
	 */
	private boolean checkIsNoMore() throws Exception {
		boolean result = true;
		JsonBag jb;
		try {
			jb = daoNotice.getNoticeCheckIds(checkId);
			if(jb.isOk){
				if(jb.dataJson.getJSONArray("data").length() >= 1){
					result = false;
				}
			}
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("获取是否有更多消息通知失败!");
		}
		return result;
	}
	
	/**
	 * Reads the tapped row's type and chooses which id to pass to the target screen.
	 */
	private AdapterView.OnItemClickListener lstNotice_OnItemClick = new AdapterView.OnItemClickListener(){
		
		@Override
		public void onItemClick(AdapterView<?> _parent, View _view, int _position,
				long _id) {
		  //將點擊的消息的類型拿來
		  int type = Integer.parseInt(listNotice.get(_position).get("type").toString());
		  long _objectId;
		  //如果消息類型是 31或者32 則id為會員id
		  if (type == 31  || type == 32){
			  _objectId = Long.parseLong(listNotice.get(_position).get("memberId").toString());
		   //如果消息跟對象相關則取 object id 
		  }else{
			  _objectId = Long.parseLong(listNotice.get(_position).get("objectId").toString());
		  }
		  //跳轉到相應的消息詳情
		  startActivityByObjectId(type,_objectId);
		}
	
	};

    final Pattern pattern = Pattern.compile("\\{([^)]*?)\\}");
    //颜色合集
    final String [] colors = {"#5F7B11","#86B60E","#5F7B11"};
    int index = 0;
	private Spanned convertMessage1(String strTmp, JSONObject objData){   
		if(objData != null){		    
		    Matcher m = pattern.matcher(strTmp);
		    index = 0;
		    while (m.find()) {
		        String key = m.group(1);
		        strTmp =strTmp.replace("{" + key + "}","<font color='"+ colors[index%3]+"'>" + objData.optString(key).toString() + "</font>");
		        index++;
		    }
		}
		return Html.fromHtml(strTmp);
	}
	/**
	 * Replaces the placeholders {fromUser}, {product}, {points}, {content}, {toUser} and {date}
	 * with their values from params, each wrapped in a font colour, then parses the result as
	 * HTML. For example, the template "{fromUser} bought {product}" with fromUser "u1" and product
	 * "p1" becomes "<font color='#5F7B11'>u1</font> bought <font color='#86B60E'>p1</font>". When
	 * params is null, the template is parsed unchanged.
	 */
	private Spanned convertMessage(String strTmp, JSONObject objData){
		if(objData != null){
			if(objData.optString("fromUser") != ""){
				strTmp = strTmp.replace("{fromUser}","<font color='#5F7B11'>" + objData.optString("fromUser") + "</font>");
			}
			if(objData.optString("product") != ""){
				strTmp = strTmp.replace("{product}","<font color='#86B60E'>" + objData.optString("product") + "</font>");
			}
			if(objData.optString("points") != ""){
				strTmp = strTmp.replace("{points}","<font color='#FE7509'>" + objData.optString("points") + "</font>");
			}
			if(objData.optString("content") != ""){
				strTmp = strTmp.replace("{content}","<font color='#5F7B11'>" + objData.optString("content") + "</font>");
			}
			if(objData.optString("toUser") != ""){
				strTmp = strTmp.replace("{toUser}","<font color='#5F7B11'>" + objData.optString("toUser") + "</font>");
			}
			if(objData.optString("date") != ""){
				strTmp = strTmp.replace("{date}","<font color='#86B60E'>" + objData.optString("date") + "</font>");
			}
		}
		return Html.fromHtml(strTmp);
	}
	
	/**
	 * Renders each notice row: styled content, avatar and a detail arrow. Rows are recycled
	 * through MessageHolder.
	 */
	class MessageAdapter extends BaseAdapter{
		private LayoutInflater _inflater;
		/**
		 * This is the same list object as listNotice, so in-place changes made in doProgressWork
		 * show up after notifyDataSetChanged.
		 */
		private List<Map<String, Object>> _list;
		private Activity _activity;
		class MessageHolder{
		  TextView txtMessageTitle;
		  ImageView imgMessagePhoto;
		  ImageView imgMessageArrow;
		}
		
		public MessageAdapter(Context context, List<Map<String, Object>> list){
			// The context passed in must be an Activity, because of this cast.
			_activity = (Activity)context;
			_inflater = LayoutInflater.from(context);
			_list = list;
		}
	
		@Override
		public int getCount() {
			int count = _list.size();
			return count;
		}
	
		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Item clicks work by position, so the id returned here is not used by this screen.
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageHolder msgHolder;
			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in the tag so that findViewById runs once per row view.
			if(convertView==null){
				//创建一个view，并且将item布局加入进来
				convertView=_inflater.inflate(R.layout.notice_item, null);
				msgHolder=new MessageHolder();
				//得到item中的控件
				msgHolder.imgMessagePhoto=(ImageView)convertView.findViewById(R.id.message_index_avatar);
				msgHolder.txtMessageTitle = (TextView)convertView.findViewById(R.id.message_index_content);
				msgHolder.imgMessageArrow = (ImageView)convertView.findViewById(R.id.message_index_arrow);
				
				convertView.setTag(msgHolder);	
			}else{
				msgHolder=(MessageHolder)convertView.getTag();				
			}
			//设置消息内容
			msgHolder.txtMessageTitle.setText((Spanned)_list.get(position).get("content"));
			//设置默认图像
			 msgHolder.imgMessagePhoto.setImageResource(R.drawable.com_bg_008_s);
			//将头像添加到msgHolder.imgMessagePhoto里
        	imageLoader.displayImage(_list.get(position).get("avatar").toString(),msgHolder.imgMessagePhoto,imageOptions);
        	
        	// 消息类型，根据消息类型判断是否显示箭头
        	int type = Integer.parseInt(listNotice.get(position).get("type").toString());
        	
		    // The arrow is made visible again first, because a recycled row may have had it
		    // hidden. It is then hidden for types in notClick, none of which has a case in
		    // startActivityByObjectId.
		    msgHolder.imgMessageArrow.setVisibility(View.VISIBLE);
		    for (int _type : notClick){
		        if (_type == type){
		            msgHolder.imgMessageArrow.setVisibility(View.INVISIBLE);
		        	break;
		        }
		    }
			return convertView;
		}
	}
	
	/**
	 * Maps a notice type to a target screen. Before starting a screen, it removes any existing
	 * instance of that screen through the task manager, so only one copy stays open. Each screen
	 * opens with the same slide animation. Types with no case do nothing.
	 */
	private void startActivityByObjectId(int _type, long _objectId){
		ActivityTaskManager taskManager = null;
		Intent intent = new Intent();
		
		switch(_type){
		//会员相关
  		case 1:
  		case 7:
  		case 31:
  		case 32:
  		  // Member types pass the id as PEOPLE_ID.
  		  intent.putExtra("PEOPLE_ID", _objectId);
  		  taskManager = ActivityTaskManager.getInstance();
  		  taskManager.removeActivity("activity.circle.Circle_Member_Info");
  		  intent.setClass(mActivity, Circle_Member_Info.class);
  		  mActivity.startActivity(intent);
  		  overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
  		  break;
  		  
      //动态相关
  		case 2:
  		case 3:
  		case 4:
  		case 29:
  		  intent.putExtra("DYNAMIC_ID", _objectId);
  		  // The app configuration decides which of the two dynamic-detail screens opens. Both get
  		  // the id as DYNAMIC_ID.
  		  if(BaseConfig.isJZB()){
			taskManager = ActivityTaskManager.getInstance();
			taskManager.removeActivity("activity.dynamic.Dynamic_Details_JZB");
			intent.setClass(mActivity, Dynamic_Details_JZB.class);
		  }else{
			taskManager = ActivityTaskManager.getInstance();
			taskManager.removeActivity("activity.dynamic.Dynamic_Details");
			intent.setClass(mActivity, Dynamic_Details.class);
		  }
		  mActivity.startActivity(intent);
		  overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		  break;
		  
      //订单相关
  		case 5:
  		case 8:
  		case 9:
  		case 14:
  		case 16:
  		case 17:
  		case 19:
  		case 25:
  		case 26:
  		case 27:
  		case 28:
  		case 38:
  		case 39:
  		case 40:
  		  // All order-related types open Order_Info with the id as PRODUCT_ORDER_ID.
  		  intent.putExtra("PRODUCT_ORDER_ID", _objectId);
  		  taskManager = ActivityTaskManager.getInstance();
  		  taskManager.removeActivity("activity.transaction.Order_Info");
  		  intent.setClass(mActivity, Order_Info.class);
  		  mActivity.startActivity(intent);
  		  overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);  
  		  break;
  		  
  	  //积分相关
  		case 6:
  		  intent.putExtra("RECORD_ID", _objectId);
  		  taskManager = ActivityTaskManager.getInstance();
  		  taskManager.removeActivity("activity.more.Account_Score_Info");
  		  intent.setClass(mActivity, Account_Score_Info.class);
  		  mActivity.startActivity(intent);
  		  overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
  		  break;
  		  
  	  //卖家相关
  		case 10:
  		case 11:
  		case 12:
  		case 13:
  		case 36:
  		case 37:
  		case 50:
  		  // Seller types leave this screen and switch the main screen to its seller tab; no id is
  		  // passed.
  		  gotoSellerIndex();
  		  break;
  		
  	  //好友申请
  		case 30:
  		  taskManager = ActivityTaskManager.getInstance();
  		  taskManager.removeActivity("activity.circle.Circle_Friend_Requst");
  		  intent.putExtra("INVITEID", _objectId);
  		  intent.setClass(mActivity, Circle_Friend_Requst.class);
	      mActivity.startActivity(intent);
	      overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	      break;
  		  
  	  //个人卖家认证相关
  		case 42:
  		  gotoPersonalCert();
  		  break;
  		case 43: 
  		  // Type 43 opens the personal certification page only for seller service types 1 or 2.
  		  // Any other service type goes to the seller tab. Case 45 makes the same choice for
  		  // enterprise certification.
  		  if(UserInfo.getSellerServicetype() == 1 || UserInfo.getSellerServicetype() == 2){
  		    gotoPersonalCert();
  		  }else{
  			gotoSellerIndex();
  		  }
  		  break;
  		  
  	  //企业卖家认证相关
  		case 44:
  		  gotoEnterpriseCert();
  		  break;
  		case 45:
  		  if(UserInfo.getSellerServicetype() == 1 || UserInfo.getSellerServicetype() == 2){
  			gotoEnterpriseCert();
  		  }else{
  			gotoSellerIndex();
  		  }
  		  break;
  		  
      //产品相关
  		case 46:
  		case 48:
  		  taskManager = ActivityTaskManager.getInstance();
  		  taskManager.removeActivity("activity.home.Product_DetailInfo");
  		  intent.putExtra("productId", _objectId);
  		  intent.setClass(mActivity, Product_DetailInfo.class);
  		  mActivity.startActivity(intent);
  		  overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
  		  break;
  		  
  	  //额度
  		case 49:
  		case 51:
  		case 52:
  		case 53:
  		  // The service-charge screen is opened without an id extra.
  		  taskManager = ActivityTaskManager.getInstance();
  		  taskManager.removeActivity("activity.seller.Sellerstatus_ServiceCharge");
  		  intent.setClass(mActivity, Sellerstatus_ServiceCharge.class);
  		  mActivity.startActivity(intent);
  		  overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
  		  break;

  		default:
  		  break;
		}

	}
	
	/**
	 * Switches the main screen to its seller tab. Before that, it closes every other activity
	 * except the top one and this screen, then finishes this screen. If MainActivity is not found,
	 * nothing happens and the user stays here.
	 */
	private void gotoSellerIndex(){
		ActivityTaskManager atm = ActivityTaskManager.getInstance();
		MainActivity ac = (MainActivity)ActivityTaskManager.getInstance().getActivity(BaseConfig.getPackageName() + ".activity.MainActivity");	
		if(ac != null){
			atm.closeAllActivityExceptTopAndCurrent(".activity.notice.IndexActivity");
      		mActivity.finish();
      		ac.setTabToSellerIndex();
		}
	}
	
	/**
	 * Opens personal certification with the extra type set to 3; gotoEnterpriseCert does the same
	 * for enterprise certification.
	 */
	private void gotoPersonalCert(){
		Intent intent = new Intent();
	  	ActivityTaskManager taskManager = ActivityTaskManager.getInstance();
	  	taskManager.removeActivity("activity.more.Account_Cert_Personal_Info");
		intent.putExtra("type", 3);
	  	intent.setClass(mActivity, Account_Cert_Personal_Info.class);
	  	mActivity.startActivity(intent);
	  	overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	private void gotoEnterpriseCert(){
		Intent intent = new Intent();
	  	ActivityTaskManager taskManager = ActivityTaskManager.getInstance();
	  	taskManager.removeActivity("activity.more.Account_Cert_Enterprise_Info");
		intent.putExtra("type", 3);
	  	intent.setClass(mActivity, Account_Cert_Enterprise_Info.class);
	  	mActivity.startActivity(intent);
	  	overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
}
