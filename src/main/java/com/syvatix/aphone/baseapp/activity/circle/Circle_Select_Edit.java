/*
 * Lets the user choose which circles another user belongs to, either to edit existing membership
 * or to pick circles for a new friend request. A background load parses the circles, each with an
 * isExist flag, into listTemp. On success it copies them into listCircle, which backs the list and
 * is toggled by row taps. The OK button either passes the selected ids to the join-request screen
 * or, when the selection differs from the loaded one, sends them in a second background run.
 * mDoWork must be set before each showProgressMessage call, since doProgressWork and
 * ProgressComplete branch on it.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Circle_Select_Edit extends ProcessDialogActivity {
	private Activity mActivity = null;
	private Circle_Select_Edit.DoWork mDoWork;  //执行操作
	private long peopleId=-1;					//此用户的ID
	private String circleIds="";				//选中的圈子集合字符串，用，分隔
	private boolean isAddNew=false;			//是否要新加好友
	/**
	 * Holds the circles exactly as parsed and is not edited afterwards, so changeCircle can
	 * compare the edited list against it.
	 */
	private List<HashMap<String, Object>> listTemp = null;//用于数据对比
	/**
	 * Holds separate maps copied from listTemp; the adapter shows these and row taps flip their
	 * isExist values.
	 */
	private List<HashMap<String, Object>> listCircle = null;
	private ListView lstCircle = null;
	private Button btnOk=null;
	private CircleAdpater adapter = null;
	private enum DoWork {
		dataLoad,
		circleEdit
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_select_edit);
		
		InitView();
	}
	
	private void InitView(){
		mActivity=this;
		peopleId=getIntent().getExtras().getLong("PEOPLE_ID");
		// ADD_NEW_FRIEND chooses the OK path: true starts a join request, while absent or false
		// edits existing membership.
		isAddNew=getIntent().getExtras().getBoolean("ADD_NEW_FRIEND",false);
		
		listTemp = new ArrayList<HashMap<String,Object>>();
		listCircle = new ArrayList<HashMap<String, Object>>();
		ImageButton btnReturn = (ImageButton)findViewById(R.id.circle_select_edit_btnreturn);
		btnOk = (Button)findViewById(R.id.circle_select_edit_btnok);
		lstCircle=(ListView)findViewById(R.id.circle_select_edit_lstcircle);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnOk.setOnClickListener(btnOk_OnClick);
		lstCircle.setOnItemClickListener(lstCircle_OnClick);
		
		// The load is set up as dataLoad before it starts, because doProgressWork reads mDoWork to
		// pick which request to send.
		mDoWork=DoWork.dataLoad;
		showProgressMessage("动态心情列表刷新中,请稍候...");
	}
	
	
	private View.OnClickListener btnReturn_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	private View.OnClickListener btnOk_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if(isAddNew)
					addNewFriend();
				else
					changeCircle();
			} catch (Exception e) {
				Log.write(e);
				Log.write(e);
			}
		}
	};

	@Override
	public void doProgressWork(Message msg) {
		// The defaults mark the run as failed with an empty message, so each branch only overrides
		// what it achieved; ProgressComplete reads both keys.
		Bundle bundle=new Bundle();
		bundle.putBoolean("isOk", false);
		bundle.putString("message", "");
		//这里是要获取此用户的所在组
		if(mDoWork==DoWork.dataLoad){
			// Fetches the circles for peopleId, and parseToCircleList turns the reply into
			// listTemp; a parse error is reported like a server error.
			JsonBag jsonBag=new CircleMember().relations(peopleId);
			if(jsonBag.isOk){
		    	String error=parseToCircleList(jsonBag);
				if(error==null){
					bundle.putBoolean("isOk", true);
				}else{
					bundle.putString("message", error);
				}
			}else{
				// Keeps the server status in the inherited errorStatus field alongside the message
				// shown to the user.
				this.errorStatus=jsonBag.status;
				bundle.putString("message", jsonBag.message);
			}
		}
		else {
			// Sends the comma-separated selection; an empty string reaches this call only after
			// removeCircle's confirmation.
			JsonBag jsonBag=new CircleMember().editRelationForTargetUserWithCircle(peopleId,circleIds);
			if(jsonBag.isOk){
				bundle.putBoolean("isOk", true);
			}else{
				this.errorStatus=jsonBag.status;
				bundle.putString("message", jsonBag.message);
			}
		}
		msg.setData(bundle);
	}


	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk=msg.getData().getBoolean("isOk");
		if(isOk)
		{
			if(mDoWork==DoWork.dataLoad){
				// Copying happens only after a successful load, so listCircle starts equal to
				// listTemp but has its own maps to edit.
				listCircleDeepCopy();
				adapter = new CircleAdpater(mActivity, listCircle);
				this.lstCircle.setAdapter(adapter);
			}
			else{
				back();
			}
		}else{
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// -1 is Activity.RESULT_OK; when the join-request screen succeeds, this screen passes the
		// same result on and closes.
		if(resultCode==-1){
			this.setResult(-1);
			back();//成功后,返回圈子主页面
		}
	}
	
	private AdapterView.OnItemClickListener lstCircle_OnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The holder from getView gives the row's check mark, but the flag in listCircle is
			// the lasting state, and notifyDataSetChanged redraws rows from it.
			CircleHolder holder = (CircleHolder)view.getTag();
			if(holder.imgChecked.getVisibility()==View.VISIBLE){
				holder.imgChecked.setVisibility(View.INVISIBLE);
				listCircle.get(position).put("isExist",false);
			}
			else{
				holder.imgChecked.setVisibility(View.VISIBLE);
				listCircle.get(position).put("isExist",true);
			}
			adapter.notifyDataSetChanged();
		}
	};
	class CircleHolder{
		TextView lblCircleName;
		ImageView imgChecked;
	}
	
	public class CircleAdpater extends BaseAdapter {
		private List<HashMap<String, Object>> _list = null;
		private LayoutInflater _inflater = null;
		
		public CircleAdpater(Context context, List<HashMap<String, Object>> list) {
			_list = list;
			_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int position) {
			return _list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			CircleHolder _holder = null;
			if (v == null) {
				v = _inflater.inflate(R.layout.circle_select_edit_item, null);
				_holder = new CircleHolder();
				_holder.lblCircleName = (TextView)v.findViewById(R.id.circle_select_edit_item_lblname);
				_holder.imgChecked = (ImageView)v.findViewById(R.id.circle_select_edit_item_imgchecked);
				v.setTag(_holder);
			} else
				_holder = (CircleHolder) v.getTag();

			HashMap<String, Object> _map = _list.get(position);
			if (_map != null) {
				_holder.lblCircleName.setText((String) _map.get("circleName"));
				// isExist is always stored as a Boolean, by parseToCircleList and by the click
				// handler; INVISIBLE rather than GONE keeps the row's layout size.
				_holder.imgChecked.setVisibility(((Boolean)_map.get("isExist"))?View.VISIBLE:View.INVISIBLE);
			}
			return v;
		}
	}
	
	//深拷贝
	private void listCircleDeepCopy(){
		// Builds new maps with the same three values, so toggling isExist in listCircle leaves
		// listTemp unchanged; shared maps would make changeCircle always see no change.
		for (HashMap<String, Object> _map : listTemp) {
			HashMap<String, Object> _mMap = new HashMap<String, Object>();
			_mMap.put("circleId", _map.get("circleId"));
			_mMap.put("circleName", _map.get("circleName"));
			_mMap.put("isExist", _map.get("isExist"));
			listCircle.add(_mMap);
		}
	}
	
	
	private String parseToCircleList(JsonBag jsonBag) {
		try {
			JSONArray _arrCircle = jsonBag.dataJson.optJSONArray("data");
			// A reply without a data array counts as success with no circles. Any missing or
			// mistyped field ends parsing and returns the error text, which doProgressWork reports
			// as a failed load.
			if (_arrCircle != null) {
				for (int i = 0; i < _arrCircle.length(); i++) {
					JSONObject objCircle = _arrCircle.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("circleId", objCircle.getLong("id"));
					map.put("circleName", objCircle.getString("name"));
					map.put("isExist", objCircle.getBoolean("isExist"));
					listTemp.add(map);
				}
				return null;
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.write(e);
			return "获取圈子列表失败!";
		}
	}
	
	//收集选中的圈子ID，用逗号分隔
	private void getSelectedCircleIds(){
		// Each checked circle adds a leading comma, and the first comma is cut off at the end; for
		// example, checked ids 3 and 7 give ",3,7" and then "3,7". Nothing checked leaves an empty
		// string.
		circleIds = "";
		for (int i = 0; i < listCircle.size(); i++) {
			if ((Boolean)listCircle.get(i).get("isExist")) {
				circleIds += ","+ listCircle.get(i).get("circleId").toString();
			}
		}
		circleIds=(circleIds=="")?"":circleIds.substring(1);
	}
	
	private void addNewFriend(){
		getSelectedCircleIds();
		// An empty selection stops here with a prompt instead of opening the request screen.
		if(circleIds==""){
			tipMessage("请选择一个要加入的圈子!");
		}else{
			//加入组
			Intent i = new Intent(mActivity, Circle_Member_Add_Request_ForJoin.class);
			i.putExtra("CIRCLEIDS", circleIds);
			// The invited user id is passed as a string, and the outcome returns through
			// onActivityResult.
			i.putExtra("INVITE_USERIDS", Long.toString(peopleId));
			mActivity.startActivityForResult(i, 0);
			mActivity.overridePendingTransition(
					R.anim.push_right_in,
					R.anim.push_left_out);
		}
	}
	
	private void changeCircle(){
		// HashMap equality compares entries, so a selection toggled back to its loaded state
		// counts as unchanged and nothing is sent.
		boolean isNoChange=listCircle.equals(listTemp);
		if(isNoChange){
			toastMessage("您的操作未有任何修改!");
			back();
		}
		else{
			getSelectedCircleIds();
			// Clearing every check takes the user out of all circles, so that case goes through a
			// confirmation first.
			if(circleIds==""){
				removeCircle();
			}else{
				mDoWork = DoWork.circleEdit;
				showProgressMessage("");
			}
		}
	}
	
	/**
	 * Only the positive button starts the edit run; cancelling leaves mDoWork and the selection as
	 * they were.
	 */
	private void removeCircle(){
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("此用户将从您所有圈子移出,如果不是请取消!")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDoWork = DoWork.circleEdit;
				showProgressMessage("");
			}
		}).setNegativeButton("取消", null).show();
	}
	

}
