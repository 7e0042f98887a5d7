/*
 * Static helpers for modal UI. They manage one shared progress dialog that is reused while showing
 * and cleared on dismiss, hide the keyboard before it appears, and build AlertDialogs with one,
 * two or three buttons that carry fixed labels. The progress dialog is process-wide state, so
 * calls to showProgressDialog and dismissProgressDialog must pair up across screens. The alert
 * builders keep no state.
 */
package com.dorrafen.micropay.payplugin.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorrafen.micropay.payplugin.ui.LoadProgressDialog;

public class DialogUtils {
	
	private static Context mMainAct = null;
	/**
	 * The single shared progress dialog; dismissProgressDialog sets it back to null.
	 */
	private static LoadProgressDialog mProgessDialog = null;
	
	public static void setContext(Context aMainAct){
		mMainAct = aMainAct;
	}
	
	public static void createProgressDialog() {
		
	}
	
	/**
	 * 隐藏软件盘
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			// peekDecorView returns null before the window's view exists, and then there is no
			// window token to hide the keyboard from.
			View v = activity.getWindow().peekDecorView();
			if (v != null) {
				InputMethodManager inputmanger = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showProgressDialog(Activity mContext, String info) {
		
		hideKeyboard(mContext);
		
		// A new dialog is built only when none is visible. If one is already showing, it is kept,
		// its message and owner are updated, and show is called again.
		if(mProgessDialog == null ||  !mProgessDialog.isShowing()){
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialogInterface,
	                                 int keyCode, KeyEvent keyEvent){
	                // Home and Search are consumed here. Other keys pass on, though
	                // setCancelable(false) below still stops Back from closing the dialog.
	                if (keyCode == KeyEvent.KEYCODE_HOME ||
	                	keyCode == KeyEvent.KEYCODE_SEARCH ) {
	                    return true; // 不在往下传递事件
	                }

	                return false;
	            }

	        };
			
	        mProgessDialog = new LoadProgressDialog(mContext, info);
	        mProgessDialog.setOnKeyListener(keyListener);
			
		}
		
		mProgessDialog.setMessage(info);
		// With outside touches and Back both disabled, only dismissProgressDialog removes the
		// dialog.
		mProgessDialog.setCanceledOnTouchOutside(false);
		mProgessDialog.setOwnerActivity(mContext);
		mProgessDialog.setCancelable(false);
		
        mProgessDialog.show();
	}
	
	
	
	public static  void dismissProgressDialog(){
		
		// The reference is cleared only when the dialog is showing. A dialog that is no longer
		// visible stays referenced until the next showProgressDialog replaces it.
		if (null != mProgessDialog && mProgessDialog.isShowing())
		{
			mProgessDialog.dismiss();
			mProgessDialog = null;
		}
	}
	
	
	/**
	 *  显示带有确认和取消的对话框
	 * @param context
	 * @param tiltle
	 * @param strText
	 * @param aOKHandler
	 * @param aCancelHandler
	 * @param icon
	 * @param isQueryDialog  是否带有取消按钮
	 */
	public static void ShowDialog(Activity context, String tiltle, String strText, 
			OnClickListener aOKHandler, OnClickListener aCancelHandler,Drawable icon, boolean isQueryDialog)  	
	{
		// Unlike the resource-id overload, this dialog is not cancelable, so the user must press a
		// button. The cancel handler goes on the neutral button, and only when isQueryDialog is
		// true.
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle(tiltle);
		tDialog.setMessage(strText);
		tDialog.setIcon(icon);
		tDialog.setCancelable(false);
		tDialog.setPositiveButton("确定", aOKHandler);
		if(isQueryDialog){
			tDialog.setNeutralButton("取消", aCancelHandler);
		}
		tDialog.show();
	}
	
	/**
	 *  显示带有确认和取消的对话框
	 * @param context
	 * @param title
	 * @param strText
	 * @param aOKHandler
	 * @param aCancelHandler
	 * @param icon
	 * @param isQueryDialog  是否带有取消按钮
	 */
	public static void ShowDialog(Activity context, int title, String strText, 
			OnClickListener aOKHandler, OnClickListener aCancelHandler,int icon, boolean isQueryDialog)
	{
		// Title and icon are resource ids here. This dialog stays cancelable, so Back can close it
		// without calling either handler.
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle(title);
		tDialog.setMessage(strText);
		tDialog.setIcon(icon);
		tDialog.setPositiveButton("确定", aOKHandler);
		if(isQueryDialog){
			tDialog.setNeutralButton("取消", aCancelHandler);
		}
		tDialog.show();
	}
	/** 带有三个按钮的显示
	 * @param context
	 * @param strconfirmpaytitle
	 * @param strText
	 * @param aOKHandler
	 * @param aMiddleHandler
	 * @param aCancelHandler
	 * @param icon
	 */
	public static void ShowDialogWithThreeBtn(Activity context,int strconfirmpaytitle, String strText, 
			OnClickListener aOKHandler,OnClickListener aMiddleHandler, OnClickListener aCancelHandler,int icon)
	{
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle(strconfirmpaytitle);
		tDialog.setMessage(strText);
		tDialog.setIcon(icon);
		tDialog.setPositiveButton("确定", aOKHandler);
		// The middle listener goes on the neutral logout button, giving confirm, logout and
		// cancel.
		tDialog.setNeutralButton("注销", aMiddleHandler);
		tDialog.setNegativeButton("取消", aCancelHandler);
		tDialog.show();
	}
	
	/**
	 * 显示消息框 
	 * @param title 标题
	 * @param message 消息
	 * @param aTitleIcon 标题图标
	 */
	public static void showDialog(Activity mContext,
			String title,
			String message, 
			int aTitleIcon)
	{
		AlertDialog.Builder tDialog = new AlertDialog.Builder(mContext);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		tDialog.setIcon(aTitleIcon);
		// A null listener makes the button just close the dialog.
		tDialog.setPositiveButton("关闭", null);
		tDialog.show();
	}
	
	/**
	 * 显示消息框
	 * @param mContext
	 * @param title
	 * @param message
	 * @param loadDrawable
	 */
	public static void showDialog(Activity mContext, String title, String message,
			Drawable loadDrawable) {
		// Delegates with no handlers and isQueryDialog false, which gives one non-cancelable
		// confirm button that only closes the dialog.
		ShowDialog(mContext, title, message, null,
				null, loadDrawable, false);
	}
	
}
