/*
 * Activity base with a three-level region picker in a bottom popup. loadLocation fills the region
 * data, initWheel builds three linked lists, and showPopup resets and shows them. Choosing a state
 * loads its cities and choosing a city loads its regions; the pick ends when the last shown level
 * is reached, when the item has no children, or when OK is pressed. The chosen names are joined
 * into the target TextView.
 */
package com.syvatix.aphone.baseapp.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.dao.common.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带地区(省、市、区)选择弹出框的页面。
 * 先在后台线程调用loadLocation，再在主线程调用initWheel；选中的地区以"省 市 区"(空格分隔)写入传入的TextView。
 */
public class LocationActivity extends ProcessDialogActivity {

	/** true:地址(不含"全国"，需选到指定级别) false:区域(含"全国"，任一级别均可) */
	public boolean isAddressRegion = true;
	/**
	 * By default an address needs all three levels.
	 */
	private int minLevel = 3;
	private int maxLevel = 3;

	/**
	 * Null until loadLocation succeeds; showPopup does nothing while it is null.
	 */
	private Location location;
	private PopupWindow popRegion;
	private ListView[] lstLevel;
	/**
	 * The same lists back the adapters, so they are changed in place and the adapters are then
	 * notified.
	 */
	private List<List<String>> levelData;
	/**
	 * The chosen name for each level; null from the first unchosen level on.
	 */
	private String[] selected;
	private TextView target;
	private boolean curAddress;
	/**
	 * Copied from the fields when the popup opens, so later changes apply only to the next
	 * opening.
	 */
	private int curMin, curMax;

	/**
	 * 设置地址需选择的最少级别和显示的最多级别(1省 2市 3区)
	 */
	public void setAdressLevel(int minLevel, int maxLevel) {
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
	}

	/** 读取地区数据(后台线程) */
	public boolean loadLocation() {
		try {
			Location loc = new Location(this);
			loc.init();
			// Assigned only after init succeeds, so a failed load leaves the old value in place.
			location = loc;
			return true;
		} catch (Exception e) {
			Log.write(e);
			return false;
		}
	}

	/** 创建地区选择框(主线程，在loadLocation之后) */
	public void initWheel() {
		View view = LayoutInflater.from(this).inflate(R.layout.location_popup, null);
		lstLevel = new ListView[] {
				(ListView) view.findViewById(R.id.location_popup_lststate),
				(ListView) view.findViewById(R.id.location_popup_lstcity),
				(ListView) view.findViewById(R.id.location_popup_lstregion) };
		levelData = new ArrayList<List<String>>();
		selected = new String[3];
		for (int i = 0; i < 3; i++) {
			// Final copy of the loop index for the listener.
			final int level = i;
			List<String> data = new ArrayList<String>();
			levelData.add(data);
			lstLevel[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lstLevel[i].setAdapter(new ArrayAdapter<String>(this, R.layout.location_popup_item, data));
			lstLevel[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					onLevelSelected(level, pos);
				}
			});
		}
		view.findViewById(R.id.location_popup_btnok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int count = selectedCount();
				// Region mode accepts any nonzero count; address mode needs at least curMin
				// levels.
				if (count == 0 || (curAddress && count < curMin)) {
					toastMessage("请选择完整的地区！");
				} else {
					finishSelect(count);
				}
			}
		});
		view.findViewById(R.id.location_popup_btncancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popRegion.dismiss();
			}
		});
		popRegion = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popRegion.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Touching outside the popup closes it.
		popRegion.setOutsideTouchable(true);
		popRegion.setAnimationStyle(R.style.Dialog_Animation);
	}

	public void showDistancePopupWindow(View v) {
		showPopup(v, isAddressRegion, minLevel, maxLevel);
	}

	/**
	 * @param isCity true:只选到市(省 市)的地址
	 */
	public void showDistancePopupWindow(View v, boolean isCity) {
		if (isCity) {
			// Address mode, limited to state and city.
			showPopup(v, true, 2, 2);
		} else {
			showDistancePopupWindow(v);
		}
	}

	private void showPopup(View v, boolean address, int min, int max) {
		if (popRegion == null || location == null) {
			return;
		}
		target = (TextView) v;
		curAddress = address;
		curMin = min;
		curMax = max;
		setLevel(0, Arrays.asList(location.getStates(address)));
		for (int i = 0; i < 3; i++) {
			// Lists at or past max are hidden, so max 2 hides the region list.
			lstLevel[i].setVisibility(i < max ? View.VISIBLE : View.GONE);
		}
		popRegion.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
	}

	private void setLevel(int level, List<String> items) {
		// Clears this level and every deeper one, with their choices and checks, then fills only
		// this level; null items leave it empty.
		for (int i = level; i < 3; i++) {
			levelData.get(i).clear();
			selected[i] = null;
			lstLevel[i].clearChoices();
		}
		if (items != null) {
			levelData.get(level).addAll(items);
		}
		for (int i = level; i < 3; i++) {
			((ArrayAdapter<?>) lstLevel[i].getAdapter()).notifyDataSetChanged();
		}
	}

	private void onLevelSelected(int level, int pos) {
		String name = levelData.get(level).get(pos);
		if (level < 2) {
			// Deeper lists are emptied first so the previous state's cities do not stay.
			setLevel(level + 1, null);
		}
		selected[level] = name;
		lstLevel[level].setItemChecked(pos, true);
		if (level == 0 && !curAddress && pos == 0) {
			finishSelect(1);// 全国
			return;
		}
		// City lookups use the state and city names joined with no separator.
		String key = level == 0 ? name : selected[0] + name;
		// Ends at the last shown level, at the third level, or on a childless item. For example,
		// with curMax 2 a city pick gives level+1 = 2 and finishes with two names. This path does
		// not check curMin.
		if (level + 1 >= curMax || level == 2 || !location.hasChild(key)) {
			finishSelect(level + 1);
		} else if (level == 0) {
			setLevel(1, Arrays.asList(location.getCities(name)));
		} else {
			setLevel(2, Arrays.asList(location.getRegions(key)));
		}
	}

	private int selectedCount() {
		int count = 0;
		// Counts consecutive choices from the state down.
		while (count < 3 && selected[count] != null) {
			count++;
		}
		return count;
	}

	private void finishSelect(int count) {
		// For example, count 2 gives "state city" with one space between them.
		StringBuilder text = new StringBuilder(selected[0]);
		for (int i = 1; i < count; i++) {
			text.append(' ').append(selected[i]);
		}
		target.setText(text.toString());
		popRegion.dismiss();
	}
}
