/*
 * Edits one service-staff record, either a new one (intent extra "isAdd") or an existing one
 * loaded by intent extra "id". doWorkKind picks the job (1 load, 2 save, 3 delete) and must be set
 * before each showProgressMessage call, because doProgressWork and ProgressComplete both switch on
 * it and pass results through the message Bundle's "isOk" and "message" keys. getViewData copies
 * the form into personInfo and setViewData copies it back. isUpdate records unsaved edits so that
 * back() can ask before leaving.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.model.transaction.Person;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.baseapp.util.PopMenu;

import java.util.ArrayList;
import java.util.List;

public class Comestic_Info extends LocationActivity
{
	private static final int DATE_DIALOG_ID = 1;

	/**
	 * Unsaved-changes flag: set by text edits, radio clicks, a new photo or a picked date, and
	 * cleared after the form is filled and after a successful save or delete.
	 */
	private boolean isUpdate = false;

	private boolean isAdd = false;

	private ImageButton btnReturn;

	private Button btnSave;

	private Button btnDel;

	private EditText txtName;

	private EditText txtHeight;

	private EditText txtWeight;

	private EditText txtEthnic;

	private EditText txtExperience;

	private EditText txtNativePlace;

	private EditText txtAddress;

	private EditText txtHealth;

	private EditText txtSpecialty;

	private EditText txtHobby;

	private ImageView imgPhoto;

	private RadioButton radMale;

	private RadioButton radFemale;

	private TextView lblTitle;

	private TextView lblBirthday;

	private TextView txtCulture;

	private TextView lblProfession;

	private TextView lblStaff;

	private PopMenu menu;

	private Person personInfo;

	/**
	 * Confirmation text for back(), chosen in initData from whether the record is new or existing.
	 */
	private String backTips;

	List<String> dataItems;

	List<String> staffLevel;

	List<String> professionLevel;

	RelativeLayout boxBottom;

	/**
	 * Job selector read by both doProgressWork and ProgressComplete: 1 loads the level lists and
	 * the record, 2 saves, 3 deletes.
	 */
	private int doWorkKind;

	private long id_2;

	final int BIRTHDAY = 2003;

	/**
	 * Date shown when the picker opens; mMonth is zero-based, as DatePickerDialog expects.
	 */
	private int mYear = 0, mMonth = 0, mDay = 0;

	/**
	 * One watcher shared by all ten text fields; any edit marks the form changed.
	 */
	TextWatcher text_Changed = new TextWatcher()
	{

		@Override
		public void afterTextChanged(Editable s)
		{
			isUpdate = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

	};

	OnClickListener RadioButton_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			isUpdate = true;
		}
	};

	OnClickListener lblBirthday_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// For example "1990-07-15" gives mYear 1990, mMonth 6 and mDay 15, since the month
			// digits at offsets 5 to 6 are shifted to the zero-based month.
			String birthday = lblBirthday.getText().toString();
			// Expects "yyyy-MM-dd"; otherwise fall back to a default date
			if (birthday.length() < 10)
			{
				mYear = 1980;
				mMonth = 0;
				mDay = 1;
			}
			else
			{
				mYear = Integer.parseInt(birthday.substring(0, 4));
				mMonth = Integer.parseInt(birthday.substring(5, 7)) - 1;
				mDay = Integer.parseInt(birthday.substring(8, 10));
			}
			showDialog(DATE_DIALOG_ID);
		}
	};

	OnClickListener lblBackDrop_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// dataItems is passed to personInfo.getCulture before each menu opens, then shown as
			// the menu's choices.
			personInfo.getCulture(dataItems);
			// The menu is built on the clicked label, so the chosen item lands in that TextView.
			menu = new PopMenu(Comestic_Info.this, (TextView) v);
			menu.setList(dataItems);
			menu.showMenu();
		}
	};

	OnClickListener lblProfession_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			menu = new PopMenu(Comestic_Info.this, (TextView) v);
			menu.setList(professionLevel);
			menu.showMenu();
		}
	};

	OnClickListener lblStaff_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			menu = new PopMenu(Comestic_Info.this, (TextView) v);
			menu.setList(staffLevel);
			menu.showMenu();
		}
	};

	private OnClickListener btnReturn_OnClick = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			back();
		}
	};

	private OnClickListener btnSave_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The save job only starts when personInfo.checkData accepts the values just copied
			// from the form.
			if (getViewData())
			{
				doWorkKind = 2;
				showProgressMessage("读取服务人员信息...");
			}
		}
	};
	private OnClickListener btnDel_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(Comestic_Info.this).setTitle("提示").setMessage("确定删除当前服务人员吗?").setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The delete job starts only after the user confirms; cancelling does nothing.
					doWorkKind = 3;
					showProgressMessage("删除服务人员信息...");
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).create();
			alertDialog.show();
		}
	};
	private OnClickListener imgPhoto_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ImageUpLoad.SelImage(Comestic_Info.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData hides boxBottom, which initView
		// looks up.
		setContentView(R.layout.transaction_comestic_info_jzb);
		initView();
		initData();
	}

	private void initData()
	{
		dataItems = new ArrayList<String>();
		staffLevel = new ArrayList<String>();
		professionLevel = new ArrayList<String>();
		// The three lists start empty and are filled by the load job (doWorkKind 1), which runs
		// right after this setup.
		personInfo = new Person(this);
		Intent it = getIntent();
		personInfo.isNew = it.getBooleanExtra("isAdd", false);
		if (personInfo.isNew)
		{
			backTips = "您当前增加的服务人员信息还没有保存，确定要离开吗？";
			// A new record has no delete section, so the bottom box is hidden.
			boxBottom.setVisibility(View.GONE);
		}
		else
		{
			// An existing record's id comes from the intent; -1 is used when the extra is missing.
			personInfo.id = it.getLongExtra("id", -1);
			backTips = "您当前修改服务人员信息还没有保存，确定要离开吗？";
		}
		// Even a new record runs job 1, so that the profession and staff level lists get filled.
		doWorkKind = 1;
		showProgressMessage("读取服务人员信息...");
	}

	private void initView()
	{
		setBackDirectionToBottom();
		btnReturn = (ImageButton) this.findViewById(R.id.transaction_cowestic_info_jzb_btnreturn);
		btnSave = (Button) this.findViewById(R.id.transaction_cowestic_info_jzb_btnsave);
		btnDel = (Button) this.findViewById(R.id.transaction_cowestic_info_jzb_btndelete);
		boxBottom = (RelativeLayout) this.findViewById(R.id.transaction_cowestic_info_jzb_boxbottom);
		txtName = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtname);
		txtHeight = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtheight);
		txtWeight = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtweight);
		txtEthnic = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtnation);
		txtExperience = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtsuffer);
		txtNativePlace = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtnativeplace);
		txtAddress = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtplace);
		txtHealth = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtphysique);
		txtSpecialty = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtserve);
		txtHobby = (EditText) this.findViewById(R.id.transaction_cowestic_info_jzb_txtcare);
		imgPhoto = (ImageView) this.findViewById(R.id.transaction_cowestic_info_jzb_imgproduct);
		radMale = (RadioButton) this.findViewById(R.id.transaction_cowestic_info_jzb_radioboy);
		radFemale = (RadioButton) this.findViewById(R.id.transaction_cowestic_info_jzb_radiogirl);
		lblTitle = (TextView) this.findViewById(R.id.transaction_cowestic_info_jzb_title);
		lblBirthday = (TextView) this.findViewById(R.id.transaction_cowestic_info_jzb_lblbirthday);
		txtCulture = (TextView) this.findViewById(R.id.transaction_cowestic_info_jzb_lblbackdrop);
		lblProfession = (TextView) this.findViewById(R.id.transaction_cowestic_info_jzb_lblprofession);
		lblStaff = (TextView) this.findViewById(R.id.transaction_cowestic_info_jzb_lblstaff);

		// Radio buttons use a click listener instead of a text watcher, so a click alone marks the
		// form changed.
		radMale.setOnClickListener(RadioButton_OnClick);
		radFemale.setOnClickListener(RadioButton_OnClick);
		lblBirthday.setOnClickListener(lblBirthday_OnClick);
		txtCulture.setOnClickListener(lblBackDrop_OnClick);
		lblProfession.setOnClickListener(lblProfession_OnClick);
		lblStaff.setOnClickListener(lblStaff_OnClick);

		imgPhoto.setOnClickListener(imgPhoto_OnClick);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		btnDel.setOnClickListener(btnDel_OnClick);

		txtName.addTextChangedListener(text_Changed);
		txtHeight.addTextChangedListener(text_Changed);
		txtWeight.addTextChangedListener(text_Changed);
		txtEthnic.addTextChangedListener(text_Changed);
		txtExperience.addTextChangedListener(text_Changed);
		txtNativePlace.addTextChangedListener(text_Changed);
		txtAddress.addTextChangedListener(text_Changed);
		txtHealth.addTextChangedListener(text_Changed);
		txtSpecialty.addTextChangedListener(text_Changed);
		txtHobby.addTextChangedListener(text_Changed);
	}

	private void setViewData()
	{
		// personInfo.sex true selects the male button; false selects the female one.
		if (personInfo.sex)
		{
			radMale.setChecked(true);
			radFemale.setChecked(false);
		}
		else
		{
			radMale.setChecked(false);
			radFemale.setChecked(true);
		}
		txtName.setText(personInfo.name);
		// Height and weight are ints and are turned back into text here; a stored 0 shows as "0".
		txtHeight.setText(Integer.toString(personInfo.height));
		txtWeight.setText(Integer.toString(personInfo.weight));
		txtEthnic.setText(personInfo.ethnic);
		txtExperience.setText(personInfo.experience);
		txtNativePlace.setText(personInfo.nativePlace);
		txtAddress.setText(personInfo.address);
		txtHealth.setText(personInfo.health);
		txtSpecialty.setText(personInfo.specialty);
		txtHobby.setText(personInfo.hobby);
		lblBirthday.setText(personInfo.birthday);
		txtCulture.setText(personInfo.culture);
		lblProfession.setText(personInfo.profession);
		lblStaff.setText(personInfo.staff);
		if (personInfo.photo != null)
		{
			imgPhoto.setImageBitmap(personInfo.photo);
		}
		// Every setText above fires text_Changed, so the flag is cleared last, or a freshly loaded
		// record would count as edited.
		isUpdate = false;
	}

	private boolean getViewData()
	{
		if (radMale.isChecked())
		{
			personInfo.sex = true;
		}
		else
		{
			personInfo.sex = false;
		}
		personInfo.name = txtName.getText().toString().trim();
		// Leading "0" lets an empty field parse as zero
		personInfo.height = Integer.valueOf("0" + txtHeight.getText().toString());
		personInfo.weight = Integer.valueOf("0" + txtWeight.getText().toString());
		personInfo.ethnic = txtEthnic.getText().toString().trim();
		personInfo.experience = txtExperience.getText().toString().trim();
		personInfo.nativePlace = txtNativePlace.getText().toString().trim();
		personInfo.address = txtAddress.getText().toString().trim();
		personInfo.health = txtHealth.getText().toString().trim();
		personInfo.specialty = txtSpecialty.getText().toString().trim();
		personInfo.hobby = txtHobby.getText().toString().trim();
		// The four picker labels are read as shown, so their text must match what
		// personInfo.checkData and saveData accept.
		personInfo.birthday = lblBirthday.getText().toString().trim();
		personInfo.culture = txtCulture.getText().toString().trim();
		personInfo.profession = lblProfession.getText().toString().trim();
		personInfo.staff = lblStaff.getText().toString().trim();
		return personInfo.checkData();
	}

	/**
	 * Overrides the parent's back; if there are unsaved edits, the user must confirm before the
	 * activity leaves.
	 */
	public void back()
	{
		if (isUpdate)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(backTips).setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Calling Comestic_Info.super.back() from the dialog goes straight to the
					// parent's version, skipping this override, which would only prompt again.
					Comestic_Info.super.back();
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
			super.back();
		}
	}

	/**
	 * For a new record, returns true when any of profession, staff, culture or birthday is blank.
	 * For an existing one, returns true when any of them differs from the loaded personInfo value;
	 * for example, a birthday changed from "1990-07-15" to "1990-07-16" returns true.
	 */
	public boolean checkUpdate()
	{
		boolean ret = false;
		String profession = lblProfession.getText().toString().trim();
		String staff = lblStaff.getText().toString().trim();
		String culture = txtCulture.getText().toString().trim();
		String birthday = lblBirthday.getText().toString().trim();
		if (personInfo.isNew)
		{
			if (profession.length() <= 0)
			{
				ret = true;
			}
			else if (staff.length() <= 0)
			{
				ret = true;
			}
			else if (culture.length() <= 0)
			{
				ret = true;
			}
			else if (birthday.length() <= 0)
			{
				ret = true;
			}
		}
		else
		{
			if (!profession.equals(personInfo.profession))
			{
				ret = true;
			}
			else if (!staff.equals(personInfo.staff))
			{
				ret = true;
			}
			else if (!culture.equals(personInfo.culture))
			{
				ret = true;
			}
			else if (!birthday.equals(personInfo.birthday))
			{
				ret = true;
			}
		}
		return ret;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK, such as a cancelled pick, skip both the parent handler and
		// the photo handling.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode)
			{
				// camera photo
				case 21001:
				{
					retGetPhoto(data);
					break;
				}
				// gallery image
				case 21002:
				{
					retGetImage(data);
					break;
				}
				// cropped picture
				case 21003:
				{
					retGetPicture(data);
					break;
				}
			}
		}
	}

	void retGetPhoto(Intent data)
	{
		boolean ret;
		// ImageUpLoad.GetPhoto reports failure by returning false, and the user is then shown a
		// message.
		ret = ImageUpLoad.GetPhoto(this, data, 0);
		if (!ret)
		{
			tipMessage("无法获取照片！");
		}
	}

	void retGetImage(Intent data)
	{
		boolean ret;
		ret = ImageUpLoad.GetImage(this, data, 0);
		if (!ret)
		{
			tipMessage("无法获取图片！");
		}
	}

	void retGetPicture(Intent data)
	{
		// A null intent skips reading the bitmap, but the form is still marked changed below.
		if (data != null)
		{
			// The cropped image is read back from the shared path in General.imageFileName, not
			// from the intent's extras.
			Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
			if (bmp == null)
			{
				// A missing file leaves the old photo in place and returns before isUpdate is set.
				return;
			}
			personInfo.photo = bmp;
			imgPhoto.setImageBitmap(bmp);
		}
		isUpdate = true;
	}

	@Override
	public void doProgressWork(Message msg)
	{
		// The Bundle defaults to failure with an empty message, so a job that sets neither, or an
		// unknown doWorkKind, is reported as failed.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		switch (doWorkKind)
		{
			case 1:
				// getLevel fills professionLevel and staffLevel. The record is only fetched when
				// that succeeded and the record is not new, so a failed level load stops the whole
				// load.
				personInfo.getLevel(b, professionLevel, staffLevel);
				if (b.getBoolean("isOk"))
				{
					if (!personInfo.isNew)
					{
						personInfo.getData(b);
					}
				}
				break;
			case 2:
				personInfo.saveData(b);
				break;
			case 3:
				personInfo.deleteData(b);
				break;
		}
		// The result Bundle travels to ProgressComplete on msg, which reads "isOk" and "message"
		// from it.
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk)
		{
			// On failure, the message from the job is shown and the activity stays open.
			tipMessage(msg.getData().getString("message"));
		}
		else
		{
			Intent it = new Intent();
			switch (doWorkKind)
			{
				case 1:
					// A new record has nothing to show, so the form is filled only for an existing
					// one.
					if (!personInfo.isNew)
					{
						setViewData();
					}
					break;
				case 2:
					this.shortToastMessage("人员信息已成功保存!");
					// The flag is cleared before back(), so leaving does not ask about unsaved
					// edits.
					isUpdate = false;
					if (personInfo.isNew)
					{
						// The caller gets status 1 with the new id for an added record, or status
						// 2 for an edit, along with url, name and profession level.
						it.putExtra("status", 1);
						it.putExtra("id", personInfo.id);
					}
					else
					{
						it.putExtra("status", 2);
					}
					it.putExtra("url", personInfo.url);
					it.putExtra("realname", personInfo.name);
					it.putExtra("professionLevel", personInfo.profession);
					setResult(RESULT_OK, it);
					back();
					break;
				case 3:
					this.shortToastMessage("人员信息已成功删除!");
					isUpdate = false;
					it.putExtra("status", 3);
					// After a delete the id goes under the key "ID" with status 3, unlike the "id"
					// key used after saving a new record.
					it.putExtra("ID", personInfo.id);
					setResult(RESULT_OK, it);
					back();
					break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The id argument is ignored; every dialog is a date picker seeded from mYear, mMonth and
		// mDay.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void updateDateDisplay()
	{
		// Writes the date as yyyy-MM-dd, padding month and day; for example, year 1990,
		// monthOfYear 6 and day 5 give "1990-07-05", the format lblBirthday_OnClick parses.
		lblBirthday.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
		isUpdate = true;
	}
}
