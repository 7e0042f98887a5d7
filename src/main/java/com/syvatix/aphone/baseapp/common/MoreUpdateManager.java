/*
 * Update prompt for the settings page; later() is overridden with an empty body, so declining only
 * saves the version and closes the prompt.
 */
package com.syvatix.aphone.baseapp.common;

import android.app.Activity;

/**
 * "我的"页中检查更新：与UpdateManager相同，选择"以后再说"时只关闭提示
 */
public class MoreUpdateManager extends UpdateManager {

	public MoreUpdateManager(Activity activity, int vStatus, String updateContent,
			int maxVersion, String uploadUrl) {
		super(activity, vStatus, updateContent, maxVersion, uploadUrl);
	}

	@Override
	protected void later() {
	}
}
