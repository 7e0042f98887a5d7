/*
 * Final step of the reset: the user types a new password, and only a length of 6 to 16 characters
 * lets the mobile number and code be read from the extras before showProgressMessage.
 * doProgressWork sends all three to User.updatePwd and, on success, stores the credentials in the
 * private "passwordFile" preferences. ProgressComplete then finishes the two earlier reset pages,
 * found by class name in ActivityTaskManager, and closes this one. Otherwise it shows the error
 * message.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import org.json.JSONObject;

/**
 * 登录模块-修改密码-初始化页面
 */
public class Login_ForgetPwd_SetPwd extends ProcessDialogActivity{
    private Button btnSubmit;  //提交按钮
    private EditText txtPwd;  //密码文本框
    private String password;
    private Bundle bundle; //Bundle对象
    private String mobile;
    private String code;
    private ImageButton btnReturn;
    private SharedPreferences sp;
	private JSONObject userInfoJosn;
    
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forgetpwd_setpwd);
        
        //初始化界面
        initView();
      }
	
	/**
	 * 控件初始化
	 */
	private void initView(){
	    // Opened during setup so that doProgressWork can write to it after a successful update.
	    sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
	 	txtPwd = (EditText)findViewById(R.id.login_forgetpwd_setpwd_txtPwd);
	 	btnSubmit = (Button)findViewById(R.id.login_forgetpwd_setpwd_btnsubmit);
	 	btnReturn = (ImageButton)findViewById(R.id.login_forgetpwd_setpwd_btnreturn);
	 	
	 	GeneralUtil gu = new GeneralUtil();
	    gu.Upkeyboard(txtPwd);
	    
	    btnSubmit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				password = txtPwd.getText().toString();
				// Empty input gets its own message before the length check; for example, "abc"
				// gets the 6-16 message and "abcdef" is accepted.
				if(password.equals("")){
				    toastMessage("密码不能为空！");
				}
				else if(password.length()<=16&&password.length()>=6){
				    //得到上页面传来的数据
				    bundle = getIntent().getExtras();
				    mobile = bundle.getString("MOBILE");
				    code = bundle.getString("VALIDATECODE");
				    
				    showProgressMessage("正在登陆...");
				}
				else{
				    toastMessage("密码长度为6-16位！");
				}
				    
			}
		});
	    
	    btnReturn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				back();				
			}
		});
	    

	}

	//修改密码返回事件的执行
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		
		if(isOk){
			try {
				//销毁找回密码页面这两个Activity
				ActivityTaskManager.getInstance().getActivity(BaseConfig.getPackageName()+".activity.user.Login_ForgetPwd_CheckValidateCode").finish();  //销毁
				ActivityTaskManager.getInstance().getActivity(BaseConfig.getPackageName()+".activity.user.Login_ForgetPwd").finish();  //销毁
				finish();
			} catch (Exception e) {
				Log.write(e);
				tipMessage("修改密码失败！");
			}
		}
		else{
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	//修改密码
	public void doProgressWork(Message msg){
		JsonBag jsonbag = new User().updatePwd(mobile, password, code);
		
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);

		if(jsonbag.isOk){
			//默认将手机号和密码保存在sharepreference中
			sp.edit().putString(mobile, password).commit();
			sp.edit().putString("mobile", mobile).commit();
			sp.edit().putString("password", password).commit();
			b.putBoolean("isOk", true);
		}
		else{
			// On failure nothing is stored; the status goes to errorStatus and the server text to
			// "message".
			errorStatus = jsonbag.status;
			b.putString("message", jsonbag.message);
		}

		msg.setData(b);
	}
	
	@Override
	public void back(){
        setBackDirectionToBottom();
	    super.back();
	}
}
