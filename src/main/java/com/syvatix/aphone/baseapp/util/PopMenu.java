/*
 * Wraps PopSelect so that choosing a row writes that string into the target TextView, which also
 * serves as the anchor.
 */
package com.syvatix.aphone.baseapp.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在TextView下方弹出的选择菜单，选中项写入该TextView
 */
public class PopMenu {
	private final PopSelect select;
	private List<String> list = new ArrayList<String>();

	public PopMenu(Activity act, final TextView target) {
		select = new PopSelect(act, target, new PopSelect.ICallBack() {
			public void onSelected(View v, int pos) {
				// The list is read from the field at selection time, so the one last passed to
				// setList is used.
				target.setText(list.get(pos));
			}
		});
	}

	public void setList(List<String> list) {
		// This class and PopSelect hold the same list reference, and setList must run before
		// showMenu or the menu is empty.
		this.list = list;
		select.setList(list);
	}

	public void showMenu() {
		select.showMenu();
	}
}
