/*
 * Displays each row of a buyer order list without any actions, since no button listeners are set.
 * getView inflates the shared transaction_order_buyer_pay layout once per row and caches its views
 * in a ViewHolder kept in the row's tag. On every call it copies one Order_Items entry from the
 * inherited items list into those views.
 */
package com.syvatix.aphone.baseapp.activity.transaction.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseListAdapter;
import com.syvatix.aphone.baseapp.activity.transaction.Order_List;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

/**
 * 买家订单列表-退款申请
 * 
 */
public class Order_Buyer_RefundApply extends BaseListAdapter {
    
    public Order_Buyer_RefundApply(Order_List ctx) {
        super(ctx);
    }
    
    /**
     * 画面控件集合
     * 
     */
    public final class ViewHolder{        
        /**
         * Only the display views are kept; the layout's buttons are not looked up, so they get no
         * handlers from this adapter.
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
    }
    
    /**
     * getView
     */
    public View getView(final int position, View v, ViewGroup parent) {
        // v is null only for a row not yet inflated; a recycled row brings its holder in the tag,
        // which is set once below.
        ViewHolder viewHolder;
        // 如果是第一次生成该行的视图，那么实例化一个ViewHolder和实例化布局文件，并设置标签
        if (v == null) {
            viewHolder = new ViewHolder();
            v = inflater.inflate(R.layout.transaction_order_buyer_pay, null);
            
            viewHolder.orderTime      = (TextView)    v.findViewById(R.id.transaction_order_listview_lbltime);
            viewHolder.userName       = (TextView)    v.findViewById(R.id.transaction_order_listview_lblusername); 
            viewHolder.userAvatar     = (ImageView)   v.findViewById(R.id.transaction_order_listview_imguseravatar);
            viewHolder.deliver        = (TextView)    v.findViewById(R.id.transaction_order_listview_lbldeliveryway);
            viewHolder.boxDeliveryWay = (LinearLayout)v.findViewById(R.id.transaction_order_listview_boxdeliveryway);
            viewHolder.productName    = (TextView)    v.findViewById(R.id.transaction_order_listview_lblproductname); 
            viewHolder.productPhoto   = (ImageView)   v.findViewById(R.id.transaction_order_listview_lblproductphoto);
            viewHolder.quantity       = (TextView)    v.findViewById(R.id.transaction_order_listview_lblquantity);
            viewHolder.unitName       = (TextView)    v.findViewById(R.id.transaction_order_listview_lblunit);
            viewHolder.amount         = (TextView)    v.findViewById(R.id.transaction_order_listview_lblamount);
            
            // Without this tag, the else branch could not recover the holder for a recycled row.
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        
        // JZB版时隐藏交货方式
        if (BaseConfig.isJZB()) {
            // Only the JZB case changes this box's visibility.
            viewHolder.boxDeliveryWay.setVisibility(View.GONE);
        }
        
        // 订单项目
        final Order_Items item = (Order_Items) this.items.get(position);
        
        // 显示订单内容
        // 更新内容
        viewHolder.orderTime.setText(item.orderTime);
        
        // The entry comes by position from the inherited items list, so that list must hold
        // Order_Items. A null bitmap falls back to the placeholder so a recycled row does not keep
        // the previous order's avatar, and the product photo uses the same fallback.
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

        // The row is returned whether it was freshly inflated or recycled, and it now shows the
        // entry at position.
        return v;
    }
}
