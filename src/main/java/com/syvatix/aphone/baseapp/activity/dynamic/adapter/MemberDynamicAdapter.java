/*
 * Binds a list of feed rows, each a map of string keys to values, to an Android list through one
 * recycled row layout with three sections: a moment, a product and a recommendation. getView picks
 * the section from the row's numeric "type", hides the others, fills the labels from the map and
 * loads up to three thumbnails with the shared ImageLoader. Each thumbnail keeps its URLs or a
 * person id as view tags, which the two click listeners read back. A picture tap opens a
 * full-screen preview dialog on the hosting BaseActivity, and a person tap starts the person page.
 * The context passed in must be a BaseActivity, because its dialog helpers and image options are
 * used throughout.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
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

public class MemberDynamicAdapter extends BaseAdapter{
	/**
	 * Backing rows, read by position in getView. Each map must carry every key its type branch
	 * reads, because values are turned to text with toString and parsed directly.
	 */
	private List<Map<String, Object>> _list = null;
	private BaseActivity _activity = null;
	private LayoutInflater _inflater = null;
	/**
	 * Scratch holder shared by all getView calls. It is reassigned at the start of each call, so
	 * it only describes the row being bound at that moment.
	 */
	private MemberDynamicHolder _holder = null;
	/**
	 * Passed to every thumbnail load and to the second load in the preview dialog.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Options for the full-size preview, taken from the activity once at construction.
	 */
	private DisplayImageOptions largeOptions = null;
	private ImageLoader _asyncImageLoader;
	
	
	public MemberDynamicAdapter(Context context, List<Map<String, Object>> list, ImageLoader asyncImageLoader){
		_list = list;
		// The cast ties the adapter to a BaseActivity; any other Context throws ClassCastException
		// here.
		_activity = (BaseActivity)context;
		_inflater = LayoutInflater.from(context);
		_asyncImageLoader = asyncImageLoader;
		largeOptions = _activity.getLargeOptions();
	}
	
	
	@Override
	public int getCount() {
		return _list.size();
	}
	
	/**
	 * No row object is exposed; getView reads rows straight from _list by position instead.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	
	/**
	 * Binds the row at _pos into a new or recycled view. The order of steps matters: first get the
	 * holder, then hide every section, then show and fill the one section chosen by type.
	 */
	@Override
	public View getView(int _pos, View _view, ViewGroup parent) {
		
		// A null view means a fresh row: the layout is inflated, one horizontal picture strip is
		// added to each section's picture box, and every lookup is cached in a new holder.
		if(_view == null){
			_view = _inflater.inflate(R.layout.dynamic_detail_item, null);
			_holder = new MemberDynamicHolder();
			_holder.boxUserDeleted = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_boxuserdeleted);
			_holder.boxUserinfo = (RelativeLayout)_view.findViewById(R.id.dynamic_detail_item_boxheader);
			_holder.boxMoon = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_boxmoon);
			_holder.lblMoonContent = (TextView)_view.findViewById(R.id.dynamic_detail_item_moon_lblcontent);
			_holder.lblMoonCommentCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_moon_lblcommentcount);
			// Each section gets its own inflated copy of the picture strip, so the picture ids
			// repeat across sections. Each lookup is therefore made inside that section's box and
			// not over the whole row.
			View v_moon = _inflater.inflate(R.layout.dynamic_pictures_horizontal, null);
			_holder.boxMoonPictures = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_moon_boxpictures);
			_holder.boxMoonPictures.addView(v_moon);
			
			_holder.arrMoon[0] = (ImageView)_holder.boxMoonPictures.findViewById(R.id.dynamic_picture1);
			_holder.arrMoon[1] = (ImageView)_holder.boxMoonPictures.findViewById(R.id.dynamic_picture2);
			_holder.arrMoon[2] = (ImageView)_holder.boxMoonPictures.findViewById(R.id.dynamic_picture3);
			
			_holder.arrMoonLevel[0] = (TextView)_holder.boxMoonPictures.findViewById(R.id.dynamic_picture1_desc);
			_holder.arrMoonLevel[1] = (TextView)_holder.boxMoonPictures.findViewById(R.id.dynamic_picture2_desc);
			_holder.arrMoonLevel[2] = (TextView)_holder.boxMoonPictures.findViewById(R.id.dynamic_picture3_desc);
			
			_holder.boxProduct = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_boxproduct);
			_holder.boxProductProductDeleted = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_boxproductdeleted);
			_holder.boxProductProductinfo = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_product_boxproductinfo);
			
			_holder.lblProductName = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lblname);
			_holder.lblProductPrice = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lblprice);
			_holder.lblProductCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lblcount);
			_holder.lblProductSalesRegion = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lblsalesregion);
			_holder.lblProductProvenance = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lblprovenance);
			_holder.lblProductDescription = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lbldescription);
			
			_holder.lblProductCommentCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lblcommentcount);
			_holder.lblProductTransactionCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lbltransactioncount);
			_holder.lblProductRecommendCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_product_lblrecommendcount);
			View v_product = _inflater.inflate(R.layout.dynamic_pictures_horizontal, null);
			LinearLayout boxProductPictures = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_product_boxpictures);
			boxProductPictures.addView(v_product);
			
			_holder.arrProduct[0] = (ImageView)boxProductPictures.findViewById(R.id.dynamic_picture1);
			_holder.arrProduct[1] = (ImageView)boxProductPictures.findViewById(R.id.dynamic_picture2);
			_holder.arrProduct[2] = (ImageView)boxProductPictures.findViewById(R.id.dynamic_picture3);
			
			_holder.arrProductLevel[0] = (TextView)boxProductPictures.findViewById(R.id.dynamic_picture1_desc);
			_holder.arrProductLevel[1] = (TextView)boxProductPictures.findViewById(R.id.dynamic_picture2_desc);
			_holder.arrProductLevel[2] = (TextView)boxProductPictures.findViewById(R.id.dynamic_picture3_desc);
			
			_holder.boxRecommend = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_boxrecommend);
			_holder.boxRecommendProductDeleted = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_boxproductdeleted);
			_holder.boxRecommendProductinfo = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_recommend_boxproductinfo);
			_holder.lblRecommendContent = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblcontent);
			_holder.lblRecommendName = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblname);
			_holder.lblRecommendPrice = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblprice);
			_holder.lblRecommendCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblcount);
			_holder.lblRecommendSalesRegion = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblsalesregion);
			_holder.lblRecommendProvenance = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblprovenance);
			_holder.lblRecommendDescription = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lbldescription);
			
			_holder.lblRecommendCommentCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblcommentcount);
			_holder.lblRecommendTransactionCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lbltransactioncount);
			_holder.lblRecommendRecommendCount = (TextView)_view.findViewById(R.id.dynamic_detail_item_recommend_lblrecommendcount);
			
			View v_recommend = _inflater.inflate(R.layout.dynamic_pictures_horizontal, null);
			LinearLayout boxRecommendPictures = (LinearLayout)_view.findViewById(R.id.dynamic_detail_item_recommend_boxpictures);
			boxRecommendPictures.addView(v_recommend);
			_holder.arrRecommend[0] = (ImageView)boxRecommendPictures.findViewById(R.id.dynamic_picture1);
			_holder.arrRecommend[1] = (ImageView)boxRecommendPictures.findViewById(R.id.dynamic_picture2);
			_holder.arrRecommend[2] = (ImageView)boxRecommendPictures.findViewById(R.id.dynamic_picture3);
			_holder.arrRecommendLevel[0] = (TextView)boxRecommendPictures.findViewById(R.id.dynamic_picture1_desc);
			_holder.arrRecommendLevel[1] = (TextView)boxRecommendPictures.findViewById(R.id.dynamic_picture2_desc);
			_holder.arrRecommendLevel[2] = (TextView)boxRecommendPictures.findViewById(R.id.dynamic_picture3_desc);
			
			
			// Storing the holder as the tag lets the else branch recover it when the list hands
			// this view back for reuse.
			_view.setTag(_holder);
		}
		else{
			_holder = (MemberDynamicHolder)_view.getTag();
		}
		// A recycled view may still show the section of the row it held before, so every section
		// is hidden before one is made visible. The header and deleted-user boxes are hidden here
		// and are not shown again by this adapter.
		_holder.boxMoon.setVisibility(View.GONE);
		_holder.boxProduct.setVisibility(View.GONE);
		_holder.boxRecommend.setVisibility(View.GONE);
		_holder.boxUserinfo.setVisibility(View.GONE);
		_holder.boxUserDeleted.setVisibility(View.GONE);
		// The type value may be stored as any object; it is turned to text and parsed, so 1 and
		// "1" both select the moment branch.
		int type = Integer.parseInt(_list.get(_pos).get("type").toString());
		JSONArray ja_images = null;
		JSONArray ja_person = null;
		
		// at most three pictures per item
		int len = 3;
		// JZB builds show related persons instead of images for non-moment items
		if(BaseConfig.isJZB() && type != 1){
			// In this branch the product and recommendation loops read persons, and ja_images
			// stays null.
			ja_person = (JSONArray) _list.get(_pos).get("persons");
			// Caps the slot count at the three views a strip has: 5 persons give len 3, 2 give len
			// 2, and an empty array gives 0.
			len = (ja_person.length() > 3) ? 3 : ja_person.length();
		}
		else{
			ja_images = (JSONArray) _list.get(_pos).get("images");
			len = (ja_images.length() > 3) ? 3 : ja_images.length();
		}
		// type: 1 moment, 2 product, otherwise recommendation
		if(type == 1){
			_holder.boxMoon.setVisibility(View.VISIBLE);
			_holder.lblMoonContent.setText(_list.get(_pos).get("content").toString());
			_holder.lblMoonCommentCount.setText(_list.get(_pos).get("commentCount").toString());
			
			// With nothing to show, the whole moment strip is hidden. The product and
			// recommendation sections instead keep their strip and hide all three slots.
			if(len == 0){
				_holder.boxMoonPictures.setVisibility(View.GONE);
			}
			else{
				_holder.boxMoonPictures.setVisibility(View.VISIBLE);
				int i = 0;
				// Every slot and caption is hidden first, so slots beyond len that an earlier row
				// left visible show no stale pictures. Moment captions stay hidden.
				for(i=0;i<3;i++){
					_holder.arrMoon[i].setVisibility(View.GONE);
					_holder.arrMoonLevel[i].setVisibility(View.GONE);
				}
				for(i=0;i<len;i++){
					// Each slot fails on its own: a bad entry is logged, that slot stays hidden
					// because visibility is set last, and the loop moves on to the next slot.
					try{
						// The default tag holds the preview URL and tag_dynamic_original holds the
						// full URL; imageView_OnClick reads both back.
						_holder.arrMoon[i].setTag(((JSONObject)ja_images.get(i)).getString("previewUrl"));
						_holder.arrMoon[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_images.get(i)).getString("url"));
						_holder.arrMoon[i].setOnClickListener(imageView_OnClick);
						_asyncImageLoader.displayImage(((JSONObject)ja_images.get(i)).getString("previewUrl"), _holder.arrMoon[i], _activity.imageOptions, animateFirstListener);
						_holder.arrMoon[i].setVisibility(View.VISIBLE);
					}
					catch(Exception e){
						Log.write(e);
					}
				}
			}
		}
		else if(type == 2){
			// Both inner boxes are reset first, because exactly one of them is shown below
			// depending on productId.
			_holder.boxProductProductDeleted.setVisibility(View.GONE);
			_holder.boxProductProductinfo.setVisibility(View.GONE);
			_holder.boxProduct.setVisibility(View.VISIBLE);
			// a product id of -1 means the product was deleted
			if(Long.parseLong(_list.get(_pos).get("productId").toString()) != -1){
				_holder.boxProductProductinfo.setVisibility(View.VISIBLE);
				_holder.lblProductName.setText(_list.get(_pos).get("productName").toString());
				_holder.lblProductPrice.setText(_list.get(_pos).get("productPrice").toString());
				_holder.lblProductCount.setText(_list.get(_pos).get("productCount").toString());
				_holder.lblProductSalesRegion.setText(_list.get(_pos).get("salesRegion").toString());
				_holder.lblProductProvenance.setText(_list.get(_pos).get("provenance").toString());
				_holder.lblProductDescription.setText(_list.get(_pos).get("description").toString());
				_holder.lblProductCommentCount.setText(_list.get(_pos).get("commentCount").toString());
				_holder.lblProductTransactionCount.setText(_list.get(_pos).get("transactionCount").toString());
				_holder.lblProductRecommendCount.setText(_list.get(_pos).get("recommendCount").toString());
				int i = 0;
				for(i=0;i<3;i++){
					_holder.arrProduct[i].setVisibility(View.GONE);
					_holder.arrProductLevel[i].setVisibility(View.GONE);
				}
				for(i=0;i<len;i++){
					try{
						// In JZB builds a slot shows a person photo with its profession level
						// caption, and its tag carries the person id for person_OnClick instead of
						// a picture URL.
						if(BaseConfig.isJZB()){
							_holder.arrProductLevel[i].setText(((JSONObject)ja_person.get(i)).getString("professionLevel"));
							_holder.arrProductLevel[i].setVisibility(View.VISIBLE);
							_holder.arrProduct[i].setTag(((JSONObject)ja_person.get(i)).getString("photoUrl"));
							// Here the id is stored as a Long, while the recommendation branch
							// stores it as a String; person_OnClick reads both by going through
							// toString before parsing.
							_holder.arrProduct[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_person.get(i)).getLong("id"));
							_holder.arrProduct[i].setOnClickListener(person_OnClick);
							_asyncImageLoader.displayImage(((JSONObject)ja_person.get(i)).getString("photoUrl"), _holder.arrProduct[i], _activity.imageOptions, animateFirstListener);
							_holder.arrProduct[i].setVisibility(View.VISIBLE);
						}
						else{
							_holder.arrProduct[i].setTag(((JSONObject)ja_images.get(i)).getString("previewUrl"));
							_holder.arrProduct[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_images.get(i)).getString("url"));
							_holder.arrProduct[i].setOnClickListener(imageView_OnClick);
							_asyncImageLoader.displayImage(((JSONObject)ja_images.get(i)).getString("previewUrl"), _holder.arrProduct[i], _activity.imageOptions, animateFirstListener);
							_holder.arrProduct[i].setVisibility(View.VISIBLE);
						}						
					}
					catch(Exception e){
						Log.write(e);
					}
				}
			}
			else{
				_holder.boxProductProductDeleted.setVisibility(View.VISIBLE);
			}
		}
		else{
			_holder.boxRecommendProductDeleted.setVisibility(View.GONE);
			_holder.boxRecommendProductinfo.setVisibility(View.GONE);
			_holder.boxRecommend.setVisibility(View.VISIBLE);
			
			// Content and comment count are set before the productId check, so they are filled
			// whether or not the product still exists.
			_holder.lblRecommendContent.setText(_list.get(_pos).get("content").toString());
			_holder.lblRecommendCommentCount.setText(_list.get(_pos).get("commentCount").toString());
			// a product id of -1 means the product was deleted
			if(Long.parseLong(_list.get(_pos).get("productId").toString()) != -1){
				_holder.boxRecommendProductinfo.setVisibility(View.VISIBLE);
				_holder.lblRecommendName.setText(_list.get(_pos).get("productName").toString());
				_holder.lblRecommendPrice.setText(_list.get(_pos).get("productPrice").toString());
				_holder.lblRecommendCount.setText(_list.get(_pos).get("productCount").toString());
				_holder.lblRecommendSalesRegion.setText(_list.get(_pos).get("salesRegion").toString());
				_holder.lblRecommendProvenance.setText(_list.get(_pos).get("provenance").toString());
				_holder.lblRecommendDescription.setText(_list.get(_pos).get("description").toString());
				_holder.lblRecommendTransactionCount.setText(_list.get(_pos).get("transactionCount").toString());
				_holder.lblRecommendRecommendCount.setText(_list.get(_pos).get("recommendCount").toString());
				int i = 0;
				for(i=0;i<3;i++){
					_holder.arrRecommend[i].setVisibility(View.GONE);
					_holder.arrRecommendLevel[i].setVisibility(View.GONE);
				}
				for(i=0;i<len;i++){
					try{
						if(BaseConfig.isJZB()){
							_holder.arrRecommendLevel[i].setText(((JSONObject)ja_person.get(i)).getString("professionLevel"));
							_holder.arrRecommendLevel[i].setVisibility(View.VISIBLE);
							_holder.arrRecommend[i].setTag(((JSONObject)ja_person.get(i)).getString("photoUrl"));
							_holder.arrRecommend[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_person.get(i)).getString("id"));
							_holder.arrRecommend[i].setOnClickListener(person_OnClick);
							_asyncImageLoader.displayImage(((JSONObject)ja_person.get(i)).getString("photoUrl"), _holder.arrRecommend[i], _activity.imageOptions, animateFirstListener);
							_holder.arrRecommend[i].setVisibility(View.VISIBLE);
						}
						else{
							_holder.arrRecommend[i].setTag(((JSONObject)ja_images.get(i)).getString("previewUrl"));
							_holder.arrRecommend[i].setTag(R.id.tag_dynamic_original, ((JSONObject)ja_images.get(i)).getString("url"));
							_holder.arrRecommend[i].setOnClickListener(imageView_OnClick);
							_asyncImageLoader.displayImage(((JSONObject)ja_images.get(i)).getString("previewUrl"), _holder.arrRecommend[i], _activity.imageOptions, animateFirstListener);
							_holder.arrRecommend[i].setVisibility(View.VISIBLE);
						}						
					}
					catch(Exception e){
						Log.write(e);
					}
				}
			}
			else{
				_holder.boxRecommendProductDeleted.setVisibility(View.VISIBLE);
			}
		}
		return _view;
	}
	
	/**
	 * Handles a tap on a picture slot: it reads the preview and full URLs that getView stored on
	 * the view and opens a full-screen preview dialog with a button that leads to the full
	 * picture.
	 */
	@SuppressWarnings("deprecation")
	private View.OnClickListener imageView_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			
			String pUrl = v.getTag().toString();
			final String url = v.getTag(R.id.tag_dynamic_original).toString();
			
			// An empty preview or full URL means there is nothing to show, so the tap is ignored.
			if(pUrl.equals("") || url.equals("")){
				return;
			}
			
			// show the picture in a full-screen dialog
        	try{        		
        		_activity.setDialogIsFullScreen(true);
        		_activity.setDialogCanceledOnTouchOutside(true);
        		_activity.setDialogIsTransparent(true);
    			LayoutInflater mInflater = LayoutInflater.from(_activity);
    			View dialogView = mInflater.inflate(R.layout.dynamic_index_pic_dialog, null);
    			
    			// Dialog id 2 is the key that both the shade and the view button pass to
    			// removeCustomDialog to close this same dialog. The height argument is the screen
    			// height converted from pixels to dip.
    			_activity.showDialog(2, dialogView, DensityUtil.px2dip(_activity.displayHeight));
    			
    			View boxShade = dialogView.findViewById(R.id.dynamic_index_pic_dialog_boxshade);
    			
    			View btnView = dialogView.findViewById(R.id.dynamic_index_pic_dialog_btnview);
    			
    			ImageView imgView = (ImageView)dialogView.findViewById(R.id.dynamic_index_pic_dialog_imgview);
    			
    	    	ProgressBar progressBar = (ProgressBar)dialogView.findViewById(R.id.dynamic_index_pic_dialog_progressbar);
    			
    			//load and display image asynchronously    

    	    	_asyncImageLoader.displayImage(pUrl, imgView, largeOptions, new SimpleLargeImageLoadingListener(progressBar));
    	    	
    			// A second load into the same ImageView uses options that clear the view before
    			// loading.
    			DisplayImageOptions options = new DisplayImageOptions.Builder()
    			.resetViewBeforeLoading(true)
    			.build();
    			_asyncImageLoader.displayImage(pUrl, imgView, options, animateFirstListener);
    			
    			// Tapping the shaded area around the picture dismisses the dialog.
    			boxShade.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {
            			_activity.removeCustomDialog(2);
                    }
                });
    			
    			// open the original picture
    			btnView.setOnClickListener(new View.OnClickListener() {
            		// The full URL captured from tag_dynamic_original goes to the picture page as
            		// the "URL" extra. The dialog is closed after the page starts and the slide
            		// animation is set.
            		public void onClick(View v) {
            			Intent i = new Intent();
        				i.setClass(_activity, Dynamic_Pictrue_Info.class);
        				i.putExtra("URL", url);
        				_activity.startActivity(i);
        				AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
        				_activity.removeCustomDialog(2);
                    }
                });
        	
        	
        	} catch (Exception e) { 
        		
        	}
			
		}
	};
	
	
	/**
	 * Handles a tap on a person slot, which is wired up only in JZB builds. It opens the person
	 * page for the id stored in tag_dynamic_original.
	 */
	private View.OnClickListener person_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(_activity, Dynamic_Comestic_JZB.class);
			// The task manager is asked to drop the entry registered under this name before a new
			// person page starts.
			ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Comestic_JZB");
			
			// The id tag may be a Long or a String, depending on the section that set it. toString
			// followed by parseLong gives a long either way: a tag of 42L or "42" both give 42.
			i.putExtra("PERSONNELID", Long.parseLong(v.getTag(R.id.tag_dynamic_original).toString()));
			_activity.startActivity(i);
			AnimationUtil.set(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
}
