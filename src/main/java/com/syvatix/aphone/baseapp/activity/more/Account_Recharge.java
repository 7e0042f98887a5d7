/*
 * Lets the user top up their account balance through one of two payment plugins, UnionPay or 易极付,
 * with two server passes per payment. A button click checks the amount, sets mDoKind to a submit
 * kind and calls showProgressMessage; doProgressWork asks Account for an order and keeps the JSON
 * in payInfo, and ProgressComplete launches the matching plugin. The plugin's reply, through a
 * Handler or onActivityResult, sets a check kind and calls showProgressMessage again, and a final
 * status is returned with setResult. Order numbers pass between the steps in static fields of
 * Upomp_Pay_Info and YJF_Pay_Info.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.Upomp_Pay_Info;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.common.entity.XmlDefinition;
import com.syvatix.aphone.baseapp.dao.more.Account;
import com.unionpay.upomp.lthj.util.PluginHelper;
import com.dorrafen.micropay.payplugin.YijixPayHelper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 充值
 * 
 */
public class Account_Recharge extends ProcessDialogActivity {

	/** 哪种业务请求 */
	private enum DoKind {
		/** 提交银联充值订单 */
		SUBMIT_RECHARGE_ORDER_UNION,
		/** 检查银联充值订单状态 */
		CHECK_ORDER_PAY_UNION,
		/** 提交易极付充值订单 */
		SUBMIT_RECHARGE_ORDER_YJF,
		/** 检查易极付充值订单状态 */
		CHECK_ORDER_PAY_YJF
	}

	/** 易极付支付业务 */
	private static class YJF_Pay_Info {
		// 商户编号
		static String partnerId;
		// 商户充值订单号
		static String orderId;
		// 测试01 真实00
		static String payMode;
		// 接入方式标识
		static String accessId;
		// 用户Id
		static String userId;
	}

	/**
	 * Selects the branch in both doProgressWork and ProgressComplete, so it has to be assigned
	 * before every showProgressMessage call.
	 */
	private DoKind mDoKind;
	/**
	 * Passed to YijixPayHelper.startMacroPay together with request code 100, the code that
	 * onActivityResult checks for.
	 */
	private Activity mActivity = null;

	/** 返回的支付数据 */
	private JSONObject payInfo = null;
	/** 充值金额 */
	private double dblAmount = 0.0;

	/**
	 * Prefilled from the "defaultAmount" extra and parsed by both pay buttons.
	 */
	private EditText txtRechargeAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentView(R.layout.more_account_recharge);

		mActivity = this;
		// 载入界面
		initView();
	}

	/**
	 * 载入界面
	 */
	private void initView() {
		// 实例化对象
		txtRechargeAmount = (EditText) findViewById(R.id.more_account_recharge_edt_amount);
		ImageButton btnReturn = (ImageButton) findViewById(R.id.more_account_recharge_btnback);
		ImageButton btnUnionPay = (ImageButton) findViewById(R.id.more_account_recharge_btnunionpay);
		ImageButton btnYJFPay = (ImageButton) findViewById(R.id.more_account_recharge_btnyjfpay);
		// 显示提示信息
		TextView lblTime = (TextView) findViewById(R.id.more_account_lblfenz);
		TextView lblMaxMoneay = (TextView) findViewById(R.id.more_account_lbmxalmoney);
		// convertMessage only recognises "5" and "2000"; these keys pick which hint text is
		// rendered with highlighted numbers.
		lblTime.setText(convertMessage("5"));
		lblMaxMoneay.setText(convertMessage("2000"));

		// 获取传递的参数,充值默认值
		Intent intent = getIntent();
		// Without the extra the field shows "500.0", since Double.toString of 500 gives that text.
		txtRechargeAmount.setText(Double.toString(intent.getDoubleExtra(
				"defaultAmount", 500)));

		// 绑定控件的点击事件
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnUnionPay.setOnClickListener(btnUnionPay_OnClick);
		btnYJFPay.setOnClickListener(btnYJFPay_OnClick);
	}

	/**
	 * 转换文字
	 */
	private Spanned convertMessage(String strTmp) {
		// Each known key is replaced by its HTML hint; any other string goes to Html.fromHtml
		// unchanged.
		if (strTmp.equals("5")) {
			strTmp = "短信验证码有效时间为<font color='#FE7509'>5</font>分钟,请注意操作时间。";
		}
		if (strTmp.equals("2000")) {
			strTmp = "每日充值金额单笔不超过<font color='#FE7509'>2000</font>块，总金额不超过<font color='#FE7509'>5000</font>块。";
		}
		return Html.fromHtml(strTmp);
	}

	/**
	 * 点击返回按钮
	 */
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	/**
	 * 点击银联充值按钮
	 */
	private View.OnClickListener btnUnionPay_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 检测总金额
			dblAmount = Double.parseDouble("0"
					+ txtRechargeAmount.getText().toString());
			// The "0" prepended above makes an empty field parse as 0.0 and land in this below-1
			// branch, and turns ".5" into "0.5"; "12" becomes "012", still 12.0.
			if (dblAmount < 1) {
				tipMessage("每日充值金额单笔不能少于1元,请重新选择充值金额!");
			} else if (dblAmount > 100000) {
				tipMessage("每日充值金额单笔不超过100000元,请重新选择充值金额!");
			} else {
				// Setting the kind before showProgressMessage is what makes doProgressWork submit
				// a UnionPay order for dblAmount.
				mDoKind = DoKind.SUBMIT_RECHARGE_ORDER_UNION;
				showProgressMessage("加载充值信息中,请稍候...");
			}
		}
	};

	/**
	 * 点击易极付充值按钮
	 */
	private View.OnClickListener btnYJFPay_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 检测总金额
			dblAmount = Double.parseDouble("0"
					+ txtRechargeAmount.getText().toString());
			if (dblAmount < 1) {
				tipMessage("每日充值金额单笔不能少于1元,请重新选择充值金额!");
			} else if (dblAmount > 100000) {
				tipMessage("每日充值金额单笔不超过100000元,请重新选择充值金额!");
			} else {
				// Same amount checks as the UnionPay button; only the kind differs, so
				// doProgressWork calls submitRechargeOrder_Yjf instead.
				mDoKind = DoKind.SUBMIT_RECHARGE_ORDER_YJF;
				showProgressMessage("加载充值信息中,请稍候...");
			}
		}
	};

	/**
	 * 加载充值信息
	 */
	@Override
	public void doProgressWork(Message msg) {
		// The result starts as a failure with an empty message, and each branch sets isOk to true
		// only on success, so an exception thrown before that point leaves isOk false.
		Bundle result = new Bundle();
		result.putBoolean("isOk", false);
		result.putString("message", "");

		try {
			JsonBag jsonBag = null;
			switch (mDoKind) {
			// 提交银联充值订单
			case SUBMIT_RECHARGE_ORDER_UNION:
				jsonBag = new Account().submitRechargeOrder(dblAmount);
				if (jsonBag.isOk) {
					// payInfo keeps the server's order data for lunchUnionPay, which
					// ProgressComplete calls next.
					payInfo = jsonBag.dataJson;
					result.putBoolean("isOk", true);
				}
				else{
					// The inherited errorStatus takes the server's status code, and the server's
					// own message is shown to the user.
					errorStatus = jsonBag.status;
					result.putString("message", jsonBag.message);
				}
				break;
			// 检查银联充值订单状态
			case CHECK_ORDER_PAY_UNION:
				// 拖延5秒钟查询
				try {
					// The status query runs five seconds after the plugin reports; an interrupted
					// sleep stores the busy message, but the query still runs.
					Thread.sleep(5000);
				} catch (Exception ex) {
					result.putString("message", "系统繁忙，请稍后查看余额！");
				}
				
				// Uses the order number lunchUnionPay stored in the static Upomp_Pay_Info, so this
				// kind only makes sense after a UnionPay order was launched.
				jsonBag = new Account()
						.checkOrderUnionPay(Upomp_Pay_Info.merchantOrderId);
				if (jsonBag.isOk) {
					result.putBoolean("isOk", true);
					// ProgressComplete reads status and balance: 1 updates the stored balance and
					// closes, while 0 or 2 close without it.
					result.putInt("status", jsonBag.dataJson.getInt("status"));
					result.putDouble("balance",
							jsonBag.dataJson.getDouble("balance"));
				}
				else{
					errorStatus = jsonBag.status;
					result.putString("message", "请求失败，请稍后查看余额！");
				}
				break;
			// 提交易极付充值订单
			case SUBMIT_RECHARGE_ORDER_YJF:
				jsonBag = new Account().submitRechargeOrder_Yjf(dblAmount);
				if (jsonBag.isOk) {
					payInfo = jsonBag.dataJson;
					result.putBoolean("isOk", true);
				}
				else{
					errorStatus = jsonBag.status;
					result.putString("message", jsonBag.message);
				}
				break;
			// 检查易极付充值订单状态
			case CHECK_ORDER_PAY_YJF:
				try {
					Thread.sleep(5000);
				} catch (Exception ex) {
					result.putString("message", "系统繁忙，请稍后查看余额！");
				}
				// Queries by the orderId that lunchYJFPay saved in YJF_Pay_Info.
				jsonBag = new Account()
						.checkYiJiFuPay(YJF_Pay_Info.orderId);
				if (jsonBag.isOk) {
					result.putBoolean("isOk", true);
					result.putInt("status", jsonBag.dataJson.getInt("status"));
					result.putDouble("balance",
							jsonBag.dataJson.getDouble("balance"));
				}
				else{
					errorStatus = jsonBag.status;
					result.putString("message", "请求失败，请稍后查看余额！");
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// The exception is logged and a general busy message is reported.
			Log.write(ex);
			// Overwrites any earlier message with the generic busy text.
			result.putString("message", "系统繁忙，请稍后重试！");
		}
		// ProgressComplete reads these same keys back through msg.getData().
		msg.setData(result);
	}

	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");

		if (isOk) {
			// Both check kinds share one branch, because the empty CHECK_ORDER_PAY_UNION case
			// falls through into CHECK_ORDER_PAY_YJF.
			switch (mDoKind) {

			// 调起银联支付插件
			case SUBMIT_RECHARGE_ORDER_UNION:
				lunchUnionPay();
				break;
			// 充值状态结果
			case CHECK_ORDER_PAY_UNION:

			case CHECK_ORDER_PAY_YJF:
				int state = msg.getData().getInt("status");
				// Any status other than 0, 1 or 2 leaves the activity open with no tip. Example:
				// status 2 gives setResult(RESULT_OK) with STATUS 2, then back().
				if (state == 1) {
					Intent intent = new Intent();
					// 设置跳转参数
					UserInfo.setBalance(msg.getData().getDouble("balance"));
					intent.putExtra("STATUS", state);
					setResult(RESULT_OK, intent);
					back();
				} else if (state == 2 || state == 0) {
					Intent intent = new Intent();
					// 设置跳转参数
					intent.putExtra("STATUS", state);
					setResult(RESULT_OK, intent);
					back();
				}
				break;
			// 调起易极付支付插件
			case SUBMIT_RECHARGE_ORDER_YJF:
				lunchYJFPay();
				break;
			default:
				break;
			}
		} else {
			// Shows whatever message doProgressWork left, such as the server's text for a rejected
			// order.
			tipMessage(msg.getData().getString("message"));
		}
	}

	/**
	 * 调起银联支付
	 */
	private void lunchUnionPay() {
		// Every value comes from the payInfo filled by the submit pass; a missing key throws
		// JSONException, which is only logged, so no plugin starts and no tip is shown.
		try {
			// 商户id
			Upomp_Pay_Info.merchantId = payInfo.getString("merchantId");
			// 商户充值订单号
			Upomp_Pay_Info.merchantOrderId = payInfo.getString("merchantOrderId");
			// 订单发送时间
			Upomp_Pay_Info.merchantOrderTime = payInfo.getString("merchantOrderTime");
			// 签名数据
			Upomp_Pay_Info.xmlSign = payInfo.getString("sign");
			// 生成XML(银联支付需要)
			String LanchPay = XmlDefinition.ReturnXml(Upomp_Pay_Info.xmlSign, 3);

			start_upomp_pay(Account_Recharge.this, LanchPay);
		} catch (Exception e) {
			Log.write(new Exception(Upomp_Pay_Info.tag + ":Exception is " + e));
		}
	}

	/** 调起银联支付插件 */
	public void start_upomp_pay(Activity thisActivity, String LanchPay) {
		try {
			byte[] to_upomp = LanchPay.getBytes();
			// The plugin replies through this handler with its response XML in msg.obj; a null
			// reply is ignored.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					byte[] data = (byte[]) msg.obj;
					if (data != null) {
						byte[] xml = (byte[]) msg.obj;
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						// 不展开实体引用
						factory.setExpandEntityReferences(false);
						DocumentBuilder builder;
						try {
							builder = factory.newDocumentBuilder();
							Document document = builder.parse(new ByteArrayInputStream(xml));
							// 获取TAG标签节点
							Node node = document.getElementsByTagName("respCode").item(0);
							// Only respCode "0000" moves on to the status check. A reply without a
							// respCode tag makes item(0) null, and the resulting exception is
							// shown as an unknown error.
							if (node.getTextContent().equals("0000")) {
								mDoKind = DoKind.CHECK_ORDER_PAY_UNION;
								showProgressMessage("确认充值状态...");
							} else {
								tipMessage("支付失败,请尝试重新支付!");
							}
						} catch (Exception ex) {
							Log.write(ex);
							tipMessage("未知错误，请稍后查看余额！");
						}
					}
				}
			};
			Bundle b = new Bundle();
			b.putByteArray("xml", to_upomp);
			// Together with the request XML, the plugin gets the command and the test flag from
			// BaseConfig.isTest().
			b.putString("action_cmd", Upomp_Pay_Info.CMD_PAY_PLUGIN);
			//  测试
			b.putBoolean("test", BaseConfig.isTest());

			PluginHelper.LaunchPlugin(thisActivity, handler, b);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 调起易极付支付
	 */
	private void lunchYJFPay() {
		// As in lunchUnionPay, a missing key in payInfo is only logged, and the plugin is not
		// started.
		try {
			// 易极付商户编号
			YJF_Pay_Info.partnerId = payInfo.getString("partnerId");
			// 易极付订单号
			YJF_Pay_Info.orderId = payInfo.getString("orderId");
			// 变换测试真实标示
			YJF_Pay_Info.payMode = BaseConfig.isTest() ? "01" : "00";
			// 易极付接入方式标识
			YJF_Pay_Info.accessId = payInfo.getString("accessId");
			// 易极付用户Id
			YJF_Pay_Info.userId = payInfo.getString("yijifuUserId");
			// 参数传递
			Bundle params = new Bundle();
			// payMode is passed under the key "opMode"; the other values keep their own names.
			params.putString("partnerId", YJF_Pay_Info.partnerId);
			params.putString("orderId", YJF_Pay_Info.orderId);
			params.putString("opMode", YJF_Pay_Info.payMode);
			params.putString("accessId", YJF_Pay_Info.accessId);
			params.putString("userId", YJF_Pay_Info.userId);
			// 调起插件
			YijixPayHelper.startMacroPay(mActivity, 100, params);

		} catch (Exception e) {
			Log.write(new Exception(Upomp_Pay_Info.tag + ":Exception is " + e));
		}
	}

	@Override
	public void back() {
		super.back();
	}

	/**
	 * Handles the 易极付 plugin's return, which lunchYJFPay started with request code 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//支付完成  requestCode 为100   resultCode为-1
		if (resultCode == RESULT_OK && requestCode == 100) {
			//200 支付成功，向服务器确认充值状态；300 支付取消
			int result = data.getIntExtra("retCode", -1);
			// A missing retCode reads as -1 and is reported as a failure with code -1; only 200
			// starts the status check.
			if (result == 200) {
				mDoKind = DoKind.CHECK_ORDER_PAY_YJF;
				showProgressMessage("确认充值状态...");
			} else if (result == 300) {
				tipMessage("支付取消，交易状态码：" + result);
			} else {
				tipMessage("支付失败，交易状态码：" + result);
			}
		}
	}

}
