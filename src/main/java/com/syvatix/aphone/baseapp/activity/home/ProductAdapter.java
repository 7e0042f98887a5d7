/*
 * Binds a list of Product_Info objects to list rows, inflating each row once and reusing it
 * through an IndexHolder kept in the view tag. Each row shows an optional user header that opens
 * the member page, the product's name, price and origin, and up to three thumbnails. Tapping a
 * thumbnail reads the URL stored in the image's tags and shows a dialog with the large image,
 * whose button opens a full picture screen. The context passed in must be a BaseActivity, because
 * its image loader, display options and dialog helpers are used throughout.
 */
package com.syvatix.aphone.baseapp.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Pictrue_Info;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.ImageLoader.AnimateFirstDisplayListener;
import com.syvatix.aphone.baseapp.common.ImageLoader.SimpleLargeImageLoadingListener;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.model.home.Product_Info;
import com.syvatix.aphone.baseapp.util.AnimationUtil;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {

	/**
	 * Cast from the constructor's Context, so passing any other Context type fails with
	 * ClassCastException at construction.
	 */
	private BaseActivity mActivity;
	/**
	 * Points at the pictures of whichever row was bound last; getView reassigns it on every call.
	 */
	private List<String> picList = new ArrayList<String>();
	/**
	 * Holds the caller's list itself rather than a copy, so getCount and getView always read its
	 * current contents.
	 */
	private List<Product_Info> list = new ArrayList<Product_Info>();
	private LayoutInflater inflater;
	private DisplayImageOptions largeOptions = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * When false, the user box is hidden and no avatar, name or click handler is set up.
	 */
	private boolean hasHeader=true;

	/**
	 * Keeps the user header shown, because hasHeader stays at its default of true.
	 */
	public ProductAdapter(Context context, List<Product_Info> mList) {
		mActivity = (BaseActivity) context;
		list = mList;
		inflater = LayoutInflater.from(context);
		largeOptions = mActivity.getLargeOptions();
	}
	public ProductAdapter(Context context, List<Product_Info> mList,boolean hasHeader) {
		mActivity = (BaseActivity) context;
		list = mList;
		inflater = LayoutInflater.from(context);
		largeOptions = mActivity.getLargeOptions();
		this.hasHeader=hasHeader;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IndexHolder holder;
		// A null convertView means nothing can be recycled, so the row is inflated and its views
		// are looked up once.
		if (convertView == null) {
			holder = new IndexHolder();
			convertView = inflater.inflate(R.layout.home_index_item, null);

			// 用户信息
			holder.boxUser = convertView.findViewById(R.id.home_index_item_boxuser);
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.home_index_item_avatar);
			holder.lblUserName = (TextView) convertView
					.findViewById(R.id.home_index_item_username);
			holder.lblCreateTime = (TextView) convertView
					.findViewById(R.id.home_index_item_createtime);

			// 商品信息
			holder.lblProductName = (TextView) convertView
					.findViewById(R.id.home_index_item_productname);
			holder.lblPrice = (TextView) convertView
					.findViewById(R.id.home_index_item_price);
			holder.lblProvenance = (TextView) convertView
					.findViewById(R.id.home_index_item_provenance);

			// 图片
			holder.pictures = new ImageView[3];
			holder.pictures[0] = (ImageView) convertView
					.findViewById(R.id.home_index_item_imgleft);
			holder.pictures[1] = (ImageView) convertView
					.findViewById(R.id.home_index_item_imgmiddle);
			holder.pictures[2] = (ImageView) convertView
					.findViewById(R.id.home_index_item_imgright);
			// Storing the holder as the tag lets recycled rows skip the findViewById calls.
			convertView.setTag(holder);

		} else {
			holder = (IndexHolder) convertView.getTag();
		}
        
		// Declared final so the header click listener created below can capture this row's
		// product.
		final Product_Info pi = list.get(position);

		//隐藏名字,头像
		if(hasHeader)
		{
			// The listener is replaced on every bind, so a recycled row opens the member page for
			// its current product, not the one it showed before.
			holder.boxUser.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent=new Intent();
					intent.putExtra("PEOPLE_ID", pi.userId);
					intent.setClass(mActivity, Circle_Member_Info.class);
					// Asks ActivityTaskManager to drop the entry under this name before a new
					// member page is started.
					ActivityTaskManager.getInstance().removeActivity("activity.circle.Circle_Member_Info");
					AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(
							R.anim.push_right_in,
							R.anim.push_left_out);
				}
			});
			// 头像，个人信息
			mActivity.imageLoader.displayImage(pi.avatarUrl,
					holder.imgAvatar, mActivity.imageOptions,
					animateFirstListener);
			holder.lblUserName.setText(pi.userName);
			holder.lblCreateTime.setText(pi.createTime);
		}
		else
		{
			holder.boxUser.setVisibility(View.GONE);
		}

		// 商品信息
		holder.lblProductName.setText(pi.name);
		// For example, price 12 with unitName "kg" displays as "12元/kg".
		holder.lblPrice.setText(pi.price + "元/" + pi.unitName);
		holder.lblProvenance.setText(pi.provenance);

		// 图片
		picList = pi.pictures;
		// All three slots are hidden first, so a recycled row never keeps pictures from the
		// product it showed before.
		for (int i = 0; i < 3; i++) {
			holder.pictures[i].setVisibility(View.GONE);
		}
		// Shows at most three pictures: with five URLs only the first three appear; with two,
		// slots 0 and 1 show and slot 2 stays hidden; with none, all stay hidden.
		for (int i = 0; i < (picList.size() > 3 ? 3 : picList.size()); i++) {
			holder.pictures[i].setVisibility(View.VISIBLE);
			mActivity.imageLoader.displayImage(picList.get(i),
					holder.pictures[i], mActivity.imageOptions,
					animateFirstListener);
			// The same URL goes into the default tag and the keyed tag; the click handler reads
			// both and needs each to be non-empty.
			holder.pictures[i].setTag(picList.get(i));
			holder.pictures[i].setTag(R.id.tag_dynamic_original, picList.get(i));
			holder.pictures[i].setOnClickListener(imageView_OnClick);
		}

		return convertView;
	}

	/**
	 * One listener is shared by every thumbnail, and the tags on the tapped view tell it which
	 * image to open.
	 */
	private OnClickListener imageView_OnClick = new OnClickListener() {
		public void onClick(View v) {

			final String pUrl = v.getTag().toString();
			final String url = v.getTag(R.id.tag_dynamic_original)
					.toString();
			// Nothing happens unless both tags hold non-empty strings.
			if (!pUrl.equals("") && !url.equals("")) {
				try {
					mActivity.setDialogCanceledOnTouchOutside(true);
					mActivity.setDialogIsTransparent(true);
					LayoutInflater mInflater = LayoutInflater
							.from(mActivity);
					View dialogView = mInflater.inflate(
							R.layout.dynamic_index_pic_dialog, null);
					// Dialog id 2 is also what the close and open handlers below remove, and its
					// height comes from the activity's display height converted by
					// DensityUtil.px2dip.
					mActivity.showDialog(2, dialogView,
							DensityUtil.px2dip(mActivity.displayHeight));
					View boxShade = dialogView
							.findViewById(R.id.dynamic_index_pic_dialog_boxshade);
					View btnView = dialogView
							.findViewById(R.id.dynamic_index_pic_dialog_btnview);
					final ImageView imgView = (ImageView) dialogView
							.findViewById(R.id.dynamic_index_pic_dialog_imgview);
					ProgressBar progressBar = (ProgressBar) dialogView
							.findViewById(R.id.dynamic_index_pic_dialog_progressbar);
					mActivity.imageLoader.displayImage(pUrl,
							imgView, largeOptions,
							new SimpleLargeImageLoadingListener(progressBar));

					// Tapping the shaded background closes the dialog.
					boxShade.setOnClickListener(new OnClickListener() {

						public void onClick(final View v) {
							mActivity.removeCustomDialog(2);
						}
					});

					// Opens the picture screen with the URL as the "URL" extra, then closes the
					// dialog.
					btnView.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							Intent i = new Intent();
							i.setClass(mActivity,
									Dynamic_Pictrue_Info.class);
							i.putExtra("URL", url);
							mActivity.startActivity(i);
							AnimationUtil.set(
									R.anim.push_right_in,
									R.anim.push_left_out);
							mActivity.removeCustomDialog(2);
						}
					});
				} catch (Exception e) {
					// Any failure while building the dialog is only logged, so the tap has no
					// visible effect.
					Log.write(e);
				}
			}

		}
	};

	class IndexHolder {
		View boxUser;
		ImageView imgAvatar;
		TextView lblUserName;
		TextView lblCreateTime;

		TextView lblProductName;
		TextView lblPrice;
		TextView lblProvenance;
		ImageView[] pictures;
	}

}
