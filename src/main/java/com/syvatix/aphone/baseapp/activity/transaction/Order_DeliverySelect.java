/*
 * Lets the user choose between store pickup and merchant delivery, and returns the choice as an
 * int STATUS extra: 0 for pickup, 1 for delivery. initView runs before initData because initData
 * reads the incoming STATUS, default 0, and highlights the matching icon. The return button closes
 * the screen without setting a result.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;

/**
 * 当前类名: 选择送货方式
 * 功能描述: 选择送货方式。
 */
public class Order_DeliverySelect extends ProcessDialogActivity {
    private ImageView imgSelf;
    private ImageView imgPost;
    private RelativeLayout lytSelf;//到店自取
    private RelativeLayout lytPost;//商家配送
    private ImageButton btnOK;//返回
    /**
     * Holds the mode passed in by the caller. Only its value on entry is read, to choose which
     * icon starts highlighted.
     */
    private int status = 0;

    private View.OnClickListener OnClick_OK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };
    /**
     * 到店自取图标
     */
    private View.OnClickListener ONClick_Self = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            // Pickup is reported as 0, the same value initData treats as pickup.
            it.putExtra("STATUS", 0);
            setResult(RESULT_OK, it);
            back();
        }
    };
    /**
     * 商家配送图标
     */
    private View.OnClickListener ONClick_Post = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            // Delivery is reported as 1. On entry, any nonzero STATUS highlights this option.
            it.putExtra("STATUS", 1);
            setResult(RESULT_OK, it);
            back();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_order_deliveryselect);
        initView();
        initData();
    }

    private void initData() {
        Intent it = getIntent();
        status = it.getIntExtra("STATUS", 0);
        // Only 0 highlights pickup. Any other value, e.g. 1 or 2, highlights delivery.
        if (status == 0) {
            imgSelf.setImageResource(R.drawable.transaction_icon_010);
        } else {
            imgPost.setImageResource(R.drawable.transaction_icon_010);
        }
    }

    private void initView() {
        lytSelf = (RelativeLayout) findViewById(R.id.sale_order_deliveryselect_get);
        lytPost = (RelativeLayout) findViewById(R.id.sale_order_deliveryselect_post);
        imgSelf = (ImageView) findViewById(R.id.sale_order_deliveryselect_img1);
        imgPost = (ImageView) findViewById(R.id.sale_order_deliveryselect_img2);
        btnOK = (ImageButton) findViewById(R.id.sale_order_deliveryselect_btnreturn);
        btnOK.setOnClickListener(OnClick_OK);
        lytSelf.setOnClickListener(ONClick_Self);
        lytPost.setOnClickListener(ONClick_Post);
    }
}
