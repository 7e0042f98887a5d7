/*
 * Represents one card a user has already signed: record id, user, serial and protocol numbers,
 * bank, holder and card details, certificate, phone, signing status, sign time, default weight and
 * card type. isReadyToUse is the only field that is not a String. The three static factories
 * return samples that differ only in bankName and bankCardNumber, assign every String field, and
 * leave isReadyToUse false.
 */
package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*-----------------------------------------------------------------------
 *功能:签约银行列表,一个签约银行信息
 *-----------------------------------------------------------------------*/
public class SignedBankInfoBean implements Serializable{
    /**
     * Fixed so serialized beans stay compatible; changing it breaks deserialization of stored
     * instances.
     */
    private static final long serialVersionUID = -2801922434144977827L;
    
    public String id;                    //签约银行银行信息Id
    public String userId;                //用户ID
    public String serialNumber;          //签约序列号,快捷支付记录流水号
    public String bankForShort;          //银行编码(用于POST请求)
    public String bankName;              //银行名称中文
    public String protokollNummer;       //协议号
    public String instChannelApi;        //银行接口代号,具体如下：2-邮储，4-北京银行，6-宁波银行，8-农业银行
    public String fullName;              //账户名
    public String bankCardNumber;        //银行卡号
    public String certType;              //证件类型,00101:身份证;10101:军官证（字符数字）;10102:军官证（字符加汉字）;10201:士兵证;10301:护照;10401:港澳通行证;10501:台湾通行证;99999:其他证件
    public String certNumber;            //证件号码
    public String phoneNumber;           //手机号
    public String status;                //签约状态,ONLINE-正常流转,SIGNED-已经签约,OFFLINE-签约暂停,DISABLED-卡不可用,LOST-卡挂失
    /**
     * Stored as text; with a fixed-width pattern like this, sorting the strings gives
     * chronological order only while every value keeps exactly that layout.
     */
    public String createTime;            //签约时间,YYYY-mm-dd HH:MM:SS
    /**
     * A String, so ordering cards by weight needs numeric parsing first: compared as text, "10"
     * sorts before "9".
     */
    public String weights;               //签约卡默认权重
    public String cardType;
    /**
     * The initializer makes every newly constructed bean, the factory samples included, start
     * unselected; on deserialization the saved value is restored instead.
     */
    public boolean isReadyToUse = false; //是否已经准备好使用,用于选定要支付的卡后
    /**
     * Sets all sixteen String fields, most to empty strings, so display code needs no null checks.
     */
    public static SignedBankInfoBean getTestSignedBankInfoBean(){
        SignedBankInfoBean value=new SignedBankInfoBean();
        value.id="";
        value.userId="";
        value.serialNumber="";
        value.bankForShort="BBC";
        value.bankName="建设银行";
        value.protokollNummer="";
        value.fullName="";
        value.bankCardNumber="1245454524212121211";
        value.certType="";
        value.certNumber="";
        value.phoneNumber="";
        value.status="";
        value.createTime="";
        value.weights="";
        value.instChannelApi="";
        value.cardType="";
        return value;
    }
    
    /**
     * Same layout as getTestSignedBankInfoBean with a different bankName and card number.
     */
    public static SignedBankInfoBean getTestSignedBankInfoBean2(){
        SignedBankInfoBean value=new SignedBankInfoBean();
        value.id="";
        value.userId="";
        value.serialNumber="";
        value.bankForShort="BBC";
        value.bankName="中国银行";
        value.protokollNummer="";
        value.fullName="";
        value.bankCardNumber="2423434234234654654";
        value.certType="";
        value.certNumber="";
        value.phoneNumber="";
        value.status="";
        value.createTime="";
        value.weights="";
        value.instChannelApi="";
        value.cardType="";
        return value;
    }
    
    /**
     * Same layout as getTestSignedBankInfoBean with a different bankName and card number.
     */
    public static SignedBankInfoBean getTestSignedBankInfoBean3(){
        SignedBankInfoBean value=new SignedBankInfoBean();
        value.id="";
        value.userId="";
        value.serialNumber="";
        value.bankForShort="BBC";
        value.bankName="招商银行";
        value.protokollNummer="";
        value.fullName="";
        value.bankCardNumber="24324234234";
        value.certType="";
        value.certNumber="";
        value.phoneNumber="";
        value.status="";
        value.createTime="";
        value.weights="";
        value.instChannelApi="";
        value.cardType="";
        return value;
    }
}
