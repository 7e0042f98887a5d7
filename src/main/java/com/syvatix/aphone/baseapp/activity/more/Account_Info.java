/*
 * Shows the account's balance and valid score and links to the recharge, transfer, order, change,
 * score and recommend screens. On create it binds every click listener and calls
 * showProgressMessage. doProgressWork asks Account for the account info and packs an isOk flag and
 * a message into the Message's Bundle. ProgressComplete reads that Bundle and either fills the two
 * labels from UserInfo or shows the message. Recharge and transfer are started for a result, so
 * onActivityResult can report the recharge status or reload the figures after a transfer.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.Account;

/*
 * 账户信息
 */
public class Account_Info extends ProcessDialogActivity {
    /**
     * Held so the anonymous listeners can use the activity as the Intent context.
     */
    private Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_account_info);

        mActivity = this;

        initView();

        // Starts the load; the balance and score labels are filled only once ProgressComplete sees
        // isOk true.
        showProgressMessage("加载账户信息中,请稍候...");
    }

    @Override
    public void doProgressWork(Message msg) {
        // Both keys are preset, so ProgressComplete always finds isOk and message whichever branch
        // or exception ends the work.
        Bundle b = new Bundle();
        b.putBoolean("isOk", false);
        b.putString("message", "");
        try {
            // Only isOk, status and message of this result are used here; the figures shown later
            // are read from UserInfo.
            final JsonBag jsonbag = new Account().getAccountInfo();
            if (jsonbag.isOk) {
                b.putBoolean("isOk", true);
            }
            else {
                // Keeps the returned status in the inherited errorStatus field, next to the
                // message text.
                errorStatus = jsonbag.status;
                b.putString("message", jsonbag.message);
            }
        }
        catch (Exception e) {
            Log.write(e);
            // Any exception ends as isOk false with a fixed failure text, and the cause goes only
            // to the log.
            b.putString("message", "加载账户信息失败!");
        }
        msg.setData(b);
    }

    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        // The balance is shown as it is, while the valid score is cast to long, so a fractional
        // score such as 12.9 would show as 12.
        if (isOk) {
            ((TextView) findViewById(R.id.more_account_info_lblbalance))
                    .setText(UserInfo.getBalance() + "");
            ((TextView) findViewById(R.id.more_account_info_lblvalidscore))
                    .setText(Long.toString((long) UserInfo.getValidScore()) + "");
        }
        else {
            tipMessage(msg.getData().getString("message"));
        }
    }

    /**
     * Looks up the two buttons, six rows and the return button and attaches a listener to each;
     * every id must exist in more_account_info, or the call on the null view throws.
     */
    private void initView() {
        Button btnRecharge = (Button) findViewById(R.id.more_account_info_btnrecharge);
        Button btnWithdraw = (Button) findViewById(R.id.more_account_info_btnwithdraw);

        RelativeLayout boxSale = (RelativeLayout) findViewById(R.id.more_account_info_boxsale);
        RelativeLayout boxBuy = (RelativeLayout) findViewById(R.id.more_account_info_boxbuy);
        RelativeLayout boxRecharge = (RelativeLayout) findViewById(R.id.more_account_info_boxrecharge);
        RelativeLayout boxWithdraw = (RelativeLayout) findViewById(R.id.more_account_info_boxwithdraw);

        RelativeLayout boxPoints = (RelativeLayout) findViewById(R.id.more_account_info_boxscore);
        RelativeLayout boxRecommend = (RelativeLayout) findViewById(R.id.more_account_info_boxrecommend);

        btnRecharge.setOnClickListener(btnRecharge_OnClick);
        btnWithdraw.setOnClickListener(btnWithdraw_OnClick);

        boxSale.setOnClickListener(boxSale_OnClick);
        boxBuy.setOnClickListener(boxBuy_OnClick);
        boxRecharge.setOnClickListener(boxRecharge_OnClick);
        boxWithdraw.setOnClickListener(boxWithdraw_OnClick);

        boxPoints.setOnClickListener(boxPoints_OnClick);
        boxRecommend.setOnClickListener(boxRecommend_OnClick);

        ((ImageButton) findViewById(R.id.more_account_info_btnreturn))
                .setOnClickListener(btnReturn_OnClick);
    }

    private OnClickListener btnReturn_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    private OnClickListener btnRecharge_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, Account_Recharge.class);
            // Request code 1 marks the recharge screen, so onActivityResult reads its STATUS
            // extra.
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    private OnClickListener btnWithdraw_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, Account_Transfer_Info.class);
            // Request code 2 marks the transfer screen; its result only triggers a reload.
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled screen, are ignored, so the shown
        // figures stay as they were.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
            case 1:
                // A missing STATUS extra defaults to 0, the in-progress case; 1 refreshes the
                // balance label from UserInfo, 2 reports a bank debit without a credited recharge,
                // and any other value shows nothing.
                int status = data.getIntExtra("STATUS", 0);
                if (status == 1) {
                    toastMessage("充值成功!");
                    ((TextView) findViewById(R.id.more_account_info_lblbalance))
                            .setText(UserInfo.getBalance() + "");
                }
                else if (status == 0) {
                    tipMessage("充值处理中，请稍后查询!");
                }
                else if (status == 2) {
                    tipMessage("银行扣款成功但充值失败，请稍候查询!");
                }
                break;
            case 2:
                // Reloads both figures through the same progress path as onCreate, so balance and
                // score reflect the transfer.
                showProgressMessage("加载账户信息中,请稍候...");
                break;
            default:
                break;
            }
        }
    }

    private OnClickListener boxSale_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sale row passes ORDER_TYPE 0 and the buy row passes 1 to the same order list
            // screen.
            gotoOrderListByType(0);
        }
    };

    private OnClickListener boxBuy_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoOrderListByType(1);
        }
    };

    private OnClickListener boxRecharge_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recharge rows use CHANGE_TYPE 0 and withdraw rows use 1 on the same change list
            // screen.
            gotoChangeListByType(0);
        }
    };

    private OnClickListener boxWithdraw_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoChangeListByType(1);
        }
    };

    private OnClickListener boxPoints_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, Account_Score_List.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    private OnClickListener boxRecommend_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mActivity, com.syvatix.aphone.baseapp.activity.recommend.IndexActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    /**
     * Shared by the sale and buy rows; only the ORDER_TYPE extra differs, and the same slide
     * animation as the other screens runs after the start.
     */
    private void gotoOrderListByType(int orderType) {
        Intent intent = new Intent();
        intent.putExtra("ORDER_TYPE", orderType);
        intent.setClass(mActivity, Account_Order_List.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Shared by the recharge and withdraw rows; only the CHANGE_TYPE extra differs between them.
     */
    private void gotoChangeListByType(int changeType) {
        Intent intent = new Intent();
        intent.putExtra("CHANGE_TYPE", changeType);
        intent.setClass(mActivity, Account_Change_List.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
