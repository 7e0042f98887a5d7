/*
 * Lets the user name and create a new circle, then returns the name and new id to the caller. Save
 * runs checkData, sets doWorkKind to 1 and starts a progress round. doProgressWork calls
 * circle.create with the checked name and records the outcome in the Message bundle.
 * ProgressComplete either shows the message or sets RESULT_OK with RETURN_DATA and CIRCLE_ID and
 * leaves. The isUpdate flag, raised by any edit of the name, makes back() ask for confirmation
 * before discarding.
 */
package com.syvatix.aphone.baseapp.activity.circle;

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

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.circle.Circle;

public class Circle_Add extends ProcessDialogActivity {
	// 界面组件----------------------------S
	private EditText txtName;
	private Button btnSave;
	private ImageButton btnReturn;
	// 界面组件----------------------------E	
	
	// 数据-----------------------------S
	private Circle circle;
	// 数据-----------------------------E
	
	//-----------------------回调内容--------------------S	
	private int doWorkKind;
	/**
	 * Filled by checkData and read by both doProgressWork and the result intent, so the name sent
	 * to the server is the one returned.
	 */
	private String retName;
	private long retCircleId;
	//-----------------------回调内容--------------------E
	
	// 标记相关----------------------S
	private boolean isUpdate = false;
	// 标记相关----------------------E

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_add);
		
		initData();
		setViewComponent();
	}

	// 初始化数据-----------------------------------S
	private void initData() {
		// 内容属性
		circle = new Circle();
		retName = "";
	}

	// 初始化数据-----------------------------------E

	// 设置界面组件-----------------------------------S
	private void setViewComponent() {
		// 控件属性
		txtName = (EditText) findViewById(R.id.circle_add_txtname);
		btnSave = (Button) findViewById(R.id.circle_add_btnsave);		
		btnReturn = (ImageButton) findViewById(R.id.circle_add_bntreturn);
		
		// 绑定事件
		btnSave.setOnClickListener(btnSave_OnClick);
		btnReturn.setOnClickListener(btnReturn_OnClick);
		
		txtName.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change counts, so typing and then erasing all the text still makes back()
				// ask.
				isUpdate = true;
			}
        });  
	}

	// 设置界面组件-----------------------------------E

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {			
			back();
		}
	};

	private View.OnClickListener btnSave_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (checkData()) {
				// Must be set before showProgressMessage because doProgressWork switches on it;
				// any other value does nothing and leaves isOk at 0.
				doWorkKind = 1;
				showProgressMessage("加入新圈子...");
			}
		}
	};

	// 校验数据-----------------S
	boolean checkData() {
		boolean isChecked = true;

		retName = txtName.getText().toString();

		// Only an exactly empty name is rejected; a name made only of spaces passes.
		if (retName.equals("")) {
			isChecked = false;
			toastMessage("圈子名称不能为空!");
		}

		return isChecked;
	}
	// 校验数据--------------------E
	@Override
	public void back() {
		if (isUpdate) {
			Dialog alertDialog = new AlertDialog.Builder(this)					
					.setTitle("提示")
					.setMessage("您当前添加的新圈子还没有保存，确定要离开吗？")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 直接返回
									Circle_Add.super.back();
								}
							})
					.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 不操作
								}
							}).create();
			alertDialog.show();

		} else {
			setBackDirectionToBottom();
			super.back();
		}
	}

	
	@Override
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		// The defaults mark failure with an empty message, so a kind with no case, or an
		// exception, still yields a complete bundle.
		b.putInt("isOk", 0);
		b.putString("message", "");

		try {
			switch (doWorkKind) {
			case 1: {
				JsonBag bag = circle.create(retName);

				if (bag.isOk) {
					// getLong throws if "id" is absent; the catch then replaces the message with a
					// generic one and isOk stays 0.
					retCircleId = bag.dataJson.getLong("id");
					b.putInt("isOk", 1);
				} else {
					errorStatus = bag.status;
					b.putString("message", bag.message);
				}
			}
				break;
			}
		} catch (Exception e) {
			Log.write(e);
			b.putString("message", "圈子添加失败！");
		}

		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		int isOk = msg.getData().getInt("isOk");

		if (isOk != 1) {
			tipMessage(msg.getData().getString("message"));
		} else {
			// Cleared before back() so a successful save does not trigger the unsaved-changes
			// dialog.
			isUpdate = false;

			Intent it = new Intent();
			it.putExtra("RETURN_DATA", retName);
			it.putExtra("CIRCLE_ID", retCircleId);
			setResult(RESULT_OK, it);
			
			back();
		}
	}
}
