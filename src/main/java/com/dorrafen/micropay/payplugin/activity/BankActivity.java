/*
 * Shows the user's signed bank cards as a list built from the card beans cached on the
 * YijixPayerApplication singleton. Tapping a row opens BankDetailActivity with the row's position,
 * the add-bank row opens BankSelectActivity, and the back button finishes the screen. The activity
 * registers itself with MyApplication when created and unregisters when destroyed.
 */
package com.dorrafen.micropay.payplugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrafen.micropay.payplugin.adapter.BankListItem;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;
import com.dorrafen.micropay.payplugin.ui.MyBankListDataAdapter;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;

import java.util.ArrayList;

/*
 *  功能描述：银行卡列表
 * */
@SuppressLint("ShowToast")
public class BankActivity extends Activity implements OnClickListener {
	
	private ListView mListView;
	private MyBankListDataAdapter bankListAdapter;
	private RelativeLayout rl;
	private Button mBtnBack;
	
    protected YijixPayerApplication mYjApp;
    private static final int REQUEST_ADD__NEW_BANK = 112;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		// The layout and the view ids are looked up by name in the running package through
		// getIdentifier, not through compile-time R constants.
		this.setContentView(getResources().getIdentifier("banklist", "layout", getPackageName()));
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		this.initView();
		
		// This adds the screen to MyApplication's tracked activities, and onDestroy removes it
		// again, so the list holds only live screens.
		MyApplication.getInstance().addActivity(this);
	}
	
	/*
	 real init view
	 */
	public void initView(){
		mListView = (ListView)this.findViewById(getResources().getIdentifier("bank_list", "id", getPackageName()));
		mBtnBack = (Button)this.findViewById(getResources().getIdentifier("btn_back", "id", getPackageName()));
		
		rl = (RelativeLayout)this.findViewById(getResources().getIdentifier("addBank", "id", getPackageName()));
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 Intent intent =new Intent(BankActivity.this,BankSelectActivity.class);
				 startActivity(intent);
			}
		});
		mBtnBack.setOnClickListener(this);
		mYjApp = YijixPayerApplication.getInstance();
        // Each bean is wrapped in the same order it has in the cached list, so row position i is
        // index i of that list. BankDetailActivity depends on this: it rebuilds the same list and
        // indexes it by the position it receives.
        ArrayList<SignedBankInfoBean> signedBankInfoBeans = mYjApp.getSignedBankInfoBeans();
        ArrayList<BankListItem> currentList = new ArrayList<BankListItem>();
        for (SignedBankInfoBean bank : signedBankInfoBeans) {
            currentList.add(new BankListItem(bank));
        }
		
		bankListAdapter = new MyBankListDataAdapter(currentList, this);
		mListView.setAdapter(bankListAdapter);
		
		//点击列表项打开银行卡详情
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BankActivity.this,BankDetailActivity.class);
				// The row position travels under the key "id". The detail screen reads it with
				// getInt("id").
				intent.putExtra("id", position);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, so any click that reaches here closes
		// the screen.
		super.finish();
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().remove(this);
	}
}
