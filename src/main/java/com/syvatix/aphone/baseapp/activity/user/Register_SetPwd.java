/*
 * Collects the registration password on its own screen and forwards it to Register_SetAvatar,
 * together with the extras this screen was started with. Layout and listeners are set up once from
 * onCreate. The submit listener runs two checks in order, an empty-text check and then
 * Validater.isNumbersAndLetters, and builds the next Intent only when both pass. Leaving through
 * the return button goes through back(), which first switches the inherited exit direction so the
 * screen slides out toward the bottom.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Validater;

public class Register_SetPwd extends BaseActivity {
	private EditText txtPwd;
	private Button btnSubmit;
	private ImageButton btnReturn;
	private Bundle bundle;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.register_setpwd);
        initView();
    }
    
    public void back(){
    	this.setBackDirectionToBottom(); 	
    	super.back();
    }
    
    private void initView(){
    	txtPwd=(EditText)this.findViewById(R.id.register_setpwd_txtpwd);
    	btnSubmit=(Button)this.findViewById(R.id.register_setpwd_btnsubmit);
    	btnReturn=(ImageButton)this.findViewById(R.id.register_setpwd_btnreturn);
    	GeneralUtil gu=new GeneralUtil();
    	gu.Upkeyboard(txtPwd);
    	btnSubmit.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	String pwd=txtPwd.getText().toString();
            	if(pwd.equals("")){
            		toastMessage("密码不能为空");
            	}else{
            		if(!Validater.isNumbersAndLetters(pwd)){
            			toastMessage("密码只是输入数字或中文(6-12位)");
            		}else{
            			Intent intent = new Intent();
            			// Reuses the incoming extras bundle as the carrier, so data from earlier
            			// registration steps travels on with the password; this relies on the
            			// screen having been started with extras.
            			bundle= getIntent().getExtras();
            			bundle.putString("PASSWORD", pwd);
            			intent.putExtras(bundle);
            			intent.setClass(Register_SetPwd.this,Register_SetAvatar.class);
            			startActivity(intent);
            			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
            		}
            	}
            }
    	});
    	btnReturn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) { 
            	back();
            }
    	});
    }
    
}
