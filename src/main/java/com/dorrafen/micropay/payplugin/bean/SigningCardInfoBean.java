/*
 * Gathers what a card-signing request needs: holder, bank, card number, cvv2, valid date,
 * certificate and phone details plus the SMS verifyCode. For paying straight after signing it also
 * carries payId and amount. Every field is a public String with no default, so any field not set
 * is null.
 */
package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*--------------------------------------------------------------------
 * 功能: 签约银行卡时所需要的各个信息，其中传递给SDK时只需要，
 * verifyCode,userId,不过如果要作直接支付需要payId和amount
 *--------------------------------------------------------------------*/
public class SigningCardInfoBean implements Serializable{
    private static final long serialVersionUID = -791940346134060779L;
  
    //签约信息
    public String userId; 
    public String fullName; 
    public String bankName; 
    public String bankForShort; 
    public String cardType;  //暂时忽略
    
    public String accountNo;
    public String cvv2;
    public String validDate;
    public String certType;
    public String certNo;
    public String mobileNo;
    
    public String signApplyEnum; //暂时忽略
    
    public String verifyCode;
 
    public String partnerId; //暂时走默认partnerId
    
    public String seqId; //暂时忽略
    
    public String payId; //支付申请时返回
    public String amount; //支付时传递金额
}
