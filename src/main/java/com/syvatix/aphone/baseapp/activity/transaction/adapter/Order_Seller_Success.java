/*
 * Shows completed seller orders as read-only list rows. getView inflates a row, or reuses a
 * recycled one, and binds the Order_Items at that position through a ViewHolder stored in the
 * row's tag. It uses the same row layout as the other order adapters. No manage button is looked
 * up and no click handling is attached, so these rows only display data.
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

public class Order_Seller_Success extends BaseListAdapter {

	public Order_Seller_Success(Order_List context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated only when convertView is null; its children are found once and
		// cached as the tag, so a recycled row skips those lookups.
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

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// When isJZB is true the delivery-way box is hidden; nothing here restores its visibility.
		if (BaseConfig.isJZB())
			holder.boxDeliveryWay.setVisibility(View.GONE);

		Order_Items order = (Order_Items) items.get(position);

		holder.orderTime.setText(order.orderTime);
		// Both branches assign an image, so a reused row never keeps another order's bitmap; a
		// null avatar or photo falls back to com_bg_008_s.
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
		return convertView;
	}

	/**
	 * Cached child views for one row; unlike the other order adapters it has no button field.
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

		private LinearLayout boxDeliveryWay;
	}
}
