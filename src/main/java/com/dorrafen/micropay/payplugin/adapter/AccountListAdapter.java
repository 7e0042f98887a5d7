/*
 * Renders a list of bank account rows and sends row clicks to the listener held by
 * ObjectListAdapter. The text on each row depends on the type of the item's tagObject. getView
 * builds a row through a BaseView factory only when no recycled view is passed in. It then sets
 * text, icon, colour and arrow again on every call. The row's position is stored as its view tag
 * so that onClick can look the item up again, and row 0 is always drawn as the highlighted one.
 */
package com.dorrafen.micropay.payplugin.adapter;

import android.graphics.drawable.Drawable;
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

public class AccountListAdapter extends ObjectListAdapter<BankListItem> implements
		View.OnClickListener {
	public static final String TAG = "AccountListItem";

	/**
	 * Host view that supplies the row factory methods and the Context handed to the base class.
	 */
	private BaseView mBaseView;

	public AccountListAdapter(BaseView context,
			ArrayList<BankListItem> bankList) {
		super(context.getContext(), bankList);
		mBaseView = context;
		// Called here so that BankIconImageCache is initialised before any getView call looks up
		// icons by bank name.
		BankIconImageCache.initStaticBankIcons();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		BankListItem model = getItem(position);
		int count = getCount();
	

		// Layout params and the click listener are set only on newly built rows; recycled rows
		// keep the ones set when they were first built.
		if (null == convertView) {
			if (count == position)
				convertView = mBaseView.createAddItemView();
			else
				convertView = mBaseView.createAccountSelectListItemView();

			int listItemHeight = YjfDimens.bank_list_item_height;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, listItemHeight);
			convertView.setLayoutParams(params);

			convertView.setTag(position);
			convertView.setClickable(true);
			convertView.setOnClickListener(this);
		}
		// The tag is set again on every bind because a recycled view may still carry another row's
		// position, and onClick reads this tag.
		convertView.setTag(position);

		TextView text_index = (TextView) convertView
				.findViewById(R.string.dynamic_details_recommendok);
		ImageView imageArrow = (ImageView) convertView
				.findViewById(R.string.account_info_bankcutpayment);

		// A signed account shows the bank name followed by CommonTools.lastBytes(cardNo, 4) in
		// parentheses. A signable bank and the "使用其他账号" entry show the bare name. Any other item
		// gets the "当前账号：" prefix before its name.
		if (model.tagObject instanceof SignedBankInfoBean) {
			text_index.setText(model.bankName + "("
					+ CommonTools.lastBytes(model.cardNo, 4) + ")");
		} else if (model.tagObject instanceof CanSignBankInfoBean) {
			text_index.setText(model.bankName);
		} else if (model.bankName.equals("使用其他账号")) {
			text_index.setText(model.bankName);
		} else {
			String currentAccounts = "当前账号：" + model.bankName;
			text_index.setText(currentAccounts);
		}

		// icon
		ImageView image = (ImageView) convertView
				.findViewById(R.string.upomp_lthj_multiple_user_login_tip);

		Drawable drawable = BankIconImageCache.getBankIcon(model.bankName);
		// When the cache has no icon for the name, the add-account image is used; the visibility
		// check below still decides whether the icon appears.
		if (null != drawable)
			image.setImageDrawable(drawable);
		else
			image.setImageDrawable(ResLoader.createDrawable("addAccount.png"));
		// only the "use another account" entry shows an icon
		if (!model.bankName.equals("使用其他账号"))
			image.setVisibility(View.GONE);
		else
			image.setVisibility(View.VISIBLE);

		// Row 0 is marked with highlighted text and a visible arrow; every other row uses the
		// normal colour and hides the arrow.
		if (position == 0) {

			text_index.setTextColor(Colors.pop_list_highlight_text);
			imageArrow.setVisibility(View.VISIBLE);
		} else {

			text_index.setTextColor(Colors.list_text);
			imageArrow.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mAdapterListener != null) {
			// The tag is the Integer position set in getView, and it is used to fetch the item
			// passed to the listener.
			Integer position = (Integer) v.getTag();
			mAdapterListener.onClickedItem(this, position, getItem(position),
					v);
		}
	}
}
