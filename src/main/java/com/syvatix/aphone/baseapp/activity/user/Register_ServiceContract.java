/*
 * Shows the service agreement, whose address comes from a string resource, in a WebView with
 * JavaScript enabled. Links open inside the same WebView, and the back key steps back through its
 * history before it leaves the activity.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;

/**
 * 服务协议
 * 
 * 
 */
public class Register_ServiceContract extends BaseActivity {
	private ImageButton btnReturn;           // 返回按钮
	private WebView webView = null;          // 用于显示服务协议的WebView
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_servicecontract);
		
		initView();
	}

	// 初始化控件
	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.register_servicecontract_btnreturn);

		webView = (WebView) this.findViewById(R.id.register_servicecontract_webview);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.loadUrl(getString(R.string.url_web_servivecontract)); 
	    webView.setWebViewClient(new ContractWebViewClient()); 
		
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen return button leaves the activity directly, without walking back
				// through the WebView history.
				back();
			}
		});
	}
	   
	// 重写返回键
	// 用于拦截返回键，在返回键之前，如果webView.canGoBack是true的话，就执行webview的返回操作，
	// 使webview的返回键是在上一个页面显示，而不是直接退出activity。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode==KeyEvent.KEYCODE_BACK&&webView.canGoBack()){
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode,event);
	   }
	   
	// WebView在点击链接时依然跳回手机的浏览器，此类的作用就是为了在点击网页时仍然在本应用程序中
	private class ContractWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true tells the WebView that this client handled the load, after loadUrl
			// has already been issued on the same view.
			return true;
		}
	}
}
