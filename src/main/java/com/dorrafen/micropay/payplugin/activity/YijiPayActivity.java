/*
 * Turns the validated activity type into one screen. After BaseActivity.onCreate accepts the
 * launch, it constructs the matching view with this activity as host and installs it through
 * setContentView(BaseView). That makes the view the target of the base class's relayed events.
 * Which screen a launch shows depends only on the ACTIVITY_TYPE extra in the Intent.
 */
package com.dorrafen.micropay.payplugin.activity;

import android.os.Bundle;

import com.dorrafen.micropay.payplugin.view.MacroAboutView;
import com.dorrafen.micropay.payplugin.view.MacroAccountView;
import com.dorrafen.micropay.payplugin.view.MacroAddBankView;
import com.dorrafen.micropay.payplugin.view.MacroAgressmentView;
import com.dorrafen.micropay.payplugin.view.MacroInputBankNumberView;
import com.dorrafen.micropay.payplugin.view.MacroInputBankVerifyCodeView;
import com.dorrafen.micropay.payplugin.view.MacroInputPhoneView;
import com.dorrafen.micropay.payplugin.view.MacroInputResetPayPwdVerifyView;
import com.dorrafen.micropay.payplugin.view.MacroInputVerifyView;
import com.dorrafen.micropay.payplugin.view.MacroLoadingView;
import com.dorrafen.micropay.payplugin.view.MacroMainView;
import com.dorrafen.micropay.payplugin.view.MacroModifyPayPwdView;
import com.dorrafen.micropay.payplugin.view.MacroNetPayView;
import com.dorrafen.micropay.payplugin.view.MacroResetPayPwdView;
import com.dorrafen.micropay.payplugin.view.MacroSetPayPwdView;
import com.dorrafen.micropay.payplugin.view.MacroSettingView;
import com.dorrafen.micropay.payplugin.view.MacroTrustSetPayPwdView;
import com.dorrafen.micropay.payplugin.view.PayOkView;

public class YijiPayActivity extends BaseActivity{
	

	/**
	 * Only onCreate is overridden; all other callbacks are handled by BaseActivity and passed on
	 * to the installed view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A rejected launch has already called finish and set the type to -1; returning here keeps
		// a view from being built for an activity that is closing.
		if(!mIsInitSuccess){
			return;
		}
				
		switch(mActivityType){
		case BaseActivity.ACTIVITY_MACRO_PAY_MAIN:
			setContentView(new MacroMainView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_PAY_ACCOUNT:
			setContentView(new MacroAccountView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_ADD_PAY_BANK:
			setContentView(new MacroAddBankView(this));
			break;
		case BaseActivity.ACTIVITY_PAY_OK:
			setContentView(new PayOkView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_LOADING:
			setContentView(new MacroLoadingView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_NET_BANK:
			setContentView(new MacroNetPayView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_SET_PAY_PWD:
			setContentView(new MacroSetPayPwdView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_SETTING:
			setContentView(new MacroSettingView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_ABOUT:
			setContentView(new MacroAboutView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_MODIFY_PAY_PWD:
			setContentView(new MacroModifyPayPwdView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_AGRESSMENT:
			setContentView(new MacroAgressmentView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_INPUT_PHONE:
			setContentView(new MacroInputPhoneView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_INPUT_VIRIFY:
			setContentView(new MacroInputVerifyView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_INPUT_BANK_NUMBER:
			setContentView(new MacroInputBankNumberView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_INPUT_BACK_VERIFY:
			setContentView(new MacroInputBankVerifyCodeView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_RESET_PAY_PWD_VERIFY:
			setContentView(new MacroInputResetPayPwdVerifyView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO_RESET_PAY_PWD_SET:
			setContentView(new MacroResetPayPwdView(this));
			break;
		case BaseActivity.ACTIVITY_MACRO__TRUST_SET_PAY_PWD:
			setContentView(new MacroTrustSetPayPwdView(this));
			break;
		// Accepted types without a case, such as ACTIVITY_LOADING (1), ACTIVITY_MACRO_COMM_REG (9)
		// or any value from 22 to 100, leave no view installed, so checkInit in onStart finishes
		// the activity.
		default:
			break;
		}
	}

}
