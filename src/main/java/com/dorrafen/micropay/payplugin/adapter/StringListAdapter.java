/*
 * Shows a list of strings and forwards row clicks with the position held in the view tag. Each row
 * is built by BaseView.createListItemView from its text. The background image is chosen by whether
 * the row is the only, first, last or a middle row.
 */
package com.dorrafen.micropay.payplugin.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.payplugin.view.BaseView;

import java.util.ArrayList;

public class StringListAdapter extends ObjectListAdapter<String> implements
		View.OnClickListener {
	public static final String TAG = "StringListAdapter";

	private BaseView mBaseView;

	public StringListAdapter(BaseView context,
			ArrayList<String> datas) {
		super(context.getContext(), datas);
		mBaseView = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);
		// A new row is built on every call from the current string, and the passed convertView is
		// replaced rather than reused.
		convertView = mBaseView.createListItemView(item);

		convertView.setTag(position);
		convertView.setClickable(true);
		convertView.setOnClickListener(this);
		int count = getCount();
		// background depends on whether the item is single, first, last or middle
		if (1 == count) {
			convertView.setBackgroundDrawable(ResLoader.createDrawableSelector(
					"yjf_bg_list_item_0.9.png",
					"yjf_bg_list_item_down_0.9.png"));
		} else {
			if (0 == position) {
				convertView
						.setBackgroundDrawable(ResLoader
								.createDrawableSelector(
										"yjf_bg_list_item_1.9.png",
										"yjf_bg_list_item_down_1.9.png"));
			} else if (count - 1 == position) {
				convertView
						.setBackgroundDrawable(ResLoader
								.createDrawableSelector(
										"yjf_bg_list_item_3.9.png",
										"yjf_bg_list_item_down_3.9.png"));
			} else {
				convertView
						.setBackgroundDrawable(ResLoader
								.createDrawableSelector(
										"yjf_bg_list_item_2.9.png",
										"yjf_bg_list_item_down_2.9.png"));
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mAdapterListener != null) {
			// The tag is the Integer position set in getView, and it is used to look up the string
			// passed to the listener.
			Integer position = (Integer) v.getTag();
			mAdapterListener.onClickedItem(this, position, getItem(position),
					v);
		}
	}

}
