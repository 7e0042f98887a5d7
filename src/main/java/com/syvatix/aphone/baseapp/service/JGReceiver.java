package com.syvatix.aphone.baseapp.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.activity.WelcomeActivity;
import com.syvatix.aphone.baseapp.activity.notice.IndexActivity;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JGReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		Bundle bundle = intent.getExtras();
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		int noun = 0;
		int noud = 0;
		try {
			// 尝试取jpush消息
			JSONObject dataJson = new JSONObject(extras);
			noud = dataJson.getInt("noud");
			noun = dataJson.getInt("noun");
		} catch (Exception ex) {
			Log.write(ex);
		}
		
		boolean isFirst = true;
		boolean isTop = false;
        ActivityTaskManager activeManager = ActivityTaskManager.getInstance();
		MainActivity ac = (MainActivity) activeManager.getActivity(BaseConfig.getPackageName() + ".activity.MainActivity");
		
		if (ac != null) {
			 
			TabHost tabhost = ac.getTabHost();
			tabhost.getCurrentTabTag();
			IndexActivity activity = (IndexActivity) activeManager.getActivity(BaseConfig.getPackageName() + ".activity.notice.IndexActivity");
			
			UserInfo.setNoud(noud);
			UserInfo.setNoun(noun);
			
			// 获取当前活动Activity
			HashMap arrActivity = activeManager.getAllActivity();
	        Set set = arrActivity.entrySet();
	        Iterator i = set.iterator();       
		    while(i.hasNext()){
		            Map.Entry me = (Map.Entry)i.next();
		            Activity act = (Activity)me.getValue();
		            String acClassName = act.getLocalClassName();
		            if(isFirst) {
		            	if(acClassName.equals("activity.MainActivity")) {
		            		isTop = true;
		            	}
		            } 
		            isFirst = false;
		    }
		}

		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			
			if (ac != null) {
				
				// 判断是否在前台，不在前台时把应用调到顶层
				if(!isAppOnForeground(context)) {
					setForeground(context, ac, isTop);
				}
				
			} else {
				
				// 完全关闭时直接转到应用开始
				Intent i = new Intent(context, WelcomeActivity.class);  
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

			if (ac != null) {
				ac.refreshNewsCount();
			}
			
			com.syvatix.aphone.baseapp.activity.dynamic.IndexActivity dyact = (com.syvatix.aphone.baseapp.activity.dynamic.IndexActivity) activeManager.getActivity(BaseConfig.getPackageName() + ".activity.dynamic.IndexActivity");
			if(dyact != null) {
				dyact.refreshNewsCount();
			}

		}
	}
	
	/**
	 * 把应用的activit调整到顶层
	 * @param context
	 * @param ac
	 * @param isTop
	 */
	public void setForeground(Context context, Activity ac, boolean isTop) {
		
		Intent it = new Intent(context, MainActivity.class);
		if(isTop) {
			// FLAG_ACTIVITY_NEW_TASK , 0x10000000
			it.addFlags(268435456);
		} else {
			// FLAG_ACTIVITY_SINGLE_TOP , 0x20000000
			// FLAG_ACTIVITY_NEW_TASK , 0x10000000
			it.addFlags(536870912 | 268435456);
		}

		ac.getApplication().startActivity(it);
	}
	

	/** 
     *app 运行在前台 
     * @param context
     * @return 
     */   
    public boolean isAppOnForeground(Context context) {    
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);    
        String packageName = context.getPackageName();
        List<ActivityManager.RecentTaskInfo> appTask = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);
        Intent activityIntent = null;
        if (appTask == null) {
        	return false;
        } else {
        	activityIntent = appTask.get(0).baseIntent;
        	if(activityIntent.toString().contains(packageName)) {
        		return true;
        	}

        	return false;
        }
    }  
}
