package com.dorrafen.micropay.payplugin.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the plug-in's open activities, so they can all be closed at once, plus the
 * calling app activity, which exit() leaves registered.
 */
public class MyApplication {

	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();
	private Activity activity1;

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	public void addActivity1(Activity activity) {
		activity1 = activity;
	}

	public Activity getActivity1() {
		return activity1;
	}

	public void exit() {
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			activity.finish();
		}
	}
}
