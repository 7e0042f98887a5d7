/*
 * Lets the user pick phone contacts to invite into a circle and hands the picks to an invitation
 * screen. The background work for kind 1 sorts the address book into phoneList, fetches the
 * already-invited mobiles, base64-decodes them and flags matching contacts as invited. showList
 * holds indices into phoneList in display order; the adapter, the letter bar, item clicks and the
 * number popup all map list positions through it. doProgressWork and ProgressComplete switch on
 * doWorkKind, so it must be set before each progress run. Selected contacts are joined into name
 * and mobile strings and sent with request code 1104; an OK result closes this screen with
 * RESULT_OK.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.PhoneNavBar;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.Circle.Member_Data;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.PhoneData;
import com.syvatix.aphone.baseapp.util.PopSelect;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.SortData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens to the side letter bar for fast scrolling, and to PopSelect for choosing one number of a
 * contact that has several.
 */
public class Circle_Member_Add extends ProcessDialogActivity implements PhoneNavBar.OnTouchingLetterChangedListener, PopSelect.ICallBack {

	ScrollOverListView lvw;
	PopSelect menu;
	EditText txtQuery;
	PullDownView lstVw;
	ImageButton btnReturn;
	Button btnAdd;
	TextView lblLetter;
	PhoneNavBar phoneNavBar;
	/**
	 * Read from the CIRCLE_ID extra and forwarded unchanged as CIRCLE_IDS to the invitation
	 * screen.
	 */
	String circleIds;
	String circleNames;
	String content;
	String retName;
	String inviteNames;
	String inviteMobiles;
	/**
	 * Filtered-list position of the last item click, kept so onSelected knows which contact the
	 * popup belongs to; -1 before any click.
	 */
	int list_pos = -1;
	/**
	 * All contacts, sorted by Collections.sort; replaced by the kind 1 background work.
	 */
	List<SortData> phoneList;
	/**
	 * Indices into phoneList for the rows currently shown; the adapter's row count is its size.
	 */
	List<Integer> showList;
	List<Member_Data> memberData;
	/**
	 * Set by any item click; while true, back asks before leaving; retSms clears it.
	 */
	boolean isUpdate = false;
	MyAdapter adapter;
	/**
	 * 1 loads contacts and invited numbers, 2 keeps the letter overlay visible for about a second.
	 */
	int doWorkKind;

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_member_add);
		initView();
		// initView must run first, because initData attaches the adapter to lvw, which initView
		// assigns.
		initData();
	}

	/** 从通讯录导入数据 */
	private void initData() {
		circleIds = getIntent().getStringExtra("CIRCLE_ID");
		adapter = new MyAdapter(this);
		lvw.setAdapter(adapter);
		// Set before the progress run so the background work takes the loading branch.
		doWorkKind = 1;
		showProgressMessage("读通讯录...");
	}

	/** 初始化 */
	private void initView() {

		txtQuery = (EditText) findViewById(R.id.circle_member_add_txtkey);

		lstVw = (PullDownView) findViewById(R.id.circle_member_add_listview);

		btnReturn = (ImageButton) findViewById(R.id.circle_member_add_btnreturn);

		btnAdd = (Button) findViewById(R.id.circle_member_add_btnadd);
		lstVw.setFocusable(true);
		lstVw.enableAutoFetchMore(true, 0);
		lstVw.setFocusableInTouchMode(true);
		lstVw.requestFocus();
		lstVw.requestFocusFromTouch();

		lblLetter = (TextView) findViewById(R.id.circle_member_add_letter);
		lblLetter.setVisibility(View.GONE);
		lblLetter.setGravity(android.view.Gravity.CENTER);

		phoneNavBar = (PhoneNavBar) findViewById(R.id.circle_member_add_phonenavbar);
		// 设置PhoneNavBar的触摸事件监听器
		phoneNavBar.setOnTouchingLetterChangedListener(this);

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnAdd.setOnClickListener(btnAdd_OnClick);

		phoneList = new ArrayList<SortData>();
		showList = new ArrayList<Integer>();

		lvw = lstVw.getListView();
		lvw.setOnScrollListener(OnScroll);
		lvw.setOnItemClickListener(lvw_OnItem);

		lstVw.enablePullDown(false);
		lstVw.enableLoadMore(false);

		// Each keystroke rebuilds showList from the full contact list and redraws, so filters
		// never stack.
		txtQuery.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String txt = s.toString();
				filterData(txt);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 处理侧边栏的点击事件 */
	public void onTouchingLetterChanged(String s) {
		// A result of -1, meaning no matching row, leaves the scroll position unchanged, but the
		// letter is still shown.
		int pos = alphaIndexer(s);
		if (pos >= 0) {
			lvw.setSelection(pos);
		}
		lblLetter.setText(s);
		lblLetter.setVisibility(View.VISIBLE);
		// Kind 2 makes doProgressWork sleep a second and ProgressComplete hide lblLetter again.
		doWorkKind = 2;
		Goto();
	}

	/** 获取点击字母的position位置 */
	@SuppressLint("DefaultLocale")
	public int alphaIndexer(String s) {
		// s must be non-empty or charAt throws. It returns the first shown row whose pinyin
		// initial is at or after the letter, e.g. touching "C" over initials a, b, d lands on the
		// first d row. Rows with empty pinyin compare as char 0 and never match; -1 if nothing
		// qualifies.
		String letter = s.toLowerCase();
		int pos = -1;
		char char1 = letter.charAt(0);
		int size = showList.size();
		SortData map;
		for (int i = 0; i < size; i++) {
			int pos1 = showList.get(i);
			map = phoneList.get(pos1);
			char char2 = map.pinyin.length() > 0 ? map.pinyin.charAt(0) : 0;
			if (char2 >= char1) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * ListView事件
	 */
	AbsListView.OnScrollListener OnScroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	/**
	 * 返回
	 */
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	/**
	 * 添加
	 */
	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (checkData()) {
				sendSms();
			}
		}
	};

	/** 返回 */
	@Override
	public void back() {
		// Asks for confirmation only when rows were clicked since the last successful invitation.
		if (isUpdate) {
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的好友还未邀请,确定返回?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Circle_Member_Add.super.back();
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else {
			super.back();
		}
	}

	void sendSms() {
		Intent it = new Intent();
		it.putExtra("CIRCLE_IDS", circleIds);
		it.putExtra("INVITE_NAMES", inviteNames);
		it.putExtra("INVITE_MOBILES", inviteMobiles);
		it.setClass(this, Circle_Member_Add_Request_ForNumber.class);
		// 1104 is the request code matched in onActivityResult.
		startActivityForResult(it, 1104);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/** 检查待提交数据 */
	boolean checkData() {
		// Rebuilds both strings on every call. For two selected contacts A and B it gives "A♀B"
		// and their getSelected values joined by a comma. The first selected entry is detected by
		// inviteMobiles still being empty.
		boolean bAdd = false;
		SortData sd;
		int size = phoneList.size();
		inviteNames = "";
		inviteMobiles = "";
		for (int i = 0; i < size; i++) {
			sd = phoneList.get(i);
			if (sd.isSelected()) {
				bAdd = true;
				if (inviteMobiles.length() <= 0) {
					inviteNames = sd.name;
					inviteMobiles = sd.getSelected();
				} else {
					inviteNames += "♀" + sd.name;
					inviteMobiles += "," + sd.getSelected();
				}
			}
		}
		if (!bAdd) {
			toastMessage("请选择需要添加的成员！");
		}
		return bAdd;
	}

	/** Activity Result */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed invitations are ignored, leaving the selections in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1104:
				retSms(data);
				break;
			}
		}
	}

	/** 邀请页面返回 */
	void retSms(Intent data) {
		// 重置状态 并返回
		isUpdate = false;
		// isUpdate is false by now, so back leaves without the confirmation dialog.
		setResult(RESULT_OK);
		back();
	}

	/** 获取手机通讯录 */
	private List<SortData> getBook() {
		List<SortData> data = PhoneData.getPhoneBook(this);
		Collections.sort(data);
		return data;
	}

	/** 过滤用户数据 */
	private void filterData(String filter) {
		showList.clear();
		int size = phoneList.size();

		// An empty filter lists every contact in sorted order.
		if (filter.length() <= 0) {
			for (int i = 0; i < size; i++) {
				showList.add(i);
			}
			return;
		}

		SortData p;
		for (int i = 0; i < size; i++) {
			p = phoneList.get(i);
			// Case-sensitive substring match on the name, e.g. "Li" matches "Lily" but not "lily".
			if (p.name.contains(filter)) {
				showList.add(i);
			}
		}
	}

	/** 设置哪些好友已成为成员了 */
	void setLoginMember() {
		int size = phoneList.size();
		SortData sd;
		for (int i = 0; i < size; i++) {
			sd = phoneList.get(i);
			for (int k = 0; k < sd.getCount(); k++) {
				if (isInvated(sd.getMobile(k))) {
					sd.isLogin = true;
				}
			}
		}
	}

	/** 判断是否为邀请的好友 */
	boolean isInvated(String mobile) {
		int size = memberData.size();
		Member_Data md;
		for (int i = 0; i < size; i++) {
			md = memberData.get(i);
			if (md.mobile.equals(mobile)) {
				return true;
			}
		}
		return false;
	}

	/** 根据结果信息设置成员是否成为登陆用户 */
	void setMemberData(String mobiles) {
		// The decoded server data is a comma-separated mobile list; "a,b" causes two setInvite
		// calls.
		String[] arrMobile = mobiles.split(",");
		int size = arrMobile.length;
		String mobile;
		for (int i = 0; i < size; i++) {
			mobile = arrMobile[i];
			setInvite(mobile);
		}
	}

	/** 将已邀请的成员设置掉 */
	void setInvite(String mobile) {
		int size = phoneList.size();
		SortData sd;
		for (int i = 0; i < size; i++) {
			sd = phoneList.get(i);
			for (int k = 0; k < sd.getCount(); k++) {
				// Contact numbers are cleaned with GeneralUtil.cleanMobile before the exact
				// comparison. There is no break, so every contact holding that number is flagged.
				if (GeneralUtil.cleanMobile(sd.getMobile(k)).equals(mobile)) {
					sd.isLogin = true;
				}
			}
		}
	}

	/** 列表 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		Context context;

		public MyAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * getItem and getItemId carry no data; rows are resolved through showList instead.
		 */
		public int getCount() {
			return showList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("DefaultLocale")
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.circle_member_add_listview, null);
				holder.lblCatlog = (TextView) convertView.findViewById(R.id.circle_member_add_listview_lblcatlog);
				holder.lblName = (TextView) convertView.findViewById(R.id.circle_member_add_listview_lblname);
				holder.lblPhone = (TextView) convertView.findViewById(R.id.circle_member_add_listview_lblnumber);
				holder.lblInvanited = (TextView) convertView.findViewById(R.id.circle_member_add_listview_imginvited);
				holder.imgCheckBg = (ImageView) convertView.findViewById(R.id.circle_member_add_listview_imgchkbg);
				holder.imgCheck = (ImageView) convertView.findViewById(R.id.circle_member_add_listview_imgchk);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// position is in the filtered list; pos is the index into phoneList.
			int pos = showList.get(position);
			final SortData map = phoneList.get(pos);

			// A header with the uppercased pinyin initial is shown on the first row and wherever
			// the initial differs from the previous shown row's. For example, li, liu, ma show L,
			// nothing, then M. Empty pinyin gives an empty header.
			String catalog = "";
			if (map.pinyin.length() > 0) {
				catalog = map.pinyin.substring(0, 1).toUpperCase();
			}
			if (position == 0) {
				holder.lblCatlog.setVisibility(View.VISIBLE);
				holder.lblCatlog.setText(catalog);
			} else {
				int pos1 = showList.get(position - 1);
				SortData map1 = phoneList.get(pos1);
				String lastCatalog = "";
				if (map1.pinyin.length() > 0) {
					lastCatalog = map1.pinyin.substring(0, 1).toUpperCase();
				}
				if (catalog.equals(lastCatalog)) {
					holder.lblCatlog.setVisibility(View.GONE);
				} else {
					holder.lblCatlog.setVisibility(View.VISIBLE);
					holder.lblCatlog.setText(catalog);
				}
			}
			holder.lblName.setText(map.name);
			// Invited contacts show the invited label and no checkbox. Others show the check mark
			// only while selected.
			holder.lblInvanited.setVisibility(map.isLogin ? View.VISIBLE : View.GONE);
			holder.imgCheckBg.setVisibility(map.isLogin ? View.GONE : View.VISIBLE);
			holder.imgCheck.setVisibility(map.isLogin ? View.GONE : map.isSelected() ? View.VISIBLE : View.GONE);
			// The position-based tag lets the item-click and popup handlers find this row's check
			// mark with findViewWithTag.
			holder.imgCheck.setTag("imgCheck" + position);
			holder.lblPhone.setVisibility(View.GONE);
			// Tapping the visible mark only deselects; selecting happens through the row click or
			// the popup.
			holder.imgCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.isSelected()) {
						map.setNotSelected();
						v.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		public final class Holder {
			TextView lblCatlog;
			TextView lblName;
			TextView lblPhone;
			TextView lblInvanited;
			ImageView imgCheck;
			ImageView imgCheckBg;
		}
	}

	private AdapterView.OnItemClickListener lvw_OnItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// Saved for onSelected, which receives only the popup option index.
			list_pos = pos;
			int index = showList.get(pos);
			final SortData map = phoneList.get(index);
			// Marked even when the contact is already invited or the choice is rejected below.
			isUpdate = true;
			if (!map.isLogin) {
				// With several numbers the user picks one in the popup. A single number toggles
				// selection unless, once cleaned, it equals the current user's mobile.
				if (map.getCount() > 1) {
					menu = new PopSelect(Circle_Member_Add.this, v, Circle_Member_Add.this);
					menu.setList(map.getMobiles());
					menu.showMenu();
				} else {
					if (GeneralUtil.cleanMobile(map.getMobile(0)).equals(UserInfo.getMobile())) {
						toastMessage("不能邀请当前用户注册的号码!");
					} else {
						map.setXorSelected();
						// v is the clicked row, so the search finds only that row's check mark.
						View imgCheck = v.findViewWithTag("imgCheck" + pos);
						imgCheck.setVisibility(map.isSelected() ? View.VISIBLE : View.GONE);
					}
				}
			}
		}

	};

	/** 后台处理方法 */
	@Override
	public void doProgressWork(Message msg) {
		// Defaults to failure with an empty message, so a kind with no branch reports failure.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		switch (doWorkKind) {
		case 1:
			// The address book is loaded before the request, so setMemberData has contacts to
			// flag.
			phoneList = getBook();
			JsonBag bag = new CircleFriend().getInvitedList();
			try {
				if (bag.isOk) {
					if (bag.dataJson.optString("data") != "") {
						String mobiles = bag.dataJson.getString("data");
						// Decoded into the comma-separated mobile list that setMemberData splits.
						mobiles = Security.base64Decode(mobiles);
						setMemberData(mobiles);
					}
					b.putBoolean("isOk", true);
				} else {
					// The status and message are kept so ProgressComplete can show the server's
					// message.
					this.errorStatus = bag.status;
					b.putString("message", bag.message);
				}
			} catch (Exception e) {
				Log.write(e);
				b.putString("message", "解析数据出错！");
				b.putBoolean("isOk", false);
			}
			break;
		case 2:
			SystemClock.sleep(1000);
			b.putBoolean("isOk", true);
			break;
		}
		msg.setData(b);
	}

	/** 处理完成 */
	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		// Failure of either kind only shows the message; showList and the overlay stay as they
		// were.
		if (!isOk) {
			this.tipMessage(msg.getData().getString("message"));
		} else {
			switch (doWorkKind) {
			case 1:
				int size = phoneList.size();
				for (int i = size - 1; i >= 0; i--) {
					showList.add(i);
				}
				// filterData("") clears showList and refills it with every contact in ascending
				// order, ignoring any text already in txtQuery.
				filterData("");
				adapter.notifyDataSetChanged();
				lstVw.notifyDidDataLoad(true);
				break;
			case 2:
				lblLetter.setVisibility(View.GONE);
				break;
			}
		}
	}

	/** 选择Menu回调 */
	@Override
	public void onSelected(View v, int pos) {
		// list_pos 是过滤后列表中的位置
		SortData map = phoneList.get(showList.get(list_pos));
		// pos indexes the numbers set on the popup from getMobiles. The current user's own number
		// is refused, as in a single-number row click.
		if (GeneralUtil.cleanMobile(map.getMobile(pos)).equals(UserInfo.getMobile())) {
			toastMessage("不能邀请当前用户注册的号码!");
			return;
		}
		// The chosen number is what checkData later collects through getSelected.
		map.setSelected(pos);
		// list_pos matches the position used in the tag set in getView.
		View imgCheck = v.findViewWithTag("imgCheck" + list_pos);
		imgCheck.setVisibility(View.VISIBLE);
	}

}
