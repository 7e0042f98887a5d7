/*
 * Abstract adapter over the order list: count, item and id come from items, and subclasses build
 * each row with the shared inflater.
 */
package com.syvatix.aphone.baseapp.activity;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.syvatix.aphone.baseapp.activity.transaction.Order_List;
import com.syvatix.aphone.baseapp.model.transaction.Order_Items;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表Adapter的基类，子类实现getView
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Order_List container;
	protected LayoutInflater inflater;
	/**
	 * Starts empty; subclasses fill it, and getCount follows its size.
	 */
	protected List<Order_Items> items = new ArrayList<Order_Items>();

	public BaseListAdapter(Order_List container) {
		this.container = container;
		this.inflater = LayoutInflater.from(container);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the list changes.
		return position;
	}
}
