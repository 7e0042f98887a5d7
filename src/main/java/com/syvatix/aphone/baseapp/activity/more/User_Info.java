/*
 * Edits the current user's profile: name, sex, birthday, region, school, signature and avatar. On
 * create, kind 1 loads the basic info and the location data; ProgressComplete then fills the views
 * from UserInfo's getters and calls initWheel. Each edit sets isUpdate, and back() checks it to
 * ask before leaving unsaved changes. Save runs checkData, which copies the views into fields.
 * Kind 2 then sends those fields, with thumb and the school text, through UpdateUserInfo and
 * closes with RESULT_OK. Picked images and the chosen school come back through onActivityResult,
 * and the school is stored as "region school" text.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.common.Region_Select;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;

/**
 * 用户设置-用户基本信息
 * 
 */

public class User_Info extends LocationActivity {
	// 基本信息
	private EditText txtName;
	
	private RadioButton radMale;
	private RadioButton radFemale;
	private TextView lblBirthDay;
	private TextView lblRegion;
	private TextView lblSchool;
	private EditText txtSign;
	private ImageButton btnReturn;
	private Button btnSave;
	private RelativeLayout boxThumb;// 头像区域
	private RelativeLayout tabSchool;
	private TableRow tabRagion;
	private ImageView imgThumb;
	/**
	 * Date picker state; the month is zero-based, like DatePicker's, so January is 0.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	/**
	 * Stays null unless a new picture is read from disk, and is reset to null after loading, so a
	 * save without a new avatar passes null.
	 */
	private Bitmap thumb;// 预览图像
	private boolean sex;// 性别
	private String name;// 姓名
	private String address = "";// 住址
	private String birthDay;// 生日
	private String sign;// 签名
	private String url;
	private int doWorkKind;
	/**
	 * Dirty flag read by back(); cleared after loading and after saving.
	 */
	private boolean isUpdate = false; // 控制返回时是否提示保存修改
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_user_info);
		// The image loader must exist before kind 1 completes, because ProgressComplete uses
		// imageLoader and imageOptions to show the avatar.
		createImageLoaderInstance();

		setAdressLevel(3, 3);
		initView();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.more_user_info_btnreturn);
		btnSave = (Button) findViewById(R.id.more_user_info_btnsave);
		imgThumb = (ImageView) findViewById(R.id.more_user_info_imgpreviewAvatar);
		txtName = (EditText) findViewById(R.id.more_user_info_txtname);
		lblBirthDay = (TextView) findViewById(R.id.more_user_info_lblbirthday);
		lblRegion = (TextView) findViewById(R.id.more_user_info_txtaddress);
		lblSchool = (TextView) findViewById(R.id.more_user_info_lblschool);
		txtSign = (EditText) findViewById(R.id.more_user_info_txtsign);
		radMale = (RadioButton) findViewById(R.id.more_user_info_radmale);
		radFemale = (RadioButton) findViewById(R.id.more_user_info_radfamale);
		boxThumb = (RelativeLayout) findViewById(R.id.more_usr_info_boxthumb);
		tabRagion = (TableRow) findViewById(R.id.more_user_info_tabregion);
		tabSchool = (RelativeLayout) findViewById(R.id.more_user_info_tabschool);

		txtSign.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

				// Returns true only for key code 66, which consumes that key's events in the
				// signature box; every other key passes through.
				return arg1 == 66;
			}
		});
		// These watchers also fire when ProgressComplete sets the loaded text, which is why the
		// load step clears isUpdate afterwards.
		txtName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		txtSign.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		boxThumb.setOnClickListener(boxThumb_OnClick);
		lblRegion.setOnClickListener(lblRegion_OnClick);
		radMale.setOnClickListener(RadioButton_OnClick);
		radFemale.setOnClickListener(RadioButton_OnClick);
		lblBirthDay.setOnClickListener(lblBirthDay_OnClick);
		// Sends the current school name (the text after the last space) and region (the text
		// before the first space). The chosen values come back in onActivityResult under
		// SELECT_SCHOOL.
		tabSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 转向选择项
				Intent mainIntent = new Intent(User_Info.this, Region_Select.class);
				mainIntent.putExtra("type", SELECT_SCHOOL);
				mainIntent.putExtra("name", getSchool(true));
				mainIntent.putExtra("state", getRegion());
				startActivityForResult(mainIntent, SELECT_SCHOOL);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	private void initData() {
		user = new User();
		doWorkKind = 1;
		showProgressMessage("读取个人信息...");

	}

	@Override
	public void back() {
		// With unsaved edits, leaving needs confirmation; the negative button does nothing, so the
		// screen stays open.
		if (isUpdate) {
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("您当前修改的个人信息还没有保存，确定要离开吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setBackDirectionToBottom();// 返回动画效果
							// Calls the inherited back() directly, so this overridden back() does
							// not ask again.
							User_Info.super.back();
						}
					}).setNegativeButton("取消",

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			alertDialog.show();
		} else {
			setBackDirectionToBottom();// 返回动画效果
			super.back();
		}
	}

	// 检查数据
	boolean checkData() {
		boolean ret = false;
		name = txtName.getText().toString().trim();
		if (name.equals("")) {
			toastMessage("您的姓名不能为空！");
		} else if (BaseConfig.getAppKey() == "XYSHQ" && lblSchool.getText().toString().trim().equals("")) {
			toastMessage("所在学校不能为空！");
		} else {
			// Values are copied into fields only after validation, and kind 2 sends these copies,
			// not the live views.
			birthDay = lblBirthDay.getText().toString();
			address = lblRegion.getText().toString();
			sign = txtSign.getText().toString();
			sex = radMale.isChecked();
			ret = true;
		}
		return ret;
	}

	// ****************事件*******************************

	View.OnClickListener RadioButton_OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isUpdate = true;
		}
	};

	private View.OnClickListener lblRegion_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The region counts as changed as soon as the popup opens, even if nothing is picked.
			showDistancePopupWindow(v);
			isUpdate = true;
		}
	};

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {

		public void onClick(View v) {
			back();
		}
	};

	private View.OnClickListener btnSave_OnClick = new View.OnClickListener() {

		public void onClick(View v) {
			if (checkData()) {
				doWorkKind = 2;
				showProgressMessage("保存个人信息...");
			}
		}
	};

	private View.OnClickListener lblBirthDay_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			String s = lblBirthDay.getText().toString();
			// Expects "yyyy-MM-dd" text with digits at 0–3, 5–6 and 8–9; text shorter than 10
			// characters opens the picker at 1980-01-01. Example: "1990-07-15" gives mYear 1990,
			// mMonth 6, mDay 15.
			if (s.length() < 10) {
				mYear = 1980;
				mMonth = 0;
				mDay = 1;
			} else {
				mYear = Integer.parseInt(s.substring(0, 4));
				mMonth = Integer.parseInt(s.substring(5, 7)) - 1;
				mDay = Integer.parseInt(s.substring(8, 10));
			}
			showDialog(DATE_DIALOG_ID);
			isUpdate = true;
		}
	};

	private static final int DATE_DIALOG_ID = 1;
	private static final int SELECT_SCHOOL = 2;// 所在学校

	@Override
	protected Dialog onCreateDialog(int id) {

		// Builds a date picker from the current mYear, mMonth and mDay, whatever the id.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void updateDateDisplay() {
		// Shifts the month back to 1-based and pads to two digits; for example, mYear 1990, mMonth
		// 6 and mDay 5 give "1990-07-05".
		lblBirthDay.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
		isUpdate = true;
	}

	private View.OnClickListener boxThumb_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			ImageUpLoad.SelImage(User_Info.this);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, and the inherited handler is also called
		// only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);

			switch (requestCode) {
			// Codes 21001–21003 go to the ImageUpLoad steps and SELECT_SCHOOL goes to the school
			// result; any other code is ignored.
			case 21001:
				retGetPhoto(data);
				break;
			case 21002:
				retGetImage(data);
				break;
			case 21003:
				retGetPicture(data);
				break;
			case SELECT_SCHOOL: // 所在学校
				retGetSchool(data);
				break;
			}
		}
	}

	// 获得照片
	void retGetPhoto(Intent data) {
		if (!ImageUpLoad.GetPhoto(this, data, 1)) {
			tipMessage("无法获取照片！");
		}

	}

	// 获得图片
	void retGetImage(Intent data) {
		if (!ImageUpLoad.GetImage(this, data, 1)) {
			tipMessage("无法获取图片！");
		}

	}

	// 从磁盘读取处理后的图片
	void retGetPicture(Intent data) {
		// The intent is only checked for null; the picture itself is read from the file at
		// General.imageFileName, and a null bitmap leaves the avatar unchanged.
		if (data != null) {
			Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
			if (bmp != null) {
				thumb = bmp;
				imgThumb.setImageBitmap(thumb);
				isUpdate = true;
			}
		}
	}

	// 获得所在学校
	private void retGetSchool(Intent data) {
		String school = data.getStringExtra("name");
		String region = data.getStringExtra("state");
		// Stored as "region school"; getRegion and getSchool later split this text on spaces.
		lblSchool.setText(region + " " + school);
		isUpdate = true;
	}

	// 获得地区名
	String getRegion() {
		// Returns the characters before the first space, for example "North" from "North City
		// Uni". Text without a space is returned whole.
		String school = lblSchool.getText().toString().trim();
		int len = school.length();
		String ret = "";
		char cc;
		for (int i = 0; i < len; i++) {
			cc = school.charAt(i);
			if (cc == ' ') {
				break;
			}
			ret += cc;
		}
		return ret;
	}

	// 获得学校
	String getSchool(boolean abs) {
		// With abs true it returns the characters after the last space, for example "Uni" from
		// "North City Uni". With abs false it returns the whole trimmed text.
		String school = lblSchool.getText().toString().trim();
		String ret;
		if (abs) {
			char cc;
			int len = school.length();
			ret = "";
			for (int i = len - 1; i >= 0; i--) {
				cc = school.charAt(i);
				if (cc == ' ') {
					break;
				}
				ret = cc + ret;
			}
		} else {
			ret = school;
		}
		return ret;
	}

	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		JsonBag bag;
		switch (doWorkKind) {
		case 1:
			// Both the user info and loadLocation must succeed; a location failure reports its own
			// message.
			bag = user.getBasicUserInfo(UserInfo.getUserID(), true);
			if (bag.isOk) {
				if (loadLocation()) {
					b.putBoolean("isOk", true);
				} else {
					b.putString("message", "加载地区数据失败!");
				}
			} else {
				errorStatus = bag.status;
				b.putString("message", bag.message);
			}
			break;
		case 2:
			// The school is sent as the whole label text, region prefix included.
			bag = user.UpdateUserInfo(name, this.sex, this.thumb, this.address, this.sign, this.birthDay,
					getSchool(false));
			if (bag.isOk) {
				b.putBoolean("isOk", true);
			} else {
				errorStatus = bag.status;
				b.putString("message", bag.message);
			}
			break;
		}

		
		// A doWorkKind other than 1 or 2 leaves the defaults, so it reaches ProgressComplete as a
		// failure with an empty message.
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		} else {
			switch (doWorkKind) {
			case 1:
				// 初始化
				imgThumb.setImageResource(R.drawable.com_bg_008_s);
				imageLoader.displayImage(UserInfo.getPreviewAvatar(), imgThumb, imageOptions);
				txtName.setText(UserInfo.getRealName());
				String birth = UserInfo.getBirthday();
				// Birthdays longer than 12 characters keep only their first 11. For example,
				// "1990-07-15 00:00:00" becomes "1990-07-15 ", which the picker still parses.
				if (birth.length() > 12) {
					birth = birth.substring(0, 11);
				}
				lblBirthDay.setText(birth);
				lblRegion.setText(UserInfo.getLocation());
				txtSign.setText(UserInfo.getSignature());
				lblSchool.setText(UserInfo.getSchool());
				if (UserInfo.getSex()) {
					radMale.setChecked(true);
					radFemale.setChecked(false);
				} else {
					radMale.setChecked(false);
					radFemale.setChecked(true);
				}
				// Clears any picked image, so a later save sends a new avatar only if one is
				// picked after loading.
				thumb = null;// 清空图片
				// 这里起用地区选择监听
				initWheel();
				// The setText calls above triggered the watchers, so the flag is cleared last.
				isUpdate = false;
				break;
			case 2:
				// isUpdate is cleared before back(), so the confirmation dialog is skipped and the
				// screen closes at once.
				isUpdate = false;
				Intent it = new Intent();
				it.putExtra("RETURN_DATA", 1);
				setResult(RESULT_OK, it);
				back();
				break;

			}
		}

	}

	@Override
	protected void onDestroy() {
		// Removes this screen from ActivityTaskManager by its local class name and dismisses the
		// progress dialog before the inherited teardown.
		ActivityTaskManager.getInstance().removeActivity(this.getLocalClassName());
		progressDialog.dismiss();
		super.onDestroy();
	}
}
