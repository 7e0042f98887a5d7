/*
 * Entry menu offering three ways to add circle members: from the address book, from typed input,
 * or from friends who have the app. Each choice forwards the CIRCLE_ID extra it received to its
 * own screen through startActivity, so no result comes back here. setTitle, getFirstName and
 * isMoreName shorten a comma-separated circleNames string into a title.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;

public class Circle_Member_Add_Entrance extends BaseActivity {
	String circleNames;
	String circleIds;

	View boxFromAddressBook, boxFromInputText, boxFromApp;
	ImageButton btnReturn;
	TextView lblTitle, lblAppTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member_add_entrance);

		initView();
		initData();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.circle_member_add_entrance_btnreturn);
		boxFromAddressBook = findViewById(R.id.circle_member_add_entrance_boxfromaddressbook);
		boxFromInputText = findViewById(R.id.circle_member_add_entrance_boxfrominputtext);
		boxFromApp = findViewById(R.id.circle_member_add_entrance_boxfromapp);
		lblAppTitle = (TextView) findViewById(R.id.circle_member_add_entrance_lblfromapk);

		// The label text is built from the app_name string resource.
		lblAppTitle.setText("已安装" + getString(R.string.app_name) + "的好友");
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		boxFromAddressBook.setOnClickListener(boxFromAddressBook_OnClick);
		boxFromInputText.setOnClickListener(boxFromInputText_OnClick);
		boxFromApp.setOnClickListener(boxFromApp_OnClick);

	}

	void initData() {
		// Passed on unchanged as CIRCLE_ID by all three entry handlers.
		circleIds = getIntent().getStringExtra("CIRCLE_ID");
	}

	// 返回
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	// 从通讯录
	private View.OnClickListener boxFromAddressBook_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = new Intent();
			it.putExtra("CIRCLE_ID", circleIds);
			it.setClass(Circle_Member_Add_Entrance.this,
					Circle_Member_Add.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	// 从应用
	private View.OnClickListener boxFromApp_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = new Intent();
			it.setClass(Circle_Member_Add_Entrance.this,
					Circle_Member_Add_ByApp.class);
			it.putExtra("CIRCLE_ID", circleIds);
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	// 从文本
	private View.OnClickListener boxFromInputText_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = new Intent();
			it.putExtra("CIRCLE_ID", circleIds);
			it.setClass(Circle_Member_Add_Entrance.this,
					Circle_Member_Add_ByNumer.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	/**
	 * With several names, only the first is shown, cut to 4 characters when longer than 5, and
	 * "..." is always appended. A single name gets "..." only when it is cut. For example,
	 * "abcdef,x" gives "abcd...", "ab,x" gives "ab..." and "abcde" stays as is.
	 */
	void setTitle() {
		String tt;
		if (isMoreName()) {
			tt = getFirstName();
			if (tt.length() > 5)
				tt = tt.substring(0, 4);
			tt += "...";
		} else {
			tt = circleNames;
			if (tt.length() > 5) {
				tt = tt.substring(0, 4);
				tt += "...";
			}
		}
		lblTitle.setText(tt);
	}

	/**
	 * Returns the characters before the first comma, or the whole string when there is no comma.
	 */
	String getFirstName() {
		int size = circleNames.length();
		String temp = "";
		for (int i = 0; i < size; i++) {
			char cc = circleNames.charAt(i);
			if (cc == ',')
				break;
			temp += cc;
		}
		return temp;
	}

	/**
	 * True only if circleNames contains a comma.
	 */
	boolean isMoreName() {
		int size = circleNames.length();
		boolean more = false;
		for (int i = 0; i < size; i++) {
			char cc = circleNames.charAt(i);
			if (cc == ',') {
				more = true;
				break;
			}
		}
		return more;
	}
}
