/*
 * Binds each row of the buyer's awaiting-payment order list and wires its cancel and manage
 * buttons. getView reuses a recycled row when it is given one, keeping the row's child views in a
 * ViewHolder stored as the row's tag, and then copies one Order_Items entry from the inherited
 * items list into those views. Cancel asks for confirmation and then only records the row index
 * and a cancel action on the Order_List container. Manage opens Order_Pay for that order with
 * request code 1.
 */
package com.syvatix.aphone.baseapp.activity.transaction.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseListAdapter;
import com.syvatix.aphone.baseapp.activity.transaction.Order_List;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Pay;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

/**
 * 买家订单列表-待付款Adapter
 * 
 */
public class Order_Buyer_Pay extends BaseListAdapter {
	
	/**
	 * 构造
	 * @param ctx
	 */
	public Order_Buyer_Pay(Order_List ctx) {
		// The listeners below reach Order_List members such as listPos, doWork and
		// showProgressMessage through the inherited container field.
		super(ctx);
	}
	
	/**
	 * 画面控件集合
	 * 
	 */
	public final class ViewHolder{
		private TextView orderTime;
		private ImageView userAvatar;
		private TextView userName;
		private TextView deliver;
		private ImageView productPhoto;
		private TextView productName;
		private TextView quantity;
		private TextView unitName;
		private TextView spline;
		private TextView amount;
		private TextView btnApply;
		private TextView waitMsg;
		private LinearLayout boxDeliveryWay;
		private Button btnManage;
		private TextView btnRemind;
	}
	
	/**
	 * getView
	 */
	public View getView(final int position, View v, ViewGroup parent) {
		
		// ListView may pass back a previously used row in v, so every field below is reset on each
		// call; otherwise another order's data would stay visible.
		ViewHolder viewHolder;
		
		// 如果是第一次生成该行的视图，那么实例化一个ViewHolder和实例化布局文件，并设置标签
		if (v == null) {
			viewHolder = new ViewHolder();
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
			viewHolder.spline 		 	  = (TextView)    v.findViewById(R.id.transaction_order_listview_lblspline);
			viewHolder.btnApply 	 	  = (TextView)    v.findViewById(R.id.transaction_order_listview_btnapply);
			viewHolder.waitMsg 	 	 	  = (TextView)    v.findViewById(R.id.transaction_order_listview_lblwait);
			viewHolder.boxDeliveryWay 	  = (LinearLayout)v.findViewById(R.id.transaction_order_listview_boxdeliveryway);
			viewHolder.btnManage 	 	  = (Button)      v.findViewById(R.id.transaction_order_listview_btnmanage);
			viewHolder.btnRemind 	 	  = (TextView)    v.findViewById(R.id.transaction_order_listview_btnremind);
			    
			// The else branch relies on this tag to recover the holder when the row is recycled.
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// JZB版时隐藏交货方式
		if (BaseConfig.isJZB()) {
			viewHolder.boxDeliveryWay.setVisibility(View.GONE);
		}
		
		// 订单项目
		final Order_Items item = (Order_Items) this.items.get(position);
		
		// 显示订单内容
		// 更新内容
		viewHolder.orderTime.setText(item.orderTime);
		
		// When there is no bitmap, the placeholder is set explicitly, because a recycled row would
		// otherwise keep the previous order's avatar; the product photo below works the same way.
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
		
		
		//  点击事件-取消订单
		View.OnClickListener btnRemind_OnClick = new View.OnClickListener(){
		    public void onClick(View v) {
		            new AlertDialog.Builder(container)
                    .setTitle("提示")
                    .setMessage("确实要取消当前订单吗?")
                    .setPositiveButton("确认",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row index and action are stored before showProgressMessage is
                            // called, so they are already in place for whatever that call starts.
                            // For example, confirming on the third row stores listPos 2 and doWork
                            // cancel. Pressing 取消 passes a null listener and just closes the
                            // dialog.
                            container.listPos = position;
                            container.doWork = Order_List.DoWork.cancel;
                            container.showProgressMessage("取消订单中...");
                        }
                    }).setNegativeButton("取消", null).show();
	        }
		};
		
        // 点击事件-管理订单
        View.OnClickListener btnManage_OnClick = new View.OnClickListener(){
            public void onClick(View v) {
                // The entry is read again at click time rather than taken from the captured item,
                // so the click uses whatever sits at position when it is tapped.
                Order_Items item = (Order_Items)items.get(position);
                container.listPos = position;
                Intent it = new Intent();
                it.putExtra("PRODUCT_ORDER_ID", item.id);
                it.setClass(container, Order_Pay.class);
                container.startActivityForResult(it, 1);
                ActivityTaskManager.getInstance().removeActivity("activity.transaction.Order_Pay");
                container.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        };

        // Listeners are replaced on every bind. A row first shown at position 0 and reused for
        // position 5 then acts on entry 5, because each listener captures its own position.
        viewHolder.btnRemind.setOnClickListener(btnRemind_OnClick);
        viewHolder.btnManage.setOnClickListener(btnManage_OnClick);

        return v;
	}
}
