/*
 * Shows the screen where a user being registered enters an SMS verification code, then completes
 * the registration. The send button asks the server to text a code to the phone number held in
 * mYjApp, then stays disabled for a 60 countdown. Submitting checks the field and sends a
 * registration request with the code and the partner id. Replies come back through mHandler into
 * executeAcsHandler, which picks its handling by function id. A successful registration either
 * opens a pay-password screen, or refreshes the signed banks and then opens add-card or finishes
 * with RESULT_OK.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.DataRequest;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.PayResult;

@SuppressLint("ViewConstructor")
public class MacroInputVerifyView extends BaseView {
	/**
	 * Disabled with a 60 countdown when the screen is built and after each successful code
	 * request.
	 */
	private AutoEnableButton buttonSendMsg;

	private EditText verifyCode;
	/**
	 * Passed with startActivity; onActivityResult does not look at the code, so any child result
	 * is handled the same way.
	 */
	private static final int REQUEST_ADD__NEW_BANK = 112;
	private static final int REQUEST_RESET_PAY_PWD = 1;

	public MacroInputVerifyView(BaseActivity context) {
		super(context);
	}

	public MacroInputVerifyView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Handles every network reply; the progress dialog is dismissed first because each request
	 * path shows one. A subsystem other than 101 is always reported as a network error, whatever
	 * the function id.
	 */
	@Override
	protected void executeAcsHandler(INetworkEvent event) {
		super.executeAcsHandler(event);
		DialogUtils.dismissProgressDialog();
		if (event.getSubSystemNo() != 101) {
			showToast("网络错误");
			return;
		}
		// 601 / 602: registration result
		if (event.getFunctionId() == 601
				|| event.getFunctionId() == 602) {
			// Return code 0 means success; any other code reaches the failure toast below, which
			// appends the server's error info.
			if (event.getReturnCode() == 0) {
				showToast("注册成功");
				IDataset regResult = event.getDataset();
				String userId = regResult.getString("userId");
				String needPwd = regResult.getString("needPwd");
				String phoneNumber = mYjApp.getRegingPhoneNumber();
				mYjApp.setTempUserId(userId);
				mYjApp.setTempUserName(phoneNumber);
				// Any needPwd other than the exact string "false" goes to pay-password setup
				// before banks are loaded, and the temp id and name stay set for that screen.
				if (!needPwd.equals("false")) {
					mYjApp.setTempUserId(userId);
					mYjApp.setTempUserName(phoneNumber);
					startActivity(10, REQUEST_RESET_PAY_PWD);
					return;
				}

				// The callback runs later, so the rest of the success path happens inside it.
				DialogUtils.showProgressDialog(mContext, "刷新银行信息中");
				DataRequest
						.loadMacroSignedBanksInfo(new DataRequest.OnDataLoaderListener() {

							@Override
							public void onLoadResult(boolean result) {
								if (!result) {

									// On failure only the error report and dialog dismissal run,
									// because the block below needs result to be true.
									onRequestFailed("刷新银行信息失败");
								}
								DialogUtils.dismissProgressDialog();
								if (result) {
									// With no bound card, the temp user is saved to preferences
									// and moved to the top of the account list, then add-card
									// opens. The early return skips the clearing below, so the
									// temp id and name stay set.
									if (mYjApp.getSignedBankInfoBeans().size() == 0) {
										showToast("当前无绑定的银行卡,请添加银行卡");
										String userId = mYjApp.getTempUserId();
										String userName = mYjApp
												.getTempUserName();
										mYjApp.saveUserInfoToPreferences(
												userId, userName);
										mYjApp.updateCurrentAccountInfoBeanList();
										mYjApp.topCurrentAccountInfoBeanList(
												userId, userName);
										startActivity(17, REQUEST_ADD__NEW_BANK);
										return;
									} else {
										// With cards present the activity result is set and
										// finish() is called, but execution continues through the
										// bookkeeping below in the same callback.
										Intent data = new Intent();
										mContext.setResult(
												Activity.RESULT_OK, data);
										mContext.finish();
									}
									// The flags are only set when a current user id exists.
									if (mYjApp.getCurrentUserId() != null) {
										mYjApp.setAccontNeedLoaded(true);
										mYjApp.setLoginPayerSuccess(true);
									}

									// userId is the one captured from the registration reply. The
									// temp name is read here before it is cleared two lines later,
									// so this order is required.
									mYjApp.saveUserInfoToPreferences(userId,
											mYjApp.getTempUserName());
									mYjApp.setTempUserId(null);
									mYjApp.setTempUserName(null);
									// 更新账户列表
									mYjApp.updateCurrentAccountInfoBeanList();
									mYjApp.setAccountInfoBean(null);
									// Uses the phone number captured before the asynchronous load,
									// not the temp name cleared above.
									mYjApp.topCurrentAccountInfoBeanList(userId,
											phoneNumber);
								}

							}
						});
				return;
			}
			showToast("注册失败" + ":" + event.getErrorInfo());
			return;
		}

		// 603: verification code request result
		if (event.getFunctionId() == 603) {
			if (event.getReturnCode() == 0) {
				showToast("验证短信已发送");
				// Restarts the 60 countdown after the server accepts the send request.
				setAutoEnabledSendMsg();
			} else {
				showNetworkEventErrorMsg(event, "验证短信发送失败");
			}
			return;
		}
	}

	@Override
	protected void onCreate(BaseActivity context) {
		super.onCreate(context);
		// Registers this activity with the same MyApplication instance whose exit() the quit
		// dialog calls.
		MyApplication.getInstance().addActivity(mContext);

		setOrientation(VERTICAL);
		setBackgroundDrawable(createDrawable("yjf_bg.png"));

		addView(createTitleView());

		RelativeLayout rLyaout = new RelativeLayout(mContext);
		ScrollView scrollView = createScrollView();
		rLyaout.addView(scrollView,
				createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		addView(rLyaout, createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout contentLayout = createVLinearLayout();
		contentLayout.setPadding(0, YjfDimens.default_padding
				+ YjfDimens.title_bottom_extra_margin, 0,
				YjfDimens.default_padding);
		scrollView.addView(contentLayout);

		buttonSendMsg = createAutoEnableButton("yjf_finish_nomal.png",
				"yjf_finish_down.png", "获取");
		// A string resource id serves as the view id; onClick switches on it and onCreateDone
		// finds the button by it.
		buttonSendMsg.setId(R.string.upomp_lthj_reg_safe_prompt);
		buttonSendMsg.setOnClickListener(this);

		LinearLayout temp = createVLinearLayout();
		// The last id is given to the code field, which onCreateDone looks up by the same id.
		LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_0.9.png",
				"　验证码 : ", "短信验证码", R.string.dynamic_details_deltrends,
				buttonSendMsg);
		temp.addView(layout);
		contentLayout.addView(temp, createLinearLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				YjfDimens.default_margin, 0, YjfDimens.default_margin, 0));

		Button buttonOk = createButton("yjf_button_01_nomal.png",
				"yjf_button_01_down.png", "确定");
		buttonOk.setId(R.string.upomp_lthj_bind_result_prompt);
		// 设置文字大小
		buttonOk.setTextSize(YjfDimens.large_text_size);
		// 设置点击事件
		buttonOk.setOnClickListener(this);
		contentLayout
				.addView(
						buttonOk,
						createLinearLayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								YjfDimens.bank_list_item_height
										- YjfDimens.list_content_right_padding,
								YjfDimens.default_margin,
								YjfDimens.layout_space_margin,
								YjfDimens.default_margin,
								YjfDimens.layout_space_margin));

		// Built with a click listener but hidden, so it cannot be tapped while hidden.
		buttonOk.setVisibility(GONE);

		onCreateDone();
	}

	@Override
	protected void onCreateDone() {
		super.onCreateDone();

		setTitle("快速注册-易极付");

		setBackBtnVisiable(true);
		setNextBtnVisiable(true);
		setNextBtnText("下一步");
		findViewById(R.string.upomp_lthj_reg_safe_prompt)
				.setOnClickListener(this);

		verifyCode = (EditText) findViewById(R.string.dynamic_details_deltrends);
		// Numeric keyboard only; the content is checked just for being empty.
		verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The send button starts disabled with its countdown as soon as the screen is built.
		setAutoEnabledSendMsg();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK closes this screen with RESULT_OK; other results leave
		// it open.
		if (resultCode == Activity.RESULT_OK) {
			mContext.finish(Activity.RESULT_OK);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.upomp_lthj_after_getmobilemacAgain: {

			// Sends only when a code was typed; the reply reaches executeAcsHandler through
			// mHandler.
			if (checkUserInput()) {
				DialogUtils.showProgressDialog(mContext, "注册中");
				try {
					NetworkManagerInstance.requestMacroReg(
							mYjApp.getRegingPhoneNumber(), verifyCode.getText()
									.toString(), mYjApp.getPartnerId(),
							mHandler);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure while sending closes the loop here, since no reply will arrive to
					// dismiss the dialog.
					onRequestFailed("注册失败");
				}
			}

		}
			break;
		case R.string.upomp_lthj_reg_safe_prompt: {
			// Requests an SMS code for the stored phone number; the reply is function 603.
			String phoneNumber = mYjApp.getRegingPhoneNumber();
			DialogUtils.showProgressDialog(mContext, "请求发送验证码");
			try {
				NetworkManagerInstance.requestMacroVerifyCode(phoneNumber,
						mYjApp.getPartnerId(), mHandler);
			} catch (Exception e) {
				e.printStackTrace();
				onRequestFailed("验证短信发送失败");
			}
		}
			break;

		case R.string.upomp_lthj_please_get_mac: // 退出支付
		{
			DialogInterface.OnClickListener aOKHandler = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming cancels the pay, then calls exit() on the application instance.
					PayResult.cancelPay(mContext);
					MyApplication.getInstance().exit();
				}
			};
			// No handler is given for the negative choice, so declining only closes the dialog.
			DialogUtils.ShowDialog(mContext, "提示", "支付没有完成，您是否退出支付服务？",
					aOKHandler, null,
					createDrawable("yjf_title_icon_question.png"), true);

		}
			break;

		default:
			break;
		}
	}

	private boolean checkUserInput() {

		// Only length is checked; for example, "0" passes.
		if (verifyCode.getText().toString().length() < 1) {

			showToast("请输入验证码");
			verifyCode.requestFocus();
			return false;
		}
		return true;
	}

	private void setAutoEnabledSendMsg() {
		// 60 is the delay; the button is then disabled until the countdown ends.
		buttonSendMsg.setAutoEnabledDelayTime(60);
		buttonSendMsg.setEnabled(false);
	}

}
