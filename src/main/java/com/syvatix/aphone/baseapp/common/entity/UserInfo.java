/*
 * Caches the signed-in user's profile in static fields backed by the SharedPreferences file
 * "sp_userInfo". Each setter commits its value to preferences and then updates its field. Each
 * persisted getter first calls reload when sourceEx is -1; reload copies every stored value into
 * the fields and sets sourceEx to 0. The static block needs APPProxy.ctx to be set before the
 * class is first used. noud and noun live only in memory.
 */
package com.syvatix.aphone.baseapp.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.model.seller.TemplateData;

public class UserInfo {

	/**
	 * Opened once in the static block and shared by every read and write.
	 */
	private static SharedPreferences sp;
	private static String TOKEN = ""; //口令卡
	private static long userId; //用户ID
	/**
	 * Initial values such as this one and certStatusName last only until the first getter, because
	 * reload replaces them with the stored value or an empty-string default.
	 */
	private static String mobile = "00000000000"; //手机
	private static String realName = ""; //姓名
	private static String location = ""; //所在地区
	private static String previewAvatar; //头像缩略图
	private static String avatar; //头像
	private static String birthday; //生日
	private static String signature; //个性签名
	private static String school = ""; //学校
	private static boolean sex; //性别
	private static double balance = 0.00;//余额
	private static int validScore = 0;//积分
	private static String certStatusName = "未标识";//注册方式
	private static int sellerServiceType = 0;//卖家服务ID 0未开通
	private static String sellerService = "未开通";//卖家服务名称
	private static String expiredTime = "";//服务到期时间
	private static boolean isOpensellerService = false;//是否开店
	/**
	 * Kept only in memory; reload does not touch it.
	 */
	public static TemplateData freight_template = null;//运费模板
	
	/**
	 * 到达回复页面标志
	 */
	private static int noud = 0; //有被顶贴
	private static int noun = 0; //有被回贴
	/**
	 * Public, so outside code can set it back to -1 to make the next getter reload from
	 * preferences.
	 */
	public static int sourceEx = -1;  //-1：未初始化 0：已初始化

	static {
		// MODE_PRIVATE makes the file readable only by this app.
		UserInfo.sp = APPProxy.ctx.getSharedPreferences("sp_userInfo",
				Context.MODE_PRIVATE);

	}

	/**
	 * Missing keys fall back to defaults: empty strings, 0 and false, except sex, which defaults
	 * to true.
	 */
	private static void reload() {
		UserInfo.TOKEN = UserInfo.sp.getString("TOKEN", "");
		UserInfo.userId = UserInfo.sp.getLong("userId", 0L);

		UserInfo.birthday = UserInfo.sp.getString("birthday", "");
		UserInfo.mobile = UserInfo.sp.getString("mobile", "");
		UserInfo.realName = UserInfo.sp.getString("realName", "");
		UserInfo.location = UserInfo.sp.getString("location", "");
		UserInfo.previewAvatar = UserInfo.sp.getString("previewAvatar", "");
		UserInfo.avatar = UserInfo.sp.getString("avatar", "");
		UserInfo.signature = UserInfo.sp.getString("signature", "");
		UserInfo.sex = UserInfo.sp.getBoolean("sex", true);

		UserInfo.school = UserInfo.sp.getString("school", "");
		UserInfo.balance = UserInfo.sp.getFloat("balance", 0);
		UserInfo.validScore = UserInfo.sp.getInt("validScore", 0);
		UserInfo.certStatusName = UserInfo.sp.getString("certStatusName", "");
		UserInfo.sellerServiceType = UserInfo.sp.getInt("sellerServiceType", 0);
		UserInfo.sellerService = UserInfo.sp.getString("sellerService", "");
		UserInfo.expiredTime = UserInfo.sp.getString("expiredTime", "");
		UserInfo.isOpensellerService = UserInfo.sp.getBoolean("isOpensellerService", false);
		// Marks the cache as loaded, so later getters skip reload until sourceEx is set back to
		// -1.
		UserInfo.sourceEx = 0;
	}

	/**
	 * 口令卡
	 */
	public static void setTOKEN(String _TOKEN) {
		// commit writes synchronously before the field changes, so a reload that runs afterwards
		// sees the same value.
		UserInfo.sp.edit().putString("TOKEN", _TOKEN).commit();
		TOKEN = _TOKEN;
	}

	public static String getTOKEN() {
		// A setter called before any getter does not change sourceEx, so the first getter still
		// reloads and picks up the value just committed.
		if (sourceEx == -1)
			reload();
		return TOKEN;
	}

	/**
	 * 用户ID
	 */
	public static void setUserID(long _userId) {
		// Reload gives 0 for userId when nothing has been saved.
		UserInfo.sp.edit().putLong("userId", _userId).commit();
		userId = _userId;
	}

	public static long getUserID() {
		if (sourceEx == -1)
			reload();
		return userId;
	}

	/**
	 * 生日
	 */
	public static void setBirthday(String _birthday) {
		UserInfo.sp.edit().putString("birthday", _birthday).commit();
		birthday = _birthday;
	}

	public static String getBirthday() {
		if (sourceEx == -1)
			reload();
		return birthday;
	}

	/**
	 * 手机
	 */
	public static void setMobile(String _mobile) {
		UserInfo.sp.edit().putString("mobile", _mobile).commit();
		// Setters never call reload, so the other fields keep their initial values until a getter
		// triggers the first load.
		UserInfo.mobile = _mobile;
	}

	/**
	 * Like the other getters, this one loads every field from preferences on first use.
	 */
	public static String getMobile() {
		if (sourceEx == -1)
			reload();
		return mobile;
	}

	/**
	 * 所在地区
	 */
	public static void setLocation(String _location) {
		UserInfo.sp.edit().putString("location", _location).commit();
		location = _location;
	}

	public static String getLocation() {
		if (sourceEx == -1)
			reload();
		return location;
	}

	/**
	 * 姓名
	 */
	public static void setRealName(String _realName) {
		UserInfo.sp.edit().putString("realName", _realName).commit();
		realName = _realName;
	}

	public static String getRealName() {
		if (sourceEx == -1)
			reload();
		return realName;
	}

	/**
	 * 头像缩略图
	 */
	public static void setPreviewAvatar(String _previewAvatar) {
		UserInfo.sp.edit().putString("previewAvatar", _previewAvatar).commit();
		previewAvatar = _previewAvatar;

	}

	public static String getPreviewAvatar() {
		if (sourceEx == -1)
			reload();
		return previewAvatar;
	}

	/**
	 * 头像
	 */
	public static void setAvatar(String _avatar) {
		UserInfo.sp.edit().putString("avatar", _avatar).commit();
		avatar = _avatar;
	}

	public static String getAvatar() {
		if (sourceEx == -1)
			reload();
		return avatar;
	}

	/**
	 * 个性签名
	 */
	public static void setSignature(String _signature) {
		UserInfo.sp.edit().putString("signature", _signature).commit();
		signature = _signature;
	}

	public static String getSignature() {
		if (sourceEx == -1)
			reload();
		return signature;
	}

	/**
	 * 是否开店
	 * @param _isOpensellerService
	 */
	public static void  setIsOpensellerService(boolean _isOpensellerService){
		UserInfo.sp.edit().putBoolean("isOpensellerService", _isOpensellerService).commit();
		isOpensellerService = _isOpensellerService;
	}
	
	public static boolean isOpensellerService(){
		if (sourceEx == -1)
			reload();
		return isOpensellerService;
	}
	/**
	 * 学校
	 */
	public static String getSchool() {
		if (sourceEx == -1)
			reload();
		return school;
	}

	public static void setSchool(String _school) {
		UserInfo.sp.edit().putString("school", _school).commit();
		school = _school;
	}

	/**
	 * 余额
	 */
	public static void setBalance(double _balance) {
		// Stored as a float parsed from the double's decimal text, so after a reload 12.34 comes
		// back as about 12.3400001.
		UserInfo.sp.edit().putFloat("balance",Float.parseFloat(String.valueOf(_balance))).commit();
		balance = _balance;
	}
	
	public static double getBalance() {
		if (sourceEx == -1)
			reload();
		return balance;
	}
	
	
	/**
	 * 积分
	 */
	public static void setValidScore(int _validScore) {
		UserInfo.sp.edit().putInt("validScore",_validScore).commit();
		validScore =_validScore;
	}
	
	/**
	 * Returns the int score widened to double.
	 */
	public static double getValidScore() {
		if (sourceEx == -1)
			reload();
		return validScore;
	}
	
	/**
	 * 注册 方式
	 */
	public static void setCertStatusName(String _certStatusName) {
		UserInfo.sp.edit().putString("certStatusName",_certStatusName).commit();
		certStatusName =_certStatusName;
	}
	
	public static String getCertStatusName() {
		if (sourceEx == -1)
			reload();
		return certStatusName;
	}
	/**
	 * 开通服务类型
	 */
	public static void setSellerServicetype(int _sellerServiceType) {
		UserInfo.sp.edit().putInt("sellerServiceType",_sellerServiceType).commit();
		sellerServiceType =_sellerServiceType;
	}
	
	public static int getSellerServicetype() {
		if (sourceEx == -1)
			reload();
		return sellerServiceType;
	}
	
	/**
	 * 开通服务类型 名称
	 */
	public static void setSellerService(String _sellerService) {
		UserInfo.sp.edit().putString("sellerService",_sellerService).commit();
		sellerService =_sellerService;
	}
	
	public static String getSellerService() {
		if (sourceEx == -1)
			reload();
		return sellerService;
	}
	/**
	 * 服务有效期
	 */
	public static void setExpiredTime(String _expiredTime) {
		UserInfo.sp.edit().putString("expiredTime",_expiredTime).commit();
		expiredTime =_expiredTime;
	}
	public static String getExpiredTime() {
		if (sourceEx == -1)
			reload();
		return expiredTime;
	}
	
	/**
	 * 设置性别
	 * @param _sex
	 */
	public static void setSex(boolean _sex) {
		//以true 代表男
		UserInfo.sp.edit().putBoolean("sex", _sex).commit(); 
		sex  = _sex;
	}
	public static boolean getSex() {
		if (sourceEx == -1)
			reload();
		return sex;
	}
	/**
	 * 有帖子被回复
	 * 
	 * @param i
	 */
	public static void setNoud(int i) {
		// A plain in-memory value; getNoud returns whatever was last set here.
		noud = i;
	}

	public static int getNoud() {
		// Does not trigger reload, unlike the persisted getters.
		return noud;
	}

	/**
	 * 有回复未读
	 * 
	 * @param i
	 */
	public static void setNoun(int i) {
		noun = i;
	}

	public static int getNoun() {
		return noun;
	}
}
