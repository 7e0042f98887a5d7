/*
 * Base class for the list adapters. It holds the backing ArrayList and answers BaseAdapter count,
 * item and id queries against it. It also stores the click listener that subclasses call from
 * their onClick. A selected index and an integer id are kept for callers to set and read.
 * findViewByPosition maps an adapter position to the list's on-screen child view.
 */
package com.dorrafen.micropay.payplugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ObjectListAdapter<E> extends BaseAdapter {
	public static final String TAG = "ObjectListAdapter";

	protected ArrayList<E> mObjectList;
	protected Context mContext;
	protected LayoutInflater mInflater;
	private int mId;

	protected ObjectListAdapterListener<E> mAdapterListener;

	public interface ObjectListAdapterListener<E> {
		public void onClickedItem(ObjectListAdapter<E> adapter, int position,
				E bankListItem, View convertView);
	}

	public static View findViewByPosition(AbsListView listView,
			int position) {
		int firstVisibleItem = listView.getFirstVisiblePosition();
		int lastVisibleItem = listView.getLastVisiblePosition();
		// Children are indexed from the first visible row, so position 7 with first visible 5
		// gives child 2. Positions outside the visible range return null.
		if (position < firstVisibleItem || position > lastVisibleItem) {
			return null;
		} else {
			return listView.getChildAt(position - firstVisibleItem);
		}
	}

	public ObjectListAdapter(Context context, ArrayList<E> list) {
		mInflater = LayoutInflater.from(context);
		mObjectList = list;
		mContext = context;
		// -1 means no row is selected.
		mSelectIndex = -1;
	}

	/**
	 * Replaces the list reference and notifies the adapter so that attached views are bound again.
	 */
	public void setObjectList(ArrayList<E> list){
		mObjectList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows.
		return mObjectList == null || mObjectList.size() == 0 ? 0
				: mObjectList.size();
	}

	@Override
	public E getItem(int position) {
		// A negative position, a position past the end or a null list return null instead of
		// throwing.
		return mObjectList == null || position < 0
				|| position >= mObjectList.size() ? null : mObjectList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes when items before it move.
		return position;
	}

	// typeId is ignored; all data is refreshed
	public void notifyDataSetChanged(int typeId) {
		super.notifyDataSetChanged();

	}

	protected int mSelectIndex;

	public int getSelectIndex() {
		return mSelectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		mSelectIndex = selectIndex;
	}

	public ObjectListAdapterListener<E> getAdapterListener() {
		return mAdapterListener;
	}

	public void setAdapterListener(
			ObjectListAdapterListener<E> adapterListener) {
		this.mAdapterListener = adapterListener;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

}
