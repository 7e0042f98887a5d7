/*
 * Binds each row of the buyer's awaiting-receipt order list, using the same row layout and
 * ViewHolder pattern as the payment list, and wires two buttons. btnRemind opens a dialog with a
 * text field; on confirm it stores the entered reason, the row index and an applyReturn action on
 * the Order_List container. btnManage asks for confirmation and stores the row index with a
 * receipt action. Neither listener performs the action here; each ends by calling the container's
 * showProgressMessage with a string resource.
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
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

/**
 * 买家订单列表-待收货Adapter
 * 
 */
public class Order_Buyer_Receive extends BaseListAdapter {
	
	/**
	 * 构造
	 * @param ctx
	 */
	public Order_Buyer_Receive(Order_List ctx) {
		super(ctx);
	}
	
	/**
	 * 画面控件集合
	 * 
	 */
	public final class ViewHolder{
		/**
		 * Caches the row's child views, found once when the row is inflated, so rebinding only
		 * sets text and images.
		 */
		private TextView orderTime;
		private ImageView userAvatar;
		private TextView userName;
		private TextView deliver;
		private ImageView productPhoto;
		private TextView productName;
		private TextView quantity;
		private TextView unitName;
		private TextView amount;
		private LinearLayout boxDeliveryWay;
		private Button btnManage;
		private TextView btnRemind;
	}
	
	/**
	 * getView
	 */
	public View getView(final int position, View v, ViewGroup parent) {
		
		// A non-null v is a recycled row whose tag already holds its holder; every view is
		// rewritten below so nothing from the row's previous order stays visible.
		ViewHolder viewHolder;
		
		// 如果是第一次生成该行的视图，那么实例化一个ViewHolder和实例化布局文件，并设置标签
		if (v == null) {
			viewHolder = new ViewHolder();
			// This is the same transaction_order_buyer_pay layout the payment adapter uses, so the
			// id lookups below must match that layout.
			v = inflater.inflate(R.layout.transaction_order_buyer_pay, null);
			
			viewHolder.orderTime     	  = (TextView)    v.findViewById(R.id.transaction_order_listview_lbltime);
			viewHolder.userName 	 	  = (TextView)    v.findViewById(R.id.transaction_order_listview_lblusername); 
			viewHolder.deliver     	      = (TextView)    v.findViewById(R.id.transaction_order_listview_lbldeliveryway);
			viewHolder.productName 	      = (TextView)    v.findViewById(R.id.transaction_order_listview_lblproductname); 
			viewHolder.quantity    	      = (TextView)    v.findViewById(R.id.transaction_order_listview_lblquantity);
			viewHolder.unitName    	      = (TextView)    v.findViewById(R.id.transaction_order_listview_lblunit);
			viewHolder.amount 	 	 	  = (TextView)    v.findViewById(R.id.transaction_order_listview_lblamount);			
			viewHolder.userAvatar 	 	  = (ImageView)   v.findViewById(R.id.transaction_order_listview_imguseravatar);
			viewHolder.productPhoto 	  = (ImageView)   v.findViewById(R.id.transaction_order_listview_lblproductphoto);
			viewHolder.boxDeliveryWay 	  = (LinearLayout)v.findViewById(R.id.transaction_order_listview_boxdeliveryway);
			viewHolder.btnManage 	 	  = (Button)      v.findViewById(R.id.transaction_order_listview_btnmanage);
			viewHolder.btnRemind 	 	  = (TextView)    v.findViewById(R.id.transaction_order_listview_btnremind);
			    
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// JZB版时隐藏交货方式
		if (BaseConfig.isJZB()) {
			// Only the JZB case changes the box's visibility; in every other case the box is left
			// as it is.
			viewHolder.boxDeliveryWay.setVisibility(View.GONE);
		}
		
		// 订单项目
		final Order_Items item = (Order_Items) this.items.get(position);
		
		// 显示订单内容		
		viewHolder.orderTime.setText(item.orderTime);
		
		// Null bitmaps fall back to the placeholder drawable, so a reused row never shows another
		// order's avatar or product photo.
		if (item.avtar != null) {
		    viewHolder.userAvatar.setImageBitmap(item.avtar);
		} else {
		    viewHolder.userAvatar.setImageResource(R.drawable.com_bg_008_s);
		}
		viewHolder.userName.setText(item.person);
		viewHolder.deliver.setText(item.delivery);
		if (item.photo != null) {
	        viewHolder.productPhoto.setImageBitmap(item.photo);
	    } else {
	        viewHolder.productPhoto.setImageResource(R.drawable.com_bg_008_s);
	    }
		viewHolder.productName.setText(item.productName);
		viewHolder.quantity.setText(item.quantity);
		viewHolder.unitName.setText(item.unitName);
		viewHolder.amount.setText(item.amount);
		
		
		//  点击事件-申请退货
		View.OnClickListener btnRemind_OnClick = new View.OnClickListener(){
		    public void onClick(View v) {
		            // 输入对话框
		            LayoutInflater inflater = container.getLayoutInflater();
		            // A fresh dialog layout is inflated on each click, so text typed in an earlier
		            // dialog does not carry over.
		            final View layout = inflater.inflate(R.layout.common_edittext_dialog,(ViewGroup) container.findViewById(R.id.common_edittext_dialog_boxdialog));
		           
	                new AlertDialog.Builder(container).setTitle(container.getString(R.string.order_list_waitreceiving_applytitle))
	                    .setView(layout)
	                    .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            // The text field is read only when 确定 is pressed, from the layout
	                            // captured above; an empty field is stored in applyReason as it
	                            // is, with no check here.
	                            EditText txtContent = (EditText)layout.findViewById(R.id.common_edittext_dialog_txtcontent);
	                            container.applyReason  = txtContent.getText().toString();
	                            // applyReason, listPos and doWork are all set before
	                            // showProgressMessage, so they are in place for whatever that call
	                            // starts; for example, confirming on the fourth row stores listPos
	                            // 3 and doWork applyReturn.
	                            container.listPos = position;
	                            container.doWork = Order_List.DoWork.applyReturn;
	                            container.showProgressMessage(container.getString(R.string.order_list_waitreceiving_showprogressmessage2));
	                        }
	                    }).setNegativeButton("取消", null).show();
	        }
		};
		
        // 点击事件-确认收货
        View.OnClickListener btnManage_OnClick = new View.OnClickListener(){
            public void onClick(View v) {
                new AlertDialog.Builder(container)
                    .setTitle("提示")
                    .setMessage(container.getString(R.string.order_list_waitreceiving_message))
                    .setPositiveButton("确认",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The receipt confirmation follows the same order: index and action
                            // first, then the progress message. 取消 passes a null listener and just
                            // closes the dialog.
                            container.listPos = position;
                            container.doWork = Order_List.DoWork.receipt;
                            container.showProgressMessage(container.getString(R.string.order_list_waitreceiving_showprogressmessage3));
                        }
                    }).setNegativeButton("取消", null).show();    
            }
        };
        
        // Both listeners are rebuilt on every bind because each captures position, and they
        // replace the ones left from the row's earlier use.
        viewHolder.btnRemind.setOnClickListener(btnRemind_OnClick);
        viewHolder.btnManage.setOnClickListener(btnManage_OnClick);

        return v;
    }
}
