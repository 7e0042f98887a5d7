/*
 * Pre-login screen with two buttons that open LoginActivity and Register, both with the same
 * top/bottom push animation. During setup it resets the static UserInfo.sourceEx to 0. Back and
 * Home key events are intercepted and answered with a confirmation dialog, whose confirm button
 * ends the whole process with System.exit.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;

/** 登录预备页面
 * 页面设置：设置登录页面显示的View，提供登录和注册入口
 */
public class PreLogin extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        //为preload对应的页面文件
        setContentView(R.layout.login_preload);  
        initView();
	}

	/** 为界面的元素绑定事件 */
    private void initView()
    {
    	//登录按钮
	    Button btnLogin = (Button)findViewById(R.id.login_preload_btnlogin);  
	    Button btnReg=(Button)findViewById(R.id.login_preload_btnreg); //注册按钮

        btnLogin.setOnClickListener(btnLogin_OnClick);
        btnReg.setOnClickListener(btnReg_OnClick);
        
        try {
			// Each time this screen is set up, a nonzero sourceEx is reset to 0; if reading or
			// writing it throws, the error is logged and the process exits.
			int c = UserInfo.sourceEx;
			if(c!=0){
				UserInfo.sourceEx=0;
			}
		} catch (Exception e) {
			Log.write(e);
			System.exit(0);
		}
    }

    /**
     * 监听Button按钮 
     */
    //登录按钮的监听
    private Button.OnClickListener btnLogin_OnClick = new Button.OnClickListener()
    {
    	public void onClick(View v)   
        {    
        	Intent intent=new Intent();
			intent.setClass(PreLogin.this, LoginActivity.class);
			startActivity(intent);
			// Same transition as the register button, so both entries animate alike.
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
        }
    };
    
    //注册按钮的监听
    private Button.OnClickListener btnReg_OnClick = new Button.OnClickListener()
    {
    	public void onClick(View v)   
        {
        	Intent intent=new Intent();
			intent.setClass(PreLogin.this, Register.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Returning true consumes the key, so the default handling does not run and the dialog
        // decides whether to leave.
        if ((keyCode == KeyEvent.KEYCODE_BACK)  || (keyCode == KeyEvent.KEYCODE_HOME)) 
        {
        	showExitAlert();
        	return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    private void showExitAlert(){
    	AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("提示");
        b.setMessage("确定退出"+getString(R.string.app_name)+"?");
        b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ends the entire process, not just this activity.
				System.exit(0);
			}
		});
        b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog and leaves the user on this screen.
				dialog.cancel();
			}
		});
        
        Dialog d = b.create();
        d.show();
    }
    
	@Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
	
}
