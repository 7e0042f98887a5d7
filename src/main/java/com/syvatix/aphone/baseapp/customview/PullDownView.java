package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、加载更多的列表容器：头部(下拉刷新)、ScrollOverListView、列表底部(加载更多)
 * state: 第1位 刷新中，第2位 加载更多中
 */
public class PullDownView extends LinearLayout implements
		ScrollOverListView.OnScrollOverListener, AbsListView.OnScrollListener {

	protected Context mContext;

	protected View mHeaderView;
	protected LayoutParams mHeaderViewParams;
	protected TextView mHeaderTextView;
	protected ImageView mHeaderArrowView;
	protected TextView mHeaderViewDateView;
	protected View mHeaderLoadingView;
	/** 头部当前高度 */
	protected int mHeaderIncremental;
	protected int mDefaultHeaderViewHeight;
	/** 开始下拉前需移动的距离 */
	protected int mMoveDeviation;
	protected RotateAnimation mRotateOTo180Animation;
	protected RotateAnimation mRotate180To0Animation;

	protected boolean mEnablePullDown;
	protected boolean mEnableLoadMore;
	protected ScrollOverListView mListView;

	protected View mFooterView;
	protected TextView mFooterTextView;
	protected View mFooterLoadingView;
	protected View mFooterDividers;

	protected boolean mIsNoMoreData = false;
	protected boolean mIsDidLoad = false;
	protected int state = 0;

	protected OnPullDownListener mOnPullDownListener;

	private boolean mEnableAutoFetchMore = false;
	private int mAutoFetchIndex = 0;
	private boolean mIsPulling = false;
	private boolean mIsOverHeight = false;
	private float mDownY;

	public PullDownView(Context context) {
		super(context);
		mContext = context;
		initHeaderViewAndFooterViewAndListView(null);
		setHeaderHeight(0);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initHeaderViewAndFooterViewAndListView(attrs);
		setHeaderHeight(0);
	}

	/**
	 * 初始化listview中刷新后的header view和加载更多的footer view
	 */
	protected void initHeaderViewAndFooterViewAndListView(AttributeSet attrs) {
		setOrientation(VERTICAL);
		mEnablePullDown = true;
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_header, null);
		mHeaderViewParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mHeaderView, 0, mHeaderViewParams);
		mDefaultHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.pulldown_headerview_height);
		mMoveDeviation = getResources().getDimensionPixelSize(R.dimen.pulldown_move_deviation);

		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderArrowView = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderViewDateView = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		mHeaderLoadingView = mHeaderView.findViewById(R.id.pulldown_header_loading);

		mRotateOTo180Animation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateOTo180Animation.setDuration(250);
		mRotateOTo180Animation.setFillAfter(true);
		mRotate180To0Animation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);

		mListView = new ScrollOverListView(mContext);
		mListView.setFooterDividersEnabled(false);
		mListView.setId(android.R.id.list);
		mListView.setOnScrollOverListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mEnableLoadMore = true;
		mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
		mFooterView.setVisibility(View.GONE);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterDividers = mFooterView.findViewById(R.id.pulldown_footer_dividers);
		mFooterView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mIsNoMoreData || !mIsDidLoad || (state & 2) == 2) {
					return;
				}
				ScrollOverListView list = mListView;
				if ((list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()) <= 0) {
					return;
				}
				startLoadMore();
			}
		});
		mListView.addFooterView(mFooterView);
		addView(mListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mOnPullDownListener = new OnPullDownListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
			}
		};
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void enablePullDown(boolean enable) {
		mEnablePullDown = enable;
	}

	public void enableLoadMore(boolean enable) {
		mEnableLoadMore = enable;
		updateFooter();
	}

	/**
	 * 滚动到倒数第index项时自动加载更多
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	/** 隐藏列表和底部的分隔线 */
	public void setNoDividers() {
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mFooterDividers.setVisibility(View.GONE);
	}

	/** 首次数据加载完成 */
	public void notifyDidDataLoad(boolean isNoMore) {
		mIsDidLoad = true;
		mIsNoMoreData = isNoMore;
		state = 0;
		resetHeader();
		updateFooter();
	}

	/** 刷新完成 */
	public void notifyDidRefresh(boolean isNoMore) {
		mIsDidLoad = true;
		mIsNoMoreData = isNoMore;
		state &= ~1;
		resetHeader();
		updateFooter();
	}

	/** 加载更多完成 */
	public void notifyDidLoadMore(boolean isNoMore) {
		mIsNoMoreData = isNoMore;
		state &= ~2;
		updateFooter();
	}

	/** 加载出错，结束刷新或加载更多 */
	public void notifyDidError(boolean isNoMore) {
		mIsDidLoad = true;
		mIsNoMoreData = isNoMore;
		state = 0;
		resetHeader();
		updateFooter();
	}

	/** 显示刷新中的头部(刷新工作由调用者进行) */
	public void onSimulationRefresh() {
		if (!mEnablePullDown) {
			return;
		}
		state |= 1;
		showRefreshing();
		mListView.setSelection(0);
	}

	protected void updateFooter() {
		if (!mEnableLoadMore || !mIsDidLoad) {
			mFooterView.setVisibility(View.GONE);
			return;
		}
		mFooterView.setVisibility(View.VISIBLE);
		if ((state & 2) == 2) {
			mFooterTextView.setText("加载中...");
			mFooterLoadingView.setVisibility(View.VISIBLE);
		} else if (mIsNoMoreData) {
			mFooterTextView.setText("没有更多了");
			mFooterLoadingView.setVisibility(View.GONE);
		} else {
			mFooterTextView.setText("点击加载更多");
			mFooterLoadingView.setVisibility(View.GONE);
		}
	}

	private void startLoadMore() {
		state |= 2;
		updateFooter();
		mOnPullDownListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		mHeaderIncremental = height;
		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}

	private void showRefreshing() {
		mHeaderArrowView.clearAnimation();
		mHeaderArrowView.setVisibility(View.GONE);
		mHeaderLoadingView.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("加载中...");
		setHeaderHeight(mDefaultHeaderViewHeight);
	}

	private void resetHeader() {
		if ((state & 1) == 1 || mIsPulling) {
			return;
		}
		if (mHeaderLoadingView.getVisibility() == View.VISIBLE) {
			mHeaderViewDateView.setText("更新于：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		mHeaderLoadingView.setVisibility(View.GONE);
		mHeaderArrowView.clearAnimation();
		mHeaderArrowView.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("下拉可以刷新");
		mIsOverHeight = false;
		setHeaderHeight(0);
	}

	private void checkHeaderViewState() {
		if (mHeaderIncremental >= mDefaultHeaderViewHeight) {
			if (!mIsOverHeight) {
				mIsOverHeight = true;
				mHeaderTextView.setText("松开可以刷新");
				mHeaderArrowView.startAnimation(mRotateOTo180Animation);
			}
		} else if (mIsOverHeight) {
			mIsOverHeight = false;
			mHeaderTextView.setText("下拉可以刷新");
			mHeaderArrowView.startAnimation(mRotate180To0Animation);
		}
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mDownY = ev.getRawY();
		mIsPulling = false;
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		if (!mIsPulling) {
			return false;
		}
		int height = Math.max(0, mHeaderIncremental + delta / 2);
		setHeaderHeight(height);
		checkHeaderViewState();
		if (height == 0) {
			mIsPulling = false;
		}
		return true;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		if (!mIsPulling) {
			return false;
		}
		mIsPulling = false;
		if (mHeaderIncremental >= mDefaultHeaderViewHeight) {
			state |= 1;
			showRefreshing();
			mOnPullDownListener.onRefresh();
		} else {
			resetHeader();
		}
		return true;
	}

	@Override
	public boolean onListViewTopAndPullDown(MotionEvent ev, int delta) {
		if (!mEnablePullDown || state != 0 || ev.getRawY() - mDownY < mMoveDeviation) {
			return false;
		}
		mIsPulling = true;
		mIsOverHeight = false;
		mHeaderLoadingView.setVisibility(View.GONE);
		mHeaderArrowView.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("下拉可以刷新");
		setHeaderHeight(delta / 2);
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mEnableAutoFetchMore || !mEnableLoadMore || !mIsDidLoad || mIsNoMoreData || state != 0) {
			return;
		}
		if (totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() <= 0) {
			return;
		}
		if (firstVisibleItem + visibleItemCount >= totalItemCount - mAutoFetchIndex) {
			startLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public interface OnPullDownListener {
		void onRefresh();

		void onLoadMore();
	}
}
