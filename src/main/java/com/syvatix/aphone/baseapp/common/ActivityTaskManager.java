/*
 * Thread-safe registry of open activities, keyed by normalized name and kept in registration
 * order; every public method is synchronized on the single instance. Removal and the close methods
 * take entries out of the map before finishing them.
 */
package com.syvatix.aphone.baseapp.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityGroup;

/**
 * 打开的Activity登记表
 * 键可写成完整类名、"activity.x.Y"或".activity.x.Y"，统一按"activity."起的部分保存
 */
public class ActivityTaskManager {
	private static ActivityTaskManager instance;
	private final LinkedHashMap<String, Activity> activityMap = new LinkedHashMap<String, Activity>();

	private ActivityTaskManager() {
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	private static String key(String name) {
		if (name == null || name.startsWith("activity.")) {
			return name;
		}
		int i = name.indexOf(".activity.");
		// "com.x.activity.user.PreLogin" becomes "activity.user.PreLogin"; names without
		// ".activity." stay as given.
		return i < 0 ? name : name.substring(i + 1);
	}

	public synchronized void putActivity(String name, Activity activity) {
		activityMap.put(key(name), activity);
	}

	public synchronized Activity getActivity(String name) {
		return activityMap.get(key(name));
	}

	public synchronized HashMap<String, Activity> getAllActivity() {
		// Returns a copy, so changes to it do not touch the registry.
		return new LinkedHashMap<String, Activity>(activityMap);
	}

	/** 移出登记表并结束该Activity(在其onDestroy中调用时不再结束) */
	public synchronized void removeActivity(String name) {
		Activity activity = activityMap.remove(key(name));
		// Skips activities already finishing or destroyed, so a call from their own onDestroy does
		// not finish them again.
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	public synchronized void closeAllActivity() {
		ArrayList<Activity> list = new ArrayList<Activity>(activityMap.values());
		activityMap.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}

	public synchronized void closeAllActivityExceptOne(String name) {
		close(key(name), false);
	}

	/** 保留顶层(标签页主界面及其内嵌页)和指定的当前Activity */
	public synchronized void closeAllActivityExceptTopAndCurrent(String name) {
		close(key(name), true);
	}

	private void close(String keep, boolean keepTop) {
		ArrayList<Activity> list = new ArrayList<Activity>();
		// Iterates over a copy because entries are removed from the map inside the loop.
		for (Map.Entry<String, Activity> entry : new ArrayList<Map.Entry<String, Activity>>(activityMap.entrySet())) {
			Activity activity = entry.getValue();
			if (entry.getKey().equals(keep)
					|| (keepTop && (activity instanceof ActivityGroup || activity.getParent() != null))) {
				continue;
			}
			activityMap.remove(entry.getKey());
			list.add(activity);
		}
		for (Activity activity : list) {
			activity.finish();
		}
	}
}
