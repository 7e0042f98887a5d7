/*
 * Lets the user enter a new card number, validates it, asks the server which bank issued it, and
 * hands the result to the pay screen for signing. A TextWatcher reformats the input into groups of
 * four characters separated by spaces while the user types. mHandler receives the card lookup
 * reply and mHandler1 receives the limit query sent on creation, which fills six fixed rows of
 * amount labels. The bean built from the lookup is stored on the application singleton through
 * setCurrentSigningBankInfoBean before the next activity starts, so that screen must read it from
 * there.
 */
package com.dorrafen.micropay.payplugin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;
import com.dorrafen.micropay.payplugin.utility.AcsHandler;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;

@SuppressLint("ShowToast")
public class BankSelectActivity extends Activity implements OnClickListener {
	
	private static final int REQUEST_ADD__NEW_BANK = 105;
	private Button mBtnBack;
	private Button btnNext;
	private EditText textCardNo;
	private TextView b1_amt1;
	private TextView b1_amt2;
	private TextView b2_amt1;
	private TextView b2_amt2;
	private TextView b3_amt1;
	private TextView b3_amt2;
	private TextView b4_amt1;
	private TextView b4_amt2;
	private TextView b5_amt1;
	private TextView b5_amt2;
	private TextView b6_amt1;
	private TextView b6_amt2;
	
    protected YijixPayerApplication mYjApp;
    /**
     * Receives the card-number lookup reply started by the next button.
     */
    protected AcsHandler mHandler = new AcsHandler() {

		@Override
		protected void execute(INetworkEvent event) {
			Log.i("info", "AcsHandler " + event.getFunctionId());
			executeAcsHandler(event);
		}
		
	};
	
	/**
	 * Receives the limit query reply started at the end of initView.
	 */
	protected AcsHandler mHandler1 = new AcsHandler() {

		@Override
		protected void execute(INetworkEvent event) {
			Log.i("info", "AcsHandler " + event.getFunctionId());
			executeQueryHandler(event);
		}
		
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		this.setContentView(getResources().getIdentifier("bankselect", "layout", getPackageName()));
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
		btnNext = (Button)this.findViewById(getResources().getIdentifier("btnNext", "id", getPackageName()));
		
		b1_amt1 = (TextView)this.findViewById(getResources().getIdentifier("bank1_amt1", "id", getPackageName()));
		b1_amt2 = (TextView)this.findViewById(getResources().getIdentifier("bank1_amt2", "id", getPackageName()));
		b2_amt1 = (TextView)this.findViewById(getResources().getIdentifier("bank2_amt1", "id", getPackageName()));
		b2_amt2 = (TextView)this.findViewById(getResources().getIdentifier("bank2_amt2", "id", getPackageName()));
		b3_amt1 = (TextView)this.findViewById(getResources().getIdentifier("bank3_amt1", "id", getPackageName()));
		b3_amt2 = (TextView)this.findViewById(getResources().getIdentifier("bank3_amt2", "id", getPackageName()));
		b4_amt1 = (TextView)this.findViewById(getResources().getIdentifier("bank4_amt1", "id", getPackageName()));
		b4_amt2 = (TextView)this.findViewById(getResources().getIdentifier("bank4_amt2", "id", getPackageName()));
		b5_amt1 = (TextView)this.findViewById(getResources().getIdentifier("bank5_amt1", "id", getPackageName()));
		b5_amt2 = (TextView)this.findViewById(getResources().getIdentifier("bank5_amt2", "id", getPackageName()));
		b6_amt1 = (TextView)this.findViewById(getResources().getIdentifier("bank6_amt1", "id", getPackageName()));
		b6_amt2 = (TextView)this.findViewById(getResources().getIdentifier("bank6_amt2", "id", getPackageName()));
		
		textCardNo = (EditText) findViewById(getResources().getIdentifier("cardNo", "id", getPackageName()));
		// The formatter is attached before any text is entered, so everything typed is regrouped.
		bankCardNumAddSpace(textCardNo);
		btnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkUserInput()) {
					// The dialog shown here is closed in either of two places: the catch block
					// below if sending fails, or executeAcsHandler when a reply arrives.
					DialogUtils.showProgressDialog(BankSelectActivity.this, "正在查询银行卡");
					// The formatter's spaces are removed before sending. For example, "1234 5678
					// 9012 3456" becomes "1234567890123456".
					String cardNo = textCardNo.getText().toString().trim().replaceAll(" ", "");
					try {
						NetworkManagerInstance.requestQueryBankInfoByNo(cardNo, mHandler);
					} catch (Exception e) {
						e.printStackTrace();
						DialogUtils.dismissProgressDialog();
						Toast.makeText(BankSelectActivity.this, "银行卡查询失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mBtnBack.setOnClickListener(this);
		
		try {
			// The limit query is sent once per creation. A send failure is only logged, and the
			// labels keep their layout text.
			NetworkManagerInstance.requestQueryBankLimitByPid("PARTNER_ID_PLACEHOLDER", mHandler1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Strips spaces the same way as the next button and tests the result with
	 * CommonTools.isBankCardNo. It returns true only when that test passes; otherwise it shows a
	 * toast and moves focus back to the card field.
	 */
	private boolean checkUserInput() {
		boolean valid = false;
		
		String cardNo = textCardNo.getText().toString().trim().replaceAll(" ", "");
		if(!CommonTools.isBankCardNo(cardNo)) {
			Toast.makeText(this, "请输入有效的银行卡号", Toast.LENGTH_SHORT).show();
			textCardNo.requestFocus();
		}else {
			valid = true;
		}
		
		return valid;
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click here closes the screen.
		super.finish();
	}
	
	protected void executeAcsHandler(INetworkEvent event) {
		DialogUtils.dismissProgressDialog();
		// Any subsystem number other than 101 is reported as a network error. Events with any
		// other function id are ignored.
		if(event.getSubSystemNo() != 101) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			return ;
		}else {
			// 按卡号查询银行信息结果
			if(event.getFunctionId() == 612) {
				if(event.getReturnCode() == 0) {
					IDataset ds = event.getDataset();
					SignedBankInfoBean bankBean = new SignedBankInfoBean();
					// The number is stored as typed, including the formatter's spaces, unlike the
					// stripped number sent in the query.
					bankBean.bankCardNumber = textCardNo.getText().toString();
					bankBean.serialNumber = ds.getString("serialNumber");
					bankBean.bankForShort = ds.getString("bankCode");
					bankBean.bankName = ds.getString("bankName");
					// The bean has to be on the singleton before startActivity, because it is not
					// passed in the intent.
					mYjApp.setCurrentSigningBankInfoBean(bankBean);
					Intent intent =new Intent(BankSelectActivity.this,YijiPayActivity.class);
					intent.putExtra("activityType", 5);
					startActivity(intent);
				}else {
					 Toast.makeText(this, "银行卡查询失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	protected void executeQueryHandler(INetworkEvent event) {
		DialogUtils.dismissProgressDialog();
		if(event.getSubSystemNo() != 101) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			return ;
		}else {
			// 银行卡限额查询结果
			if(event.getFunctionId() == 616) {
				// The same two values go into all six rows. The reply carries one amountPer and
				// one amount, not one pair per bank.
				if(event.getReturnCode() == 0) {
					IDataset ds = event.getDataset();
					b1_amt1.setText(ds.getString("amountPer"));
					b1_amt2.setText(ds.getString("amount"));
					b2_amt1.setText(ds.getString("amountPer"));
					b2_amt2.setText(ds.getString("amount"));
					b3_amt1.setText(ds.getString("amountPer"));
					b3_amt2.setText(ds.getString("amount"));
					b4_amt1.setText(ds.getString("amountPer"));
					b4_amt2.setText(ds.getString("amount"));
					b5_amt1.setText(ds.getString("amountPer"));
					b5_amt2.setText(ds.getString("amount"));
					b6_amt1.setText(ds.getString("amountPer"));
					b6_amt2.setText(ds.getString("amount"));
				}else {
					 Toast.makeText(this, "银行卡限额查询失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Reformats the field on every edit. beforeTextChanged records the old length and how many
	 * spaces the old text had. onTextChanged copies the new text into buffer and sets isChanged
	 * when the length changed and exceeds three. afterTextChanged then strips and reinserts the
	 * spaces, writes the text back, and restores the cursor. The watcher's fields persist between
	 * edits, and isChanged also guards against the nested call that setText causes.
	 */
	protected void bankCardNumAddSpace(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			private char[] tempChar;
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;
			int location = 0;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				// The buffer is cleared on every edit, so it holds only the text appended in the
				// following onTextChanged.
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// There is no regrouping when the length is unchanged or at most three characters.
				// When isChanged is already true, this is the nested pass caused by setText: the
				// flag is reset and the pass returns, so the nested afterTextChanged does nothing.
				if (onTextLength == beforeTextLength || onTextLength <= 3
						|| isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Removes every space so that the grouping always starts from bare characters.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Each insert shifts the later characters, so the positions 4, 9, 14 and 19
					// already count the earlier spaces. "123456789" becomes "1234 5678 9". At most
					// four spaces are added, so characters from position 20 onward stay ungrouped.
					while (index < buffer.length()) {
						if ((index == 4||index == 9 ||index == 14||index == 19) ) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor moves right by the number of added spaces. Typing the fifth digit
					// into "1234" puts the cursor at 5; "1234 5" has one space where the old text
					// had none, so the cursor moves to 6, the end. When there are fewer spaces
					// than before, the cursor is not moved left.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the cursor to the range from 0 to the text length before setSelection
					// uses it.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// setText triggers this watcher again. isChanged is still true at that moment,
					// which makes the nested pass a no-op.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					// Clearing the flag readies the watcher for the next edit.
					isChanged = false;
				}
			}

		});
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the screen from MyApplication, matching the registration in onCreate.
		MyApplication.getInstance().remove(this);
	}
}
