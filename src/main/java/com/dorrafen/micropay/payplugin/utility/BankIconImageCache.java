/*
 * Maps bank names to icon Drawables using two shared static lists. One is a built-in list filled
 * once by initStaticBankIcons; the other is a server-provided list rebuilt by
 * initDynamicBankIcons, which also queues every missing icon file into one FileDownloader request.
 * Lookups try the downloaded file from the dynamic list first and fall back to the built-in entry
 * with the same name. When that request ends, each registered BankIconWatcher gets onIconsChanged
 * so it can reload icons. Watchers stay in the list until the caller removes them.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dorrafen.micropay.payplugin.bean.CanSignBankInfoBean;
import com.dorrafen.micropay.payplugin.res.ResLoader;

import java.io.File;
import java.util.ArrayList;

public class BankIconImageCache {
	/**
	 * Makes initStaticBankIcons run its body once; later calls return without touching the list.
	 */
	private static boolean mStaticBankIconsInited = false;
	private static ArrayList<BankListItemIcon> mStaticBankIcons = new ArrayList<BankListItemIcon>();
	private static ArrayList<BankListItemIcon> mDynamicBankIcons = new ArrayList<BankListItemIcon>();
	private static ArrayList<BankIconWatcher> mBankIconWatchers = new ArrayList<BankIconImageCache.BankIconWatcher>();
	
	public static interface BankIconWatcher {
		public void onIconsChanged();
	}
	
	/**
	 * Local files sit in the application cache folder, each named from its icon string by
	 * CommonTools.getFileFromUrl. Those paths are what the exists() checks and the download
	 * targets use.
	 */
	public static class BankListItemIcon {
		public String mBankName;
		public String mBankIcon;
		public String mBankBigIcon;
		public File mBankIconFile;
		public File mBankBigIconFile;
		public BankListItemIcon(String bankName, String bankIcon, String bankBigIcon) {
			mBankName = bankName;
			mBankIcon = bankIcon;
			mBankBigIcon = bankBigIcon;
			mBankIconFile = new File(YijixPayerApplication.getCacheFolder(), CommonTools.getFileFromUrl(bankIcon));
			mBankBigIconFile = new File(YijixPayerApplication.getCacheFolder(), CommonTools.getFileFromUrl(bankBigIcon));
		}
	}
	
	public static void initStaticBankIcons() {
		if (mStaticBankIconsInited) {
			return;
		}
		mStaticBankIcons.clear();
        // Built-in entries name bundled resources by file name, and two name spellings share one
        // resource pair so either spelling matches.
        mStaticBankIcons.add(new BankListItemIcon("建设银行", "yjf_bank_cbc.png", "yjf_bank_cbc_big.png"));
        mStaticBankIcons.add(new BankListItemIcon("中国建设银行", "yjf_bank_cbc.png", "yjf_bank_cbc_big.png"));
        mStaticBankIcons.add(new BankListItemIcon("招商银行", "yjf_bank_cmbc.png", "yjf_bank_cmbc_big.png"));
        mStaticBankIcons.add(new BankListItemIcon("农业银行", "yjf_bank_abc.png", "yjf_bank_abc_big.png"));
        mStaticBankIcons.add(new BankListItemIcon("兴业银行", "yjf_bank_cib.png", "yjf_bank_cib_big.png"));
        mStaticBankIcons.add(new BankListItemIcon("工商银行", "yjf_bank_icbc.png", "yjf_bank_icbc_big.png"));
        mStaticBankIcons.add(new BankListItemIcon("银联", "yjf_bank_cup.png", "null"));
        mStaticBankIconsInited = true;
	}
	
	public static void initDynamicBankIcons(ArrayList<CanSignBankInfoBean> banks) {
		// The dynamic list is replaced on each call. One request collects every missing small and
		// big file, so the listener fires once for the whole batch.
		mDynamicBankIcons.clear();
		FileDownloader.DownloadRequest request = new FileDownloader.DownloadRequest(mDownloadListener);
		for (CanSignBankInfoBean bank : banks) {
			BankListItemIcon item = new BankListItemIcon(
					bank.bankName,
					bank.smallIcon,
					bank.horizonIcon);
			mDynamicBankIcons.add(item);
			if (!item.mBankIconFile.exists()) {
				request.addDownload(item.mBankIcon, item.mBankIconFile.getAbsolutePath());
			}
			if (!item.mBankBigIconFile.exists()) {
				request.addDownload(item.mBankBigIcon, item.mBankBigIconFile.getAbsolutePath());
			}
		}
		// No download starts when every file is already cached.
		if (request.getDownloadSize() > 0) {
			FileDownloader.getInstance().downloadFile(request);
		}
	}
	
	/**
	 * Runs on both success and failure, and watchers are notified either way, so they must cope
	 * with icons that are still missing.
	 */
	private static FileDownloader.DownloadRequestListener mDownloadListener = new FileDownloader.DownloadRequestListener() {
		@Override
		public void onRequestDone(boolean result, FileDownloader.DownloadRequest request) {
			for (BankIconWatcher watcher : mBankIconWatchers) {
				if (watcher != null) {
					watcher.onIconsChanged();
				}
			}
		}
	};
	
	public static void addBankIconWatcher(BankIconWatcher watcher) {
		if (watcher != null) {
			mBankIconWatchers.add(watcher);
		}
		Log.i(Constant.MY_LOG_TAG, "addBankIconWatcher");
	}
	
	public static void remvoeBankIconWatcher(BankIconWatcher watcher) {
		if (watcher != null) {
			mBankIconWatchers.remove(watcher);
		}
		Log.i(Constant.MY_LOG_TAG, "remvoeBankIconWatcher");
	}
	
	/**
	 * Name matching ignores case. A cached file that decodes to null is deleted and downloaded
	 * again in the background, and the search goes on, falling through to the built-in list. Null
	 * comes back when no dynamic file loads and no built-in name matches.
	 */
	public static Drawable getBankIcon(String bankName) {
		for (BankListItemIcon bank : mDynamicBankIcons) {
			if (bank.mBankName.equalsIgnoreCase(bankName)) {
				if (bank.mBankIconFile.exists()) {
					Drawable drawalbe = ResLoader.createXhdpiDrawable(bank.mBankIconFile);
					if (drawalbe != null) {
						return drawalbe;
					}
					bank.mBankIconFile.delete();
					FileDownloader.getInstance().downloadFile(bank.mBankIcon, bank.mBankIconFile.getAbsolutePath(), mDownloadListener);
				}
			}
		}
		for (BankListItemIcon bank : mStaticBankIcons) {
			if (bank.mBankName.equalsIgnoreCase(bankName)) {
				return ResLoader.createDrawable(bank.mBankIcon);
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as getBankIcon, but it reads the large file from the dynamic list and the big
	 * resource from the built-in list.
	 */
	public static Drawable getBankBigIcon(String bankName) {
		for (BankListItemIcon bank : mDynamicBankIcons) {
			if (bank.mBankName.equalsIgnoreCase(bankName)) {
				if (bank.mBankBigIconFile.exists()) {
					Drawable drawalbe = ResLoader.createXhdpiDrawable(bank.mBankBigIconFile);
					if (drawalbe != null) {
						return drawalbe;
					}
					bank.mBankBigIconFile.delete();
					FileDownloader.getInstance().downloadFile(bank.mBankBigIcon, bank.mBankBigIconFile.getAbsolutePath(), mDownloadListener);
				}
			}
		}
		for (BankListItemIcon bank : mStaticBankIcons) {
			if (bank.mBankName.equalsIgnoreCase(bankName)) {
				return ResLoader.createDrawable(bank.mBankBigIcon);
			}
		}
		return null;
	}
}
