/*
 * Shows a web page under the title bar, with a loading label and a horizontal progress bar placed
 * on top of each other. onCreateDone reads the title, url and isFinish from the activity's bundle.
 * It enables JavaScript and installs clients: the chrome client drives the progress bar and
 * replaces the label with the page title, and the view client keeps link navigation inside this
 * WebView and cancels loads that hit SSL errors. The back button finishes with RESULT_OK.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.MyApplication;

@SuppressLint("ViewConstructor")
public class MacroNetPayView extends BaseView {
	public MacroNetPayView(BaseActivity context) {
		super(context);
	}

	public MacroNetPayView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onCreate(BaseActivity context) {
		super.onCreate(context);
		MyApplication.getInstance().addActivity(mContext);
		
		//1. 标题
		addView(this.createTitleView());
		
		RelativeLayout rLayout =new RelativeLayout(mContext);
		
		TextView textView = createTextView("加载中...");
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee scroll indefinitely.
		textView.setMarqueeRepeatLimit(-1);
		textView.setId(R.string.index_loadlistfail);
		textView.setTextSize(YjfDimens.large_text_size);
		rParams = createRelativeLayoutParams(-1, -2);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rLayout.addView(textView, rParams);
		
		ProgressBar pb = new ProgressBar(mContext,
				null, android.R.attr.progressBarStyleHorizontal);
		pb.setId(R.string.upomp_lthj_validateWelcomeWord_Empty_prompt);
		// The bar starts hidden and appears on the first progress report below 100.
		pb.setVisibility(View.GONE);
		rParams = createRelativeLayoutParams(-1, -2);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The bar uses the same vertical centering as the label, so the two overlap in the same
		// row.
		rLayout.addView(pb, rParams);
		
		addView(rLayout,createLinearLayoutParams(-1,-2));
		WebView webview = new WebView(mContext);
		webview.setId(R.string.index_loadcirclefail);
		addView(webview, createLinearLayoutParams(-1, -1));
		
		onCreateDone();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreateDone() {
		super.onCreateDone();
		setBackBtnVisiable(true);
		Bundle bundle = mContext.getBundle();
		String title = bundle.getString("title");
		setTitle(title);
		String url = bundle.getString("url");
		// getBoolean returns false when the bundle has no "isFinish" key.
		isFinish = bundle.getBoolean("isFinish");
		
		WebView mWebView = (WebView) findViewById(R.string.index_loadcirclefail);
		mWebView.getSettings().setJavaScriptEnabled(true);
		pb = (ProgressBar)findViewById(R.string.upomp_lthj_validateWelcomeWord_Empty_prompt);
		tvtitle = (TextView)findViewById(R.string.index_loadlistfail);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
            public void onProgressChanged(WebView view, int newProgress) {
				// For a progress of 40, the bar is shown, any fade is cleared and its value is set
				// to 40. At 100 it fills, then fades from alpha 0.4 to 0 over 700 ms, and
				// fillAfter keeps it invisible even though it stays VISIBLE. Clearing the
				// animation lets a later load show the bar again.
				pb.setMax(100);
				if (newProgress < 100) {
					if (pb.getVisibility() == View.GONE) 
						pb.setVisibility(View.VISIBLE);
					pb.clearAnimation();
					pb.setProgress(newProgress);
				} else {
					pb.setProgress(100);
					AlphaAnimation aa = new AlphaAnimation(0.4f, 0.0f);
					aa.setDuration(700);
					aa.setFillAfter(true);
					pb.startAnimation(aa);
				}
            }
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title replaces the "加载中..." label text, while the title bar keeps the
				// title from the bundle.
				tvtitle.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigated URL is loaded in this same view, and returning true stops the
				// system from handling it elsewhere.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			};
		});
		// The load starts only after both clients are set, so the first page's progress and title
		// are reported.
		mWebView.loadUrl(url);
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.string.upomp_lthj_please_get_mac:// 返回
			mContext.finish(Activity.RESULT_OK);
			break;
		default:
			break;
		}
	}
	
	// 启动参数中的 isFinish 标志
	protected boolean isFinish;
	/**
	 * Assigned in onCreateDone and read later by the chrome client's callbacks.
	 */
	private ProgressBar pb;
	private TextView tvtitle;
}
