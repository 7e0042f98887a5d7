/*
 * Shows the account home screen: it loads the user's basic info and account info, then fills the
 * avatar, certification status, seller service and balance from UserInfo. doWorkKind picks the job
 * for the shared progress cycle: 1 reloads the profile, and 2 asks the server for update data and
 * passes it to MoreUpdateManager. doProgressWork stores isOk and message in a Bundle on the
 * message, and ProgressComplete reads those same keys back. Click listeners open the sub-pages,
 * start feedback with the user's contact, check for updates, or log out by removing the saved
 * password and closing all tracked activities.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.transaction.Consignee_List;
import com.syvatix.aphone.baseapp.activity.user.Login_ForgetPwd;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.MoreUpdateManager;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.Account;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.AnimationUtil;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的——首页
 */
public class IndexActivity extends ProcessDialogActivity{

	/**
	 * 异步处理类型
	 */
	private int doWorkKind;
	/**
	 * JsonBag
	 */
	private JsonBag jsonbag;

	/**
	 * Update data parsed in doProgressWork when doWorkKind is 2 and handed to MoreUpdateManager; a
	 * status of 0 means no newer version.
	 */
	private int status;
	private int sequence;
	private String description;
	private String download;

	/**
	 * 保存帐户信息内容
	 */
	private SharedPreferences sp;

	/**
	 * 客服聊天按钮
	 */
	private View boxChat = null;

	/**
	 * Set after a successful completion; onResume reloads the profile only once this is true, so
	 * the first onResume after onCreate does not repeat the load started by initData.
	 */
	private boolean isloaded = false;

	/**
	 * 程序内部版本号
	 */
	private int versionCode =1;

	/**
	 * 初始化页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先初始化View 然后是Data


		setContentView(R.layout.more_index);
		// This is the same preference file the exit button removes the "password" entry from.
		sp = this.getSharedPreferences("passwordFile", MODE_PRIVATE);
		this.createImageLoaderInstance();
		// Views and listeners are bound before initData starts the first load, because that load's
		// completion writes into these views.
		this.initView();
		this.initData();
	}

	private void initView(){

		View boxUserinfo = findViewById(R.id.more_index_boxuserinfo);
		View boxAccountinfo = findViewById(R.id.more_index_boxaccountinfo);
		View boxUpdatePwd = findViewById(R.id.more_index_boxupdatepwd);
		View boxAddressInfo = findViewById(R.id.more_index_boxaddress);
		View boxNotice=findViewById(R.id.more_index_boxnotice);
		View boxVersion = findViewById(R.id.more_index_boxversion);
		boxChat = findViewById(R.id.more_index_boxmainservices_mainservices);
		View boxAbout = findViewById(R.id.more_index_boxabout);
		Button btnExit = (Button)findViewById(R.id.more_index_btnexit);
		TextView boxVersionContent = (TextView)findViewById(R.id.more_index_boxversion_content);

		((TextView)findViewById(R.id.more_index_boxabout_title)).setText("关于" +getString(R.string.app_name));

		// The version is looked up with the package name from resources; if the lookup throws,
		// versionCode keeps its default of 1 and the version label keeps its layout text.
		try{
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getString(R.string.packagename), 0);
			versionCode = pi.versionCode;
			// For example, a versionName of 2.3 is shown as "2.3版".
			boxVersionContent.setText(pi.versionName + "版");

		}
		catch(Exception e){
		}

		boxUserinfo.setOnClickListener(this.boxUserinfo_OnClick);
		boxAccountinfo.setOnClickListener(this.boxAccountinfo_OnClick);
		boxUpdatePwd.setOnClickListener(this.boxUpdatePwd_onClick);
		boxAddressInfo.setOnClickListener(this.boxAddressInfo_OnClick);
		boxNotice.setOnClickListener(this.boxNotice_OnClick);
		boxVersion.setOnClickListener(this.boxVersion_OnClick);
		boxChat.setOnClickListener(this.boxChat_OnClick);
		boxAbout.setOnClickListener(this.boxAbout_OnClick);
		btnExit.setOnClickListener(this.btnExit_OnClick);

	}

	/**
	 * 初始化参数
	 */
	private void initData(){
		// Kind 1 means a profile plus account load; it must be set before showProgressMessage
		// because both progress callbacks branch on it.
		doWorkKind = 1;
		showProgressMessage("加载个人信息...");
	}

	/**
	 * 从子页面返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled User_Info page, are ignored entirely.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);

			switch(requestCode) {
			// 1213 is the request code used by the user-info listener.
			case 1213:
				retUser_Info(data);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 获取个人信息返回
	 * @param data
	 */
	void retUser_Info(Intent data){
		// The child page returns RETURN_DATA 1 after a save; a missing extra reads as -1 and shows
		// nothing.
		if(data.getIntExtra("RETURN_DATA", -1)== 1){
			this.toastMessage("保存成功！");
		}
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData(){
		try{
			//设置用户信息
			ImageView imgAvatar = (ImageView)findViewById(R.id.more_index_boxuserinfo_imgpreviewAvatar);
			// The placeholder drawable is shown until the image loader has fetched the avatar from
			// UserInfo.getPreviewAvatar.
			imgAvatar.setImageResource(R.drawable.com_bg_008_s);
			imageLoader.displayImage(UserInfo.getPreviewAvatar(), imgAvatar, imageOptions);

			((TextView)findViewById(R.id.more_index_lblcerstatus)).setText(UserInfo.getCertStatusName());
			((TextView)findViewById(R.id.more_index_lblsellerstatus)).setText(UserInfo.getSellerService() );
			((TextView)findViewById(R.id.more_index_lblBalance)).setText("余额:"+Double.toString(UserInfo.getBalance())+"元");

		}catch (Exception ex){
			// Any failure while reading UserInfo or binding the views is logged and reported with
			// one generic tip.
			Log.write(ex);
			tipMessage("获取用户信息失败！");
		}
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if(!isOk){
			tipMessage(msg.getData().getString("message"));
		}
		else{
			if(doWorkKind == 1){
				loadMoreData();
			}
			else if (doWorkKind ==2){
				// status comes from the server's update reply: 0 means the app is current, and any
				// other value passes all four update fields to MoreUpdateManager.
				if(status == 0) {
					this.tipMessage("已经是最新版本了");
				}
				else{
					MoreUpdateManager update = new MoreUpdateManager(this,status,description,sequence,download);
					update.checkUpdate();
				}
			}
			// Only successful runs mark the page as loaded, so after a failed first load onResume
			// does not retry.
			isloaded = true;
		}
	}

	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		// The bundle starts as a failure; only a branch that finishes successfully sets isOk to
		// true.
		b.putBoolean("isOk", false);

		try{
			//获取用户基本信息
			if(doWorkKind==1){
				// Account info is fetched only when the basic-info call succeeds, and both calls
				// must succeed for isOk to be true.
				jsonbag = new User().getBasicUserInfo(UserInfo.getUserID(), true);
				//获取帐户信息
				if (jsonbag.isOk)
				{
					jsonbag = new Account().getAccountInfo();

					if(jsonbag.isOk){
						b.putBoolean("isOk", true);
					}
					else{
						b.putString("message", jsonbag.message);
					}
				}
				else
				{
					// Only a failed basic-info call copies its status into errorStatus; a failed
					// account call passes back just its message.
					this.errorStatus = jsonbag.status;
					b.putString("message", jsonbag.message);
				}
			}
			else if(doWorkKind == 2){

				// Sends the installed versionCode; the reply's dataJson supplies download,
				// sequence, description and status.
				jsonbag = new User().UpLoad(versionCode,0);
				if(jsonbag.isOk){
					String isDx = getString(R.string.isdx);
					String isTest = getString(R.string.istest);
					// When the isdx resource equals "dx", the server's download field is ignored
					// and the istest resource picks one of two fixed addresses; otherwise the
					// server's download value gets the url resource appended.
					if(isDx.equals("dx")){
						if(isTest.equals("true")){//测试电信专版
							download ="http://www.app.example/download/app_beta_dx.apk";
						}else {
							download ="http://www.app.example/download/app_dx.apk";
						}
					}else {
						download = jsonbag.dataJson.optString("download", "") + getString(R.string.url);
					}
					// A missing sequence defaults to -1 and a missing description to empty, but a
					// missing status makes getInt throw, so the catch reports isOk false.
					sequence = jsonbag.dataJson.optInt("sequence",-1);
					description = jsonbag.dataJson.optString("description", "");
					status = jsonbag.dataJson.getInt("status");
					b.putBoolean("isOk", true);
				}
				else{
					b.putString("message", jsonbag.message);
				}
			}
		}catch(Exception ex){
			Log.write(ex);
			b.putString("message", "请求数据失败");
		}
		// The bundle is attached in every case, including after an exception.
		msg.setData(b);
	}

	/**
	 * 用户信息按钮事件
	 */
	private OnClickListener boxUserinfo_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, User_Info.class);
			AnimationUtil.set(R.anim.push_top_in,R.anim.push_bottom_out);
			// Request code 1213 routes the result to retUser_Info through onActivityResult.
			IndexActivity.this.startActivityForResult(intent, 1213);
		}
	};

	/**
	 * 帐户信息
	 */
	private OnClickListener boxAccountinfo_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Account_Info.class);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			IndexActivity.this.startActivity(intent);
		}
	};

	/**
	 * 修改密码
	 */
	private OnClickListener boxUpdatePwd_onClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			int doKind = 1;//修改密码
			Bundle bundle = new Bundle();
			bundle.putInt("DOKIND", doKind);
			intent.setClass(IndexActivity.this, Login_ForgetPwd.class);
			intent.putExtras(bundle);
			AnimationUtil.set(R.anim.push_top_in,R.anim.push_bottom_out);
			IndexActivity.this.startActivity(intent);
		}
	};

	/**
	 * 地址信息事件
	 */
	private OnClickListener boxAddressInfo_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("isSelect", false);//是否为选择进入
			intent.putExtra("id", -1);			//地址信息id
			intent.setClass(IndexActivity.this, Consignee_List.class);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			IndexActivity.this.startActivity(intent);
		}
	};

	/**
	 * 通告
	 */
	private OnClickListener boxNotice_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Account_Notice_Info.class);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			IndexActivity.this.startActivity(intent);
		}
	};

	private OnClickListener boxVersion_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Kind 2 switches the progress cycle to the update check; the next onResume sets it
			// back to 1.
			doWorkKind = 2;
			showProgressMessage("检测新版本...");
		}
	};

	private OnClickListener boxChat_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v){
			FeedbackAgent agent = new FeedbackAgent(IndexActivity.this);
			com.umeng.fb.model.UserInfo info =agent.getUserInfo();
			// The feedback agent may have no stored user info or contact map, so empty ones are
			// created before the "plain" entry is written.
			if(info == null)info= new com.umeng.fb.model.UserInfo();
			Map<String,String> contact = info.getContact();
			if(contact == null )contact = new HashMap<String, String>();
			// For example, mobile M and real name N give the contact "M(N)".
			String contact_info = UserInfo.getMobile()+"("+UserInfo.getRealName()+")";
			contact.put("plain", contact_info);
			info.setContact(contact);
			agent.setUserInfo(info);
			agent.startFeedbackActivity();
		}
	};



	/**
	 * 关于
	 */
	private OnClickListener boxAbout_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, About.class);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			IndexActivity.this.startActivity(intent);
		}
	};

	/**
	 * 退出登录
	 */
	private OnClickListener btnExit_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only the saved password is removed; any other entries in passwordFile stay.
			SharedPreferences.Editor editer = sp.edit();
			editer.remove("password");
			editer.commit();

			//清除极光推送信息
			JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
			JPushInterface.activityStarted(IndexActivity.this);

			Intent mainIntent = new Intent(IndexActivity.this, PreLogin.class);
			AnimationUtil.set(R.anim.push_bottom_in,R.anim.push_top_out);
			startActivity(mainIntent);
			//结束该任务栏下所有activity
			ActivityTaskManager.getInstance().closeAllActivity();
		}
	};

	@Override
	public void onResume(){
		// Skips the first resume, which follows onCreate where initData already started the load;
		// later returns from sub-pages reload the profile and balance.
		if(isloaded){
			doWorkKind = 1;
			showProgressMessage("加载个人信息...");
		}
		super.onResume();

	}
}
