/*
 * Shows one announcement. The url and title extras of the starting Intent supply the page: the
 * title goes into the header and the URL is loaded in a WebView with JavaScript enabled. A spinner
 * dialog appears whenever a page starts loading and is dismissed when that page finishes or when
 * the activity is destroyed.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;

public class Account_Notice_What extends BaseActivity {

    private WebView webView;
    private TextView title;
    /**
     * Holds the latest spinner and is replaced on each page start.
     */
    private ProgressDialog progressDialog;
    private String caption;
    private String url;
    private int init;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_account_notice_what);
        // initData must run first because initView loads url and shows caption; in the other order
        // both would still be null.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a dialog that is still showing from outliving its activity window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initData() {
        Intent it = this.getIntent();
        caption = it.getStringExtra("title");
        url = it.getStringExtra("url");
    }

    private void initView() {
        ImageButton btnReturn = (ImageButton) findViewById(R.id.more_account_notice_what_btnreturn);
        title = (TextView) findViewById(R.id.more_account_notice_what_title);
        webView = (WebView) findViewById(R.id.more_account_notice_what_webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings();
        webView.loadUrl(url);

        btnReturn.setOnClickListener(btnReturn_OnClick);

        title.setText(caption);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // A new page can start before the last one finished, so the old dialog is
                // dismissed before the field is replaced, leaving at most one showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new ProgressDialog(Account_Notice_What.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("请稍后...");
                // Back can cancel the dialog but a touch outside cannot, and a dimAmount of 0
                // keeps the page behind undimmed.
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                Window window = progressDialog.getWindow();
                LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0f;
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

    private OnClickListener btnReturn_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };
}
