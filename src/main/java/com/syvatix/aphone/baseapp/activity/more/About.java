/*
 * Fills the about screen. It picks one of two layouts from a string resource, then sets the title
 * from the app name, a version line read from the package manager, and the weibo and email texts
 * from BaseConfig. The return button calls back().
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;

public class About extends BaseActivity {

	private OnClickListener btnReturn_OnClick = new OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The alternate layout is used only when the twologo string resource equals this literal
		// exactly; any other value gets the default layout.
		if(getString(R.string.twologo).equals("有"))
		{
			//dx
			this.setContentView(R.layout.more_about_dx);
		}
		else
		{
			this.setContentView(R.layout.more_about);
		}
		initView();

	}

	public void initView() {
		ImageButton btnReturn = (ImageButton) findViewById(R.id.more_about_btnreturn);
		TextView lblTitle = (TextView) findViewById(R.id.more_about_lbltitle);
		TextView lblVersionName = (TextView) findViewById(R.id.more_about_lblvisionname);
		TextView lblSinaWeibo = (TextView) findViewById(R.id.more_about_lblweibo);
		TextView lblEmail = (TextView) findViewById(R.id.more_about_lblemail);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		lblTitle.setText("关于" + getString(R.string.app_name));

		// 获取版本
		try {
			PackageManager pm = this.getPackageManager();
			// The package name is read from a string resource, so if no package by that name is
			// found the exception is logged and the version text stays unset.
			PackageInfo pi = pm.getPackageInfo(
					getString(R.string.packagename), 0);

			// For example, versionName "1.2" gives "<app name> version:1.2", with "测试版" appended
			// when BaseConfig.isTest() returns true.
			lblVersionName.setText(getString(R.string.app_name)
					+ " version:" + pi.versionName+(BaseConfig.isTest()?"测试版":""));
		} catch (Exception e) {
			Log.write(e);
		}

		lblSinaWeibo.setText(BaseConfig.getSinaweibo());

		lblEmail.setText(BaseConfig.getEmail());
		
	}
}
