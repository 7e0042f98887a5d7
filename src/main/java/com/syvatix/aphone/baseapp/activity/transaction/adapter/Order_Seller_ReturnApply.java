/*
 * Shows seller orders that carry a return request as list rows, and lets the seller accept or
 * reject each return. getView binds a new or recycled row from the Order_Items at that position
 * through a ViewHolder held in the row's tag. The manage button opens a dialog with
 * string-resource texts: the order's returnReason as the message and a tips label as its custom
 * view. Accepting or rejecting records the row position and the chosen doWork on the Order_List
 * container and then calls showProgressMessage; the negative button only closes the dialog.
 */
package com.syvatix.aphone.baseapp.activity.transaction.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseListAdapter;
import com.syvatix.aphone.baseapp.activity.transaction.Order_List;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

public class Order_Seller_ReturnApply extends BaseListAdapter {

	public Order_Seller_ReturnApply(Order_List context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new listener is created on every getView call and captures position, so the button
		// always refers to the order now bound to this row, even after recycling.
		View.OnClickListener btnManage_OnClick = new View.OnClickListener() {
			public void onClick(View v) {
				final Order_Items order = (Order_Items) items.get(position);

				// The tips label is a plain TextView built in code and passed to setView, so it
				// sits below the dialog message; its padding is 10 pixels on the left and bottom.
				TextView lblMessage = new TextView(container);
				lblMessage.setPadding(10, 0, 0, 10);
				lblMessage.setText(container.getString(R.string.order_list_returnapply_tips));

				new AlertDialog.Builder(container)
						.setTitle(container.getString(R.string.order_list_returnapply_titile))
						.setMessage(order.returnReason)
						.setView(lblMessage)
						.setPositiveButton(container.getString(R.string.order_list_returnapply_oktips),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// listPos is set only inside the accept and reject
										// handlers, so opening the dialog and choosing the
										// negative button leaves the container's position
										// unchanged.
										container.listPos = position;
										// doWork is written before showProgressMessage is called,
										// so the action is already set when that call runs; the
										// neutral handler does the same with cancelReturn.
										container.doWork = Order_List.DoWork.confirmReturn;
										container.showProgressMessage(container
												.getString(R.string.order_list_returnapply_showmessage1));
									}
								})
						.setNegativeButton("暂不处理", null)
						.setNeutralButton(container.getString(R.string.order_list_returnapply_canceltips),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										container.listPos = position;
										container.doWork = Order_List.DoWork.cancelReturn;
										container.showProgressMessage(container
												.getString(R.string.order_list_returnapply_showmessage2));
									}
								}).show();
			}
		};

		ViewHolder holder = null;

		// A null convertView means a new row is inflated and its children are cached in a
		// ViewHolder tag; otherwise the cached holder is reused without further lookups.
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

		// When isJZB is true the delivery-way box is hidden; nothing here sets it back to visible.
		if (BaseConfig.isJZB())
			holder.boxDeliveryWay.setVisibility(View.GONE);

		Order_Items order = (Order_Items) items.get(position);

		holder.orderTime.setText(order.orderTime);
		// Each image is set in both branches, so a recycled row cannot show the previous order's
		// bitmap; a null bitmap falls back to com_bg_008_s.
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
	 * Child views of one row, looked up once on inflation and kept for reuse.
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
