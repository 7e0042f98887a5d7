/*
 * Shows seller orders that are waiting for a refund decision as list rows, and lets the seller
 * accept or reject each refund. getView fills a new or recycled row from the Order_Items at that
 * position, caching the child views in a ViewHolder stored in the row's tag. The row's manage
 * button opens a dialog that shows the order's refundReason. Accepting or rejecting sets the
 * Order_List container's doWork and then calls its showProgressMessage; the negative button only
 * closes the dialog.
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

public class Order_Seller_RefundApply extends BaseListAdapter {

	public Order_Seller_RefundApply(Order_List context) {
		super(context);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new listener is built on every getView call and captures position, so once it is
		// attached at the end it acts on this row's order even when the view was recycled from
		// another position.
		View.OnClickListener btnManage_OnClick = new View.OnClickListener() {
			public void onClick(View v) {
				final Order_Items order = (Order_Items) items.get(position);

				// listPos is set when the button is pressed, before the dialog opens, so it
				// already points at this row even if the seller then picks the negative button,
				// which has no handler.
				container.listPos = position;

				new AlertDialog.Builder(container).setTitle("处理退款")
						.setMessage(order.refundReason)
						.setPositiveButton("同意退款", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// doWork is assigned before showProgressMessage is called,
										// so the chosen action is in place when that call runs;
										// the neutral handler follows the same order with
										// cancelRefund.
										container.doWork = Order_List.DoWork.confirmRefund;
										container.showProgressMessage("确认退款中...");
									}
								})
						.setNegativeButton("暂不处理", null)
						.setNeutralButton("拒绝退款", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										container.doWork = Order_List.DoWork.cancelRefund;
										container.showProgressMessage("拒绝退款中...");
									}
								}).show();
			}
		};

		ViewHolder holder = null;

		// With no row to reuse, one is inflated and its children are looked up once into a
		// ViewHolder kept as the tag; reused rows read that holder back.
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
        } else{
            holder = (ViewHolder)convertView.getTag();
        }

		if(BaseConfig.isJZB())
			holder.boxDeliveryWay.setVisibility(View.GONE);

		Order_Items order = (Order_Items) items.get(position);

		holder.orderTime.setText(order.orderTime);
		// Both branches set an image, so a recycled row never keeps the previous order's bitmap; a
		// null avatar or photo shows the com_bg_008_s drawable.
		if(order.avtar!=null)
			holder.userAvatar.setImageBitmap(order.avtar);
		else
			holder.userAvatar.setImageResource(R.drawable.com_bg_008_s);
			
		holder.userName.setText(order.person);
		holder.deliver.setText(order.delivery);
		if(order.photo!=null)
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
	 * Child views of one row, filled once on inflation and reused for as long as the view is
	 * recycled.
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
