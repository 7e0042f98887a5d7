/*
 * Checkout screen for a card quick-pay: it builds, in code, a scrolling page with the order
 * summary, the payer account row, the chosen bank row, a pay password field and a confirm button.
 * Each time it resumes, checkLoadData chains network loads (account info, then an order check,
 * then signed banks) and only then fills the widgets from the shared application object mYjApp.
 * Selecting a bank sets currentSeqId, which pay() needs before it sends the request. Network
 * replies arrive in executeAcsHandler, and results from other screens arrive in onActivityResult,
 * which clears the load flags so the next checkLoadData reloads.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.adapter.AccountListAdapter;
import com.dorrafen.micropay.payplugin.adapter.BankListAdapter;
import com.dorrafen.micropay.payplugin.adapter.BankListItem;
import com.dorrafen.micropay.payplugin.adapter.BankSelectListAdapter;
import com.dorrafen.micropay.payplugin.adapter.ObjectListAdapter;
import com.dorrafen.micropay.payplugin.bean.AccountInfoBean;
import com.dorrafen.micropay.payplugin.bean.CanSignBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.OrderInfoBean;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.BankIconImageCache;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.DataRequest;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;
import com.dorrafen.micropay.payplugin.utility.PayResult;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MacroMainView extends BaseView implements
		ObjectListAdapter.ObjectListAdapterListener<BankListItem> {

	/**
	 * Request code passed with the registration screen launch in gotoRegNewAccount.
	 */
	private static final int REQUEST_REG_NEW_ACCOUNT = 111;
	/**
	 * Request code that onActivityResult answers by rebuilding the bank row.
	 */
	private static final int REQUEST_ADD__NEW_BANK = 112;

	private static final String TAG = "MainActivity";

	/**
	 * Adapter id given to the bank picker list, so onClickedItem can tell its clicks from the
	 * account picker's.
	 */
	private static final int MACRO_SELECT_BANK = 1;
	/**
	 * Adapter id for the account picker list, matched in onClickedItem.
	 */
	private static final int MACRO_SELECT_ACCOUNT = 2;

	private static final int REQUEST_ACCOUNT_SETTING = 103;

	/**
	 * Request code used by onPayFinish; a non-zero result for it makes onActivityResult report the
	 * payment as successful.
	 */
	private static final int REQUEST_PAY_OK = 110;
	LinearLayout mLayoutAccountInfo;
	LinearLayout mLayoutPayPwdView;
	Button mBtnPay;
	EditText textPayPassword;
	BankListAdapter mMacroBankAdapter;
	/**
	 * Both load flags start true, so checkLoadData skips loading unless the user id is empty or a
	 * later event clears them.
	 */
	boolean isBankInfoLoaded = true;
	boolean isAcountInfoLoaded = true;
	boolean isRequestingMarcoPay = false;
	private static final int REQUEST_LOGIN = 102;
	private boolean isUserLogin = false;
	/**
	 * Rebuilt by updateBankListView; its order matches the signed-bank entries in the picker
	 * dialog, so a picker position indexes it directly.
	 */
	ArrayList<BankListItem> mMarcoBank;
	BankIconImageCache.BankIconWatcher bankIconWatcher = null;

	private AlertDialog selectSignedBankDialog = null;
	private AlertDialog selectAccountDialog = null;

	/**
	 * Serial number of the selected signed card; pay() refuses to send while it is empty.
	 */
	private String currentSeqId = "";

	private boolean userPay;
	private long startQueryTime;

	/**
	 * Index into mMarcoBank of the bank shown in the row; the picker highlights this entry.
	 */
	private int currentBankIndex = 0;

	public MacroMainView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MacroMainView(BaseActivity context) {
		super(context);
	}

	/**
	 * Set once an order total of 2.0 or more is shown and never cleared here, so the password
	 * block stays visible afterwards.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(BaseActivity context) {

		super.onCreate(context);
		// Registers the hosting activity with the application-wide list kept by MyApplication.
		MyApplication.getInstance().addActivity(mContext);

		setBackgroundDrawable(createDrawable("yjf_bg.png"));
		RelativeLayout rootlayout = new RelativeLayout(mContext);
		LinearLayout subLayout = createVLinearLayout();
		subLayout.addView(createTitleView());
		ScrollView scrollView = new ScrollView(mContext);
		LinearLayout layoutScroll = createVLinearLayout();

		scrollView.addView(layoutScroll, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout layoutTopInfo = createVLinearLayout();
		layoutTopInfo.setBackgroundDrawable(createDrawable("yjf_bill_goods.png"));
		layoutTopInfo.setPadding(YjfDimens.default_padding, YjfDimens.default_padding,
				YjfDimens.default_padding, YjfDimens.default_padding);

		// Each order row gets a string resource id that doubles as the id of its value text, so
		// updateOrderView and onCreateDone can find it later with findViewById.
		layoutTopInfo
				.addView(createOrderInfoLayout("　商户名称 : ",
						R.string.account_recharge_paymentfailure));

		layoutTopInfo.addView(createOrderInfoLayout("　　　商品 : ",
				R.string.dynamic_details_delcommentok));

		LinearLayout layout = createOrderInfoLayout("　付款总额 : ",
				R.string.dynamic_details_loaddata, " 元");

		// Changes the layout params object already attached to the total row, giving it a top and
		// bottom margin before it is added.
		lParams = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		lParams.setMargins(0, YjfDimens.order_info_text_margin, 0,
				YjfDimens.default_margin);

		layoutTopInfo.addView(layout);
		layoutScroll.addView(
				layoutTopInfo,
				createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, YjfDimens.default_margin,
						0, YjfDimens.default_margin, 0));

		LinearLayout layoutTemp = createVLinearLayout();
		mLayoutAccountInfo = createPayAccountInfoView();
		mLayoutAccountInfo.setVisibility(View.VISIBLE);

		layoutTemp.addView(mLayoutAccountInfo);
		layoutScroll
				.addView(
						layoutTemp,
						createLinearLayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

		layoutTemp = createVLinearLayout();
		layoutTemp.addView(createLineTitle("支付银行"));
		layoutTemp.addView(createSignedBankItemView());
		layoutScroll
				.addView(
						layoutTemp,
						createLinearLayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

		mLayoutPayPwdView = createPayPwdView();
		mLayoutPayPwdView.setVisibility(View.VISIBLE);
		layoutScroll.addView(
				mLayoutPayPwdView,
				createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		layout = createPayBtnView();
		layout.setVisibility(View.VISIBLE);
		layoutScroll.addView(
				layout,
				createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		subLayout.addView(scrollView,
				createLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		rootlayout.addView(subLayout,
				createRelativeLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		addView(rootlayout);
		// Must run after addView, because onCreateDone looks up the pay button, password field and
		// order texts by id in the tree built above.
		onCreateDone();
	}

	private LinearLayout createPayBtnView() {
		LinearLayout contentLayout = createVLinearLayout();
		contentLayout.setPadding(YjfDimens.default_padding, 0, YjfDimens.default_padding, 0);

		// Despite its local name this is the confirm-pay button; its id lets onCreateDone fetch it
		// as mBtnPay.
		Button btnLogout = createButton("yjf_button_01_nomal.png",
				"yjf_button_01_down.png", "确定付款");
		btnLogout.setId(R.string.upomp_lthj_date_hint);
		btnLogout.setTextSize(YjfDimens.large_text_size);
		// Button height is the bank row height minus the list right padding, so it sits just
		// shorter than the bank row.
		contentLayout.addView(
				btnLogout,
				createLinearLayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(YjfDimens.bank_list_item_height - YjfDimens.list_content_right_padding),
						0, YjfDimens.layout_space_margin, 0, 0));

		return contentLayout;
	}

	private LinearLayout createPayPwdView() {
		LinearLayout contentLayout = createVLinearLayout();
		contentLayout.setPadding(YjfDimens.default_padding,
				(YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin),
				YjfDimens.default_padding, YjfDimens.default_padding);

		/** 支付密码 */
		LinearLayout layout = createListPasswordEditTextLayout(
				"yjf_bg_list_item_0.9.png", "支付密码: ", "请输入支付密码",
				R.string.dynamic_details_loadcpmentfail);
		contentLayout.addView(layout);

		LinearLayout layouttest = createHLinearLayout();
		TextView paddingView = createListTextView("");
		layouttest.addView(paddingView, createLinearLayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView textView = createTextView("忘记支付密码？");
		// Clicks on this link reach onClick under this id, which opens screen 19.
		textView.setId(R.string.upomp_lthj_choose_pay_card);
		textView.setTextColor(Colors.web_link);
		textView.setOnClickListener(this);
		layouttest.addView(
				textView,
				createLinearLayoutParams(
						0,
						YjfDimens.title_bottom_extra_margin,
						YjfDimens.default_margin,
						0));
		contentLayout.addView(layouttest);
		return contentLayout;
	}

	public LinearLayout createSignedBankItemView() {
		LinearLayout convertView = createBankListItemView();
		// This id is both the click case in onClick that opens bank selection and the lookup key
		// used by updateCurrentBankView.
		convertView.setId(R.string.upomp_lthj_validateChars_Format_prompt2);
		convertView.setBackgroundDrawable(ResLoader.createDrawableSelector(
				"yjf_bg_list_item_0.9.png",
				"yjf_bg_list_item_down_0.9.png"));

		android.widget.LinearLayout.LayoutParams params = createLinearLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, YjfDimens.bank_list_item_height,
				YjfDimens.default_padding, 0, YjfDimens.default_padding, 0);

		convertView.setLayoutParams(params);
		convertView.setClickable(true);
		// The whole row is the click target; clicks go to this view's onClick.
		convertView.setOnClickListener(this);

		return convertView;
	}

	private LinearLayout createPayAccountInfoView() {
		LinearLayout contentLayout = createVLinearLayout();

		LinearLayout layout = createListItemView("无账号");
		// This id identifies the account row in onClick and in updateAccountView, which writes the
		// user name into its text child.
		layout.setId(R.string.upomp_lthj_debitcard);
		lParams = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		layout.setOnClickListener(this);

		contentLayout.addView(createLineTitle("易极付账号"));
		layout.setPadding(YjfDimens.default_padding, YjfDimens.default_padding,
				YjfDimens.default_padding, YjfDimens.default_padding);
		android.widget.LinearLayout.LayoutParams params = createLinearLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, YjfDimens.bank_list_item_height,
				YjfDimens.default_padding, 0, YjfDimens.default_padding, 0);
		layout.setLayoutParams(params);
		contentLayout.addView(layout);
		return contentLayout;
	}

	@Override
	protected void onCreateDone() {
		super.onCreateDone();
		setTitle("易极付收银台");
		setBackBtnVisiable(true);
		setNextBtnVisiable(true);
		setNextBtnIcon("yjf_set_nomal.png", "yjf_set_down.png");

		// Fetches by id the button created in createPayBtnView, so this must follow the layout
		// built in onCreate.
		mBtnPay = (Button) findViewById(R.string.upomp_lthj_date_hint);
		mBtnPay.setOnClickListener(this);

		textPayPassword = (EditText) findViewById(R.string.dynamic_details_loadcpmentfail);
		textPayPassword.setOnClickListener(this);

		isBankInfoLoaded = true;
		isAcountInfoLoaded = true;

		bankIconWatcher = new BankIconImageCache.BankIconWatcher() {
			@Override
			public void onIconsChanged() {
			}
		};
		// Static icons are set up before the watcher is registered; updateCurrentBankView later
		// reads icons from this cache by bank name.
		BankIconImageCache.initStaticBankIcons();
		BankIconImageCache.addBankIconWatcher(bankIconWatcher);

		TextView textOrderContent = (TextView) findViewById(R.string.dynamic_details_delcommentok);
		// Merchant and subject are limited to one line and cut with an ellipsis at the end, so
		// long names do not push the layout down.
		textOrderContent.setMaxLines(1);
		textOrderContent.setEllipsize(TextUtils.TruncateAt.END);

		TextView textSellerAccount = (TextView) findViewById(R.string.account_recharge_paymentfailure);
		textSellerAccount.setMaxLines(1);
		textSellerAccount.setEllipsize(TextUtils.TruncateAt.END);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.upomp_lthj_please_get_mac: {
			// If the payment already went through, leaving reports success instead of asking;
			// otherwise a confirm dialog is shown whose OK handler reports a cancelled payment.
			if (mYjApp.isPaySuccess()) {
				PayResult.successPay(mContext);
				break;
			}
			DialogInterface.OnClickListener aOKHandler = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PayResult.cancelPay(mContext);
				}
			};
			DialogUtils.ShowDialog(mContext, "提示", "支付没有完成，您是否退出支付服务？",
					aOKHandler, null, createDrawable("yjf_title_icon_question.png"), true);
		}
			break;
		case R.string.upomp_lthj_after_getmobilemacAgain:
			startActivity(11);
			break;

		case R.string.upomp_lthj_date_hint:
			/**
			 * 易极付 快捷支付
			 */
			pay();
			break;

		case R.string.upomp_lthj_choose_pay_card:
			/**
			 * 跳转找回支付密码
			 */
			startActivity(19);
			break;
		case R.string.upomp_lthj_debitcard:
			// The account picker opens only when getTrustUserId returns null; otherwise tapping
			// the account row does nothing.
			if (YijixPayerApplication.getInstance().getTrustUserId() == null) {
				/**
				 * 选择易极付账号
				 */
				showSelectAccountListView();
			}
			break;

		case R.string.upomp_lthj_validateChars_Format_prompt2: {
			/**
			 * 选择支付银行
			 */
			ArrayList<SignedBankInfoBean> signedBankInfoBeans = mYjApp
					.getSignedBankInfoBeans();
			// With no signed cards there is nothing to pick, so the user goes straight to the bank
			// selection screen instead of the picker dialog.
			if (signedBankInfoBeans.size() == 0) {
				startSelectBankActivity();
				break;
			}
			showSelectSignedBankListView();

		}
			break;
		case R.string.upomp_lthj_validatePassWord_Length_prompt:
			gotoRegNewAccount();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-checks the load flags, so flags cleared by onActivityResult or by an
		// account switch trigger a reload here.
		checkLoadData();
	}

	/**
	 * Acts as a small step machine: each successful callback sets one flag and calls this method
	 * again, so the steps run strictly in order (account, order check, banks) and the views
	 * refresh only when both flags are true.
	 */
	private void checkLoadData() {

		// 判断为老用户，而未登录
		if (mYjApp.getAccountInfoBean().userId.length() == 0) {
			// An empty user id forces both the account and bank steps to run, even if the flags
			// were true.
			isAcountInfoLoaded = false;
			isBankInfoLoaded = false;
		}

		if (!isAcountInfoLoaded) {
			DialogUtils.showProgressDialog(mContext, "加载账户信息中");
			DataRequest
					.loadAccountInfo(new DataRequest.OnDataLoaderListener() {
						@Override
						public void onLoadResult(boolean result,
								INetworkEvent event) {
							if (!result)
								MacroMainView.this.onLoadDataFailed(event);
							else {
								// 刷新订单信息
								DataRequest
										.loadCheckOderInfoBeforePay(new DataRequest.OnDataLoaderListener() {
											@Override
											public void onLoadResult(
													boolean result,
													INetworkEvent event) {
												if (result) {
													MacroMainView.this.isAcountInfoLoaded = true;
													checkLoadData();
												} else {
													MacroMainView.this
															.onLoadDataFailed(event);
												}
											}
										});
							}
						}
					});
		} else if (!isBankInfoLoaded) {
			DialogUtils.showProgressDialog(mContext, "加载银行信息中");
			DataRequest
					.loadMacroSignedBanksInfo(new DataRequest.OnDataLoaderListener() {
						@Override
						public void onLoadResult(boolean result,
								INetworkEvent event) {
							if (!result)
								MacroMainView.this.onLoadDataFailed(event);
							else {
								MacroMainView.this.isBankInfoLoaded = true;
								checkLoadData();
							}
						}
					});
		} else {
			// Reached when both flags are true, either at once or at the end of the callback
			// chain; this is the only success path that closes the progress dialog and fills the
			// widgets.
			DialogUtils.dismissProgressDialog();
			updateViews();
		}

	}

	private void updateViews() {
		updateBankListView();
		updateAccountView();
		updateOrderView();
		updatePayPwdView();
	}

	/**
	 * Builds a fresh item list from the signed cards and shows one in the bank row; the last
	 * signed card becomes current, e.g. with three cards currentBankIndex becomes 2.
	 */
	private void updateBankListView() {
		mMarcoBank = new ArrayList<BankListItem>();
		ArrayList<SignedBankInfoBean> signedBankInfoBeans = mYjApp
				.getSignedBankInfoBeans();

		if (signedBankInfoBeans.size() == 0) {
			// With no signed cards a single add-card placeholder is shown and currentBankIndex
			// keeps its old value.
			mMarcoBank.add(new BankListItem("添加银行卡", 0, ""));
			updateCurrentBankView(mMarcoBank.get(0));
			return;
		} else {
			for (SignedBankInfoBean bank : signedBankInfoBeans) {
				mMarcoBank.add(new BankListItem(bank));
			}
			currentBankIndex = mMarcoBank.size() - 1;
			updateCurrentBankView(mMarcoBank.get(mMarcoBank.size() - 1));

		}
	}

	private void updateAccountView() {
		TextView textView = (TextView) ((LinearLayout) findViewById(R.string.upomp_lthj_debitcard))
				.findViewById(R.string.dynamic_details_recommendok);

		AccountInfoBean currentAccountInfoBean = mYjApp.getAccountInfoBean();

		String account = currentAccountInfoBean.userName;
		textView.setText(account);

	}

	protected void updateOrderView() {
		OrderInfoBean myorder = mYjApp.getOrderInfoBean();
		TextView text_orderInfoMoney = (TextView) findViewById(R.string.dynamic_details_loaddata);
		TextView text_orderInfoContent = (TextView) findViewById(R.string.dynamic_details_delcommentok);
		TextView textSellerAccount = (TextView) findViewById(R.string.account_recharge_paymentfailure);

		textSellerAccount.setText(myorder.orderInfoCusName);
		// The total is shown as stored, and the string is then parsed as a float to decide on the
		// password block.
		text_orderInfoMoney.setText(myorder.orderInfoTotal_fee);

		// For example "2.00" parses to 2.0 and sets flag, while "1.50" leaves it as it was.
		if (Float.parseFloat(myorder.orderInfoTotal_fee) >= 2.0) {
			flag = true;
		}

		text_orderInfoContent.setText(myorder.orderInfoSubject);
	}

	protected void updatePayPwdView() {
		boolean needPwd = mYjApp.isNeedUsePayPwd();
		// This hides the password block or shows it again. It is hidden when no
		// pay password is required and no amount of 2.0 or more has been seen: 1.50 hides it, 2.00
		// keeps it.
		if (!needPwd && !flag) {
			mLayoutPayPwdView.setVisibility(View.GONE);
		} else {
			mLayoutPayPwdView.setVisibility(View.VISIBLE);
		}

	}

	private void updateCurrentBankView(BankListItem bank) {

		LinearLayout convertView = (LinearLayout) findViewById(R.string.upomp_lthj_validateChars_Format_prompt2);

		TextView textView = (TextView) convertView
				.findViewById(R.string.dynamic_details_recommendok);

		// Only a SignedBankInfoBean tag supplies a serial number; any other tag clears
		// currentSeqId, so pay() will stop at its bank check.
		if (bank.tagObject instanceof SignedBankInfoBean) {

			textView.setText(bank.bankName + "("
					+ CommonTools.lastBytes(bank.cardNo, 4) + ")");
			SignedBankInfoBean bean = (SignedBankInfoBean) bank.tagObject;
			currentSeqId = bean.serialNumber;
		} else if (bank.tagObject instanceof CanSignBankInfoBean) {
			currentSeqId = "";
		} else {
			currentSeqId = "";
			textView.setText(bank.bankName);
		}

		ImageView imageIcon = (ImageView) convertView
				.findViewById(R.string.upomp_lthj_multiple_user_login_tip);

		// Looked up by bank name; a missing icon clears the image so a previous bank's icon is not
		// left showing.
		Drawable d = BankIconImageCache.getBankIcon(bank.bankName);
		if (d != null) {
			imageIcon.setImageDrawable(d);
		} else {
			imageIcon.setImageDrawable(null);
		}
	}

	/**
	 * Shows the event's error text, closes the progress dialog and still refreshes the views with
	 * whatever data mYjApp already holds.
	 */
	private void onLoadDataFailed(INetworkEvent event) {
		DialogUtils.showDialog(mContext, "提示", event.getErrorInfo(),
				createDrawable("yjf_title_icon_question.png"));
		DialogUtils.dismissProgressDialog();
		updateViews();
	}

	public void onFinish() {
		super.onFinish();
		// Removes the watcher that onCreateDone registered.
		BankIconImageCache.remvoeBankIconWatcher(bankIconWatcher);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the application marks the account as stale, both flags are cleared and the stale
		// mark is reset, so the reload happens once.
		if (mYjApp.isAccontNeedLoaded()) {
			isAcountInfoLoaded = false;
			mYjApp.setAccontNeedLoaded(false);
			isBankInfoLoaded = false;

		}
		// A change in login state drops the cached signed banks and forces an account reload; a
		// bank reload is forced only when the user has just logged in.
		if (isUserLogin != mYjApp.isLoginPayerSuccess()) {
			isUserLogin = mYjApp.isLoginPayerSuccess();
			mYjApp.getSignedBankInfoBeans().clear();
			isAcountInfoLoaded = false;
			if (isUserLogin) {
				isBankInfoLoaded = false;
			}

		}

		// The flag changes above apply whatever the result; a result code of 0 (the platform's
		// cancelled code) then skips the request-specific handling.
		if (resultCode == 0) {
			return;
		} else {
			switch (requestCode) {
			case REQUEST_PAY_OK:
				PayResult.successPay(mContext);
				break;
			case REQUEST_ADD__NEW_BANK:
				updateBankListView();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClickedItem(ObjectListAdapter<BankListItem> adapter,
			int position, BankListItem item, View view) {
		Log.i(TAG, "onClickedItem " + position);
		switch (adapter.getId()) {
		case MACRO_SELECT_BANK:
			// The picker lists every signed card plus one trailing entry, so a position equal to
			// the size of mMarcoBank is that extra entry; e.g. with two cards, position 2.
			if (position == mMarcoBank.size()) {
				startActivity();
			} else {
				currentBankIndex = position;
				updateCurrentBankView(mMarcoBank.get(position));
			}
			// The dialog is closed for both branches, which assumes showSelectSignedBankListView
			// created it.
			endshowSelectCanSignBank();

			break;
		case MACRO_SELECT_ACCOUNT:
			endshowSelectAccountBank();
			ArrayList<AccountInfoBean> userBeanList = mYjApp
					.getCurrentAccountInfoBeanList();
			// The account picker always has two entries, the first saved account at position 0 and
			// the use-another-account entry at position 1.
			if (position == 1) {
				// start reg page
				gotoRegNewAccount();
			} else {
				// Picking the listed account clears both flags, saves it as current, moves it to
				// the top of the list and reloads account and bank data for it.
				isAcountInfoLoaded = false;
				isBankInfoLoaded = false;
				AccountInfoBean bean = userBeanList.get(position);
				mYjApp.saveUserInfoToPreferences(bean.userId, bean.userName);
				mYjApp.topCurrentAccountInfoBeanList(bean.userId, bean.userName);
				checkLoadData();
			}

			break;
		}
	}

	private void gotoRegNewAccount() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromMainActivity", true);

		// Screen 15 is opened with a request code and a flag telling it that it was started from
		// this view.
		startActivity(15, REQUEST_REG_NEW_ACCOUNT,
				bundle);
	}

	protected void executeAcsHandler(INetworkEvent networkEvent) {
		super.executeAcsHandler(networkEvent);
		DialogUtils.dismissProgressDialog();
		// Replies from any subsystem other than 101 only get a network error toast.
		if (networkEvent.getSubSystemNo() != 101) {
			showToast("网络错误");
		} else
			switch (networkEvent.getFunctionId()) {
			// Function 607 is the pay reply handled here: a non-zero return code shows the
			// server's error text, and zero leads to onPayFinish.
			case 607: {
				if (networkEvent.getReturnCode() != 0) {
					onRequestFailed(networkEvent.getErrorInfo());
					break;
				}
				onPayFinish();
			}
				break;
			// Function 401 carries a trade status; replies with a non-zero return code are
			// ignored.
			case 401: {
				if (networkEvent.getReturnCode() != 0) {
					break;
				}

				String status = networkEvent.getDataset().getString(
						"tradeStatusFlag");
				// trade not yet in a final state: poll again within the time limit
				if ((!status.equals("trade_finished")
								&& !status.equals("trade_close") && !status
									.equals("trade_success"))
						&& userPay
						&& System.currentTimeMillis() - startQueryTime < 10000) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 1000);
				}

			}
				break;

			}
	}

	/**
	 * Reads the order, user and selected card from shared state and the typed password, then
	 * checks them in order: a required but empty password first, then a missing card serial, and
	 * only then sends the request.
	 */
	protected void pay() {

		String partnerId = mYjApp.getOrderInfoBean().orderInfoPartnerId;
		String tradeNo = mYjApp.getOrderInfoBean().tradeNo;
		String userId = mYjApp.getAccountInfoBean().userId;
		String payPassword = textPayPassword.getText().toString();
		String seqId = currentSeqId;
		String accessId = mYjApp.getAccessId();

		Log.v("YijixPayerTag", "partnerId: " + partnerId);
		Log.v("YijixPayerTag", "userId: " + userId);
		Log.v("YijixPayerTag", "tradeNo: " + tradeNo);
		Log.v("YijixPayerTag", "seqId: " + seqId);
		Log.v("YijixPayerTag", "accessId: " + accessId);

		boolean needPwd = mYjApp.isNeedUsePayPwd();

		if (needPwd && payPassword.length() == 0) {
			DialogUtils.dismissProgressDialog();
			showToast("请输入 的支付密码");
		} else if (seqId.length() == 0) {
			DialogUtils.dismissProgressDialog();
			showToast("请选择快捷支付的银行");
		} else {
			// The progress text depends on whether the flow is a recharge or a payment.
			DialogUtils.showProgressDialog(mContext, mYjApp.isRecharging() ? "快捷充值中" : "快捷支付中");
			try {
				// The trade amount is stored before the request so it is set whatever the reply
				// is.
				mYjApp.setTradeMoney(mYjApp.getOrderInfoBean().orderInfoTotal_fee);
				// mHandler is passed as the reply target; an exception thrown while building or
				// sending the request is shown as a server request failure.
				NetworkManagerInstance.requestMacroPay(tradeNo, seqId,
						accessId, userId, payPassword, partnerId, mHandler);
			} catch (Exception e1) {
				e1.printStackTrace();
				onRequestFailed("请求服务器失败");
			}
		}

	}

	protected void onPayFinish() {
		Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
		DialogUtils.dismissProgressDialog();
		// Screen 2 is opened with REQUEST_PAY_OK, whose non-zero result onActivityResult turns
		// into a reported success.
		startActivity(2, REQUEST_PAY_OK);
	}

	/**
	 * Builds a one-off list of the signed cards in the same order as mMarcoBank plus a trailing
	 * entry, highlights currentBankIndex, and keeps the dialog so onClickedItem can close it.
	 */
	private void showSelectSignedBankListView() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		ListView bankListView = new ListView(mContext);

		bankListView.setDivider(new ColorDrawable(Colors.pop_list_line));
		bankListView.setDividerHeight(1);
		bankListView.setBackgroundColor(Colors.grid_line);
		// A cache colour hint of 0 keeps the list background from being drawn over during
		// scrolling.
		bankListView.setCacheColorHint(0);

		ArrayList<SignedBankInfoBean> signedBankInfoBeans = mYjApp
				.getSignedBankInfoBeans();
		ArrayList<BankListItem> currentList = new ArrayList<BankListItem>();

		for (SignedBankInfoBean bank : signedBankInfoBeans) {
			currentList.add(new BankListItem(bank));
		}
		currentList.add(new BankListItem("我的银行卡", 0, ""));
		final BankSelectListAdapter currentTempAdapter = new BankSelectListAdapter(
				MacroMainView.this, currentList);
		currentTempAdapter.setId(MACRO_SELECT_BANK);
		currentTempAdapter.setCurrent(currentBankIndex);
		bankListView.setAdapter(currentTempAdapter);
		currentTempAdapter.setAdapterListener(this);

		selectSignedBankDialog = builder.create();
		selectSignedBankDialog.setView(bankListView, 0, 0, 0, 0);
		selectSignedBankDialog.show();
	}

	/**
	 * Shows only the first saved account and a use-another-account entry;
	 * getCurrentAccountInfoBeanList must hold at least one account for get(0) to succeed.
	 */
	private void showSelectAccountListView() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		ListView accountListView = new ListView(mContext);

		accountListView.setDivider(new ColorDrawable(Colors.pop_list_line));
		accountListView.setDividerHeight(1);
		accountListView.setBackgroundColor(Colors.grid_line);

		ArrayList<BankListItem> currentList = new ArrayList<BankListItem>();
		ArrayList<AccountInfoBean> userBeanList = mYjApp
				.getCurrentAccountInfoBeanList();

		AccountInfoBean bean = userBeanList.get(0);
		currentList.add(new BankListItem(bean.userName, 0, ""));
		currentList.add(new BankListItem("使用其他账号", 0, ""));

		final AccountListAdapter currentTempAdapter = new AccountListAdapter(
				MacroMainView.this, currentList);
		currentTempAdapter.setId(MACRO_SELECT_ACCOUNT);
		accountListView.setAdapter(currentTempAdapter);
		currentTempAdapter.setAdapterListener(this);

		selectAccountDialog = builder.create();
		selectAccountDialog.setView(accountListView, 0, 0, 0, 0);
		selectAccountDialog.show();
	}

	/**
	 * Requires a prior showSelectSignedBankListView, since the dialog field starts as null.
	 */
	private void endshowSelectCanSignBank() {
		selectSignedBankDialog.dismiss();
	}

	/**
	 * Requires a prior showSelectAccountListView, since the dialog field starts as null.
	 */
	private void endshowSelectAccountBank() {
		selectAccountDialog.dismiss();
	}
}
