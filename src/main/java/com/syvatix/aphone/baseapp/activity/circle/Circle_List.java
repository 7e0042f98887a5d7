/*
 * Shows the user's friends and their circles (groups) as two switchable lists, and opens related
 * screens from row and button taps. Loading and applying data run through the inherited
 * progress-work pair: the code sets doWorkKind before starting a job, doProgressWork switches on
 * it to fetch data into tempCircle or tempMember, and ProgressComplete switches on it again to
 * copy that data into showCircle or showMember and refresh the adapters. Both adapters read the
 * show lists directly, so every change to those lists is followed by notifyDataSetChanged. The
 * member list can be filtered by the search box, and the right-hand letter bar can jump it to a
 * letter. The status field decides which list, toolbar boxes and add action are active.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.PhoneNavBar;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.circle.Circle;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.Circle.Circle_Data;
import com.syvatix.aphone.baseapp.model.Circle.Member_Data;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Pinyin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//圈子列表
@SuppressLint("DefaultLocale")
public class Circle_List extends ProcessDialogActivity implements PhoneNavBar.OnTouchingLetterChangedListener {
	
	Button btnAdd;
	Button btnCircle;						//【分组】按钮
	Button btnMember;						//【成员】按钮
	ImageButton btnReturn;					//顶部返回按钮
	
	long checkId;
	/**
	 * Filled from the CIRCLE_ID extra returned by the circle info screen in retCircle_Del.
	 */
	long retCircleId;						//返回的圈子ID

	View boxQuery;							//查询盒子
	TextView txtKey;
	
	View boxAddFriend;
	View boxShield;
	
	View boxCircle;							//按分组盒子
	PullDownView lstCircle;					//按分组列表
	ListView lvwCircle;						//按分组列表
	CircleAdapter circleAdapter;

	View boxMember;							//按成员盒子	
	PhoneNavBar phoneNavBar;				//右侧的A,B,C盒子
	TextView lblLetter;						//选中时候出现的字母
	PullDownView lstMember;					//按成员列表
	ListView lvwMember;						//按成员列表
	MemberAdapter memberAdapter;
	
	/**
	 * Shared by both progress callbacks and overwritten by each new job, so it must be set just
	 * before a job is started.
	 */
	int doWorkKind;							//后台任务类型：1圈子，2成员，3字母提示
	/**
	 * Also picks what btnAdd opens: 1 creates a circle, anything else adds a member.
	 */
	int status = 0;							// 0成员，1分组
	/**
	 * Row index of the last circle or member opened; retCircle_Del uses it to find the circle row
	 * to remove or rename when the info screen returns.
	 */
	int list_pos = -1;

	String retName;							// 用于返回圈子名称
	
	/**
	 * The show lists are what the adapters display; the temp lists hold the full data from the
	 * last load, and filterData and ProgressComplete rebuild the show lists from them.
	 */
	List<Circle_Data> showCircle;			//存放显示的圈子数据		
	List<Member_Data> showMember;			//存放显示的成员数据
	List<Circle_Data> tempCircle;			//临时圈子数据		
	List<Member_Data> tempMember;			//临时成员数据
	
	Circle circle;		
	CircleFriend friend;			
	
	boolean isLoaded=false;					//是否已经加载过了
	/**
	 * Lets the circle tab load only on its first selection; the member flag is set after the
	 * member load but never read in the shown code.
	 */
	boolean circleLoaded = false;
	boolean memberLoaded = false;
	
	
	/**
	 * Members are fetched in pages of this size; page is the next page index to request, starting
	 * at 0 in initData and never reset by the load itself.
	 */
	final int pageSize = 300; 
 	int page = 0;
 	
 	boolean isMore = false;					//是否继续加载
 	

	/**
	 * Request codes passed to startActivityForResult; only MEMBER_ADD, 1002 and 1003 are handled
	 * in onActivityResult.
	 */
	final int MEMBER_ADD = 10;			//添加成员
	final int MEMBER_EDIT = 11;			//移动分组

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list);
		// The image loader must exist before any member row is bound, because
		// MemberAdapter.getView calls imageLoader.displayImage.
		this.createImageLoaderInstance();
		this.initView();
		this.initData();
	}
	
	//初始界面
	private void initView(){
				
		btnReturn = (ImageButton)findViewById(R.id.circle_list_btnreturn);
		btnAdd = (Button)findViewById(R.id.circle_list_btnadd);
		btnCircle = (Button)findViewById(R.id.circle_list_btncirclelist);
		btnMember = (Button)findViewById(R.id.circle_list_btnmemberlist);
		boxCircle = findViewById(R.id.circle_list_boxcirclelist);
		boxMember = findViewById(R.id.circle_list_boxmemberlist);
		txtKey = (TextView)findViewById(R.id.circle_list_txtkey);
		boxQuery = findViewById(R.id.circle_list_boxquery);
		boxAddFriend = findViewById(R.id.circle_list_boxaddfriending);
		boxShield = findViewById(R.id.circle_list_boxshield);
		lblLetter = (TextView)findViewById(R.id.circle_list_lblmemberetter);
		lblLetter.setVisibility(View.GONE);
		lblLetter.setGravity(Gravity.CENTER);
		phoneNavBar = (PhoneNavBar)findViewById(R.id.circle_list_membernavbar);
		phoneNavBar.setOnTouchingLetterChangedListener(this);
		
		lstCircle = (PullDownView)findViewById(R.id.circle_list_lstcirclelist);
		lstMember = (PullDownView)findViewById(R.id.circle_list_lstmemberlist);

		// Both lists turn pull-down refresh off and turn automatic fetch-more on; lstCircle and
		// lstMember are later told of finished loads through notifyDidDataLoad.
		lstCircle.enablePullDown(false);		//取消下拉
		lstMember.enablePullDown(false);		//取消下拉
		lstCircle.enableAutoFetchMore(true, 0);	//设置自动加载
		lstMember.enableAutoFetchMore(true, 0);	//设置自动加载
		
		//获取ListView对象
		lvwCircle = lstCircle.getListView();
		lvwMember = lstMember.getListView();
		
		//绑定按钮事件
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnAdd.setOnClickListener(btnAdd_OnClick);
		btnCircle.setOnClickListener(btnCircle_OnClick);
		btnMember.setOnClickListener(btnMember_OnClick);
		boxAddFriend.setOnClickListener(boxAddFriend_OnClick);
		boxShield.setOnClickListener(boxShield_OnClick);
		
		//绑定列表事件
		lvwCircle.setOnItemClickListener(OnClick_lstCircle);
		lvwMember.setOnItemClickListener(OnClick_lstMember);	

		//绑定搜索字段变化事件
		txtKey.addTextChangedListener(EditText_OnChangedText);
	}
	
	/**
	 * Creates the data objects and lists, binds both adapters, then starts the first job: a full
	 * member load beginning at page 0. The circle list is loaded later, on the first switch to the
	 * circle tab.
	 */
	void initData(){
		circle = new Circle();
		friend = new CircleFriend();
				
		//初始集合对象
		tempCircle = new ArrayList<Circle_Data>();
		showCircle = new ArrayList<Circle_Data>();
		tempMember = new ArrayList<Member_Data>();
		showMember = new ArrayList<Member_Data>();

		circleAdapter = new CircleAdapter(this);
		lvwCircle.setAdapter(circleAdapter);
		
		memberAdapter = new MemberAdapter(this);
		lvwMember.setAdapter(memberAdapter);
		
		page = 0;
		doWorkKind = 2;
		showProgressMessage("好友列表...");

	}
	
	//过滤数据
	private void filterData(String filter){
		// Rebuilds showMember from tempMember. An empty filter copies every member; otherwise only
		// members whose name contains the filter text are kept, case-sensitive as String.contains
		// is. Example: filter "an" keeps "Zhang" but not "Li".
		showMember.clear();
		
		int size = tempMember.size();
		
		if(filter.length() <= 0){
			for(int i = 0; i < size; i++){
				Member_Data item = tempMember.get(i);
				showMember.add(item);
			}
			return;
		}
		
		for(int i = 0; i < size; i++){
			Member_Data item = tempMember.get(i);
			if(item.name.contains(filter)){
				showMember.add(item);
			}
		}
		
	}
	
	//点击圈子
	public void circleMember(int pos){
		// Stores the tapped circle row and opens its member list with the circle name and id,
		// using request code 1101.
		list_pos = pos;
		if(list_pos>=0){
			Circle_Data item = showCircle.get(list_pos);	
			Intent intent = new Intent();
			intent.setClass(Circle_List.this, Circle_Member_List.class);
			intent.putExtra("CIRCLE_NAME", item.name);
			intent.putExtra("CIRCLE_ID", item.id);
			startActivityForResult(intent,1101);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
	}
	
	//点击成员
	public void memberDetail(int pos){	
		// Opens the tapped member's info screen with the friend's user id and a tab index of 1; no
		// result is expected back.
		list_pos = pos;
		if(list_pos>=0){
			Member_Data item = showMember.get(list_pos);	
			Intent intent = new Intent();
			intent.setClass(Circle_List.this,Circle_Member_Info.class);
			intent.putExtra("PEOPLE_ID", item.userId);
			intent.putExtra("tabIndex",1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
	}
	
	//点击圈子Info
	public void circleInfo(int pos){
		// Opened from the circle row's photo. Request code 1003 routes the result to
		// retCircle_Del, which depends on list_pos being this row.
		list_pos = pos;
		if(list_pos>=0){
			Circle_Data item = showCircle.get(list_pos);	
			Intent intent = new Intent();
			intent.setClass(Circle_List.this, Circle_Info.class);
			intent.putExtra("CIRCLE_NAME", item.name);//圈子的名字
			intent.putExtra("CIRCLE_ID", item.id);// 圈子ID
			startActivityForResult(intent,1003);
			 overridePendingTransition(R.anim.push_top_in,R.anim.push_bottom_out);
		}
	}
	
	//移动分组
	public void circleEdit(int pos){
		// Opened from a member row's edit button; passes the friend's user id to the circle
		// selection edit screen.
		list_pos = pos;
		if(list_pos>=0){
			Member_Data item = showMember.get(list_pos);	
			Intent intent = new Intent();
			intent.setClass(Circle_List.this,Circle_Select_Edit.class);
			intent.putExtra("PEOPLE_ID", item.userId);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped, and only then is the superclass handler
		// called.
		if(resultCode==RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode){
				case MEMBER_ADD:
					retMemberAdd(data);				//返回成员添加结果
					break;
				case 1002: 
					retCircle_Add(data);			//返回圈子列表
					break;
				case 1003: 
					retCircle_Del(data);			//返回圈子删除的结果
					break;
			}
		}	
	}
	
	//返回成员添加结果
	void retMemberAdd(Intent data){
		
	}
	
	//返回圈子添加新圈子的结果
	void retCircle_Add(Intent data){
		// Appends the new circle to showCircle alone, so it stays out of tempCircle. The id
		// defaults to -1 when no CIRCLE_ID extra is returned, and the count starts at 1.
		Circle_Data item = new Circle_Data();
		item.name = data.getStringExtra("RETURN_DATA");// 取得新建圈子的名字
		item.id = data.getLongExtra("CIRCLE_ID", -1);
		item.count = 1;
		showCircle.add(item);
		circleAdapter.notifyDataSetChanged();
		
	}
	
	//返回圈子删除的结果
	void retCircle_Del(Intent data){
		// RETURN_DATA 1 removes the row at list_pos, 2 renames it from the CIRCLE_NAME extra, and
		// any other value only refreshes the list. Nothing changes when list_pos is negative.
		if(list_pos>=0){
			int state = 	data.getIntExtra("RETURN_DATA", -1);
			retCircleId = data.getLongExtra("CIRCLE_ID", -1);
			if(state == 1){
				showCircle.remove(list_pos);
			}else if(state == 2){
				Circle_Data item = showCircle.get(list_pos);
				item.name = data.getStringExtra("CIRCLE_NAME");
			}
			circleAdapter.notifyDataSetChanged();		
		}
	}
		
	//设置临时圈子
	private void setTempCircle(List<Map<String, Object>> list) {
		// Replaces tempCircle with one entry per map. It expects id, name and memberCount keys; a
		// missing key or non-numeric count throws, and doProgressWork's catch turns that into an
		// error message. Example: memberCount "12" gives count 12.
		tempCircle.clear();
		int size = list.size();
		for(int i = 0; i < size; i++){
			Circle_Data item = new Circle_Data();
			
			Map<String, Object> map = list.get(i); 
			
			item.id = GeneralUtil.toLong(map.get("id"));
			item.name = map.get("name").toString();
			String count = map.get("memberCount").toString();
			item.count = Integer.valueOf(count);
			
			tempCircle.add(item);
		}
	}		

	//设置临时成员
	void setTempMember(List<Map<String, Object>> list){
		
		// Appends without clearing, so each page adds to the members from earlier pages, and the
		// whole list is sorted again after each page with Member_Data's natural ordering. The
		// pinyin of each name is computed here for the letter headers and the letter bar. A
		// missing previewAvatar becomes an empty URL.
		int size = list.size();
		Pinyin pinyin = new Pinyin();
		
		for(int i = 0; i < size; i++){
			Member_Data item = new Member_Data();
			
			Map<String, Object> map = list.get(i); 
			
			item.id = GeneralUtil.toLong(map.get("id"));	
			item.userId = GeneralUtil.toLong(map.get("friendUserId"));
			item.name = map.get("friendRealName").toString();
			item.pinyin = pinyin.getSelling(item.name);
			item.url = map.containsKey("previewAvatar")?map.get("previewAvatar").toString():"";	
			tempMember.add(item);
		}

	    int oldSize = tempMember.size();
		Collections.sort(tempMember);
		int newSize = tempMember.size();
	}
	
	/**
	 * Reads showCircle directly by position; getItem and getItemId return fixed values, so callers
	 * use the position to look up a row.
	 */
	public class CircleAdapter extends BaseAdapter{

		Context context;
		private LayoutInflater mInflater;//动态布局映射
		
		public CircleAdapter (Context context){
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return showCircle.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row view through the Holder stored as its tag, so findViewById runs
		 * only when a row is first inflated. The photo click listener is set again on every bind
		 * so a recycled row opens the circle for its current position, whereas tapping elsewhere
		 * on the row opens circleMember.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				
				convertView = mInflater.inflate(R.layout.circle_list_listview, null);
				holder.name = (TextView) convertView.findViewById(R.id.circle_list_listview_lblname);
				holder.memberCount = (TextView) convertView.findViewById(R.id.circle_list_listview_lblmemberCount);
				holder.photo = (ImageView)convertView.findViewById(R.id.circle_list_listview_imgphoto);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			Circle_Data item = showCircle.get(position);	
			
			holder.name.setText(item.name);
			holder.memberCount.setText(item.getCount());
			holder.photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					circleInfo(position);
				}
			});

	
			return convertView;
		}
		
		public final class Holder{ 		
	        public ImageView photo;  
	 		public TextView name, memberCount;  
	 		public ImageView enter;  
		}	
	}
	
	/**
	 * Member list adapter; like CircleAdapter it reads showMember directly by position.
	 */
	public class MemberAdapter extends BaseAdapter{

		Context context;
		private LayoutInflater mInflater;//动态布局映射
		
		public MemberAdapter (Context context){
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return showMember.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				
				convertView = mInflater.inflate(R.layout.circle_list_member_listview, null);
				holder.index = (TextView) convertView.findViewById(R.id.circle_list_member_listview_lblindex);
				holder.photo = (ImageView)convertView.findViewById(R.id.circle_list_member_listview_imgphoto);
				holder.name = (TextView) convertView.findViewById(R.id.circle_list_member_listview_lblname);
				holder.enter = (Button) convertView.findViewById(R.id.circle_list_member_listview_btnedit);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Rebinds name and avatar on every call because recycled rows still hold the previous
			// member's data.
			Member_Data item = showMember.get(position);	
			holder.name.setText(item.name);
			imageLoader.displayImage(item.url, holder.photo, imageOptions);
			
			// The header letter is the uppercased first char of the pinyin, or empty when there is
			// no pinyin. A row shows it only when it differs from the previous row's letter.
			// Example: pinyin "li", "liu", "wang" shows L on row 0, nothing on row 1 and W on row
			// 2.
			String catalog = "";
			if(item.pinyin.length() > 0){
				catalog = item.pinyin.substring(0,1).toUpperCase();
			}

			if(position == 0) {
				holder.index.setVisibility(View.VISIBLE);
				holder.index.setText(catalog);
			}else {  
				Member_Data item1 = showMember.get(position - 1);
				String lastCatalog = "";
				if(item1.pinyin.length() > 0){
					lastCatalog = item1.pinyin.substring(0, 1).toUpperCase();
				}
				if (catalog.equals(lastCatalog)) {  
					holder.index.setVisibility(View.GONE);  
				} else {  
					holder.index.setVisibility(View.VISIBLE);  
					holder.index.setText(catalog);  
				} 
			}	
			
			// The edit button opens circleEdit for this row; set on every bind for the same reason
			// as the circle photo.
			holder.enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					circleEdit(position);
				}
			});
			
			return convertView;
		}
		
		public final class Holder{ 		
	        public ImageView photo;  
	 		public TextView index, name;  
	 		public Button enter;  
		}	
	}

	@Override
	public void doProgressWork(Message msg) {
		final Bundle result = new Bundle();
		result.putBoolean("isOk", false);
		result.putString("message", "");
		
		try {
			
			switch(doWorkKind){
			
			case 1:
				// Circle job: the whole list comes in one request and replaces tempCircle.
				JsonBag jb1 = circle.getList();
				if(jb1.isOk){
					
					List<Map<String, Object>> list = GeneralUtil.parseJsonToList(jb1.dataJson);
					setTempCircle(list);

					result.putBoolean("isOk", true);
				}else{
					// errorStatus is inherited; it keeps the server status of the failed request.
					errorStatus = jb1.status;
					result.putString("message", jb1.message);		
				}
				break;
				
			case 2:	
				// Member job: fetches pages until the server's totalPage is reached or a request
				// fails. Example: totalPage 3 with page starting at 0 fetches pages 0, 1 and 2;
				// after the third page, page is 3 and 3 > 3 ends the loop.
				boolean isMore2 = true;
				while(isMore2){
					JsonBag jb2 = friend.getList(page,pageSize);
					if(jb2.isOk){
			
						//加载集合
						JSONObject data = jb2.dataJson.getJSONObject("data"); 
						List<Map<String, Object>> list = GeneralUtil.parseJsonToList(data, "friendsRelations");
						
						//总页数
						int totalPage = data.getInt("totalPage");
		
						setTempMember(list);
						
						page ++;
					    
						isMore2 = totalPage > page;
						result.putBoolean("isOk", true);
						
					}else{
						isMore2 = false;
						errorStatus = jb2.status;
						result.putString("message", jb2.message);	
						result.putBoolean("isOk", false);
					}
				}
				
				break;
				
			case 3:
				// Letter-bar job: waiting one second here makes ProgressComplete hide the letter
				// label about a second after a touch.
				SystemClock.sleep(1000);
				result.putBoolean("isOk", true);
				break;
				
				
			
			}
			
		} catch (Exception e) {
			result.putString("message", "加载数据出错" );
		}
		msg.setData(result);
		
	}

	@Override
	public void ProgressComplete(Message msg) {
		
		// Failures only show the message; the show lists and visible boxes are left as they were.
		boolean isOk = msg.getData().getBoolean("isOk");
		if(isOk == false){
			tipMessage(msg.getData().getString("message"));
		}else{
			switch(doWorkKind){
			case 1:
				//显示列表
				showCircle.clear();
				for(int i=0; i<tempCircle.size();i++){
					Circle_Data item = tempCircle.get(i);
					showCircle.add(item);
				}
				
				boxCircle.setVisibility(View.VISIBLE);
				boxMember.setVisibility(View.GONE);
				lstCircle.notifyDidDataLoad(true);
				circleAdapter.notifyDataSetChanged();
				isLoaded = true;
				circleLoaded = true;
				break;
				
			case 2:
				//显示列表
				showMember.clear();
				for(int i=0; i<tempMember.size();i++){
					Member_Data item = tempMember.get(i);
					showMember.add(item);
				}
				
				boxCircle.setVisibility(View.GONE);
				lstMember.notifyDidDataLoad(true);
				memberAdapter.notifyDataSetChanged();
				
				memberLoaded =  true;
				
				break;
				
			case 3:
				lblLetter.setVisibility(View.GONE);  
				break;
			}
		}
	}
	
	//A，B，C
	public int alphaIndexer(String s){
		// Finds the first member whose pinyin starts with a char at or after the touched letter,
		// skipping empty pinyin; the result is the letter's row only when showMember is in pinyin
		// order. The letter is lowercased and compared as a raw char. Example: s "C" with pinyin
		// "an", "bo", "chen" returns 2. It returns -1 when no member qualifies, and an empty s
		// would throw at charAt.
		String str = s.toLowerCase();
		char word = str.charAt(0);
		int pos = -1;
		
		int size = showMember.size();
		for (int i = 0; i < size; i++) {
			Member_Data item = showMember.get(i);
			if(item.pinyin.length() == 0){
				continue;
			}
			char firstChar = item.pinyin.charAt(0);
			if(firstChar >= word){
				pos = i;
				break;
			}
		}
		return pos;
	}

	//返回按钮单击事件
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		// Logs the download, DCIM and download cache directory paths under the tag debug, then
		// calls back().
		public void onClick(View arg0) {
			
			File sdDir = null;
			sdDir = Environment.getExternalStoragePublicDirectory("download");
			File sdDir2 = null;
			sdDir2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File sdDir3 = null;
			sdDir3 = Environment.getDownloadCacheDirectory();

			String str1 = sdDir.getPath();
			String str2 = sdDir2.getPath();
			String str3 = sdDir3.getPath();

			String str4 = str1 + str2 + str3;

			Log.w("debug", str4);
			
			back();
		}
	};
	
	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
		// The add button depends on the active tab: circles open the new-circle screen with
		// request code 1002, whose result retCircle_Add appends; members open the selection screen
		// with opStatus 1 and request code MEMBER_ADD.
		public void onClick(View arg0) {
			//点击新建圈子
			if(status==1){
				Intent intent = new Intent();
				intent.setClass(Circle_List.this, Circle_Add.class);

				startActivityForResult(intent,1002);//将Intent传递给Activity 
				overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}
			//点击添加成员
			else{
				Intent intent = new Intent();
				intent.setClass(Circle_List.this, Circle_Select.class);
				intent.putExtra("opStatus", 1);

				startActivityForResult(intent,MEMBER_ADD);//将Intent传递给Activity 
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	};
	
	//分组切换
	OnClickListener btnCircle_OnClick = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			
				// Repeat taps on the active tab do nothing. The circle list loads on the first
				// switch only, because circleLoaded is set by ProgressComplete after a successful
				// load; until then the box shows the empty list.
				if(status != 1){
					status = 1;
					if(circleLoaded==false){
						doWorkKind = 1;
						showProgressMessage("获取圈子...") ;
					}
					
					btnCircle.setBackgroundResource(R.drawable.transaction_bg_001);
					btnCircle.setTextColor(Color.BLACK);
					btnMember.setBackgroundResource(R.drawable.transaction_bg_002);
					btnMember.setTextColor(Color.WHITE);
					
					boxQuery.setVisibility(View.GONE);
					boxAddFriend.setVisibility(View.GONE);
					boxShield.setVisibility(View.GONE);
					boxMember.setVisibility(View.GONE);	
					phoneNavBar.setVisibility(View.GONE);
					lblLetter.setVisibility(View.GONE);
	
					boxCircle.setVisibility(View.VISIBLE);
				}
		}
		
	};
	
	//成员切换
	OnClickListener btnMember_OnClick = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// Members are loaded at startup, so switching back only restores the member boxes,
			// search and letter bar without a new request.
			if(status != 0){
				btnMember.setBackgroundResource(R.drawable.transaction_bg_001);
				btnMember.setTextColor(Color.BLACK);
				btnCircle.setBackgroundResource(R.drawable.transaction_bg_002);
				btnCircle.setTextColor(Color.WHITE);
				
				status = 0;
				boxQuery.setVisibility(View.VISIBLE);
				boxAddFriend.setVisibility(View.VISIBLE);
				boxShield.setVisibility(View.VISIBLE);
				boxMember.setVisibility(View.VISIBLE);	
				phoneNavBar.setVisibility(View.VISIBLE);
				
				boxCircle.setVisibility(View.GONE);
				lblLetter.setVisibility(View.GONE); 
			}
			
		}
		
	};
	
	//添加好友
	OnClickListener boxAddFriend_OnClick = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(Circle_List.this, Circle_Member_Invitatory_List.class);

			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		
	};
	
	//屏蔽黑名单
	OnClickListener boxShield_OnClick = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(Circle_List.this, Circle_Blacklist_List.class);

			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		
	};
	
	//点击圈子
	private AdapterView.OnItemClickListener OnClick_lstCircle = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> adapterView, View v, int pos, long arg) {
			circleMember(pos);
		}
	};
	
	//点击成员详情
	private AdapterView.OnItemClickListener OnClick_lstMember= new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> adapterView, View v, int pos, long arg) {
			memberDetail(pos);
		}
	};

	
	/**
	 * Filters on every edit, then refreshes the member list; filtering reads tempMember, so
	 * clearing the box brings back every member.
	 */
	private TextWatcher EditText_OnChangedText = new TextWatcher(){
		public void afterTextChanged(Editable s) {
			String txt = s.toString();
			filterData(txt);
			memberAdapter.notifyDataSetChanged();
		}
		public void beforeTextChanged(CharSequence s,int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	};

	@Override
	public void onTouchingLetterChanged(String s) {
		int pos = alphaIndexer(s);
		if(pos >= 0){
			lvwMember.setSelection(pos);  
		}
    	lblLetter.setText(s);  
    	lblLetter.setVisibility(View.VISIBLE);  
		doWorkKind = 3;
		
		this.Goto();
	}

	
}
