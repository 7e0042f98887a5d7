/*
 * Describes one bank a user can sign a card with: channel code and description, limit, display
 * names and icons, status, valid time, code-segment settings, and the supported business, payment
 * and card types. The four static factories build sample beans that differ only in bankName. Each
 * factory assigns every field, most of them an empty string, so none of the samples carries a null
 * field. The class is Serializable, so a bean or a list of them can be passed whole between
 * components.
 */
package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*--------------------------------------------------------------------
 * 功能:单条可签约的银行信息
 *--------------------------------------------------------------------*/
public class CanSignBankInfoBean implements Serializable {
    /**
     * Fixed so the serialized form stays compatible; changing it breaks deserialization of beans
     * written earlier.
     */
    private static final long serialVersionUID = -7919403461784060779L;
    public String instChannelApi;        //银行名称英文缩写
    public String instChannelApiDesc;    //渠道API描述
    public String quota;                 //额度
    public String bankForShort;          //银行编码(用于POST请求)
    public String bankName;              //银行名称中文
    public String horizonIcon;           //横版图
    public String smallIcon;             //小图标，点击了才会出现大的
    public String status;                //状态(A—启用，0—停用，3—临时停用)
    public String validTime;             //交易有效时间
    public String signType;              //签约协议类型,传NORMAL
    public String resultType;            //返回结果信息
    public String type;                  //接入类型 ”SELF”:直连，”THIRD”:第三方支付
    public String isInterbank;           //是否银商
    public String regionType;            //地区类型
    public String isIncPra;              //是否规范
    public String instructionLength;     //码段位数
    public String instructionType;       //码段类型:A,B,C)
    public String instructionBatchMax;   //码段个数
    public String memo;                 //商行级别
    public String coInstBankCode;        //合作机构银行代码，主要用于线下转账用，大额支付用
    public String bizType;               //支持业务列表,ALL：支持对公对私;PRI:支持对私;BUS:支持对公
    public String payType;               //支持的交易类型,DEBIT:借记;CREDIT:贷记;ALL:借贷合一
    public String cardType;              //卡种类，交易卡种：如00：借记卡；01：贷记卡(存于实体)；02：两者都支持
    public String bankAccount;           //用于国际化版本
    public String settleInstId;          //银行结算账号

    /**
     * Assigns all twenty-five fields explicitly, using an empty string where there is no sample
     * value, so code that renders the bean can call String methods on any field without a null
     * check.
     */
    public static CanSignBankInfoBean getTestCanSignBankInfoBean(){
        CanSignBankInfoBean value=new CanSignBankInfoBean();
        // instChannelApi, bankForShort and status hold the same values in all four factories, so
        // code that must tell the samples apart can only use bankName.
        value.instChannelApi="11";
        value.instChannelApiDesc="";
        
        value.quota="";
        value.bankForShort="ABC";
        value.bankName="农业银行";
        value.status="1";
        
        value.validTime="";
        value.signType="";
        
        value.resultType="";
        value.type="";
        
        value.isInterbank="";
        value.regionType="";
        value.isIncPra="";
        value.instructionLength="";
        value.instructionType="";
        value.instructionBatchMax="";
        value.memo="";
        value.bizType="";
        value.payType="";
        value.cardType="";
        value.bankAccount="";
        value.settleInstId="";
        value.coInstBankCode="";
        value.smallIcon="";
        value.horizonIcon="";
        return value;
    }
    
    /**
     * Same field values as getTestCanSignBankInfoBean except bankName.
     */
    public static CanSignBankInfoBean getTestCanSignBankInfoBean1(){
        CanSignBankInfoBean value=new CanSignBankInfoBean();
        value.instChannelApi="11";
        value.instChannelApiDesc="";
        
        value.quota="";
        value.bankForShort="ABC";
        value.bankName="建设银行";
        value.status="1";
        
        value.validTime="";
        value.signType="";
        
        value.resultType="";
        value.type="";
        
        value.isInterbank="";
        value.regionType="";
        value.isIncPra="";
        value.instructionLength="";
        value.instructionType="";
        value.instructionBatchMax="";
        value.memo="";
        value.bizType="";
        value.payType="";
        value.cardType="";
        value.bankAccount="";
        value.settleInstId="";
        value.coInstBankCode="";
        value.smallIcon="";
        value.horizonIcon="";
        return value;
    }
    
    /**
     * Same field values as getTestCanSignBankInfoBean except bankName.
     */
    public static CanSignBankInfoBean getTestCanSignBankInfoBean2(){
        CanSignBankInfoBean value=new CanSignBankInfoBean();
        value.instChannelApi="11";
        value.instChannelApiDesc="";
        
        value.quota="";
        value.bankForShort="ABC";
        value.bankName="工商银行";
        value.status="1";
        
        value.validTime="";
        value.signType="";
        
        value.resultType="";
        value.type="";
        
        value.isInterbank="";
        value.regionType="";
        value.isIncPra="";
        value.instructionLength="";
        value.instructionType="";
        value.instructionBatchMax="";
        value.memo="";
        value.bizType="";
        value.payType="";
        value.cardType="";
        value.bankAccount="";
        value.settleInstId="";
        value.coInstBankCode="";
        value.smallIcon="";
        value.horizonIcon="";
        return value;
    }
    
    /**
     * Same field values as getTestCanSignBankInfoBean except bankName.
     */
    public static CanSignBankInfoBean getTestCanSignBankInfoBean3(){
        CanSignBankInfoBean value=new CanSignBankInfoBean();
        value.instChannelApi="11";
        value.instChannelApiDesc="";
        
        value.quota="";
        value.bankForShort="ABC";
        value.bankName="中国银行";
        value.status="1";
        
        value.validTime="";
        value.signType="";
        
        value.resultType="";
        value.type="";
        
        value.isInterbank="";
        value.regionType="";
        value.isIncPra="";
        value.instructionLength="";
        value.instructionType="";
        value.instructionBatchMax="";
        value.memo="";
        value.bizType="";
        value.payType="";
        value.cardType="";
        value.bankAccount="";
        value.settleInstId="";
        value.coInstBankCode="";
        value.smallIcon="";
        value.horizonIcon="";
        return value;
    }
}
