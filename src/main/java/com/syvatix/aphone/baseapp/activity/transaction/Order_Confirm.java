/*
 * Runs an order confirmation screen. It takes the seller and product from the launching intent,
 * loads the consignee, guarantee and image in background work, then fills the views. It
 * recalculates the amount and freight when the quantity, delivery mode or address changes. Pay
 * saves the order and opens payment, whose status is passed back to this screen's caller. Each
 * call site sets doWorkKind just before showProgressMessage, and both doProgressWork and
 * ProgressComplete switch on it. Request codes 1209, 1210 and 1212 link onActivityResult to the
 * delivery, address and payment screens.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.model.transaction.Order_Confirm_Data;
import com.syvatix.aphone.baseapp.util.Validater;

import java.text.DecimalFormat;

public class Order_Confirm extends ProcessDialogActivity {

	ImageButton btnReturn;
	TextView lblSeller;
	TextView lblName;
	TextView lblDesc;
	ImageView imgProduct;
	TextView lblInventory;
	TextView txtQuantity;
	TextView lblQuantityUnit;
	TextView lblAmount;
	TextView lblSalesRegion;
	View boxDeliveryMode;
	TextView lblDeliveryModeName;
	ImageView imgDeliveryMode;
	View boxConsignee;
	TextView lblConsigneeTitle;
	TextView lblConsigneeName;
	TextView lblConsigneeMobile;
	TextView lblConsigneeAddr;
	ImageView imgAddrArrow;
	View boxFreight;
	TextView lblShipPath;
	TextView lblfreightCost;
	TextView lblTransactionAmount;
	EditText txtRemark;
	Button btnPay;

	int doWorkKind;// 1:取商品信息;2:下单;3:计算运费

	Order_Confirm_Data orderData;

	/**
	 * 0 means self pickup and 1 means express; setDeliveryMode maps product mode 2 to 1, and
	 * retOrder_Delivery can change it later.
	 */
	int deliveryMode;
	boolean isUpdate = false;
	/**
	 * Set true only after a successful freight job and never reset, so from then on setFreight
	 * shows the freight box whenever deliveryMode is 1.
	 */
	boolean isFreight = false;
	/**
	 * Snapshot the quantity watcher compares against; it starts as "1", so setView's setText("1")
	 * matches it and triggers no freight fetch.
	 */
	String oldQuantity = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transaction_order_confirm);
		this.initView();
		initData();
	}

	private void initData() {
		orderData = new Order_Confirm_Data();

		Intent it = this.getIntent();
		// 获取上一页面传递过来的数据
		orderData.dynamicId = it.getLongExtra("DYNAMIC_ID", -1);
		orderData.sellerName = it.getStringExtra("SELLER_NAME");
		orderData.sellerId = it.getLongExtra("SELLER_ID", -1);
		orderData.dynamicType = it.getIntExtra("DYNAMIC_TYPE", -1);

		String productInfo = it.getStringExtra("PRODUCT");
		// On a parse failure no background job starts, so setView never runs and the views stay
		// unfilled.
		if (!orderData.getProductInfo(productInfo)) {
			this.shortToastMessage("解析产品数据出错！");
			return;
		}

		doWorkKind = 1;
		this.showProgressMessage("读商品信息...");
	}

	private void setView() {
		lblSeller.setText(orderData.sellerName);
		lblName.setText(orderData.product.name);
		lblDesc.setText(orderData.product.desc);

		if (orderData.product.thumb != null)
			imgProduct.setImageBitmap(orderData.product.thumb);
		else
			imgProduct.setImageResource(R.drawable.com_bg_008_s);

		// 库存
		lblInventory.setText(orderData.product.txtCount
				+ orderData.product.unitName);

		// 默认购买
		txtQuantity.setText("1");
		// 规格单位
		lblQuantityUnit.setText(orderData.product.unitName);

		// 售价
		lblAmount.setText(orderData.product.txtPrice);
		lblAmount.setTextColor(0xffff0000);

		// 销售区域
		lblSalesRegion.setText(orderData.product.region);

		// 配送方式
		this.setDeliveryMode();

		// 收货地址
		setConsignee();
		// An id of -1 means no buyer address has been chosen, so freight is fetched only for
		// express with an address; otherwise the total falls back to the plain amount.
		if (deliveryMode == 1 && orderData.buyerConsignee.id != -1) {
			getFreight();//获取运费
		} else {
			setFreight();
		}

		isUpdate = false;
	}

	private void setDeliveryMode() {
		// Only mode 2 shows the arrow, matching boxDeliver_OnClick, which opens the selector only
		// for that mode; an unknown mode leaves deliveryMode unchanged.
		switch (orderData.product.deliveryMode) {
		case 0:// 自取
			deliveryMode = 0;
			lblDeliveryModeName.setText("自取");
			imgDeliveryMode.setVisibility(View.GONE);
			break;
		case 1:// 快递
			deliveryMode = 1;
			lblDeliveryModeName.setText("快递");
			imgDeliveryMode.setVisibility(View.GONE);
			break;
		case 2:// 快递，可选自取
			deliveryMode = 1;
			lblDeliveryModeName.setText("快递");
			imgDeliveryMode.setVisibility(View.VISIBLE);
			break;
		default:

			break;

		}
	}

	void setConsignee() {
		// Labels are written only when the id is not -1, so with no address they keep their
		// previous text.
		if (deliveryMode == 0) {
			lblConsigneeTitle.setText("取货地址");
			if (orderData.product.consignee.id != -1) {
				lblConsigneeName.setText(orderData.product.consignee.name);
				lblConsigneeAddr.setText(orderData.product.consignee.addr);
				lblConsigneeMobile.setText(orderData.product.consignee.mobile);
			}
			imgAddrArrow.setVisibility(View.GONE);
		} else {
			lblConsigneeTitle.setText("收货地址");
			if (orderData.buyerConsignee.id != -1) {
				lblConsigneeName.setText(orderData.buyerConsignee.name);
				lblConsigneeAddr.setText(orderData.buyerConsignee.addr);
				lblConsigneeMobile.setText(orderData.buyerConsignee.mobile);
			}
			imgAddrArrow.setVisibility(View.VISIBLE);
		}
	}

	void setFreight() {
		// The "0" prefix lets an empty label parse as 0. Example: lblAmount "20.00" and
		// freightCost 8 give "8.00元" and total "28.00". With "#.00", 0.5 formats as ".50".
		if (isFreight && deliveryMode == 1) {

			DecimalFormat df = new DecimalFormat("#.00");
			double amount = Double.valueOf("0"
					+ lblAmount.getText().toString());
			String freightCost = df.format(orderData.freightCost) + "元";
			String totalCost = df.format(orderData.freightCost + amount);

			boxFreight.setVisibility(View.VISIBLE);

			lblShipPath.setText(orderData.freightLine);
			// A freight cost of zero or less shows the seller-pays text instead of a number.
			if (orderData.freightCost > 0)
				lblfreightCost.setText(freightCost);
			else
				lblfreightCost.setText("卖家承担费用");

			lblTransactionAmount.setText(totalCost);

		} else {
			// Pickup, or no freight fetched yet: hide the freight box and make the total equal the
			// goods amount.
			boxFreight.setVisibility(View.GONE);

			String amount = lblAmount.getText().toString();
			lblTransactionAmount.setText(amount);// 显示累计费用
		}

	}

	// 获取界面中用户填写的数据
	boolean getViewData() {
		// Returns true only when quantity is at least 1 and, for express, an address is chosen and
		// it lies in the sales region; each failure shows a toast.
		boolean z = false;

		// The "0" prefix makes empty text parse as 0, which then fails the quantity check.
		String txt = "0" + txtQuantity.getText().toString();
		orderData.quantity = Integer.valueOf(txt);
		if (orderData.quantity < 1) {
			shortToastMessage("订购数量不能小于1！");
		} else {
			String s = "0" + lblAmount.getText().toString();
			// The amount comes from the unit price times the quantity, not from the displayed
			// label. For express delivery the cost adds the last freight value fetched.
			orderData.amount = orderData.quantity
					* Double.valueOf(orderData.product.txtPrice);
			// Example: quantity 3 at price "5.5" gives amount 16.5; with express and freightCost
			// 8, cost is 24.5.
			orderData.cost = orderData.amount
					+ (deliveryMode == 1 ? orderData.freightCost : 0);

			if (deliveryMode == 1) {
				if (orderData.buyerConsignee.id == -1) {
					shortToastMessage("还没选收货地址！");
					return z;
				} 
				// The buyer address region must pass Validater.isInclude against the product's
				// sales region.
				if(!Validater.isInclude(orderData.product.region,	orderData.buyerConsignee.region)){
					shortToastMessage("收货地址不在销售区域！");
					return z;
				}
			}
			orderData.remark = txtRemark.getText().toString().trim();
			z = true;
		}

		return z;
	}

	private TextWatcher txtQuantity_OnTxetChanged = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			String quantity = txtQuantity.getText().toString().trim();
			// Fires after the dialog writes a new quantity; an unchanged value skips the freight
			// refetch.
			if (!quantity.equals(oldQuantity)) {// 如果数量有改变，就获取运费信息
				getFreight();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};
	
	View.OnClickListener txtQuantity_OnClick = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            oldQuantity = txtQuantity.getText().toString();
	            String txtPrice = "￥" + orderData.product.txtPrice + "元";
	            // The dialog writes the confirmed quantity into txtQuantity, which triggers the
	            // text watcher above.
	            Order_Confirm_QuantityDialog pop = new Order_Confirm_QuantityDialog(Order_Confirm.this, txtQuantity);
	            pop.showMenu(txtPrice, oldQuantity);
	        }
	    };
	    
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			back();
		}
	};

	private View.OnClickListener btnPay_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (getViewData()) {
				
				// Only for dynamic type 3 is a total above the seller's guarantee confirmed first;
				// choosing cancel starts no save.
				if(orderData.amountOfGuarantee < orderData.cost && orderData.dynamicType == 3)
				{
					 new AlertDialog.Builder(Order_Confirm.this)
	                   .setTitle("提示")
	                   .setMessage("您订单总额超过了卖家的担保金，是否继续购买！")
	                   
	                   .setPositiveButton("确认", new DialogInterface.OnClickListener(){
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        	doWorkKind = 2;
	        					showProgressMessage("保存订单...");
	                        }
	                    })
	                    .setNegativeButton("取消", null)
	                    .show();
					
				}
				else
				{
					doWorkKind = 2;
					showProgressMessage("保存订单...");
				}
			}
		}
	};

	private View.OnClickListener boxAddr_OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 卖家自取,不需要填收获地址
			if (deliveryMode != 0) {
				// The address list opens only after a quantity of at least 1 has been entered.
				String txt= "0" + txtQuantity.getText().toString();
				int quantity =Integer.valueOf(txt);
				//必须输入了购买数量
				if(quantity >= 1){
					Intent it = new Intent();
					it.putExtra("isSelect", true);
					if (deliveryMode == 0)
						it.putExtra("id", orderData.product.consignee.id);
					else
						it.putExtra("id", orderData.buyerConsignee.id);

					it.setClass(Order_Confirm.this, Consignee_List.class);
					// Request code 1210 routes the result to retAddress_Select.
					Order_Confirm.this.startActivityForResult(it, 1210);
					Order_Confirm.this.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		}
	};

	View.OnClickListener boxDeliver_OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 只有可选快递与自取的商品才可以选配送方式
			if (orderData.product.deliveryMode == 2) {
				Intent it = new Intent();
				it.setClass(Order_Confirm.this, Order_DeliverySelect.class);
				it.putExtra("STATUS", deliveryMode);
				// Request code 1209 routes the result to retOrder_Delivery.
				Order_Confirm.this.startActivityForResult(it, 1209);
				Order_Confirm.this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		}
	};

	// 返回时，动画效果:向下退出
    @Override
    public void back() {
    	setBackDirectionToBottom();
    	super.back();
    }

	void getFreight() {
		// Always rewrites lblAmount as price × quantity, e.g. "12.5" × 2 → "25.00". It then either
		// copies that into the total or starts freight job 3. Double.valueOf requires txtPrice to
		// be numeric.
		DecimalFormat df = new DecimalFormat("#.00");
		orderData.quantity = Integer
				.valueOf("0" + txtQuantity.getText().toString());

		double price = Double.valueOf(orderData.product.txtPrice);
		double amount = price * orderData.quantity;

		String txtAmount = df.format(amount);
		lblAmount.setText(txtAmount);

		// 配送类型是自取或是没选收货地址或数量不大于0就不需要计算运费
		if (deliveryMode == 0) {
			String txt = lblAmount.getText().toString();
			lblTransactionAmount.setText(txt);// 显示累计费用
		} else if (orderData.buyerConsignee.id == -1) {
			String txt = lblAmount.getText().toString();
			lblTransactionAmount.setText(txt);// 显示累计费用
		} else if (orderData.quantity <= 0) {
			String txt = lblAmount.getText().toString();
			lblTransactionAmount.setText(txt);// 显示累计费用
		} else {
			doWorkKind = 3;
			this.showProgressMessage("计算运费...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed sub-screens are ignored entirely, and super is called only on
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1209:
				retOrder_Delivery(data);// 配送方式
				break;
			case 1210:
				retAddress_Select(data);// 收货地址
				break;
			case 1212:
				retOrderPay(data);// 订单支付
				break;
			}
		}
	}

	// 返回：配送方式
	private void retOrder_Delivery(Intent data) {
		// 保存选择的配送方式
		int tempDeliveryMode = this.deliveryMode;
		// A missing extra counts as pickup (0).
		deliveryMode = data.getIntExtra("STATUS", 0);

		// 如果配送方式有改变就处理变后的结果
		if (tempDeliveryMode != this.deliveryMode) {
			if (deliveryMode == 0)
				lblDeliveryModeName.setText("自取");
			else
				lblDeliveryModeName.setText("快递");
			// 收获地址
			setConsignee();

			// setFreight first shows or hides the freight box for the new mode, then getFreight
			// recomputes the amount and may start a fetch.
			setFreight();

			getFreight();
		}

		isUpdate = true;
	}

	// 返回收货地址
	private void retAddress_Select(Intent data) {
		long id = orderData.buyerConsignee.id;
		// Every buyer consignee field is replaced from the extras; a missing id becomes -1, so
		// getFreight then skips the fetch.
		orderData.buyerConsignee.id = data.getLongExtra("CONSIGGNEE_ID", -1);
		orderData.buyerConsignee.name = data.getStringExtra("CONSIGGNEE_NAME");
		orderData.buyerConsignee.region = data
				.getStringExtra("CONSIGGNEE_REGION");
		orderData.buyerConsignee.addr = data.getStringExtra("CONSIGGNEE_ADDRESS");
		orderData.buyerConsignee.mobile = data
				.getStringExtra("CONSIGGNEE_MOBILE");

		// 收获地址
		setConsignee();

		getFreight();

		isUpdate = true;

	}

	// 返回订单支付
	private void retOrderPay(Intent data) {
		// Forwards the payment status to this screen's caller and closes it.
		int status = data.getIntExtra("STATUS", 0);
		// 返回支付状态
		Intent it = new Intent();
		it.putExtra("STATUS", status);
		this.setResult(RESULT_OK, it);
		// 退出
		this.back();
	}

	Bitmap loadImage(String url) {
		// Returns null when the fetch reports failure or carries no bitmap.
		ImageBag imgBag = Base.getImage(url);
		if (imgBag.isOk && imgBag.bitmap != null)
			return imgBag.bitmap;
		else
			return null;
	}

	@Override
	public void doProgressWork(Message msg) {
		// The bundle starts as not OK with an empty message; each job writes its own result into
		// it.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		try {
			switch (doWorkKind) {
			case 1:// 取商品信息
				// Consignee, guarantee and image load in a chain; each step runs only when the
				// previous one set isOk, and the image only when the product id is known.
				orderData.getConsignee(b);// 配送方式与收货地址
				if (b.getBoolean("isOk")) {
					orderData.getGuarantee(b);// 卖家担保金
					if (b.getBoolean("isOk")) {
						if (orderData.product.id != -1)
							orderData.getProductImg();
					}
				}
				break;
			case 2:// 生成订单
				isUpdate = false;
				orderData.Confirm(b, deliveryMode);
				break;
			case 3:// 计算运费
				orderData.getFreightCost(b);
				break;
			}
		} catch (Exception e) {
			// The exception is logged and the message replaced with a generic load-error text.
			Log.write(e);
			b.putString("message", "加载数据出错");
		}

		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		// If the initial load failed, the pay button is hidden, so no order can be placed without
		// the product data.
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
			if (doWorkKind == 1) {//取商品信息
				btnPay.setVisibility(View.GONE);
			}

		} else {
			switch (doWorkKind) {
			case 1:
				setView();
				break;
			case 2:// 生成订单
				Intent it = new Intent();
				it.setClass(Order_Confirm.this, Order_Pay.class);
				// Passes the order id held in orderData after the save job to the payment screen;
				// request code 1212 routes its result to retOrderPay.
				it.putExtra("PRODUCT_ORDER_ID", orderData.id);
				startActivityForResult(it, 1212);
				Order_Confirm.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
				break;
			case 3:// 计算运费
				// Marks freight as known so setFreight displays the fetched cost and line.
				isFreight = true;
				setFreight();

				break;
			}
		}
	}

	private void initView() {

		// Must run before initData, because setView and the listeners use these fields.
		btnReturn = (ImageButton) findViewById(R.id.sale_order_confirm_btnreturn);
		lblSeller = (TextView) findViewById(R.id.sale_order_confirm_lblseller);
		lblName = (TextView) findViewById(R.id.sale_order_confirm_lblproductname);
		lblDesc = (TextView) findViewById(R.id.sale_order_confirm_lblproductdesc);
		imgProduct = (ImageView) findViewById(R.id.sale_order_confirm_imgproduct);
		lblInventory = (TextView) findViewById(R.id.sale_order_confirm_lblinventory);
		txtQuantity = (TextView) findViewById(R.id.sale_order_confirm_txtquantity);
		lblQuantityUnit = (TextView) findViewById(R.id.sale_order_confirm_lblquantityunit);
		lblAmount = (TextView) findViewById(R.id.sale_order_confirm_lblamount);
		lblSalesRegion = (TextView) findViewById(R.id.sale_order_confirm_lblsalesregion);
		boxDeliveryMode = findViewById(R.id.sale_order_confirm_boxdeliverymode);
		lblDeliveryModeName = (TextView) findViewById(R.id.sale_order_confirm_lbldeliverymodename);
		imgDeliveryMode = (ImageView) findViewById(R.id.sale_order_confirm_imgdeliveryarrow);
		boxConsignee = findViewById(R.id.sale_order_boxaddress);
		lblConsigneeTitle = (TextView) findViewById(R.id.sale_order_confirm_lbladdresstitle);
		lblConsigneeName = (TextView) findViewById(R.id.sale_order_confirm_lbladdressname);
		lblConsigneeMobile = (TextView) findViewById(R.id.sale_order_confirm_lbladdressmobile);
		lblConsigneeAddr = (TextView) findViewById(R.id.sale_order_confirm_lbladdresscontent);
		imgAddrArrow = (ImageView) findViewById(R.id.sale_order_confirm_imgaddressarrow);
		boxFreight = findViewById(R.id.sale_order_confirm_boxtotalfreight);
		lblShipPath = (TextView) findViewById(R.id.sale_order_confirm_lblshipcity);
		lblfreightCost = (TextView) findViewById(R.id.sale_order_confirm_lblfreight
				);
		lblTransactionAmount = (TextView) findViewById(R.id.sale_order_confirm_lbltransactionamount);
		txtRemark = (EditText) findViewById(R.id.sale_order_confirm_txtremark);
		btnPay = (Button) findViewById(R.id.sale_order_confirm_btnpay);

		// Listeners are attached after every lookup so that none sees a null view.
		txtQuantity.addTextChangedListener(txtQuantity_OnTxetChanged);
		txtQuantity.setOnClickListener(txtQuantity_OnClick);
		boxDeliveryMode.setOnClickListener(boxDeliver_OnClick);
		boxConsignee.setOnClickListener(boxAddr_OnClick);
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnPay.setOnClickListener(btnPay_OnClick);

	}

}
