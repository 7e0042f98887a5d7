/*
 * Shows a bundled HTML editor page in a WebView and returns the edited HTML to the caller. The
 * page and the activity talk through the HtmlService bridge. QuestInfo reads the Intent's "text"
 * extra and pushes it into the page's setHtmlInfo, and the save button runs the page's
 * getHtmlInfo. When the page calls getHtmlData, the text is set as retData with RESULT_OK and the
 * screen closes.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;

import org.json.JSONObject;

public class Product_Info_Detail extends ProcessDialogActivity {
	
	private HtmlService hs=new HtmlService();
	
	private ImageButton btnReturn;
	private Button btnSave;
	private WebView webView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.transaction_product_info_detail);
		
		this.InitView();

	}
	private void InitView() {
		
		this.setBackDirectionToBottom();
		
		this.btnReturn =(ImageButton)this.findViewById(R.id.transaction_product_info_detail_btnreturn);
		this.btnSave=(Button)this.findViewById(R.id.transaction_product_info_detail_btnok);
		
		this.webView =(WebView)this.findViewById(R.id.transaction_product_info_detail_webview);	
		this.webView.getSettings().setJavaScriptEnabled(true);
		// The object is exposed to page scripts as HtmlService, and only its @JavascriptInterface
		// methods can be called from the page.
		this.webView.addJavascriptInterface(hs, "HtmlService");
		// Passing true also clears cached disk files, so the asset page loads fresh each time.
		this.webView.clearCache(true);
		this.webView.loadUrl("file:///android_asset/EditInfo.html");
		this.btnReturn.setOnClickListener(btnReturn_OnClick);
		this.btnSave.setOnClickListener(OnSave_OnClick);

	}
	
	void initData() {
		Intent it=this.getIntent();
		String html =it.getStringExtra("text");
		// 以JS字符串字面量传入，避免内容中的引号破坏脚本
		this.webView.loadUrl("javascript:setHtmlInfo("+JSONObject.quote(String.valueOf(html))+")");
	}
	
	View.OnClickListener btnReturn_OnClick=new View.OnClickListener() {
		public void onClick(View v) {
			Product_Info_Detail.this.back();
			
		}
	};
	
	View.OnClickListener OnSave_OnClick=new View.OnClickListener() {
		public void onClick(View v) {
			boolean flag=true;
			if(flag)
			{
				// No value is read back here; edited text reaches the activity only if the page
				// calls getHtmlData.
				webView.loadUrl("javascript:getHtmlInfo()");
			}

		}
	};
	
	
	private class ContractWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	public class HtmlService {
		@JavascriptInterface
		public void getHtmlData(String text){	
			Intent it=new Intent();
			it.putExtra("retData", text);
			Product_Info_Detail.this.setResult(RESULT_OK,it);
			
			Product_Info_Detail.this.back();
		}
		@JavascriptInterface
		public void QuestInfo()
		{
			final String html =Product_Info_Detail.this.getIntent().getStringExtra("text");
			// String.valueOf turns a missing extra into the text "null", so the page receives that
			// string. The page calls this on its bridge thread, and the WebView takes calls only on
			// the main thread.
			Product_Info_Detail.this.runOnUiThread(new Runnable() {
				public void run() {
					Product_Info_Detail.this.webView.loadUrl("javascript:setHtmlInfo("+JSONObject.quote(String.valueOf(html))+")");
				}
			});
		}
	}
}
