/*
 * Holds one online-banking entry as public Strings: partner, bank code and name, batch, card type,
 * channel, environment, logo, owner, payment channel API, publish flag, state and website. The
 * single factory returns a sample with bankName set and every other field an empty string rather
 * than null.
 */
package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*------------------------------------------------
 * 功能： 所有网银的信息列表,查找相应的网银信息
 *------------------------------------------------*/
public class NetBankInfoBean implements Serializable {
    /**
     * Fixed so serialized beans stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = -720308239609987501L;
    
    public String partnerId; //合作商
    public String bankCode; //银行代码
    public String bankName; //银行名称
    public String batch; //批次
    public String cardType; //卡类型
    public String channelNo; //渠道
    public String env; //环境:开发生产
    public String logoUrl;
    public String memo; 
    public String owner; //所属
    public String payChannelApi; //支付渠道api ENET,EPOS
    public String publicTag; //是否公布
    public String state; //状态
    public String website; //网站
    
    
    public static NetBankInfoBean getNetBankInfoBeanTest(){
        NetBankInfoBean value=new NetBankInfoBean();
        value.partnerId="";
        value.bankCode="";
        value.bankName="中国银行";
        value.batch="";
        value.cardType="";
        value.channelNo="";
        value.env="";
        value.logoUrl="";
        value.memo="";
        value.owner="";
        value.payChannelApi="";
        value.publicTag="";
        value.state="";
        value.website="";
        
        return value;
    }
}
