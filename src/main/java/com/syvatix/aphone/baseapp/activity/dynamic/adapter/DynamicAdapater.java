/*
 * Fills each row of a list with one feed entry, taken from a map of string keys to values: a
 * creator header plus one of three sections chosen by the entry's numeric "type". getView builds a
 * view holder once per new row and reuses it through the row's tag. On every bind it hides all
 * sections, then shows only what the entry needs. Up to three thumbnails per section are loaded
 * with ImageLoader. The two shared click listeners read the URLs or ids stored in each thumbnail's
 * tags: one opens a person's detail screen, the other opens an enlarged preview dialog.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Comestic_JZB;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Pictrue_Info;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.ImageLoader.AnimateFirstDisplayListener;
import com.syvatix.aphone.baseapp.common.ImageLoader.SimpleLargeImageLoadingListener;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.util.AnimationUtil;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicAdapater extends BaseAdapter {

	/**
	 * Backing rows, read directly by getView and by the header click listener. Each map must hold
	 * every key read for its type, because values are fetched with get(...).toString(); a missing
	 * key throws NullPointerException.
	 */
	private List<Map<String, Object>> _list = null;
	private BaseActivity _activity = null;
	private LayoutInflater _inflater = null;
	/**
	 * Scratch reference, reassigned at the start of each getView call to either a fresh holder or
	 * the one tagged on a recycled row. It carries no meaning from one call to the next.
	 */
	private DynamicHolder _holder = null;
	private ImageLoader _asyncImageLoader;
	/**
	 * One listener instance is shared by every avatar and thumbnail load in this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Read once in the constructor and used only for the enlarged image in the preview dialog. The
	 * row thumbnails use the activity's imageOptions instead.
	 */
	private DisplayImageOptions largeOptions=null;

	public DynamicAdapater(Context context, List<Map<String, Object>> list,
			ImageLoader asyncImageLoader) {
		this._list = list;
		// The cast makes a BaseActivity a precondition: any other Context throws
		// ClassCastException here. The activity is needed later for image options, dialogs and
		// starting screens.
		this._activity = (BaseActivity) context;
		_inflater = LayoutInflater.from(context);
		_asyncImageLoader = asyncImageLoader;
		largeOptions=_activity.getLargeOptions();
	}

	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed. Row data is read straight from _list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int _pos, View _view, ViewGroup parent) {
		// Only a new row pays for inflation and the findViewById lookups. The finished holder is
		// stored as the view's tag, so a recycled row reuses these lookups.
		if (_view == null) {
			_view = _inflater.inflate(R.layout.dynamic_detail_item, null);
			_holder = new DynamicHolder();
			_holder.boxUserDeleted=((LinearLayout) _view
					.findViewById(R.id.dynamic_detail_item_boxuserdeleted));
			_holder.boxUserinfo = ((RelativeLayout) _view
					.findViewById(R.id.dynamic_detail_item_boxheader));

			_holder.imgAvatar = (ImageView) _view
					.findViewById(R.id.dynamic_detail_item_imgavatar);
			_holder.lblCreatorRealName = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_lblcreatename);
			_holder.lblCreateTime = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_lblcreatetime);
			// 人脉
			_holder.boxMoon = (LinearLayout) _view
					.findViewById(R.id.dynamic_detail_item_boxmoon);
			_holder.lblMoonContent = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_moon_lblcontent);
			_holder.lblMoonCommentCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_moon_lblcommentcount);
			// 人脉图片
			View v_moon = _inflater.inflate(
					R.layout.dynamic_pictures_horizontal, null);
			// The same picture-strip layout is inflated once for each of the three sections and
			// added to that section's own container. The later findViewById calls search only
			// inside that container, so the shared ids dynamic_picture1..3 resolve to three
			// distinct ImageViews per section.
			_holder.boxMoonPictures = (LinearLayout) _view
					.findViewById(R.id.dynamic_detail_item_moon_boxpictures);
			_holder.boxMoonPictures.addView(v_moon);
			// Slot i of each three-element array shows the i-th image or person entry. The
			// matching Level array holds the caption under that slot.
			_holder.arrMoon[0] = (ImageView) _holder.boxMoonPictures
					.findViewById(R.id.dynamic_picture1);
			_holder.arrMoon[1] = (ImageView) _holder.boxMoonPictures
					.findViewById(R.id.dynamic_picture2);
			_holder.arrMoon[2] = (ImageView) _holder.boxMoonPictures
					.findViewById(R.id.dynamic_picture3);
			_holder.arrMoonLevel[0] = (TextView) _holder.boxMoonPictures
					.findViewById(R.id.dynamic_picture1_desc);
			_holder.arrMoonLevel[1] = (TextView) _holder.boxMoonPictures
					.findViewById(R.id.dynamic_picture2_desc);
			_holder.arrMoonLevel[2] = (TextView) _holder.boxMoonPictures
					.findViewById(R.id.dynamic_picture3_desc);

			// 产品
			_holder.boxProduct = (LinearLayout) _view
					.findViewById(R.id.dynamic_detail_item_boxproduct);
			
			_holder.boxProductProductDeleted=(TextView) _view.findViewById(R.id.dynamic_detail_item_product_boxproductdeleted);
			_holder.boxProductProductinfo=(LinearLayout) _view.findViewById(R.id.dynamic_detail_item_product_boxproductinfo);
			
			_holder.lblProductName = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lblname);
			_holder.lblProductPrice = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lblprice);
			_holder.lblProductCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lblcount);
			_holder.lblProductSalesRegion = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lblsalesregion);
			_holder.lblProductProvenance = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lblprovenance);
			_holder.lblProductDescription = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lbldescription);
			_holder.lblProductCommentCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lblcommentcount);
			_holder.lblProductTransactionCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lbltransactioncount);
			_holder.lblProductRecommendCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_product_lblrecommendcount);
			// 产品图片
			View v_product = _inflater.inflate(
					R.layout.dynamic_pictures_horizontal, null);
			// Unlike boxMoonPictures, the product and recommend containers are kept only as
			// locals, because getView never changes their visibility afterwards.
			LinearLayout boxProductPictures = (LinearLayout) _view
					.findViewById(R.id.dynamic_detail_item_product_boxpictures);
			boxProductPictures.addView(v_product);
			_holder.arrProduct[0] = (ImageView) boxProductPictures
					.findViewById(R.id.dynamic_picture1);
			_holder.arrProduct[1] = (ImageView) boxProductPictures
					.findViewById(R.id.dynamic_picture2);
			_holder.arrProduct[2] = (ImageView) boxProductPictures
					.findViewById(R.id.dynamic_picture3);
			_holder.arrProductLevel[0] = (TextView) boxProductPictures
					.findViewById(R.id.dynamic_picture1_desc);
			_holder.arrProductLevel[1] = (TextView) boxProductPictures
					.findViewById(R.id.dynamic_picture2_desc);
			_holder.arrProductLevel[2] = (TextView) boxProductPictures
					.findViewById(R.id.dynamic_picture3_desc);

			// 喊单
			_holder.boxRecommend = (LinearLayout) _view
					.findViewById(R.id.dynamic_detail_item_boxrecommend);
			
			_holder.boxRecommendProductDeleted=(TextView) _view.findViewById(R.id.dynamic_detail_item_recommend_boxproductdeleted);
			_holder.boxRecommendProductinfo=(LinearLayout) _view.findViewById(R.id.dynamic_detail_item_recommend_boxproductinfo);
			
			_holder.lblRecommendContent = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblcontent);

			_holder.lblRecommendName = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblname);
			_holder.lblRecommendPrice = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblprice);
			_holder.lblRecommendCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblcount);
			_holder.lblRecommendSalesRegion = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblsalesregion);
			_holder.lblRecommendProvenance = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblprovenance);
			_holder.lblRecommendDescription = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lbldescription);
			_holder.lblRecommendCommentCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblcommentcount);
			_holder.lblRecommendTransactionCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lbltransactioncount);
			_holder.lblRecommendRecommendCount = (TextView) _view
					.findViewById(R.id.dynamic_detail_item_recommend_lblrecommendcount);
			// 喊单图片
			View v_recommend = _inflater.inflate(
					R.layout.dynamic_pictures_horizontal, null);
			LinearLayout boxRecommendPictures = (LinearLayout) _view
					.findViewById(R.id.dynamic_detail_item_recommend_boxpictures);
			boxRecommendPictures.addView(v_recommend);
			_holder.arrRecommend[0] = (ImageView) boxRecommendPictures
					.findViewById(R.id.dynamic_picture1);
			_holder.arrRecommend[1] = (ImageView) boxRecommendPictures
					.findViewById(R.id.dynamic_picture2);
			_holder.arrRecommend[2] = (ImageView) boxRecommendPictures
					.findViewById(R.id.dynamic_picture3);
			_holder.arrRecommendLevel[0] = (TextView) boxRecommendPictures
					.findViewById(R.id.dynamic_picture1_desc);
			_holder.arrRecommendLevel[1] = (TextView) boxRecommendPictures
					.findViewById(R.id.dynamic_picture2_desc);
			_holder.arrRecommendLevel[2] = (TextView) boxRecommendPictures
					.findViewById(R.id.dynamic_picture3_desc);

			// The tag is what lets the else branch recover the holder when ListView hands back a
			// recycled row.
			_view.setTag(_holder);
		} else {
			// 取得holder
			_holder = (DynamicHolder) _view.getTag();
		}

		// 隐藏内容
		_holder.boxMoon.setVisibility(View.GONE);
		// Every section starts hidden on each bind, because a recycled row still carries the
		// visibility set for the entry it last showed. The code below turns on only what this
		// entry needs.
		_holder.boxProduct.setVisibility(View.GONE);
		_holder.boxRecommend.setVisibility(View.GONE);
		_holder.boxUserinfo.setVisibility(View.GONE);
		_holder.boxUserDeleted.setVisibility(View.GONE);

		// 判断用户是否被删除
		if(Long.parseLong(_list.get(_pos).get("creatorId").toString())==-1){
			// A creatorId of -1 marks a deleted creator. That row shows only the deleted notice,
			// with no name, avatar or click target. A non-numeric creatorId makes parseLong throw
			// NumberFormatException.
			_holder.boxUserDeleted.setVisibility(View.VISIBLE);
		}
		else{
			_holder.boxUserinfo.setVisibility(View.VISIBLE);
			// 创建者信息和头像
			_holder.lblCreatorRealName.setText(_list.get(_pos)
					.get("creatorRealName").toString());
			_holder.lblCreateTime.setText(_list.get(_pos).get("createTime")
					.toString());
			// The avatar is requested on every bind, so a recycled row gets the new creator's
			// picture rather than the old one.
			_asyncImageLoader.displayImage(_list.get(_pos)
					.get("creatorPreviewAvatar").toString(), _holder.imgAvatar, _activity.imageOptions,
					animateFirstListener);
	
			// The listener is replaced on every bind and captures this call's _pos, so a recycled
			// header opens the member shown now. It reads creatorId and appKey from _list again at
			// click time, so the list must still hold that index when the click arrives.
			_holder.boxUserinfo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("PEOPLE_ID", Long.parseLong(_list.get(_pos)
						.get("creatorId").toString()));
					intent.putExtra("APPKEY", _list.get(_pos).get("appKey")
						.toString());
					intent.putExtra("tabIndex", 1);
					intent.setClass(_activity, Circle_Member_Info.class);
					ActivityTaskManager.getInstance().removeActivity("activity.circle.Circle_Member_Info");
					AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
					_activity.startActivity(intent);
					_activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
				}
			});
		}

		// Type 1 takes the first branch, type 2 the product branch, and any other value falls
		// through to the recommend branch.
		int type = Integer.parseInt(_list.get(_pos).get("type").toString());
		// len caps the visible slots at three. For example, an array of 5 entries gives 3, one of
		// 2 gives 2, and an empty one gives 0.
		int len = 3;
		JSONArray ja_images = null;
		JSONArray ja_person = null;

		// JZB 版本中，非人脉动态显示人员，其余显示图片
		if (BaseConfig.isJZB() && type!=1) {
			// In the JZB build, types other than 1 list persons instead of images, so only
			// ja_person is filled; type 1 always reads images. The loops below repeat the same
			// isJZB test, which keeps each of them on whichever array was filled here. The cast
			// assumes the map holds a JSONArray under that key.
			ja_person = (JSONArray) _list.get(_pos).get("persons");
			len = ja_person.length()>3 ? 3 : ja_person.length();
		} else {
			ja_images = (JSONArray) _list.get(_pos).get("images");
			len = ja_images.length()>3 ? 3 : ja_images.length();
		}

		// 人脉
		if (type == 1) {
			_holder.boxMoon.setVisibility(View.VISIBLE);
			_holder.lblMoonContent.setText(_list.get(_pos).get("content")
					.toString());
			_holder.lblMoonCommentCount.setText(_list.get(_pos)
					.get("commentCount").toString());
			

			// 人脉图片
			if(len==0){
				// With no images the whole strip is hidden. Otherwise all three slots are hidden
				// first and only the first len are shown again. A row that last showed 3 pictures
				// and now gets 1 therefore shows just one.
				_holder.boxMoonPictures.setVisibility(View.GONE);
			}else{
				_holder.boxMoonPictures.setVisibility(View.VISIBLE);
				int i = 0;
				for (i = 0; i < 3; i++) {
					_holder.arrMoon[i].setVisibility(View.GONE);
					_holder.arrMoonLevel[i].setVisibility(View.GONE);
				}

				for (i = 0; i < len; i++) {
					// The default tag holds the preview URL and tag_dynamic_original holds the
					// full URL; imageView_OnClick reads both back. Making the slot visible is the
					// last step, so a JSON read that throws is logged and leaves that slot hidden.
					try {
							_holder.arrMoon[i].setTag(((JSONObject)ja_images.get(i)).getString("previewUrl")); //将数据放到tag里
							_holder.arrMoon[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_images.get(i)).getString("url"));
							_holder.arrMoon[i].setOnClickListener(imageView_OnClick);                          // 在这里设置点击事件
							_asyncImageLoader.displayImage(((JSONObject)ja_images.get(i)).getString("previewUrl"), _holder.arrMoon[i],_activity.imageOptions,  animateFirstListener);
						_holder.arrMoon[i].setVisibility(View.VISIBLE);
					} catch (Exception e) {
						Log.write(e);
					}
				}
			}

		} else if (type == 2) {// 产品
			// Both product sub-boxes are hidden before the productId test, so exactly one of them
			// ends up visible. A productId of -1 shows the deleted notice; any other value shows
			// the product details and thumbnails.
			_holder.boxProductProductDeleted.setVisibility(View.GONE);
			_holder.boxProductProductinfo.setVisibility(View.GONE);
			_holder.boxProduct.setVisibility(View.VISIBLE);
			// 判断是否已经被删除
			if(Long.parseLong(_list.get(_pos).get("productId").toString())!=-1){
				_holder.boxProductProductinfo.setVisibility(View.VISIBLE);
				_holder.lblProductName.setText(_list.get(_pos).get("productName")
						.toString());
				_holder.lblProductPrice.setText(_list.get(_pos)
						.get("productPrice").toString());
				_holder.lblProductCount.setText(_list.get(_pos).get("productCount")
						.toString());
				_holder.lblProductProvenance.setText(_list.get(_pos)
						.get("provenance").toString());
				_holder.lblProductSalesRegion.setText(_list.get(_pos)
						.get("salesRegion").toString());
				_holder.lblProductDescription.setText(_list.get(_pos)
						.get("description").toString());
				_holder.lblProductCommentCount.setText(_list.get(_pos)
						.get("commentCount").toString());
				_holder.lblProductTransactionCount.setText(_list.get(_pos)
						.get("transactionCount").toString());
				_holder.lblProductRecommendCount.setText(_list.get(_pos)
						.get("recommendCount").toString());
	
				// 产品图片
					int i = 0;
					// All three slots are reset first for the same reason as in the first branch:
					// the row may be recycled from an entry with more pictures.
					for (i = 0; i < 3; i++) {
						_holder.arrProduct[i].setVisibility(View.GONE);
						_holder.arrProductLevel[i].setVisibility(View.GONE);
					}
					for (i = 0; i < len; i++) {
						try {
							if(BaseConfig.isJZB()){
								// In JZB mode a slot shows a person. photoUrl is both the
								// thumbnail and the default tag, and the person's id goes under
								// tag_dynamic_original for person_OnClick. professionLevel fills
								// the caption, which image mode leaves hidden.
								_holder.arrProductLevel[i].setText(((JSONObject)ja_person.get(i)).getString("professionLevel"));
								_holder.arrProductLevel[i].setVisibility(View.VISIBLE);
								
								_holder.arrProduct[i].setTag(((JSONObject)ja_person.get(i)).getString("photoUrl")); //将数据放到tag里
								// The id is stored as a Long here but as a String in the recommend
								// branch. person_OnClick parses the tag's toString(), so both work
								// as long as the id is numeric.
								_holder.arrProduct[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_person.get(i)).getLong("id"));
								_holder.arrProduct[i].setOnClickListener(person_OnClick);                          // 在这里设置点击事件
								_asyncImageLoader.displayImage(((JSONObject)ja_person.get(i)).getString("photoUrl"), _holder.arrProduct[i],_activity.imageOptions,  animateFirstListener);
								_holder.arrProduct[i].setVisibility(View.VISIBLE);
							}else{
								_holder.arrProduct[i].setTag(((JSONObject)ja_images.get(i)).getString("previewUrl")); //将数据放到tag里
								_holder.arrProduct[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_images.get(i)).getString("url"));
								_holder.arrProduct[i].setOnClickListener(imageView_OnClick);                          // 在这里设置点击事件
								_asyncImageLoader.displayImage(((JSONObject)ja_images.get(i)).getString("previewUrl"), _holder.arrProduct[i],_activity.imageOptions,  animateFirstListener);
								_holder.arrProduct[i].setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// Only the failing slot is affected. It stays hidden, and the loop
							// goes on with the next index.
							Log.write(e);
						}
					}
			}else{
				_holder.boxProductProductDeleted.setVisibility(View.VISIBLE);
			}
		} else {
			// As in the product branch, both sub-boxes are cleared so that only one survives the
			// productId test below.
			_holder.boxRecommendProductDeleted.setVisibility(View.GONE);
			_holder.boxRecommendProductinfo.setVisibility(View.GONE);
			_holder.boxRecommend.setVisibility(View.VISIBLE);
			// Content and comment count are set before the deletion test, so they still show when
			// the linked product has been deleted.
			_holder.lblRecommendContent.setText(_list.get(_pos).get("content")
					.toString());
			_holder.lblRecommendCommentCount.setText(_list.get(_pos)
					.get("commentCount").toString());
			// 判断是否已经被删除
			if(Long.parseLong(_list.get(_pos).get("productId").toString())!=-1){

				_holder.boxRecommendProductinfo.setVisibility(View.VISIBLE);
				_holder.lblRecommendName.setText(_list.get(_pos).get("productName")
						.toString());
				_holder.lblRecommendPrice.setText(_list.get(_pos)
						.get("productPrice").toString());
				_holder.lblRecommendCount.setText(_list.get(_pos).get("productCount")
						.toString());
				_holder.lblRecommendProvenance.setText(_list.get(_pos)
						.get("provenance").toString());
				_holder.lblRecommendSalesRegion.setText(_list.get(_pos)
						.get("salesRegion").toString());
				_holder.lblRecommendDescription.setText(_list.get(_pos)
						.get("description").toString());
				_holder.lblRecommendTransactionCount.setText(_list.get(_pos)
						.get("transactionCount").toString());
				_holder.lblRecommendRecommendCount.setText(_list.get(_pos)
						.get("recommendCount").toString());
	
				// 喊单图片
					int i = 0;
					// Clears slots left over from a previous entry before filling up to len of
					// them.
					for (i = 0; i < 3; i++) {
						_holder.arrRecommend[i].setVisibility(View.GONE);
						_holder.arrRecommendLevel[i].setVisibility(View.GONE);
					}
					for (i = 0; i < len; i++) {
						try {
							if(BaseConfig.isJZB()){
								_holder.arrRecommendLevel[i].setText(((JSONObject)ja_person.get(i)).getString("professionLevel"));
								_holder.arrRecommendLevel[i].setVisibility(View.VISIBLE);
								
								_holder.arrRecommend[i].setTag(((JSONObject)ja_person.get(i)).getString("photoUrl")); //将数据放到tag里
								// The id is kept as a String here and parsed back to a long when
								// the slot is clicked.
								_holder.arrRecommend[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_person.get(i)).getString("id"));
								_holder.arrRecommend[i].setOnClickListener(person_OnClick);                          // 在这里设置点击事件
								_asyncImageLoader.displayImage(((JSONObject)ja_person.get(i)).getString("photoUrl"), _holder.arrRecommend[i], _activity.imageOptions, animateFirstListener);
								_holder.arrRecommend[i].setVisibility(View.VISIBLE);
							}else{
								_holder.arrRecommend[i].setTag(((JSONObject)ja_images.get(i)).getString("previewUrl")); //将数据放到tag里
								_holder.arrRecommend[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_images.get(i)).getString("url"));
								_holder.arrRecommend[i].setOnClickListener(imageView_OnClick);                          // 在这里设置点击事件
								_asyncImageLoader.displayImage(((JSONObject)ja_images.get(i)).getString("previewUrl"), _holder.arrRecommend[i], _activity.imageOptions, animateFirstListener);
								_holder.arrRecommend[i].setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							Log.write(e);
						}
					}
			}else{
				_holder.boxRecommendProductDeleted.setVisibility(View.VISIBLE);
			}
		}

		// The same view object comes back, whether it was freshly inflated or recycled.
		return _view;
	}

	// 打开人员详情
	private OnClickListener person_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(_activity, Dynamic_Comestic_JZB.class);
			ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Comestic_JZB");
			// 人员的ID
			i.putExtra("PERSONNELID", Long.parseLong(v.getTag(R.id.tag_dynamic_original).toString()));
			_activity.startActivity(i);
			AnimationUtil.set(R.anim.push_right_in,R.anim.push_left_out);
			_activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
	}; 

	
	// 打开高分辨率图
	private OnClickListener imageView_OnClick = new OnClickListener() {
		public void onClick(View v) {
			String pUrl = v.getTag().toString();
			final String url = v.getTag(R.id.tag_dynamic_original).toString();
			// If either the preview URL or the full URL is empty, the click does nothing.
			if(pUrl.equals("")||url.equals("")){
				return;
			}
			//开启dialog
			try {
				// Both dialog flags are set before showDialog, so they apply to the dialog it
				// opens. The dialog height is the screen height passed through px2dip.
				_activity.setDialogCanceledOnTouchOutside(true);
				_activity.setDialogIsTransparent(true);
				LayoutInflater mInflater = LayoutInflater.from(_activity);
				View v_dialog=mInflater.inflate(R.layout.dynamic_index_pic_dialog, null);
				// Id 2 is the handle that both close paths below pass to removeCustomDialog.
				_activity.showDialog(2,v_dialog,DensityUtil.px2dip(_activity.displayHeight));
			
				//找到控件 
				View boxShade=v_dialog.findViewById(R.id.dynamic_index_pic_dialog_boxshade);
				View btnview = v_dialog
				.findViewById(R.id.dynamic_index_pic_dialog_btnview);
				// These views are looked up inside the inflated dialog layout, not the row, so the
				// ids resolve within that dialog only.
				ImageView imgView = (ImageView) v_dialog
						.findViewById(R.id.dynamic_index_pic_dialog_imgview);
				ProgressBar progressBar = (ProgressBar) v_dialog
						.findViewById(R.id.dynamic_index_pic_dialog_progressbar);
				
				//显示图片
				_asyncImageLoader.displayImage(pUrl, imgView, largeOptions,
						new SimpleLargeImageLoadingListener(progressBar));
				
				//关闭dialog
				boxShade.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the shaded area closes the preview without opening anything
						// else.
						_activity.removeCustomDialog(2);
					}
				});
				
				//打开高分辨率图
				
				btnview.setOnClickListener(new OnClickListener() {
					// Opens the full-size screen with the full URL under "URL", then closes the
					// dialog. url is final so this inner listener can capture it.
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(_activity, Dynamic_Pictrue_Info.class);
						i.putExtra("URL", url);
						_activity.startActivity(i);
						AnimationUtil.set(R.anim.push_right_in,
								R.anim.push_left_out);
						_activity.removeCustomDialog(2);
					}
				});

			} catch (Exception e) {
				// Any failure while building or filling the dialog is only logged. The click then
				// has no further effect.
				Log.write(e);
			}
		}
	}; 

}
