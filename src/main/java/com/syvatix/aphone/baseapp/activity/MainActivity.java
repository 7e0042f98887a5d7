/*
 * Tab host for six pages. It builds one tab per entry of the parallel tag, label and page arrays,
 * colors the current tab's label, and shows a badge on the second tab with the sum of two unread
 * counts kept in UserInfo. The counts are fetched on a worker thread and the badge is redrawn on
 * the UI thread; clearBadge zeroes one count. The activity registers itself in
 * ActivityTaskManager, removes itself on destroy and starts the update service on create.
 */
package com.syvatix.aphone.baseapp.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.notice.Notice;
import com.syvatix.aphone.baseapp.service.SoftUpdateService;

/**
 * 主页面：首页、商讯、买家、卖家、交易、我的 六个标签
 */
public class MainActivity extends TabActivity {
	/**
	 * TAGS, LABELS and PAGES are matched by index, so a new tab needs an entry in all three.
	 */
	private static final String[] TAGS = { "iHome", "iDynamic", "iBuyer", "iSeller", "iTransaction", "iMore" };
	private static final String[] LABELS = { "首页", "商讯", "买家", "卖家", "交易", "我的" };
	private static final Class<?>[] PAGES = {
			com.syvatix.aphone.baseapp.activity.home.IndexActivity.class,
			com.syvatix.aphone.baseapp.activity.dynamic.IndexActivity.class,
			com.syvatix.aphone.baseapp.activity.buyer.IndexActivity.class,
			com.syvatix.aphone.baseapp.activity.seller.IndexActivity.class,
			com.syvatix.aphone.baseapp.activity.transaction.IndexActivity.class,
			com.syvatix.aphone.baseapp.activity.more.IndexActivity.class };

	private TabHost tabHost;
	private TextView[] lblTabs = new TextView[TAGS.length];
	private BadgeView bvDynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		ActivityTaskManager.getInstance().putActivity(this.getLocalClassName(), this);

		tabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TAGS.length; i++) {
			View tab = inflater.inflate(R.layout.main_tab_item, null);
			lblTabs[i] = (TextView) tab.findViewById(R.id.main_tab_item_label);
			lblTabs[i].setText(LABELS[i]);
			tabHost.addTab(tabHost.newTabSpec(TAGS[i]).setIndicator(tab)
					.setContent(new Intent(this, PAGES[i])));
		}
		// Index 1 is the 商讯 tab label, where the badge is drawn.
		bvDynamic = new BadgeView(this, lblTabs[1]);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				updateTabs();
			}
		});
		// Sets the initial colors, since the listener only runs on later tab changes.
		updateTabs();
		refreshNewsCount();
		startService(new Intent(this, SoftUpdateService.class));
	}

	@Override
	protected void onDestroy() {
		ActivityTaskManager manager = ActivityTaskManager.getInstance();
		// Removes the entry only when it is this instance, so a newer MainActivity registered
		// under the same key is kept.
		if (manager.getActivity(this.getLocalClassName()) == this) {
			manager.removeActivity(this.getLocalClassName());
		}
		super.onDestroy();
	}

	private void updateTabs() {
		int current = tabHost.getCurrentTab();
		for (int i = 0; i < lblTabs.length; i++) {
			lblTabs[i].setTextColor(i == current ? Color.parseColor("#86B60E") : Color.GRAY);
		}
	}

	/** 从服务器取得新消息数，显示在商讯标签上 */
	public void refreshNewsCount() {
		new Thread() {
			public void run() {
				try {
					JsonBag bag = new Notice().getnewsStatisticsView();
					if (bag.isOk) {
						// optInt keeps the current count when the key is absent.
						UserInfo.setNoud(bag.dataJson.optInt("noud", UserInfo.getNoud()));
						UserInfo.setNoun(bag.dataJson.optInt("noun", UserInfo.getNoun()));
					}
				} catch (Exception e) {
					Log.write(e);
				}
				// Runs after success or failure, so the badge always reflects the stored counts.
				runOnUiThread(new Runnable() {
					public void run() {
						updateBadge();
					}
				});
			}
		}.start();
	}

	/** 清除标签的消息数，iDynamic:商讯 iNotice:通知 */
	public void clearBadge(String tag) {
		if ("iDynamic".equals(tag)) {
			UserInfo.setNoud(0);
		} else if ("iNotice".equals(tag)) {
			UserInfo.setNoun(0);
		}
		// Any other tag changes no count but still redraws the badge.
		updateBadge();
	}

	private void updateBadge() {
		// For example, 2 news and 3 notices show "5"; a sum of 0 hides the badge.
		int count = UserInfo.getNoud() + UserInfo.getNoun();
		if (count > 0) {
			bvDynamic.setText(Integer.toString(count));
			bvDynamic.show();
		} else {
			bvDynamic.hide();
		}
	}

	public void setTabToSellerIndex() {
		tabHost.setCurrentTabByTag("iSeller");
	}
}
