/*
 * Shows one signed card, chosen by the list position passed from BankActivity, then requests the
 * card limits and offers unbinding. It rebuilds the card list from the application singleton in
 * the same order as the list screen and picks the entry at the "id" extra. Two AcsHandler
 * instances route the replies: mHandler1 fills the two amount fields from the limit query, and
 * mHandler2 handles the unbind result. On a successful unbind it drops the card from the cached
 * list, calls MyApplication's exit, and restarts the pay screen from the activity returned by
 * getActivity1. currentNo is set in initView and read by both the unbind click and its result.
 */
package com.dorrafen.micropay.payplugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.micropay.payplugin.adapter.BankListItem;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;
import com.dorrafen.micropay.payplugin.utility.AcsHandler;
import com.dorrafen.micropay.payplugin.utility.BankIconImageCache;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;

import java.util.ArrayList;

/*
 *  功能描述：银行卡详情
 * */
@SuppressLint("ShowToast")
public class BankDetailActivity extends Activity implements OnClickListener{
	
	private Button mBtnBack;
	
    private Thread mThread;
    private ImageView bankIcon;
    private TextView bankName;
    private TextView bankType;
    private TextView bankNo;
    private TextView amt1;
    private TextView amt2;
    private LinearLayout unbind;
    private String currentNo;
	
    protected YijixPayerApplication mYjApp;
    /**
     * Receives replies to the limit query sent at the end of initView. It logs the function id and
     * hands the event to executeQueryHandler.
     */
    protected AcsHandler mHandler1 = new AcsHandler() {

		@Override
		protected void execute(INetworkEvent event) {
			Log.i("info", "AcsHandler " + event.getFunctionId());
			executeQueryHandler(event);
		}
		
	};
	
	/**
	 * This handler is passed only to the unbind request, so its events go to executeQueryHandler2.
	 */
	protected AcsHandler mHandler2 = new AcsHandler() {

		@Override
		protected void execute(INetworkEvent event) {
			Log.i("info", "AcsHandler " + event.getFunctionId());
			executeQueryHandler2(event);
		}
		
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		this.setContentView(getResources().getIdentifier("bankdetail", "layout", getPackageName()));
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		this.initView();
		
		MyApplication.getInstance().addActivity(this);
	}

	/*
	 real init view
	 */
	public void initView(){
		mYjApp = YijixPayerApplication.getInstance();
		mBtnBack = (Button)this.findViewById(getResources().getIdentifier("btn_back", "id", getPackageName()));
		mBtnBack.setOnClickListener(this);
		
		bankIcon = (ImageView)this.findViewById(getResources().getIdentifier("bankIcon", "id", getPackageName()));
		bankName = (TextView)this.findViewById(getResources().getIdentifier("bankName", "id", getPackageName()));
		bankType = (TextView)this.findViewById(getResources().getIdentifier("bankType", "id", getPackageName()));
		bankNo = (TextView)this.findViewById(getResources().getIdentifier("bankNo", "id", getPackageName()));
		amt1 = (TextView)this.findViewById(getResources().getIdentifier("amount1", "id", getPackageName()));
		amt2 = (TextView)this.findViewById(getResources().getIdentifier("amount2", "id", getPackageName()));
		
		unbind = (LinearLayout)this.findViewById(getResources().getIdentifier("unbind_btn", "id", getPackageName()));
		// currentNo is assigned further down in initView. initView runs inside onCreate, before
		// any click can be delivered, so the field is set by the time this listener fires.
		unbind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					NetworkManagerInstance.requestUnbindBank(mYjApp.getCurrentUserId(), currentNo, mYjApp.getPartnerId(), mHandler2);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(BankDetailActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		ArrayList<SignedBankInfoBean> signedBankInfoBeans = mYjApp.getSignedBankInfoBeans();
        ArrayList<BankListItem> currentList = new ArrayList<BankListItem>();
        for (SignedBankInfoBean bank : signedBankInfoBeans) {
            currentList.add(new BankListItem(bank));
        }
		
		Bundle bundle = this.getIntent().getExtras();
		// This is the row position put by BankActivity. It indexes a list rebuilt in the same
		// order.
		int position = bundle.getInt("id");
		
		bankName.setText(currentList.get(position).bankName);
		// The type label is the same fixed text for every card.
		bankType.setText("储蓄卡");
		// The full number is kept for the unbind request and for finding the bean to remove after
		// a successful unbind.
		currentNo = currentList.get(position).cardNo.toString();
		// Only the last four characters are shown. For a 16-character number "1234567890123456",
		// substring(12, 16) gives "3456", which is displayed as "**** **** **** 3456".
		String lastNo = currentList.get(position).cardNo.toString().substring(currentList.get(position).cardNo.toString().length()-4, currentList.get(position).cardNo.toString().length());
		bankNo.setText("**** **** **** " + lastNo);
		Drawable icon = BankIconImageCache.getBankBigIcon(currentList.get(position).bankName);
		bankIcon.setBackgroundDrawable(icon);
		
		try {
			// The limit query is sent once per creation. A send failure is only logged, and the
			// amount fields keep their layout text.
			NetworkManagerInstance.requestQueryBankLimitByPid(mYjApp.getPartnerId(), mHandler1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.finish();		
	}
	
	@SuppressLint("HandlerLeak")
	protected void executeQueryHandler(INetworkEvent event) {
		// The progress dialog is dismissed first so that it closes on every reply path, including
		// errors.
		DialogUtils.dismissProgressDialog();
		// Any subsystem number other than 101 is reported as a network error, and nothing else in
		// the event is read.
		if(event.getSubSystemNo() != 101) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			return ;
		}else {
			// 银行卡限额查询结果
			if(event.getFunctionId() == 616) {
				if(event.getReturnCode() == 0) {
					IDataset ds = event.getDataset();
					// amountPer fills the first amount field and amount fills the second.
					amt1.setText(ds.getString("amountPer"));
					amt2.setText(ds.getString("amount"));
				}else {
					 Toast.makeText(this, "银行卡限额查询失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Uses the same gating as executeQueryHandler, but for function 615, and it also checks a
	 * success flag inside the dataset.
	 */
	protected void executeQueryHandler2(INetworkEvent event) {
		DialogUtils.dismissProgressDialog();
		if(event.getSubSystemNo() != 101) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			return ;
		}else {
			// 解绑银行卡结果
			if(event.getFunctionId() == 615) {
				if(event.getReturnCode() == 0) {
					IDataset ds = event.getDataset();
					
					// A return code of 0 is not enough on its own. The dataset's "success" field
					// must equal "T"; otherwise the same failure toast is shown.
					if(ds.getString("success").equals("T")) {
						Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
						// The cached list is updated before the screens are rebuilt, so the
						// restarted payment screen no longer lists this card.
						mYjApp.getSignedBankInfoBeans().remove(mYjApp.getSignedBankInfoBean(bankName.getText().toString(), currentNo));
						// exit runs after the cached list is updated. The pay screen is then
						// started from the activity that getActivity1 returns, not from this one,
						// so that activity receives the result under REQUEST_CODE_PAY.
						MyApplication.getInstance().exit();
						Intent newIntent1 = new Intent(MyApplication.getInstance().getActivity1(), YijiPayActivity.class);
		                newIntent1.putExtra("activityType", 3);
		                newIntent1.putExtra("activityRoot", false);
		                MyApplication.getInstance().getActivity1().startActivityForResult(newIntent1, REQUEST_CODE_PAY);
					}else {
						Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * This is the request code for the pay-screen launch after an unbind.
	 */
	private static final int REQUEST_CODE_PAY = 100;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the screen from MyApplication, pairing with the addActivity call in
		// onCreate.
		MyApplication.getInstance().remove(this);
	}
}
