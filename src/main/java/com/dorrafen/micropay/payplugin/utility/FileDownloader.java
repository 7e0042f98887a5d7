/*
 * Downloads a list of URLs to files one at a time on background threads and reports progress and
 * completion through listener callbacks posted to a shared Handler. A DownloadRequest carries
 * parallel URL and path lists plus a cursor. downloadFile starts a thread that fetches the entry
 * at the cursor, advances the cursor, then calls downloadFile again for the next entry, so each
 * file gets a new thread. The chain ends with a finished message once the cursor passes the last
 * entry, or with a failed message at the first exception.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FileDownloader
{
	private static FileDownloader sInstance = null;
	private static final int MSG_DOWNLOADING = 1;
	private static final int MSG_FINISHED = 2;
	private static final int MSG_FAILED = 3;
	
	public static class DownloadRequest
	{
		/**
		 * mUrls and mFilepaths are parallel: entry i of each describes one download, and
		 * mDownloadIndex points at the next one.
		 */
		private ArrayList<String> mUrls = new ArrayList<String>();
		private ArrayList<String> mFilepaths = new ArrayList<String>();
		public boolean mResult;
		public Exception mException;
		public int mResponseCode;
		public DownloadRequestListener mListener;
		private int mDownloadIndex;
		/**
		 * Set when downloading starts; from then on addDownload refuses new entries and returns
		 * false.
		 */
		private boolean mDownloading;
		public DownloadRequest(DownloadRequestListener aListener) {
			this.mListener = aListener;
			mResult = false;
		}
		public DownloadRequest(String aUrl, String aFilepath, DownloadRequestListener aListener) {
			this.mUrls.add(aUrl);
			this.mFilepaths.add(aFilepath);
			this.mListener = aListener;
			mResult = false;
		}
		public boolean addDownload(String url, String filepath) {
			boolean result = true;
			if (!this.mDownloading) {
				this.mUrls.add(url);
				this.mFilepaths.add(filepath);
			} else {
				result = false;
			}
			return result;
		}
		public int getDownloadSize() {
			return mUrls.size();
		}
	}
	
	public static abstract class DownloadRequestListener
	{
		public void onProgressing(float percentage) {}
		public abstract void onRequestDone(boolean requestRsult, DownloadRequest request);
	}
	
	/**
	 * Lazily creates the shared instance; the instance holds no fields, and all progress lives in
	 * each request.
	 */
	public static FileDownloader getInstance() 
	{
		if (sInstance == null) 
		{
			sInstance = new FileDownloader();
		} 
		return sInstance;
	}
	
	public void downloadFile(String aUrl, String aFilepath, DownloadRequestListener aListener)
	{
		downloadFile(new DownloadRequest(aUrl, aFilepath, aListener));
	}
	
	/**
	 * Created with the Looper of the thread that initializes this class, so listener callbacks run
	 * on that thread, not on the worker.
	 */
	private static Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			DownloadRequest request = (DownloadRequest) msg.obj;
			if (request.mListener == null) {
				return;
			}
			switch (msg.what) {
			case MSG_DOWNLOADING:
				// Progress is the completed count over the total, reported before each file
				// starts: starting the third of four files gives 2/4 = 0.5.
				request.mListener.onProgressing((float) request.mDownloadIndex / request.getDownloadSize());
				break;
			case MSG_FINISHED:
				request.mListener.onRequestDone(true, request);
				break;
			case MSG_FAILED:
				request.mListener.onRequestDone(false, request);
				break;
			}
		}
	};
	
	public void downloadFile(final DownloadRequest request)
	{
		Thread worker = new Thread() {
			public void run() {
				// End of the chain: once every entry is done, or when the request is empty,
				// success is reported.
				if (request.mDownloadIndex >= request.getDownloadSize()) {
					request.mResult = true;
					mHandler.sendMessage(Message.obtain(mHandler, MSG_FINISHED, request));
					return;
				}
				mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOADING, request));
				setPriority(MIN_PRIORITY);
				
				request.mResponseCode = 0;
				HttpURLConnection conn = null;
				try {
					String url = request.mUrls.get(request.mDownloadIndex);
					String filepath = request.mFilepaths.get(request.mDownloadIndex);
					Log.i(Constant.MY_LOG_TAG, "doHttpDownload url:" + url);
					conn = (HttpURLConnection) (new URL(url).openConnection());
					conn.setRequestMethod("GET");
					conn.setRequestProperty("cookie", "testCookie=cc");
					conn.setDoInput(true);
					// Connect and read each time out after 8 seconds, and a timeout throws, which
					// fails the whole request.
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					conn.connect();
					request.mResponseCode = conn.getResponseCode();
					File destFile = new File(filepath);
					File tmpFile = new File(filepath + ".tmp");
					// The existing destination is deleted before copying, so after a failure
					// neither the old file nor a new one is at that path.
					CommonTools.deleteFile(destFile);
					CommonTools.deleteFile(tmpFile);
					// Data goes to a .tmp sibling and is renamed only after the full copy, so a
					// partial download is not left at the destination path.
					FileOutputStream fos = new FileOutputStream(tmpFile);
					try {
						InputStream is = conn.getInputStream();
						try {
							CommonTools.copyStream(is, fos);
						} finally {
							is.close();
						}
					} finally {
						fos.close();
					}
					conn.disconnect();
					tmpFile.renameTo(destFile);
					request.mDownloadIndex++;
					// The next entry runs on a fresh thread, and this thread ends right after
					// starting it.
					downloadFile(request);
				} catch (Exception e) {
					e.printStackTrace();
					request.mException = e;
					// Remaining entries are skipped after a failure; the listener gets false and
					// can read mException and mResponseCode.
					mHandler.sendMessage(Message.obtain(mHandler, MSG_FAILED, request));
					if (conn != null) {
						try {
							conn.disconnect();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		};
		request.mDownloading = true;
		worker.start();
	}
}
