/*
 * Keeps sign-on handlers by request code, later replacing earlier; the platform setup calls
 * configure nothing here.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Umeng share SDK's service config: keeps the sign-in handlers, connects nowhere. */
public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.requestCode, handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void openToast() {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(context, appId, contentUrl);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(context, appId, contentUrl);
	}

	public void supportQQPlatform(Context context, boolean useSso, String contentUrl) {
	}
}
