/*
 * Starts the forgot-password or change-password flow from a mobile number the user types. A click
 * checks the number locally and then calls the base class's showProgressMessage. doProgressWork
 * first asks User whether the number exists and only then requests a validation code, storing
 * "isOk" and, on failure, "message" in the Message. ProgressComplete reads those keys and either
 * opens Login_ForgetPwd_CheckValidateCode with the number under "MOBILE" or shows the message. The
 * mobile field is the state shared by the click handler and both callbacks.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Validater;

/**
 * 登录模块-忘记密码-初始化页面
 */
public class Login_ForgetPwd extends ProcessDialogActivity{
    private ImageButton btnReturn;
    private Button btnGetValidateCode;
    private EditText txtMobile;
    private JsonBag jsonbag;
    /**
     * Set by the click handler just before showProgressMessage, so it holds the number that was
     * checked when doProgressWork and ProgressComplete read it.
     */
    private String mobile;
    private TextView txtPwd;
    
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forgetpwd);
        
        //初始化界面
        initView();
      }
	
	@Override
	public void back(){
        // Sets the exit direction first, so the base back() sees it when it runs.
        setBackDirectionToBottom();
        
	    super.back();
	}
	
	 /**
     * 初始化页面控件
     */
    private void initView(){
	 	txtMobile = (EditText) findViewById(R.id.login_forgetpwd_txtmobile);
	 	//设置获取控件
	 	btnGetValidateCode = (Button) findViewById(R.id.login_forgetpwd_btngetvalidatecode);
	 	btnReturn = (ImageButton) findViewById(R.id.login_forgetpwd_btnreturn);
	 	txtPwd = (TextView)findViewById(R.id.login_forgetpwd_lblpwd);
	 	//根据标识变换显示文本
	 	int kind = getIntent().getExtras().getInt("DOKIND");
	 	if(kind==1){
	 		txtPwd.setText("修改密码");
	 	}
	 	else{
	 	    txtPwd.setText("忘记密码");
	 	}
	 	
	 	GeneralUtil gu = new GeneralUtil();
	    gu.Upkeyboard(txtMobile);

	 	//返回按钮
	    btnReturn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				
				back();				
			}
		});
	    	    
	    //获取验证码按钮
	    btnGetValidateCode.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				
				//获取验证码,发送验证码
	    		mobile = txtMobile.getText().toString();
	            
	            // Only a number that Validater accepts starts the progress work; anything else
	            // shows a toast and sends nothing.
	            if(Validater.isMobileNumber(mobile)){
	            	showProgressMessage("正在获取验证码");
	            	
	            }
	            else{
	            	toastMessage("请输入有效的手机号码！");
	            }
			}
		});
    }


    //手机号存在校验和验证码获取完成后的控件事件
	public void ProgressComplete(Message msg) {
		// This is the flag doProgressWork stored; Bundle.getBoolean gives false when the key is
		// absent.
		boolean isOk = msg.getData().getBoolean("isOk");
		
		if(isOk){
    		Bundle b1=new Bundle();
    		b1.putString("MOBILE", mobile);
    		// The checked number goes on under "MOBILE", the key the code-check page reads.
    		Intent mainIntent=new Intent(this, Login_ForgetPwd_CheckValidateCode.class);
    	    mainIntent.putExtras(b1);
    	    
			startActivity(mainIntent);
			overridePendingTransition(R.anim.push_top_in,R.anim.push_bottom_out);
		}
		else{
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	//手机号存在校验和验证码获取实现
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		// Defaults to false, so each failure branch below only has to add its message.
		b.putBoolean("isOk", false);

        User user = new User();

		//判断是否被注册
        jsonbag = user.isExist(mobile);
    
        if(jsonbag.isOk){
        	jsonbag = user.getValidateCode(mobile);
        	if(jsonbag.isOk){
        		b.putBoolean("isOk", true);
        	}
        	else{
        		// The failing status goes to the inherited errorStatus field, and the server text
        		// goes under "message".
        		errorStatus = jsonbag.status;
        		b.putString("message", jsonbag.message);
        	}

        }
        else{
        	errorStatus = jsonbag.status;
        	b.putString("message", jsonbag.message);
        }
        msg.setData(b);

	}
}
