/*
 * Edits one saved consignee address passed in through the launching Intent, and lets the user save
 * it, delete it, or make it the default. Each action stores a code in doWorkKind and calls
 * showProgressMessage: 4 loads region data, 1 saves, 2 deletes and 3 sets the default.
 * doProgressWork runs the Consignee call picked by that code and writes isOk and message into the
 * Message's Bundle, which ProgressComplete then reads. On a successful save, delete or
 * set-default, the caller gets RESULT_OK with a FLAG extra naming the action, and the screen
 * closes.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.Activity;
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
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.Consignee;

public class Consignee_Info extends LocationActivity{
	private Consignee consignee;
	private ImageButton btnReturn;
	private Button btnSave;	
	private Button btnDel;
	private Button btnSetDefault;
	private EditText txtName;   
	private EditText txtMobile;
	private EditText txtZipCode;
	private TextView lblRegion;
	private EditText txtAddr;
	private String name;
	private String mobile;
	private String region;
    private String addr;
    private String zipCode;
    /**
     * Id of the address being edited, read from the "ID" extra; -1 when the extra is absent, and
     * passed as is to every Consignee call.
     */
    private long retId=-1;
    /**
     * True once the user has touched any field or the region picker; back() asks for confirmation
     * while it is set.
     */
    private boolean isUpdate=false;
    /**
     * Action code read by both doProgressWork and ProgressComplete, so it must be set before each
     * showProgressMessage call and left unchanged until the result has been handled.
     */
    private int doWorkKind;
    private int status;  //地址状态

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_consignee_info);
		
		initData();
		initView();
		// The text watchers are attached after the fields are filled, so filling them from the
		// Intent never marks the form as changed.
		isUpdate=false;
	}

	private void initData(){
		consignee=new Consignee();
    	Intent it=this.getIntent();
    	
    	retId=it.getLongExtra("ID", -1);
    	// -1 when the "STATUS" extra is missing; only the value 1 changes the UI (see initView).
    	status=it.getIntExtra("STATUS", -1);
    	name=it.getStringExtra("NAME");
    	mobile=it.getStringExtra("MOBILE");
    	zipCode=it.getStringExtra("ZIPCODE");
    	region=it.getStringExtra("REGION");
    	addr=it.getStringExtra("ADDRESS");
    	
    	// Loading region data is the first background job; on success ProgressComplete builds the
    	// region picker through initWheel.
    	doWorkKind=4;
        showProgressMessage("加载地区信息...");
	}
    
    private void initView(){
    	btnReturn=(ImageButton)findViewById(R.id.transaction_consignee_info_btnreturn);
    	
		btnSave=(Button)findViewById(R.id.transaction_consignee_info_btnsave);
		btnDel=(Button)findViewById(R.id.transaction_consignee_info_btndel);
		btnSetDefault=(Button)findViewById(R.id.transaction_consignee_info_btnsetdefault);
		
		txtName=(EditText)findViewById(R.id.transaction_consignee_add_txtname);
		txtMobile=(EditText)findViewById(R.id.transaction_consignee_info_txtmobile);
		txtZipCode=(EditText)findViewById(R.id.transaction_consignee_info_txtzipcode);
		lblRegion=(TextView)findViewById(R.id.transaction_consignee_info_txtregion);
		txtAddr=(EditText)findViewById(R.id.transaction_consignee_info_txtaddress);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		btnDel.setOnClickListener(btnDel_OnClick);
		btnSetDefault.setOnClickListener(btnSetDefault_OnClick);
		lblRegion.setOnClickListener(lblRegion_OnClick);
		
		txtName.setText(this.name);
		txtMobile.setText(this.mobile);
		txtZipCode.setText(this.zipCode);
		lblRegion.setText(this.region);
		txtAddr.setText(this.addr);
		
		// An address with status 1 gets no set-default button, so action 3 cannot start from this
		// screen.
		if(status==1)
		btnSetDefault.setVisibility(View.GONE);
		
		// Any edit to name, mobile, address or zip code only raises isUpdate; nothing is validated
		// or saved until the save button is pressed.
		txtName.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
								
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    isUpdate=true;
			}
		});
        
		txtMobile.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
								
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate=true;			
			}
		});
		
		txtAddr.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
								
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 isUpdate=true;
			}
		});
		
		txtZipCode.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
								
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isUpdate=true;							
			}
		});
    }
    
    private OnClickListener lblRegion_OnClick=new OnClickListener(){
    	public void onClick(View v){
    		showDistancePopupWindow(v);
    		// Opening the picker alone counts as a change, even if the region is left the same.
    		isUpdate=true;
    	}
    };
    
    @Override
    public void back(){
    	// With unsaved changes, leaving needs confirmation; "Cancel" closes the dialog and keeps
    	// the screen open.
    	if(isUpdate){
	    	final Dialog alertDialog=new AlertDialog.Builder(Consignee_Info.this).setTitle("提示")
			.setMessage("您当前修改的地址信息还没有保存，确定要离开吗？")    
			 .setPositiveButton("确定", new DialogInterface.OnClickListener(){       
		         public void onClick(DialogInterface dialog, int which){ 
		        	 setBackDirectionToBottom();	
		     		 // Calls the base back() directly, so this override's unsaved-changes check is
		     		 // not run again.
		     		 Consignee_Info.super.back();      //返回
		         }}).setNegativeButton("取消", new DialogInterface.OnClickListener(){        
		             public void onClick(DialogInterface dialog, int which){ 
		            	 
		 		}}).create();
    	alertDialog.show();
    	}
    	else{
    		setBackDirectionToBottom();	
    		super.back();
    	}
    }
    
    private OnClickListener btnReturn_OnClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			back();		
		}
	};
	
    private OnClickListener btnSave_OnClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Values are trimmed before checking, so a name of "  " becomes "" and gets the
			// empty-contact toast.
			name=txtName.getText().toString().trim();
		    mobile=txtMobile.getText().toString().trim();
		    zipCode=txtZipCode.getText().toString().trim();	
		    region=lblRegion.getText().toString().trim();
			addr=txtAddr.getText().toString().trim();
			
			// Fields are checked in form order and only the first empty one is reported; the save
			// starts only when all five are non-empty.
			if(name.equals(""))
				toastMessage("您的联系人不能为空！");
			else if(mobile.equals(""))
				toastMessage("您的电话号码不能为空！");
			else if(zipCode.equals(""))
				toastMessage("您的邮政编码不能为空！");
			else if(region.equals(""))
				toastMessage("您的所在地区不能为空！");
			else if(addr.equals(""))
				toastMessage("您的详细地址不能为空！");
			else{		      
				doWorkKind=1;
		        showProgressMessage("保存地址信息...");
			}
		}
	};
	
	private OnClickListener btnDel_OnClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder dlg=new AlertDialog.Builder(Consignee_Info.this);
	    	
			dlg.setTitle("提示");
			dlg.setMessage("确定删除当前地址吗?");
			dlg.setNegativeButton("取消",null);
			dlg.setPositiveButton("确认",new DialogInterface.OnClickListener() {   

                public void onClick(DialogInterface dialog, int which) {    

			                // Deletion starts only from the dialog's confirm button; "Cancel" has
			                // no listener and just closes the dialog.
			                OnClick_OK();      
			
               }});
	
			dlg.show();		
		}
	};
	
	private OnClickListener btnSetDefault_OnClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			doWorkKind=3;
	        showProgressMessage("设置默认地址...");			
		}
	};
	
	private void OnClick_OK(){
		doWorkKind=2;
        showProgressMessage("删除地址...");	
	}

	@Override
	public void doProgressWork(Message msg) {
		// Defaults of isOk=false and an empty message mean any branch that does not set isOk
		// reports failure.
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		
		JsonBag bag=null;
		switch(doWorkKind){
		case 1:
			// Saves the trimmed field values stored by the save listener, not the live text of the
			// views.
			bag=consignee.update(this.retId,this.name,this.region,this.addr,this.zipCode,"",this.mobile);			
			if(bag.isOk)
				b.putBoolean("isOk", true);
			else{				
				// Failed server calls copy bag.status into the inherited errorStatus as well as
				// setting the message; a region-load failure only sets the message.
				errorStatus=bag.status;
				b.putString("message", bag.message);
			}
		    break;
		case 2:
			try {
				bag=consignee.delete(this.retId);			
				if(bag.isOk)
					b.putBoolean("isOk", true);
				else{
					errorStatus=bag.status;
					b.putString("message", bag.message);
				}
				
			} catch (Exception e) {
				// An exception while deleting is logged and reported with a fixed message instead
				// of being thrown.
				Log.write(e);	
				b.putString("message","删除地址出错");
			}
			break;
		case 3:
			bag=consignee.setDefault(this.retId);			
			if(bag.isOk)
				b.putBoolean("isOk", true);
			else{
				errorStatus=bag.status;
				b.putString("message", bag.message);
			}
		    break;
		case 4:
			if(loadLocation()) //加载地区信息
				b.putBoolean("isOk", true);
			else
				b.putString("message", "加载地区数据失败!");
		    break;
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk=msg.getData().getBoolean("isOk");
		
		// On any failure the screen stays open and the message is shown, so the user can retry.
		if(!isOk){
			this.tipMessage(msg.getData().getString("message"));
		}
		else{
			Intent it=new Intent();
		    switch(doWorkKind){
		    case 1:	  
		    	// isUpdate is cleared before back() so the successful close does not show the
		    	// unsaved-changes dialog.
		    	isUpdate=false;
		    	// FLAG tells the caller what happened: 1 means saved, with the new field values
		    	// and the id included; 2 means deleted; 3 means made default.
		    	it.putExtra("FLAG", 1);
		    	it.putExtra("ID", this.retId);
		    	it.putExtra("REGION", this.region);
		    	it.putExtra("MOBILE", this.mobile);
		    	it.putExtra("NAME", this.name);
		    	it.putExtra("ADDRESS", this.addr);
		    	it.putExtra("ZIPCODE", this.zipCode);
		    	setResult(Activity.RESULT_OK,it);
		    	this.back();
	    	    break;
		    case 2: 
		    	isUpdate=false;
		    	it.putExtra("FLAG", 2);
		    	setResult(Activity.RESULT_OK,it);
		     	this.back();
		     	break;
		    case 3:  
		    	isUpdate=false;	    	
		    	it.putExtra("FLAG", 3);
		    	setResult(Activity.RESULT_OK,it);
		    	this.back();
		    	break;
		    case 4:
		    	// Runs only after loadLocation succeeded, so the region picker is built from
		    	// loaded data.
		    	this.initWheel();//初始化地区选择控件
		    	break;
		    }
		}
	}

}
