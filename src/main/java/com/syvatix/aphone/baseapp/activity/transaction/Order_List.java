/*
 * Shows a paged list of orders filtered by a status code from the starting intent, and lets the
 * user act on each order as buyer or seller. Every action sets doWork plus the shared fields
 * listPos, orderId and any input (reason, logistics), then calls showProgressMessage.
 * doProgressWork runs the matching data-access call and writes isOk and message into the Message,
 * and ProgressComplete reads them back to build the list, remove the acted-on row, or show a toast
 * or tip. MyAdapter derives each row's labels, buttons and listeners from the row's status and
 * whether the current user is its seller; checkId is the paging cursor.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.transaction.BuyerOrder;
import com.syvatix.aphone.baseapp.dao.transaction.Order;
import com.syvatix.aphone.baseapp.dao.transaction.SellerOrder;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [订单列表]
 * */
public class Order_List extends ProcessDialogActivity {
	/**
	 * Request codes for the screens opened from rows; onActivityResult removes the row at listPos
	 * for REQUEST_RECEIPTANDEVALUATE whatever the result, and for every other code only on
	 * RESULT_OK.
	 */
	public static final int REQUEST_WAITPAY = 1;//需要更新列表的请求码
	public static final int REQUEST_EVALUATE = 2;//评价完成更新
	public static final int REQUEST_ORDERINFO = 3;//点击列表更新
	public static final int REQUEST_RECEIPTANDEVALUATE = 4;//确认收货去评论更新
	/**
	 * Kept so the anonymous listeners below can use the activity as Context for dialogs and
	 * intents.
	 */
	private Activity mActivity = null;

	/**
	 * daoBuyer and daoSeller serve the list and cursor queries, picked by isSeller; daoOrder
	 * serves the per-order actions in doProgressWork.
	 */
	private BuyerOrder daoBuyer;
	private SellerOrder daoSeller;
	private Order daoOrder;
	private ScrollOverListView lvwOrder;
	private PullDownViewWithEmpty lstOrder;
	/**
	 * One map per order, only appended by parseJSONArrayToList; MyAdapter is given this same list,
	 * so removing an entry here and calling notifyDataSetChanged updates the view.
	 */
	private List<Map<String, Object>> listOrder = null;
	private MyAdapter adapterOrder = null;
	/**
	 * Set after each page from getIsNoMore and handed to the list's notifyDid... calls; true means
	 * the cursor query found nothing past the last loaded row.
	 */
	public boolean isNoMore=true;
	/**
	 * Taken from the ISSELLER extra and used only to choose the DAO for paging; each row works out
	 * its own seller flag in getView.
	 */
	public boolean isSeller=false;//是否是卖家
	/**
	 * Index into listOrder of the row being acted on, -1 when none; written by row listeners and
	 * read when the result arrives, so it must still match that row then.
	 */
	public int listPos=-1;
	/**
	 * Status filter from the ORDER_TYPE extra; 0 to 4, 11 and 13 also choose the screen title in
	 * getOrderListJsonBag.
	 */
	public int orderType=-1;//订单状态
	public long orderId=-1;//当前操作的订单ID
	public long userId=-1;//用户ID
	/**
	 * Paging cursor: -1 for the first page, then the productOrderId of the last loaded row.
	 */
	public long checkId=-1;//分页ID
	public String orderTitle="";//标题
	/**
	 * successMsg is filled by doProgressWork and shown by ProgressComplete; applyReason and the
	 * logistics fields are filled from dialogs before the matching call.
	 */
	public String successMsg="";//返回信息
	public String applyReason="";//申请原因
	public String logisticsCompany="";//物流公司
	public String logisticsNumber="";//快递单号
	/**
	 * Read by both doProgressWork and ProgressComplete to pick their branch, so it must be
	 * assigned before showProgressMessage.
	 */
	public DoWork doWork;//后台操作类型 
	public enum DoWork{
		dataLoad,loadMore,consignment,receipt,cancel,
		applyRefund,cancelApplyRefund,confirmRefund,cancelRefund,
		applyReturn,cancelApplyReturn,confirmReturn,cancelReturn,
		remindPay,remindDelivery,remindReceiving,remindComment
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_order_list);
		
		this.mActivity = this;
		// Run before InitView starts loading, since getView uses imageLoader and imageOptions for
		// avatars and product photos.
		createImageLoaderInstance();
		InitView();
	}
	
	private void InitView()
	{
		// Missing extras give -1 and false; -1 matches no case in getOrderListJsonBag, so the
		// title stays empty.
		orderType=this.getIntent().getIntExtra("ORDER_TYPE", -1);
		isSeller=this.getIntent().getBooleanExtra("ISSELLER", false);	
		// Compared in getView against each row's sellerId to decide which side's controls to show.
		userId=UserInfo.getUserID();
		listOrder = new ArrayList<Map<String, Object>>();
		daoOrder = new Order();
		daoSeller = new SellerOrder();
		daoBuyer = new BuyerOrder();
		
		this.findViewById(R.id.transaction_order_list_btnreturn).setOnClickListener(btnReturn_OnClick);
		
		lstOrder = (PullDownViewWithEmpty) findViewById(R.id.transaction_order_list_lstorder);
		lvwOrder = lstOrder.getListView();
		// Pull-down refresh is off, and onRefresh does nothing; auto fetch-more calls onLoadMore,
		// which starts the loadMore round.
		lstOrder.enablePullDown(false);
		lstOrder.enableAutoFetchMore(true, 0);
		lstOrder.setOnPullDownListener(pulldown_listener);
		lstOrder.setNoDividers();
		lvwOrder.setDivider(null);
		lvwOrder.setOnItemClickListener(item_click_listener);
		
		// The first round uses dataLoad because only that branch creates adapterOrder; loadMore
		// only notifies an adapter that must already exist.
		doWork = DoWork.dataLoad;
		showProgressMessage("加载订单列表中,请稍候...");
	}
	

	@Override
	public void doProgressWork(Message msg) {
		JsonBag _jsonBag;
		// The bundle starts as a failure with an empty message, and each branch sets isOk to true
		// only on success.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOk", false);
		bundle.putString("message", "");
		
		switch (doWork) {
		// Both load kinds use one fetch; parsed rows are appended to listOrder and checkId moves
		// forward, so later calls return the next page.
		case dataLoad:
		case loadMore:
			_jsonBag=getOrderListJsonBag();//获取订单JSON信息
			if(_jsonBag.isOk==true)
			{try {
				parseJSONArrayToList(_jsonBag.dataJson.getJSONArray("data"));//解析JSONBAG数据
				// setCheckId also runs in the catch block, so rows appended before a parse failure
				// still move the cursor.
				setCheckId();//设置重新加载ID
				// A second request, made with the updated cursor; its exceptions land in the same
				// catch, so a page can parse but still report failure.
				isNoMore=getIsNoMore();//获取是否有更多
				bundle.putBoolean("isOk", true);
			} catch (Exception ex) {
				setCheckId();
				Log.write(ex);
				bundle.putString("message", ex.getMessage());
			}
			}else{
				// errorStatus is an inherited field; it receives the server status here, and the
				// text goes to the bundle for tipMessage.
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;

		case consignment://发货
			// Sends whatever logisticsCompany and logisticsNumber currently hold; only the
			// logistics dialog assigns them, and both may be empty.
			_jsonBag=daoOrder.consignment(orderId, logisticsCompany, logisticsNumber);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_delivery);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			
			break;
		case receipt://收货
			_jsonBag=daoOrder.receipt(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_receiving);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			
			break;
		case cancel://取消订单
			_jsonBag=daoOrder.cancel(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_cancel);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case applyRefund://申请退款
			// applyReason comes from the refund dialog's text box and may be empty.
			_jsonBag=daoOrder.applyRefund(orderId,applyReason);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_applyrefund);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case cancelApplyRefund://取消退款申请
			_jsonBag=daoOrder.cancelApplyRefund(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_cancelapplyrefund);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case confirmRefund://确认退款
			_jsonBag=daoOrder.confirmRefund(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_confirmrefund);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case cancelRefund://拒绝退款
			_jsonBag=daoOrder.cancelRefund(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_cancelrefund);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case applyReturn://申请退货
			_jsonBag=daoOrder.applyReturn(orderId,applyReason);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_applyreturn);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case cancelApplyReturn://取消退货申请
			_jsonBag=daoOrder.cancelApplyReturn(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_cancelapplyreturn);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case confirmReturn://同意退货
			_jsonBag=daoOrder.confirmReturn(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_confirmreturn);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case cancelReturn://拒绝退货
			_jsonBag=daoOrder.cancelReturn(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_cancelreturn);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		// The reminder cases only notify the other party; ProgressComplete keeps their row in the
		// list.
		case remindPay://提醒付款
			_jsonBag=daoOrder.remindPay(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_remindpay);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case remindDelivery://提醒发货
			_jsonBag=daoOrder.remindDelivery(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_reminddelivery);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case remindReceiving://提醒收货
			_jsonBag=daoOrder.remindReceiving(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_remindreceiving);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
		case remindComment://提醒评论
			_jsonBag=daoOrder.remindComment(orderId);
			if(_jsonBag.isOk==true)
			{
				successMsg=getString(R.string.order_list_successmsg_remindcomment);
				bundle.putBoolean("isOk", true);
			}else{
				errorStatus=_jsonBag.status;
				bundle.putString("message", _jsonBag.message);
			}
			break;
			
		}
		// Attached once after the switch, so ProgressComplete sees the isOk and message set by
		// whichever branch ran.
		msg.setData(bundle);
	}
	
	@Override
	public void ProgressComplete(Message msg) {
		// Absent data reads as false through getBoolean's default, giving the failure path.
		boolean isOk = msg.getData().getBoolean("isOk");
		
		if (isOk == true)
		{
			switch (doWork) {
			case dataLoad:
				// The adapter wraps listOrder itself, so later loadMore rounds only need
				// notifyDataSetChanged.
				adapterOrder = new MyAdapter(this,listOrder);
				lvwOrder.setAdapter(adapterOrder);
				lstOrder.notifyDidDataLoad(isNoMore);
				((TextView)findViewById(R.id.transaction_order_list_lbltitle)).setText(orderTitle);
				break;
			case loadMore:
				adapterOrder.notifyDataSetChanged();
				lstOrder.notifyDidLoadMore(isNoMore);
				break;
			// Each of these changes the order's status, so it no longer fits this list's filter:
			// the row at listPos is removed and the action state reset to -1.
			case cancel:
			case applyRefund:
			case cancelApplyRefund:
			case confirmRefund:
			case cancelRefund:
			case applyReturn:
			case cancelApplyReturn:
			case confirmReturn:
			case cancelReturn:
				toastMessage(successMsg);
				listOrder.remove(listPos);
				adapterOrder.notifyDataSetChanged();
				// notifyDidDataLoad is used once no rows remain, notifyDidLoadMore otherwise; both
				// get the current isNoMore.
				if (adapterOrder.getCount()>0)
					lstOrder.notifyDidLoadMore(isNoMore);
				else
					lstOrder.notifyDidDataLoad(isNoMore);
				listPos=-1;
				orderId=-1;
				break;
				
			// Same removal as above, without a toast.
			case consignment:
				listOrder.remove(listPos);
				adapterOrder.notifyDataSetChanged();
				if (adapterOrder.getCount()>0)
					lstOrder.notifyDidLoadMore(isNoMore);
				else{
					lstOrder.notifyDidDataLoad(isNoMore);
				}
				listPos=-1;
				orderId=-1;
				break;
			// After receipt the dialog cannot be dismissed without a choice: the comment button
			// opens Product_DetailInfo and leaves removal to onActivityResult, the other button
			// removes the row at once.
			case receipt:
				new AlertDialog.Builder(mActivity)
				.setTitle("提示")
				.setMessage(getString(R.string.order_info_waitreceiving_message2))
				.setCancelable(false)
				.setPositiveButton("去评论", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//跳转到评论
						Intent intent = new Intent();  				  
						// productId is absent when the order JSON had no product object, so -1 is
						// sent then.
						intent.putExtra("productId", listOrder.get(listPos).get("productId")==null?-1:(Long)listOrder.get(listPos).get("productId")); 							
						intent.putExtra("PRODUCT_ORDER_ID", orderId);//订单ID
						intent.putExtra("ISDOCOMMENT", true);//是否直接去评论						    
						intent.setClass(mActivity,Product_DetailInfo.class);
						// removeActivity is called with the detail screen's name before the new
						// one is started.
						ActivityTaskManager.getInstance().removeActivity("activity.home.Product_DetailInfo");
						startActivityForResult(intent,REQUEST_RECEIPTANDEVALUATE);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}})
				.setNegativeButton("取消",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listOrder.remove(listPos);
						adapterOrder.notifyDataSetChanged();
						if (adapterOrder.getCount()>0)
							lstOrder.notifyDidLoadMore(isNoMore);
						else{
							lstOrder.notifyDidDataLoad(isNoMore);
						}
						listPos=-1;
						orderId=-1;
				}})
				.show();
				break;
			// Reminders do not change order status, so only the toast is shown.
			case remindPay:
			case remindDelivery:
			case remindReceiving:
			case remindComment:
				toastMessage(successMsg);
				break;
				
			}
		}else{
			// For a failed dataLoad no adapter is created, and the row state set by the triggering
			// listener is left as is.
			tipMessage(msg.getData().getString("message"));
		}
		
	}
	
	/**
	 * 获取订单列表数据
	 * */
	private JsonBag getOrderListJsonBag()
	{
		// Sets orderTitle as a side effect for ProgressComplete; a code outside the listed ones
		// keeps the previous title, e.g. 11 gives the refund-apply title while 5 leaves it
		// unchanged.
		switch (orderType) {
		case 0:
			orderTitle=getString(R.string.order_list_status_waitpay);
			break;
		case 1:
			orderTitle=getString(R.string.order_list_status_waitdelivery);
			break;
		case 2:
			orderTitle=getString(R.string.order_list_status_waitreceiving);
			break;
		case 3:
			orderTitle=getString(R.string.order_list_status_waitcomment);
			break;
		case 4:
			orderTitle=getString(R.string.order_list_status_historysuccess);
			break;
		case 11:
			orderTitle=getString(R.string.order_list_status_refundapply);
			break;
		case 13:
			orderTitle=getString(R.string.order_list_status_returnapply);
			break;
		}
		
		JsonBag _jsonBag;
		// Same status code and cursor for both sides; only the DAO differs.
		if (isSeller)
		{
			_jsonBag = daoSeller.getList(orderType,checkId);
		}else{
			_jsonBag = daoBuyer.getList(orderType,checkId);
		}
		return _jsonBag;
	}

	/**
	 * 解析JSON数据
	 * @param arr :待转换的JSON数据
	 * */
	private void parseJSONArrayToList(JSONArray arr) throws Exception{
		try {
			// JSONObject.get and the typed getters throw JSONException on a missing key, so one
			// missing field aborts the parse, while rows added earlier in the loop stay in
			// listOrder.
			for (int i = 0; i < arr.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = arr.getJSONObject(i);
				
				map.put("createTime",jo.get("createTime"));
				// JSON null comes back from get as JSONObject.NULL, whose toString is "null";
				// getView calls toString on the time fields, so such times show as that text.
				map.put("payTime",jo.get("paymentTime").toString());
				map.put("deliveryTime",jo.get("deliveryTime"));
				map.put("receiveTime",jo.get("receiveTime"));
				map.put("evaluateTime",jo.get("evaluateTime"));
				map.put("applyRefundTime",jo.get("applyRefundTime"));
				map.put("applyReturnTime",jo.get("applyReturnTime"));				
				// Typed getters store Long and Integer values, which getView later casts without
				// checks.
				map.put("productOrderId",jo.getLong("id"));
				map.put("dynamicId",jo.getLong("dynamicId"));
				map.put("status",jo.getInt("status"));
				map.put("refundReason",jo.getString("refundReason"));
				map.put("returnReason",jo.getString("returnReason"));
				map.put("deliveryMode", jo.getInt("deliveryMode"));
				map.put("sellerId", jo.getLong("sellerId"));
				map.put("sellerRealName", jo.getString("sellerRealName"));
				map.put("sellerAvatar", jo.getString("sellerAvatar"));
				map.put("buyerId", jo.getLong("buyerId"));
				map.put("buyerRealName", jo.getString("buyerRealName"));
				map.put("buyerAvatar", jo.getString("buyerAvatar"));
				map.put("quantity", jo.get("quantity"));
				map.put("totalAmount", jo.get("totalAmount"));
				
				// The product object is optional; without it productId, productName, productPhoto
				// and unitName are absent, and getView falls back to -1 or empty text.
				if (jo.optJSONObject("product") != null)
				{
					JSONObject product = jo.getJSONObject("product");
					map.put("productId", product.getLong("id"));
					map.put("productName", product.getString("name"));
					map.put("productPhoto", product.getString("picturePreview"));
					map.put("unitName", product.getString("unitName"));
				}
				
				listOrder.add(map);
			}
		} catch (JSONException e) {
			Log.write(e);
			// The JSON error is logged and replaced by a generic message, which doProgressWork
			// puts into the bundle for tipMessage.
			throw new Exception("数据转换失败!");
		}
	}
	
	/**
	 * 设置分页ID
	 * */
	private void setCheckId(){
		// Uses the last row, the oldest loaded so far, as the cursor; with ids 30, 25, 21 loaded,
		// checkId becomes 21, and an empty list leaves checkId unchanged.
		int len=listOrder.size();
		if(len>0){
			checkId=GeneralUtil.toLong(listOrder.get(len-1).get("productOrderId"));	
		}
				
	}
	
	/**
	 * 获取是否有更多订单
	 * */
	private boolean getIsNoMore() throws Exception
	{
		JsonBag _jsonBag;
		// Asks the same side's DAO for ids beyond the new cursor, to learn whether another page
		// exists.
		if (isSeller)
		{
			_jsonBag = daoSeller.getCheckIds(orderType,checkId);
		}else{
			_jsonBag = daoBuyer.getCheckIds(orderType,checkId);
		}
		if(_jsonBag.isOk==true)
		{
			try{
				JSONArray array;
				array= _jsonBag.dataJson.getJSONArray("data");
				// An empty array means nothing follows the last row, so no more pages; any entry
				// means at least one more.
				if (array.length() < 1) return true;
				else return false;
				
			} catch (Exception ex) {
				Log.write(ex);
				throw new Exception("获取是否有更多订单记录失败!");
			}
			
		}else{
			// A failed request throws with the server message, which doProgressWork's catch puts
			// into the bundle.
			throw new Exception(_jsonBag.message);
		}
		
		
	}
	
	
	
	/////////////////////////////////////////////////////////////////////////////以下是监听事件////////////////////////////////////////////////////////////////////////////
	private AdapterView.OnItemClickListener item_click_listener=new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// Stored so that a RESULT_OK from Order_Info removes this row in onActivityResult.
			listPos=pos;
			//进行跳转
			Intent intent = new Intent();  				  
			// The id is stored as a Long but read through toString and parseLong.
			intent.putExtra("PRODUCT_ORDER_ID", Long.parseLong(listOrder.get(pos).get("productOrderId").toString()));//订单ID
			intent.setClass(mActivity,Order_Info.class);						
			startActivityForResult(intent,REQUEST_ORDERINFO);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {

		public void onClick(View v) {
			back();
		}
	};
	//加载更多订单信息
	//下拉
	private PullDownView.OnPullDownListener pulldown_listener=new PullDownView.OnPullDownListener() {
		public void onRefresh() {}
		
		public void onLoadMore() {
			// Only the work type changes; checkId from the previous page drives the next request.
			doWork = DoWork.loadMore;
			showProgressMessage("加载更多订单信息中,请稍候...");
		}
	};

	/**
	 * Binds rows of listOrder; getItem returns null and getItemId 0, so listeners here and in the
	 * activity address rows by position only.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> list;

		public MyAdapter(Context context, List<Map<String, Object>> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		public int getCount() {return list.size();}
		public View getItem(int pos) {return null;}
		public long getItemId(int arg0) {return 0;}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
						
			// Views are recycled, so text and visibility are set on every call; listeners are set
			// only for visible buttons, and a hidden button can keep an earlier row's listener.
			if (convertView == null) {	
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.transaction_order_listview, null);
				holder.timeTitle = (TextView) convertView.findViewById(R.id.transaction_order_listview_lbltimetitle);//时间描述
				holder.orderTime = (TextView) convertView.findViewById(R.id.transaction_order_listview_lbltime);//时间
				holder.userAvatar = (ImageView) convertView.findViewById(R.id.transaction_order_listview_imguseravatar);//头像
				holder.userName = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblusername);//用户姓名
				holder.btnRemind = (TextView) convertView.findViewById(R.id.transaction_order_listview_btnremind);//提醒按钮
				holder.deliver = (TextView) convertView.findViewById(R.id.transaction_order_listview_lbldeliveryway);//物流
				holder.productPhoto=(ImageView)convertView.findViewById(R.id.transaction_order_listview_lblproductphoto);//产品图片
				holder.productName=(TextView)convertView.findViewById(R.id.transaction_order_listview_lblproductname);//产品名称
				holder.quantity=(TextView)convertView.findViewById(R.id.transaction_order_listview_lblquantity);//产品数量
				holder.unitName=(TextView)convertView.findViewById(R.id.transaction_order_listview_lblunit);//计量单位
				holder.totalAmount=(TextView)convertView.findViewById(R.id.transaction_order_listview_lblamount);//总金额
				holder.spline=(TextView)convertView.findViewById(R.id.transaction_order_listview_lblspline);//分隔栏
				holder.btnApply = (TextView) convertView.findViewById(R.id.transaction_order_listview_btnapply);//申请按钮
				holder.btnManage=(Button)convertView.findViewById(R.id.transaction_order_listview_btnmanage);//管理按钮
				holder.waitMsg = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblwait);//等待信息提示
				holder.boxDeliveryWay = (LinearLayout) convertView.findViewById(R.id.transaction_order_listview_boxdeliveryway);
				convertView.setTag(holder);				
			} else {				
				holder = (ViewHolder) convertView.getTag();
			}
			
			// BaseConfig.isJZB hides the delivery-way box; that flag also decides whether shipping
			// needs logistics input.
			if (BaseConfig.isJZB()) {
				holder.boxDeliveryWay.setVisibility(View.GONE);
			}
			
			final Map<String, Object> map=list.get(position);	
			// Per-row seller flag, shadowing the field: true when the logged-in user is this
			// order's seller, unboxing the stored Long for the comparison.
			boolean isSeller = userId==(Long)map.get("sellerId")?true:false;
			
			//解析数据并绑定
			//计算显示的文字、方法、行为相关变量
			String timename=""; //时间前的文字描述
			String ordertime=""; //时间
			String applyname="";//申请按钮的文字描述
			String remindname="" ;//提醒按钮的文字描述
			int remind_visible=View.GONE;//提醒按钮是否显示
			int apply_visible=View.GONE;//申请按钮是否显示
			String buttonname=""; //操作按钮的文字描述
			int btnManage_visible=View.GONE; //操作按钮是否显示
			String waittitle="";//等待信息的文字描述
			int waitMsg_visible=View.GONE;//等待信息是否显示，
			View.OnClickListener btn_remind_listener=null;//提醒按钮的行为
			View.OnClickListener btn_apply_listener=null;//申请按钮的行为
			View.OnClickListener btn_manage_listener=null;//操作管理的行为
			// Copied into finals so the listeners below capture this row's values rather than the
			// recycled view's later state.
			final int position_final=position;
			final long productOrderId_final=(Long)map.get("productOrderId");
			// -1 stands for an order parsed without a product object.
			final long productId_final=map.get("productId")==null?-1:(Long)map.get("productId");
			final int deliveryMode_final=(Integer)map.get("deliveryMode");//0自取；1快递。
			final String refundReason_final=map.get("refundReason").toString();
			final String returnReason_final=map.get("returnReason").toString();
			//默认头像
			holder.userAvatar.setImageResource(R.drawable.com_bg_008_s);
			
			if(isSeller)
			{
				imageLoader.displayImage(map.get("buyerAvatar").toString(), holder.userAvatar, imageOptions);
				holder.userName.setText(map.get("buyerRealName").toString());
			}
			else
			{
				imageLoader.displayImage(map.get("sellerAvatar").toString(), holder.userAvatar, imageOptions);
				holder.userName.setText(map.get("sellerRealName").toString());
			}
			
			// 0 shows self-pickup and any other value shows express delivery.
			int _deliveryMode = Integer.parseInt(map.get("deliveryMode").toString());
			holder.deliver.setText(_deliveryMode==0?"自取":"快递");//快递方式
			holder.quantity.setText(map.get("quantity").toString());//数量
			// unitName is absent without a product, giving empty text inside the parentheses.
			holder.unitName.setText(" (计量单位:"+(map.get("unitName")==null?"":map.get("unitName").toString())+")");//计量单位
			holder.totalAmount.setText(map.get("totalAmount").toString());//总金额
			holder.productName.setText(map.get("productName")==null?"":map.get("productName").toString());//产品
			
			holder.productPhoto.setImageResource(R.drawable.com_bg_008_s);//默认产品图
			imageLoader.displayImage((String)map.get("productPhoto"), holder.productPhoto, imageOptions);
			
			//根据不同的订单状态设置显示的标签
			int status=Integer.parseInt(map.get("status").toString());//获取订单状态
			// Statuses 0 to 4, 11 and 13 match the list filters; any other status leaves every
			// control hidden and the texts empty.
			switch(status){
			case 0://未支付
				timename=getString(R.string.order_list_waitpay_timename);
				ordertime=map.get("createTime").toString();//获取未支付创建时间
				// Seller side of an unpaid order: a wait message and a remind-pay button.
				if(isSeller==true)//是卖家
				{
					waitMsg_visible=View.VISIBLE;
					waittitle="等待买家付款";
					remind_visible=View.VISIBLE;
					remindname="提醒付款";
					btn_remind_listener=new View.OnClickListener() {
						public void onClick(View v) {
							//提醒买家付款
							listPos=position_final;
							orderId=productOrderId_final;					
							doWork=DoWork.remindPay;
							showProgressMessage("提醒买家付款中,请稍候...");						
						}
					};
				}else					//是买家
				{
					// Buyer side: cancel after confirmation, plus a pay button opening Order_Pay
					// with REQUEST_WAITPAY, so the row is removed only when that screen returns
					// RESULT_OK.
					apply_visible=View.VISIBLE;
					applyname="取消订单";
					btn_apply_listener=new View.OnClickListener() {
						public void onClick(View v) {
							new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage("确实要取消当前订单吗?")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.cancel;
											showProgressMessage("取消订单中...");
										}
									})
							.setNegativeButton("取消", null).show();
						}
					};
					
					btnManage_visible = View.VISIBLE;
					buttonname = "去付款";
					btn_manage_listener = new View.OnClickListener() {
						public void onClick(View v) {
							//跳转到支付
							listPos = position_final;
							Intent intent = new Intent();  				  
							intent.putExtra("PRODUCT_ORDER_ID", productOrderId_final);//订单ID
							intent.setClass(mActivity, Order_Pay.class);
							startActivityForResult(intent,REQUEST_WAITPAY);
							// Here removeActivity runs after startActivityForResult, the reverse
							// of the order used for the comment screen.
							ActivityTaskManager.getInstance().removeActivity("activity.transaction.Order_Pay");
							overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}
					};
				}
				break;
			case 1://未发货
				timename=getString(R.string.order_list_waitdelivery_timename);
				ordertime=map.get("payTime").toString();//支付时间
				if(isSeller==true)//是卖家
				{
					btnManage_visible=View.VISIBLE;
					buttonname=getString(R.string.order_list_waitdelivery_buttonname);
					btn_manage_listener=new View.OnClickListener() {
						// The seller's ship button; only express orders outside JZB ask for
						// logistics, the rest get a plain confirmation.
						public void onClick(View v) {
							//快递方式且非JZB时需填写物流信息
							if (deliveryMode_final != 0 && !BaseConfig.isJZB()) {
								LayoutInflater inflater = getLayoutInflater();  
					            final View layout = inflater.inflate(R.layout.transaction_order_logistics_dialog,(ViewGroup) findViewById(R.id.transaction_order_logistics_dialog_box));  									 
								new AlertDialog.Builder(mActivity)
								.setTitle("温馨提示")
								.setMessage(getString(R.string.order_list_waitdelivery_message1))
								.setView(layout)
								.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {												
											// 获取用户输入EditText框中的内容参数
											logisticsCompany = ((EditText)layout.findViewById(R.id.transaction_order_logistics_dialog_txtcompany)).getText().toString();
											logisticsNumber = ((EditText)layout.findViewById(R.id.transaction_order_logistics_dialog_txtnumber)).getText().toString();
											String error = "";
											// Both fields empty and both filled pass; one without
											// the other fails, e.g. a company with no tracking
											// number sets the tracking-number error.
											if (logisticsCompany.equals("")){
												if (!logisticsNumber.equals("")){
													error += "请填写物流公司名称";
												}
											}else{
												if (logisticsNumber.equals("")){
													error += "请填写快递单号";
												}
											}
											try {
												((TextView)layout.findViewById(R.id.transaction_order_logistics_dialog_lblerror)).setText(error);
												if (error.equals("")){
													listPos=position_final;
													orderId=productOrderId_final;
													//恢复mShowing,使对话框可以关闭
													java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");   
													field.setAccessible(true);   
													field.set(dialog, true);
													dialog.dismiss();
													doWork = DoWork.consignment;
													showProgressMessage("确认发货...");
												}else{
													//将mShowing设为false,使对话框在输入有误时不关闭
													java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
													field.setAccessible(true);   
													field.set(dialog, false); 
												}
											} catch (Exception e) {
												Log.write(e);
												e.printStackTrace();
											}
											
										}
									})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which){
											try {
												//恢复mShowing后关闭对话框
												java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);   
												field.set(dialog, true); 
												dialog.dismiss();
											} catch (Exception e) {
												Log.write(e);
												e.printStackTrace();
											}
										}
									})
								.show();
							}else{
								new AlertDialog.Builder(mActivity)
								.setTitle("提示")
								.setMessage(getString(R.string.order_list_waitdelivery_message))
								.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.consignment;
											showProgressMessage("确认发货...");						
										}
									})
								.setNegativeButton("取消", null).show();
							}
						}
					};
				}else {//是买家
						// Buyer side of an unshipped order: apply for a refund with a reason, and
						// remind the seller to ship.
						apply_visible=View.VISIBLE;
						applyname="申请退款";
						btn_apply_listener=new View.OnClickListener() {
							public void onClick(View v) {
								LayoutInflater inflater = getLayoutInflater();  
					            final View layout = inflater.inflate(R.layout.common_edittext_dialog,(ViewGroup) findViewById(R.id.common_edittext_dialog_boxdialog));  									 
								new AlertDialog.Builder(mActivity)
								.setTitle("请填写退款原因")
								.setView(layout)
								.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											//获取申请理由
											applyReason = ((EditText)layout.findViewById(R.id.common_edittext_dialog_txtcontent)).getText().toString();
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.applyRefund;
											showProgressMessage("申请退款中...");												
										}
									})
								.setNegativeButton("取消", null).show();
							}
						};
						waitMsg_visible=View.VISIBLE;
						waittitle=getString(R.string.order_list_waitdelivery_waittitle);
						remind_visible=View.VISIBLE;
						remindname=getString(R.string.order_list_waitdelivery_remindname);
						btn_remind_listener=new View.OnClickListener() {
							public void onClick(View v) {
								//提醒卖家发货
								listPos=position_final;
								orderId=productOrderId_final;					
								doWork=DoWork.remindDelivery;
								showProgressMessage(getString(R.string.order_list_waitdelivery_remindname)+ "中,请稍候...");					
							}
						};
				}
				break;
			case 2://已发货
				timename=getString(R.string.order_list_waitreceiving_timename);
				ordertime=map.get("deliveryTime").toString();//发货时间
				if(isSeller==true)//是卖家
				{
					// Seller side of a shipped order: a wait message and a remind-receipt button.
					waitMsg_visible=View.VISIBLE;
					waittitle=getString(R.string.order_list_waitreceiving_waittitle);
					remind_visible=View.VISIBLE;
					remindname=getString(R.string.order_list_waitreceiving_remindname);
					btn_remind_listener=new View.OnClickListener() {
						public void onClick(View v) {
							//提醒买家收货
							listPos=position_final;
							orderId=productOrderId_final;					
							doWork=DoWork.remindReceiving;
							showProgressMessage(getString(R.string.order_list_waitreceiving_showprogressmessage1));
						}
					};
				}
				else{//是买家
					// Buyer side: apply for a return with a reason, or confirm receipt, which
					// leads to ProgressComplete's comment prompt.
					apply_visible=View.VISIBLE;
					applyname=getString(R.string.order_list_waitreceiving_applyname);
					btn_apply_listener=new View.OnClickListener() {
						public void onClick(View v) {
							LayoutInflater inflater = getLayoutInflater();  
							final View layout = inflater.inflate(R.layout.common_edittext_dialog,(ViewGroup) findViewById(R.id.common_edittext_dialog_boxdialog));  									 
							new AlertDialog.Builder(mActivity)
							.setTitle(getString(R.string.order_list_waitreceiving_applytitle))
							.setView(layout)
							.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										//获取申请理由
										applyReason = ((EditText)layout.findViewById(R.id.common_edittext_dialog_txtcontent)).getText().toString();
										listPos=position_final;
										orderId=productOrderId_final;					
										doWork = DoWork.applyReturn;
										showProgressMessage(getString(R.string.order_list_waitreceiving_showprogressmessage2));
									}
								})
							.setNegativeButton("取消", null).show();				
						}
					};
					btnManage_visible=View.VISIBLE;
					buttonname=getString(R.string.order_list_waitreceiving_buttonname);
					btn_manage_listener=new View.OnClickListener() {
						public void onClick(View v) {
							new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage(getString(R.string.order_list_waitreceiving_message))
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.receipt;
											showProgressMessage(getString(R.string.order_list_waitreceiving_showprogressmessage3));
										}
									})
							.setNegativeButton("取消", null).show();
						}
					};
				}
				break;
			case 3://未评论
				timename=getString(R.string.order_list_historysuccess_timename);
				ordertime=map.get("receiveTime").toString();//收货时间
				if(isSeller==true)//是卖家
				{
					// Seller side of an order waiting for a comment: a wait message and a
					// remind-comment button.
					waitMsg_visible=View.VISIBLE;
					waittitle="等待买家评论"; 
					remind_visible=View.VISIBLE;
					remindname="提醒评论";
					btn_remind_listener=new View.OnClickListener() {
						public void onClick(View v) {
							//提醒买家评论
							listPos=position_final;
							orderId=productOrderId_final;					
							doWork=DoWork.remindComment;
							showProgressMessage("提醒评论中,请稍候...");						
						}
					};
				}else//是买家
				{				
					// Buyer side opens the detail screen in comment mode with REQUEST_EVALUATE;
					// the row is removed only if that screen returns RESULT_OK.
					btnManage_visible=View.VISIBLE;
					buttonname="去评论";
					btn_manage_listener=(new View.OnClickListener() {
						public void onClick(View v) {
							//跳转到评论
							listPos = position_final;
							orderId=productOrderId_final;
							Intent intent = new Intent();  				  
							intent.putExtra("productId", productId_final); 							
							intent.putExtra("PRODUCT_ORDER_ID", productOrderId_final);//订单ID
							intent.putExtra("ISDOCOMMENT", true);//是否直接去评论						    
							intent.setClass(mActivity,Product_DetailInfo.class);
							ActivityTaskManager.getInstance().removeActivity("activity.home.Product_DetailInfo");
							startActivityForResult(intent,REQUEST_EVALUATE);
							overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}
					});
				}
				break;
			// A commented order shows only its comment time and a fixed label, for both sides.
			case 4://已评论
				timename="评论时间：";
				ordertime=map.get("evaluateTime").toString();//评论时间
				waitMsg_visible=View.VISIBLE;
				waittitle="已评论";
				break;
			case 11://待退款
				timename=getString(R.string.order_list_refundapply_timename);
				ordertime=map.get("applyRefundTime").toString();//申请退款时间
				if(isSeller==true)//是卖家
				{
					// The seller sees the refund reason; the positive button confirms, the neutral
					// one refuses, and the negative one closes without a request.
					btnManage_visible=View.VISIBLE;
					buttonname="查看申请 ";
					btn_manage_listener=new View.OnClickListener() {
						public void onClick(View v) {
							//确认退款
							new AlertDialog.Builder(mActivity)
							.setTitle("处理退款")
							.setMessage(refundReason_final)
							.setPositiveButton("同意退款",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.confirmRefund;
											showProgressMessage("确认退款中...");								
									}})
							.setNegativeButton("暂不处理",	null)
							.setNeutralButton("拒绝退款",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											//拒绝退款
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.cancelRefund;
											showProgressMessage("拒绝退款中...");											
									}})
							.show();
						}
					};
				}else//是买家
				{
					// The buyer can withdraw the refund request after confirmation, and sees a
					// wait message meanwhile.
					apply_visible=View.VISIBLE;
					applyname="取消退款";
					btn_apply_listener=new View.OnClickListener() {
						public void onClick(View v) {
							//取消退款申请
							new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage("确实要取消退款申请吗?")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.cancelApplyRefund;
											showProgressMessage("取消退款申请...");											
										}
									})
							.setNegativeButton("取消", null).show();
						}
					};		
					waitMsg_visible=View.VISIBLE;
					waittitle="等待卖家退款";
				}
				break;
			case 13://待退货	
				timename=getString(R.string.order_list_returnapply_timename);
				ordertime=map.get("applyReturnTime").toString();//申请退货时间
				if(isSeller==true)//是卖家
				{
					btnManage_visible=View.VISIBLE;
					buttonname="查看申请";
					btn_manage_listener=new View.OnClickListener() {
						public void onClick(View v) {
							//确认退货
							TextView lblMessage = new TextView(mActivity);
							lblMessage.setPadding(10, 0, 0, 10);
							lblMessage.setText(getString(R.string.order_list_returnapply_tips));
							new AlertDialog.Builder(mActivity)
							.setTitle(getString(R.string.order_list_returnapply_titile))
							.setMessage(returnReason_final)
							.setView(lblMessage)
							.setPositiveButton(getString(R.string.order_list_returnapply_oktips),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.confirmReturn;
											showProgressMessage(getString(R.string.order_list_returnapply_showmessage1));
									}})
							.setNegativeButton("暂不处理", null)
							.setNeutralButton(getString(R.string.order_list_returnapply_canceltips),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.cancelReturn;
											showProgressMessage(getString(R.string.order_list_returnapply_showmessage2));
									}})
							.show();
						}
					};
				}else//是买家
				{
					// Withdrawing the return request uses the same confirmation pattern as the
					// refund case.
					apply_visible=View.VISIBLE;
					applyname="取消退货";
					btn_apply_listener=new View.OnClickListener() {
						public void onClick(View v) {
							
							new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage("确实要取消退货申请吗?")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											listPos=position_final;
											orderId=productOrderId_final;					
											doWork = DoWork.cancelApplyReturn;
											showProgressMessage("取消订单中...");											
										}
									})
							.setNegativeButton("取消", null).show();
						}
					};	
					waitMsg_visible=View.VISIBLE;
					waittitle=getString(R.string.order_list_returnapply_waittitle);
				}
				break;
			}
			//绑定显示
			holder.timeTitle.setText(timename);//时间描述
			holder.orderTime.setText(ordertime);//时间
			holder.btnRemind.setText(remindname);//提醒按钮
			holder.btnRemind.setVisibility(remind_visible);//提醒按钮是否显示
			if(remind_visible==View.VISIBLE)holder.btnRemind.setOnClickListener(btn_remind_listener);//对提醒按钮添加行为
			holder.btnApply.setText(applyname);//申请按钮
			holder.btnApply.setVisibility(apply_visible);//申请按钮是否显示
			// The separator shows only when both the remind and apply buttons show, e.g. a buyer's
			// unshipped order.
			if(apply_visible==View.VISIBLE&&remind_visible==View.VISIBLE)holder.spline.setVisibility(View.VISIBLE);//中间的分隔符是否显示
			else holder.spline.setVisibility(View.GONE);
			if(apply_visible==View.VISIBLE)holder.btnApply.setOnClickListener(btn_apply_listener);//对申请按钮添加行为
			holder.waitMsg.setText(waittitle);//等待信息提示
			holder.waitMsg.setVisibility(waitMsg_visible);//等待信息提示是否显示
			holder.btnManage.setText(buttonname);//操作按钮
			holder.btnManage.setVisibility(btnManage_visible);//操作按钮是否显示
			if(btnManage_visible==View.VISIBLE)holder.btnManage.setOnClickListener(btn_manage_listener);//对操作按钮添加行为		
			return convertView;
		}

		/**
		 * Caches the row's views on the recycled view's tag, so findViewById runs only when a view
		 * is first inflated.
		 */
		public final class ViewHolder {
			private TextView timeTitle;//时间描述
			private TextView orderTime; //下单时间、支付时间等
			private TextView productName,deliver,waitMsg;//交货方式
			private TextView quantity,unitName,totalAmount;//数量总金额
			private TextView btnRemind;//提醒按钮
			private TextView btnApply;//申请按钮
			private TextView spline;//分隔线
			private Button btnManage; //管理按钮
			private ImageView productPhoto;
			private ImageView userAvatar;
			private TextView userName;
			private LinearLayout boxDeliveryWay;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// listPos must still index the row that opened the child screen; the list is then told to
		// load more whatever the remaining count, and the action state is reset.
		if(requestCode==REQUEST_RECEIPTANDEVALUATE||resultCode==Activity.RESULT_OK){//去评论返回或操作成功时移除当前项
				listOrder.remove(listPos);
				adapterOrder.notifyDataSetChanged();
				lstOrder.notifyDidLoadMore(isNoMore);
				listPos=-1;
				orderId=-1;
		}
		
	}
}
