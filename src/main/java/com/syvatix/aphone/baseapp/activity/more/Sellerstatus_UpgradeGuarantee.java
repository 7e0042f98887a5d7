/*
 * Screen with one action: applying to become a guarantee seller, which the service comment says
 * then waits for administrator review. The upgrade button only calls showProgressMessage.
 * doProgressWork sends SellerService.apply("3") and puts isOk and message into the Message's
 * Bundle. ProgressComplete then shows a toast on success or a tip with the returned message. The
 * screen stays open after success and sets no result.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.SellerService;

/**
 * 开通担保卖家
 * 
 */
public class Sellerstatus_UpgradeGuarantee extends ProcessDialogActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_sellerstatus_upgradeguarantee);
		initView();
		initData();
	}
	
	private void initView() {
		ImageButton btnReturn = (ImageButton) findViewById(R.id.more_sellerstatus_upgradeguarantee_btnreturn);
		Button btnUpgrade = (Button) findViewById(R.id.more_sellerstatus_upgradeguarantee_btnupgrade);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnUpgrade.setOnClickListener(btnUpgrade_OnClick);
	}

	private void initData(){};
	
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			back();	//返回
		}
	};
	
	private View.OnClickListener btnUpgrade_OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showProgressMessage("开通担保卖家中,请稍候...");
		}
	};
	
	@Override
    public void doProgressWork(Message msg) {
        Bundle b = new Bundle();
        // isOk starts false and message empty, so a failed response arrives as a failure that
        // carries the server's message. This method catches no exceptions.
        b.putBoolean("isOk", false);
        b.putString("message", "");
        
        JsonBag jsonbag = new SellerService().apply("3");	//申请为担保卖家并等待管理员审核
		if (jsonbag.isOk) { 
			b.putBoolean("isOk", true);
		} else {
			// Stores the service status in the inherited errorStatus field.
			errorStatus = jsonbag.status;
			b.putString("message", jsonbag.message);	           		
		}
        msg.setData(b);
    }
    @Override
    public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {			    			
			toastMessage("申请成功，请等待管理员审核！");
		} else {
			tipMessage(msg.getData().getString("message"));
		}
    }
}
