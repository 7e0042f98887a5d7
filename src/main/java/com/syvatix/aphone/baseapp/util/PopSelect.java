/*
 * Shows a list of strings in a PopupWindow below an anchor view and reports the tapped position
 * through ICallBack. setList only stores the list, and each showMenu builds a new ListView and
 * window from it.
 */
package com.syvatix.aphone.baseapp.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvatix.aphone.baseapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在View下方弹出的选择列表，选中后通过ICallBack返回位置
 */
public class PopSelect {
	private Activity act;
	private View anchor;
	private ICallBack callBack;
	private List<String> list = new ArrayList<String>();
	private PopupWindow popup;

	public PopSelect(Activity act, View anchor, ICallBack callBack) {
		this.act = act;
		this.anchor = anchor;
		this.callBack = callBack;
	}

	public void setList(List<String> list) {
		// Keeps the reference, so changes to the list show up at the next showMenu.
		this.list = list;
	}

	public void showMenu() {
		ListView lst = new ListView(act);
		lst.setAdapter(new ArrayAdapter<String>(act, R.layout.location_popup_item, list));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The window is dismissed before the callback runs, and the callback receives the
				// anchor view, not the tapped row.
				popup.dismiss();
				callBack.onSelected(anchor, pos);
			}
		});
		// 与锚点同宽、最多显示5项
		int height = list.size() > 5 ? DensityUtil.dip2px(48 * 5) : ViewGroup.LayoutParams.WRAP_CONTENT;
		// Rows are taken as 48 dp, so more than five items cap the height at 240 dp and the list
		// scrolls, while five or fewer wrap their content. Width is the anchor's width but at
		// least 120 dp, so an anchor not yet laid out (width 0) gets 120 dp.
		popup = new PopupWindow(lst, Math.max(anchor.getWidth(), DensityUtil.dip2px(120)), height, true);
		// setOutsideTouchable lets a touch outside the popup dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
	}

	public interface ICallBack {
		void onSelected(View v, int pos);
	}
}
