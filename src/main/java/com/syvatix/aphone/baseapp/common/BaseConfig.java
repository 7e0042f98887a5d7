/*
 * Static holder of app-wide settings: fixed server, social and contact addresses, plus values read
 * lazily from string resources and the package manager through APPProxy.ctx. getAppKey and isTest
 * load their resource string on the first call and cache it, and isJZB/isQhn build on getAppKey.
 * These lazy getters need APPProxy.ctx to be set before their first use. The version code is
 * cached the same way, and the APK download URL is a mutable field that BaseActivity prepends to
 * its download link.
 */
package com.syvatix.aphone.baseapp.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.R;

public class BaseConfig {
	private static String app_key = "";
	public static String getAppKey() {
		// Reloads from the resource on each call for as long as the cached value stays empty.
		if(app_key.equals("")){
			app_key = APPProxy.ctx.getString(R.string.app_key);
		}
		return app_key;
	}

	//包名
	private static String packageName ="com.syvatix.aphone.baseapp";
	public static String getPackageName(){ 		
		return packageName;
	}

	//是否缺省是测试url
	private static String istest = "";
	//接口根url，正式
	private static String rootServerUrl = "http://api.shop.example/v1_9";
	//接口根url，测试
	private static String testRootServerUrl = "http://api.test.shop.example/v1_9";
	public static String RootServerUrl(){ 		
		return rootServerUrl;
	}
	public static String TestRootServerUrl(){ 		
		return testRootServerUrl;
	}

	//新浪微博
	public static final String sinaWeibo="http://weibo.com/examplevendor";
	public static String getSinaweibo(){
		return sinaWeibo;
	}

	//邮箱
	public static final String email="service@mail.example";
	public static String getEmail(){
		return email;
	}
	
	public static boolean isTest(){
		if(istest.equals("")){
			istest = APPProxy.ctx.getString(R.string.istest);
		}
		// Only the exact text "true" turns test mode on.
		return istest.equals("true");
	}

	public static boolean isJZB() {
		return getAppKey().equals("JZB");
	}

	public static boolean isQhn() {
		return getAppKey().equals("WYQHN");
	}

	//应用版本号
	private static int versionCode=(-1);
	public static int getVersionCode(){
		// -1 marks "not yet read"; if the lookup throws, the exception is swallowed, -1 is
		// returned and the lookup runs again on the next call. The package looked up is named by
		// R.string.packagename, not by the packageName field.
		if(versionCode==(-1)){
			try{
				PackageManager pm=APPProxy.ctx.getPackageManager();
				PackageInfo pi=pm.getPackageInfo(APPProxy.ctx.getString(R.string.packagename), 0);
				versionCode=pi.versionCode;
			} catch(Exception ex){}
		}
		return versionCode;
	}
	
	//应用下载地址
	private static String apkDownloadUrl ="";
	public static String getApkDownloadUrl(){
		return apkDownloadUrl;
	}
	public static void setApkDownloadUrl(String apkDownloadUrl){
		BaseConfig.apkDownloadUrl=apkDownloadUrl;
	}

}
