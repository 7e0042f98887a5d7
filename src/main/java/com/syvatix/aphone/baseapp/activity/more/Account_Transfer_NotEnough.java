/*
 * Activity shown when the balance is below the transfer minimum; its return button calls back(),
 * and no result is sent because the caller starts it without a request code.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;

public class Account_Transfer_NotEnough extends BaseActivity { 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
        setContentView(R.layout.more_account_transfer_notenough);
        
        initView();
	}

    private void initView() {
		ImageButton btnReturn = (ImageButton)findViewById(R.id.more_account_transfer_notenough_btnreturn);
		btnReturn.setOnClickListener(btnReturn_OnClick);
    }

    /**
     * back() comes from BaseActivity and is the only way out that this screen defines.
     */
    private OnClickListener btnReturn_OnClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			back();
		}
	};
}
