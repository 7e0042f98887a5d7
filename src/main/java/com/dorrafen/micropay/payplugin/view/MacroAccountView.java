/*
 * Shows and edits the stored account profile. User name and phone are shown in text rows, and real
 * name, address and email in editable fields, all filled from the application's shared
 * AccountInfoBean. Pressing the confirm id validates the fields in order and sends a modify
 * request behind a progress dialog. executeAcsHandler takes network events, and on a successful
 * modify reply it writes the edited values back into the shared bean and finishes with RESULT_OK.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.bean.AccountInfoBean;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;

@SuppressLint("ViewConstructor")
public class MacroAccountView extends BaseView {
	/**
	 * These views are looked up in onCreateDone by the ids passed to the row builders in onCreate,
	 * and they stay null until then.
	 */
	private TextView mUsername;
	private EditText mAddress;
	private EditText mRealName;
	private EditText mEmail;
	private TextView mPhone;
	public MacroAccountView(BaseActivity context) {
		super(context);
	}

	public MacroAccountView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onCreate(BaseActivity context) {
		super.onCreate(context);
		MyApplication.getInstance().addActivity(mContext);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundDrawable(createDrawable("yjf_bg.png"));
		this.addView(createTitleView());

		{
			// The warning banner is added above the scroll view, so it stays in place while the
			// form scrolls.
			LinearLayout layout = createHLinearLayout();
			ImageView image = createImageView("yjf_warning.png");
			TextView text = createTextView("为了您的账号安全,建议您完善个人信息");
			text.setTextColor(Colors.highlight_text);
			layout.addView(image);
			layout.addView(text);
			layout.setBackgroundColor(Colors.tip_input_info);
			layout.setPadding(YjfDimens.default_padding, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, YjfDimens.default_padding, YjfDimens.default_padding);
			this.addView(layout);
		}
		ScrollView scrollView = createScrollView();
		this.addView(scrollView, createLinearLayoutParams(-1, -1));
		LinearLayout layout_wapper = createVLinearLayout();
		layout_wapper.setPadding(YjfDimens.default_padding, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, YjfDimens.default_padding, YjfDimens.default_padding);
		scrollView.addView(layout_wapper);
		{
			// Each row's last argument is the view id that onCreateDone later passes to
			// findViewById; changing an id here requires the matching change there.
			LinearLayout layout = createListTextViewLayout("yjf_bg_list_item_1.9.png", "　用户账号 : ", "请填写示例付帐户", R.string.index_tonoticedata);
			layout_wapper.addView(layout);
		}
		{
			LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_2.9.png", "　真实姓名 : ", "请填写真实姓名", R.string.dynamic_details_deltrends);
			layout_wapper.addView(layout);
		}
		{
			LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_2.9.png", "　　居住地 : ", "请填写您的居住地址", R.string.dynamic_details_isdeletecomment);
			layout_wapper.addView(layout);
		}
		{
			// Phone is built as a text row, not an edit row, yet its value is still validated on
			// confirm and written back on success.
			LinearLayout layout = createListTextViewLayout("yjf_bg_list_item_2.9.png", "　手机号码 : ", "请填写手机号码", R.string.dynamic_details_getdatafail);
			layout_wapper.addView(layout);
		}
		{
			LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_3.9.png", "　电子邮箱 : ", "请填写常用邮箱", R.string.dynamic_details_commentonloading);
			layout_wapper.addView(layout);
		}
		
		this.onCreateDone();
	}
	
	@Override
	protected void onCreateDone() {
		super.onCreateDone();

		setTitle("个人资料");
		setBackBtnVisiable(true);
		setNextBtnVisiable(true);
		setNextBtnText("确定");
		// Each cast follows the row type: text rows are read as TextView and edit rows as
		// EditText.
		mUsername = (TextView) findViewById(R.string.index_tonoticedata);
		mRealName = (EditText) findViewById(R.string.dynamic_details_deltrends);
		mEmail = (EditText) findViewById(R.string.dynamic_details_commentonloading);
		mAddress = (EditText) findViewById(R.string.dynamic_details_isdeletecomment);
		mPhone = (TextView) findViewById(R.string.dynamic_details_getdatafail);
		// Filling runs only after the lookups above, since updateAccountView dereferences every
		// field.
		updateAccountView();
	}
	
	private void updateAccountView(){
		AccountInfoBean accountInfoBean = mYjApp.getAccountInfoBean();
		mUsername.setText(accountInfoBean.userName);
		mRealName.setText(accountInfoBean.realName);
		mEmail.setText(accountInfoBean.email);
		mAddress.setText(accountInfoBean.address);
		
		// When no mobile is stored (an empty string), the phone row shows the user name instead.
		if(accountInfoBean.mobile.length() != 0){
			mPhone.setText(accountInfoBean.mobile);
		}else{
			mPhone.setText(accountInfoBean.userName);
		}
	}
	
	@Override
	protected void executeAcsHandler(INetworkEvent event) {
		super.executeAcsHandler(event);
		// The progress dialog is closed for every event before the event is inspected.
		DialogUtils.dismissProgressDialog();
		// Only subsystem 101 is handled, and within it only function 205; other function ids under
		// 101 are ignored, and any other subsystem shows a network-error toast.
		switch (event.getSubSystemNo()) {
		case 101:
			int returnCode = event.getReturnCode();
			switch (event.getFunctionId()) {
			//修改个人信息
			case 205:
				// A return code of 0 is success; otherwise the event's error info is appended to
				// the failure toast and the screen stays open.
				if (returnCode == 0) {
					showToast("修改个人信息成功");
					// The form values reach the shared bean only after success, so a failed
					// request leaves the stored profile unchanged.
					mYjApp.getAccountInfoBean().realName = mRealName.getText().toString();
					mYjApp.getAccountInfoBean().email =  mEmail.getText().toString();
					mYjApp.getAccountInfoBean().address =  mAddress.getText().toString();
					mYjApp.getAccountInfoBean().mobile =  mPhone.getText().toString();
				
					mContext.finish(Activity.RESULT_OK);
				} else {
					showToast("修改个人信息失败:" + event.getErrorInfo());
				}
				break;
			}
			break;
		default:
			showToast("网络错误");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.upomp_lthj_please_get_mac:
			mContext.finish();
			break;
		case R.string.upomp_lthj_after_getmobilemacAgain:
			// Checks run in the order real name, address, phone, email; the first failure shows a
			// toast, focuses that field and returns without sending anything.
			String realName = mRealName.getText().toString();
			if (realName.length() == 0) {
				showToast("请输入有效的账户名字");
				mRealName.requestFocus();
				return;
			}
			
			String address = mAddress.getText().toString();
			if (address.length() == 0) {
				showToast("请输入有效的居住地");
				mAddress.requestFocus();
				return;
			}
			
			String mobile = mPhone.getText().toString();
			if(mobile.length() == 0){
				showToast("请检查您的手机号是否正确！码");
				mPhone.requestFocus();
				return ;
			}

			String email = mEmail.getText().toString();
			// An email must be non-empty and must also pass CommonTools.isEmail.
			if (email.length() == 0 || CommonTools.isEmail(email) == false) {
				showToast("请输入有效的邮箱地址");
				mEmail.requestFocus();
				return;
			}
			// Province and city are taken unchanged from the stored bean; the phone value is
			// validated but not passed to the request.
			AccountInfoBean accout = mYjApp.getAccountInfoBean();
			DialogUtils.showProgressDialog(mContext, "正在修改个人信息");
			try{
				NetworkManagerInstance.requestModifyAccountInformation(
						accout.userId,
						accout.userName,
						realName,
						email,
						accout.province,
						accout.city,
						address, mYjApp.getPartnerId(), mHandler);
			}catch(Exception e){
				// If the request call throws, the dialog opened above is closed here and a failure
				// toast is shown instead.
				e.printStackTrace();
				DialogUtils.dismissProgressDialog();
				showToast("请求修改个人信息失败");
			}
			break;
		}
	}
}
