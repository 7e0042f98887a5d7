/*
 * A base activity that owns one reusable spinner ProgressDialog and an optional HttpQueue.
 * showProgressDialog builds the dialog the first time it is called and only updates its message
 * afterwards. updateProgressDialog closes the dialog once the queue reports zero items. The
 * showMsg flag matters only on that first call: it decides whether the new dialog is shown, while
 * later calls always show it.
 */
package com.syvatix.aphone.baseapp.activity;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.net.HttpQueue;

/**
 * 线程继承父类
 */
public class ThreadActivity extends BaseActivity {
	// 进度条对象
	protected ProgressDialog progressDialog;

	protected HttpQueue mHttpQueue = null;
	private boolean showMsg = true;
	
	public void setShowMsg(boolean showMsg) {
		this.showMsg = showMsg;
	}
	
	/**
	 * @方法功能说明：显示进度条
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(msg);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			Window window = progressDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.dimAmount = 0.0f; // 屏幕背景透明
			window.setAttributes(lp);
			if(showMsg){
				progressDialog.show();
			}
			progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		} else {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
	
	public void updateProgressDialog(){
		if (mHttpQueue != null) {
			if (mHttpQueue.getItemCount() == 0)
				progressDialog.dismiss();
		}
	}
}
