/*
 * First registration step, built like the forgot-password page but with the opposite check: the
 * number must not be registered yet. A click checks the number locally and calls
 * showProgressMessage. doProgressWork asks User.isNotRegister and requests a code only for an
 * unregistered number. ProgressComplete then opens Register_CheckValidateCode with "MOBILE", or
 * shows the message. A text label opens Register_ServiceContract.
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
 * 注册模块-获取验证码-初始化页面
 */
public class Register extends ProcessDialogActivity
{
	private ImageButton btnReturn;
	private Button btnGetValidateCode;
	private EditText txtMobile;
	private TextView lblServiceContract;
    private JsonBag jsonbag;
	/**
	 * Written by the click handler before showProgressMessage and read by doProgressWork and
	 * ProgressComplete, so it stays the number that was checked.
	 */
	private String mobile;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //设置需要加载的页面文件
        setContentView(R.layout.register);

        initView();
    }
    
    //控件初始化
    public void initView(){
    	
    	//设置获取控件
	    btnReturn= (ImageButton)findViewById(R.id.register_btnReturn);
	    btnGetValidateCode= (Button)findViewById(R.id.register_btngetvalidatecode);
	    txtMobile = (EditText)findViewById(R.id.register_txtmobile);
	    lblServiceContract = (TextView)findViewById(R.id.register_servicecontract);
	    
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
	            
	            // Only a number Validater accepts starts the progress work; any other input just
	            // shows a toast.
	            if(Validater.isMobileNumber(mobile)){
	            	showProgressMessage("正在获取验证码");
	            }
	            else{
	            	toastMessage("请输入有效的手机号码！");
	            }
			}
		});
	    
	    //服务合同按钮
	    lblServiceContract.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				Intent it = new Intent();
				it.setClass(Register.this, Register_ServiceContract.class);
				startActivity(it);
				overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}
		});
    
    }
    
    
    @Override
    public void back(){
        setBackDirectionToBottom();
        
        super.back();
    }
    
	//未被注册和验证码获取实现后的控件事件
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
	
		if(isOk){
			Bundle bundle = new Bundle();
			bundle.putString("MOBILE", mobile);
			Intent mainIntent = new Intent(Register.this, Register_CheckValidateCode.class);  //跳转到下一个页面
			mainIntent.putExtras(bundle);
			startActivity(mainIntent);
			// Uses the right/left push animations here, unlike the top/bottom ones used by the
			// other forward moves in these screens.
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
		else{
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	//未被注册和验证码获取实现
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		// Defaults to false, so each failure branch only has to add the server message.
		b.putBoolean("isOk", false);
		//确定是否被注册
        User user = new User();
        // For example, an already registered number fails here, and no code is requested.
        jsonbag = user.isNotRegister(mobile);
        
        if(jsonbag.isOk){
        	jsonbag = user.getValidateCode(mobile);
        	if(jsonbag.isOk){
        		b.putBoolean("isOk", true);
        	}
        	else{
        		// The status goes to the inherited errorStatus, and the server text is passed on
        		// for ProgressComplete to show.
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
