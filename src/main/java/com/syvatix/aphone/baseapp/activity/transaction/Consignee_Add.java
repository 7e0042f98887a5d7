/*
 * Collects a new delivery address (contact, phone, postcode, region and street), saves it through
 * Consignee and returns the saved fields to the caller. doWorkKind picks the branch in both
 * doProgressWork and ProgressComplete. Kind 2 runs at start to load region data and then calls
 * initWheel, and kind 1 runs on save to create the record. The isUpdate flag, raised by edits or a
 * region tap, makes back() ask for confirmation before leaving unsaved input.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Consignee;

public class Consignee_Add extends LocationActivity
{
	private ImageButton btnReturn;
	private Button btnSave;

	private TextView lblRegion;
	private EditText txtName;
	private EditText txtMobile;
	private EditText txtAddr;
	private EditText txtZipCode;

	private Consignee consignee;

	/**
	 * Server id of the created address, read from the create response and returned as "ID".
	 */
	private long retId=-1;
	private String name;
	private String region;
	private String mobile;
	private String addr;
	private String zipCode;

	/**
	 * Set true by any text change or region tap; btnReturn_OnClick recomputes it from the field
	 * contents, and a successful save clears it so back() leaves without asking.
	 */
	private boolean isUpdate=false;
	private int doWorkKind;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_consignee_add);

		// initData starts the region load before initView looks up the views.
		initData();
		initView();
	}

	private void initData()
	{
		consignee = new Consignee();
		// Kind 2 loads the region data that initWheel then uses.
		doWorkKind = 2;
		showProgressMessage("加载地区信息...");
	}

	private void initView()
	{
		btnReturn = (ImageButton) findViewById(R.id.transaction_consignee_add_btnreturn);
		btnSave = (Button) findViewById(R.id.transaction_consignee_add_btnsave);
		txtName = (EditText) findViewById(R.id.transaction_consignee_add_txtname);
		txtMobile = (EditText) findViewById(R.id.transaction_consignee_add_txtmobile);
		txtZipCode = (EditText) findViewById(R.id.transaction_consignee_add_txtzipcode);
		lblRegion = (TextView) findViewById(R.id.transaction_consignee_add_txtregion);
		txtAddr = (EditText) findViewById(R.id.transaction_consignee_add_txtaddress);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		lblRegion.setOnClickListener(lblRegion_OnClick);
		txtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		txtMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		txtAddr.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		txtZipCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private View.OnClickListener lblRegion_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Opening the picker counts as an edit even if no region is chosen.
			showDistancePopupWindow(v);
			isUpdate=true;
		}
	};

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Uses field contents instead of the watcher flag, so text typed and then erased does
			// not trigger the prompt; e.g. five empty fields give false.
			isUpdate = checkUpdate();
			back();
		}
	};

	@Override
	public void back()
	{
		// The negative button does nothing, so the dialog closes and the user stays on the form.
		if (isUpdate)
		{
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您当前添加的新地址还没有保存，确定要离开吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Both exit paths set the bottom exit direction before calling the parent
					// back().
					setBackDirectionToBottom();
					Consignee_Add.super.back();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).create();
			alertDialog.show();
		}
		else
		{
			setBackDirectionToBottom();
			super.back();
		}
	}

	private View.OnClickListener btnSave_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Saving starts only when every field is filled; checkData also stores the trimmed
			// values that the save uses.
			if (checkData())
			{
				doWorkKind = 1;
				showProgressMessage("保存地址信息...");
			}
		}
	};

	boolean checkData()
	{
		boolean ret = false;
		name = txtName.getText().toString().trim();
		mobile = txtMobile.getText().toString().trim();
		zipCode = txtZipCode.getText().toString().trim();
		region = lblRegion.getText().toString().trim();
		addr = txtAddr.getText().toString().trim();
		// Fields are checked in the order name, mobile, postcode, region, address, and only the
		// first empty one is reported; e.g. a name of "   " trims to empty and shows the contact
		// message even if other fields are empty too.
		if (name.equals(""))
		{
			toastMessage("您的联系人不能为空！");
		}
		else if (mobile.equals(""))
		{
			toastMessage("您的电话号码不能为空！");
		}
		else if (zipCode.equals(""))
		{
			toastMessage("您的邮政编码不能为空！");
		}
		else if (region.equals(""))
		{
			toastMessage("您的所在地区不能为空！");
		}
		else if (addr.equals(""))
		{
			toastMessage("您的详细地址不能为空！");
		}
		else
		{
			ret = true;
		}
		return ret;
	}

	boolean checkUpdate()
	{
		name = txtName.getText().toString().trim();
		mobile = txtMobile.getText().toString().trim();
		zipCode = txtZipCode.getText().toString().trim();
		region = lblRegion.getText().toString().trim();
		addr = txtAddr.getText().toString().trim();
		// True if at least one trimmed field has text.
		return !name.equals("")||!mobile.equals("")||!zipCode.equals("")||!region.equals("")||!addr.equals("");
	}

	@Override
	public void doProgressWork(Message msg)
	{
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		switch (doWorkKind)
		{
			case 1:
				try
				{
					// The fifth argument is always an empty string; the other values come from the
					// last checkData call.
					JsonBag bag = consignee.create(name,region,addr,zipCode,"",mobile);
					if (bag.isOk)
					{
						retId=bag.dataJson.getLong("id");
						b.putBoolean("isOk", true);
					}
					else
					{
						b.putString("message", bag.message);
						// The server's status is kept in errorStatus alongside the message shown
						// to the user.
						errorStatus=bag.status;
					}
				}
				catch (Exception ex)
				{
					Log.write(ex);
					b.putString("message", "加载数据出错");
				}
				break;
			case 2:
				if(loadLocation())
				{
					b.putBoolean("isOk", true);
				}
				else
				{
					b.putString("message", "加载地区数据失败!");
				}
				break;
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk)
		{
			tipMessage(msg.getData().getString("message"));
		}
		else
		{
			switch (doWorkKind)
			{
				case 1:
				{
					// Cleared first so the back() call below closes without the unsaved-changes
					// dialog.
					isUpdate=false;
					Intent it = new Intent();
					it.putExtra("ID",retId);
					it.putExtra("NAME", name);
					it.putExtra("REGION", region);
					it.putExtra("ADDRESS", addr);
					it.putExtra("ZIPCODE", zipCode);
					it.putExtra("MOBILE", mobile);
					// STATUS is always 0 from this screen.
					it.putExtra("STATUS", 0);
					setResult(RESULT_OK, it);
					back();
					break;
				}
				case 2:
				{
					initWheel();
					break;
				}
			}
		}
	}
}
