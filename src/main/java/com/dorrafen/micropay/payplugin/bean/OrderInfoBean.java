/*
 * Carries one payment order: the merchant's order number, partner and seller ids, subject, amount,
 * description, time, currency, order type and customer name, all as Strings, plus the platform
 * trade number. The boolean supprotOneKey defaults to false when not set.
 */
package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*-----------------------------------------------------------------------
 *功能:支付订单信息类
 *
 *-----------------------------------------------------------------------*/
public class OrderInfoBean implements Serializable {
    private static final long serialVersionUID = -4721499806448966920L;
    //codequality:off
    public String orderInfoNotifyUrl;    //付款通知地址
    public String orderInfoOutTradeNo;   //网站交易号，订单号
    public String orderInfoPartnerId;    //合作商户号，合作伙伴id
    public String orderInfoSellerId;     //卖家ID
    public String orderInfoSubject;      //标题
    /**
     * Kept as a String; this class fixes no number format, so whoever fills it and whoever reads
     * it must agree on one.
     */
    public String orderInfoTotal_fee;    //金额
    public String orderInfoBody;         //描述
    public String orderInfoTime;         //交易时间
    public String tradeNo;               //交易号，支付平台交易号
    public String orderInfoMoneytype;    //货币类型
    public String orderInfoOrderType;
    public String orderInfoCusName;
    //codequality:on
    
    /**
     * 表示是否支持有密码支付
     */
    public boolean supprotOneKey;

}
