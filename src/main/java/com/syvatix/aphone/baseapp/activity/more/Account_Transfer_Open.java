/*
 * Runs a form that switches on money transfers for an account. On start it queues a load of region
 * data and the bank-name list; the user then fills in the text fields, picks a bank from a
 * drop-down popup and picks a region, and submits. Both the load and the submit go through the
 * inherited progress mechanism: doWorkKind chooses what doProgressWork does, and ProgressComplete
 * reads the "isOk" and "message" values it puts in the message bundle. The isUpdate flag decides
 * whether leaving the screen first asks for confirmation.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 开通转账
 */
public class Account_Transfer_Open extends LocationActivity
{
	/**
	 * 后退按钮
	 */
	ImageButton btnReturn;
	Button btnDredge;
	EditText txtPassword;
	EditText txtBankAccount;
	EditText txtIdCard;
	EditText txtRealName;
	EditText txtSecurityPwd;
	EditText txtConfirmPwd;
	EditText txtSubBranch;
	TextView lblBankName;
	TextView lblBankAddress;
	ListView lstFilter;

	/**
	 * Province and city parsed from the region label by getAddr just before submit; they are sent
	 * with the other fields.
	 */
	String provName;
	String cityName;
	String password;
	String bankAccount;
	String bankName;
	String idCard;
	String realName;
	String securityPwd;
	String confirmPwd;
	String SubBranch;
	/**
	 * Reset to false by the popup's dismiss listener.
	 */
	boolean isOpenPop = false;// 是否打开
	/**
	 * Set by every field's text watcher and by bank selection; when true, back() asks before
	 * leaving.
	 */
	boolean isUpdate = false;
	PopupWindow window;
	RelativeLayout boxMore;
	/**
	 * Backs the bank popup's adapter; points to retFilter only after a successful load.
	 */
	List<Map<String, Object>> dataFilter;
	/**
	 * Filled with one map per bank by doProgressWork during the load step.
	 */
	List<Map<String, Object>> retFilter;
	int doWorkKind;// 1=读取地区数据，2=开通转账

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_account_transfer_open);
		initView();
		initData();
	}

	/**
	 * Lists must exist before the progress work starts, because the load step adds to retFilter.
	 */
	private void initData()
	{
		this.retFilter = new ArrayList<Map<String, Object>>();
		this.dataFilter = new ArrayList<Map<String, Object>>();
		doWorkKind = 1;
		// Starts the progress work with doWorkKind 1, which loads region data and then the bank
		// list.
		this.showProgressMessage("读取地区数据...");
	}

	private void initView()
	{
		this.setBackDirectionToBottom();
		btnReturn = (ImageButton) this.findViewById(R.id.more_account_transfer_open_btnreturn);
		btnDredge = (Button) this.findViewById(R.id.more_account_transfer_open_btndredge);
		txtPassword = (EditText) this.findViewById(R.id.more_account_transfer_open_txtpassword);
		txtBankAccount = (EditText) this.findViewById(R.id.more_account_transfer_open_txtbankaccount);
		txtIdCard = (EditText) this.findViewById(R.id.more_account_transfer_open_txtidcard);
		txtRealName = (EditText) this.findViewById(R.id.more_account_transfer_open_txtrealname);
		txtSecurityPwd = (EditText) this.findViewById(R.id.more_account_transfer_open_txtsecuritypwd);
		txtConfirmPwd = (EditText) this.findViewById(R.id.more_account_transfer_open_txtconfirmpwd);
		txtSubBranch = (EditText) this.findViewById(R.id.more_account_transfer_open_txtbankzh);
		lblBankName = (TextView) this.findViewById(R.id.more_account_transfer_open_lblbankname);
		lblBankAddress = (TextView) this.findViewById(R.id.more_account_transfer_open_lblbankaddress);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnDredge.setOnClickListener(btnDredge_OnClick);

		lblBankAddress.setOnClickListener(lblBankAddress_OnClick);//地区选择

		lblBankName.setOnClickListener(lblBankNameOnClick);

		// Each watcher below only marks the form as changed, so any typing makes back() confirm
		// before leaving.
		txtPassword.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});

		txtBankAccount.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
			}
		});

		txtIdCard.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});

		txtRealName.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});

		txtSecurityPwd.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});

		txtConfirmPwd.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});
		txtSubBranch.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void afterTextChanged(Editable s)
			{

			}
		});
	}

	/**
	 * 返回按钮事件
	 */
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Recomputes isUpdate from the field contents, so the leave prompt appears only if
			// some field is still non-empty, even after edits were erased.
			isUpdate = checkUpdate();
			back();
		}
	};

	/**
	 * 地区事件
	 */
	private View.OnClickListener lblBankAddress_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			showDistancePopupWindow(v, true);// 调用滑动的地区
			// The flag is cleared after the region picker is opened.
			isUpdate = false;
		}
	};

	/**
	 * 选择银行
	 */
	private View.OnClickListener lblBankNameOnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Choosing a bank counts as a change even before an item is tapped.
			popAwindow();
			isUpdate = true;
		}
	};

	/**
	 * 申请开通
	 */
	private View.OnClickListener btnDredge_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Fields are read and trimmed into members, because doProgressWork sends these members
			// when doWorkKind is 2.
			String region = lblBankAddress.getText().toString().trim();
			password = txtPassword.getText().toString().trim();
			bankAccount = txtBankAccount.getText().toString().trim();
			bankName = lblBankName.getText().toString().trim();
			SubBranch = txtSubBranch.getText().toString().trim();

			idCard = txtIdCard.getText().toString().trim();
			realName = txtRealName.getText().toString().trim();
			securityPwd = txtSecurityPwd.getText().toString().trim();
			confirmPwd = txtConfirmPwd.getText().toString().trim();
			// Checks run in order and stop at the first failure, so only one toast shows; the two
			// secure passwords must also match exactly.
			if (password.equals(""))
			{
				toastMessage("请输入正确的登录密码!");
			}
			else if (bankAccount.equals(""))
			{
				toastMessage("请输入正确的银行卡号，只能输入数字，只支持国内银联!");
			}
			else if (bankName.equals(""))
			{
				toastMessage("请选择开户行名称!");
			}
			else if (SubBranch.equals(""))
			{
				toastMessage("请输入银行支行名称!");
			}
			else if (region.equals(""))
			{
				toastMessage("请输入银行的所在地！");
			}
			else if (idCard.equals(""))
			{
				toastMessage("请输入身份证号码，只能输入数字和字母!");
			}
			else if (realName.equals(""))
			{
				toastMessage("请输入真实姓名!");
			}
			else if (securityPwd.equals(""))
			{
				toastMessage("确认密码由6-12个字符组成，建议英文和数字组合，不能与登录密码相同!");
			}
			else if (!confirmPwd.equals(securityPwd))
			{
				toastMessage("请输入正确的确认密码,且与安全密码一致!");
			}
			else
			{
				// Province and city must be parsed before the progress work runs, since the submit
				// sends provName and cityName.
				getAddr(region);
				// 申请开通的调用
				doWorkKind = 2;
				showProgressMessage("申请开通...");
			}
		}
	};

	/**
	 * Splits the region at its first space: text before it is the province, the rest is the city.
	 * For "ab cd", provName is "ab", sp ends at 3 and cityName is "cd". Without a space the first
	 * loop ends with sp equal to the length, the second loop adds nothing, and cityName is set to
	 * provName.
	 */
	private void getAddr(String region)
	{
		//解析出省市：空格前为省，空格后为市
		provName = "";
		cityName = "";
		int sp = 0;
		int size = region.length();

		int i;
		for (i = 0; i < size; i++)
		{
			char cc = region.charAt(sp++);
			if (cc == ' ')
				break;
			provName += cc;
		}
		for (i = sp; i < size; i++)
		{
			char cc = region.charAt(i);
			cityName += cc;
		}
		if (cityName.length() < 1)
			cityName = provName;
	}

	/**
	 * Asks before leaving while isUpdate is true; cancel keeps the user on the form and confirm
	 * goes back through the parent class. After a successful submit ProgressComplete clears
	 * isUpdate first, so back() leaves without asking.
	 */
	@Override
	public void back()
	{
		if (isUpdate)
		{
			// 提示框
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有开通转帐功能，确定要离开吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Account_Transfer_Open.this.setBackDirectionToBottom();
					Account_Transfer_Open.super.back();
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
			this.setBackDirectionToBottom();
			super.back();
		}
	}

	/**
	 * True if any of the nine fields is non-empty. As a side effect it overwrites the same string
	 * members that the submit handler fills.
	 */
	boolean checkUpdate()
	{
		String region = lblBankAddress.getText().toString().trim();
		password = txtPassword.getText().toString().trim();
		bankAccount = txtBankAccount.getText().toString().trim();
		bankName = lblBankName.getText().toString().trim();
		SubBranch = txtSubBranch.getText().toString().trim();

		idCard = txtIdCard.getText().toString().trim();
		realName = txtRealName.getText().toString().trim();
		securityPwd = txtSecurityPwd.getText().toString().trim();
		confirmPwd = txtConfirmPwd.getText().toString().trim();

		return !password.equals("") || !bankAccount.equals("") || !bankName.equals("") || !SubBranch.equals("") || !region.equals("") || !idCard.equals("") || !securityPwd.equals("") || !confirmPwd.equals("") || !realName.equals("");
	}

	/**
	 * The popup and its adapter are built only the first time, so the adapter keeps the list
	 * dataFilter pointed to at that moment. More than five banks gives a fixed 260 by 200 window;
	 * for example eight banks scroll inside 200 pixels, while three banks use a wrapped height.
	 */
	private void popAwindow()
	{
		if (window == null)
		{
			LayoutInflater lay = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.more_bank_select, null);
			lstFilter = (ListView) v.findViewById(R.id.more_bank_select_listview);
			SimpleAdapter adapter = new SimpleAdapter(this, dataFilter, R.layout.more_bank_select_listview, new String[] { "name" }, new int[] { R.id.more_bank_select_listview_lblbankname });
			lstFilter.setAdapter(adapter);
			lstFilter.setItemsCanFocus(false);
			lstFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lstFilter.setOnItemClickListener(stFilterListener);
			if (dataFilter.size() > 5)
			{
				window = new PopupWindow(v, 260, 200);// 定义popuwindow 的大小(宽。高)
			}
			else
			{
				window = new PopupWindow(v, 260, ViewGroup.LayoutParams.WRAP_CONTENT);// 定义popuwindow 的大小(宽。高)
			}
		}

		// Settings are reapplied on every show; a focusable window with an untouchable outside is
		// closed by choosing an item or by the dismiss handling.
		window.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.corners_2_stroke_1));
		window.setFocusable(true);// 设置PopupWindow可获得焦点
		window.setOutsideTouchable(false);// 设置PopupWindow外部区域是否可触摸
		window.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			public void onDismiss()
			{
				isOpenPop = false;
			}
		});
		window.update();
		int[] xy = new int[2];
		lblBankName.getLocationOnScreen(xy);
		// Shown under the bank label, shifted 17 pixels right.
		window.showAsDropDown(lblBankName, 17, 0);
	}

	/**
	 * The bundle starts as failed with an empty message, so any path that does not set isOk to
	 * true is reported as an error with whatever message was stored.
	 */
	@Override
	public void doProgressWork(Message msg)
	{
		JsonBag jsonbag;
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		switch (doWorkKind)
		{
		case 1:
			// The bank list is requested only when location data loads; otherwise the fixed
			// region-failure message is used.
			if (loadLocation())
			{
				try
				{
					Account db = new Account();
					jsonbag = db.getBankNameList();
					if (jsonbag.isOk)
					{
						// The response's "data" array is read as plain strings; each one is
						// wrapped in a map under "name", the key the popup's SimpleAdapter shows.
						JSONArray ar = jsonbag.dataJson.getJSONArray("data");
						String bank;
						Map<String, Object> item;//定义列表数据内容
						for (int i = 0; i < ar.length(); i++)
						{
							bank = (String) ar.get(i);
							item = new HashMap<String, Object>();
							item.put("name", bank);//名称
							retFilter.add(item);
						}
						b.putBoolean("isOk", true);
					}
					else
					{
						// Server errors keep the status in errorStatus and pass the server message
						// on for display.
						this.errorStatus = jsonbag.status;
						b.putString("message", jsonbag.message);
					}
				}
				catch (Exception e)
				{
					Log.write(e);
					b.putString("message", "加载银行列表失败！");
				}
			}
			else
				b.putString("message", "加载地区数据失败!");
			break;
		case 2:
			// 申请开通
			Account db = new Account();
			// Sends the values captured by the submit handler plus the parsed province and city.
			jsonbag = db.transferOpen(password, bankAccount, bankName, idCard, realName, securityPwd, confirmPwd, provName, cityName, SubBranch);
			if (jsonbag.isOk)
			{
				b.putBoolean("isOk", true);
			}
			else
			{
				this.errorStatus = jsonbag.status;
				b.putString("message", jsonbag.message);
			}
			break;
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		// On failure the stored message is shown and doWorkKind is left unchanged.
		if (!isOk)
		{
			String message = msg.getData().getString("message");
			tipMessage(message);
		}
		else
		{
			switch (doWorkKind)
			{
			case 1:
				// 初始化地区选择框
				this.isAddressRegion = true;
				this.initWheel();
				this.dataFilter = this.retFilter;
				break;
			case 2:
				shortToastMessage("开通转账功能成功!");
				// Cleared before back() so the leave prompt is skipped, and RESULT true is
				// returned to the caller as RESULT_OK.
				isUpdate = false;
				Intent it = new Intent();
				it.putExtra("RESULT", true);
				this.setResult(Activity.RESULT_OK, it);
				this.back();
				break;
			}
		}

	}

	/** 选择后listView的点击事件*/
	AdapterView.OnItemClickListener stFilterListener = new AdapterView.OnItemClickListener()
	{
		// The position indexes dataFilter directly, the list the popup's adapter was built on,
		// puts the chosen name in the bank label and closes the popup.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			String bankName = dataFilter.get(position).get("name").toString();
			// 显示所选银行名称

			lblBankName.setText(bankName);
			if (window != null)
				window.dismiss();
		}
	};
}
