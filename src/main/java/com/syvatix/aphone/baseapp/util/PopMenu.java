package com.syvatix.aphone.baseapp.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在TextView下方弹出的选择菜单，选中项写入该TextView
 */
public class PopMenu {
	private Activity act;
	private TextView target;
	private List<String> list = new ArrayList<String>();
	private PopupWindow popup;

	public PopMenu(Activity act, TextView target) {
		this.act = act;
		this.target = target;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void showMenu() {
		ListView lst = new ListView(act);
		lst.setAdapter(new ArrayAdapter<String>(act, R.layout.location_popup_item, list));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				target.setText(list.get(pos));
				popup.dismiss();
			}
		});
		popup = PopSelect.createPopup(lst, target, list.size());
		popup.showAsDropDown(target);
	}
}
