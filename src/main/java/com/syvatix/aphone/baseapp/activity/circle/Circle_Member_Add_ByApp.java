/*
 * Lists registered friends so the user can tick some and invite them to the circle whose id comes
 * in the "CIRCLE_ID" extra. The work runs in two steps: doProgressWork puts its result into the
 * Message's bundle, and ProgressComplete reads that bundle back. The doWorkKind field picks the
 * branch in both, so it must be set before each cycle starts. Kind 1 loads contacts and friends
 * into memberData, then copies them to showList. The adapter, the row toggles, getIds and
 * alphaIndexer all read showList.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.PhoneNavBar;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.model.Circle.Member_Data;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.PhoneData;
import com.syvatix.aphone.baseapp.util.Pinyin;
import com.syvatix.aphone.baseapp.util.Security;
import com.syvatix.aphone.baseapp.util.SortData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Circle_Member_Add_ByApp extends ProcessDialogActivity implements
		PhoneNavBar.OnTouchingLetterChangedListener {

	ImageButton btnReturn;
	Button btnAdd;
	TextView lblTitle;

	TextView lblLetter;
	PhoneNavBar phoneNavBar;
	PullDownView lstMember;
	ListView lvwMember;
	MemberAdapter memberAdapter;

	/**
	 * Rows the adapter, taps, id collection and letter lookup use; filled only from memberData
	 * when a kind-1 load succeeds.
	 */
	List<Member_Data> showList;
	List<SortData> phoneList;
	/**
	 * Parsed friends in sorted order; setMemberData appends without clearing.
	 */
	List<Member_Data> memberData;

	int list_pos = -1;

	String circleIds;
	/**
	 * 1 means the initial friend load, 2 means the short pause after a letter jump.
	 */
	int doWorkKind;

	CircleFriend friend;

	boolean isLoaded = false;
	int pageSize = 600;
	int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member_add_byapp);

		createImageLoaderInstance();
		initView();
		initData();
	}

	private void initView() {

		btnReturn = (ImageButton) findViewById(R.id.circle_member_add_byapp_btnreturn);
		btnAdd = (Button) findViewById(R.id.circle_member_add_byapp_btnadd);

		lblLetter = (TextView) findViewById(R.id.circle_member_add_byapp_lblmemberetter);
		lblLetter.setVisibility(View.GONE);
		lblLetter.setGravity(Gravity.CENTER);

		phoneNavBar = (PhoneNavBar) findViewById(R.id.circle_member_add_byapp_membernavbar);
		phoneNavBar.setOnTouchingLetterChangedListener(this);

		lstMember = (PullDownView) findViewById(R.id.circle_member_add_byapp_lstmemberlist);
		lstMember.enablePullDown(false);
		lstMember.enableAutoFetchMore(true, 0);
		lvwMember = lstMember.getListView();

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnAdd.setOnClickListener(btnAdd_OnClick);
		lvwMember.setOnItemClickListener(OnClick_lstMember);
	}

	private void initData() {

		friend = new CircleFriend();
		memberData = new ArrayList<Member_Data>();
		showList = new ArrayList<Member_Data>();

		memberAdapter = new MemberAdapter(this);
		lvwMember.setAdapter(memberAdapter);

		circleIds = this.getIntent().getStringExtra("CIRCLE_ID");
		// Set before showProgressMessage so that the first work cycle takes the loading branch.
		doWorkKind = 1;
		showProgressMessage("获取数据...");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only successful results are handled; when the invite screen (request 1) succeeds, this
		// picker closes too.
		if (resultCode == RESULT_OK) {

			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				finish();
				break;
			}
		}
	}

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {

			back();
		}
	};

	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
		public void onClick(View v) {

			String Ids = getIds();
			// An empty id string means no row is ticked.
			if (Ids.length() <= 0) {

				tipMessage("请至少选一个好友！");
			} else {

				// 跳转到邀请理由页面
				Intent intent = new Intent();
				intent.setClass(Circle_Member_Add_ByApp.this,
						Circle_Member_Add_Request_ForJoin.class);
				intent.putExtra("INVITE_USERIDS", Ids);
				intent.putExtra("CIRCLEIDS", circleIds);

				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}

		}
	};

	/**
	 * Joins the user ids of ticked rows in list order with commas. For example, ticking the users
	 * with ids 12 and 40 gives "12,40"; ticking none gives "".
	 */
	String getIds() {
		String Ids = "";

		int size = showList.size();
		for (int i = 0; i < size; i++) {

			Member_Data member = showList.get(i);
			if (member.isMember) {

				if (Ids.length() <= 0) {
					Ids = Long.toString(member.userId);
				} else {
					Ids = Ids + "," + Long.toString(member.userId);
				}
			}

		}

		return Ids;
	}

	private AdapterView.OnItemClickListener OnClick_lstMember = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

			Member_Data phone = showList.get(pos);
			// Flips the tick on the shared Member_Data object; the refresh redraws the row with
			// the other check icon.
			if (phone.isMember == true)
				phone.isMember = false;
			else
				phone.isMember = true;

			memberAdapter.notifyDataSetChanged();
		}
	};

	// 拼音定位
	public void onTouchingLetterChanged(String s) {

		int pos = alphaIndexer(s);
		if (pos >= 0) {
			lvwMember.setSelection(pos);
		}

		lblLetter.setText(s);
		lblLetter.setVisibility(View.VISIBLE);

		// In kind 2, doProgressWork waits 1000 ms and ProgressComplete hides lblLetter, so the
		// touched letter stays on screen for about a second.
		doWorkKind = 2;
		this.Goto();
	}

	/**
	 * Returns the index of the first row whose pinyin starts with a character at or after the
	 * touched letter. For example, with initials "an", "bo", "dai" and touch "C", 'a' and 'b' are
	 * below 'c' and 'd' is not, so the result is 2. Returns -1 when no row qualifies or the list
	 * is empty.
	 */
	public int alphaIndexer(String s) {

		s = s.toLowerCase();
		char ch1 = s.charAt(0);

		int size = showList.size();
		for (int i = 0; i < size; i++) {

			Member_Data phone = showList.get(i);
			// Rows with no pinyin are skipped, since charAt(0) would throw on them.
			if (phone.pinyin.length() == 0)
				continue;
			char ch2 = phone.pinyin.charAt(0);
			if (ch2 >= ch1)
				return i;
		}

		return -1;
	}

	/**
	 * Builds one Member_Data from each map. A missing key makes toString throw, and doProgressWork
	 * catches that as a load error. The mobile is Base64-decoded before it is matched against the
	 * phone book.
	 */
	void setMemberData(List<Map<String, Object>> list) {

		int size = list.size();
		Pinyin p = new Pinyin();
		for (int i = 0; i < size; i++) {

			Member_Data member = new Member_Data();
			Map<String, Object> map = list.get(i);

			member.url = map.get("previewAvatar").toString();
			member.userId = GeneralUtil.toLong(map.get("userId"));
			member.name = map.get("realName").toString();
			String mobile = map.get("mobile").toString();
			mobile = Security.base64Decode(mobile);
			member.mobile = mobile;

			String name = getName(member.mobile);
			// For example, app name "Li" with contact name "Li Wei" becomes "Li(Li Wei)"; when
			// there is no contact match or the names are equal, the name is left as is.
			if (!member.name.equals(name) && !name.equals(""))
				// 显示格式为 "用户名(通讯录中该用户的名字)"
				member.name = member.name + "(" + name + ")";

			// Pinyin comes from the combined display name, so the index letters follow it.
			member.pinyin = p.getSelling(member.name);
			memberData.add(member);
		}

		// Order follows Member_Data's own comparison.
		Collections.sort(memberData);
	}

	// 获取所有联系人(手机+SIM卡)
	private List<SortData> getBook() {
		// The phone contacts list receives the SIM entries and is then sorted, so the returned
		// list holds both.
		List<SortData> l1 = PhoneData.getPhoneBook(this);// 获取手机联系人
		List<SortData> l2 = PhoneData.getSIMBook(this);// 获取SIM联系人

		for (int i = 0; i < l2.size(); i++) {
			l1.add(l2.get(i));
		}

		Collections.sort(l1);
		return l1;
	}

	/**
	 * Returns the name of the first contact that has this mobile, or "" when there is none.
	 * phoneList must already be loaded.
	 */
	String getName(String mobile) {

		int size = phoneList.size();
		for (int i = 0; i < size; i++) {

			SortData sd = phoneList.get(i);
			if (sd.hasMobile(mobile))
				return sd.name;
		}

		return "";
	}

	// 实现数据获取
	public void doProgressWork(Message msg) {

		// Defaults to failure with an empty message, so any path that doesn't set isOk reports
		// failure.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		try {

			switch (doWorkKind) {
			case 1:// 获取初始化数据

				// Loaded first because setMemberData calls getName, which reads phoneList.
				phoneList = getBook();
				JsonBag jsonBag = friend.getRegisteredListForAppAdd();
				if (jsonBag.isOk) {

					List<Map<String, Object>> list = GeneralUtil.parseJsonToList(jsonBag.dataJson, "data");
					setMemberData(list);
					b.putBoolean("isOk", true);
				} else {

					// The server status is kept in the inherited errorStatus before the message is
					// shown.
					errorStatus = jsonBag.status;
					b.putString("message", jsonBag.message);
				}

				break;
			case 2:// 定位

				SystemClock.sleep(1000);
				b.putBoolean("isOk", true);
				break;
			}
		} catch (Exception e) {
			// Any exception leaves isOk false and replaces the message with a generic load error.
			b.putString("message", "加载数据出错");
		}

		msg.setData(b);
	}

	public void ProgressComplete(Message msg) {

		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		} else {

			switch (doWorkKind) {
			case 1:
				// showList holds the same objects as memberData, so ticks on rows change those
				// objects.
				showList.clear();

				for (int i = 0; i < memberData.size(); i++) {

					Member_Data member = memberData.get(i);
					showList.add(member);
				}

				// With no friends to choose from, the add button is hidden.
				if (showList.size() == 0) {
					btnAdd.setVisibility(View.GONE);
				}

				// Tells the pull-down list that loading has finished.
				lstMember.notifyDidDataLoad(true);
				break;
			case 2:
				lblLetter.setVisibility(View.GONE);
				break;
			}
		}
	}

	public class MemberAdapter extends BaseAdapter {

		Context context;
		private LayoutInflater mInflater;

		public MemberAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return showList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the Holder stored in the view's tag, and inflates a new row
		 * only when none is passed in.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {

				holder = new Holder();
				convertView = mInflater.inflate(R.layout.circle_member_add_byapp_listview, null);

				holder.index = (TextView) convertView.findViewById(R.id.circle_member_add_byapp_listview_lblcatlog);
				holder.photo = (ImageView) convertView.findViewById(R.id.circle_member_add_byapp_listview_imgphoto);
				holder.name = (TextView) convertView.findViewById(R.id.circle_member_add_byapp_listview_lblname);
				holder.enter = (ImageView) convertView.findViewById(R.id.circle_member_add_byapp_listview_imgchk);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			Member_Data member = showList.get(position);

			holder.name.setText(member.name);
			if (member.isMember)
				holder.enter.setImageResource(R.drawable.com_icon_011);
			else
				holder.enter.setImageResource(R.drawable.com_icon_010);

			imageLoader.displayImage(member.url, holder.photo, imageOptions);

			// A section header shows the upper-case initial, but only on the first row or when the
			// initial differs from the previous row's. For example, "an", "ai", "bo" show headers
			// at rows 0 and 2.
			String catalog = "";
			if (member.pinyin.length() > 0)
				catalog = member.pinyin.substring(0, 1).toUpperCase();

			if (position == 0) {
				holder.index.setVisibility(View.VISIBLE);
				holder.index.setText(catalog);
			} else {
				member = showList.get(position - 1);

				String lastCatalog = "";
				if (member.pinyin.length() > 0)
					lastCatalog = member.pinyin.substring(0, 1).toUpperCase();

				if (catalog.equals(lastCatalog))
					holder.index.setVisibility(View.GONE);
				else {
					holder.index.setVisibility(View.VISIBLE);
					holder.index.setText(catalog);
				}
			}

			return convertView;
		}

		/**
		 * Caches the row's views so findViewById runs only once per inflated row.
		 */
		public final class Holder {
			public TextView index;
			public ImageView photo;
			public TextView name;
			public ImageView enter;
		}
	}
}
