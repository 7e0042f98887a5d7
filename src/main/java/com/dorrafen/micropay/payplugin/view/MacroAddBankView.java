/*
 * Builds and runs the add-bank-card form. onCreate lays out the card-number and bank-name rows, a
 * bank logo, the name, ID-number and phone fields and a payment-agreement line inside a scroll
 * view. onCreateDone then finds those widgets by the resource ids they were given and fills them
 * from the application's current signing bank and account data. Tapping the next button validates
 * the inputs and the agreement flag, then sends the sign request with mHandler. executeAcsHandler
 * handles the reply: on success it opens a verification screen for a result, and a RESULT_OK from
 * that screen closes this one.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.bean.SigningCardInfoBean;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.BankIconImageCache;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.DataRequest;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.PayResult;

/**
 * 添加银行卡
 */
@SuppressLint("ViewConstructor")
public class MacroAddBankView extends PayView {
	/**
	 * 判断是否同意支付协议
	 */
	boolean isAgressMent = false;
	/**
	 * Found in onCreateDone by the same resource id passed to createListTextViewLayout for the
	 * bank-name row.
	 */
	private TextView textCurrrentBank;
	private TextView textCardNo;
	private EditText textRealUserName;
	private EditText textPhoneNo;
	private EditText textUserId;
	private ImageView bankLogo;
	/**
	 * Sent with the verification screen launch in executeAcsHandler; onActivityResult only acts
	 * when this code comes back.
	 */
	private static final int REQUEST_ANE_BANK_VERIFY = 1;
	/**
	 * Card number with all spaces removed, kept from the latest sign request.
	 */
	private String bankCardNo;
	/**
	 * Registered with BankIconImageCache in onCreateDone and removed in onFinish, so the two calls
	 * must stay paired.
	 */
	private BankIconImageCache.BankIconWatcher bankIconWatcher = null;

	public MacroAddBankView(BaseActivity context) {
		super(context);
	}

	public MacroAddBankView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the screen launched with REQUEST_ANE_BANK_VERIFY closes this view,
		// first passing RESULT_OK to finish.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_ANE_BANK_VERIFY) {
			mContext.finish(Activity.RESULT_OK);
			mContext.finish();
		}
	}

	@Override
	protected void onCreate(BaseActivity context) {
		super.onCreate(context);
		// Adds the host activity to MyApplication's activity list.
		MyApplication.getInstance().addActivity(mContext);
		setBackgroundDrawable(createDrawable("yjf_bg.png"));
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(createTitleView());
		ScrollView scrollView = this.createScrollView();
		LinearLayout normalLayout = this.createVLinearLayout();

		scrollView.addView(normalLayout);

		// The id given here is how onCreateDone later finds this field and switches it to numeric
		// input.
		LinearLayout layout = createListTextViewLayout(
				"yjf_bg_list_item_1.9.png", "银行卡号 : ",
				"请输入卡号",
				R.string.upomp_lthj_validateCardPanPassword_Empty_prompt);
		LinearLayout card = createVLinearLayout();
		card.addView(layout);

		// The bank-name row; onCreateDone binds it to textCurrrentBank through this id.
		layout = createListTextViewLayout("yjf_bg_list_item_3.9.png",
				"银行名称 : ", "请选择银行",
				R.string.dynamic_details_recommendok);
		card.addView(layout);

		bankLogo = new ImageView(mContext);
		// The id lets the logo be looked up elsewhere, while updateBankImage toggles its
		// visibility through the field.
		bankLogo.setId(R.string.upomp_lthj_multiple_user_login_tip);
		normalLayout.addView(card, this.createLinearLayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,
				YjfDimens.default_margin,
				YjfDimens.default_margin
						+ YjfDimens.title_bottom_extra_margin,
				YjfDimens.default_margin, YjfDimens.default_margin));

		LinearLayout vLayout = this.createVLinearLayout();
		normalLayout
				.addView(vLayout,
						this.createLinearLayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT,
								YjfDimens.default_margin,
								YjfDimens.default_margin
										+ YjfDimens.title_bottom_extra_margin,
								YjfDimens.default_margin, YjfDimens.default_margin));

		vLayout.addView(
				bankLogo,
				this.createLinearLayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0, 0, 0,
						YjfDimens.default_margin));

		// Each of the three edit rows carries an id that onCreateDone uses to bind
		// textRealUserName, textUserId and textPhoneNo.
		layout = this.createListEditTextLayout("yjf_bg_list_item_1.9.png",
				"真实姓名 : ", "请输入真实姓名",
				R.string.dynamic_details_sidelthistrends);
		vLayout.addView(layout);
		layout = this.createListEditTextLayout("yjf_bg_list_item_2.9.png",
				"身份证号 : ", "请输入身份证号",
				R.string.dynamic_details_checkingindent);
		vLayout.addView(layout);
		layout = this.createListEditTextLayout("yjf_bg_list_item_3.9.png",
				"手机号码 : ", "请输入手机号码",
				R.string.dynamic_details_getdatafail);

		vLayout.addView(layout);
		LinearLayout selectLine = createHLinearLayout();
		LinearLayout agressLine = createHLinearLayout();
		// Starts unselected to match isAgressMent being false; onClick swaps this image whenever
		// the flag flips.
		ImageView checkBox = createImageView("yjf_checkbox_unselect.png");
		TextView agressMent = createTextView(" 已阅读并且同意");
		agressMent.setTextColor(Colors.add_bank_text);
		checkBox.setId(R.string.upomp_lthj_logout_prompt);
		// The click listener sits on the whole line, so tapping the box or its text toggles the
		// agreement; onClick matches this id.
		agressLine.setId(R.string.account_order_list_loadgoods);
		agressMent.setTextSize(YjfDimens.default_text_size);
		agressLine.addView(checkBox);
		agressLine.addView(agressMent);
		agressLine.setOnClickListener(this);
		selectLine.addView(agressLine);
		TextView mlinkAgressment = createTextView(" 支付协议");
		// Replaces the plain text with an underlined link label.
		mlinkAgressment.setText(Html.fromHtml("<u>《支付协议》</u>"));
		mlinkAgressment.setTextColor(Colors.web_link);
		mlinkAgressment.setTextSize(YjfDimens.default_text_size);
		mlinkAgressment.setOnClickListener(new OnClickListener() {
			// 分两步：① 组装webview信息 ② 传递跳转到资源页面的标识码
			@Override
			public void onClick(View v) {
				// The title and local asset URL go onto mYjApp instead of into an intent;
				// MacroAgressmentView reads the same pair back through getWebTitle and getWebUrl.
				mYjApp.setWebInfo("支付协议",
						"file:///android_asset/yjf_pay_agreement.html");
				startActivity(14);
			}
		});
		selectLine.addView(mlinkAgressment);
		normalLayout.addView(
				selectLine,
				this.createLinearLayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT,
						YjfDimens.default_margin, 0,
						YjfDimens.default_margin, 0));

		this.addView(scrollView);
		// Runs last so every id assigned above is already in the view tree when onCreateDone looks
		// the widgets up.
		onCreateDone();
	}

	/**
	 * Hides the logo, then sets and shows the big icon for the current bank name. With no cached
	 * icon, the logo stays hidden.
	 */
	private void updateBankImage() {
		bankLogo.setVisibility(View.GONE);

		Drawable drawable = BankIconImageCache
				.getBankBigIcon(mYjApp.getCurrentSigningBankInfoBean().bankName);
		if (drawable != null) {
			bankLogo.setImageDrawable(drawable);
			bankLogo.setScaleType(ScaleType.FIT_START);
			bankLogo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreateDone() {
		super.onCreateDone();
		this.setTitle("添加银行卡");
		this.setBackBtnVisiable(true);
		this.setNextBtnVisiable(true);
		this.setNextBtnText("确定");
		textCurrrentBank = (TextView) this
				.findViewById(R.string.dynamic_details_recommendok);
		textCurrrentBank.setText("请选择银行");
		textCardNo = (TextView) this
				.findViewById(R.string.upomp_lthj_validateCardPanPassword_Empty_prompt);
		textCardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		textRealUserName = (EditText) this
				.findViewById(R.string.dynamic_details_sidelthistrends);
		textPhoneNo = (EditText) this
				.findViewById(R.string.dynamic_details_getdatafail);
		textPhoneNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		textUserId = (EditText) this
				.findViewById(R.string.dynamic_details_checkingindent);
		// The bank list is requested only when mYjApp reports it is not loaded yet; otherwise no
		// progress dialog appears.
		if (!mYjApp.isCanSignBankInfoLoaded()) {
			loadMacroCanSignBanksInfo();
		}

		BankIconImageCache.addBankIconWatcher(bankIconWatcher);
		// Prefills the phone from the account and the card number and bank name from the current
		// signing bank, then matches the logo to that bank.
		textPhoneNo.setText(mYjApp.getAccountInfoBean().mobile);
		textCardNo.setText(mYjApp.getCurrentSigningBankInfoBean().bankCardNumber);
		textCurrrentBank.setText(mYjApp.getCurrentSigningBankInfoBean().bankName);
		updateBankImage();
	}

	/**
	 * Shows the event's error text; confirming the dialog reports a failed payment for the host
	 * activity through PayResult.failPay.
	 */
	private void onLoadFailed(INetworkEvent event) {
		DialogUtils.ShowDialog(mContext, "失败", event.getErrorInfo(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PayResult.failPay(MacroAddBankView.this.mContext);
					}
				}, null, createDrawable("yjf_title_icon_error.png"), false);
	}

	private void loadMacroCanSignBanksInfo() {

		DialogUtils.showProgressDialog(mContext, "加载银行信息中");

		DataRequest
				.loadMacroCanSignBanksInfo(new DataRequest.OnDataLoaderListener() {

					@Override
					public void onLoadResult(boolean result, INetworkEvent event) {
						// Dismissed before checking the result, so the progress dialog closes on
						// both success and failure.
						DialogUtils.dismissProgressDialog();
						if (!result) {
							onLoadFailed(event);
						}

					}
				});

	}

	/**
	 * Checks name, ID number, card number, phone and agreement in that order and stops at the
	 * first failure with a toast, focusing that field except for the agreement. It returns true
	 * only when all five pass. An empty name fails, and the other fields are judged by
	 * CommonTools. Spaces are removed from the card number first, so "6222 0000" is checked as
	 * "62220000".
	 */
	private boolean checkInputForRequestSignBank() {

		boolean valid = false;

		String cardNo = textCardNo.getText().toString().trim().replaceAll(" ", "");
		String username = textRealUserName.getText().toString();
		String userId = textUserId.getText().toString();
		String phoneNo = textPhoneNo.getText().toString();

		if (username.length() == 0) {
			showToast("请输入有效用户名");
			textRealUserName.requestFocus();
		} else if (!CommonTools.isUserIdNO(userId)) {
			showToast("请输入有效的身份证号");
			textUserId.requestFocus();
		} else if (!CommonTools.isBankCardNo(cardNo)) {
			showToast("请输入有效的银行卡号");
			textCardNo.requestFocus();
		} else if (!CommonTools.isMobileNO(phoneNo)) {
			showToast("请检查您的手机号是否正确！码");
			textPhoneNo.requestFocus();
		} else if (!isAgressMent) {
			showToast("请同意支付协议");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void executeAcsHandler(INetworkEvent event) {
		super.executeAcsHandler(event);
		switch (event.getFunctionId()) {
		// Reply to the sign request. With return code 0, it copies the dataset fields into a
		// SigningCardInfoBean, keeps its seqId on mYjApp and opens screen 18 for a result. Any
		// other code shows the error text instead.
		case 605: {
			if (event.getReturnCode() == 0) {
				DialogUtils.dismissProgressDialog();
				IDataset ds = event.getDataset();
				SigningCardInfoBean signingBank = new SigningCardInfoBean();
				signingBank.signApplyEnum = ds.getString("signApplyType");
				signingBank.seqId = ds.getString("seqId");
				signingBank.payId = ds.getString("payId");
				signingBank.amount = ds.getString("amount");
				signingBank.bankName = ds.getString("bankName");
				mYjApp.setTempSeqId(signingBank.seqId);
				startActivity(18, REQUEST_ANE_BANK_VERIFY);
			} else {
				DialogUtils.dismissProgressDialog();
				DialogUtils.showDialog(mContext, "提示", "申请快捷签约失败:"
						+ event.getErrorInfo(),
						createDrawable("yjf_title_icon_error.png"));
			}
			break;
		}
		// With return code 0, it shows a toast and reloads the signed bank list under a progress
		// dialog, which closes after the callback whether or not the refresh failed.
		case 606:
			if (event.getReturnCode() == 0) {
				showToast("快捷签约成功");
				DialogUtils.showProgressDialog(mContext, "刷新银行信息中");
				DataRequest
						.loadSingedBanksInfo(new DataRequest.OnDataLoaderListener() {

							@Override
							public void onLoadResult(boolean result) {
								if (!result) {
									onRequestFailed("刷新银行信息失败");
								}
								DialogUtils.dismissProgressDialog();
							}
						});
			} else {
				DialogUtils.dismissProgressDialog();
				DialogUtils.showDialog(mContext, "提示", "快捷签约失败:"
						+ event.getErrorInfo(),
						createDrawable("yjf_title_icon_error.png"));
			}
			break;
		}
	}

	private void requestSignBank() {
		if (checkInputForRequestSignBank()) {

			String partnerId = mYjApp.getPartnerId();
			String userId = mYjApp
					.getCurrentUserId();
			// A temporary user id overrides the current one when it is set and is not the literal
			// text "null".
			if (mYjApp.getTempUserId() != null
					&& !mYjApp.getTempUserId().equals("null"))
				userId = mYjApp.getTempUserId();
			// Strips spaces the same way as checkInputForRequestSignBank, so the number sent is
			// the one that was validated.
			bankCardNo = textCardNo.getText().toString().trim().replaceAll(" ", "");
			String userRealName = textRealUserName.getText().toString();
			String mobileNo = textPhoneNo.getText().toString();
			String certNo = textUserId.getText().toString();
			String cardType = "D";
			String bankCardNumber = bankCardNo;
			String bankAccountName = userRealName;
			// The bank code comes from the current signing bank's short name, not from any field
			// on this form.
			String bankCode = mYjApp.getCurrentSigningBankInfoBean().bankForShort;
			DialogUtils.showProgressDialog(mContext, "申请签约中");
			try {
				NetworkManagerInstance.requestMacroAddBank(partnerId, certNo,
						cardType, bankCardNumber, bankAccountName, mobileNo,
						bankCode, userId, mHandler);
			} catch (Exception e) {
				DialogUtils.dismissProgressDialog();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Unregisters the watcher added in onCreateDone.
		BankIconImageCache.remvoeBankIconWatcher(bankIconWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.upomp_lthj_please_get_mac:
			mContext.finish();
			break;

		case R.string.upomp_lthj_after_getmobilemacAgain:
			// Submits the form; requestSignBank sends nothing if validation fails.
			requestSignBank();
			break;
		case R.string.account_order_list_loadgoods:
			// Flips the flag and swaps the checkbox image together, so the image always reflects
			// isAgressMent.
			if (isAgressMent) {
				isAgressMent = false;
				findViewById(R.string.upomp_lthj_logout_prompt)
						.setBackgroundDrawable(
								createDrawable("yjf_checkbox_unselect.png"));
			} else {
				isAgressMent = true;
				findViewById(R.string.upomp_lthj_logout_prompt)
						.setBackgroundDrawable(
								createDrawable("yjf_checkbox_selected.png"));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Fills all four inputs with fixed sample values; testAddBank2 differs only in the card
	 * number. Neither ticks the agreement, so a submit still needs the checkbox.
	 */
	protected void testAddBank() {
		textCardNo.setText("6200000000000000001");
		textRealUserName.setText("张三");
		textUserId.setText("110101199001010000");
		textPhoneNo.setText("13800000000");
	}

	protected void testAddBank2() {
		textCardNo.setText("6200000000000000002");
		textRealUserName.setText("张三");
		textUserId.setText("110101199001010000");
		textPhoneNo.setText("13800000000");
	}
}
