/*
 * Shows the freight-template help page from the helpurl string resource in a WebView with
 * JavaScript on, plus a return button. Its WebViewClient shows a spinner dialog when a page starts
 * loading and dismisses it when the page finishes. onDestroy closes any dialog still showing.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;

public class Freight_Template_Help extends BaseActivity {

	private WebView webView;
	/**
	 * Replaced on every page start, so it only ever refers to the latest spinner.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_freight_template_help);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a showing dialog from outliving its activity's
		// window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void initView(){
		ImageButton btnReturn = (ImageButton)findViewById(R.id.seller_freght_template_help_btnreturn);
		webView = (WebView)findViewById(R.id.seller_freght_template_help_webview);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.loadUrl(getString(R.string.helpurl));
		btnReturn.setOnClickListener(btnReturn_OnClick);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A redirect or new navigation can start before the last page finished, so the old
				// spinner is closed before a new one is made.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog=new ProgressDialog(Freight_Template_Help.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("请稍后...");
				
				// Back key may cancel the spinner, but a tap outside it may not.
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				Window window = progressDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // A dim amount of 0 keeps the page behind the spinner at full brightness.
                lp.dimAmount=0f;
                window.setAttributes(lp);
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);				
				progressDialog.dismiss();
			}
			
			
		});
	}
	
	private OnClickListener btnReturn_OnClick = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Freight_Template_Help.this.back();
		}		
	};
}
