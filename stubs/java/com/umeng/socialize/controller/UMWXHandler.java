package com.umeng.socialize.controller;

import android.content.Context;

/** Stand-in for the Umeng share SDK's WeChat handler: holds the titles, talks to no app. */
public class UMWXHandler {
	private String wxTitle;
	private String circleTitle;

	public UMWXHandler(Context context, String appId, String contentUrl) {
	}

	public void setWXTitle(String title) {
		wxTitle = title;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
