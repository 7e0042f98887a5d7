/*
 * Second registration step: shows the mobile number passed in as MOBILE, lets the user enter the
 * SMS code, and either checks it or asks for a new one. A click sets doWorkKind and calls
 * showProgressMessage. doProgressWork then calls User with the mobile and writes isOk and message
 * into the Message data, which ProgressComplete reads back to open Register_SetPwd or show an
 * error. A 120-second MyCount keeps the resend button hidden while txtTime counts down, and
 * onDestroy cancels it.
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
 * 注册 验证手机+验证码
 * 
 */
public class Register_CheckValidateCode extends ProcessDialogActivity {
	/**
	 * 1 means check the entered code and 2 means request a new one. doProgressWork and
	 * ProgressComplete both branch on it, so it must be set before showProgressMessage; with 0
	 * neither branch runs.
	 */
	private int doWorkKind=0;
	private ImageButton btnReturn;
	private EditText txtValidateCode;
	private EditText txtTime;
	private Button btnGoNext;
	/**
	 * Read from the text box inside doProgressWork and forwarded as VALIDATECODE, so the next
	 * screen gets the code that was actually checked.
	 */
	private String validateCode;
	private JsonBag jsonbag;
	/**
	 * Extras of the launching intent. It must hold MOBILE, and on success it is reused, with
	 * VALIDATECODE added, as the extras for Register_SetPwd.
	 */
	private Bundle bundel;
	private TextView lblMobile;
	private String mobile;
	private Button achieve;
	private MyCount mc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_checkvalidatecode);
		initView();
	}
	@Override
	public void back() {
		setBackDirectionToBottom();
		super.back();
	}
	@Override
	protected void onDestroy() {
		if(mc!=null){
			mc.cancel();
		}
		super.onDestroy();
	}
	
	private void initView() {
		btnReturn=(ImageButton)findViewById(R.id.register_checkvalidatecode_btnreturn);
		
		txtValidateCode=(EditText)findViewById(R.id.register_checkvalidatecode_txtvalidatecode);
		
		txtTime=(EditText)findViewById(R.id.register_checkvalidatecode_time);
		
		lblMobile=(TextView)findViewById(R.id.register_checkvalidatecode_lblmobile);
		
		achieve = (Button)findViewById(R.id.register_checkvalidatecode_achieve);
		txtTime.setBackgroundResource(R.color.huise);
		txtTime.setTextColor(Color.GRAY);
		
		// 120000 ms in total with a 1000 ms tick gives a two-minute countdown before resending is
		// offered.
		mc=new MyCount(120000,1000);
		mc.start();
		new GeneralUtil().Upkeyboard(txtValidateCode);
		
		
		bundel = getIntent().getExtras();
		
		mobile = bundel.getString("MOBILE");
		

		lblMobile.setText(mobile);
		
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		achieve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				achieve.setVisibility(View.GONE);
				txtTime.setVisibility(View.VISIBLE);
				// Hide the resend button and restart the two-minute countdown before the request
				// goes out, so further taps are blocked until onFinish shows the button again.
				mc=new MyCount(120000,1000);
				mc.start();
				doWorkKind=2;
				showProgressMessage("重新获取验证码...");
			}
		});
		
		btnGoNext=(Button)findViewById(R.id.register_checkvalidatecode_btngonext);
		
		btnGoNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doWorkKind=1;
				showProgressMessage("开始验证验证码...");
			}		
		});
	}
	
	@Override
	public void ProgressComplete(Message msg) {

		boolean isOk=msg.getData().getBoolean("isOk");
		if(doWorkKind==1){
			if (isOk) {
				Intent intent = new Intent();
				intent.setClass(this, Register_SetPwd.class);
				bundel.putString("VALIDATECODE", validateCode);
				intent.putExtras(bundel);
				startActivity(intent);
				overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			} else {
				toastMessage(msg.getData().getString("message"));
			}
		}else if(doWorkKind==2){
			// A successful resend stays silent; only a failure is reported.
			if (!isOk) {
				toastMessage(msg.getData().getString("message"));
			}
		}
	}
	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		if(doWorkKind==1){
			validateCode=txtValidateCode.getText().toString();
			jsonbag=new User().checkValidateCode(mobile, validateCode);
			if(!jsonbag.isOk){    
				errorStatus=jsonbag.status;
				b.putString("message", jsonbag.message);
			}else{
				b.putBoolean("isOk", true);
				
			}
		}else if(doWorkKind==2){
			jsonbag=new User().getValidateCode(mobile);
			if(jsonbag.isOk){
				b.putBoolean("isOk", true);
			}else{
				errorStatus=jsonbag.status;
				// For kind 2 the user sees this fixed text, not the server's message.
				b.putString("message", "重新获取验证码失败！");
			}
		}
		msg.setData(b);
	}

	/* 定义一个倒计时的内部类 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			txtTime.setVisibility(View.GONE);
			achieve.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 119500 ms left shows as 119.
			txtTime.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
	
}
