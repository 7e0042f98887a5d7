/*
 * Holds one user's account record as public String fields, with error_no and error_info sitting
 * beside the account data to carry an error result, plus three static factories that build beans
 * with only userName and userId set. Every amount, flag and status code is kept as a String, so
 * any arithmetic or comparison needs parsing first.
 */
package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*---------------------------------------------------------------
 *功能：用户账户信息列表
 *---------------------------------------------------------------*/
public class AccountInfoBean implements Serializable {
    /**
     * Fixed so the serialized form stays compatible; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 7743871133863900211L;
    public String              error_no;
    public String              error_info;
    public String              userName;         //用户注册邮箱/手机号
    public String              userId;           //用户Id,用户交易中唯一编号标识，注册成功后生成(格式：yyyyMMddHHmmssSSSNNNNNNNNN)
    public String              realName;         //真实名字
    public String              accountType;    //账户类型（个人，企业等）
    public String              accountNo;       //账户号
    public String              accountAlias;   //账户别名
    public String              accountTitleId;    //账户标题Id
    public String              titleName;
    public String              status;           //账户状态(1000:待处理，2000:正常，3000:回收，4000:冻结,5000:已取发中心(可用资金为0，不可再提现，ID保留),8000:已删除)
    public String              runtimeStatus;    //账户运行时状态，与后台配置的账户运行时状态一致
    public String              freezeAmount;    //账户冻结金额：投资金额或提现金额
    public String              systemAmount;    //账户系统资金：管理费或利息金额
    public String              balance;         //账户余额(余额=可用资金+不可用资金+系统资金)
    public String  creditAmount;                //信用额度，默认为0
    public String  creditBalance;               //可用信用额，默认为0
    public String              currency;        //币种
    public String              isTrustUser;      //是否是信任用户,true表示是，false表示否
    public String paymodel;                      //账户类型，企业还是个人
    public String canPayPwdSet;             //可以设置支付密码
    public String certNo;                        //证件号
    public String certType;                      //证件类型
    public String city;                          //城市
    public String email;                         //邮箱
    public String mobile;                        //手机号
    public String province;                       //省份
    public String userStatus;                     //用户状态
    public String certifyStatus;                  //用户认证级别,目前使用:1000未认证，2000初级认证个人，3000高级认证个人
    public String licenseValidTime;               //证照有限时间,yyyyMMddHHmmss
    public String address;//用户地址
    public String registerFrom;//用户注册来源：1-注册进入，2-机构对接
    /**
     * Sets only the two identifiers; every other field stays null, so callers reading them must
     * handle null.
     */
    public static AccountInfoBean createTestBean1(){
        AccountInfoBean bean = new AccountInfoBean();
        bean.userName="10000000001";
        bean.userId="20121216010001275185";
        
        return bean;
    }
    /**
     * Same shape as createTestBean1 with a second pair of identifiers, giving a second, distinct
     * account.
     */
    public static AccountInfoBean createTestBean2(){
        AccountInfoBean bean = new AccountInfoBean();
        bean.userName="10000000002";
        bean.userId="20130104010001304642";
        
        return bean;
    }
    /**
     * Uses empty strings instead of null for the two identifiers, so String methods called on them
     * do not throw; all other fields are still null.
     */
    public static AccountInfoBean createEmptyBean(){
        AccountInfoBean bean = new AccountInfoBean();
        bean.userId="";
        bean.userName="";
        
        return bean;
    }
}
