/*
 * Runs a subclass-supplied job on a worker thread while a spinner dialog is shown, then returns
 * the result Message to the main thread, where the dialog is dismissed and ProgressComplete is
 * called. Subclasses override doProgressWork, which runs on the worker, and ProgressComplete,
 * which runs on the main thread. The two share a single Message: the worker fills it and the
 * Handler delivers it. errorStatus decides how tipMessage and tipMessageWithTry report a failure:
 * 4 asks the user to log in again, 8 opens DialogActivity with a download link, 998 exits the
 * process, and any other value falls back to the base class or a retry prompt.
 */
package com.syvatix.aphone.baseapp.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.baseapp.util.AnimationUtil;

/**
 * 封装了进度对话框，并在进度对话框中实现具体任务 1.实现里onProgressComlete回调方法，完成主线程操作 2.实现doProgressWork方法
 */
public class ProcessDialogActivity extends BaseActivity implements
		IProgressDialog {
	/**
	 * The worker currently running; null before the first start and after stopThead.
	 */
	ProgressThread progressThread;
	// 进度对话框
	protected ProgressDialog progressDialog;
	/**
	 * Chooses the branch in tipMessage and tipMessageWithTry; -1 matches no special case, so the
	 * default handling applies.
	 */
	public int errorStatus = -1;

	/**
	 * When false, the dialog is built but never shown, yet the worker still starts.
	 */
	private boolean showMsg = true;

	public void setShowMsg(boolean show) {
		this.showMsg = show;
	}

	public void showProgressMessage(String msg) {
		// Each call builds a new dialog and replaces the reference, so onProgressComlete dismisses
		// only the most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim amount of 0 keeps the screen behind the spinner from being darkened.
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		if (showMsg)
			progressDialog.show();
		WindowManager.LayoutParams params = progressDialog.getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		// The dialog is created before the worker starts, so onProgressComlete always has a dialog
		// to dismiss.
		progressThread = new ProgressThread(handler);
		progressThread.start();
	}

	/**
	 * 手动停止进程
	 */
	public void stopThead() {
		if (progressThread != null) {
			// Interrupting only sets the thread's flag; if doProgressWork still returns, run still
			// sends the message and onProgressComlete runs.
			progressThread.interrupt();
			progressThread = null;
		}
	}

	public void Goto() {
		// Starts the worker without creating a dialog, so it relies on progressDialog having been
		// set by an earlier showProgressMessage.
		progressThread = new ProgressThread(handler);
		progressThread.start();
	}

	// 在主线程中处理完成的情况
	public void ProgressComplete(Message msg) {
	}

	// 进度条完成,在主线程执行
	@Override
	public void onProgressComlete(Message msg) {
		// Runs on the thread that owns handler, so touching the dialog here is allowed.
		progressDialog.setProgress(100);
		progressDialog.dismiss();
		if (progressThread != null)
			progressThread.setState(ProgressThread.STATE_DONE);
		this.ProgressComplete(msg);

	}

	// 使用handler
	final Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs the activity,
		// which moves each worker message onto that thread.
		public void handleMessage(Message msg) {
			onProgressComlete(msg);
		}
	};

	/**
	 * 进度条耗时任务,在子线程执行
	 */
	@Override
	public void doProgressWork(Message msg) {

	}

	// 进度条模拟线程
	private class ProgressThread extends Thread {

		// 线程状态
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;

		// 负责更新ui线程的handler
		Handler mHandler;

		// 当前位置
		int mState;
		int total;

		// 构造函数
		ProgressThread(Handler h) {
			mHandler = h;
		}

		@Override
		public void run() {
			// 状态设定为running
			mState = STATE_RUNNING;
			total = 0;
			// obtainMessage returns a Message already addressed to the activity's handler;
			// doProgressWork fills it on the worker thread and sendMessage then posts it back.
			final Message msg = mHandler.obtainMessage();
			doProgressWork(msg);
			mHandler.sendMessage(msg);
		}

		// 设置线程执行状态
		public void setState(int state) {
			mState = state;
		}
	}

	/**
	 * 提示信息 子线程结束时，弹出对话框，提示信息错误; 如果当前state为4,则提示用户重新登陆,并跳转到登录页面
	 */
	@Override
	public void tipMessage(String tstr) {
		// Status 4 offers only a re-login button: it resets errorStatus, sets the transition
		// animation before opening PreLogin, and then closes every activity tracked by
		// ActivityTaskManager.
		if (errorStatus == 4) {
			final String strr = tstr;
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(strr)
					.setPositiveButton("重新登陆",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Resetting to -1 keeps a later tip from sending the user to
									// login again.
									errorStatus = -1;
									Intent mainIntent = new Intent(
											ProcessDialogActivity.this,
											PreLogin.class);
									AnimationUtil
											.set(R.anim.push_bottom_in,
													R.anim.push_top_out);
									ProcessDialogActivity.this
											.startActivity(mainIntent);
									ActivityTaskManager.getInstance()
											.closeAllActivity();

								}
							}).create();
			alertDialog.show();
		} else if (errorStatus == 8) {
			// Status 8 hands the message to DialogActivity with status 2, sequence 0, and a
			// download address built from the configured APK base URL plus the R.string.url
			// resource.
			Intent intent = new Intent(this, DialogActivity.class);
			intent.putExtra("status", 2);
			intent.putExtra("sequence", 0);
			intent.putExtra("download",
					(BaseConfig.getApkDownloadUrl()) + getString(R.string.url));
			intent.putExtra("description", tstr);
			startActivity(intent);
		} else if (errorStatus == 998) {
			// Status 998 offers only a confirm button, which closes all tracked activities and
			// ends the process.
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(tstr)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityTaskManager.getInstance()
											.closeAllActivity();
									System.exit(0);
								}

							}).create();
			alertDialog.show();
		} else {
			super.tipMessage(tstr);
		}

	}

	/**
	 * 提示信息 子线程结束时，弹出对话框，提示信息错误; 如果当前state为4,则提示用户重新登陆,并跳转到登录页面
	 */
	public void tipMessageWithTry(String tstr) {
		// Handles 4 and 8 the same way as tipMessage, but has no 998 case: 998 and every other
		// status get the retry prompt.
		if (errorStatus == 4) {
			final String strr = tstr;
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(strr)
					.setPositiveButton("重新登陆",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									errorStatus = -1;
									Intent mainIntent = new Intent(
											ProcessDialogActivity.this,
											PreLogin.class);
									AnimationUtil
											.set(R.anim.push_bottom_in,
													R.anim.push_top_out);
									ProcessDialogActivity.this
											.startActivity(mainIntent);
									ActivityTaskManager.getInstance()
											.closeAllActivity();

								}

							}).create();
			alertDialog.show();
		} else if (errorStatus == 8) {
			Intent intent = new Intent(this, DialogActivity.class);
			intent.putExtra("status", 2);
			intent.putExtra("sequence", 0);
			intent.putExtra("download",
					(BaseConfig.getApkDownloadUrl()) + getString(R.string.url));
			intent.putExtra("description", tstr);
			startActivity(intent);
		} else {
			AlertDialog.Builder tipsBox = new AlertDialog.Builder(
					ProcessDialogActivity.this);
			tipsBox.setTitle("提示");
			tipsBox.setMessage(tstr);
			tipsBox.setPositiveButton("重新尝试",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface v, int id) {
							// Retrying calls showProgressMessage with an empty message, which
							// creates a new dialog and runs doProgressWork again on a new worker.
							showProgressMessage("");
						}
					});
			tipsBox.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface v, int id) {
							v.cancel();
						}
					});
			tipsBox.show();
		}
	}

	@Override
	public void tipMessage(String tstr,
			DialogInterface.OnClickListener listener) {
		// Ignores errorStatus and always shows a single confirm button wired to the caller's
		// listener.
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(tstr).setPositiveButton("确定", listener).create();
		alertDialog.show();
	}
}
