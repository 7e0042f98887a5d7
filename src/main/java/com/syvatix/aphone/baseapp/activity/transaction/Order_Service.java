/*
 * Builds a purchase screen for a service product that arrives as JSON in the launching Intent. The
 * user sets quantity, remark and delivery address here, and the screen then saves an order and
 * opens payment. onCreate binds the views, then initData parses the product, and setComponent
 * starts the first progress job, which loads a default consignee and the seller's guarantee
 * amount. The pay button validates the input and starts the second job, which confirms the order.
 * On success ProgressComplete opens Order_Pay with request code 1212, and retOrderPay hands the
 * payment status to this screen's caller.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.dao.transaction.Consignee;
import com.syvatix.aphone.baseapp.dao.transaction.Order;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Validater;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_Service extends ProcessDialogActivity{

	
	private ImageButton btnReturn;
	private TextView lblAmount,lblSeller;
	private ImageView imgProduct;
	private EditText txtQuantity,txtRemark;
	private Button btnPay;
	private RelativeLayout boxAddr;
	private TextView lblAddressName,lblAddressContent,lblUnit,lblName,lblDesc;
	
	/**
	 * receiverId and sellerId start at -1, and initData uses -1 for sellerId and dynamicId when
	 * those extras are missing.
	 */
	private long dynamicId,productId,receiverId=-1,orderId,sellerId=-1;
	private int dynamicType;
	/**
	 * Stays 0 unless the seller info holds a sellerService node, so for dynamic type 3 any
	 * positive total then triggers the guarantee warning.
	 */
	private double amountOfGuarantee=0;
	private int doWorkKind;
	private String sellerName,unit,productName,productDesc,photoUrl,salesRegion,receiver,recvRegion,recvAddr,recvName,remark,price,amount;
	private boolean isUpdate;
	
	public Order_Service() {
		// Every text field starts as an empty string, so expressions like "0"+price and the region
		// check have a value before the product JSON is parsed.
		sellerName="";unit="";productName="";productDesc="";photoUrl="";salesRegion="";receiver="";recvRegion="";recvAddr="";recvName="";remark="";price="";amount="";
		isUpdate=false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.transaction_order_service);	
		
		this.initView();
		
		this.initData();				
	}
	
	private void initData(){
		Intent it=this.getIntent();
		
		// -1 is used when the extra is absent, which matches neither branch that tests for type 3.
		dynamicType=it.getIntExtra("DYNAMIC_TYPE", -1);
		sellerId=it.getLongExtra("SELLER_ID", -1);
		dynamicId=it.getLongExtra("DYNAMIC_ID",-1);
		
		sellerName=it.getStringExtra("SELLER_NAME");
		
		try{
			//商品信息
			JSONObject jso =new JSONObject(it.getStringExtra("PRODUCT"));
			// getOrder must fill the product fields before setComponent copies them into the
			// views.
			this.getOrder(jso);	
			this.setComponent();
			
			
		}catch(JSONException e){
			Log.write(e);
			this.tipMessage("获取商品信息失败!");
		}
	}
	
	//显示信息
	private void setComponent(){
		
		// Setting the text fires the TextWatcher, which sets isUpdate to true, so the flag is
		// reset on the next line to avoid a false unsaved-changes prompt.
		this.txtQuantity.setText("1");
		this.isUpdate=false;
		
		this.lblSeller.setText(sellerName);
		this.lblAmount.setText(this.price);
		this.lblName.setText(productName);
		this.lblDesc.setText(productDesc);
		this.lblUnit.setText(this.unit);

		this.imgProduct.setImageResource(R.drawable.com_bg_008_s);
		
    	// doWorkKind 1 selects the consignee and guarantee lookup in doProgressWork; it must be
    	// set before showProgressMessage.
    	this.doWorkKind=1;
    	
    	this.showProgressMessage("取默认地址及获取卖家担保金...");
		
	}	

	private void initView(){
		btnReturn=(ImageButton)findViewById(R.id.transaction_order_service_btnreturn);
		lblSeller=(TextView)findViewById(R.id.transaction_order_service_lblseller);
		imgProduct=(ImageView)findViewById(R.id.transaction_order_service_imgproduct);
		lblName=(TextView)findViewById(R.id.transaction_order_service_lblproductname);
		lblDesc=(TextView)findViewById(R.id.transaction_order_service_lblproductdesc);
		txtQuantity=(EditText)findViewById(R.id.transaction_order_service_txtquantity);
		lblUnit=(TextView)findViewById(R.id.transaction_order_service_lblunit);
		lblAmount=(TextView)findViewById(R.id.transaction_order_service_lblamount);
		boxAddr=(RelativeLayout)findViewById(R.id.transaction_order_service_boxaddress);
		lblAddressName=(TextView)findViewById(R.id.transaction_order_service_lbladdressname);
		lblAddressContent=(TextView)findViewById(R.id.transaction_order_service_lbladdresscontent);
		txtRemark=(EditText)findViewById(R.id.transaction_order_service_txtremark);
		btnPay=(Button)findViewById(R.id.transaction_order_service_btnpay);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		boxAddr.setOnClickListener(boxAddr_OnClick);
		btnPay.setOnClickListener(btnPay_OnClick);
		
		this.txtQuantity.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The "0" prefix turns empty text into 0 and leaves digits unchanged, so "" gives
				// 0 and "3" becomes "03", which parses as 3.
				String quantity="0"+txtQuantity.getText().toString();
				
				try{
					// Example: quantity "3" and price "12.5" give 3 × 12.5 = 37.5; a non-numeric
					// value throws NumberFormatException and clears the amount label.
					double amount=Integer.valueOf(quantity)*Double.valueOf("0"+price);
					
					// "#.##" keeps at most two decimals and drops trailing zeros, so 37.50 shows
					// as "37.5" and 40.0 as "40".
					lblAmount.setText(new DecimalFormat("#.##").format(amount));
				}catch(NumberFormatException e){
					Log.write(e);
					lblAmount.setText("");
				}
				
				isUpdate=true;
				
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
	
	@Override
	public void back() {
		// With unsaved edits, only the positive button leaves; it calls super.back() so this check
		// does not run again.
		if(this.isUpdate) {
			Dialog alertDialog = new AlertDialog.Builder(Order_Service.this).
	                setTitle("提示").
	                setMessage("您编辑的信息还未保存，确定要离开吗？").
	                setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	Order_Service.this.setBackDirectionToBottom();
	                    	Order_Service.super.back();
	                    }
	                }).
	                setNegativeButton("取消", null).
	                create();
			alertDialog.show();
		}else {
			this.setBackDirectionToBottom();
			super.back();	
		}
	}
	
	private View.OnClickListener btnReturn_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
    	}
	};
	
	private View.OnClickListener btnPay_OnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(checkData()) {
				// The total is read back from the label that the watcher keeps in step with the
				// quantity; an empty label becomes "0", which is 0.
				double sum=Double.valueOf("0"+lblAmount.getText().toString());
				// Only dynamic type 3 is checked against the seller's guarantee, and a larger
				// total needs the user's confirmation before the save job starts.
				if(amountOfGuarantee<sum && dynamicType==3) {
					new AlertDialog.Builder(Order_Service.this)
					.setTitle("提示")
					.setMessage("您订单总额超过了卖家的担保金，是否继续购买！")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doWorkKind=2;
							showProgressMessage("保存订单...");
						}
					})
					.setNegativeButton("取消", null)
					.show();
					
				}else {
					doWorkKind=2;
					showProgressMessage("保存订单...");
				}
			}
			
			
		}
	};
	
	private View.OnClickListener boxAddr_OnClick=new View.OnClickListener() {
    	public void onClick(View v) {
    		Intent it=new Intent();
    		it.setClass(Order_Service.this, Order_Consignee_Select.class);
    		// Request code 1210 sends the chosen consignee to retAddress_Select through
    		// onActivityResult.
    		Order_Service.this.startActivityForResult(it, 1210);
    		Order_Service.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
    	}
    };
	
    /**
     * Returns true only when Validater.isInclude accepts the receiver region against the sales
     * region and the quantity is at least 1; on success it stores amount and remark for the save
     * job.
     */
    boolean checkData(){
    	boolean rv=false;
    	
    	if(!Validater.isInclude(salesRegion, recvRegion)){
    		this.toastMessage("当前服务只在"+salesRegion+"出售，无法购买！");
    	}else{
   			// amount holds the quantity text, not money; an empty field becomes "0" and fails the
   			// check below.
   			amount="0"+txtQuantity.getText().toString();
   			if(Integer.valueOf(amount)<1){
   				this.toastMessage("订购数量不能小于1！");
   			}else{    				
   				remark=txtRemark.getText().toString();
   				rv=true;
   			}   		
    	}
    	
    	return rv;
    }
	
    @Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Results that are not RESULT_OK are ignored, so cancelling the address picker keeps the
		// current address.
		if(resultCode==RESULT_OK){
			super.onActivityResult(requestCode,resultCode,data);

			switch(requestCode){
			case 1210:
				this.retAddress_Select(data);
				break;
			case 1212: //支付返回
				this.retOrderPay(data);
				break;
				
			}
			
		}
	}
    
    //返回收货人地址信息
    private void retAddress_Select(Intent data) {
    	// receiverId falls back to -1 when the result carries no id.
    	this.receiverId=data.getLongExtra("CONSIGGNEE_ID", -1);
    	this.recvName=data.getStringExtra("CONSIGGNEE_NAME");
    	this.recvRegion=data.getStringExtra("CONSIGGNEE_REGION");
    	this.recvAddr=data.getStringExtra("CONSIGGNEE_ADDRESS");
    	
    	
    	this.lblAddressName.setText(recvName);
    	this.lblAddressContent.setText(recvAddr);
    	
    	// Picking an address counts as an unsaved edit for back().
    	isUpdate=true;
    }
    
    //返回付款信息
    private void retOrderPay(Intent data) {
    	// Status defaults to 0 when absent and is passed on to this screen's caller with
    	// RESULT_OK.
    	int status=data.getIntExtra("STATUS", 0);
    	
    	
    	Intent it=new Intent();
    	it.putExtra("STATUS", status);
    	
    	this.setResult(RESULT_OK,it);
    	
    	this.back();
    }
    
    //分析JSON数据来获取产品信息
    private void getOrder(JSONObject jso) {
    	if(jso!=null){
    		try{
    			productId=jso.getLong("id");
    			// get(...).toString() keeps the price as text whether the JSON holds a number or a
    			// string.
    			price=jso.get("price").toString();
    			unit=jso.getString("unitName");
    			productDesc=jso.getString("description");
    			productName=jso.getString("name");
    			salesRegion=jso.getString("salesRegion");
    			photoUrl=jso.getString("photoUrl");
    		}catch(Exception e){
    			Log.write(e);

    			Log.write(e);
   
    		}
    	}
    	

    }

	 /**
	  * Returns the bitmap only when the fetch reports success and actually holds one; otherwise
	  * returns null.
	  */
	 Bitmap loadImage(String url){
	    	ImageBag imgBag=Base.getImage(url);
			if(!imgBag.isOk || null==imgBag.bitmap){
				return null;
			}else {
				return imgBag.bitmap;
			}
	 }

	    
	@Override
	public void doProgressWork(Message msg) {
		// The defaults assume failure, so an exception or an unmatched doWorkKind reaches
		// ProgressComplete with isOk false.
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message","");
		
		try{
	    	JsonBag rv=null;
			
			switch(doWorkKind){
			case 1:
				rv=new Consignee().getList();
				if(rv.isOk){
					List<Map<String,Object>> list=GeneralUtil.parseJsonToList(rv.dataJson, "data");
					if(list.size()>0){
						boolean bdefault=false;
						for(int i=0;i<list.size();i++){
							Map<String,Object> item=list.get(i);
							int status=(Integer)item.get("status");
							// Each entry with status 1 overwrites the receiver, so the last such
							// entry becomes the default.
							if(status==1){
								receiverId=GeneralUtil.toLong(item.get("id"));
								recvRegion=(String)item.get("region");
								recvAddr=recvRegion+(String)item.get("address");
								recvName=(String)item.get("consignee");
								bdefault=true;
							}
						}
						
						// With no status-1 entry the first consignee is used; an empty list leaves
						// the receiver fields unchanged.
						if(!bdefault){
							Map<String,Object> item=list.get(0);
							receiverId=GeneralUtil.toLong(item.get("id"));
							recvRegion=(String)item.get("region");
							recvAddr=(String)item.get("region")+(String)item.get("address");
							recvName=(String)item.get("consignee");							
						}
					}
					
					
					//获取卖家担保金
					rv=new User().getBasicUserInfo(sellerId);
					if(rv.isOk) {
						JSONObject sellerServiceNode =rv.dataJson.optJSONObject("sellerService");
						if(sellerServiceNode!=null) {
							amountOfGuarantee=sellerServiceNode.getDouble("amountOfGuarantee");
						}
						
						b.putBoolean("isOk", true);
					}else {
						this.errorStatus=rv.status;
						b.putString("message", rv.message);						
					}
					
				}else{
					this.errorStatus=rv.status;
					b.putString("message", rv.message);										
				}

				
				break;
			case 2:
				// Cleared before saving, so the back() that follows payment leaves without the
				// unsaved-changes prompt unless the address changes in between.
				this.isUpdate=false;

				// The quantity comes from the amount string that checkData stored; an empty string
				// parses as 0 through the "0" prefix.
				rv=new Order().confirm(this.productId, Integer.valueOf("0"+amount),0L,receiverId, remark,dynamicId,0.0);
				if(rv.isOk){
					// orderId is kept in a field so ProgressComplete can pass it to Order_Pay.
					this.orderId=rv.dataJson.getLong("orderId");
					b.putBoolean("isOk", true);
				}else{
					this.errorStatus=rv.status;
					b.putString("message", rv.message);		
					b.putBoolean("isOk", false);
				}
				break;				
			}
     		}catch(Exception e){
    		Log.write(e);
    		b.putString("message","加载数据出错");
    	}
		
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk=msg.getData().getBoolean("isOk");
		if(!isOk){
			this.tipMessage(msg.getData().getString("message"));
		}else{
			// Only job 2 has a follow-up on success; job 1 leaves its results in the receiver and
			// guarantee fields.
			switch(this.doWorkKind){
			case 2:
				Intent it = new Intent();
				it.setClass(Order_Service.this, Order_Pay.class);
				it.putExtra("PRODUCT_ORDER_ID", this.orderId);
				// Request code 1212 sends the payment result to retOrderPay.
				Order_Service.this.startActivityForResult(it, 1212);
				Order_Service.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
				break;
				
			}			
		}
		
		
	}	
}
