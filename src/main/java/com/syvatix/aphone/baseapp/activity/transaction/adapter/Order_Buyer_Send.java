/*
 * Binds each order awaiting shipment, as the buyer sees it, to a row of the shared
 * transaction_order_buyer_pay layout. A ViewHolder kept in the row's tag lets recycled rows skip
 * the findViewById lookups. Each row has two actions: a remind button, and a refund button that
 * first asks for a reason in a dialog. Neither action does the work itself. Both record the row
 * position and a DoWork value on the Order_List container before calling showProgressMessage, and
 * the refund path also records applyReason.
 */
package com.syvatix.aphone.baseapp.activity.transaction.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.BaseListAdapter;
import com.syvatix.aphone.baseapp.activity.transaction.Order_List;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

/*买家看到的订单-待发货*/
public class Order_Buyer_Send extends BaseListAdapter {
	public Order_Buyer_Send(Order_List con) {
		super(con);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 提醒卖家发货
		View.OnClickListener btnRemind_OnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				container.listPos = position;
				container.doWork = Order_List.DoWork.remindDelivery;
				container.showProgressMessage( container.getString(R.string.order_list_waitdelivery_remindname)+"中,请稍候...");
			}
		};

		// 申请退款按钮
		View.OnClickListener btnApply_OnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				LayoutInflater li = container.getLayoutInflater();
				// The dialog body comes from common_edittext_dialog, and its text field is read
				// only when the positive button is pressed; cancel passes a null listener, so
				// nothing is recorded.
				final View layout = li.inflate(R.layout.common_edittext_dialog,(ViewGroup) container.findViewById(R.id.common_edittext_dialog_boxdialog));
				new AlertDialog.Builder(container)  
		        .setTitle("请填写退款原因").setView(layout).setPositiveButton("确定",new DialogInterface.OnClickListener() {  
		        	@Override
		        	public void onClick(DialogInterface dialog, int which) {
						// The reason is taken as typed, and an empty string is not rejected here.
						// All three container fields are set by the time showProgressMessage runs.
						container.applyReason = ((EditText)layout.findViewById(R.id.common_edittext_dialog_txtcontent)).getText().toString();
						container.listPos = position;
						container.doWork = Order_List.DoWork.applyRefund;
						container.showProgressMessage("申请退款中...");
		        	}
		        }).setNegativeButton("取消", null).show(); 

				
			}
		};

		ViewHolder vh = null;
		if (convertView == null) 
		{
			vh = new ViewHolder();
			// The row is inflated with a null parent, so the root element's layout parameters are
			// not applied; the other order adapters use this same layout.
			convertView = inflater.inflate(R.layout.transaction_order_buyer_pay, null);

			vh.orderTime = (TextView) convertView.findViewById(R.id.transaction_order_listview_lbltime);
			vh.userName = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblusername);
			vh.userAvatar = (ImageView) convertView.findViewById(R.id.transaction_order_listview_imguseravatar);
			vh.deliver = (TextView) convertView.findViewById(R.id.transaction_order_listview_lbldeliveryway);
			vh.boxDeliveryWay = (LinearLayout) convertView.findViewById(R.id.transaction_order_listview_boxdeliveryway);
			vh.productName = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblproductname);
			vh.productPhoto = (ImageView) convertView.findViewById(R.id.transaction_order_listview_lblproductphoto);
			vh.quantity = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblquantity);
			vh.unitName = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblunit);
			vh.amount = (TextView) convertView.findViewById(R.id.transaction_order_listview_lblamount);
			vh.btnApply = (TextView) convertView.findViewById(R.id.transaction_order_listview_btnapply);
			vh.btnRemind = (TextView) convertView.findViewById(R.id.transaction_order_listview_btnremind);
			convertView.setTag(vh);
		} 
		else 
		{
			vh = (ViewHolder) convertView.getTag();
		}	
		// The delivery-way box is hidden whenever BaseConfig.isJZB() returns true.
		if(BaseConfig.isJZB()){
			vh.boxDeliveryWay.setVisibility(View.GONE);
		}
		Order_Items entity = items.get(position);
		vh.orderTime.setText(entity.orderTime);
		// The placeholder matters for recycled rows: without it, a row with no avatar would keep
		// the previous order's bitmap.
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
		vh.btnApply.setOnClickListener(btnApply_OnClick);
		return convertView;
	}

	/**
	 * Caches the row's child views; one instance is created per inflated row and kept in its tag.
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
		 * Wraps the delivery-way label; this is the view hidden when isJZB() is true.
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
		// 申请退款
		private TextView btnApply;
		// 提醒发货
		private TextView btnRemind;
	}
	
}
