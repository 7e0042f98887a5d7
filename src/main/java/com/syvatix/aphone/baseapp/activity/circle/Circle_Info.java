/*
 * Edits or deletes one circle whose id and current name arrive as CIRCLE_ID and CIRCLE_NAME
 * extras. Save and delete set doWorkKind (2 or 1) and call showProgressMessage. doProgressWork
 * calls Circle.update or Circle.delete and stores an int isOk flag plus a message in the bundle.
 * ProgressComplete reads that flag, returns RETURN_DATA and CIRCLE_ID (and, for a rename,
 * CIRCLE_NAME) to the caller, then closes the screen. isUpdate tracks unsaved edits so back() can
 * ask before leaving.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.circle.Circle;

public class Circle_Info extends  ProcessDialogActivity {
	
	/************************************************
	 * 变量&UI变量
	 ***********************************************/
	private EditText txtName;
	private Button btnDel;
	private Button btnSave;
	private ImageButton btnReturn;
	/**
	 * Set by the text watcher on any edit and cleared after a successful save or delete; while it
	 * is true, back() asks before leaving.
	 */
	private boolean isUpdate=false;
	private int doWorkKind;	//1:删除;2.保存
	private long circleId;
	private Circle circle;
	private String circleName;
	
	//生命周期事件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_info);
		InitView();
		initData();
		
	}
	private void initData(){
		circle = new Circle();
		Intent it = getIntent();
		// Becomes -1 when no CIRCLE_ID extra is given; that value is sent as is to update and
		// delete.
		circleId = it.getLongExtra("CIRCLE_ID", -1);
		circleName = it.getStringExtra("CIRCLE_NAME");
		txtName.setText(circleName);
		isUpdate=false;
		// The watcher is attached after setText, so filling in the current name does not count as
		// an edit.
		txtName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isUpdate = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	//初始化
	private void InitView(){
		txtName=(EditText)findViewById(R.id.circle_info_txtname);
		btnReturn = (ImageButton)findViewById(R.id.circle_info_btnreturn);
		btnDel = (Button)findViewById(R.id.circle_info_btndel);
		btnSave = (Button)findViewById(R.id.circle_list_btnsave);
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnDel.setOnClickListener(btnDel_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
	}
	
	
	
	//返回
	public void back(){
		// Confirming calls the base back() directly, so the dialog does not reappear; cancel only
		// closes the dialog and stays on the screen.
		if(isUpdate){
			Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("您当前修改的圈子名称还没有保存，确定要离开吗？").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Circle_Info.super.back();
						}
					})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				}).create();
				alertDialog.show();
			
		}else{
			setBackDirectionToBottom();
			super.back();
		}
	}
	
	
	
	/************************************************
	 * OnClick事件
	 ***********************************************/			
	private OnClickListener btnReturn_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	private OnClickListener btnSave_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String str = txtName.getText().toString();
			// An empty name is rejected, and a name equal to circleName starts no request even
			// when isUpdate is true; for example, editing "A" to "AB" and back to "A" sends
			// nothing.
			if(str.equals("")){
				toastMessage("圈子名称不能为空!");
				return;
			}
			if(!str.equals(circleName)){
				doWorkKind=2;
				showProgressMessage("正在保存...");	
			}
		}
	};
	private OnClickListener btnDel_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(Circle_Info.this);
			dlg.setTitle("提示");
			dlg.setMessage("确定删除当前圈子?");
			dlg.setNegativeButton("取消",null);
			dlg.setPositiveButton("确认",  new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					OnClick_OK();
				} 
			});
			dlg.show();
		}
	};
	private void OnClick_OK(){
		doWorkKind=1;
		showProgressMessage("删除圈子...");
	}
	
	
	/************************************************
	 * 进度处理 函数
	 ***********************************************/	
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		// isOk is an int flag here: 0 means failure and 1 means success, and ProgressComplete
		// reads it with getInt.
		b.putInt("isOk", 0);
		switch(doWorkKind){
			case 2:
				try {
					String name = txtName.getText().toString();
					JsonBag bag = circle.update(circleId, name);
					if(bag.isOk){
						b.putInt("isOk", 1);
					}else{
						this.errorStatus = bag.status;
						b.putString("message", bag.message);
					}
					msg.setData(b);
				} catch (Exception e) {
					Log.write(e);
					b.putString("message", "修改圈子失败！");
				}
				break;
			case 1:
				try {
					JsonBag bag = circle.delete(circleId);
					if(bag.isOk){
						b.putInt("isOk", 1);
					}else{
						this.errorStatus = bag.status;
						b.putString("message", bag.message);
					}
					
				} catch (Exception e) {
					Log.write(e);
					b.putString("message", "删除失败！");
				}
				break;
		}
		msg.setData(b);
	}
	
	
	
	
	/**
	* 处理结果
	* */
	public void ProgressComplete(Message msg){
		int isOk = msg.getData().getInt("isOk");
		if(isOk==1){
			Intent it = new Intent();
			// RETURN_DATA tells the caller what happened: 1 means deleted and 2 means renamed,
			// with the new name under CIRCLE_NAME.
			switch(doWorkKind){
				case 1:
					it.putExtra("RETURN_DATA",1);
					it.putExtra("CIRCLE_ID",circleId);
					this.setResult(RESULT_OK,it);
					break;
				case 2:
					it.putExtra("RETURN_DATA",2);
					it.putExtra("CIRCLE_ID",circleId);
					it.putExtra("CIRCLE_NAME", txtName.getText().toString());
					break;
			}
			// Clearing isUpdate first stops back() from asking about unsaved changes after a
			// successful save or delete.
			isUpdate=false;
			this.setResult(RESULT_OK, it);
			back();
			
		}else{
			this.tipMessage(msg.getData().getString("message"));
		}
	}
	
	
	
	

}
