package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

/** Stand-in for the Umeng feedback SDK: keeps the contact info in memory and opens no screen. */
public class FeedbackAgent {
	private static UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public void startFeedbackActivity() {
	}
}
