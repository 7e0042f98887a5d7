/*
 * Renders bank rows in a grouped list. Text colour depends on whether a row came from a signed
 * bank, a signable bank or neither. The background image depends on where the row sits in the
 * list. Rows are built from BaseView only when none is recycled, and every property is then set
 * again, since a recycled row can hold any earlier row's state. Clicks reach the ObjectListAdapter
 * listener through the position stored in the view tag.
 */
package com.dorrafen.micropay.payplugin.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.bean.CanSignBankInfoBean;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.BankIconImageCache;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.view.BaseView;

import java.util.ArrayList;

public class BankListAdapter extends ObjectListAdapter<BankListItem> implements
		View.OnClickListener {

	public static final String TAG = "BankListAdapter";

	private BaseView mBaseView;

	public BankListAdapter(BaseView baseView, ArrayList<BankListItem> bankList) {
		super(baseView.getContext(), bankList);
		mBaseView = baseView;
		BankIconImageCache.initStaticBankIcons();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BankListItem bankItem = getItem(position);

		if (null == convertView) {
			convertView = mBaseView.createBankListItemView();
		}

		TextView textView = (TextView) convertView
				.findViewById(R.string.dynamic_details_recommendok);

		// Signed rows append CommonTools.lastBytes(cardNo, 4) in parentheses. Signed and signable
		// rows use list_text, and any other row uses add_bank_text.
		if (bankItem.tagObject instanceof SignedBankInfoBean) {
			textView.setText(bankItem.bankName + "("
					+ CommonTools.lastBytes(bankItem.cardNo, 4) + ")");
			textView.setTextColor(Colors.list_text);
		} else if (bankItem.tagObject instanceof CanSignBankInfoBean) {
			textView.setText(bankItem.bankName);
			textView.setTextColor(Colors.list_text);
		} else {
			textView.setText(bankItem.bankName);
			textView.setTextColor(Colors.add_bank_text);
		}

		// icon
		ImageView image = (ImageView) convertView
				.findViewById(R.string.upomp_lthj_multiple_user_login_tip);

		// The image is set on both branches so that a recycled row never keeps the icon of the
		// bank it showed before.
		Drawable drawable = BankIconImageCache.getBankIcon(bankItem.bankName);
		// With no cached icon, the image view is cleared.
		if (null != drawable)
			image.setImageDrawable(drawable);
		else
			image.setImageDrawable(null);

		// background depends on whether the item is single, first, last or middle
		int view_count = getCount();
		// Example: with 3 rows, position 0 gets the _1 images, position 2 (count - 1) the _3
		// images and position 1 the _2 images. A list of exactly 1 row gets the _0 images. Each
		// selector takes a normal name and its _down variant.
		if (1 == view_count) {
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
			} else if (view_count - 1 == position) {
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

		int listItemHeight = YjfDimens.bank_list_item_height;
		mBaseView.createLinearLayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, listItemHeight);

		// Tag, clickable flag and listener are set on every bind, so the tag always matches the
		// row's current position.
		convertView.setTag(position);
		convertView.setClickable(true);
		convertView.setOnClickListener(this);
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
