/*
 * Lets the user buy recommendation days for one product, paid from the account balance. initData
 * reads the product id and unit price from the intent, then loads account info as kind 1. Each
 * edit of the day field, each successful load and each completed recharge recomputes the charge as
 * days times price and shows either the recharge box or the apply box. Applying (kind 2) checks
 * the charge against UserInfo.getBalance and submits through Product.SelfadApply. The caller gets
 * STATUS 1 after a confirmed application and STATUS 0 from the return button.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.more.Account_Recharge;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.Account;
import com.syvatix.aphone.baseapp.dao.transaction.Product;

public class Product_Recommend extends ProcessDialogActivity
{
	/**
	 * Set before each showProgressMessage; doProgressWork and ProgressComplete both branch on it.
	 */
	private int doWorkKind = -1;// 1 读账号信息 2 提交申请
	private long productId;
	private int days;
	/**
	 * Unit price per day; initData overwrites it with the adUnitPrice extra, which becomes 0 when
	 * the extra is missing.
	 */
	private int price = 10;
	private Activity mActivity = null;

	private ImageButton btnReturn;// 返回按钮
	private Button btnRecharge;
	private Button btnOpen;
	private EditText txtRecommendDay;
	private TextView lblServiceCharge;
	private TextView lblName;
	private TextView lblBalance;
	private TextView lblAmount;
	private LinearLayout boxRecharge;
	private LinearLayout boxOk;

	private int payAmount;// 账户需扣除金额

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 向上返回传数据
			Intent it = new Intent();
			it.putExtra("STATUS", 0);
			setResult(RESULT_OK, it);
			back();
		}
	};

	private View.OnClickListener btnRecharge_OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			startActivityForResult(new Intent(mActivity, Account_Recharge.class), 1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	private View.OnClickListener btnOpen_OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String quantity;
			int amount;
			// The charge is read back from the label fillData last filled, not recomputed; the
			// leading "0" lets an empty label parse as 0, so "" becomes "0" and "50" becomes
			// "050", which is 50.
			quantity = "0" + lblServiceCharge.getText().toString();
			amount = Integer.valueOf(quantity).intValue();
			// Balance is compared as a double and equal amounts pass, so a charge of 50 with a
			// balance of 50.0 submits.
			if (amount > UserInfo.getBalance()) {
				tipMessage("您的余额不足，请先充值再申请！");
			} else {
				// Days are read again from the field at submit time and stored for doProgressWork
				// kind 2.
				quantity = "0" + txtRecommendDay.getText().toString();
				days = Integer.valueOf(quantity).intValue();
				doWorkKind = 2;
				showProgressMessage("提交申请...");
			}

		}
	};
	// 退出时向下移出
	public void back()
	{
		setBackDirectionToBottom();
		super.back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_product_recommend_open);
		mActivity = this;
		initView();
		initData();
		
	}

	private void initData() {
		Intent it = getIntent();
		// -1 when the caller sends no productId.
		productId = it.getLongExtra("productId", -1);
		price = it.getIntExtra("adUnitPrice", 0);
		doWorkKind = 1;
		showProgressMessage("读账号信息...");
		
		
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// 获取控件
		btnReturn = (ImageButton) findViewById(R.id.transaction_product_recommend_open_btnreturn);
		btnRecharge = (Button) findViewById(R.id.transaction_product_recommend_open_btnopenrecommend);
		btnOpen = (Button) findViewById(R.id.transaction_product_recommend_open_btnopen);
		txtRecommendDay = (EditText) findViewById(R.id.transaction_product_recommend_open_lblrecommendday);
		lblServiceCharge = (TextView) findViewById(R.id.transaction_product_recommend_open_lblservicecharge);
		lblName = (TextView) findViewById(R.id.transaction_product_recommend_open_lblname);
		lblBalance = (TextView) findViewById(R.id.transaction_product_recommend_open_lblbalance);
		lblAmount = (TextView) findViewById(R.id.transaction_product_recommend_open_lblamount);
		boxRecharge = (LinearLayout) findViewById(R.id.transaction_product_recommend_open_boxrecharge);
		boxOk = (LinearLayout) findViewById(R.id.transaction_product_recommend_open_boxok);

		// 添加监听
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnRecharge.setOnClickListener(btnRecharge_OnClick);
		btnOpen.setOnClickListener(btnOpen_OnClick);

		// 让名称标签获取焦点
		lblName.setFocusable(true);
		lblName.setFocusableInTouchMode(true);
		lblName.requestFocus();
		lblName.requestFocusFromTouch();
		
		// Every change to the day text recomputes the charge and toggles the recharge and apply
		// boxes.
		txtRecommendDay.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				fillData();
			}
		});

	}

	private void fillData() {
		// Example: field "5" with price 10 gives "05", so 5 × 10 = 50, shown as "50" and "50元";
		// Integer.valueOf throws NumberFormatException on any non-digit text, so this relies on
		// the field holding digits only.
		String quantity = "0" + txtRecommendDay.getText().toString();
		int amount = Integer.valueOf(quantity).intValue() * price;
		lblServiceCharge.setText(Integer.toString(amount));
		lblName.setText(UserInfo.getRealName());
		lblBalance.setText(Double.toString(UserInfo.getBalance()));
		lblAmount.setText(Integer.toString(amount) + "元");
		// When the charge exceeds the balance only the recharge box is visible; otherwise only the
		// apply box is.
		if (amount > UserInfo.getBalance()) {
			//显示充值
			boxRecharge.setVisibility(View.VISIBLE);
			boxOk.setVisibility(View.GONE);
		} else {
			//显示申请
			boxRecharge.setVisibility(View.GONE);
			boxOk.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 充值返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK from the recharge screen leaves the display as it was.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);

			switch (requestCode)
			{
			case 1: // 0-中间处理 1-充值成功 2-扣款成功但充值失败
					int status = data.getIntExtra("STATUS", 0);
					// Only a completed recharge (status 1) recomputes the display; 0 and 2 just
					// show a notice.
					if(status == 1){
						toastMessage("充值成功!");
						fillData();
					}
					else if(status == 0)
						tipMessage("充值处理中，请稍后查询!");
					else if(status == 2)
						tipMessage("银行扣款成功但充值失败，请稍候查询!");
				break;
			}
		}
	}

	@Override
	public void doProgressWork(Message msg)
	{
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try
		{
			// Both kinds turn the returned JsonBag into the Bundle contract: isOk is true on
			// success, otherwise bag.status goes to errorStatus and bag.message to message.
			if (doWorkKind == 1)
			{
				JsonBag bag = (new Account()).getAccountInfo();
				if (bag.isOk)
					b.putBoolean("isOk", true);
				else
				{
					errorStatus = bag.status;
					b.putString("message", bag.message);
				}
			} else if (doWorkKind == 2)
			{
				JsonBag bag = (new Product()).SelfadApply(productId, days);
				if (bag.isOk)
					b.putBoolean("isOk", true);
				else
				{
					errorStatus = bag.status;
					b.putString("message", bag.message);
				}
			} 
		} catch (Exception e)
		{
			Log.write(e);
			// An exception keeps isOk false, so ProgressComplete shows this text for either kind.
			b.putString("message", "账号信息出错！");
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk == false)
		{
			tipMessage(msg.getData().getString("message"));
		} else
		{
			// After account info loads, fillData fills name, balance and charge from UserInfo.
			if (doWorkKind == 1)
				fillData();
			else if (doWorkKind == 2)
			{
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setTitle("提示");
				dlg.setMessage("您的申请提交成功");
				dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// STATUS 1 is returned only after the user confirms the success dialog,
						// and back() then slides the screen downward.
						Intent it = new Intent();
						it.putExtra("STATUS", 1);
						setResult(RESULT_OK, it);
						back();
					}
				});
				dlg.show();
			}
		}
	}
}
