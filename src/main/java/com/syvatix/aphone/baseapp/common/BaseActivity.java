/*
 * Base screen that subclasses extend to get shared window setup, exit animations, custom dialogs,
 * toasts and server-message handling. onCreate removes the title bar, reads the real display size
 * into displayWidth/displayHeight and registers the activity in ActivityTaskManager under its
 * local class name, which onDestroy removes again. back() is the common exit path: the hardware
 * back key goes through it, and the confirm button of tipReturnMessage repeats its logic,
 * finishing with the animation picked by fromBottom. Three lazily built custom dialogs (top,
 * bottom, center) are chosen by integer id and sized from the display width. showMessage instead
 * uses a static dialog that a one-second timer closes.
 */
package com.syvatix.aphone.baseapp.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.common.DialogActivity;
import com.syvatix.aphone.baseapp.activity.common.IWorkFactory;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.baseapp.common.ImageLoader.AnimateFirstDisplayListener;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.util.AnimationUtil;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements IWorkFactory {
	private String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Both stay null until createImageLoaderInstance is called.
	 */
	public ImageLoader imageLoader;// 图片加载器
	public DisplayImageOptions imageOptions;// 缺省图片显示选择项

	/**
	 * 标示返回时的动画方向是否为底部方向，true:从底部方向退出，false：从左右方向退出，默认false
	 */
	private boolean fromBottom = false;
	private boolean dialogIsFullScreen = false;// 标示Dialog是否是全屏的样式,默认false
	private boolean dialogIsTransparent = false;// 标示Dialog是否是透明的,默认false.
														
	private boolean dialogCanceledOnTouchOutside = false;// 点击Dialog以外区域时是否取消Dialog,默认false
	/**
	 * Dialog slots for ids 2 (center), 3 (top) and 1 (bottom); each is created on the first
	 * showDialog for its id and reused afterwards, while the matching view field holds the last
	 * content set on it.
	 */
	protected Dialog mCenterDialog;
	private Dialog mTopDialog,mBottomDialog;
	private View mTopDialogView = null,mBottomDialogView = null,mCenterDialogView = null;
	/**
	 * Subtracted from the display width for both the window and the content width, e.g. 480 - 40 =
	 * 440 px with a padding of 40.
	 */
	private int dialogPadding = 0;

	/**
	 * Fallback size used only until onCreate replaces it with the real display metrics in pixels.
	 */
	public int displayWidth = 480, displayHeight = 800;//设备尺寸

	/**
	 * Makes every later back() and tipReturnMessage confirmation use the bottom/top slide
	 * animations; nothing here sets it back to false.
	 */
	protected void setBackDirectionToBottom() {
		fromBottom = true;
	}

	public void setDialogIsFullScreen(boolean isFullScreen) {
        this.dialogIsFullScreen = isFullScreen;
    }
	
	public void setDialogIsTransparent(boolean isTransparent){
		this.dialogIsTransparent =isTransparent;
	}

	public void setDialogCanceledOnTouchOutside(boolean isCancel) {
		this.dialogCanceledOnTouchOutside = isCancel;
	}
	
	public void setDialogPadding(int dialogPadding){
		this.dialogPadding = dialogPadding;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below only takes effect before a content view is set, so subclasses
		// call super.onCreate before setContentView, as Register_SetPwd does.
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 取得窗口属性
		mWindowManager = this.getWindowManager();
		// 分辨率
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		this.displayWidth = dm.widthPixels;
		this.displayHeight = dm.heightPixels;
		// Activity背景颜色
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.color.actbgcolor);
		this.getWindow().setBackgroundDrawable(drawable);
		// 加入Activity堆栈
		ActivityTaskManager.getInstance().putActivity(
				this.getLocalClassName(), this);		
	}

	@Override
	protected void onDestroy() {
		// Removes the entry by the same local class name used as the key in onCreate.
		ActivityTaskManager.getInstance().removeActivity(
				this.getLocalClassName());
		// Also empties the shared displayedImages collection of AnimateFirstDisplayListener
		// whenever any subclass is destroyed.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}

	protected void back() {
		// overridePendingTransition is called right after finish() so the chosen exit animation
		// replaces the default one for this close.
		finish();
		if (fromBottom) {
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_top_out);
		} else {
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed (true is returned) so back() and its animation replace the
		// default handling; other keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 当前进程恢复
	public void onResume() {
		super.onResume();
		// Reports the activity to Umeng analytics; subclasses overriding onResume or onPause must
		// call super to keep this pair balanced.
		MobclickAgent.onResume(this);
	}

	// 当前进程暂停
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void createImageLoaderInstance(){
		createImageLoaderInstance(true);
	}
	/**
	 * Must run before imageLoader or imageOptions is used; with cache false the options skip
	 * memory and disc caching, otherwise both are on.
	 */
	protected void createImageLoaderInstance(boolean cache){
		imageLoader = ImageLoader.getInstance();

		DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.com_bg_008_s)
		.showImageForEmptyUri(R.drawable.com_icon_404)
		.showImageOnFail(R.drawable.com_icon_404);
		if (cache){
			builder.cacheInMemory(true).cacheOnDisc(true);
		}
		imageOptions =builder.build();
	}

	/**
	 * Builds a fresh option set on each call for large images: the view is reset before loading,
	 * the bitmap is scaled exactly, decoded as RGB_565 (2 bytes per pixel, no alpha) and faded in
	 * over 300 ms; unlike imageOptions it sets no caching.
	 */
	public DisplayImageOptions getLargeOptions() {
		return new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.com_icon_404)
		.showImageOnFail(R.drawable.com_icon_404)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	/**
	 * 显示自定义Dialog
	 * @param id Constant类中定义的Dialog的ID
	 * @param view 需要显示的View
	 * @param height 设置Dialog的高度
	 */
	public void showDialog(int id,View view,int height){		
		// Defaults to a dialog the back key can cancel.
		this.showDialog(id, view, height, true);	
	}
	
	/**
	 * 显示自定义Dialog
	 * @param id Constant类中定义的Dialog的ID
	 * @param view 需要显示的View
	 * @param height 设置Dialog的高度
	 */
	public void showDialog(int id,View view,int height,boolean isCacelable){
		// Ids map to gravity: 3 top, 1 bottom, 2 center; any other id is only logged. The three
		// branches differ only in the slot and gravity they use.
		if (id == 3) {
			this.mTopDialogView = view;
			// The style is fixed at creation from dialogIsFullScreen and dialogIsTransparent
			// (transparency only counts in full screen), so changing those flags later does not
			// restyle an existing dialog.
			if (this.mTopDialog == null) {
				if (this.dialogIsFullScreen) {
					if(this.dialogIsTransparent){
						this.mTopDialog = new Dialog(this,R.style.Dialog_TransparentFullscreen);
					}else{
						this.mTopDialog = new Dialog(this,R.style.Dialog_Fullscreen);
					}					
				} else {
					this.mTopDialog = new Dialog(this, R.style.Dialog_Base);
				}
			} 
			// Layout, cancel behaviour and animation are reapplied on every show, so height and
			// isCacelable from this call take effect even on a reused dialog.
			this.setDialogLayoutParams(this.mTopDialog, this.dialogPadding,
					height, Gravity.TOP,isCacelable);
			// The content uses the same padded width as the window, e.g. 480 - 0 = 480 px with no
			// padding, and wraps its height.
			this.mTopDialog.setContentView(this.mTopDialogView,
					new LinearLayout.LayoutParams(this.displayWidth
							- this.dialogPadding,ViewGroup.LayoutParams.WRAP_CONTENT));
			this.mTopDialog.show();
		} else if (id == 1) {
			this.mBottomDialogView = view;
			if (this.mBottomDialog == null) {
				if (this.dialogIsFullScreen) {
					if(this.dialogIsTransparent){
						this.mBottomDialog = new Dialog(this,R.style.Dialog_TransparentFullscreen);
					}else{
						this.mBottomDialog = new Dialog(this,R.style.Dialog_Fullscreen);
					}					
				} else {
					this.mBottomDialog = new Dialog(this, R.style.Dialog_Base);
				}
			} 
			this.setDialogLayoutParams(this.mBottomDialog, this.dialogPadding,
					height, Gravity.BOTTOM,isCacelable);
			this.mBottomDialog.setContentView(this.mBottomDialogView,
					new LinearLayout.LayoutParams(this.displayWidth
							- this.dialogPadding,ViewGroup.LayoutParams.WRAP_CONTENT));
			this.mBottomDialog.show();
		} else if (id == 2) {
			this.mCenterDialogView = view;
			if (this.mCenterDialog == null) {
				if (this.dialogIsFullScreen) {
					if(this.dialogIsTransparent){
						this.mCenterDialog = new Dialog(this,R.style.Dialog_TransparentFullscreen);
					}else{
						this.mCenterDialog = new Dialog(this,R.style.Dialog_Fullscreen);
					}										
				} else {
					this.mCenterDialog = new Dialog(this, R.style.Dialog_Base);
				}
			} 
			this.setDialogLayoutParams(this.mCenterDialog, this.dialogPadding,
					height, Gravity.CENTER,isCacelable);
			this.mCenterDialog.setContentView(this.mCenterDialogView,
					new LinearLayout.LayoutParams(this.displayWidth
							- this.dialogPadding,ViewGroup.LayoutParams.WRAP_CONTENT));
			this.mCenterDialog.show();
		} else {
			Log.i(TAG, "Dialog的ID传错了，请参考Constant类定义");
		}
	}
	
	
	/**
	 * 关闭自定义Dialog
	 * @param id Constant类中定义的Dialog的ID
	 */
	public void removeCustomDialog(int id){
		// Requires an earlier showDialog with the same id, because only showDialog creates the
		// slot's dialog.
		if (id == 3) {
			this.mTopDialog.dismiss();
		} else if (id == 1) {
			this.mBottomDialog.dismiss();
		} else if (id == 2) {
			this.mCenterDialog.dismiss();
		} else {
			Log.i(TAG, "Dialog的ID传错了，请参考Constant类定义");
		}
	}

	/**
	 * 操作系统窗口系统WindowManager
	 */
	private WindowManager mWindowManager = null;

	public void setDialogLayoutParams(Dialog dialog, int dialogPadding,
			int height, int gravity,boolean isCacelable) {
		// Height arrives in dp and is converted with DensityUtil.dip2px, while the width is in
		// pixels taken from displayWidth.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		lp.width = this.displayWidth - dialogPadding;
		lp.height = DensityUtil.dip2px(height);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);

		// Only bottom dialogs get the custom Dialog_Animation; top and center dialogs use the
		// platform dialog animation.
		if (gravity == Gravity.BOTTOM) {
			// 动画效果
			window.setWindowAnimations(R.style.Dialog_Animation);
		} else {
			// 动画效果
			window.setWindowAnimations(android.R.style.Animation_Dialog);
		}
		
		// 点击Dialog以外的区域是否让Dialog消失
		dialog.setCanceledOnTouchOutside(this.dialogCanceledOnTouchOutside);	
		
		// 设置Dialog是否可以取消，如果设定为false则不可以使用返回键让Dialog消失
		dialog.setCancelable(isCacelable);
	}
	
	public void toastMessage(String msg){
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}
	public void shortToastMessage(String msg){
		// Uses LENGTH_LONG, while toastMessage uses LENGTH_SHORT.
		Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
	}
	
	public void tipMessage(String msg){
		// Puts the text in the dialogview layout rather than a plain message so LinkMovementMethod
		// can make links in it clickable; the OK button has no listener and only closes the box.
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);		
        
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View dialogView = layoutInflater.inflate(R.layout.dialogview, null);
		
		tipsBox.setView(dialogView);
		tipsBox.setTitle("提示");		
		TextView txtMessage=(TextView)dialogView.findViewById(R.id.dialog_txtview);
		txtMessage.setText(msg);
        tipsBox.setPositiveButton("确定", null);
        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tipsBox.show();
	}	
	
    ////////自定义Dialog显示msg/////////
    private static Dialog msgDialog;
    /**
     * msgDialog is static and shared by all subclasses, while reportview and timer belong to this
     * instance; an activity whose reportview is still null builds a new dialog and replaces the
     * shared one.
     */
    private View reportview;
    private TimeCount timer;
    /**
     * Counts down once over its total time, then dismisses whichever dialog msgDialog points to at
     * that moment; onTick does nothing.
     */
    public static class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}

		@Override
		public void onFinish() {//计时完毕时触发
			msgDialog.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	/**
	 * Type 0 shows the success icon and any other value the failure icon. The dialog is shown and
	 * the 1000 ms timer (tick interval also 1000 ms) is started, so it closes itself after about
	 * one second; calling again restarts the timer on the same view.
	 */
	public void showMessage(String msg,int type){
		// 对话框为静态共享，每个Activity需要创建自己的视图和计时器
		if(msgDialog==null||reportview==null){
			msgDialog = new Dialog(this, R.style.Dialog_TransparentFullscreen);
			LayoutInflater mInflater = LayoutInflater.from(this);   
			reportview = mInflater.inflate(R.layout.succeed_dialoge, null);
			msgDialog.setContentView(reportview);
			timer = new TimeCount(1000, 1000);
		}
		TextView lblTitle = (TextView) reportview.findViewById(R.id.lbltitle);
		ImageView imgIocn = (ImageView) reportview.findViewById(R.id.img);
		lblTitle.setText(msg);
		if(type==0){
			imgIocn.setImageResource(R.drawable.suc);
		}else{
			imgIocn.setImageResource(R.drawable.fai);
		}
		msgDialog.show();
		timer.start(); 
	}
	/**
	 * Shortcut that shows the message with the success icon.
	 */
	public void showMessage(String msg){
		this.showMessage(msg, 0);
	}
	
	public void tipMessage(String msg,DialogInterface.OnClickListener listener){
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);
		tipsBox.setTitle("提示");
		tipsBox.setMessage(msg);
		tipsBox.setPositiveButton("确定", listener);
		tipsBox.show();
	}
	
	public void tipConfirmMessage(String msg,DialogInterface.OnClickListener listener){	
		AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);
		tipsBox.setTitle("提示");
		tipsBox.setMessage(msg);
		tipsBox.setPositiveButton("确定", listener);
		// Cancel only closes the box; the caller's listener runs only for OK.
		tipsBox.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {					
					dialog.cancel();
				}
        });
		tipsBox.show();		
	}	
	public void tipReturnMessage(){
		this.tipReturnMessage(null);
	}
	public void tipReturnMessage(String message){
		// A null message, or one that is the same "" instance as the literal, falls back to the
		// default unsaved-changes warning.
		if(message==null||message==""){
			message="您当编辑的内容还没有保存，确定要离开吗？";
		}
		new AlertDialog.Builder(this).setTitle("注意").setMessage(message)
	    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming leaves the same way back() does, with the animation picked by
				// fromBottom; cancel just closes the box.
				finish();
				if (fromBottom) {
					overridePendingTransition(R.anim.push_bottom_in,
							R.anim.push_top_out);
				} else {
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			}
	    }).setNegativeButton("取消", null).show();
	}
	public void tipMessage(MessageBag msg){
		// Routes by server status: 0, 5, 6 and 999 get the link-enabled text box with OK and
		// cancel, 4 forces a new login, 8 opens the download prompt, 998 closes the app, and any
		// other status falls back to tipMessage(String).
		if (msg.status == 0 || msg.status == 5 || msg.status == 6
				|| msg.status == 999) {
			AlertDialog.Builder tipsBox = new AlertDialog.Builder(this);		
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View dialogView = layoutInflater.inflate(R.layout.dialogview, null);
			tipsBox.setView(dialogView);
			tipsBox.setTitle("提示");		
			TextView txtMessage=(TextView)dialogView.findViewById(R.id.dialog_txtview);
			txtMessage.setText(msg.message);
	        tipsBox.setPositiveButton("确定", null);
	        txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
	        tipsBox.setNegativeButton("取消",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {					
						dialog.cancel();
					}
	        });
	        tipsBox.show();
		} else if (msg.status == 4) {
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage(msg.message)
					.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Starts PreLogin with the bottom/top animation stored through
									// AnimationUtil.set, then closes the activities held by
									// ActivityTaskManager.
									Intent mainIntent = new Intent(
											BaseActivity.this,PreLogin.class);
									AnimationUtil.set(
											R.anim.push_bottom_in,
											R.anim.push_top_out);
									startActivity(mainIntent);
									ActivityTaskManager.getInstance()
											.closeAllActivity();
								}
							}).create();
			alertDialog.show();
		} else if (msg.status == 8) {
			// Hands off to DialogActivity with status 2 and sequence 0; the download address is
			// BaseConfig's APK download URL followed by the R.string.url resource, so it depends
			// on what setApkDownloadUrl last stored.
			Intent intent = new Intent(this, DialogActivity.class);
			intent.putExtra("status", 2);
			intent.putExtra("sequence", 0);
			intent.putExtra(
					"download",
					BaseConfig.getApkDownloadUrl()
							+ this.getString(R.string.url));// 下载地址
			intent.putExtra("description", msg.message);
			startActivity(intent);
		} else if (msg.status == 998) {
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage(msg.message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Registered activities are closed first, then System.exit(0)
									// ends the process.
									ActivityTaskManager.getInstance()
											.closeAllActivity();
									System.exit(0);
								}
							}).create();
			alertDialog.show();
		} else {
			this.tipMessage(msg.message);
		}
	}
	
	public void showProgressDialog(String msg) {
	}

	@Override
	public void doWork() {
	}
	
}
