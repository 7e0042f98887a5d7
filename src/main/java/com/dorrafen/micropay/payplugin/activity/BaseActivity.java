/*
 * Base for the plug-in's activities. onCreate reads a screen type, an argument Bundle and a root
 * flag from the launching Intent. It accepts the launch only for a root activity or once the
 * application context is set, and only for a type from 1 to ACTIVITY_MAX; otherwise it finishes at
 * once. A subclass then installs one BaseView with setContentView(BaseView), and callbacks such as
 * start, pause, results, keys, clicks and back presses are relayed to that view whenever checkInit
 * confirms both conditions. Static fields keep the screen size and densities measured by the first
 * accepted activity for the dp and sp helpers.
 */
package com.dorrafen.micropay.payplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.kinkaid.acs.sdk.interfaces.exception.NetworkException;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;
import com.dorrafen.micropay.payplugin.view.BaseView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseActivity extends Activity implements View.OnClickListener{
	public static final String TAG="YijixPayerTag";
	
	protected Button mBtnBack;
	protected Button mBtnNext;
	protected TextView mTextTitle;
	
	/**
	 * Upper bound of the accepted type range; a value such as 50 passes onCreate even though no
	 * constant names it.
	 */
	public static final int ACTIVITY_MAX=100;
	public static final int ACTIVITY_LOADING=1;
	
	public static final int ACTIVITY_PAY_OK=2;

	public static final int ACTIVITY_MACRO_PAY_MAIN=3;
	public static final int ACTIVITY_MACRO_PAY_ACCOUNT=4;
	public static final int ACTIVITY_MACRO_ADD_PAY_BANK=5;
	public static final int ACTIVITY_MACRO_LOADING=7;
	public static final int ACTIVITY_MACRO_NET_BANK=8;
	public static final int ACTIVITY_MACRO_COMM_REG=9;
	public static final int ACTIVITY_MACRO_SET_PAY_PWD=10;
	public static final int ACTIVITY_MACRO_SETTING=11;
	public static final int ACTIVITY_MACRO_ABOUT=12;
	public static final int ACTIVITY_MACRO_MODIFY_PAY_PWD=13;
	public static final int ACTIVITY_MACRO_AGRESSMENT=14;
	public static final int ACTIVITY_MACRO_INPUT_PHONE=15;
	public static final int ACTIVITY_MACRO_INPUT_VIRIFY=16;
	public static final int ACTIVITY_MACRO_INPUT_BANK_NUMBER=17;
	public static final int ACTIVITY_MACRO_INPUT_BACK_VERIFY=18;
	public static final int ACTIVITY_MACRO_RESET_PAY_PWD_VERIFY=19;
	public static final int ACTIVITY_MACRO_RESET_PAY_PWD_SET=20;
	public static final int ACTIVITY_MACRO__TRUST_SET_PAY_PWD=21;
	
	protected YijixPayerApplication mYjApp;
	
	
	protected int mActivityType;
	private Bundle mBundle;	
	protected boolean mIsInitSuccess;
	
	protected boolean mIsRootActivity;
	
	public static final String ACTIVITY_TYPE="activityType";
	public static final String ACTIVITY_BUNDLE="activityBundle";
	public static final String ACTIVITY_ROOT="activityRoot";//根activity
	
	public static final String RESULT_KEY="resultKey";

	
	/**
	 * Reads the int stored under RESULT_KEY in a result Intent, or -1 when that extra is absent.
	 */
	public static int getResult(Intent i){
		int result=i.getIntExtra(RESULT_KEY, -1);
		return result;
	}
	
	
	private static Activity mRootActivity;
	public BaseActivity(){

	}
	
	/**
	 * Hours 6 to 18 give 上午 before noon and 下午 from noon on; every other hour gives 晚上. For
	 * example, hour 18 gives 下午, while hours 19 and 5 give 晚上.
	 */
	public static String getFriendlyTime(){
		Date d=new Date();
		int hour=d.getHours();
		String msg="晚上";
		if(hour>=6&&hour<=18){
			if(hour<12)msg="上午";
			else msg="下午";
		}
		return msg;
	}
	
	public static String buildWelcomeMsg(){
		String msg=getFriendlyTime()+"好";
		return msg;
	}
	/**
	 * Defaults until the first accepted activity runs init: before that, one dp or sp is one pixel
	 * and the screen counts as 480 by 800.
	 */
	private static float mDensity=1;
	private static float mScaledDensity=1;
	public static int mScreenWidth=480;
	public static int mScreenHeight=800;
	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at density
	 * 1.5 is 4.5 + 0.5 = 5.0, so 5 pixels.
	 */
	public static int dip2px(float dpValue) {
		int pv=(int) (dpValue * mDensity + 0.5f);
		return pv;
	}
	public static int px2dip(float pxValue) {
		int dp=(int) (pxValue / mDensity + 0.5f);
		return dp;
	}
	public static int px2sp(float pxValue) {
		int sp=(int) (pxValue / mScaledDensity + 0.5f);
		return sp;
	}
	public static int sp2px(float spValue) {
		int px= (int)(spValue * mScaledDensity + 0.5f);
		return px;
	}
	/**
	 * Inflates layout XML read from assets instead of compiled resources, parsed as UTF-8 and with
	 * no parent. Any failure is printed and returns null, so callers must check the result. The
	 * stream is closed in finally either way.
	 */
	public static View inflateAssertXml(Context context,String layoutFile)
	{
		View view=null;
		InputStream is=null;
		try {
			LayoutInflater infalter = LayoutInflater.from(context);
			is = context.getAssets().open(layoutFile);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			view = infalter.inflate(parser, null);
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return view;
	}
	
	public View inflateAssertXml(String layoutFile)
	{
		return inflateAssertXml(this,layoutFile);
	}
	
	/**
	 * 首次调用时记录根activity并初始化屏幕参数和资源,之后调用时确保网络管理已初始化
	 * 
	 * @param startActivity
	 */
	public static void init(Activity startActivity){	
		// Runs only on the first call: screen values come from the first activity's display and
		// are not measured again, for example after rotation.
		if(mRootActivity==null){
			
			Context c=startActivity.getApplicationContext();
			
			mRootActivity=startActivity;					
			WindowManager wm=mRootActivity.getWindowManager();
			Display d=wm.getDefaultDisplay();
			
			mScreenWidth=d.getWidth();
			mScreenHeight=d.getHeight();		
			
			mDensity=c.getResources().getDisplayMetrics().density;
			mScaledDensity=c.getResources().getDisplayMetrics().scaledDensity;
			
			YijixPayerApplication.initContext(c);
			ResLoader.init(c);
			YjfDimens.init(c);
		}
		else{
			// A failed network setup is only printed; each later accepted activity repeats this
			// check, so setup is retried then.
			if(!NetworkManagerInstance.isNetworkManageInited()){
				try {
					NetworkManagerInstance.initNetworkManage(startActivity);
				} catch (NetworkException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must precede any content; YijiPayActivity sets its view only after this super.onCreate
		// returns, so the request is in time.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				

		mActivityType=getIntent().getIntExtra(ACTIVITY_TYPE, -1);
		mBundle=getIntent().getBundleExtra(ACTIVITY_BUNDLE);
		mIsRootActivity=getIntent().getBooleanExtra(ACTIVITY_ROOT, false);
		mYjApp=YijixPayerApplication.getInstance();

		
		//只有根activity或YijixPayerApplication已初始化,且类型有效时才算初始化成功
		if(mIsRootActivity||YijixPayerApplication.isContextInit()){
			if(mActivityType<=0||mActivityType>ACTIVITY_MAX){
				mIsInitSuccess=false;
			}
			else{
				mIsInitSuccess=true;
			}
		}
		else{
			mIsInitSuccess=false;
		}
		
		if(mBundle==null){
			mBundle=new Bundle();
		}
		
		//初始化失败则关闭当前activity
		if(!mIsInitSuccess){
			// Type -1 matches no screen, but subclasses still need to test mIsInitSuccess and
			// return, as YijiPayActivity does.
			mActivityType=-1;
			finish();
		}
		//初始化其他
		else{	
			init(this);
		}
	}
	
	
	
	protected BaseView mBaseView;
	/**
	 * Records the view so events reach it; content set through the inherited View overloads is not
	 * recorded, and checkInit would then finish the activity.
	 */
	public void setContentView(BaseView view){
		super.setContentView(view);
		mBaseView=view;
	}
	
	/**
	 * Guard for each relayed event. It finishes through super.finish rather than this class's
	 * finish, because that override calls checkInit itself and would recurse.
	 */
	public boolean checkInit(){
		if(mIsInitSuccess&&mBaseView!=null){
			return true;
		}
		else{
			super.finish();
			return false;
		}
	}
	
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged orientation:"+newConfig.orientation+" keyboard:"+newConfig.keyboard+" keyboardHidden:"+newConfig.keyboardHidden+" screenLayout:"+newConfig.screenLayout); 
      }  
	
	@Override
	protected void onStart() {
		super.onStart();
		if(checkInit()){
			mBaseView.onStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(checkInit()){
			mBaseView.onResume();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(checkInit()){
			mBaseView.onRestart();
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if(checkInit()){
			mBaseView.onStartActivity(intent);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if(checkInit()){
			mBaseView.onStartActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(checkInit()){
			mBaseView.onPause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(checkInit()){
			mBaseView.onStop();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(checkInit()){
			mBaseView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		super.finish();
		if(checkInit()){
			mBaseView.onFinish();
		}
	}

	public void finish(int ret){
		// Setting the code first lets the caller's onActivityResult receive ret as resultCode.
		setResult(ret);
		super.finish();
		if(checkInit()){
			mBaseView.onFinish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view sees each key first and returning true consumes it; otherwise, or when not set
		// up, the default handling runs.
		if(checkInit()){
			if(mBaseView.onKeyDown(keyCode, event)){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onClick(View v) {
		if(checkInit()){
			mBaseView.onClick(v);
		}
	}
	
	
	public Bundle getBundle(){
		return mBundle;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so once set up the back key does only what the view
		// does with it.
		if(checkInit()){
			mBaseView.onBackPressed();
		}
	}

}
