/*
 * Collects invitees typed in one at a time and hands them to Circle_Member_Add_Request_ForNumber
 * for verification. Add and Invite both validate the name and mobile, reject a mobile already in
 * memberData, put the entry in tempMember and set doWorkKind before showProgressMessage.
 * doProgressWork checks that mobile through CircleFriend and fills the message bundle, and
 * ProgressComplete reads it back and switches on the same doWorkKind. Kind 1 only lists the entry,
 * while kind 2 lists it and at once calls checkData, which joins the list into inviteNames and
 * inviteMobiles and starts verification. A RESULT_OK from that screen closes this one with
 * RESULT_OK too.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.Circle.Member_Data;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.Validater;

import java.util.ArrayList;
import java.util.List;

/*
 * 逐个添加
 * **/
public class Circle_Member_Add_ByNumer extends ProcessDialogActivity {
	private EditText txtName, txtMobile;
	private Button btnInvite, btnAdd;
	private ImageButton btnReturn;
	private ListView lstVw;
	private ProcessDialogActivity mActivity;
	private CircleFriend friend;

	private BmpAdapter adapter;
	/**
	 * Action behind the shared progress cycle: 1 from Add, 2 from Invite. It is set before
	 * showProgressMessage because both doProgressWork and ProgressComplete read it.
	 */
	private int doWorkKind;
	/**
	 * Entry waiting for the friend check. It joins memberData only after doProgressWork reports
	 * success.
	 */
	private Member_Data tempMember;
	/**
	 * Attached to both text fields. back() asks it whether to confirm leaving, and retSms clears
	 * it.
	 */
	private CheckChangeWatcher mCheckChangeWatcher;
	private String circleIds;
	/**
	 * Invitees shown by BmpAdapter and joined by checkData. Both click handlers refuse a mobile
	 * already present, which keeps mobiles unique here.
	 */
	List<Member_Data> memberData;
	/**
	 * Built by checkData, with names joined by "♀" and mobiles by ",", and passed on as
	 * INVITE_NAMES and INVITE_MOBILES.
	 */
	private String inviteNames = "";
	private String inviteMobiles = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member_add_bynumer);

		initView();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.circle_member_add_bynumer_btnreturn);
		btnInvite = (Button) findViewById(R.id.circle_member_add_bynumer_btninvite);
		txtName = (EditText) findViewById(R.id.circle_member_add_bynumer_txtname);
		txtMobile = (EditText) findViewById(R.id.circle_member_add_bynumer_txtmobile);
		btnAdd = (Button) findViewById(R.id.circle_member_add_bynumer_btnadd);
		lstVw = (ListView) findViewById(R.id.circle_member_add_bynumer_listview);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnInvite.setOnClickListener(btnInvite_OnClick);
		btnAdd.setOnClickListener(btnAdd_OnClick);

		mCheckChangeWatcher = new CheckChangeWatcher();
		txtName.addTextChangedListener(mCheckChangeWatcher);
		txtMobile.addTextChangedListener(mCheckChangeWatcher);
	}

	private void initData() {
		// Forwarded unchanged as CIRCLE_IDS to the verification screen.
		circleIds = getIntent().getStringExtra("CIRCLE_ID");

		friend = new CircleFriend();
		mActivity = this;
		memberData = new ArrayList<Member_Data>();

		adapter = new BmpAdapter(this);
		lstVw.setAdapter(adapter);
	}

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	@Override
	public void back() {
		// Unsent input in either field triggers a confirmation dialog. Cancel has a null listener,
		// so it only closes the dialog and the screen stays open.
		if (mCheckChangeWatcher.getHasChange()) {
			// 提示是否返回
			Dialog alertDialog = new AlertDialog.Builder(mActivity)
					.setTitle("提示")
					.setMessage("输入的好友还未邀请,确定返回?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Calls the superclass back directly, so confirming does not
									// reach this override and prompt again.
									Circle_Member_Add_ByNumer.super.back();
								}
							}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else {
			super.back();
		}
	}

	// 邀请
	private View.OnClickListener btnInvite_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			String name = txtName.getText().toString().trim();
			String mobile = txtMobile.getText().toString().trim();
			// With both fields empty, Invite sends whatever is already listed; checkData shows a
			// tip instead when the list is empty.
			if (name.length() <= 0 && mobile.length() <= 0) {
				checkData();
				return;
			}
			if (name.length() <= 0) {
				mActivity.toastMessage("请输入姓名!");
				return;
			}
			if (mobile.length() <= 0) {
				mActivity.toastMessage("请输入手机号码!");
				return;
			}
			if (!Validater.isRealName(name)) {
				mActivity.toastMessage("请输入正确的名字!");
				return;
			}
			if (!Validater.isMobileNumber(mobile)) {
				mActivity.toastMessage("请输入正确的手机号码!");
				return;
			}
			// 判断号码是否已经添加
			boolean isAdded = false;
			// A mobile that is already listed skips the server check and goes straight to sending
			// the current list.
			for (Member_Data member : memberData) {
				if (member.mobile.equals(mobile)) {
					isAdded = true;
					break;
				}
			}
			if (isAdded) {
				checkData();
				return;
			}

			// 检查是否是好友关系
			tempMember = new Member_Data();
			tempMember.mobile = mobile;
			tempMember.name = name;

			// Kind 2 makes ProgressComplete send the whole list right after this entry is added.
			doWorkKind = 2;
			showProgressMessage("检查好友关系...");
		}
	};

	/**
	 * Rebuilds both joined strings from scratch on each call, so repeated sends do not pile up.
	 * For example, members (A, m1) and (B, m2) give names "A♀B" and mobiles "m1,m2". The fields
	 * are cleared before startVerify, and an empty list only shows a tip asking for a name and
	 * phone.
	 */
	void checkData() {
		if (memberData.size() > 0) {
			inviteNames = "";
			inviteMobiles = "";
			int size = memberData.size();
			for (int i = 0; i < size; i++) {
				Member_Data item = memberData.get(i);
				// An empty inviteMobiles marks the first item, which gets no leading separator.
				if (inviteMobiles.length() <= 0) {
					inviteNames = item.name;
					inviteMobiles = item.mobile;
				} else {
					inviteNames += "♀" + item.name;
					inviteMobiles += "," + item.mobile;
				}
			}

			txtMobile.setText("");
			txtName.setText("");
			startVerify();
			return;
		}
		tipMessage("请先输入姓名和电话！");
	}

	// 添加
	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			String name = txtName.getText().toString().trim();
			String mobile = txtMobile.getText().toString().trim();
			// Unlike Invite, Add passes the mobile through cleanMobile before validating it and
			// comparing it with listed ones.
			mobile = GeneralUtil.cleanMobile(mobile);

			if (!Validater.isRealName(name)) {
				mActivity.toastMessage("这不是一个正确的姓名!");
				return;
			}
			if (!Validater.isMobileNumber(mobile)) {
				mActivity.toastMessage("这不是一个正确的手机号码!");
				return;
			}
			// 判断是否重复
			btnAdd.setText("继续添加");
			// The button label has already switched to "continue adding" at this point, even when
			// the entry turns out to be a duplicate.
			for (Member_Data member : memberData) {
				if (member.mobile.equals(mobile)) {
					tipMessage("已邀请该好友!");
					return;
				}
			}

			tempMember = new Member_Data();
			tempMember.mobile = mobile;
			tempMember.name = name;
			// Kind 1 only lists the entry and clears the fields on success; nothing is sent yet.
			doWorkKind = 1;
			showProgressMessage("检查好友关系...");
		}
	};

	// 开始验证
	void startVerify() {
		Intent it = new Intent();
		it.putExtra("CIRCLE_IDS", circleIds);
		it.putExtra("INVITE_NAMES", inviteNames);
		it.putExtra("INVITE_MOBILES", inviteMobiles);

		it.setClass(mActivity, Circle_Member_Add_Request_ForNumber.class);
		// 1104 is the only request code onActivityResult acts on.
		startActivityForResult(it, 1104);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed verification leaves the list and the inputs as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1104:
				retSms(data);
				break;
			}
		}
	}

	void retSms(Intent data) {
		// Clearing the watcher first lets back() close without the unsent-input prompt.
		mCheckChangeWatcher.setNoChange();
		setResult(RESULT_OK);
		back();
	}

	/**
	 * Starts from isOk false and an empty message, so every path leaves both keys for
	 * ProgressComplete. Both kinds run the same friend.check on tempMember.mobile. On success the
	 * boolean "data" is stored as isMember; otherwise the server status goes to the inherited
	 * errorStatus and its message into the bundle. Any exception is logged and reported as a
	 * data-loading error.
	 */
	public void doProgressWork(Message msg) {
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		try {
			JsonBag bag;
			switch (doWorkKind) {
			case 1:
			case 2:
				bag = friend.check(tempMember.mobile);
				if (bag.isOk) {
					tempMember.isMember = bag.dataJson.getBoolean("data");
					b.putBoolean("isOk", true);
				} else {
					errorStatus = bag.status;
					b.putString("message", bag.message);
				}
				break;

			}
		} catch (Exception e) {
			Log.write(e);
			b.putString("message", "加载数据出错");
		}

		msg.setData(b);
	}

	/**
	 * On failure the message from doProgressWork is shown and tempMember is not listed.
	 */
	public void ProgressComplete(Message msg) {

		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			switch (doWorkKind) {
			case 1:
				txtMobile.setText("");
				txtName.setText("");
				memberData.add(tempMember);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				memberData.add(tempMember);
				adapter.notifyDataSetChanged();
				// Sends the list, which now includes this entry, for verification.
				checkData();
				break;
			}
		} else {
			tipMessage(msg.getData().getString("message"));
		}
	}

	// adapter
	public class BmpAdapter extends BaseAdapter {
		String name, mobile;
		private LayoutInflater mInflater;
		Context context;

		public BmpAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return memberData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// 设置删除按钮点击事件
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				// 创建单个表项组件
				convertView = mInflater.inflate(
						R.layout.circle_member_add_bynumer_listview, null);
				holder.lblName = (TextView) convertView
						.findViewById(R.id.circle_member_add_bynumer_listview_lblname);
				holder.lblMobile = (TextView) convertView
						.findViewById(R.id.circle_member_add_bynumer_listview_lblmobile);
				holder.btnDel = (Button) convertView
						.findViewById(R.id.circle_member_add_bynumer_listview_btndelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Member_Data item = memberData.get(position);
			holder.lblName.setText(item.name);
			holder.lblMobile.setText(item.mobile);
			// A new listener is set on every bind, so a recycled row removes the position it now
			// shows. The Add label goes back to plain "add" once the list is empty.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					memberData.remove(position);
					adapter.notifyDataSetChanged();
					if (memberData.size() > 0) {
						btnAdd.setText("继续添加");
					} else {
						btnAdd.setText("添加");
					}
				}
			});

			return convertView;
		}

		public final class ViewHolder {
			public TextView lblName, lblMobile;
			public Button btnDel;
		}
	}
}
