/*
 * Version upgrade flow. checkUpdate shows a prompt through the owning BaseActivity; accepting
 * opens a progress dialog and downloads the package on a worker thread, which reports progress,
 * completion or failure to a Handler on the UI thread. On completion the file is installed only if
 * its signatures match the installed app. Declining, cancelling or failing leads to cancel(): a
 * forced upgrade closes every page and ends the process, otherwise the offered version is saved
 * and later() runs, which subclasses override.
 */
package com.syvatix.aphone.baseapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.service.SoftUpdateService;
import com.syvatix.aphone.baseapp.util.MyStorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 启动时的版本升级提示(在欢迎页上显示)，选择"以后再说"时欢迎页继续(引导或登录前页面)
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;
	private int versionStatus = 0;// 0:正常版本 1：可升级版本 2:强制升级版本
	private String upload;
	private int maxVersion = 0;
	private String mUpdateContent = "";
	private String mSavePath;
	/**
	 * Written by the download thread and read by the handler.
	 */
	private int progress;
	/**
	 * Set by the dialog's cancel button; the download loop checks it before each read.
	 */
	private boolean cancelUpdate = false;

	protected Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Created without a Looper argument, so it runs messages on the thread that builds this
	 * object, and that thread must have a looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			case DOWNLOAD_FAILED:
				cancel();
				break;
			}
		};
	};

	public UpdateManager(Context context, int vStatus, String updateContent,
			int maxVersion, String uploadUrl) {
		this.mContext = context;
		this.versionStatus = vStatus;
		this.mUpdateContent = updateContent;
		this.maxVersion = maxVersion;
		this.upload = uploadUrl;
	}

	public void checkUpdate() {
		// The context must be a BaseActivity; any other type throws here.
		final BaseActivity act = (BaseActivity) mContext;
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.update_dialogview, null);
		act.setDialogPadding(40);
		act.setDialogIsFullScreen(false);
		act.setDialogIsTransparent(false);
		act.setDialogCanceledOnTouchOutside(false);
		// Dialog id 2 is the one both buttons below remove.
		act.showDialog(2, dialogView, 260, false);
		TextView lblTitle = (TextView) dialogView.findViewById(R.id.update_dialog_lbltitle);
		Button btnCancel = (Button) dialogView.findViewById(R.id.update_dialog_btncancel);
		Button btnSubmit = (Button) dialogView.findViewById(R.id.update_dialog_btnsubmit);
		TextView lblHint = (TextView) dialogView.findViewById(R.id.update_dialog_lblhint);
		if (versionStatus == 2) {
			lblTitle.setText("当前版本不能使用了,请立即升级");
		} else {
			lblTitle.setText("已经有新的版本,是否升级");
			btnCancel.setText("以后再说");
		}
		// Empty content keeps the layout's default hint.
		if (mUpdateContent != null && !mUpdateContent.equals(""))
			lblHint.setText(mUpdateContent);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.removeCustomDialog(2);
				showDownloadDialog();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.removeCustomDialog(2);
				cancel();
			}
		});
	}

	private void cancel() {
		if (versionStatus == 2) {
			exit();
		} else {
			SharedPreferences sp = mContext.getSharedPreferences("updateVersion", Context.MODE_PRIVATE);
			// Records the declined version under "lastVersion" before later() runs.
			sp.edit().putInt("lastVersion", maxVersion).commit();
			later();
		}
	}

	/** 不升级时继续：由欢迎页按版本正常时的流程进行(引导或登录前页面) */
	protected void later() {
	}

	/** 强制升级被拒绝：关闭所有页面和服务后退出 */
	private void exit() {
		ActivityTaskManager.getInstance().closeAllActivity();
		((Activity) mContext).finish();
		// The update service is stopped before System.exit ends the process.
		mContext.stopService(new Intent(mContext, SoftUpdateService.class));
		System.exit(0);
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("正在更新");
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
				// A partly written file stays on disk.
				cancel();
			}
		});
		mDownloadDialog = builder.create();
		// The back key cannot close it; only the cancel button can.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		try {
			mSavePath = new MyStorageManager(mContext).getDownloadDir();
			// An empty path means there is no download directory, which is reported as a failure.
			if (!mSavePath.equals("")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(upload).openConnection();
				conn.connect();
				// This is -1 when the server sends no length; progress then stays unchanged.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				try {
				File dir = new File(mSavePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(new File(mSavePath, "file"));
				try {
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// For example, 512000 of 2048000 bytes gives 25.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
				}
				} finally {
					fos.close();
				}
				} finally {
					is.close();
				}
				// A cancelled download is not installed, since cancel() has already run from the
				// button.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} else {
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		} catch (Exception e) {
			Log.write(e);
			// For the same reason, an error after cancelling does not call cancel() a second time.
			if (!cancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		}
		// The progress dialog is closed on every path, whether the download succeeded or not.
		mDownloadDialog.dismiss();
	}

	private void installApk() {
		// Always the fixed name "file", which each download overwrites.
		File apkfile = new File(mSavePath, "file");
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSignature(apkfile)) {
			// A file whose signatures cannot be read or do not match is deleted and not offered
			// for install.
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private boolean hasSameSignature(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Compared as sets, so order does not matter, but both must hold the same signatures.
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
