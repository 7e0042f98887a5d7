/*
 * Takes the code sent to the number passed under "MOBILE" and shows a 120-second countdown before
 * a new code can be requested. doWorkKind chooses what the shared doProgressWork does and how
 * ProgressComplete reacts. With 1, the typed code is checked through User, and on success
 * Login_ForgetPwd_SetPwd opens with the incoming extras plus "VALIDATECODE". With 2, a fresh code
 * is requested and only a failure is reported. The MyCount timer switches between the countdown
 * field and the resend button, and onDestroy cancels it.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * 登录模块-验证验证码-初始页面
 */
public class Login_ForgetPwd_CheckValidateCode extends ProcessDialogActivity {
    private ImageButton btnReturn;
    private EditText txtValidateCode; //验证码
    private TextView lblmobile; //手机号码
    private EditText txtTime;  //倒计时显示
    private Button btnGoNext; //下一步按钮
    private Button achieve; //重新获取验证码按钮
    /**
     * The extras from the previous page, which are extended and passed on, so "MOBILE" reaches the
     * set-password page too.
     */
    private Bundle builde;
    private MyCount mc;
    private JsonBag jsonbag;
    private String mobile;
    /**
     * Captured in doProgressWork when the check runs, then forwarded by ProgressComplete, so it is
     * the value that was checked, not whatever is typed later.
     */
    private String validateCode;
    /**
     * Stays 0 until a button is clicked; with 0, neither doProgressWork nor ProgressComplete takes
     * a branch.
     */
    private int doWorkKind = 0;//接口标识1代表验证验证码，2代表重新获取验证码
    
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forgetpwd_checkvalidatecode);
        
        initView();
      }
    
    //控件初始化
    public void initView(){
		txtValidateCode = (EditText)findViewById(R.id.login_forgetpwd_checkvalidatecode_txtvalidatecode);
    	txtTime = (EditText)findViewById(R.id.login_forgetpwd_checkvalidatecode_txttime);
	    btnReturn= (ImageButton)findViewById(R.id.login_forgetpwd_checkvalidatecode_btnreturn);
	    achieve = (Button)findViewById(R.id.login_forgetpwd_checkvalidatecode_achieve);
	    // Grey styling marks the countdown field as a display rather than an input.
	    txtTime.setBackgroundResource(R.color.huise);
	    txtTime.setTextColor(Color.GRAY);
	    
	    // 120000 ms in total with a tick every 1000 ms, started on open to match the code the
	    // previous page just requested.
	    mc = new MyCount(120000,1000);
	    mc.start();
	    
	    GeneralUtil gu = new GeneralUtil();
	    gu.Upkeyboard(txtValidateCode);
	    /**
	     * 接收手机号码
	     */
	    lblmobile = (TextView)findViewById(R.id.login_forgetpwd_checkvalidatecode_lblmobile);
	    builde = getIntent().getExtras();
	    mobile = builde.getString("MOBILE");
	    lblmobile.setText(mobile);
	    //返回按钮
	    btnReturn.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				back();				
			}
		});
	    
	    //触发计时器
	    achieve.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Hiding the resend button while a countdown runs blocks a second request until
				// onFinish shows the button again.
				achieve.setVisibility(View.GONE);

				txtTime.setVisibility(View.VISIBLE);
				// mc is replaced by the new timer, so onDestroy cancels the latest countdown.
				mc = new MyCount(120000,1000);
				mc.start();
				
				//获取验证码
				doWorkKind = 2;
				showProgressMessage("重新获取验证码...");
				
			}
		});
	    
	    /**
	     * 按钮事件下一步
	     */
	    btnGoNext = (Button)findViewById(R.id.login_forgetpwd_checkvalidatecode_btngonext);
	    btnGoNext.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				
				// Selects the code-check branch in doProgressWork and ProgressComplete before the
				// progress work starts.
				doWorkKind=1;
				showProgressMessage("开始验证验证码...");
			}
	   });
    }
    
    class MyCount extends CountDownTimer {     
    	public MyCount(long millisInFuture, long countDownInterval) {     
    		super(millisInFuture, countDownInterval);     
    	}     
      
    	@Override     
    	public void onFinish() {     
    		// When time runs out, the countdown field is swapped for the resend button.
    		txtTime.setVisibility(View.GONE);
    		achieve.setVisibility(View.VISIBLE);
    		
    	}        
    
    	@Override     
    	public void onTick(long millisUntilFinished) {     
    		// Integer division drops the fraction: 119500 ms remaining shows as 119 seconds.
    		txtTime.setText(millisUntilFinished/1000 + "秒后重新获取");  //计时器开始工作
    	}     
	}     
    
    @Override
    public void back(){
        setBackDirectionToBottom();
        
	    super.back();
	}

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating the views of a destroyed page.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

 	//验证码校验和重新获取完成后的控件事件
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		
		if(doWorkKind==1){
			//如果通过则跳转到下一页面
			if(isOk){
				Intent intent = new Intent();
				intent.setClass(Login_ForgetPwd_CheckValidateCode.this, Login_ForgetPwd_SetPwd.class);
				// The checked code is added to the same bundle that already carries "MOBILE".
				builde.putString("VALIDATECODE", validateCode);
				intent.putExtras(builde);
				startActivity(intent);
				
				overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}
			else{
				tipMessage(msg.getData().getString("message"));
			}
		}
		else if(doWorkKind==2){
			// A successful resend gives no message, because the countdown has already restarted
			// from the click.
			if(!isOk){
				tipMessage(msg.getData().getString("message"));
			}
		}
		
	}
	
	//验证码校验和重新获取实现
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		
		//验证验证码
		if(doWorkKind==1){
			// Read here, when the check runs, rather than at click time.
			validateCode = txtValidateCode.getText().toString();
			jsonbag = new User().checkValidateCode(mobile, validateCode);
			
	    	if(!jsonbag.isOk){
	    		errorStatus = jsonbag.status;
	    		b.putString("message", jsonbag.message);
	    	}
	    	else{
	    		b.putBoolean("isOk", true);
	    	}
		}
		else if(doWorkKind==2){
			//获取验证码
			jsonbag = new User().getValidateCode(mobile);
			if(jsonbag.isOk){
				b.putBoolean("isOk", true);
			}
			else{
				errorStatus = jsonbag.status;
				// Uses a fixed failure text instead of the server's message.
				b.putString("message", "重新获取验证码失败！");
			}
		}
		msg.setData(b);

	}
}
