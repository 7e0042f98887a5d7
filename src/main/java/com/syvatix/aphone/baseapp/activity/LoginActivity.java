/*
 * Login screen that fills in the last saved mobile and its password, checks the input when the
 * login button is pressed, runs the login in doProgressWork and reacts in ProgressComplete. On
 * success the mobile and password are saved, the push alias is set to the user id, the main screen
 * opens and the pre-login pages are closed. Links lead to password recovery and registration.
 */
package com.syvatix.aphone.baseapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.user.Login_ForgetPwd;
import com.syvatix.aphone.baseapp.activity.user.Register;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.Validater;

import cn.jpush.android.api.JPushInterface;

/**
 * 登录：手机号+密码
 */
public class LoginActivity extends ProcessDialogActivity {
	private EditText txtMobile;
	private EditText txtPwd;
	/**
	 * Holds the last mobile under "mobile" and each password under its own mobile number as the
	 * key.
	 */
	private SharedPreferences sp;
	private String mobile;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {
		txtMobile = (EditText) findViewById(R.id.login_txtmobile);
		txtPwd = (EditText) findViewById(R.id.login_txtpwd);
		// 记住的手机号和密码
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		String lastMobile = sp.getString("mobile", "");
		txtMobile.setText(lastMobile);
		// The password saved for the last mobile, or empty when there is none.
		txtPwd.setText(sp.getString(lastMobile, ""));

		findViewById(R.id.login_btnreturn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.login_btnlogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mobile = txtMobile.getText().toString().trim();
				// The mobile is trimmed but the password is used exactly as typed.
				password = txtPwd.getText().toString();
				if (!Validater.isMobileNumber(mobile)) {
					toastMessage("请输入有效的手机号码！");
				} else if (password.equals("")) {
					toastMessage("密码不能为空！");
				} else {
					// No request is made here; the login call in doProgressWork reads the mobile
					// and password fields set just above.
					showProgressMessage("正在登录...");
				}
			}
		});
		findViewById(R.id.login_lblforgetpwd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("DOKIND", 0);
				Intent intent = new Intent(LoginActivity.this, Login_ForgetPwd.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		findViewById(R.id.login_btnreg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, Register.class));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void back() {
		setBackDirectionToBottom();
		super.back();
	}

	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		// Stays false unless the login returns ok, so failure is the default.
		b.putBoolean("isOk", false);
		JsonBag jsonbag = new User().userLogin(mobile, password);
		if (jsonbag.isOk) {
			// Writes the password under the mobile key, which is what initView reads back for that
			// number.
			sp.edit().putString(mobile, password).putString("mobile", mobile)
					.putString("password", password).commit();
			b.putBoolean("isOk", true);
		} else {
			// On failure the server status is kept in errorStatus, and the message goes to
			// ProgressComplete for display.
			errorStatus = jsonbag.status;
			b.putString("message", jsonbag.message);
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		if (msg.getData().getBoolean("isOk")) {
			JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(UserInfo.getUserID()), null);
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes any activities above an existing main screen in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// 登录前的页面不再需要
			ActivityTaskManager.getInstance().removeActivity("activity.user.PreLogin");
			// removeActivity also finishes each page it still holds.
			ActivityTaskManager.getInstance().removeActivity("activity.WelcomeActivity");
			finish();
		} else {
			tipMessage(msg.getData().getString("message"));
		}
	}
}
