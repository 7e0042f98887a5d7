/*
 * Shows one circle friend invitation and lets the user agree, ignore or refuse it. mDoWork picks
 * which CircleFriend call doProgressWork makes: it starts as dataLoad in InitView, and the buttons
 * or the circle-selection result replace it before calling showProgressMessage. doProgressWork
 * writes an isOk flag and a message into the Message bundle, and ProgressComplete reads those
 * keys. After a load, ProgressComplete fills the view. After any other action it shows a toast and
 * closes the screen. Agreeing first opens Circle_Select and sends the request only once circle ids
 * come back.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;

public class Circle_Friend_Requst extends ProcessDialogActivity {
	
	
	
	/************************************************
	 * 声明
	 ***********************************************/
	private enum DoWork{
		/**
		 * Selects the server call doProgressWork makes next; each value maps to one CircleFriend
		 * request sent with inviteId.
		 */
		dataLoad,
		agree,
		lgnore,
		refuse
	}
	/**
	 * Circle id string returned by Circle_Select under CIRCLE_ID; only the agree branch reads it,
	 * and it stays null until a selection returns with RESULT_OK.
	 */
	private String circleIds;

	/**
	 * Invitation fields copied from the inviteInfo reply's dataJson; a missing status reads as 0,
	 * which is NOTDO.
	 */
	static class InviteInfo{
		int status;
		long userId;
		String userName;
		String avataUrl;
		String description;
	}
	/**
	 * Status codes compared against the reply's status field; only NOTDO keeps the action buttons
	 * visible, and each other code maps to a result text.
	 */
	private static class STATUS{
		private final static int NOTDO = 0,AGREE=1,LGNORE=2,REFUSE=3,DELETED=4;
	}
	/************************************************
	 * UI变量
	 ***********************************************/
	private Button btnAgree;
	private Button btnLgnore;
	private Button btnRefuse;
	private ImageView imgAvatar;
	private TextView lblRequsterName;
	private TextView lblMessage;
	private TextView lblResult;
	private ImageButton btnReturn;
	
	private DoWork mDoWork;
	private long inviteId;
	/**
	 * True only when the loaded invitation is still NOTDO; updateProcessResult uses it to choose
	 * between the buttons box and the result box.
	 */
	private boolean isProcess = false;
	private View boxResult;
	private View boxProcess;
	private CircleFriend cf = null;
	private InviteInfo mInviteInfo;
	private Activity mActivity = null;
	
	
	
	
	
	/************************************************
	 * 生命周期相关函数
	 ***********************************************/
	//生命周期事件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend_request);
		createImageLoaderInstance();
		InitView();
	}
	//初始化
	private void InitView(){
		// A missing INVITEID extra gives 0, which is still sent to the server as the invite id.
		inviteId = getIntent().getLongExtra("INVITEID", 0);
		mActivity = this;
		cf = new CircleFriend();
		btnAgree = (Button) findViewById(R.id.circle_friend_request_btnagree);
		btnLgnore = (Button) findViewById(R.id.circle_friend_request_btnlgnore);
		btnRefuse = (Button) findViewById(R.id.circle_friend_request_btnrefuse);
		imgAvatar = (ImageView) findViewById(R.id.circle_friend_request_imgavatar);
		btnReturn = (ImageButton) findViewById(R.id.circle_friend_request_btnreturn);
		
		lblRequsterName = (TextView) findViewById(R.id.circle_friend_request_lblrequstername);
		lblMessage = (TextView) findViewById(R.id.circle_friend_request_lblmessage);
		lblResult = (TextView) findViewById(R.id.circle_friend_request_lblresult);
		boxResult = (View)findViewById(R.id.circle_friend_request_boxresult);
		boxProcess = (View)findViewById(R.id.circle_friend_request_boxprocess);
		
		btnAgree.setOnClickListener(btnAgree_OnClick);
		btnLgnore.setOnClickListener(btnLgnore_OnClick);
		btnRefuse.setOnClickListener(btnRefuse_OnClick);
		btnReturn.setOnClickListener(btnReturn_OnClick);
		
		// The first progress run loads the invitation; the buttons change mDoWork only after that.
		mDoWork = DoWork.dataLoad;
		showProgressMessage("");//加载数据
	}
	
	
	
	
	/************************************************
	 * OnClick事件
	 ***********************************************/

	private OnClickListener btnReturn_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	private OnClickListener btnAgree_OnClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {//选择圈子并同意
			// Agreeing needs a circle chosen first, so this only opens Circle_Select; the agree
			// request starts in onActivityResult.
			Intent i = new Intent(mActivity,Circle_Select.class);
			startActivityForResult(i, 1004);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	private OnClickListener btnLgnore_OnClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			mDoWork=DoWork.lgnore;
			showProgressMessage("");
		}
	};
	private OnClickListener btnRefuse_OnClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			mDoWork=DoWork.refuse;
			showProgressMessage("");
		}
	};
	
	
	
	
	/************************************************
	 * 进度处理 函数
	 ***********************************************/	
	public void doProgressWork(Message msg) { 
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		JsonBag jsonBag;
		switch(mDoWork){
			case dataLoad:
				jsonBag = cf.inviteInfo(inviteId);
				if(jsonBag.isOk){
					mInviteInfo = new InviteInfo();
					mInviteInfo.status = jsonBag.dataJson.optInt("status", 0);
					mInviteInfo.userId = jsonBag.dataJson.optLong("userId");
					mInviteInfo.avataUrl = jsonBag.dataJson.optString("previewAvatar");
					mInviteInfo.userName = jsonBag.dataJson.optString("realName");
					mInviteInfo.description = jsonBag.dataJson.optString("description");
					// Example: status 1 (AGREE) makes isProcess false, so updateProcessResult
					// hides the buttons and shows "已同意".
					isProcess = (mInviteInfo.status==STATUS.NOTDO);
					b.putBoolean("isOk", true);
				}else{
					// On failure the server status goes to errorStatus and its message goes into
					// the bundle, while isOk keeps the false set at the top.
					this.errorStatus = jsonBag.status;
					b.putString("message", jsonBag.message);
				}
				break;
			case refuse:
				jsonBag = cf.inviteRefuse(inviteId);
				if(jsonBag.isOk) 
					b.putBoolean("isOk", true);
				else{this.errorStatus = jsonBag.status;b.putString("message", jsonBag.message);}
				break;
			case lgnore:
				jsonBag = cf.inviteIgnore(inviteId);
				if(jsonBag.isOk) 
					b.putBoolean("isOk", true);
				else{this.errorStatus = jsonBag.status;b.putString("message", jsonBag.message);}
				break;
			case agree:
				jsonBag = cf.inviteConsent(inviteId,circleIds);
				if(jsonBag.isOk) 
					b.putBoolean("isOk", true);
				else{this.errorStatus = jsonBag.status;b.putString("message", jsonBag.message);}
				break;
		}
		// The isOk and message keys set here are the ones ProgressComplete reads back.
		msg.setData(b);
	}
	/**
	* 处理结果
	* */
	public void ProgressComplete(Message msg){
		if(msg.getData().getBoolean("isOk")){
			// A successful load fills the view; a successful agree, ignore or refuse instead
			// toasts and closes the screen.
			if(mDoWork==DoWork.dataLoad){
				updateProcessResult();
				imageLoader.displayImage(mInviteInfo.avataUrl, this.imgAvatar, imageOptions);
				lblRequsterName.setText(mInviteInfo.userName);
				if(mInviteInfo.description!=null && !mInviteInfo.description.equals("")){
					lblMessage.setText(mInviteInfo.description);
				}
			}else{
				this.toastMessage("操作成功!");
				back();
			}
		}else{
			this.tipMessage(msg.getData().getString("message"));
		}
	}
	//Circle_Select 返回事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of Circle_Select, leaves mDoWork unchanged and
		// sends nothing; requestCode is not checked.
		if (resultCode == RESULT_OK){
			circleIds = data.getStringExtra("CIRCLE_ID");
			String returnData = data.getStringExtra("RETURN_DATA");
	        Log.e("Circle_Friend_Requst","已选择的圈子:"+returnData);
	        mDoWork = DoWork.agree;
			showProgressMessage("同意处理中...");
		}
	}
	
	
	
	
	
	/************************************************
	 * UI处理函数
	 ***********************************************/
	private void updateProcessResult(){
		if(isProcess){
			boxProcess.setVisibility(View.VISIBLE);
			boxResult.setVisibility(View.GONE);
		}else{
			// A status outside the four handled codes leaves the result label empty.
			String result_string="";
			switch(mInviteInfo.status){
				case STATUS.AGREE:result_string="已同意";break;
				case STATUS.LGNORE:result_string="已忽略";break;
				case STATUS.REFUSE:result_string="已拒绝";break;
				case STATUS.DELETED:result_string="已删除";break;
			}
			lblResult.setText(result_string);
			boxProcess.setVisibility(View.GONE);
			boxResult.setVisibility(View.VISIBLE);
		}
	}


}
