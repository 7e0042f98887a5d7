/*
 * Fills a grid of bank cells with each bank's name and icon, and reports taps to the shared
 * ObjectListAdapter listener. A cell is built from BaseView only when none is recycled. Name,
 * icon, tag, click handling and the white background are then set again on every call.
 */
package com.dorrafen.micropay.payplugin.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.payplugin.utility.BankIconImageCache;
import com.dorrafen.micropay.payplugin.view.BaseView;

import java.util.ArrayList;

public class BankGridAdapter extends ObjectListAdapter<BankListItem> implements
		View.OnClickListener {

	public static final String TAG = "BankGridAdapter";

	private BaseView mBaseView;

	public BankGridAdapter(BaseView baseView,
			ArrayList<BankListItem> bankList) {
		super(baseView.getContext(), bankList);
		mBaseView = baseView;
		BankIconImageCache.initStaticBankIcons();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BankListItem bankItem = getItem(position);

		if (null == convertView) {
			convertView = mBaseView.createBankGridItemView();
		}

		TextView text_index = (TextView) convertView
				.findViewById(R.string.dynamic_details_recommendok);
		text_index.setText(bankItem.bankName);

		ImageView image = (ImageView) convertView
				.findViewById(R.string.upomp_lthj_multiple_user_login_tip);
		// CENTER_CROP fills the whole image area and crops icons whose aspect ratio differs from
		// it.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);

		Drawable drawable = BankIconImageCache.getBankIcon(bankItem.bankName);

		// Banks without a cached icon get a generic image, so no cell keeps an empty or stale
		// icon.
		if (null != drawable)
			image.setImageDrawable(drawable);
		else
			image.setImageDrawable(ResLoader.createDrawable("yjf_bank_cup.png"));

		// The position is tagged again on every bind so that onClick, which casts the tag back to
		// Integer, resolves the item shown now and not the one a recycled view held before.
		convertView.setTag(position);
		convertView.setClickable(true);
		convertView.setOnClickListener(this);
		convertView.setBackgroundColor(Colors.white);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mAdapterListener != null) {
			Integer position = (Integer) v.getTag();
			mAdapterListener.onClickedItem(this, position, getItem(position),
					v);
		}
	}

}
