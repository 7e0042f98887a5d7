/*
 * Shows a buyer's order and product statistics and opens the order, bought and collected screens
 * from three boxes. initView wires the box clicks and starts a progress round with
 * showProgressMessage. doProgressWork fetches the statistics into jsonbag and writes an isOk flag,
 * plus the server message on failure, into the Message bundle. ProgressComplete reads that bundle
 * back to bind the counts or show the message. The counts kept in fields are later handed to the
 * order list, and onResume repeats the load once a first load has finished.
 */
package com.syvatix.aphone.baseapp.activity.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.transaction.Order_CatalogList;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.transaction.BuyerOrder;
import com.syvatix.aphone.baseapp.util.AnimationUtil;

import org.json.JSONException;

public class IndexActivity extends ProcessDialogActivity {
	
	/**
	 * Shared between doProgressWork, which fills it, and bindBuyerInfo, which reads dataJson from
	 * it; it is replaced on every load.
	 */
	private JsonBag jsonbag;
	/**
	 * These counters start at 0 and keep their last loaded values, so after a failed load the
	 * order screen gets 0 or the previous figures.
	 */
	private int waitPayCount;
	private int waitDeliveryCount;
	private int waitReceivingCount;
	private int waitCommentCount;
	private int refundCount;
	private int returnCount;
	private int historySuccessCount;
	private int boughtCount;
	private int collectCount;
	private boolean isloaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyer_index);
		initView();
	}

	private void initView() {
		findViewById(R.id.buyer_index_boxorder).setOnClickListener(boxOrder_OnClick);
		findViewById(R.id.buyer_index_boxbought).setOnClickListener(boxBought_OnClick);
		findViewById(R.id.buyer_index_boxcollect).setOnClickListener(boxCollect_OnClick);	
		showProgressMessage("获取买家统计信息...");
	}

	@Override
	public void doProgressWork(Message msg) {
		jsonbag = new BuyerOrder().getStatistics();
		Bundle b = new Bundle();
		// isOk defaults to false so ProgressComplete sees a failure unless the bag reports
		// success; on failure errorStatus is also copied from the bag.
		b.putBoolean("isOk", false);
		if (jsonbag.isOk) {
			b.putBoolean("isOk", true);
		}else{
			errorStatus = jsonbag.status;
			b.putString("message", jsonbag.message);
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			// getInt throws JSONException when a key is missing or not a number; the catch logs it
			// and shows a generic failure tip.
			try {
				bindBuyerInfo();
			} catch (Exception e) {
				Log.write(e);
				tipMessage("加载买家统计信息失败！");
			}
		} else {
			tipMessage(msg.getData().getString("message"));
		}
		// Set whether or not the load succeeded, so every later onResume reloads the figures.
		isloaded = true;
	}
	
	private void bindBuyerInfo() throws JSONException{		
		// All nine counts are read before any label is touched. If, say, "refundReceivingCount" is
		// missing, the first four fields are already updated but the exception stops the method
		// before any setText, so the labels keep their old text.
		waitPayCount = jsonbag.dataJson.getInt("waitPayCount");
		waitDeliveryCount = jsonbag.dataJson.getInt("waitDeliveryCount");
		waitReceivingCount = jsonbag.dataJson.getInt("waitReceivingCount");
		// From here on the JSON keys differ from the field names: waitCommentCount comes from
		// "commentReceivingCount" and refundCount from "refundReceivingCount".
		waitCommentCount = jsonbag.dataJson.getInt("commentReceivingCount");
		refundCount = jsonbag.dataJson.getInt("refundReceivingCount");
		returnCount = jsonbag.dataJson.getInt("returnReceivingCount");
		historySuccessCount = jsonbag.dataJson.getInt("historySuccessCount");
		boughtCount = jsonbag.dataJson.getInt("buyerProductCount");
		collectCount = jsonbag.dataJson.getInt("collectProductCount");
		
		((TextView)findViewById(R.id.buyer_index_lblwaitpaycount)).setText(Integer.toString(waitPayCount));
		((TextView)findViewById(R.id.buyer_index_lblwaitdeliverycount)).setText(Integer.toString(waitDeliveryCount));
		((TextView)findViewById(R.id.buyer_index_lblwaitreceivingcount)).setText(Integer.toString(waitReceivingCount));
		((TextView)findViewById(R.id.buyer_index_lblwaitcommentcount)).setText(Integer.toString(waitCommentCount));
		
		((TextView)findViewById(R.id.buyer_index_lblrefundcount)).setText(Integer.toString(refundCount));
		((TextView)findViewById(R.id.buyer_index_lblreturncount)).setText(Integer.toString(returnCount));
		
		((TextView)findViewById(R.id.buyer_index_lblhistorysuccesscount)).setText(Integer.toString(historySuccessCount));	
		
		((TextView)findViewById(R.id.buyer_index_lblboughtcount)).setText(Integer.toString(boughtCount));
		((TextView)findViewById(R.id.buyer_index_lblcollectcount)).setText(Integer.toString(collectCount));		
	}
	
	private View.OnClickListener boxOrder_OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {						
			Intent intent = new Intent();			
			intent.setClass(IndexActivity.this, Order_CatalogList.class);
			
			// false opens the shared order list in buyer mode.
			intent.putExtra("ISSELLER", false);
			
			// Passes the counts from the last load, not fresh ones; the keys, including
			// "HISTORYSUCESSCOUNT" as spelled, must match the keys the order list reads.
			intent.putExtra("WAITPAYCOUNT", waitPayCount);
			intent.putExtra("WAITDELIVERYCOUNT", waitDeliveryCount);
			intent.putExtra("WAITRECEIVINGCOUNT", waitReceivingCount);
			intent.putExtra("WAITCOMMENTCOUNT", waitCommentCount);
			intent.putExtra("HISTORYSUCESSCOUNT", historySuccessCount);
			
			intent.putExtra("REFUNDCOUNT", refundCount);
			intent.putExtra("RETURNCOUNT", returnCount);

			// Set before startActivity so the slide transition is in place when the next screen
			// opens.
			AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener boxBought_OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {						
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Buyer_Success.class);
			
			AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener boxCollect_OnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {						
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Buyer_Collect.class);
			
			AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
			startActivity(intent);
		}
	};

	@Override
	public void onResume() {
		// Skips the first resume after onCreate, which has already started a load; later resumes
		// rewire the listeners and start a fresh statistics load.
		if(isloaded){
			initView();
		}
		super.onResume();
	}
	

}
