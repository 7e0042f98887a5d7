/*
 * Lets a seller see, submit or withdraw a request to be demoted. Each action stores a kind in
 * doWorkKind (1 loads any existing request, 2 submits one with a reason, 3 withdraws one by id)
 * and then calls showProgressMessage, and doProgressWork and ProgressComplete both branch on that
 * same kind. doProgressWork calls SellerService and writes isOk and message into the Message's
 * Bundle. ProgressComplete reads that Bundle to switch the boxes, show a message, or close with
 * RESULT_OK. The load step fills applyTime and id_2, and the withdraw step sends id_2.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.SellerService;

/**
 * 商铺身份-降级
 * 
 */
public class Sellerstatus_Relegation extends ProcessDialogActivity {
    private Button btnTransfer;
    private Button btnCancel;
    private RelativeLayout boxCancel;
    private RelativeLayout boxApply;
    private TextView lblCause;
    private TextView lblTime;
    /**
     * Filled by the load step, or "-1" when the response has no applyTime.
     */
    private String applyTime;
    private String reason = "";
    /**
     * Id of the pending request from the load step, or -1 when the response has none.
     * ProgressComplete shows the cancel box only when it is not -1, and the withdraw step passes
     * it to cancelDemote.
     */
    private int id_2;
    /**
     * Chooses the job that the next doProgressWork and ProgressComplete run: 1 loads, 2 applies, 3
     * cancels. It must be set before showProgressMessage is called.
     */
    private int doWorkKind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_sellerstatus_relegation);
        initView();
    }
    private void initView() {

        btnTransfer = (Button) findViewById(R.id.more_sellerstatus_relegation_btntransfer);
        btnCancel = (Button) findViewById(R.id.more_sellerstatus_relegation_btncancel);
        boxCancel = (RelativeLayout) findViewById(R.id.more_sellerstatus_relegation_boxcancel);
        boxApply = (RelativeLayout) findViewById(R.id.more_sellerstatus_relegation_boxapply);
        ImageButton btnReturn = (ImageButton) findViewById(R.id.more_sellerstatus_relegation_btnreturn);
        lblCause = (TextView) findViewById(R.id.more_sellerstatus_relegation_lblcause);
        lblTime = (TextView) findViewById(R.id.more_sellerstatus_relegation_lbltime);
        // 先取降级申请信息
        doWorkKind = 1;
        // Kind 1 is set just above, so this first run loads any existing request.
        showProgressMessage("获取降级消息...");
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                back();
            }
        });

        btnTransfer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reason is read again on every click. Only an exactly empty string is
                // rejected; nothing is trimmed, so a reason of only spaces passes.
                reason = lblCause.getText().toString();

                if (reason.equals("")) {
                    toastMessage("请输入您申请降级的原因");
                } else {
                    // 申请降级
                    doWorkKind = 2;
                    showProgressMessage("申请降级消息...");
                }
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Withdrawing needs confirmation. Kind 3 is set only in the positive-button
                // handler, so closing the dialog another way leaves the previous kind in place.
                tipConfirmMessage("确认取消申请?", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消降级
                        doWorkKind = 3;
                        showProgressMessage("取消申请降级消息...");
                    }
                });
            }
        });

    }
    @Override
    public void doProgressWork(Message msg) {
        // isOk starts false and message starts empty, so an exception, a failed response or a
        // doWorkKind outside 1–3 all reach ProgressComplete as a failure.
        Bundle b = new Bundle();
        b.putBoolean("isOk", false);
        b.putString("message", "");
        JsonBag jsonBag;
        try {
            if (doWorkKind == 1) {
                SellerService server = new SellerService();// 获取初始化一些数据
                jsonBag = server.applyDemoteInfo();

                if (jsonBag.isOk) {
                    // When the keys are missing these fall back to "-1" and -1, and
                    // ProgressComplete reads -1 as no pending request.
                    applyTime = jsonBag.dataJson.optString("applyTime", "-1");
                    id_2 = jsonBag.dataJson.optInt("id", -1);
                    b.putBoolean("isOk", true);

                } else {
                    // Stores the service status in the inherited errorStatus field next to the
                    // message.
                    errorStatus = jsonBag.status;
                    b.putString("message", jsonBag.message);
                }
            } else if (doWorkKind == 2) {
                SellerService server = new SellerService();// 申请降级
                jsonBag = server.applyDemote(reason);

                if (jsonBag.isOk) {

                    b.putBoolean("isOk", true);

                } else {
                    errorStatus = jsonBag.status;
                    b.putString("message", jsonBag.message);
                }

            } else if (doWorkKind == 3) {

                SellerService ss = new SellerService();// 撤消降级
                jsonBag = ss.cancelDemote(id_2);

                if (jsonBag.isOk) {

                    b.putBoolean("isOk", true);

                } else {
                    errorStatus = jsonBag.status;
                    b.putString("message", jsonBag.message);
                }
            }
        } catch (Exception ex) {
            Log.write(ex);
            // The exception text replaces the empty message, and isOk stays false.
            b.putString("message", ex.getMessage());
        }
        msg.setData(b);
    }
    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (isOk) {
            try {
                if (doWorkKind == 1) {
                    // With id_2 at -1 both boxes keep their layout visibility. Otherwise the apply
                    // box is hidden and the cancel box shows "降级申请时间：" followed by applyTime.
                    if (id_2 != -1) {
                        boxCancel.setVisibility(View.VISIBLE);
                        boxApply.setVisibility(View.GONE);
                        lblTime.setText("降级申请时间：" + applyTime);
                    }
                } else if (doWorkKind == 2) {
                    // After a successful submit, the result is set and the screen closes only when
                    // the user presses the dialog's button.
                    tipMessage("提交申请成功!", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            back();

                        }
                    });
                } else if (doWorkKind == 3) {
                    // A successful withdraw closes the screen at once with RESULT_OK and shows no
                    // dialog.
                    setResult(RESULT_OK);
                    back();
                }

            } catch (Exception e) {
                Log.write(e);
                tipMessage("加载数据出错");
            }
        } else {

            // A failure of any kind shows the message that doProgressWork stored.
            tipMessage(msg.getData().getString("message"));
        }
    }
}
