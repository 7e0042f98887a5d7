/*
 * Converts between dp and px with the display density from APPProxy.ctx, or from the system
 * resources when no context is set.
 */
package com.syvatix.aphone.baseapp.util;

import android.content.res.Resources;

import com.syvatix.aphone.baseapp.APPProxy;

/**
 * dp与px换算
 */
public class DensityUtil {

	private static float density() {
		Resources res = APPProxy.ctx != null ? APPProxy.ctx.getResources() : Resources.getSystem();
		return res.getDisplayMetrics().density;
	}

	public static int dip2px(int dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dip * density() + 0.5f);
	}

	public static int px2dip(int px) {
		return (int) (px / density() + 0.5f);
	}
}
