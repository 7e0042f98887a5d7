package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*------------------------------------------------------
 * 功能：用户历史交易信息
 *------------------------------------------------------*/
public class TradeInfoBean implements Serializable {
    /**
     * Changing this value breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 4199767415913076310L;
    /**
     * tradeAmount, actuallyPaid and refundAmount are Strings. Parse them before comparing, because
     * as text "10.00" sorts before "9.00".
     */
    public String tradeAmount;     //交易金额
    public String tradeEndTime;//交易结束时间
    public String tradeStatus; //交易状态
    public String actuallyPaid;//金额:实际支付金额
    public String buyerEmail;//买家(邮箱):用于显示多买卖双方账号、称呼等，需要兼顾各种情况。
    public String buyerId; //买家(id)
    public String buyerMessage;//买家留言
    public String isRefund;   //是否退过款
    public String tradeFrom;     //交易来源
    public String merchantId;    //合作商户：商户id
    public String tradeName;    //交易名称(商品名)
    public String buyerMemo;    //买家备注
    public String sellerMessage;//卖家留言
    public String refundAmount;//退款金额
    public String sellerEmail;//卖家邮箱
    public String sellerId;//卖家id
    public String tradeStatusFlag;//交易状态标志
    public String tradeType;//交易类型
    public String buyerRealName;//买家真实姓名
    public String sellerRealName;//卖家真实姓名
    public String error_no;    //错误编号
    public String error_info;
}
