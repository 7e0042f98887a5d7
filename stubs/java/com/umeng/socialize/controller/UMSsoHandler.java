package com.umeng.socialize.controller;

import android.content.Intent;

/** Stand-in for the Umeng share SDK's single sign-on handler: signs in nowhere. */
public abstract class UMSsoHandler {
	public final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
