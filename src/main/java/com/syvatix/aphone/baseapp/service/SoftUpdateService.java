/*
 * Checks every 20 minutes, while the service runs, for a newer app version and opens
 * DialogActivity when one is due. The timer task reads the last recorded version from the
 * updateVersion preferences. When this app's own activity is in front, it calls getStatus to fill
 * sequence, description, status and download, then posts a message to the handler. The handler
 * starts the dialog on the thread that created the service, so these shared fields are written by
 * the timer thread and read by the handler.
 */
package com.syvatix.aphone.baseapp.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.user.User;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 软件版本更新服务
 */
public class SoftUpdateService extends Service {
	
	/**
	 * 本地记录的版本号
	 */
	private int versionCode = 0;
	
	/**
	 * 最新的版本号
	 */
	private int sequence;
	
	/**
	 * 软件最新版本描述
	 */
	private String description;
	/**
	 * 更新状态,非0时弹出更新提示
	 */
	private int status;	
	/**
	 * 下载版本地址
	 */
	private String download;

	//启动任务
	Timer timer;
	//定时任务
	TimerTask task;
	//信息调用
	SharedPreferences sp;
	//获取当前栈
	ActivityManager am;
	//当前运行的任务
	List<ActivityManager.RunningTaskInfo> tasks;	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service only works when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		//启动定时任务
		timer = new Timer();
		sp = this.getSharedPreferences("updateVersion", MODE_APPEND);
		am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		
		task = new TimerTask() {
			public void run() {
				//得到上次记录的版本号
				versionCode = sp.getInt("lastVersion", -1);
				// Asks for just the most recent task, whose top activity decides whether the
				// prompt may show.
				tasks = am.getRunningTasks(1);
				if(!tasks.isEmpty()){
					ComponentName topActivity = tasks.get(0).topActivity;
					if(topActivity.getPackageName().equals(getPackageName())){
						//如果是当前在最前端的程序是你
						getStatus();
						// Prompts only when status is non-zero and sequence differs from
						// lastVersion, which defaults to -1 when unset, so a first check with a
						// non-zero status prompts unless sequence is also -1.
						if (status != 0 && sequence != versionCode) {
							// 启动弹出
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} 
					}
				}
			}
		};
		// The first run comes after 1000*60*20 = 1,200,000 ms (20 minutes), then it repeats every
		// 20 minutes until onDestroy cancels the timer.
		timer.schedule(task, 1000*60*20, 1000*60*20);
    }
	
	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 全局的Handler,负责接收子线程发来的消息
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始更新
			case 1: {			
				Intent intent = new Intent(SoftUpdateService.this, DialogActivity.class);
				intent.putExtra("status",status);
				intent.putExtra("sequence",sequence );
				intent.putExtra("download",download);
				intent.putExtra("description",description);
				// NEW_TASK is needed because the activity is started from a Service context, which
				// has no task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SoftUpdateService.this.startActivity(intent);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};	
	
	private void getStatus(){
		// Calling run() rather than start() executes the body on the current timer thread, so the
		// fields are set before getStatus returns and the caller's status check sees them.
		new Thread(new Runnable() { 
			@Override
 			public void run(){
				User user = new User() ;
				JsonBag jsonBag = user.UpLoad(BaseConfig.getVersionCode(),0);
				if(jsonBag.isOk){
					String isDx = getString(R.string.isdx);
					String isTest = getString(R.string.istest);
					// The isdx and istest string resources select a fixed download address;
					// otherwise the server's download value gets the url resource appended.
					if(isDx.equals("dx")){
						if(isTest.equals("true")){
							download = "http://www.farmapp.example/download/farmapp_beta_dx.apk";
						} else {
							download = "http://www.farmapp.example/download/farmapp_dx.apk";
						}
					} else {
						download = jsonBag.dataJson.optString("download", "") + getString(R.string.url);
					}
					try {
						sequence = jsonBag.dataJson.optInt("sequence", -1);
						description = jsonBag.dataJson.optString("description", "");
						// getInt throws when status is missing or not numeric; sequence and
						// description, already read, keep their new values while status keeps its
						// previous one.
						status = jsonBag.dataJson.getInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}	
		}).run();
	}	
}
