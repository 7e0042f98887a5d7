/*
 * Last registration step: takes a nickname, then registers the account with everything gathered on
 * the earlier screens. The OK click checks the name and copies MOBILE, PASSWORD, VALIDATECODE,
 * LOCATION and SEX from the intent extras into fields before it calls showProgressMessage.
 * doProgressWork sends these with ImageHelper.transferBitmap to User.AddUser and reports isOk, and
 * ProgressComplete opens MainActivity on success.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.MainActivity;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.ImageHelper;

/**
 * 注册 设置昵称
 * 
 */ 
public class Register_SetName extends ProcessDialogActivity { 
	private EditText txtName;     // 昵称文本框
	private Button btnOk;         // 确定按钮
	private ImageButton btnReturn;// 返回按钮
	private String name;          // 昵称
	private String validateCode;  // 验证码
	private Bundle bundle;        // 前一页面传递过来的数据
	private String mobile;        // 手机号
	private String password;      // 密码
	private boolean sexs;         // 性别
	private SharedPreferences sp; // 用于记住手机号
	private String location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_setname);
		initView();
	}

	@Override
	public void back() {
		setBackDirectionToBottom();
		super.back();
	}

	public void initView() {
		sp=getSharedPreferences("passwordFile", Context.MODE_PRIVATE);    	
		btnOk = (Button) findViewById(R.id.register_setname_btnok);
		btnReturn = (ImageButton) findViewById(R.id.register_setname_btnreturn);
		txtName = (EditText) findViewById(R.id.register_setname_txtname);
		new GeneralUtil().Upkeyboard(txtName);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name=txtName.getText().toString();
				if(name.equals("")){
					toastMessage("姓名不能为空！");
				}else if(name.length()>6){
					toastMessage("姓名请控制在6个汉字以内！");
				}else{
					bundle = getIntent().getExtras();
					// Only "1" maps to true; any other value, including "2", gives false.
					if (bundle.getString("SEX").equals("1")) {
						sexs = true;
					} else {
						sexs = false;
					}
					mobile=bundle.getString("MOBILE");
					password=bundle.getString("PASSWORD");
					validateCode=bundle.getString("VALIDATECODE");		
					location=bundle.getString("LOCATION");
					showProgressMessage("正在注册...");
				}
			}
		});
		
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the shared avatar on the way back; Register_SetAvatar sets it again when
				// its next button is pressed.
				ImageHelper.transferBitmap=null;
				back();
			}
		});
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk=msg.getData().getBoolean("isOk");
		if(isOk){
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtName.getWindowToken(), 0);
			try {
				Intent mainIntent = new Intent(this, MainActivity.class);
				startActivity(mainIntent);
				// After MainActivity starts, all tracked activities are closed except the one
				// whose name is the package name plus .activity.MainActivity.
				ActivityTaskManager.getInstance().closeAllActivityExceptOne(BaseConfig.getPackageName() + ".activity.MainActivity");
			} catch (Exception e) {
				Log.write(e);
				tipMessage("加载用户信息失败！");
			}
		}else{
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	@Override
	public void doProgressWork(Message msg) {
		JsonBag jsonbag=new User().AddUser(mobile, password, 
				ImageHelper.transferBitmap,
				sexs, name, location, 
				validateCode);
	 
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		if(jsonbag.isOk){
			// Two writes to passwordFile: an empty value under the mobile number itself, and the
			// number under the key "mobile".
			sp.edit().putString(mobile, "").commit();
			sp.edit().putString("mobile",mobile).commit();
			b.putBoolean("isOk", true);
		}else{
			// errorStatus is an inherited field that keeps the server's status for the failure.
			errorStatus=jsonbag.status;
			b.putString("message", jsonbag.message);
		}
		msg.setData(b);
	}
}
