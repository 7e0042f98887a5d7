package com.dorrafen.micropay.payplugin.bean;

import java.io.Serializable;

/*-----------------------------------------------------------------------
 *功能:注册信息
 *userName
 *realName
 *loginPassword
 *payPassword
 *question
 *answer
 *email
 *province
 *city
 *smsVerifyCode
 *partnerId
 *-----------------------------------------------------------------------*/
public class RegisterInfoBean implements Serializable {
    /**
     * Every field defaults to null and none is validated here, so callers must check the required
     * ones before use. Changing this value breaks deserialization of stored instances.
     */
    private static final long serialVersionUID = -8061676852879686476L;
    public String userName;         // 用户名，手机或邮箱
    public String realName;         // 真实名字
    public String loginPassword;    // 登录密码，登录时需要用到的密码
    public String payPassword;      // 支付密码，支付时需要用到的密码
    public String question;         // 安全问题
    public String answer;           // 安全问题答案
    public String email;            // 邮箱
    public String province;         // 联系地址，省份
    public String city;             // 联系地址，城市
    public String smsVerifyCode;    // 手机验证后发送短信的验证码
    public String partnerId;        // 商户id
}
