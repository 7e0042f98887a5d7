/*
 * Binds each row of a buyer order list whose button opens a dynamic detail screen rather than an
 * order screen. getView fills the shared row layout from one Order_Items entry through the cached
 * ViewHolder. The manage button records the row index on the Order_List container and starts
 * Dynamic_Details_JZB or Dynamic_Details, chosen by BaseConfig.isJZB(). It passes both the dynamic
 * id and the order id, with request code 2.
 */
package com.syvatix.aphone.baseapp.activity.transaction.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseListAdapter;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Details;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Details_JZB;
import com.syvatix.aphone.baseapp.activity.transaction.Order_List;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

public class Order_Buyer_Recommend extends BaseListAdapter {
    
    public Order_Buyer_Recommend(Order_List ctx) {
        super(ctx);
    }
    
    /**
     * 画面控件集合
     * 
     */
    public final class ViewHolder{        
        /**
         * Holds the views found once per inflated row, so getView only has to rebind them.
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
        private TextView timeTitle; 
    }
    
    /**
     * getView
     */
    public View getView(final int position, View v, ViewGroup parent) {
        // A recycled row arrives in v with its holder in the tag; a new row is inflated and tagged
        // only when v is null.
        ViewHolder viewHolder;
        // 如果是第一次生成该行的视图，那么实例化一个ViewHolder和实例化布局文件，并设置标签
        if (v == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.transaction_order_buyer_pay, null);
            viewHolder.orderTime      = (TextView)v.findViewById(R.id.transaction_order_listview_lbltime);
            viewHolder.userAvatar     = (ImageView)v.findViewById(R.id.transaction_order_listview_imguseravatar);
            viewHolder.userName       = (TextView)v.findViewById(R.id.transaction_order_listview_lblusername);
            viewHolder.deliver        = (TextView)v.findViewById(R.id.transaction_order_listview_lbldeliveryway);
            viewHolder.boxDeliveryWay = (LinearLayout)v.findViewById(R.id.transaction_order_listview_boxdeliveryway);
            viewHolder.productName    = (TextView)v.findViewById(R.id.transaction_order_listview_lblproductname);
            viewHolder.productPhoto   = (ImageView)v.findViewById(R.id.transaction_order_listview_lblproductphoto);
            viewHolder.quantity       = (TextView)v.findViewById(R.id.transaction_order_listview_lblquantity);
            viewHolder.unitName       = (TextView)v.findViewById(R.id.transaction_order_listview_lblunit);
            viewHolder.amount         = (TextView)v.findViewById(R.id.transaction_order_listview_lblamount);
            viewHolder.btnManage      = (Button)v.findViewById(R.id.transaction_order_listview_btnmanage);
            
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        
        // JZB版时隐藏交货方式
        if (BaseConfig.isJZB()) {
            // Only the JZB case touches this box's visibility.
            viewHolder.boxDeliveryWay.setVisibility(View.GONE);
        }
        
        final Order_Items item = (Order_Items) this.items.get(position);
        
        // 显示订单内容
        viewHolder.orderTime.setText(item.orderTime);
        // Null bitmaps fall back to the placeholder, so a reused row does not keep another order's
        // avatar or photo.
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
        
        // 点击事件-管理订单
        View.OnClickListener btnManage_OnClick = new View.OnClickListener(){
            public void onClick(View v) {
                // The index is stored first, and the entry is read again from items at click time,
                // so the click follows whatever sits at position then rather than the captured
                // item.
                container.listPos = position;
                Order_Items item = (Order_Items)items.get(position);
                Intent it = new Intent();
                // Two extras go out: the entry's dynamicId under DYNAMIC_ID and its id under
                // PRODUCT_ORDER_ID; the payment adapter sends only the latter.
                it.putExtra("DYNAMIC_ID", item.dynamicId);
                it.putExtra("PRODUCT_ORDER_ID", item.id);
                // The same isJZB check that hides the delivery box picks the detail screen. In
                // each branch, removeActivity is called with that screen's name before the launch,
                // whereas the payment adapter calls it after.
                if (BaseConfig.isJZB()) {
                    it.setClass(container, Dynamic_Details_JZB.class);
                    ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Details_JZB");
                } else {
                    it.setClass(container, Dynamic_Details.class);
                    ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Details");
                }
                // Request code 2 differs from the 1 used by Order_Buyer_Pay, so the two launches
                // can be told apart in the result. The slide animation is set right after the
                // start call, which is where overridePendingTransition applies.
                container.startActivityForResult(it, 2);
                container.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        };

        // Only btnManage gets a listener, and it is replaced on every bind because it captures
        // position.
        viewHolder.btnManage.setOnClickListener(btnManage_OnClick);

        return v;
        }
}
