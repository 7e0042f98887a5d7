/*
 * Displays one picture at full size from the URL intent extra. It uses the shared ImageLoader with
 * large-image options and a listener that drives the loading spinner, and frees the shown bitmap
 * when the screen is destroyed.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.ImageLoader.SimpleLargeImageLoadingListener;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * @Description: 图片显示详情
 */
public class Dynamic_Pictrue_Info extends BaseActivity {

	private DisplayImageOptions options;

	private ProgressBar spinner;

	private ImageView imgOriginal;

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_picture_info);
		// Assigns the inherited imageLoader field before initView uses it.
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		Button btnComplete = (Button) findViewById(R.id.dynamic_pictrue_info_btncomplete);
		btnComplete.setOnClickListener(btnComplete_OnClick);
		/* 获取数据 */
		url = getIntent().getExtras().getString("URL");
		imgOriginal = (ImageView) findViewById(R.id.dynamic_pictrue_info_imgoriginal);
		spinner = (ProgressBar) findViewById(R.id.dynamic_pictrue_info_loading);
		options = getLargeOptions();
		// The listener receives the spinner so it can reflect the loading state of this one image.
		ImageLoadingListener mListener = new SimpleLargeImageLoadingListener(spinner);
		imageLoader.displayImage(url, imgOriginal, options, mListener);
	}

	private View.OnClickListener btnComplete_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// The drawable is cast to BitmapDrawable. A different drawable type throws
			// ClassCastException, which is caught and logged like any other failure, and a null
			// drawable skips the release.
			BitmapDrawable bd = (BitmapDrawable) imgOriginal.getDrawable();
			if (bd != null) {
				GeneralUtil.BitmapGC(bd.getBitmap());
			}
		}catch(Exception ex){
			Log.write(ex);
		}
		
	}

}
