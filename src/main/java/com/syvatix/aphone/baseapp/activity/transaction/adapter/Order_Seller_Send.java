/*
 * Shows seller orders that are waiting to be shipped as list rows, and lets the seller confirm
 * shipment. getView binds a new or recycled row from the Order_Items at that position through a
 * ViewHolder held in the row's tag. The manage button picks one of two dialogs. For a nonzero
 * deliverMode outside isJZB, a dialog collects a logistics company and tracking number into the
 * container and checks them before confirming. Otherwise a plain confirmation is used. Both paths
 * end by setting the container's doWork to consignment and calling showProgressMessage.
 */
package com.syvatix.aphone.baseapp.activity.transaction.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseListAdapter;
import com.syvatix.aphone.baseapp.activity.transaction.Order_List;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

import java.lang.reflect.Field;

public class Order_Seller_Send extends BaseListAdapter {

	public Order_Seller_Send(Order_List context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rebuilt on every getView call with the current position captured, so after
		// setOnClickListener the button acts on whichever order the row now shows.
		View.OnClickListener btnManage_OnClick = new View.OnClickListener() {
			public void onClick(View v) {
				// listPos is set before either dialog opens, so it already names this row when
				// doWork is set later.
				container.listPos = position;
				Order_Items order = (Order_Items) items.get(position);
				// The logistics dialog is used only when deliverMode is nonzero and isJZB is
				// false; any other case goes to the simple confirmation in the else branch.
				if(order.deliverMode!=0&&!BaseConfig.isJZB()){
					LayoutInflater factory = container.getLayoutInflater();
					final View layout1 = factory.inflate(R.layout.transaction_order_logistics_dialog,(ViewGroup)container.findViewById(R.id.transaction_order_logistics_dialog_box));
			        new AlertDialog.Builder(container)
			                .setTitle("温馨提示")
			                .setMessage(container.getString(R.string.order_list_waitdelivery_message1))
			                .setView(layout1)
			                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                    	// The typed values are copied into the container's
			                    	// logisticsCompany and logisticsNumber before they are
			                    	// checked, so the container holds them even when validation
			                    	// fails.
			                    	container.logisticsCompany= ((EditText)layout1.findViewById(R.id.transaction_order_logistics_dialog_txtcompany)).getText().toString();
				        			container.logisticsNumber= ((EditText)layout1.findViewById(R.id.transaction_order_logistics_dialog_txtnumber)).getText().toString();
				        			
				        			// Only the first failing rule adds a message. If both fields
				        			// are empty, msg stays empty and shipment goes ahead without
				        			// logistics data. If only the company is empty, an error is
				        			// shown. Otherwise each field must be 3 to 49 characters long:
				        			// a company "AB" (length 2) fails as too short, and a
				        			// 50-character number fails as too long.
				        			String msg = "";
				        			if(container.logisticsCompany.equals("")){
				        				if(!container.logisticsNumber.equals(""))
				        					msg+="请填写物流公司名称";
				        			}
				        			else if(container.logisticsCompany.length() < 3){
				        				msg+="物流公司名称太短了，请修改。";
				        			}else if(container.logisticsCompany.length() > 49){
				        				msg+="物流公司名称太长了，请修改。";
				        			}else if(container.logisticsNumber.equals("")){
				        				msg+="请填写快递单号";
				        			}else if(container.logisticsNumber.length() < 3){
				        				msg+="快递单号太短了，请修改。";
				        			}else if(container.logisticsNumber.length() > 49){
				        				msg+="快递单号太长了，请修改。";
				        			}
				        			try{
				        				// The error label is rewritten on every confirm press, so
				        				// a valid entry clears the message from an earlier failed
				        				// attempt.
				        				TextView lblerror = ((TextView)layout1.findViewById(R.id.transaction_order_logistics_dialog_lblerror)); 
				        				lblerror.setText(msg);
				        				
				        				// keep the dialog open while the input is invalid
				        				if(!msg.equals("")){
				        			        // The dialog's own class is AlertDialog, whose
				        			        // superclass Dialog declares mShowing. Setting that
				        			        // flag to false makes the dismiss that follows a
				        			        // button click treat the dialog as already hidden, so
				        			        // the window stays open while the error is shown.
				        			        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				        			        field.setAccessible(true);
				        			        field.set(dialog, false);
				        				}else{
			            		            // mShowing is set back to true before dismiss(),
			            		            // because dismiss would do nothing while the flag
			            		            // still reads false from an earlier failed attempt.
			            		            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			            		            field.setAccessible(true);
			            		            field.set(dialog, true);
			            		            dialog.dismiss();
			            		            
					        				// Runs only after a successful dismiss; if the
					        				// reflection throws first, the catch block logs the
					        				// error and no consignment is started.
					        				container.doWork = Order_List.DoWork.consignment;
					        				container.showProgressMessage("确认发货...");
				        				}
				        			}catch(Exception e){
				        		        Log.write(e);
				        				e.printStackTrace();
				        			}
			                    }
			                })
			                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                    	try{
			                    		// mShowing is restored to true because a rejected confirm
			                    		// may have left it false, and the dismiss call below would
			                    		// then leave the dialog open.
			                    		Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			                    		field.setAccessible(true);
			                    		field.set(dialog, true);
			                    	}catch(Exception e){
			                    		Log.write(e);
			                    		e.printStackTrace();
			                    	}
			                    	dialog.dismiss();
			                    }
			                }).show();
				}else{	
					// The simple path asks only for confirmation; no logistics fields are read or
					// written.
					new AlertDialog.Builder(container).setTitle("提示")
						.setMessage(container.getString(R.string.order_list_waitdelivery_message))
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										container.doWork = Order_List.DoWork.consignment;
										container.showProgressMessage("确认发货...");
									}
								})
						.setNegativeButton("取消", null).show();
				}
			}
		};

		ViewHolder holder = null;

		// A null convertView leads to inflating a new row and caching its children in a ViewHolder
		// tag; a recycled row reuses the cached holder.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.transaction_order_buyer_pay, null);

			holder.orderTime = (TextView) convertView.findViewById(R.id.transaction_order_listview_lbltime);
			holder.userName = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblusername);
			holder.userAvatar = (ImageView) convertView.findViewById(R.id.transaction_order_listview_imguseravatar);
			holder.deliver = (TextView) convertView.findViewById(R.id.transaction_order_listview_lbldeliveryway);
			holder.boxDeliveryWay = (LinearLayout) convertView.findViewById(R.id.transaction_order_listview_boxdeliveryway);

			holder.productName = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblproductname);
			holder.productPhoto = (ImageView) convertView.findViewById(R.id.transaction_order_listview_lblproductphoto);
			holder.quantity = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblquantity);
			holder.unitName = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblunit);
			holder.amount = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblamount);
			holder.btnManage = (Button) convertView.findViewById(R.id.transaction_order_listview_btnmanage);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// When isJZB is true the delivery-way box is hidden; it is not made visible again in any
		// other case.
		if (BaseConfig.isJZB())
			holder.boxDeliveryWay.setVisibility(View.GONE);

		Order_Items order = (Order_Items) items.get(position);

		holder.orderTime.setText(order.orderTime);
		// Images are set in both branches so recycled rows drop the prior order's bitmap; a null
		// bitmap uses com_bg_008_s.
		if (order.avtar != null)
			holder.userAvatar.setImageBitmap(order.avtar);
		else
			holder.userAvatar.setImageResource(R.drawable.com_bg_008_s);

		holder.userName.setText(order.person);
		holder.deliver.setText(order.delivery);
		if (order.photo != null)
			holder.productPhoto.setImageBitmap(order.photo);
		else
			holder.productPhoto.setImageResource(R.drawable.com_bg_008_s);

		holder.productName.setText(order.productName);
		holder.quantity.setText(order.quantity);
		holder.unitName.setText(order.unitName);
		holder.amount.setText(order.amount);
		holder.btnManage.setOnClickListener(btnManage_OnClick);
		return convertView;
	}

	/**
	 * Child views of one row, filled at inflation and reused while the view is recycled.
	 */
	public final class ViewHolder {
		private TextView orderTime;
		private TextView userName;
		private ImageView userAvatar;
		private TextView deliver;
		private TextView productName;
		private ImageView productPhoto;
		private TextView quantity;
		private TextView unitName;
		private TextView amount;
		private Button btnManage;
		private LinearLayout boxDeliveryWay;
	}
}
