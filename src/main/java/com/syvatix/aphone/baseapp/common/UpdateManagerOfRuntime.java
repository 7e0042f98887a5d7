/*
 * Shows an upgrade prompt inside a DialogActivity; once the user accepts, it downloads an APK on a
 * background thread and shows progress through a Handler on the thread that created the manager.
 * After the download ends, installApk opens the system installer only if the downloaded package
 * carries the same signature set as the installed app. versionStatus sets the behaviour: 1 is
 * optional, and declining it stores maxVersion and finishes the activity; 2 is forced, and
 * declining or cancelling closes the activities, stops SoftUpdateService and exits. The Context
 * must be a DialogActivity, because showNoticeDialog casts it. The thread and the Handler share
 * progress, cancelUpdate and mSavePath.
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
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.service.SoftUpdateService;
import com.syvatix.aphone.baseapp.util.MyStorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManagerOfRuntime {
	private String mSavePath;
	/**
	 * A percentage that the download thread writes and the Handler copies into mProgress.
	 */
	private int progress;

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * A value other than 1 or 2 keeps the layout's default texts and attaches no cancel listener.
	 */
	private int versionStatus = 0;// 0:正常版本 1：可升级版本 2:强制升级版本
	private String upload;
	private int maxVersion = 0;
	private String mUpdateContent = "";
	private int checkUserStatus = 0;
	private Dialog mUpgradeDialog;
	private SharedPreferences sp;

	/**
	 * Set by the cancel button; the download loop checks it after each chunk is written, so the
	 * current chunk still completes.
	 */
	private boolean cancelUpdate = false;

	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * DOWNLOAD only refreshes the bar; DOWNLOAD_FINISH starts installation on this Handler's
	 * thread.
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
			default:
				break;
			}
		};
	};

	public UpdateManagerOfRuntime(Context context, int vStatus,
			String updateContent, int maxVersion, String uploadUrl) {
		this.mContext = context;
		this.versionStatus = vStatus;
		this.maxVersion = maxVersion;
		this.mUpdateContent = updateContent;
		this.upload = uploadUrl;
	}

	public void checkUpdate() {
		// Only the optional case opens the preferences, because only its decline handler writes to
		// them; both branches show the same dialog.
		if (versionStatus == 1) {
			sp = mContext.getSharedPreferences("updateVersion",
					Context.MODE_PRIVATE);
			showNoticeDialog();
		} else {
			showNoticeDialog();
		}
	}

	private void showNoticeDialog() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View dialogView = mInflater.inflate(R.layout.update_dialogview, null);
		((DialogActivity) mContext).setDialogPadding(40);
		((DialogActivity) mContext).setDialogIsFullScreen(false);
		((DialogActivity) mContext).setDialogIsTransparent(false);
		((DialogActivity) mContext).setDialogCanceledOnTouchOutside(false);
		((DialogActivity) mContext).showDialog(2, dialogView, 260, false);
		TextView lblTitle = (TextView) dialogView
				.findViewById(R.id.update_dialog_lbltitle);
		Button btnCancel = (Button) dialogView
				.findViewById(R.id.update_dialog_btncancel);
		Button btnSubmit = (Button) dialogView
				.findViewById(R.id.update_dialog_btnsubmit);
		TextView lblHint = (TextView) dialogView
				.findViewById(R.id.update_dialog_lblhint);
		if (versionStatus == 1) {
			lblTitle.setText("已经有新的版本,是否升级");
			btnCancel.setText("以后再说");
		} else if (versionStatus == 2) {
			lblTitle.setText("当前版本不能使用了,请立即升级");
		}
		// An empty update text leaves the layout's default hint in place.
		if (!mUpdateContent.equals(""))
			lblHint.setText(mUpdateContent);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DialogActivity) mContext).removeCustomDialog(2);
				// The download dialog opens first; for a forced upgrade, SoftUpdateService is
				// stopped after that.
				showDownloadDialog();
				if (versionStatus == 2) {
					Intent mainIntent = new Intent(mContext,
							SoftUpdateService.class);
					mContext.stopService(mainIntent);
				}
			}
		});

		// In a forced upgrade, declining leaves only DialogActivity open, finishes it, stops the
		// service and ends the process.
		if (versionStatus == 2) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 首先关掉所有的activity,关闭服务，然后关闭进程
					ActivityTaskManager.getInstance().closeAllActivityExceptOne(
							(BaseConfig.getPackageName())
									+ ".activity.common.DialogActivity");
					((Activity) mContext).finish();
					Intent mainIntent = new Intent((Activity) mContext,
							SoftUpdateService.class);
					mContext.stopService(mainIntent);
					System.exit(0);
				}
			});

		}

		// In an optional upgrade, declining records maxVersion under "lastVersion" in the
		// "updateVersion" preferences.
		if (versionStatus == 1) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 用户选择不更新
					sp.edit().putInt("lastVersion", maxVersion).commit();
					((Activity) mContext).finish();
				}
			});
		}

	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("正在更新");
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
				if (versionStatus == 2) {
					// 首先关掉所有的activity,关闭服务，然后关闭进程
					ActivityTaskManager.getInstance().closeAllActivityExceptOne(
							(BaseConfig.getPackageName())
									+ ".activity.common.DialogActivity");
					((Activity) mContext).finish();
					Intent mainIntent = new Intent((Activity) mContext,
							SoftUpdateService.class);
					mContext.stopService(mainIntent);
					System.exit(0);
				} else {
					((Activity) mContext).finish();
				}
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		mDownloadDialog.setCanceledOnTouchOutside(false);
		// The download begins as soon as the dialog is shown; no further action is needed.
		downloadApk();
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				mSavePath = new MyStorageManager(mContext).getDownloadDir();
				android.util.Log.i("aaa", "mSavePath===>" + mSavePath);
				// An empty directory means nothing is downloaded, although the dialog is still
				// dismissed at the end.
				if (!mSavePath.equals("")) {
					android.util.Log.i("aaa", "开始下载");
					String downloadtime = "20131222";
					// A fixed "t" query parameter is added to the upload URL.
					URL url = new URL(upload + "?t=" + downloadtime);
					android.util.Log.i("aaa", "===>" + url);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					try {
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					// Saved under the fixed name "file"; installApk reads back the same path.
					File apkFile = new File(mSavePath, "file");
					FileOutputStream fos = new FileOutputStream(apkFile);
					try {
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						// Each pass reads up to 1024 bytes and reposts the percentage; for
						// example, with length 2048 the first full chunk gives count 1024 and
						// progress 50.
						int numread = is.read(buf);
						count += numread;
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						// A read of 0 or less marks the end of the stream; only this path requests
						// installation, so a cancel leaves the loop without installing.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					} finally {
						fos.close();
					}
					} finally {
						is.close();
					}
				}
			} catch (MalformedURLException e) {
				Log.write(e);
				e.printStackTrace();
			} catch (IOException e) {
				Log.write(e);
				e.printStackTrace();
			}
			// Reached after the loop finishes, after a cancel, or after a caught URL or IO
			// exception.
			mDownloadDialog.dismiss();
		}
	};

	private void installApk() {
		File apkfile = new File(mSavePath, "file");
		if (!apkfile.exists()) {
			return;
		}
		// A package whose signatures do not match is deleted and not installed.
		if (!hasSameSignature(apkfile)) {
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
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed or carries no signatures counts as a mismatch.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing the signatures as sets ignores their order: the result is true only when
			// both packages hold exactly the same signatures.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 我自己的dialog
	private class CustomDialog extends Dialog {
		private CustomDialog(Context context, int theme) {
			super(context, theme);
		}
	}
}
