/*
 * Base for payment screens that send fast-pay, fast-recharge, SMS-code and trade-query requests
 * through NetworkManagerInstance with mHandler, then react to the replies in executeAcsHandler by
 * function id. Replies to ids 405, 413 and 414 end in onPayFinish or onRequestFailed, id 416
 * stores payId, and id 401 carries the trade status. queryTradeResult asks the user through a
 * dialog, records tradeNo, userPay and startQueryTime in fields, and starts queryTradeInfo. A
 * confirmed 401 reply may re-query every second for up to ten seconds before onQueryPayResult is
 * called. Subclasses override onPayFinish and onQueryPayResult to act on the outcomes.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;

@SuppressLint("ViewConstructor")
public abstract class PayView extends BaseView {

    /**
     * Set only by queryTradeResult and read by queryTradeInfo, so a query needs queryTradeResult
     * to run first; pay uses the order's trade number instead.
     */
    private String tradeNo;
    /**
     * True when the user pressed the confirm button; it enables the retry loop and is passed on to
     * onQueryPayResult.
     */
    private boolean userPay;
    /**
     * Time of the dialog click, which starts the ten-second retry window.
     */
    private long startQueryTime;
    /**
     * Filled from the id 416 reply, with an empty value replaced by "S".
     */
    protected String payId;

    public PayView(BaseActivity context) {
        super(context);
    }

    public PayView(BaseActivity context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event) {
        // The superclass handles every event first; this class then acts only on the ids below and
        // ignores the rest.
        super.executeAcsHandler(event);
        switch (event.getFunctionId()) {
            case 416:
                payId = event.getDataset().getString("payId");
                if (payId.length() == 0) {
                    payId = "S";
                }
                break;

            case 405:
            case 413:
            case 414:
                // A nonzero return code means failure, and the error text goes to onRequestFailed.
                if (event.getReturnCode() != 0) {
                    onRequestFailed(event.getErrorInfo());
                } else {
                    onPayFinish();
                }
                break;

            case 401:
                String resultCode = null;
                if (event.getReturnCode() == 0) {
                    IDataset ds = event.getDataset();
                    String status = ds.getString("tradeStatusFlag");
                    // These three statuses count as done, so resultCode stays null and
                    // onQueryPayResult receives queryResult true.
                    if (status.equals("trade_finished")
                            || status.equals("trade_close")
                            || status.equals("trade_success")) {
                        resultCode = null;
                    } else {
                        // 用户确认已支付时，10秒内每秒重新查询一次
                        if (userPay && System.currentTimeMillis() - startQueryTime < 10 * 1000) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryTradeInfo();
                                }
                            }, 1000);
                            // Returning here skips onQueryPayResult, so the progress dialog stays
                            // up between tries. For example, if a reply arrives 9.5 s after the
                            // click, one more query goes out at about 10.5 s, and its reply, now
                            // outside the window, reports the status text.
                            return;
                        }
                        // Any other status becomes an error message that shows the server's
                        // status. This covers a cancel, and also a confirm whose window has
                        // passed.
                        resultCode = "交易状态为:" + ds.getString("tradeStatus");
                    }

                    // queryResult is true exactly when resultCode stayed null.
                    onQueryPayResult(userPay, (resultCode == null), resultCode);
                } else {
                    onQueryPayResult(userPay, false, event.getErrorInfo());
                }
                break;
            default:
                break;
        }
    }


    /**
     * 快速支付获取短信验证码
     *
     * @param cardType     银行卡类型
     * @param amount       交易金额
     * @param serialNumber 银行卡编号
     */
    protected void requestFastPayVerifyCode(String cardType, String amount, String serialNumber) {
        try {
            // The reply arrives later through mHandler, and a failure to send is only printed.
            NetworkManagerInstance.requestFastPayGetSMS(mYjApp.getPartnerId(), cardType, amount,
                    serialNumber, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付成功后在这个方法里处理逻辑操作，比如启动下一个页面等。
     */
    protected void onPayFinish() {
        Toast.makeText(mContext, mYjApp.isRecharging() ? "充值成功" : "支付成功",
                Toast.LENGTH_SHORT).show();
        // Both branches dismiss the progress dialog, call startActivity(2), set RESULT_OK and
        // finish the activity; only the payment branch also marks the payment as successful.
        if (!mYjApp.isRecharging()) {
            DialogUtils.dismissProgressDialog();
            mYjApp.setPaySuccess(true);

            // 支付成功
            startActivity(2);
            mContext.setResult(Activity.RESULT_OK);
            mContext.finish();
        } else {
            DialogUtils.dismissProgressDialog();

            // 充值成功
            startActivity(2);
            mContext.setResult(Activity.RESULT_OK);
            mContext.finish();
        }
    }

    /**
     * 支付确认，向服务器发出支付请求
     *
     * @param serialNumber   银行卡编号
     * @param payPassword    支付密码
     * @param rechargeAmount 充值金额
     * @param verifyCode     交易的短信验证码
     * @param payId          支付id
     */
    protected void pay(String serialNumber, String payPassword, String rechargeAmount, String verifyCode, String payId) {
        // 获取AccountInfoBean和OrderInfoBean
        String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;// 商户号
        // This local tradeNo comes from the order and hides the field of the same name.
        String tradeNo = mYjApp.getOrderInfoBean().tradeNo;// 易极付订单号
        String userId = mYjApp.getAccountInfoBean().userId;// 易极付用户id
        String userName = mYjApp.getAccountInfoBean().userName;// 易极付用户名
        Log.v("YijixPayerTag", "partnerId: " + partnerId);
        Log.v("YijixPayerTag", "userId: " + userId);
        Log.v("YijixPayerTag", "serialNumber: " + serialNumber);
        Log.v("YijixPayerTag", "tradeNo: " + tradeNo);
        Log.v("YijixPayerTag", "payPassword: ******");
        Log.v("YijixPayerTag", "verifyCode: " + verifyCode);
        Log.v("YijixPayerTag", "payId: " + payId);

        // With an empty password the method stops here with a toast, and no request is sent.
        if (payPassword.length() == 0) {
            DialogUtils.dismissProgressDialog();
            showToast("请输入 的支付密码");
        } else {
            // The dialog stays up until a reply handler or a failure path dismisses it.
            DialogUtils.showProgressDialog(mContext, mYjApp.isRecharging() ? "快捷充值中" : "快捷支付中");

            try {
                // 发通讯
                if (mYjApp.isRecharging()) {
                    // A recharge sends the given amount and records it as the trade money. A
                    // payment records the order total and also sends the trade number, user name,
                    // SMS code and payId.
                    String amount = rechargeAmount;
                    mYjApp.setTradeMoney(amount);
                    NetworkManagerInstance.requestFastRecharge(partnerId, userId, serialNumber, amount,
                            payPassword, mHandler);
                } else {
                    mYjApp.setTradeMoney(mYjApp.getOrderInfoBean().orderInfoTotal_fee);
                    NetworkManagerInstance.requestFastPay(partnerId, userId, serialNumber,
                            tradeNo, payPassword, userName, verifyCode, payId, mHandler);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure to send is reported through onRequestFailed, which takes down the flow
                // started above.
                onRequestFailed("请求失败");
            }
        }
    }


    /**
     * 处理查询结果，其中errorMsg非null时表示查询到的交易错误消息。
     *
     * @param userPay     用户确认交易时为true
     * @param queryResult 交易成功时为true
     * @param errorMsg    交易错误消息
     */
    protected void onQueryPayResult(boolean userPay, boolean queryResult, String errorMsg) {
        // The base version dismisses the dialog on every call and shows a toast only for a failure
        // that carries a message.
        DialogUtils.dismissProgressDialog();
        if (!queryResult && (errorMsg != null)) {
            showToast(errorMsg);
        }
    }

    /**
     * 查询交易信息
     */
    protected void queryTradeInfo() {
        DialogUtils.showProgressDialog(mContext, "查询交易结果中");
        try {
            // The result comes back as function id 401 and is handled in executeAcsHandler.
            NetworkManagerInstance.requestQueryTradeInfo(mYjApp.getPartnerId(), tradeNo, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to send is reported as an unsuccessful query, with no retry.
            onQueryPayResult(userPay, false, "查询交易结果失败");
        }
    }

    /**
     * 查询用户支付状态
     */
    protected void queryTradeResult(String tradeNo, String message,
                                    final String payOK, final String payCancel) {
        // Stored so that queryTradeInfo and its timed retries can read it.
        this.tradeNo = tradeNo;

        AlertDialog.Builder tDialog = new AlertDialog.Builder(mContext);
        tDialog.setTitle("提示");
        tDialog.setMessage(message);
        tDialog.setIcon(createDrawable("yjf_title_icon_question.png"));

        tDialog.setPositiveButton(payOK, new DialogInterface.OnClickListener() {
            // 确认支付
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons reset the clock and start a query; only userPay differs, so the
                // cancel path reports the status at once without retrying.
                startQueryTime = System.currentTimeMillis();
                userPay = true;
                queryTradeInfo();
            }
        });

        tDialog.setNeutralButton(payCancel, new DialogInterface.OnClickListener() {
            // 取消支付
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startQueryTime = System.currentTimeMillis();
                userPay = false;
                queryTradeInfo();
            }
        });
        tDialog.show();
    }
}
