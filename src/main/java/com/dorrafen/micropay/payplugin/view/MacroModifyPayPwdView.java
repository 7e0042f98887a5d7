/*
 * Builds a change-payment-password screen and sends the change request. onCreate lays out a title
 * bar and a scrolling column with a read-only account row and three password fields, then calls
 * onCreateDone, which finds those widgets by the ids given during layout. The next button checks
 * the input, shows a progress dialog and passes mHandler to
 * NetworkManagerInstance.requestModifyPayerPassword. The reply comes back through
 * executeAcsHandler, which closes the dialog and either finishes the activity with RESULT_OK or
 * shows the error in a toast.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.bean.AccountInfoBean;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;

@SuppressLint("ViewConstructor")
public class MacroModifyPayPwdView extends BaseView {
	
	public MacroModifyPayPwdView(BaseActivity context) {
		super(context);
	}

	public MacroModifyPayPwdView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onCreate(BaseActivity context) {
		super.onCreate(context);
		MyApplication.getInstance().addActivity(mContext);
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundDrawable(createDrawable("yjf_bg.png"));

		//1. 标题
		addView(createTitleView());
		
		//2. 内容区域滚动视图
		ScrollView scrollView = createScrollView();
		addView(scrollView, createLinearLayoutParams(-1, -1));
		LinearLayout contentLayout = createVLinearLayout();
		contentLayout.setPadding(YjfDimens.default_padding, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, YjfDimens.default_padding, YjfDimens.default_padding);
		scrollView.addView(contentLayout);
		
		//3. 内容区域组件
		LinearLayout layout;
		// The last argument becomes the row's view id, and onCreateDone looks up the widget by
		// that same id, so both places must change together.
		layout = createListTextViewLayout("yjf_bg_list_item_1.9.png", "　 用户账号 : ", "请填写易极付帐户", R.string.index_tonoticedata);
		contentLayout.addView(layout);
		
		layout = createListPasswordEditTextLayout("yjf_bg_list_item_2.9.png", "　当前密码 : ", "请输入当前密码", R.string.dynamic_details_datatransitionisexcpetion);
		contentLayout.addView(layout);
		
		layout = createListPasswordEditTextLayout("yjf_bg_list_item_2.9.png", "　　新密码 : ", "请输入新密码", R.string.dynamic_details_loadcpmentfail);
		contentLayout.addView(layout);
		
		layout = createListPasswordEditTextLayout("yjf_bg_list_item_3.9.png", "　确认密码 : ", "请再次输入新密码", R.string.dynamic_details_delcommentfail);
		contentLayout.addView(layout);
		
		onCreateDone();
	}
	
	@Override
	protected void onCreateDone() {
		super.onCreateDone();
		setTitle("修改支付密码");
		setBackBtnVisiable(true);
		setNextBtnVisiable(true);
		setNextBtnText("完成");
		// These lookups only work after onCreate has added the rows, which is why onCreate calls
		// onCreateDone last.
		textOldPayPassword = (EditText) findViewById(R.string.dynamic_details_datatransitionisexcpetion);
		textPayPassword = (EditText) findViewById(R.string.dynamic_details_loadcpmentfail);
		textPayPasswordRepeat = (EditText) findViewById(R.string.dynamic_details_delcommentfail);
		
		mUsername = (TextView) findViewById(R.string.index_tonoticedata);
		// The account bean from mYjApp fills the user name here and also supplies userId and
		// userName for the request in onClick.
		AccountInfoBean infoBean = mYjApp.getAccountInfoBean();
		mUsername.setText(infoBean.userName);
	}

	@Override
	protected void executeAcsHandler(INetworkEvent evt) {
		super.executeAcsHandler(evt);
		// The dialog is dismissed for every event because onClick opens it before each request.
		DialogUtils.dismissProgressDialog();
		
		// network exception
		if (evt.getSubSystemNo() != 101) {
			// Events from any subsystem other than 101 count as network errors; events from 101
			// with a function id other than 203 are ignored.
			showToast("网络错误");
		} else if (evt.getFunctionId() == 203) {
			// A return code of 0 is success; any other code shows the server's error info.
			if (evt.getReturnCode() == 0) {
				mContext.finish(Activity.RESULT_OK);
				showToast("修改支付密码成功");
			} else {
				showToast("修改支付密码失败:" + evt.getErrorInfo());
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.string.upomp_lthj_please_get_mac:// 返回
			mContext.finish();
			break;
		case R.string.upomp_lthj_after_getmobilemacAgain:// 完成按钮
			String payPwd = textPayPassword.getText().toString();
			String payPwdRepeat = textPayPasswordRepeat.getText().toString();
			String oldPayPwd = textOldPayPassword.getText().toString();
			// The checks run in order, and the first failure shows a toast and focuses its field:
			// the current password must be non-empty, the new one at least 6 characters, and the
			// repeat equal to it. For example, old "abc" with new "12345" stops at the length
			// check, since 5 < 6.
			if(oldPayPwd.length()==0){
				showToast("请输入有效的当前支付密码");
				textOldPayPassword.requestFocus();
			}else if(payPwd.length() < 6){
				showToast("请输入不少于6位的支付密码");
				textPayPassword.requestFocus();
			}else if(!payPwd.equals(payPwdRepeat)){
				showToast("两次输入密码不一致，请重新输入");
				textPayPasswordRepeat.requestFocus();
			}else{
				AccountInfoBean accout = mYjApp.getAccountInfoBean();
				// The dialog stays open until executeAcsHandler receives a reply or the catch
				// below closes it.
				DialogUtils.showProgressDialog(mContext, "正在修改支付密码");
				try {
					NetworkManagerInstance.requestModifyPayerPassword(
							accout.userId,accout.userName,
							oldPayPwd,payPwd,payPwdRepeat,
							mYjApp.getPartnerId(), null, null, mHandler);
				} catch (Exception e) {
					e.printStackTrace();
					// If the request throws synchronously, no reply event will arrive, so the
					// dialog has to be closed here.
					DialogUtils.dismissProgressDialog();
					showToast("请求修改支付密码失败");
				}
			}
			break;
		}
	}
	
	/**
	 * The widget fields stay null until onCreateDone assigns them, and onClick reads them.
	 */
	protected EditText textOldPayPassword;// EditText密码
	protected EditText textPayPassword;// EditText密码
	private EditText textPayPasswordRepeat;// EditText密码
	private TextView mUsername;// 易极付账号
}
