/*
 * Extends the pull-down list so that, when the list has no rows, a full-height prompt view with an
 * image and text takes the place of the list and its load-more footer.
 * initHeaderViewAndFooterViewAndListView builds the header, the hidden empty view and the
 * ScrollOverListView, in that order, inside a vertical layout, and reads the default prompt image
 * and text from XML attributes. updateFooter then switches between empty mode and list mode by
 * counting adapter items, resizing the empty view and toggling the footer. Taps on the prompt
 * image go to an OnEmptyClickListener, and taps on the footer start a load-more through the
 * inherited state bits and OnPullDownListener.
 */
package com.syvatix.aphone.baseapp.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;

import java.lang.reflect.Method;

/**
 * 带空提示的listView
 * 在列表为空时,重置listView为空提示模式,设置了onEmptyClickListener事件 且 用户点击了空提示,此时方法该方法会运行
 * 在列表不为空时,显示listView,并恢复刷新、加载更多模式
 */
public class PullDownViewWithEmpty extends PullDownView {
	
	/**
	 * Default prompt image resource read from the XML attributes; it stays 0 when the view is
	 * built without attributes.
	 */
	private int Src=0;
	/**
	 * Default prompt text read from the XML attributes; it stays null when there are no attributes
	 * or the attribute is unset.
	 */
	private String Message=null;

	/**
     * 空提示数据源
     */
    private View mEmptyView;
    private ImageView mEmptyImage;// 页面提示图标
    private TextView mEmptyTextView;// 页面提示文字
    /**
     * Layout params shared by both branches of updateFooter: the height is set to FILL_PARENT in
     * empty mode and to 0 in list mode, then applied to the empty view again.
     */
    private LinearLayout.LayoutParams mEmpteyViewParams;
    
    /**
     * 重设列表为空提示模式
     * @param message
     */
    public void setEmptyMessage(String message, int imageId) {
        // A null message or a zero image id leaves the current text or image unchanged, so either
        // part can be updated alone; both views are created in
        // initHeaderViewAndFooterViewAndListView, which must have run first.
        if (message != null) {
            mEmptyTextView.setText(message);
        }
        if (imageId != 0) {
            mEmptyImage.setImageResource(imageId);
        }
    }

    public void setEmptyMessage(String message) {
        this.setEmptyMessage(message, 0);
    }
    
    public void setEmptyMessage(int imageId) {
        this.setEmptyMessage(null, imageId);
    }

    public PullDownViewWithEmpty(Context context) {
        super(context);
    }

    public PullDownViewWithEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

   
    /**
     * 当列表为空时, 隐藏加载更多的footer view
     * 显示空提示页面
     */
    @Override
    protected void updateFooter(){
        // 获取Adapter
        ListAdapter adapter = mListView.getAdapter();
        // ListView.getAdapter returns a wrapping adapter that also counts footer views, so with
        // load-more on the footer is itself one item. Requiring 2 then means at least one real
        // row: footer plus zero rows gives a count of 1, which is below 2, so the empty prompt is
        // shown.
        int requireCount = 1;
        if (mEnableLoadMore) {
            requireCount++;
        }
        if (adapter == null || adapter.getCount() < requireCount) {
            mEmptyView.setVisibility(View.VISIBLE);
            // FILL_PARENT lets the prompt take the space below the header; the params must be set
            // again for the new height to apply.
            mEmpteyViewParams.height = LinearLayout.LayoutParams.FILL_PARENT;
            mEmptyView.setLayoutParams(mEmpteyViewParams);
            mFooterView.setVisibility(View.GONE);
        } else {
            // Height 0 plus GONE gives all the space back to the list. The footer is changed only
            // when load-more is on, so with it off the footer keeps whatever visibility it had.
            mEmpteyViewParams.height = 0;
            mEmptyView.setLayoutParams(mEmpteyViewParams);
            mEmptyView.setVisibility(View.GONE);
            if (mEnableLoadMore) {
                mFooterView.setVisibility(View.VISIBLE);
                super.updateFooter();
            }
        }
    };

    /**
     * 初始化listview中刷新后的header view和加载更多的footer view
     * @param attrs
     */
    @SuppressWarnings({ "unchecked","rawtypes" })
    @Override
	protected void initHeaderViewAndFooterViewAndListView(AttributeSet attrs) {
    	// 获取自定义参数图标和文字
        if (attrs != null) {
            // Index 0 is the image resource, falling back to R.drawable.com_bg_008_s, and index 1
            // is the message text; recycle releases the TypedArray once both are read.
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.pulldownviewwithempty);
            Src = typedArray.getResourceId(0, R.drawable.com_bg_008_s);
            Message = typedArray.getString(1);
            typedArray.recycle();
        }
        setOrientation(VERTICAL);
        mEnablePullDown = true; // default is enable pulldown refresh
        // init header view
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_header, null);
        mHeaderViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // add header view at first
        mHeaderIncremental = mDefaultHeaderViewHeight;
        // The header goes in at index 0 so it stays above the empty view and the list, which are
        // added later.
        addView(mHeaderView, 0, mHeaderViewParams);
        mDefaultHeaderViewHeight = (int) getResources().getDimensionPixelSize(
                R.dimen.pulldown_headerview_height);
        mMoveDeviation = (int) getResources().getDimensionPixelSize(
                R.dimen.pulldown_move_deviation);

        mHeaderTextView = (TextView) mHeaderView
                .findViewById(R.id.pulldown_header_text);
        mHeaderArrowView = (ImageView) mHeaderView
                .findViewById(R.id.pulldown_header_arrow);
        mHeaderViewDateView = (TextView) mHeaderView
                .findViewById(R.id.pulldown_header_date);
        mHeaderLoadingView = mHeaderView
                .findViewById(R.id.pulldown_header_loading);

        // init arrow image animation effect
        mRotateOTo180Animation = new RotateAnimation(0, 180,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Both 250 ms rotations turn the header arrow around its centre, 0 to 180 and back;
        // setFillAfter keeps the arrow at the end angle after each one runs.
        mRotateOTo180Animation.setDuration(250);
        mRotateOTo180Animation.setFillAfter(true);
        mRotate180To0Animation = new RotateAnimation(180, 0,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotate180To0Animation.setDuration(250);
        mRotate180To0Animation.setFillAfter(true);

        // init empty Page
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_empty, null);
        mEmptyImage = (ImageView) mEmptyView.findViewById(R.id.pulldown_empty_image);
        mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.pulldown_empty_message);
        mEmpteyViewParams = new LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT);

        // 设置空页面默认提示内容
        mEmptyImage.setImageResource(Src);
        mEmptyTextView.setText(Message);
        // 空提示页面OnClick事件
        mEmptyImage.setOnClickListener(new OnClickListener() {
            // The listener field is read at tap time, so a listener set later with
            // setOnEmptyClickListener takes effect; until then the no-op default assigned below
            // handles the tap. Only the image is clickable, not the whole empty view.
            public void onClick(View v) {
                mOnEmptyClickListener.onClick();
            }
        });
        // The empty view starts hidden and non-focusable. It is added between the header and the
        // list, so when it is shown it sits above the list in the vertical layout.
        mEmptyView.setFocusable(false);
        mEmptyView.setFocusableInTouchMode(false);
        mEmptyView.setVisibility(View.GONE);
        addView(mEmptyView, mEmpteyViewParams);
        // add empty page init finished
        
        mOnEmptyClickListener = new OnEmptyClickListener() {
				@Override
				public void onClick() {
					
				}
			};

        // init listview
        mListView = new ScrollOverListView(mContext);
        mListView.setFooterDividersEnabled(false);
        // Gives the list the platform's standard list id, so code can find it by that id.
        mListView.setId(android.R.id.list);
        // This view receives both the over-scroll callbacks and the normal scroll callbacks of the
        // list.
        mListView.setOnScrollOverListener(this);
        mListView.setOnScrollListener(this);
        // 通过反射关闭滚动过头的效果(OVER_SCROLL_NEVER)
        try {
        	Method method = AbsListView.class.getDeclaredMethod("setOverScrollMode",
        			new Class[] { int.class });
        	method.setAccessible(true);
        	method.invoke(mListView, new Object[] { 2 });
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // init footer view
        mEnableLoadMore = true;
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.pulldown_footer, null);
        mFooterView.setVisibility(View.GONE);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
        mFooterDividers = mFooterView.findViewById(R.id.pulldown_footer_dividers);
        // click footerview, then fetch more items
        mFooterView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A load-more starts only when more data may exist, a first load has finished, no
                // load-more is already running (bit 2 of state), and the list holds at least one
                // row besides its header and footer views.
                if (mIsNoMoreData || !mIsDidLoad) {
                    return;
                }
                if ((state & 2) == 2) {
                    return;
                }
                ScrollOverListView list = mListView;
                if ((list.getCount() - list.getHeaderViewsCount() - list
                        .getFooterViewsCount()) <= 0) {
                    return;
                }
                // Bit 2 is set before updateFooter and onLoadMore, so the footer reflects the
                // running load and further taps return early.
                state |= 2;
                updateFooter();
                mOnPullDownListener.onLoadMore();
            }
        });
        mListView.addFooterView(mFooterView);
        // add listview at last
        addView(mListView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        // The no-op default lets onLoadMore be called before a real listener is registered.
        mOnPullDownListener = new OnPullDownListener() {
        	public void onRefresh() {
        	}

        	public void onLoadMore() {
        	}
        };
    }
    
    /**
     * Receives taps on the empty prompt image; the no-op set during init is replaced through
     * setOnEmptyClickListener.
     */
    private OnEmptyClickListener mOnEmptyClickListener;

    /**
     * Set callback, when user click empty page view
     * 
     * @param listener
     */
    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        mOnEmptyClickListener = listener;
    }

    /**
     * call back interface
     */
    public interface OnEmptyClickListener {
        /**
         * Called with no arguments each time the empty prompt image is tapped.
         */
        public void onClick();
    }
}
