/*
 * Opens as a transparent, titleless window and reads update details (status, sequence, download,
 * description) from its intent. 500 ms later, the handler passes them to UpdateManagerOfRuntime
 * and runs checkUpdate. onDestroy removes a pending message so the check does not start after the
 * activity is gone.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.UpdateManagerOfRuntime;

@SuppressLint("ServiceCast")
public class DialogActivity extends BaseActivity
{
	private int status;
	private int sequence;
	private String download;
	private String description;
	
	View dialogView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		setContentView(R.layout.dialogactivity);

		//设置背景为透明色
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.color.touming);
		getWindow().setBackgroundDrawable(drawable);
		
		//获取传入的数据
		Intent intent = getIntent();
		// Missing extras leave the numbers at 0 and the strings null.
		status = intent.getIntExtra("status", 0);
		sequence = intent.getIntExtra("sequence", 0);
		download = intent.getStringExtra("download");
		description = intent.getStringExtra("description");

		//延时发送消息
		handler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onDestroy()
	{
		handler.removeMessages(0);
		super.onDestroy();
	}

	
	/******************************************************************
	* Description： 
	* 处理延时消息，运行升级检测
	******************************************************************/
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// The handler is created with the activity, before onCreate, on the main thread's
			// looper. Only what 0, the value onCreate sends, is handled.
			case 0:
				//运行升级检测程序
				UpdateManagerOfRuntime update = new UpdateManagerOfRuntime(DialogActivity.this,status,description,sequence,download);
			    update.checkUpdate();
			    break;
			}
		};
	};
		
}
