/*
 * Renders a pop-up bank chooser in which the row at currentBankIndex is marked with highlighted
 * text and a visible arrow. getView creates a row from BaseView only when none is recycled, and
 * sets its click listener and fixed height once. It then sets tag, text, icon and highlight again
 * on every call. Because getView reads currentBankIndex at bind time, rows already on screen keep
 * their old highlight until they are bound again after setCurrent.
 */
package com.dorrafen.micropay.payplugin.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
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

public class BankSelectListAdapter extends ObjectListAdapter<BankListItem>
		implements View.OnClickListener {
	public static final String TAG = "BankListAdapter";
	/**
	 * Starts at 0, so the first row is marked until setCurrent is called.
	 */
	int currentBankIndex = 0;
	private BaseView mBaseView;

	public BankSelectListAdapter(BaseView context,
			ArrayList<BankListItem> bankList) {
		super(context.getContext(), bankList);
		mBaseView = context;
		BankIconImageCache.initStaticBankIcons();

	}

	static class ViewHolder {
		ImageView imageIcon;
		TextView textView;
		ImageView imageArrow;
		ImageView unsignedIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankListItem bankItem = getItem(position);
		int count = getCount();
		Log.e("YijixPayerTag", "count: " + count + "position "+position);
		if (null == convertView) {
			Log.e("YijixPayerTag", "null == convertView");
			convertView = mBaseView.createBankSelectListItemView();
			convertView.setClickable(true);
			convertView.setOnClickListener(this);
			int listItemHeight = YjfDimens.bank_list_item_height;
			// Every new row is given FILL_PARENT width and the fixed bank_list_item_height, as
			// AbsListView.LayoutParams.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, listItemHeight);
			convertView.setLayoutParams(params);

		}
		convertView.setTag(position);

		ImageView imageArrow = (ImageView) convertView
				.findViewById(R.string.account_info_bankcutpayment);

		TextView textView = (TextView) convertView
				.findViewById(R.string.dynamic_details_recommendok);
		// Signed banks show the name plus CommonTools.lastBytes(cardNo, 4) in parentheses; the
		// other two branches both show the bare name.
		if (bankItem.tagObject instanceof SignedBankInfoBean) {
			textView.setText(bankItem.bankName + "("
					+ CommonTools.lastBytes(bankItem.cardNo, 4) + ")");
		} else if (bankItem.tagObject instanceof CanSignBankInfoBean) {
			textView.setText(bankItem.bankName);
		} else {
			textView.setText(bankItem.bankName);
		}

		// icon
		ImageView image = (ImageView) convertView
				.findViewById(R.string.upomp_lthj_multiple_user_login_tip);

		Drawable drawable = BankIconImageCache.getBankIcon(bankItem.bankName);
		// With no cached icon, only the last row (count - 1) gets myBankCard.png and other rows
		// are cleared. With 4 rows, only position 3 gets that fallback image.
		if (null != drawable)
			image.setImageDrawable(drawable);
		else {
			if (count - 1 == position)
				image.setImageDrawable(ResLoader.createDrawable("myBankCard.png"));
			else
				image.setImageDrawable(null);
		}

		// The index is checked on every bind so the highlight stays correct when a recycled row is
		// reused at another position.
		if (position == currentBankIndex) {
			textView.setTextColor(Colors.pop_list_highlight_text);
			imageArrow.setVisibility(View.VISIBLE);
		} else {
			textView.setTextColor(Colors.pop_list_text);
			imageArrow.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mAdapterListener != null) {
			Integer position = (Integer) v.getTag();
			mAdapterListener.onClickedItem(this, position, getItem(position), v);
		}
	}

	/**
	 * This only stores the index and triggers no redraw; the new mark appears as rows are next
	 * bound.
	 */
	public void setCurrent(int bankIndex) {
		currentBankIndex = bankIndex;
	}
}
