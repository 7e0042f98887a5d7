/*
 * Shows a centered popup with the unit price and an editable quantity. Plus and minus step it
 * within 1 to 999, and OK writes any value of at least 1 back into the TextView given to the
 * constructor. In Order_Confirm that write triggers the quantity watcher and a freight refetch.
 * The popup and its views are built on the first showMenu call and reused afterwards; the quantity
 * and price texts are set only at that first build.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;

public class Order_Confirm_QuantityDialog {

    public Order_Confirm cxt;
    TextView thisView;
    EditText txtQuantity;
    public PopupWindow window;
    public Window window1;
    TextView lblPrice;
    ImageButton btnPlus;
    ImageButton btnReduce;
    Button btnOk;
    Button btnCancel;

    //增加购物数量
    View.OnClickListener btnPlus_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The "0" prefix makes empty text parse as 0.
            String txt = "0" + txtQuantity.getText().toString();
            int quantity = Integer.valueOf(txt);
            // Stops at 999; a typed value can still be higher.
            if (quantity < 999) {
                quantity++;
                txtQuantity.setText(Integer.toString(quantity));
            }
        }
    };
    //减少购物数量
    View.OnClickListener btnReduce_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String txt = "0" + txtQuantity.getText().toString();
            int quantity = Integer.valueOf(txt);
            // Stops at 1, so the buttons never produce zero.
            if (quantity >1) {
            	quantity--;
            	txtQuantity.setText(Integer.toString(quantity));
            }
        }
    };

    View.OnClickListener btnOk_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String txt = "0" + txtQuantity.getText().toString();
            int quantity = Integer.valueOf(txt);
            // A quantity of 0 or empty text is ignored and the popup stays open.
            if (quantity >= 1) {
                thisView.setText(Integer.toString(quantity));
                window.dismiss();
            }
        }
    };
    
    View.OnClickListener btnCancel_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes without writing anything back, leaving the caller's quantity unchanged.
            window.dismiss();
        }
    };

    /**
     * 数量选择弹窗，确认后把数量写回 v
     */
    public Order_Confirm_QuantityDialog(Order_Confirm context, TextView v) {
        this.cxt = context;
        this.thisView = v;
    }

    // 弹窗默认宽高，显示前按 dimen 重新取值
    int w = 350;
    int h = 195;
    /**
     * 在屏幕中央显示数量选择弹窗
     */
    public void showMenu(String price, String quantity) {

        // Built only once per dialog object; later calls reuse the same popup and listeners.
        if (window == null) {
            LayoutInflater lay = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = lay.inflate(R.layout.transaction_order_confirm_quantitydialog, null);

            txtQuantity= (EditText)v.findViewById(R.id.cart_quantitydialog_txtquantity);
            lblPrice=(TextView)v.findViewById(R.id.cart_quantitydialog_price);
            
            btnPlus =(ImageButton)v.findViewById(R.id.cart_quantitydialog_btnadd);
            btnReduce =(ImageButton)v.findViewById(R.id.cart_quantitydialog_btnreduce);
            btnOk =(Button)v.findViewById(R.id.cart_quantitydialog_btnok);
            btnCancel =(Button)v.findViewById(R.id.cart_quantitydialog_btncancel);

            btnPlus.setOnClickListener(btnPlus_OnClick);
            btnReduce.setOnClickListener(btnReduce_OnClick);
            btnOk.setOnClickListener(btnOk_OnClick);
            btnCancel.setOnClickListener(btnCancel_OnClick);

            txtQuantity.setText(quantity);
            lblPrice.setText(price);
        
            Resources res = cxt.getResources();  
            //获取对应dimen值  
            w = (int) res.getDimensionPixelSize(R.dimen.popup_width);  
            // Replaces the default 350×195 with the dimension resources, which the centering below
            // then uses.
            h = (int) res.getDimensionPixelSize(R.dimen.popup_height);  
            window = new PopupWindow(v, w, h);
        }

        // 设置弹出窗体背景
        window.setBackgroundDrawable(cxt.getResources().getDrawable(R.drawable.corners_2_stroke_1));  
        // 设置弹出窗体可获得焦点，点击窗口外边不消失
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        int screenWidth = cxt.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = cxt.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a 1080-pixel-wide screen and a 600-pixel-wide popup give left = 240.
        int left = (screenWidth - w) / 2;
        int top = (screenHeight - h) / 2;
        window.update();

        int loc[] = new int[2];
        thisView.getLocationOnScreen(loc);
        // With NO_GRAVITY, left and top are screen coordinates, so the popup is centered on the
        // screen and not placed next to thisView.
        window.showAtLocation(thisView, Gravity.NO_GRAVITY, left, top);
    }
}
