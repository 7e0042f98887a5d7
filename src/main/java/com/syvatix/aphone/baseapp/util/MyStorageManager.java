/*
 * Resolves the app's own download directory on external storage through the given context.
 */
package com.syvatix.aphone.baseapp.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * 存储目录
 */
public class MyStorageManager {
	private Context mContext;

	public MyStorageManager(Context context) {
		mContext = context;
	}

	/** 下载目录，不可用时返回"" */
	public String getDownloadDir() {
		File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when external storage isn't available, which becomes an
		// empty string here.
		return dir == null ? "" : dir.getAbsolutePath();
	}
}
