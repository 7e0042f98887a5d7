/*
 * Gathers the app's shared constants in one class: paging and upload image sizes, status and type
 * codes exchanged with the server, request and result codes for screen navigation, text colours,
 * display templates, and the relative paths of the server endpoints. Nearly every member is a
 * static final primitive or String with a constant initializer, so the Java compiler copies its
 * value into each class that reads it, and changing a value means rebuilding those classes as
 * well. The two non-final String fields are the only mutable state, and every reader in the
 * process shares them. No member refers to another, so nothing depends on initialization order.
 */
package com.syvatix.aphone.baseapp.common.constant;

import com.syvatix.aphone.baseapp.R;

/**
 * Has only static members. The implicit public no-argument constructor still allows an instance,
 * but that instance holds nothing of its own, so members are read through the class name.
 */
public class General {
	/*
	 * 每页显示条数
	 */
	public final static int PAGESIZE = 10;
	/*
	 * 上传图片宽高度
	 */
	public final static int IMAGE_WIDTH = 640;
	/**
	 * Together with IMAGE_WIDTH this sets a 2:3 portrait box (640 / 960 = 2 / 3). Changing one
	 * size without the other changes that ratio.
	 */
	public final static int IMAGE_HEIGHT = 960;
	/*
	 * 极光推送 k | m
	 */
	public final static String APP_KEY = "YOUR_JPUSH_APP_KEY";
	public final static String MASTER_SECRET = "YOUR_JPUSH_MASTER_SECRET";
	
	/*
	 * 文字颜色
	 */
	public final static String TOFORMAT_GREEN = "#86B60E";
	/**
	 * Colour strings use the #RRGGBB form that android.graphics.Color.parseColor accepts, so the
	 * leading '#' and all six hex digits must stay.
	 */
	public final static String TOFORMAT_DARKGREEN = "#5F7B11";
	public final static String TOFORMAT_ORANGE = "#FE7509";


	
	/**
	 * 请求返回结果状态
	 */
	public final static int RESPONSE_DATA_STATUS = 2;
	/**
	 * PHONE SQLITE数据库字段属性
	 */
	public final static int FIELD_TYPE_NULL = 0;
	/**
	 * With FIELD_TYPE_NULL above, the five codes 0 to 4 equal android.database.Cursor's
	 * FIELD_TYPE_NULL, INTEGER, FLOAT, STRING and BLOB, so a Cursor.getType result can be compared
	 * with them directly. Renumbering them would break that match.
	 */
	public final static int FIELD_TYPE_INTEGER = 1;
	public final static int FIELD_TYPE_FLOAT = 2;
	public final static int FIELD_TYPE_STRING = 3;
	public final static int FIELD_TYPE_BLOB = 4;
	
	/**
	 * 自定义界面返回值
	 */
	public final static int RESULT_CODE_FREIGHT_INFO_SAVE = 2001;
	/**
	 * Android reserves RESULT_CANCELED (0) and RESULT_OK (-1) for screen results, and user codes
	 * start at RESULT_FIRST_USER (1). These three values, 2001 to 2003, lie above it and cannot be
	 * mistaken for either built-in result.
	 */
	public final static int RESULT_CODE_FREIGHT_INFO_DELETE = 2002;
	public final static int RESULT_CODE_FREIGHT_INFO_DEFAULT = 2003;
	
	
	/**
	 * 网络请求
	 */
	public static final int PROCESS_STATUS_SERVER_ERROR = 0;
	/**
	 * These process codes reuse 0, 4 and 5, the same numbers as ORDER_STATUS_WAITPAY,
	 * ORDER_STATUS_HISTORYSUCCESS and ORDER_STATUS_CLOSED below. A bare number therefore cannot
	 * show which set it belongs to, so compare a status only with the set its field uses.
	 */
	public static final int PROCESS_STATUS_SERVER_FAILED = 5;
	public static final int PROCESS_STATUS_SERVER_TOKEN_RRROR = 4;
	/**
	 * Order states 0 to 5 run in sequence from awaiting payment through delivery, receipt,
	 * comment, completion and closure. The refund and return steps sit apart at 10 to 14.
	 */
	public static final int ORDER_STATUS_WAITPAY = 0;
	public static final int ORDER_STATUS_WAITDELIVERY = 1;//待发货
	public static final int ORDER_STATUS_WAITRECEIVING = 2;//待收货
	public static final int ORDER_STATUS_WAITCOMMENT = 3;//待评论
	public static final int ORDER_STATUS_HISTORYSUCCESS= 4;//已完成
	public static final int ORDER_STATUS_CLOSED = 5;//已关闭
	public static final int ORDER_STATUS_SERVER_OTHER = 6;
	public static final int ORDER_STATUS_SERVER_VERSION_EXPEIRED = 8;
	public static final int ORDER_STATUS_CANCEL = 10;//买家取消
	public static final int ORDER_STATUS_REFUNDAPPLY = 11;//退款申请或关闭
	public static final int ORDER_STATUS_REFUNDCONFIRM = 12;//卖家同意退款
	public static final int ORDER_STATUS_RETURNAPPLY = 13;//退货申请或关闭
	public static final int ORDER_STATUS_RETURNCONFIRM = 14;//卖家同意退货
	/**
	 * The client-side codes 999 and 998 are far from the 0 to 14 values above, so no number in
	 * this group is used twice. 999 is declared before 998, and declaration order has no effect on
	 * the values.
	 */
	public static final int ORDER_STATUS_CLIENT_ERROR = 999;//客户端请求出错
	public static final int ORDER_STATUS_CLIENT_CRASH = 998;//客户端系统程序出错
	
	/**
	 * 请求动作ID
	 */
	public final static int CIRCLE_LIST = 1001;
	/**
	 * Every request action ID from here to FREIGHT_LIST (1001 to 1214) is distinct, so they can
	 * all be cases of one switch. They are not declared in numeric order (1005 comes before 1004,
	 * and the 12xx values are scattered), so check the whole block before picking a new number.
	 */
	public final static int CIRCLE_ADD = 1002;
	public final static int CIRCLE_DEL = 1003;
	public final static int CIRCLE_GETPHOTO = 1005;
	public final static int CIRCLE_SELECT = 1004;
	public final static int CIRCLE_SELPICTURE = 1006;
	public final static int CIRCLE_SELCAMERA = 1007;
	
	/**
	 * Circle member actions use the 11xx range, 1101 to 1105, apart from the circle actions at
	 * 10xx.
	 */
	public final static int CIRCLE_MEMBER_LIST = 1101;//分组/有成员
	public final static int CIRCLE_MEMBER_ADD = 1102;
	public final static int CIRCLE_MEMBER_DEL = 1103;
	public final static int CIRCLE_MEMBER_SMS = 1104;
	public final static int CIRCLE_MEMBER_ADD_ENTRANCE = 1105;//入口
	/**
	 * ORDER_SORTLIST is declared among the member actions but takes 1207 from the 12xx range that
	 * the order, consignee and product actions share.
	 */
	public final static int ORDER_SORTLIST = 1207;
	
	public final static int CONSIGNEE_LIST = 1204;
	public final static int CONSIGNEE_ADD = 1206;
	public final static int CONSIGNEE_INFO = 1205;
	public final static int CONSIGNEE_SELECT = 1210;
	
	public final static int PRODUCT_LIST = 1201;
	public final static int PRODUCT_ADD = 1202;
	public final static int PRODUCT_INFO = 1203;
	/**
	 * 商品信息选择
	 */
	public final static int GOODS_INFO_SELECT = 1208;
	/**
	 * Delivery (1209) and confirm (1211) are split by CONSIGNEE_SELECT (1210), which is declared
	 * further up.
	 */
	public final static int ORDER_DELIVERY = 1209;
	public final static int ORDER_CONFIRM = 1211;
	/**
	 * 登陆成功验证订单
	 */
	public final static int ORDER_CONFIRM_PAY = 1212;
	/**
	 * 我的账户 - 用户信息
	 */
	public final static int ACCOUNT_USER_INFO = 1213;
	/**
	 * 运费模板列表 
	 */
	public final static int FREIGHT_LIST = 1214;
	/**
	 * 自定义差距图片路径变量
	 */
	public static String imageWorkPath = "";
	/**
	 * Unlike the constants, imageWorkPath and imageFileName are plain mutable statics that start
	 * as empty strings. Any class may overwrite them, and every reader then sees the last value
	 * written, for as long as the process lives.
	 */
	public static String imageFileName = "";
	
	/*
	 * 银联支付状态
	 */
	public final static int ORDER_UNION_STATUS_UNKNOW = 0;
	/**
	 * An int field that is never assigned defaults to 0, which reads as ORDER_UNION_STATUS_UNKNOW.
	 * Success and failure must therefore be set explicitly.
	 */
	public final static int ORDER_UNION_STATUS_SUCCESS= 1;
	public final static int ORDER_UNION_STATUS_FAILURE= 2;

	/*
	 * 收货地址数据状态
	 */
	public final static int CONSIGNEE_STATUS_NORMAL = 0;
	/**
	 * A consignee whose status is left at the int default of 0 counts as normal, so only 1 marks
	 * the default address.
	 */
	public final static int CONSIGNEE_STATUS_DEFAULT = 1;

	/*
	 * 商品数据状态
	 */
	public final static int PRODUCT_STATUS_SALING = 0;
	public final static int PRODUCT_STATUS_OUTSALE = 1;
	/**
	 * Deleted is -1, outside the 0 and 1 sale states, so a test such as status >= 0 separates
	 * products that are on or off sale from deleted ones.
	 */
	public final static int PRODUCT_STATUS_DELETE = -1;

	/*
	 * 运送方式
	 */
	public final static int DELIVERYMODEKIND_0 = 0;
	public final static int DELIVERYMODEKIND_1 = 1;
	public final static int DELIVERYMODEKIND_2 = 2;
	/**
	 * Kinds and names pair by suffix. Kind 2 is the combined mode, and its name joins name 0 and
	 * name 1 with '+'.
	 */
	public final static String DELIVERYMODENAME_0 = "自取";
	public final static String DELIVERYMODENAME_1 = "快递";
	public final static String DELIVERYMODENAME_2 = "自取+快递";
	/*
	 * 收益类型
	 */
	public final static String POINT_INCREASE = "增加";
	public final static String POINT_DECREASE = "减少";

	/**
	 * Prefix ending in '@'. Adding a name directly after it gives the reply label, for example 回复@
	 * followed by the name.
	 */
	public final static String REPLY_FORMAT = "回复@";
	
	//动态类型
	public final static int DYNAMIC_MOOD =1;//心情
	/**
	 * Dynamic types start at 1, so an int left at its default of 0 matches none of the three.
	 */
	public final static int DYNAMIC_GOODS = 2;
	public final static int DYNAMIC_GOODS_RECOMMEND = 3;
	
	/**
	 * These are drawable resource IDs generated into R, not fixed numbers. The ints can change
	 * between builds, so store the constant's meaning rather than its raw value if it is ever
	 * saved.
	 */
	public static final int MARK_MALE = R.drawable.dynamic_icon_001;
	public static final int MARK_FEMALE = R.drawable.dynamic_icon_002;
	
	/*提现状态*/
	public static final int USER_CERTSTATUS_0=0;//初始
	public static final int USER_CERTSTATUS_1=1;//申请
	public static final int USER_CERTSTATUS_2=2;//已通过
	public static final int USER_CERTSTATUS_3=3;//驳回
	public static final int USER_CERTSTATUS_4=4;//提现暂停
	
	/*卖家类型*/
	public static final int USER_SELLERSTATUS_0=0;//初始
	public static final int USER_SELLERSTATUS_1=1;//申请
	public static final int USER_SELLERSTATUS_2=2;//通过
	public static final int USER_SELLERSTATUS_3=3;//撤销
	/*用户类型*/
	public static final int USER_TYPE_0=0;
	public static final int USER_TYPE_1=1;
	public static final int USER_TYPE_2=2;
	/*商家服务申请状态*/
	public static final int SELLERSERVICE_APPLYSTATUS_0=0;
	public static final int SELLERSERVICE_APPLYSTATUS_1=1;
	public static final int SELLERSERVICE_APPLYSTATUS_2=2;
	public static final int SELLERSERVICE_APPLYSTATUS_3=3;
	
	/*********************************************全局变量定义***********************************************/
	public static final String URL_BASE_REGION_LIST = "/region/list";
	public static final String URL_BASE_SCHOOL_VERSION_CHECK = "/school/list";
	public static final String URL_BASE_REGION_VERSION_CHECK = "/region/version/check";
	public static final String URL_BASE_LOAD = "/load";
	public static final String URL_BASE_EXCEPTION_UPLOAD = "/upload/android/log";
	public static final String URL_BASE_LASTVISION = "/vison";
	/******************************************用户管理相关***********************************************/
	public static final String URL_USER_MOBILEEXITS = "/u/check/exist";
	public static final String URL_USER_GETVALIDATECODE = "/u/get/code";
	public static final String URL_USER_CHECKVALIDATECODE = "/u/check/code";
	public static final String URL_USER_ADD = "/u/add";
	public static final String URL_USER_LOGIN = "/u/login";
	public static final String URL_USER_BASICINFO = "/u/get/basicinfo";
	/**
	 * The value is a client version check path under /account, not a /u path like its neighbours.
	 */
	public static final String URL_USER_UPLOAD = "/account/client/version/check";
	public static final String URL_USER_CHANGEPWD = "/u/change/password";
	public static final String URL_USER_DETAILINFO = "/u/get/detailinfo";
	public static final String URL_USER_CHANGEUSERINFO = "/u/change/userinfo";
	public static final String URL_USER_SYNCPHONEBOOK_CHECK = "/u/syncphonebook/check";
	public static final String URL_USER_SYNCPHONEBOOK_ADD = "/u/syncphonebook/add";
	/*****************************************分组相关**********************************************/
	/*成员管理*/
	public static final String URL_CIRCLE_MEMBER_LIST = "/circle/member/list";//全部显示
	public static final String URL_CIRCLE_MEMBER_CHANGE = "/circle/member/change/relation";
	public static final String URL_CIRCLE_MEMBER_RELATIONS = "/circle/member/relations";
	public static final String URL_CIRCLE_MEMBER_ADD= "/circle/member/add";
	public static final String URL_CIRCLE_MEMBER_IDS= "/circle/member/ids";
	public static final String URL_CIRCLE_MEMBER_INVITE_IDS= "/circle/member/invite/ids";
	public static final String URL_CIRCLE_MEMBER_INVITE_LIST= "/circle/member/invite/list";
	public static final String URL_CIRCLE_MEMBER_INVITE_CLEAR= "/circle/member/invite/clear";
	public static final String URL_CIRCLE_MEMBER_REMOVE= "/circle/member/remove";
	/*圈子*/
	public static final String URL_CIRCLE_LIST = "/circle/list";
	public static final String URL_CIRCLE_ADD = "/circle/add";
	public static final String URL_CIRCLE_REMOVE = "/circle/remove";
	public static final String URL_CIRCLE_CHANGE = "/circle/change/name";
	
	/*邀请*/
	public static final String URL_CIRCLE_FRIEND_INVITE = "/circle/friend/invite";
	public static final String URL_CIRCLE_FRIEND_INVITE_IGNORE = "/circle/friend/invite/ignore";
	public static final String URL_CIRCLE_FRIEND_INVITE_REFUSE = "/circle/friend/invite/refuse";
	public static final String URL_CIRCLE_FRIEND_INVITE_INFO = "/circle/friend/invite/info";
	public static final String URL_CIRCLE_FRIEND_INVITE_CONSENT = "/circle/friend/invite/consent";
	public static final String URL_CIRCLE_FRIEND_USER_INVITE = "/circle/friend/user/invite";
	public static final String URL_CIRCLE_FRIEND_INVITE_REPEAT= "/circle/friend/invite/repeat";
	public static final String URL_CIRCLE_FRIEND_CHECK= "/circle/friend/check";
	public static final String URL_CIRCLE_FRIEND_REGISTER="/circle/friend/register";
	public static final String URL_CIRCLE_FRIEND_BABY= "/circle/friend/baby";
	
	/*获取联系人列表*/
	public static final String URL_CIRCLE_FRIEND_PHONEBOOK = "/circle/friend/phonebook";
	/*好友关系列表*/
	public static final String URL_CIRCLE_FRIEND_LIST= "/circle/friend/relations/list";
	/*******************************************动态圈列表相关*************************************************/
	/*我的*/
	public static final String URL_CIRCLE_DYNAMIC_MINE_LIST = "/dynamic/mine/list";
	public static final String URL_CIRCLE_DYNAMIC_MOOD_ADD = "/dynamic/mood/add";
	public static final String URL_CIRCLE_DYNAMIC_RECOMMEND_ADD = "/dynamic/recommend/add";
	public static final String URL_CIRCLE_DYNAMIC_COMMENT_ADD = "/dynamic/comment/add";
	public static final String URL_CIRCLE_DYNAMIC_COMMENT_REMOVE = "/dynamic/comment/remove";
	public static final String URL_CIRCLE_DYNAMIC_REMOVE = "/dynamic/remove";
	public static final String URL_CIRCLE_DYNAMIC_SHOPPING_LIST = "/dynamic/shopping/list";
	public static final String URL_CIRCLE_DYNAMIC_SHOPPING_CHECK = "/dynamic/shopping/check";
	public static final String URL_CIRCLE_DYNAMIC_COMMENT_LIST = "/dynamic/comment/list";
	/*
	 * 动态圈增加IDS接口
	 */
	public static final String URL_CIRCLE_DYNAMIC_MINE_IDS = "/dynamic/mine/ids";
	public static final String URL_CIRCLE_DYNAMIC_OTHER_IDS = "/dynamic/other/ids";
	public static final String URL_CIRCLE_DYNAMIC_SHOPPING_IDS = "/dynamic/shopping/ids";
	public static final String URL_CIRCLE_DYNAMIC_COMMENT_LIST_IDS = "/dynamic/comment/ids";
	/*其他人*/
	public static final String URL_CIRCLE_DYNAMIC_OTHER_LIST = "/dynamic/other/list";
	/*圈子分享的商品详情*/
	public static final String URL_CIRCLE_DYNAMIC_DETAILINFO = "/dynamic/detailinfo";
	
	
	/***********************************************订单流程相关********************************************/
	/*运费模板*/
	public static final String URL_FREIGHT_TEMPLATE_LIST = "/freight/template/list";
	public static final String URL_FREIGHT_TEMPLATE_DETAILINFO = "/freight/template/detailinfo";
	public static final String URL_FREIGHT_TEMPLATE_ADD = "/freight/template/add";
	public static final String URL_FREIGHT_TEMPLATE_CHANGE_INFO = "/freight/template/change/info";
	public static final String URL_FREIGHT_TEMPLATE_CHANGE_DEFAULT = "/freight/template/change/default";
	public static final String URL_FREIGHT_TEMPLATE_REMOVE = "/freight/template/remove";
	public static final String URL_FREIGHT_TEMPLATE_IDS = "/freight/template/ids";
	/*订单*/
	public static final String URL_TRANSACTION_ORDER_DETAILINFO = "/order/detailinfo";
	public static final String URL_TRANSACTION_ORDER_GOPAY = "/order/go/payment";
	public static final String URL_TRANSACTION_ORDER_DOPAY = "/order/payment";
	public static final String URL_TRANSACTION_ORDER_CANCEL = "/order/cancel";
	public static final String URL_TRANSACTION_ORDER_CONFIRM = "/order/confirm";
	public static final String URL_TRANSACTION_ORDER_RECEIPT = "/order/receipt";
	public static final String URL_TRANSACTION_ORDER_CONSIGNMENT = "/order/consignment";
	/**
	 * Refund and return mirror each other: apply, apply/cancel, cancel and confirm exist under
	 * both /order/refund and /order/return.
	 */
	public static final String URL_TRANSACTION_ORDER_REFUND_APPLY = "/order/refund/apply";
	public static final String URL_TRANSACTION_ORDER_REFUND_APPLY_CANCEL = "/order/refund/apply/cancel";
	public static final String URL_TRANSACTION_ORDER_REFUND_CANCEL = "/order/refund/cancel";
	public static final String URL_TRANSACTION_ORDER_REFUND_CONFIRM = "/order/refund/confirm";
	public static final String URL_TRANSACTION_ORDER_RETURN_APPLY = "/order/return/apply";
	public static final String URL_TRANSACTION_ORDER_RETURN_APPLY_CANCEL = "/order/return/apply/cancel";
	public static final String URL_TRANSACTION_ORDER_RETURN_CANCEL = "/order/return/cancel";
	public static final String URL_TRANSACTION_ORDER_RETURN_CONFIRM = "/order/return/confirm";
	/*快捷回复*/
	public static final String URL_TRANSACTION_ORDER_REMIND_PAY = "/order/remind/pay";
	public static final String URL_TRANSACTION_ORDER_REMIND_DELIVERY = "/order/remind/delivery";
	public static final String URL_TRANSACTION_ORDER_REMIND_RECEIVING = "/order/remind/receiving";
	public static final String URL_TRANSACTION_ORDER_REMIND_COMMENT = "/order/remind/comment";
	/*物流费*/
	public static final String URL_TRANSACTION_ORDER_TRANSPORTATION_EXPENSES= "/order/transportation/expenses";
	/*获取订单信息*/
	public static final String URL_TRANSACTION_ORDER_ADD = "/order/add";
	/*修改订收货地址*/
	public static final String URL_TRANSACTION_CONSIGNEE_CHANGE_DEFAULT = "/consignee/change/default";
	public static final String URL_TRANSACTION_CONSIGNEE_CHNAGE_INFO = "/consignee/change/info";
	public static final String URL_TRANSACTION_CONSIGNEE_LIST = "/consignee/list";
	public static final String URL_TRANSACTION_CONSIGNEE_ADD = "/consignee/add";
	public static final String URL_TRANSACTION_CONSIGNEE_REMOVE = "/consignee/remove";
	/*退款申请增加IDS接口*/
	public static final String URL_TRANSACTION_ORDER_REFUND_IDS = "/order/refund/ids";
	public static final String URL_TRANSACTION_ORDER_RETURN_IDS = "/order/return/ids";
	/*卖家退款申请列表*/
	public static final String URL_TRANSACTION_ORDER_REFUND_LIST = "/order/refund/list";
	public static final String URL_TRANSACTION_ORDER_RETURN_LIST = "/order/return/list";
	/***********************************************订单流程库存相关********************************************/
	public static final String URL_TRANSACTION_PRODUCT_LIST = "/product/list";
	public static final String URL_TRANSACTION_PRODUCT_DETAILINFO = "/product/detailinfo";
	public static final String URL_TRANSACTION_PRODUCT_ADD = "/product/add";
	public static final String URL_TRANSACTION_PRODUCT_REMOVE = "/product/remove";
	public static final String URL_TRANSACTION_PRODUCT_CHANGE_STATUS_SALE = "/product/change/status/sale";
	public static final String URL_TRANSACTION_PRODUCT_CHANGE_STATUS_STOP = "/product/change/status/stop";
	public static final String URL_TRANSACTION_PRODUCT_BUY_LIST = "/product/buy/list";
	public static final String URL_TRANSACTION_PRODUCT_BUY_IDS = "/product/buy/ids";
	public static final String URL_TRANSACTION_PRODUCT_CHANGE_INFO = "/product/change/info";
	public static final String URL_TRANSACTION_PRODUCT_CHANGE_TIME = "/product/change/time";
	public static final String URL_TRANSACTION_PRODUCT_IDS = "/product/ids";
	/**
	 * The value's segment is unit: /product/unit/list.
	 */
	public static final String URL_TRANSACTION_PRODUCT_UTIL_LIST = "/product/unit/list";
	public static final String URL_TRANSACTION_PRODUCT_COLLECT_IDS = "/product/collect/ids";
	public static final String URL_TRANSACTION_PRODUCT_COLLECT_LIST = "/product/collect/list";
	public static final String URL_TRANSACTION_PRODUCT_COLLECT_ADD = "/product/collect/add";
	public static final String URL_TRANSACTION_PRODUCT_COLLECT_REMOVE = "/product/collect/remove";
	public static final String URL_TRANSACTION_STATISTICS = "/product/transaction/statistic";
	/**
	 * The two selfad paths sit under /account, not /product, whatever their prefix says.
	 */
	public static final String URL_TRANSACTION_PRODUCT_SELFADAPPLU = "/account/selfad/apply";
	public static final String URL_TRANSACTION_PRODUCT_SELFADCHECK = "/account/selfad/check";
	/*订单列表*/
	public static final String URL_TRANSACTION_ORDER_SELLER_LIST = "/order/seller/list";
	public static final String URL_TRANSACTION_ORDER_SELLER_IDS = "/order/seller/ids";
	public static final String URL_TRANSACTION_ORDER_BUYER_PAYMENT_IDS = "/order/buyer/payment/ids";
	public static final String URL_TRANSACTION_ORDER_BUYER_RECEIPT_LIST = "/order/buyer/receipt/list";
	public static final String URL_TRANSACTION_ORDER_BUYER_LIST = "/order/buyer/list";
	public static final String URL_TRANSACTION_ORDER_BUYER_IDS = "/order/buyer/ids";
	public static final String URL_TRANSACTION_ORDER_SELLER_CONSIGNMENT_LIST = "/order/seller/consignment/list";
	public static final String URL_TRANSACTION_ORDER_BUYER_PAYMENT_LIST = "/order/buyer/payment/list";
	public static final String URL_TRANSACTION_ORDER_BUYER_RECEIPT_IDS = "/order/buyer/receipt/ids";
	public static final String URL_TRANSACTION_ORDER_SELLER_CONSIGNMENT_IDS = "/order/seller/consignment/ids";
	/**
	 * The values spell success in full: /order/success/ids and /order/success/list.
	 */
	public static final String URL_TRANSACTION_ORDER_SUCESS_IDS = "/order/success/ids";
	public static final String URL_TRANSACTION_ORDER_SUCESS_LIST = "/order/success/list";
	/**************************************人员***************************************************************/
	public static final String URL_TRANSACTION_COMESTIC_ADD = "/personnel/add";
	public static final String URL_TRANSACTION_COMESTIC_LIST = "/personnel/list";
	public static final String URL_TRANSACTION_COMESTIC_REMOVE = "/personnel/remove";
	public static final String URL_TRANSACTION_COMESTIC_UPDATE = "/personnel/change/info";
	public static final String URL_TRANSACTION_COMESTIC_IDS = "/personnel/ids";
	public static final String URL_TRANSACTION_COMESTIC_INFO = "/personnel/detailinfo";
	public static final String URL_TRANSACTION_COMESTIC_LEVEL = "/personnel/level";
	
	/*****************************************************我的账户****************************************************/
	public static final String URL_MORE_ACCOUNT_BASICINFO="/account/basicinfo";
	public static final String URL_MORE_ACCOUNT_RECHARGE_UNIONPAY = "/account/recharge/unionpay";
	public static final String URL_MORE_ACCOUNT_RECHARGE_YIJIFUPAY = "/account/recharge/yijifupay";
	public static final String URL_MORE_ACCOUNT_RECHARGE_LIST = "/account/recharge/list";
	public static final String URL_MORE_ACCOUNT_RECHARGE_IDS = "/account/recharge/ids";
	public static final String URL_MORE_ACCOUNT_SCORE_LIST = "/account/score/list";
	public static final String URL_MORE_ACCOUNT_SCORE_IDS = "/account/score/ids";
	public static final String URL_MORE_ACCOUNT_SCORE_INFO = "/account/score";
	public static final String URL_MORE_ACCOUNT_WITHDRAWALS_LIST = "/account/withdrawals/list";
	public static final String URL_MORE_ACCOUNT_WITHDRAWALS_IDS= "/account/withdrawals/ids";
	public static final String URL_MORE_ACCOUNT_BUY_LIST= "/account/buy/list";
	public static final String URL_MORE_ACCOUNT_BUY_IDS= "/account/buy/ids";
	public static final String URL_MORE_ACCOUNT_SALE_IDS= "/account/sale/ids";
	public static final String URL_MORE_ACCOUNT_SALE_LIST= "/account/sale/list";
	public static final String URL_MORE_ACCOUNT_RECHARGE_CHECK_UNIONPAY = "/account/recharge/check/unionpay";
	/**
	 * The name lacks RECHARGE, but the value is the yijifupay check path under
	 * /account/recharge/check, parallel to the unionpay one above.
	 */
	public static final String URL_MORE_ACCOUNT_CHECK_YIJIFUPAY = "/account/recharge/check/yijifupay";
	public static final String URL_MORE_ACCOUNT_ANNOUNCEMENT_LIST="/account/announcement/list";
	
	public static final String URL_MORE_ACCOUNT_ANNOUNCEMENT_IDS="/account/announcement/ids";
	/*服务*/
	public static final String URL_TRANSACTION_SERVICE_CATEGORY="/jzb/product/category/list";
	public static final String URL_TRANSACTION_SERVICE_LIST="/jzb/product/list";
	public static final String URL_TRANSACTION_SERVICE_ADD="/jzb/product/add";
	public static final String URL_TRANSACTION_SERVICE_IDS="/jzb/product/ids";
	public static final String URL_TRANSACTION_SERVICE_REMOVE="/jzb/product/remove";
	public static final String URL_TRANSACTION_SERVICE_CHANGE_STATUS_STOP="/jzb/product/change/status/stop";
	public static final String URL_TRANSACTION_SERVICE_CHANGE_STATUS_SALE="/jzb/product/change/status/sale";
	public static final String URL_TRANSACTION_SERVICE_CHANGEINFO="/jzb/product/change/info";
	public static final String URL_TRANSACTION_SERVICE_DETAILINFO="/jzb/product/detailinfo";
	
	
	/**
	 * Seller and buyer statistics sit under /product, while the jzb statistic path mirrors
	 * /product/transaction/statistic under /jzb.
	 */
	public static final String URL_TRANSACTION_STATISTICS_SELLER="/product/seller";
	public static final String URL_TRANSACTION_STATISTICS_BUYER="/product/buyer";
	public static final String URL_TRANSACTION_STATISTICS_JZB="/jzb/product/transaction/statistic";
	/*服务首页*/
	public static final String URL_SEARCH_SHOPPING_TAG="/search/shopping/tag";
	public static final String URL_SEARCH_SHOPPING_NEWEST="/search/shopping/newest";
	public static final String URL_SEARCH_HEATTAGS="/search/shopping/heat/tags";
	public static final String URL_SEARCH_SHOPPING_KEY="/search/shopping/key";
	public static final String URL_SEARCH_SHOPPING_LIST="/search/shopping/list";
	public static final String URL_SEARCH_SHOPPING_HEATSELL="/search/shopping/heat/sell";
	public static final String URL_SEARCH_SHOPPING_HEATRECOMMEND="/search/shopping/heat/recommend";
	public static final String URL_SEARCH_SHOPPING_HEATCOMMENT="/search/shopping/heat/comment";
	
	
	/*首页商品*/
	public static final String URL_HOME_SEARCH_MALL_TAG="/search/mall/tag";
	public static final String URL_HOME_SEARCH_MALL_NEWEST="/search/mall/newest";
	public static final String URL_HOME_SEARCH_HEATTAGS="/search/mall/heat/tags";
	
	public static final String URL_HOME_SEARCH_SELLER_NEWEST="/search/seller/newest";
	public static final String URL_HOME_SEARCH_MALL_KEY="/search/mall/key";
	/*********************************************推荐商品统计****************************************************************/
	public static final String URL_RECOMMEND_STATISTICS="/recommend/statistic";
	public static final String URL_RECOMMEND_STATISTICS_ACTIVE_LIST="/recommend/statistic/active/list";
	public static final String URL_RECOMMEND_STATISTICS_ACTIVE_IDS="/recommend/statistic/active/ids";
	public static final String URL_RECOMMEND_STATISTICS_PASSIVE_LIST="/recommend/statistic/passive/list";
	public static final String URL_RECOMMEND_STATISTICS_PASSIVE_IDS="/recommend/statistic/passive/ids";
	/*
	 * 提现申请初始化接口
	 */
	public static final String URL_MORE_ACCOUNT_TRANSFER_OPEN="/account/transfer/open";
	public static final String URL_MORE_ACCOUNT_TRANSFER_INFO="/account/transfer/info";
	public static final String URL_MORE_ACCOUNT_CHANGE_SECURITYPWD="/account/transfer/change/securitypwd";
	public static final String URL_MORE_ACCOUNT_CHANGE_BANK="/account/transfer/change/bank";
	public static final String URL_MORE_ACCOUNT_TRANSFER_APPLY_INFO="/account/transfer/apply/info";
	public static final String URL_MORE_ACCOUNT_TRANSFER_APPLY_CANCLE="/account/transfer/apply/cancel";
	public static final String URL_MORE_ACCOUNT_TRANSFER_APPLY="/account/transfer/apply";
	
	/**
	 * Forgotten security password recovery uses three separate paths named first, second and
	 * third.
	 */
	public static final String URL_MORE_ACCOUNT_TRANSFER_FORGOT_SECURITYPWD_FIRST="/account/transfer/forgot/securitypwd/first";
	public static final String URL_MORE_ACCOUNT_TRANSFER_FORGOT_SECURITYPWD_SECOND = "/account/transfer/forgot/securitypwd/second";
	public static final String URL_MORE_ACCOUNT_TRANSFER_FORGOT_SECURITYPWD_THIRD = "/account/transfer/forgot/securitypwd/third";
	public static final String URL_MORE_ACCOUNT_TRANSFER_BANKNAME_LIST = "/account/transfer/bankname/list";
	/****************************************商家信息修改模块************************************************************/
	
	/**商家服务申请**/
	public static final String URL_MORE_ACCOUNT_SELLERSERVICE_APPLY="/account/sellerservice/apply";
	/**商家撤销服务申请**/
	public static final String URL_MORE_ACCOUNT_SELLERSERVICE_APPLY_CANCEL="/account/seller/apply/cancel";
	/**信息认证**/
	public static final String URL_MORE_ACCOUNT_SELLER_CERT_INFO = "/account/seller/cert/info";
	/**个人信息认证**/
	public static final String URL_MORE_ACCOUNT_SELLER_CERT_PERSONAL_ADD="/account/seller/cert/personal/add";
	/**个人信息认证修改**/
	public static final String URL_MORE_ACCOUNT_SELLER_CERT_PERSONAL_CHANGE_INFO="/account/seller/cert/personal/change/info";
	/**企业信息认证**/
	public static final String URL_MORE_ACCOUNT_SELLER_CERT_ENTERPRISE_ADD="/account/seller/cert/enterprise/add";
	/**企业信息认证修改**/
	public static final String URL_MORE_ACCOUNT_SELLER_CERT_ENTERPRISE_CHANGE_INFO="/account/seller/cert/enterprise/change/info";
	/**商家重新申请**/
	public static final String URL_MORE_ACCOUNT_SELLERSERVICE_APPLY_AGAIN="/account/seller/apply/again";
	
	/**********************************个人中心 - 注册用户申请降级***********************************/
	/**注册用户申请降级-申请**/
	public static final String URL_MORE_ACCOUNT_SELLERSERVICE_DEMOTE_APPLY="/account/seller/demote/apply";
	/**注册用户申请降级-申请降级撤销**/
	public static final String URL_MORE_ACCOUNT_SELLERSERVICE_DEMOTE_APPLY_CANCEL="/account/seller/demote/apply/cancel";
	/**注册用户申请降级-降级信息**/
	public static final String URL_MORE_ACCOUNT_SELLERSERVICE_DEMOTE_APPLY_INFO="/account/seller/demote/apply/info";
	/**商家服务申请-判断是否续费**/
	public static final String URL_MORE_ACCOUNT_SELLERSERVICE_APPLY_RENEWALS_CHECK="/account/seller/apply/renewals/check";
	
	/**
	 * Fills the {0} slot of both service charge templates below. For example, the first becomes
	 * 2.平台将收取每笔交易金额的6%用为交易服务费.
	 */
	public static final String SELLERSTATUS_SERVICECHARGE="6%";
	public static final String TOFORMAT_SELLERSTATUS_OPENDORDINARY_SERVICECHARGE="2.平台将收取每笔交易金额的{0}用为交易服务费";
	/**
	 * Same text as the template above except the leading item number, 3. instead of 2.
	 */
	public static final String TOFORMAT_SELLERSTATUS_OPENGUARANTEE_SERVICECHARGE="3.平台将收取每笔交易金额的{0}用为交易服务费";
	public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_RATE="1%";
	public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_FLOOR="2";
	public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_UPPER="50";
	/**
	 * Slots {0}, {1} and {2} take the rate, floor and upper values above. Filled with 1%, 2 and
	 * 50, the note reads 3.转帐费率为1%,每笔下限2元,上限50元。
	 */
	public static final String TOFORMAT_MORE_ACCOUNT_TRANSFER_INFO_NOTE="3.转帐费率为{0},每笔下限{1}元,上限{2}元。";
	/*
	 * 格式化用户信息成交笔数
	 */
	public static final String TOFORMAT_MEMBERINFO_TRADES_COUNT_JZB="达成交易：{0}件";
	/**
	 * The JZB templates say 服务 where the plain ones say 商品. Each takes one count in {0}, for
	 * example 3 gives 出售服务：3件.
	 */
	public static final String TOFORMAT_MEMBERINFO_SELL_GOODSCOUNT_JZB="出售服务：{0}件";
	public static final String TOFORMAT_MEMBERINFO_RECOMMEND_GOODSCOUNT_JZB="推荐服务：{0}件";
	public static final String TOFORMAT_MEMBERINFO_TRADES_COUNT="达成交易：{0}件";
	public static final String TOFORMAT_MEMBERINFO_SELL_GOODSCOUNT="出售商品：{0}件";
	public static final String TOFORMAT_MEMBERINFO_RECOMMEND_GOODSCOUNT="推荐商品：{0}件";
	/***************************************常量****************************************************/
	
	/*
	 * 举报
	 */
	public static final String URL_CIRCLE_DYNAMIC_REPORT_USER_ADD = "/report/user/add";
	public static final String URL_CIRCLE_DYNAMIC_REPORT_DYNAMIC_ADD = "/report/dynamic/add";
	public static final String URL_HOME_PRODUCT_REPORT_PRODUCT_ADD = "/report/product/add";
	
	/*
	 * 商品评论
	 */
	public static final String URL_HOME_PRODUCT_COMMENT_LIST = "/product/comment/list";
	public static final String URL_HOME_PRODUCT_COMMENT_IDS = "/product/comment/ids";
	public static final String URL_HOME_PRODUCT_COMMENT_ADD = "/product/comment/add";
	public static final String URL_HOME_PRODUCT_COMMENT_REMOVE = "/product/comment/remove";
	
	/*
	 * 商品信息
	 */
	public static final String URL_HOME_PRODUCT_INFO = "/product/info";
	/*
	 * 通知
	 */
	public static final String URL_NOTICE_IDS = "/notice/ids";
	public static final String URL_NOTICE_NEWS_COUNT= "/notice/news/count";
	public static final String URL_NOTICE_LIST = "/notice/list";
	public static final String URL_NOTICE_REMOVE = "/notice/remove";
	public static final String URL_NOTICE_CLEAR = "/notice/clear";
	/*
	 * 黑名单相关
	 */
	public static final String URL_BLACKLIST_IDS = "/blacklist/ids";
	public static final String URL_BLACKLIST_LIST = "/blacklist/list";
	public static final String URL_BLACKLIST_ADD = "/blacklist/add";
	public static final String URL_BLACKLIST_RECOVER = "/blacklist/recover";
	/**
	 * This is a String, so compare it with equals, not ==. The leading zeros are part of the
	 * value: parsing it as an int would give 0 and lose them.
	 */
	public static final String UPOMP_PAY_SUCCESS = "0000";	//银联支付成功值
	
}
