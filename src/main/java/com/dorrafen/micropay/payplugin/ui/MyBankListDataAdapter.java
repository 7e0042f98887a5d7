/*
 * Supplies rows for a list of saved bank cards from a list of BankListItem entries. Each row is
 * inflated from a layout looked up by name through CommonTools, and its child views are cached in
 * a ViewHolder stored as the row's tag, so recycled rows skip the lookups. A row shows the bank
 * name, a fixed card-type label, the card number masked except for its last four characters, and
 * the bank's large icon from BankIconImageCache.
 */
package com.dorrafen.micropay.payplugin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.micropay.payplugin.adapter.BankListItem;
import com.dorrafen.micropay.payplugin.utility.BankIconImageCache;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;

import java.util.List;

public class MyBankListDataAdapter extends BaseAdapter {
    private List<BankListItem> mList;
    Context mContext;
	protected YijixPayerApplication mYjApp;

    public MyBankListDataAdapter(List<BankListItem> list, Context context) {
        // The list is kept as given, not copied.
        this.mList = list;
        this.mContext = context;
        mYjApp = YijixPayerApplication.getInstance();
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Row position doubles as the id, so ids are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(CommonTools.getViewId(mContext, "my_bank_list_item", "layout"), null);
            
            holder.bankIcon = (ImageView) convertView.findViewById(CommonTools.getViewId(mContext, "bankIcon", "id"));
            holder.bankName = (TextView) convertView.findViewById(CommonTools.getViewId(mContext, "bankName", "id"));
            holder.bankType  = (TextView) convertView.findViewById(CommonTools.getViewId(mContext, "bankType", "id"));
            holder.bankNo  = (TextView) convertView.findViewById(CommonTools.getViewId(mContext, "bankNo", "id"));
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }

        holder.bankName.setText(mList.get(position).bankName);
        holder.bankType.setText("储蓄卡");
        // Takes the last four characters of cardNo, so "6222021234567890" gives "7890"; cardNo
        // must have at least four characters, or substring throws.
        String lastNo  = mList.get(position).cardNo.toString().substring(mList.get(position).cardNo.toString().length()-4, mList.get(position).cardNo.toString().length());
        holder.bankNo.setText("**** **** **** " + lastNo);
        // The icon is chosen by bank name, so all cards of one bank share the same image.
        Drawable bigIcon = BankIconImageCache.getBankBigIcon(mList.get(position).bankName);
        holder.bankIcon.setBackgroundDrawable(bigIcon);

        return convertView;
    }

    class ViewHolder { 	
    	public LinearLayout myscore_ll_state;
    	public ImageView bankIcon;
        public TextView bankName;
        public TextView bankType;
        public TextView bankNo;
    }
}
