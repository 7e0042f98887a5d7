/*
 * Drives a form where a seller enters personal identity details (name, phone, ID number, ID expiry
 * date, and front and back ID photos) to open, start or change a seller certification. On create
 * it reads type and sellerType from the launching Intent and queues a LOAD request. That callback
 * stores the returned data object as JSON text in sellerCert, then configHeader sets the titles
 * and, in change mode, bindInfo fills the form and applies the certification status. Edits set
 * isUpdate and call clickEnable, which may re-enable submit. Submit validates the inputs and
 * queues a SAVE, and back() reads isUpdate, status and editable to decide whether to confirm
 * leaving.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.ThreadActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.more.Cert;
import com.syvatix.aphone.baseapp.net.HttpCallback;
import com.syvatix.aphone.baseapp.net.HttpItem;
import com.syvatix.aphone.baseapp.net.HttpQueue;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.baseapp.util.StrUtil;

import org.json.JSONObject;

//真实姓名, 联系方式, 身份证号码, 证件有效期, 身份证正面, 身份证反面
public class Account_Cert_Personal_Info extends ThreadActivity{

	//设置日期对话框id
	private static final int DATE_DIALOG_ID = 1;
	// 顶部返回按钮
	private ImageButton btnReturn;
	private Button btnSubmit;

	private TextView lblTopTitle;
	private TextView lbl;
	private TextView lblStatus;
	private TextView lblEdit;
	private TextView lblReason;
	private TextView lblHint;
	private EditText txtName;
	private EditText txtPhoneNum;
	private EditText txtIdCardNum;
	private TextView lblExpiryDate;
	private ImageView imgIdCardOn;
	private ImageView imgIdCardBack;
	
	// 提交的认证信息
	private String name = "", phone = "", idCardCode = "", idCardExpirationDate = "";
	/**
	 * These hold the cropped photos as bitmaps, not URLs. They are sent by SAVE and handed to
	 * GeneralUtil.BitmapGC in onDestroy.
	 */
	private Bitmap idCardOnUrl, idCardBackUrl;
	/**
	 * Flags that are 0 or 1 and checked by checkMessageValidte. Each becomes 1 when a cropped
	 * photo arrives, or when bindInfo shows server images outside open mode.
	 */
	private int isIdCardOnFilled = 0, isIdCardBackFilled = 0;
	// 标识是否改变
	private boolean isUpdate = false;

	private int type;// 区分开通认证修改等
	private int sellerType;// 区分普通和担保

	/**
	 * Stays -1 unless bindInfo reads a status in change mode (type 3). back() and clickEnable
	 * compare it against 0, 1 and 2.
	 */
	private int status = -1;// 状态
	/**
	 * Taken from the server's edit flag when status is 1. When true, clickEnable may enable submit
	 * and back() asks before leaving.
	 */
	private boolean editable;

	/**
	 * Seed values for the date picker; mMonth is zero-based, as DatePickerDialog expects.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;

	// 网络请求 
	public enum DoWork {
		LOAD,
		SAVE
	}
	/**
	 * Selects which request doWork queues, so it must be set before each doWork call.
	 */
	public DoWork mDoWork;
	
	/**
	 * JSON text of the loaded certification's data object. It stays empty until LOAD returns data,
	 * and while it is empty bindInfo is not reached and clickEnable does nothing.
	 */
	private String sellerCert = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 绑定layout
		this.setContentView(R.layout.seller_open_personal_identification);

		// Called before initData, so it has run before any load callback reaches bindInfo and its
		// imageLoader calls.
		createImageLoaderInstance();
		
		// 初始化界面元素
		initView();

		// 初始化数据
		initData();
	}

	private void initView() {
		lblTopTitle = (TextView) findViewById(R.id.personal_lbltoptitle);
		lbl = (TextView) findViewById(R.id.personal_lbl);
		lblStatus = (TextView) findViewById(R.id.personal_lblstatus);
		lblEdit = (TextView) findViewById(R.id.personal_lbledit);
		lblReason = (TextView) findViewById(R.id.personal_lblreason);
		lblHint = (TextView) findViewById(R.id.personal_lblhint);
		btnReturn = (ImageButton) findViewById(R.id.personal_btnreturn);
		txtName = (EditText) findViewById(R.id.personal_txtname);
		txtPhoneNum = (EditText) findViewById(R.id.personal_txtphonenumber);
		txtIdCardNum = (EditText) findViewById(R.id.personal_txtidnumber);
		lblExpiryDate = (TextView) findViewById(R.id.personal_lblexpirydate);
		imgIdCardOn = (ImageView) findViewById(R.id.personal_imgidcardon);
		imgIdCardBack = (ImageView) findViewById(R.id.personal_imgidcardback);
		btnSubmit = (Button) findViewById(R.id.personal_btnsubmit);

		
		// Shared request queue that doWork uses for both LOAD and SAVE.
		mHttpQueue = HttpQueue.getInstance();
		
		// Each watcher marks the form dirty on any change, then asks clickEnable to re-enable
		// submit. setText calls in bindInfo fire these watchers too.
		txtName.addTextChangedListener(new TextWatcher() {// 姓名监控
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate = true;
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isUpdate && !txtName.getText().toString().equals("")) {
					clickEnable();
				}
			}
		});
		txtPhoneNum.addTextChangedListener(new TextWatcher() {// 电话监控
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate = true;
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the name and ID watchers, this one does not test isUpdate, though
				// onTextChanged has just set it.
				if (!txtPhoneNum.getText().toString().equals("")) {
					clickEnable();
				}
			}
		});
		txtIdCardNum.addTextChangedListener(new TextWatcher() {// 身份证监控
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate = true;
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isUpdate && !txtIdCardNum.getText().toString().equals("")) {
					clickEnable();
				}
			}
		});

		btnReturn.setOnClickListener(btnReturn_OnClick);
		lblExpiryDate.setOnClickListener(lblExpiryDate_OnClick);
		imgIdCardOn.setOnClickListener(imgIdCard_OnClick);
		imgIdCardBack.setOnClickListener(imgIdCard_OnClick);
		btnSubmit.setOnClickListener(btnSubmit_OnClick);
	}


	private void initData() {
		Intent intent = this.getIntent();
		// Missing extras default to -1, which matches no branch in configHeader.
		type = intent.getIntExtra("type", -1);
		sellerType = intent.getIntExtra("sellerType", -1);
		
		mDoWork = DoWork.LOAD;
		doWork();
	}
	
	// 根据type判断页面初始数据
	private void configHeader() {
		// type 1 opens a plain seller (sellerType 1) or a guaranteed seller (sellerType 2). type 2
		// is a first certification, and type 3 edits an existing one.
		if (type == 1)// 开通
		{
			if (sellerType == 1) {
				lblTopTitle.setText("开通个人普通卖家");
				lblHint.setVisibility(View.VISIBLE);
			} else if (sellerType == 2) {
				lblTopTitle.setText("开通个人担保卖家");
				lblHint.setVisibility(View.VISIBLE);
			}
		} else if (type == 2) // 第一次进来认证
		{
			lblTopTitle.setText("卖家认证");
			btnSubmit.setText("确认提交");
			lblHint.setVisibility(View.VISIBLE);
			lblHint.setText("请填写认证信息，开始卖家认证");
		} else if (type == 3 || (type == 1 && !StrUtil.isEmpty(sellerCert))) {// 用于修改
			lblTopTitle.setText("卖家认证");
			btnSubmit.setText("确认提交");
		}

		// Only change mode, or open mode with loaded data, fills the form from sellerCert.
		if ((type == 3 || (type == 1 && !StrUtil.isEmpty(sellerCert)))) {
			bindInfo();
		}
	}

	private void bindInfo() {
		try {
			// A missing key makes getString, getInt or getBoolean throw. The catch then shows a
			// failure tip, and any fields already set stay filled.
			JSONObject sellerCert = new JSONObject(this.sellerCert);
			
			txtName.setText(sellerCert.getString("name"));
			txtPhoneNum.setText(sellerCert.getString("phone"));
			txtIdCardNum.setText(sellerCert.getString("idCardCode"));
			lblExpiryDate.setText(sellerCert.getString("idCardExpirationDate"));

			// Open mode reuses the text fields but not the stored photos, so both images must be
			// picked again.
			if (type != 1) {
				imgIdCardOn.setImageResource(R.drawable.com_bg_008_s);
				imgIdCardBack.setImageResource(R.drawable.com_bg_008_s);

				imageLoader.displayImage(
						sellerCert.getString("idCardOnUrl"), imgIdCardOn,
						imageOptions);
				imageLoader.displayImage(
						sellerCert.getString("idCardBackUrl"), imgIdCardBack,
						imageOptions);

				isIdCardOnFilled = 1;
				isIdCardBackFilled = 1;
			}

			// Status 0 means in review, 1 passed and 2 rejected. Every branch shows the status
			// labels and disables submit, except a passed certificate whose monthly edit is still
			// unused.
			if (type == 3) {
				status = sellerCert.getInt("status");
				if (status == 0)// 认证中
				{
					lbl.setVisibility(View.VISIBLE);
					lblStatus.setVisibility(View.VISIBLE);
					lblEdit.setVisibility(View.VISIBLE);
					lblStatus.setText("(认证中)");
					lblEdit.setText("目前不支持修改");
					btnSubmit.setBackgroundResource(R.drawable.com_btn_042_n);
					btnSubmit.setEnabled(false);
				} else if (status == 1)// 认证通过
				{
					lbl.setVisibility(View.VISIBLE);
					lblStatus.setVisibility(View.VISIBLE);
					lblEdit.setVisibility(View.VISIBLE);
					lblReason.setVisibility(View.VISIBLE);
					lblStatus.setText("(认证成功)");
					lblEdit.setText("本月您有一次修改认证信息的机会");

					editable = sellerCert.getBoolean("edit");
					if (editable) {
						lblReason.setText("(未使用)");
					} else {
						lblReason.setText("(已使用)");
						btnSubmit.setBackgroundResource(R.drawable.com_btn_042_n);
						btnSubmit.setEnabled(false);
					}
				} else if (status == 2)// 认证未通过
				{
					lbl.setVisibility(View.VISIBLE);
					lblStatus.setVisibility(View.VISIBLE);
					lblEdit.setVisibility(View.VISIBLE);
					lblHint.setVisibility(View.VISIBLE);
					
					String reason = sellerCert.getString("processReason");
					lblStatus.setText("(认证未通过)");
					lblEdit.setText(reason);
					lblHint.setText("请修改后重新提交");
					btnSubmit.setBackgroundResource(R.drawable.com_btn_042_n);
					btnSubmit.setEnabled(false);
				}
			}
		} catch (Exception ex) {
			tipMessage("获取数据失败");
		}
	}
	
	// 响应时间对话框
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id argument is ignored because this screen has only one dialog. The date comes from
		// the fields set in lblExpiryDate_OnClick.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	// 响应返回按钮
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	// 响应时间控件
	private View.OnClickListener lblExpiryDate_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Parses a label in yyyy-MM-dd form: month text 07 becomes 6, and day text 15 stays
			// 15. Text shorter than 10 characters falls back to fixed default values.
			String day = lblExpiryDate.getText().toString();
			if (day.length() < 10) {
				mYear = 2018;
				mMonth = 1;
				mDay = 1;
			} else {
				mYear = Integer.parseInt(day.substring(0, 4));
				mMonth = Integer.parseInt(day.substring(5, 7)) - 1;
				mDay = Integer.parseInt(day.substring(8, 10));
			}
			showDialog(DATE_DIALOG_ID);
			// Set as soon as the picker opens, so the form counts as changed even if the user
			// cancels it.
			isUpdate = true;
		}
	};

	// 响应任务，该回调函数中接收从时间控件传递过来的参数
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void updateDateDisplay() {
		// Pads month and day to two digits: mMonth 6 and mDay 5 give -07-05. This matches the
		// offsets the click handler parses back.
		lblExpiryDate.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
		isUpdate = true;
		clickEnable();
	}

	/**
	 * Both ID images share one listener, so this records which one was tapped and retGetPicture
	 * knows where the cropped result belongs.
	 */
	private ImageView currentImg;
	
	// 响应从图库中读取图片
	private View.OnClickListener imgIdCard_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// SelImage leaves this screen, and its result arrives later in onActivityResult, by
			// which time currentImg is set.
			ImageUpLoad.SelImage(Account_Cert_Personal_Info.this);
			currentImg = (ImageView) v;
		}
	};

	// 获取图片返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Cancelled or failed results return here, before the superclass
		// sees them.
		if (resultCode != -1) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);

		// Camera and gallery results go to ImageUpLoad; only the crop result (21003) changes the
		// form.
		switch (requestCode) {
		case 21001: // 拍照
			retGetPhoto(data);
			break;
		case 21002: // 图库
			retGetImage(data);
			break;
		case 21003: // 图片裁剪
			retGetPicture(data);
			break;
		}
	}

	// 处理来自照相机的返回
	void retGetPhoto(Intent data) {
		if (ImageUpLoad.GetPhoto(this, data, 0)) {
		} else {
			tipMessage("无法获取照片！");
		}
	}

	// 处理来自图片库的返回
	void retGetImage(Intent data) {
		if (ImageUpLoad.GetImage(this, data, 0)) {
		} else {
			tipMessage("无法获取图片！");
		}
	}

	// 处理来自图片裁剪的返回
	void retGetPicture(Intent data) {
		if (data != null) {
			// The cropped image is read from the file named by General.imageFileName, not from the
			// Intent. A null bitmap leaves the form unchanged.
			Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
			if (bmp != null) {
				currentImg.setImageBitmap(bmp);
				// Any view other than the front image counts as the back image.
				if (currentImg.getId() == R.id.personal_imgidcardon) {
					idCardOnUrl = bmp;
					isIdCardOnFilled = 1;
				} else {
					idCardBackUrl = bmp;
					isIdCardBackFilled = 1;
				}

				isUpdate = true;
				clickEnable();
			}
		}
	}
	
	// 响应提交按钮
	private View.OnClickListener btnSubmit_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (checkMessageValidte()) 
			{
				mDoWork = DoWork.SAVE;
				doWork();
			}
		}
	};

	/**
	 * Trims each input and copies it into the field sent by SAVE, stopping at the first empty one
	 * with a toast. The date label is not trimmed, and photos are checked only through their
	 * flags.
	 */
	private boolean checkMessageValidte() {
		name = txtName.getText().toString().trim();
		if (name.equals("")) {
			toastMessage("亲，姓名不能为空哦");
			return false;
		}

		phone = txtPhoneNum.getText().toString().trim();
		if (phone.equals("")) {
			toastMessage("亲，请输入正确的联系电话");
			return false;
		}

		idCardCode = txtIdCardNum.getText().toString().trim();
		if (idCardCode.equals("")) {
			toastMessage("亲，身份证号码不能为空哦");
			return false;
		}

		idCardExpirationDate = lblExpiryDate.getText().toString();
		if (idCardExpirationDate.equals("")) {
			toastMessage("亲，证件有效期限不能为空哦");
			return false;
		}

		if (isIdCardOnFilled == 0) {
			toastMessage("亲，身份证正面图片不能为空哦");
			return false;
		}

		if (isIdCardBackFilled == 0) {
			toastMessage("亲，身份证反面图片不能为空哦");
			return false;
		}

		return true;
	}
	
	@Override
	public void doWork() {
		// Both request kinds share this progress dialog, and each callback's update() calls
		// updateProgressDialog before handling the result.
		showProgressDialog("处理进程...");
		
		switch (mDoWork) {
		case LOAD:{
			HttpItem itemLoad = new HttpItem();
			itemLoad.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					
					if (!itemLoad.msgBag.isOk) {
						tipMessage(itemLoad.msgBag);
					} else 
					{
						try{
							if (itemLoad.msgBag.item != null) 
							{
								JSONObject jsonSellerCert = ((JSONObject)itemLoad.msgBag.item).getJSONObject("data");
								if(jsonSellerCert != null)
								{
									sellerCert = jsonSellerCert.toString();
								}
							}
						}catch(Exception ex){
							tipMessage("获取数据失败");
							return;
						}
						 
						// Runs even when no data came back, so the titles for open and first
						// certification still apply.
						configHeader();
						
						// Cleared after configHeader because the setText calls in bindInfo fire
						// the text watchers, which set isUpdate.
						isUpdate = false;
					}
				}
	
				@Override
				public MessageBag get() {
					return (new Cert()).getInfo(0);
				}
			};
			
			mHttpQueue.downloadBeforeClean(itemLoad);
			break;
		}
		case SAVE:{
			HttpItem itemSave = new HttpItem();
			itemSave.callback = new HttpCallback() {
				@Override
				public void update() {
					updateProgressDialog();
					
					if (!itemSave.msgBag.isOk) {
						tipMessage(itemSave.msgBag);
					} else 
					{
						Intent intent = new Intent();
						intent.putExtra("applyType", "personal");
						// The caller receives RESULT_OK with applyType personal. isUpdate is
						// cleared before back(), so no leave prompt appears.
						setResult(RESULT_OK, intent);
						isUpdate = false;

						back();
					}
				}
	
				@Override
				public MessageBag get() {
					// type 3 changes an existing certification; every other type adds one, passing
					// sellerType.
					return type == 3 ? 
							(new Cert()).changePersonal(
									name,
									phone,
									idCardCode,
									idCardExpirationDate,
									idCardOnUrl,
									idCardBackUrl) : 
						(new Cert()).addPersonal(
									name,
									phone,
									idCardCode,
									idCardExpirationDate,
									idCardOnUrl,
									idCardBackUrl, sellerType);
				}
			};
			
			mHttpQueue.downloadBeforeClean(itemSave);
			break;
		}
		default:
			break;
		}
	}
	
	// 返回
	@Override
	public void back() {
		// Asks for confirmation only when edits are unsaved on a rejected certificate, or on a
		// passed one whose edit is unused. Otherwise it leaves at once.
		if (isUpdate && (status == 2 || (status == 1 && editable))) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					"提示").setMessage("您当前的信息还没提交,确定要离开吗？").setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							isUpdate = false;
							// Calls the superclass back() directly so this override does not
							// prompt again.
							Account_Cert_Personal_Info.super.back();
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							return;
						}
					}).create();
			alertDialog.show();
		}else{
			super.back();
		}
	}

	private void clickEnable() {
		// Enables submit only in change mode with loaded data and a status other than in review; a
		// passed certificate also needs editable. For types 1 and 2 this method never changes the
		// button.
		if (type != 1 && type != 2 && !StrUtil.isEmpty(sellerCert)
				&& status != 0 && (status != 1 || editable)) {
			btnSubmit.setBackgroundResource(R.drawable.xxwidth_button);
			btnSubmit.setEnabled(true);
		}
	}
	
	// 回收图片
		@Override
		protected void onDestroy() {
			super.onDestroy();
			try {
				// A bitmap is still null if no photo was picked. Any exception is logged, not
				// rethrown.
				GeneralUtil.BitmapGC(idCardOnUrl);
				GeneralUtil.BitmapGC(idCardBackUrl);
			} catch (Exception eee) {
				Log.write(eee);
			}
		}
		
}
