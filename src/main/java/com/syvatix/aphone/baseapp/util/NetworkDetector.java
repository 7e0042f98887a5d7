/*
 * Reports whether an active network is connected, using the given context or APPProxy.ctx.
 */
package com.syvatix.aphone.baseapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvatix.aphone.baseapp.APPProxy;

/**
 * 网络是否可用
 */
public class NetworkDetector {

	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null and counts as offline, as does a network that exists but
		// isn't connected yet.
		return info != null && info.isConnected();
	}

	public static boolean detect() {
		return detect(APPProxy.ctx);
	}
}
