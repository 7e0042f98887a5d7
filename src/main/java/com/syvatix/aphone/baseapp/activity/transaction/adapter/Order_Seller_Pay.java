/*
 * Lists orders awaiting payment as the seller sees them, binding each Order_Items entry into the
 * shared transaction_order_buyer_pay row layout through a ViewHolder stored in the tag. The only
 * action is the remind button. Its listener records the row position and DoWork.remindPay on the
 * Order_List container, then calls showProgressMessage and leaves the actual request to the
 * container.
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

/*卖家看到的订单-待付款*/
public class Order_Seller_Pay extends BaseListAdapter {
	public Order_Seller_Pay(Order_List con) {
		super(con);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 提醒买家付款
		View.OnClickListener btnRemind_OnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position and action are written before showProgressMessage, so both are already
				// on the container when that call runs.
				container.listPos = position;
				container.doWork = Order_List.DoWork.remindPay;
				container.showProgressMessage("提醒买家付款中,请稍候...");
			}
		};
		
		ViewHolder vh = null;
		// Child views are looked up only when a new row is inflated; reused rows get them back
		// from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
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
			vh.btnRemind = (TextView) convertView
					.findViewById(R.id.transaction_order_listview_btnremind);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The delivery-way box is hidden whenever BaseConfig.isJZB() is true.
		if(BaseConfig.isJZB()){
			vh.boxDeliveryWay.setVisibility(View.GONE);
		}
		Order_Items entity = items.get(position);
		vh.orderTime.setText(entity.orderTime);
		// Missing bitmaps fall back to com_bg_008_s, so a recycled row never shows the previous
		// order's image.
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
		vh.btnRemind.setOnClickListener(btnRemind_OnClick);
		return convertView;
	}

	/**
	 * One instance per inflated row, stored with setTag; btnRemind is the only action view it
	 * holds.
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
		// 提醒付款
		private TextView btnRemind;
	}
}
