/*
 * Shows an order's details and the user's balance, then pays the order from that balance, offering
 * a recharge first when the balance is short. doKind picks what the shared progress worker does.
 * initData sets it to 1 to load the order through order.goPay, and the pay button sets it to 2 to
 * pay through order.doPay, both using productOrderId. doProgressWork stores the response in
 * jsonBag, and ProgressComplete reads it back under the same doKind. On payment success the screen
 * returns STATUS 1 with RESULT_OK.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.more.Account_Recharge;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.transaction.Order;

/**
 * 当前类名:订单支付
 * 功能描述: 显示订单信息，同时内嵌充值功能，完成余额充值后可以直接支付。
 */
public class Order_Pay extends ProcessDialogActivity {
    private ImageButton btnBack;//返回
    private Button btnPay;//支付
    private Button btnRecharge;//充值
    private Order order;
    private TextView text;
    /**
     * Filled by doProgressWork and read by ProgressComplete. The two must run as a pair for the
     * same doKind, or the wrong response is parsed.
     */
    private JsonBag jsonBag;//间接类
    private long productOrderId;//订单ID
    /**
     * Starts true and is recomputed whenever the balance is known, after loading the order or
     * after a successful recharge. It decides whether the pay button pays or only shows a tip.
     */
    private boolean enough = true;
    /**
     * Stays 0 until the order loads. It is compared with the balance and passed to the recharge
     * screen as the default amount.
     */
    private double amount = 0d;
    private int doKind;

    private View.OnClickListener OnClick_Back = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            back();
        }
    };

    /**
     * 支付
     */
    private View.OnClickListener OnClick_Pay = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (enough) {
                // doKind must be set before showProgressMessage so that the worker calls doPay
                // instead of loading again.
                doKind = 2;
                showProgressMessage("加载信息");
            } else {
                tipMessage("您的余额不足，请先充值！");
            }
        }
    };

    /**
     * 充值
     */
    private View.OnClickListener OnClick_btnRecharge = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent i = new Intent();
            // Recharging before the order has loaded passes 0 as the default amount.
            i.putExtra("defaultAmount", amount);
            i.setClass(Order_Pay.this, Account_Recharge.class);
            // Request code 1 is the one handled in onActivityResult.
            startActivityForResult(i, 1);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_order_pay);
        initView();
        initData();

    }

    private void initView() {
        btnBack = ((ImageButton) findViewById(R.id.sale_order_confirm_next_back));
        btnPay = ((Button) findViewById(R.id.sale_order_confirm_next_pay));
        btnRecharge = ((Button) findViewById(R.id.sale_order_confirm_next_btnrecharge));
        text = ((TextView) findViewById(R.id.sale_order_confirm_next_lbltext));
        btnBack.setOnClickListener(OnClick_Back);
        btnPay.setOnClickListener(OnClick_Pay);
        btnRecharge.setOnClickListener(OnClick_btnRecharge);
    }

    private void initData() {
        Intent it = getIntent();
        order = new Order();
        doKind = 1;
        // A missing extra becomes -1, which is then sent to both goPay and doPay.
        productOrderId = it.getLongExtra("PRODUCT_ORDER_ID", -1);
        showProgressMessage("加载订单信息");
    }

    @Override
    public void back() {
        super.back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1://充值
                    // Status 1 means success, 0 means still processing (also the default when the
                    // extra is absent), and 2 means the bank was charged but the recharge failed.
                    int status = data.getIntExtra("STATUS", 0);
                    if (status == 1) {
                        toastMessage("充值成功!");
                        // After a recharge, the balance comes from UserInfo rather than from a new
                        // server load.
                        double balance = UserInfo.getBalance();
                        ((TextView) findViewById(R.id.sale_order_confirm_next_balance)).setText(Double.toString(balance));
                        // Example: a balance of 50 against an amount of 80 sets enough to false
                        // and shows the recharge button, so pressing pay only shows a tip.
                        if (balance >= amount) {
                            enough = true;
                            ((TextView) findViewById(R.id.sale_order_confirm_next_balancepay)).setText("您的余额充足，请放心付款");
                            btnRecharge.setVisibility(View.GONE);
                            text.setVisibility(View.VISIBLE);
                        } else {
                            enough = false;
                            ((TextView) findViewById(R.id.sale_order_confirm_next_balancepay)).setText("您的余额不足，请立即充值");
                            text.setVisibility(View.GONE);
                            btnRecharge.setVisibility(View.VISIBLE);
                        }
                    } else if (status == 0) {
                        tipMessage("充值处理中，请稍后查询!");
                    } else if (status == 2) {
                        tipMessage("银行扣款成功但充值失败，请稍候查询!");
                    }
                    break;
            }
        }
    }

    /**
     * 获取订单信息或执行付款
     */
    @Override
    public void doProgressWork(Message msg) {
        Bundle b = new Bundle();
        // The bundle starts as a failure with an empty message, and only a successful jsonBag
        // flips isOk to true.
        b.putBoolean("isOk", false);
        b.putString("message", "");
        if (doKind == 1) {
            jsonBag = order.goPay(productOrderId);

        } else if (doKind == 2) {
            jsonBag = order.doPay(productOrderId);
        }
        if (jsonBag.isOk) {
            b.putBoolean("isOk", true);
        } else {
            errorStatus = jsonBag.status;
            b.putString("message", jsonBag.message);
        }
        msg.setData(b);
    }

    /**
     * 获取信息完成
     */
    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (isOk) {
            try {
                if (doKind == 1) {
                    // Stored in the field for later balance checks and as the recharge default. A
                    // missing key throws, and the catch below shows the failure tip.
                    amount = jsonBag.dataJson.getDouble("amount");
                    double balance = jsonBag.dataJson.getDouble("balance");
                    ((TextView) findViewById(R.id.sale_order_confirm_next_goodsName)).setText(jsonBag.dataJson.getString("productName"));
                    ((TextView) findViewById(R.id.sale_order_confirm_next_goodsdescription)).setText(jsonBag.dataJson.getString("productDescription"));
                    ((TextView) findViewById(R.id.sale_order_confirm_amount)).setText("￥" + Double.toString(amount));
                    ((TextView) findViewById(R.id.sale_order_confirm_buyerName)).setText(jsonBag.dataJson.getString("buyerName"));
                    ((TextView) findViewById(R.id.sale_order_confirm_next_balance)).setText(Double.toString(balance));
                    if (balance >= amount) {
                        enough = true;
                        ((TextView) findViewById(R.id.sale_order_confirm_next_balancepay)).setText("您的余额充足，请放心付款");
                        btnRecharge.setVisibility(View.GONE);
                    } else {
                        enough = false;
                        ((TextView) findViewById(R.id.sale_order_confirm_next_balancepay)).setText("您的余额不足，请立即充值");
                        text.setVisibility(View.GONE);
                        btnRecharge.setVisibility(View.VISIBLE);
                    }
                } else if (doKind == 2) {
                    // Success sends STATUS 1 back to the caller and closes the screen.
                    shortToastMessage("您的付款已成功，请等待卖家发货");
                    Intent it = new Intent();
                    it.putExtra("STATUS", 1);
                    setResult(RESULT_OK, it);
                    back();
                }
            } catch (Exception ex) {
                Log.write(ex);
                tipMessage("确认付款失败!");
            }
        } else {
            tipMessage(msg.getData().getString("message"));
        }
    }
}
