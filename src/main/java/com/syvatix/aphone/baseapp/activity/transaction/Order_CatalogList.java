/*
 * Shows seven order counts for a buyer or a seller and opens the matching order list when one of
 * their boxes is tapped. On create, the counts arrive as intent extras and are bound at once. On
 * each resume after that a fresh count is fetched: doProgressWork picks SellerOrder or BuyerOrder
 * by isSeller, stores the reply in jsonbag and marks the Message data. ProgressComplete then reads
 * that data and, on success, loadData copies jsonbag's counts into the same labels. initView has
 * to run before initData, since initData writes to lblTitle, which initView looks up.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.BuyerOrder;
import com.syvatix.aphone.baseapp.dao.transaction.SellerOrder;

/**
 * 订单记录信息列表
 */
public class Order_CatalogList extends ProcessDialogActivity {
	private Bundle bundle;
    private JsonBag jsonbag;
	   
	/**
	 * Set once initData has bound the first counts; onResume refreshes only when it is true, and
	 * because onCreate sets it before the first onResume, even the first resume starts a refresh.
	 */
	private boolean isloaded = false;
	/**
	 * Read from the ISSELLER extra; it chooses between SellerOrder and BuyerOrder statistics,
	 * keeps the layout's title for sellers, and is forwarded to Order_List.
	 */
	private boolean isSeller = false;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.transaction_order_cataloglist);  

    	//初始化界面元素
    	initView();
    	initData();
    }
    
    /**
     * 如果外部传入了cataLog数据，不需要重新获取，直接绑定
     */
    private void initData(){
        try{ 
        	Intent intent = getIntent();  
        	// Each count defaults to 0 when the caller left its extra out, so a bare intent shows
        	// seven zeros; the keys, including HISTORYSUCESSCOUNT as spelled, must match the
        	// sender exactly.
        	int waitPayCount = intent.getIntExtra("WAITPAYCOUNT", 0);
        	int waitDeliveryCount = intent.getIntExtra("WAITDELIVERYCOUNT", 0);
        	int waitReceivingCount = intent.getIntExtra("WAITRECEIVINGCOUNT", 0);
        	int waitCommentCount = intent.getIntExtra("WAITCOMMENTCOUNT", 0);
        	int refundCount = intent.getIntExtra("REFUNDCOUNT", 0);
        	int returnCount = intent.getIntExtra("RETURNCOUNT", 0);
        	int historySuccessCount = intent.getIntExtra("HISTORYSUCESSCOUNT", 0);
        	isSeller = intent.getBooleanExtra("ISSELLER", false);
        	
        	//绑定订单统计数据
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitpaycount)).setText(Integer.toString(waitPayCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitdeliverycount)).setText(Integer.toString(waitDeliveryCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitreceivingcount)).setText(Integer.toString(waitReceivingCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitcommentcount)).setText(Integer.toString(waitCommentCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblrefundcount)).setText(Integer.toString(refundCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblreturncount)).setText(Integer.toString(returnCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblhistorysuccesscount)).setText(Integer.toString(historySuccessCount));
		}catch (Exception e) {
			// A failure here leaves any label not yet set at its layout text; isloaded is still
			// set below, so the resume refresh can fill them.
			Log.write(e);
    		tipMessage("获取订单统计数据失败！");
		}
   		isloaded = true;
    	// Only the buyer view replaces the title; a seller keeps whatever text the layout gives
    	// lblTitle.
    	if(isSeller == false)
    		lblTitle.setText("我的订单");
    }
    
    //重新绑定数据
    private void rebindData() { 
    	//获取云数据
    	showProgressMessage("获取订单统计数据");
    }
   
    //加载数据
    private void loadData(){
    	try{ 	
    		// All seven values are read before any label is touched, so if one read fails the
    		// catch leaves every label at its previous count rather than a mix. Some JSON keys
    		// differ from the local names: the comment, refund and return counts come from
    		// commentReceivingCount, refundReceivingCount and returnReceivingCount.
    		int waitPayCount = jsonbag.dataJson.getInt("waitPayCount");
    		int waitDeliveryCount = jsonbag.dataJson.getInt("waitDeliveryCount");
    		int waitReceivingCount = jsonbag.dataJson.getInt("waitReceivingCount");
    		int waitCommentCount = jsonbag.dataJson.getInt("commentReceivingCount");
    		int refundCount = jsonbag.dataJson.getInt("refundReceivingCount");
    		int returnCount = jsonbag.dataJson.getInt("returnReceivingCount"); 
    		int historySuccessCount = jsonbag.dataJson.getInt("historySuccessCount"); 
    		
    		//绑定
    		((TextView) findViewById(R.id.transaction_order_cataloglist_lblwaitpaycount)).setText(Integer.toString(waitPayCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitdeliverycount)).setText(Integer.toString(waitDeliveryCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitreceivingcount)).setText(Integer.toString(waitReceivingCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitcommentcount)).setText(Integer.toString(waitCommentCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblrefundcount)).setText(Integer.toString(refundCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblreturncount)).setText(Integer.toString(returnCount));
    		((TextView)findViewById(R.id.transaction_order_cataloglist_lblhistorysuccesscount)).setText(Integer.toString(historySuccessCount));
		}catch (Exception e) {
			Log.write(e);
    		tipMessage("获取交易统计数据失败！");
		}
    }
    
    public void ProgressComplete(Message msg){
    	// isOk and message were put into the Message data by doProgressWork; on failure only the
    	// message is shown, and the labels keep their old counts.
    	boolean isOk = msg.getData().getBoolean("isOk"); 
		if(isOk == false){  
			tipMessage(msg.getData().getString("message"));
		}else{
			loadData();
		}
		 // Set on both paths, so the next resume tries the refresh again even after a failure.
		 isloaded = true;
    }
    
    public void doProgressWork(Message msg){
    	// jsonbag is shared with loadData, which reads it only after ProgressComplete sees
    	// success.
    	if(isSeller){
	    	SellerOrder busiObj = new SellerOrder();
	    	jsonbag = busiObj.getStatistics();
    	}else{
	    	BuyerOrder busiObj = new BuyerOrder();
	    	jsonbag = busiObj.getStatistics();
    	}
		
		// isOk starts false and turns true only when the reply reports success; on failure the
		// reply's status is kept in the inherited errorStatus, and its message goes into the
		// bundle for ProgressComplete to show.
		Bundle data = new Bundle();
		data.putBoolean("isOk", false);
    	if(jsonbag.isOk == false) {
    		errorStatus = jsonbag.status;
    		data.putString("message", jsonbag.message);
    	} else {
    		data.putBoolean("isOk", true);
    	}
		msg.setData(data);
    }
  
    /* 初始化页面组件 */	
	private RelativeLayout boxWaitPay;
	private RelativeLayout boxWaitDelivery;
	private RelativeLayout boxWaitReceiving;
	private RelativeLayout boxWaitComment;
	private RelativeLayout boxRefund;
	private RelativeLayout boxReturn;
	private RelativeLayout boxHistorySuccess;
	private TextView lblTitle;
	private TextView lblWaitPay;
	private TextView lblWaitDelivery;
	private TextView lblWaitReceiving;
	private TextView lblWaitComment;
	private TextView lblRefund;
	private TextView lblReturn;
	private TextView lblHistorySuccess;
	private ImageButton btnReturn;
	
	/**
	 * Each box opens Order_List with its own ORDER_TYPE: 0, 1, 2 and 3 for the pay, delivery,
	 * receiving and comment boxes, 11 for refunds, 13 for returns and 4 for the history box, so
	 * the codes do not follow screen order.
	 */
	private View.OnClickListener boxWaitPay_OnClick = new View.OnClickListener(){
		public void onClick(View v){
			EnterOrderListByStatus(0);
		}
	};
	private View.OnClickListener boxWaitDelivery_OnClick = new View.OnClickListener(){
		public void onClick(View v){
			EnterOrderListByStatus(1);
		}
	};
	private View.OnClickListener boxWaitReceiving_OnClick = new View.OnClickListener(){
		public void onClick(View v){
			EnterOrderListByStatus(2);
		}
	};
	private View.OnClickListener boxWaitComment_OnClick = new View.OnClickListener(){
		public void onClick(View v){
			EnterOrderListByStatus(3);
		}
	};
	private View.OnClickListener boxRefund_OnClick = new View.OnClickListener(){
		public void onClick(View v){
			EnterOrderListByStatus(11);
		}
	};
	private View.OnClickListener boxReturn_OnClick = new View.OnClickListener(){
		public void onClick(View v){
			EnterOrderListByStatus(13);
		}
	};
	private View.OnClickListener boxHistorySuccess_OnClick = new View.OnClickListener(){
		public void onClick(View v){
			EnterOrderListByStatus(4);
		}
	};

	private void initView (){
		boxWaitPay = (RelativeLayout)findViewById(R.id.transaction_order_cataloglist_boxwaitpay);
		boxWaitDelivery = (RelativeLayout)findViewById(R.id.transaction_order_cataloglist_boxwaitdelivery);
		boxWaitReceiving = (RelativeLayout)findViewById(R.id.transaction_order_cataloglist_boxwaitreceiving);
		boxWaitComment = (RelativeLayout)findViewById(R.id.transaction_order_cataloglist_boxwaitcomment);
		boxRefund = (RelativeLayout)findViewById(R.id.transaction_order_cataloglist_boxrefund);
		boxReturn = (RelativeLayout)findViewById(R.id.transaction_order_cataloglist_boxreturn);
		boxHistorySuccess = (RelativeLayout)findViewById(R.id.transaction_order_cataloglist_boxhistorysuccess);

		lblTitle =(TextView)findViewById(R.id.transaction_order_cataloglist_lbltitle);
		lblWaitPay =(TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitpay);
		lblWaitDelivery =(TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitdelivery);
		lblWaitReceiving =(TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitreceiving);
		lblWaitComment =(TextView)findViewById(R.id.transaction_order_cataloglist_lblwaitcomment);
		lblRefund =(TextView)findViewById(R.id.transaction_order_cataloglist_lblrefund);
		lblReturn =(TextView)findViewById(R.id.transaction_order_cataloglist_lblreturn);
		lblHistorySuccess =(TextView)findViewById(R.id.transaction_order_cataloglist_lblhistorysuccess);
		
		// Captions come from string resources; the count labels beside them are filled separately
		// by initData and loadData.
		lblWaitPay.setText(R.string.order_cataloglist_waitpay);
		lblWaitDelivery.setText(R.string.order_cataloglist_waitdelivery);
		lblWaitReceiving.setText(R.string.order_cataloglist_waitreceiving);
		lblWaitComment.setText(R.string.order_cataloglist_waitcomment);
		lblRefund.setText(R.string.order_cataloglist_refundapply);
		lblReturn.setText(R.string.order_cataloglist_returnapply);
		lblHistorySuccess.setText(R.string.order_cataloglist_historysuccess);

		
		boxWaitPay.setOnClickListener(boxWaitPay_OnClick);
		boxWaitDelivery.setOnClickListener(boxWaitDelivery_OnClick);
		boxWaitReceiving.setOnClickListener(boxWaitReceiving_OnClick);
		boxWaitComment.setOnClickListener(boxWaitComment_OnClick);
		boxRefund.setOnClickListener(boxRefund_OnClick);
		boxReturn.setOnClickListener(boxReturn_OnClick);
		boxHistorySuccess.setOnClickListener(boxHistorySuccess_OnClick);
		
		btnReturn = (ImageButton)findViewById(R.id.transaction_order_cataloglist_btnreturn);
		btnReturn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				back();
			}
		});
	}
	
	/**
	 * 根据状态查看对应的订单列表
	 * @param orderType
	 */
	private void EnterOrderListByStatus(int orderType){
        Intent intent = new Intent();
        // A new bundle replaces the field on every tap; it carries the status code and the role,
        // so Order_List can show the same side's orders.
        bundle = new Bundle();
		bundle.putInt("ORDER_TYPE", orderType);		
		bundle.putBoolean("ISSELLER", isSeller);
        intent.putExtras(bundle);
        intent.setClass(this, Order_List.class);
        this.startActivity(intent); 
       	// The transition is overridden right after startActivity, so the new screen uses the
       	// push_right_in and push_left_out animations.
       	this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	@Override
	public void onResume(){
		// The refresh is started before super.onResume; it is skipped only while initData has not
		// yet run.
		if(isloaded)
			rebindData();
		
		super.onResume();
	}
	

}
