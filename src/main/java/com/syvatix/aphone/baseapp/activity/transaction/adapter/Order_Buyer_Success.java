/*
 * Shows completed orders as read-only rows in the transaction_order_buyer_pay layout, with no
 * click handlers attached. getView inflates a row once and caches its child views in a ViewHolder
 * kept in the view's tag. On each call it refills the fields from the Order_Items at that
 * position, and it uses a placeholder drawable when the avatar or product bitmap is missing.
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

/*买方/卖方(基本相同)的交易成功页*/
public class Order_Buyer_Success extends BaseListAdapter {
	public Order_Buyer_Success(Order_List con) {
		super(con);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// The null parent means the layout's root parameters are ignored; the reused view
			// carries its holder through setTag.
			convertView = inflater.inflate(
					R.layout.transaction_order_buyer_pay, null);
			vh.orderTime = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_lbltime);
			vh.userName = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_lblusername);
			vh.userAvatar = (ImageView) convertView
					.findViewById(R.id.transaction_order_listview_imguseravatar);
			vh.deliver = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_lbldeliveryway);
			vh.boxDeliveryWay = (LinearLayout) convertView.findViewById(R.id.transaction_order_listview_boxdeliveryway);
			vh.productName = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_lblproductname);
			vh.productPhoto = (ImageView) convertView
					.findViewById(R.id.transaction_order_listview_lblproductphoto);
			vh.quantity = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_lblquantity);
			vh.unitName = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_lblunit);
			vh.amount = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_lblamount);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// This is checked on every bind, not only on first inflate, so a reused row is hidden too
		// whenever isJZB() is true.
		if(BaseConfig.isJZB()){
			vh.boxDeliveryWay.setVisibility(View.GONE);
		}
		Order_Items entity = items.get(position);
		vh.orderTime.setText(entity.orderTime);
		// The placeholder replaces any bitmap left over from the order this recycled row showed
		// before.
		if (entity.avtar != null) {
			vh.userAvatar.setImageBitmap(entity.avtar);
		} else {
			vh.userAvatar.setImageResource(R.drawable.com_bg_008_s);
		}
		vh.userName.setText(entity.person);
		vh.deliver.setText(entity.delivery);
		if (entity.photo != null)
			vh.productPhoto.setImageBitmap(entity.photo);
		else
			vh.productPhoto.setImageResource(R.drawable.com_bg_008_s);
		vh.productName.setText(entity.productName);
		vh.quantity.setText(entity.quantity);
		vh.unitName.setText(entity.unitName);// 没有订单总价，这里放置单价
		vh.amount.setText(entity.amount);
		return convertView;
	}

	/**
	 * Holds the looked-up child views so recycled rows skip findViewById; it has no button fields
	 * because these rows offer no actions.
	 */
	public final class ViewHolder {
		// 时间
		private TextView orderTime;
		// 用户
		private TextView userName;
		// 头像
		private ImageView userAvatar;
		// 交货方式
		private TextView deliver;
		/**
		 * Wraps the delivery-way label; this is the view hidden under isJZB().
		 */
		private LinearLayout boxDeliveryWay;
		// 产品名称
		private TextView productName;
		// 产品图片
		private ImageView productPhoto;
		// 数量
		private TextView quantity;
		// 单价
		private TextView unitName;
		// 总价
		private TextView amount;
	}

}
