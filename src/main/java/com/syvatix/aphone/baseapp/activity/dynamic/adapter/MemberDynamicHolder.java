/*
 * Caches the views of one inflated feed row so that a recycled row can be refilled without
 * repeating findViewById lookups. The adapter creates one holder per new row, stores it as the
 * row's tag and reads it back on reuse. The fields are grouped by section: moment, product and
 * recommendation.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MemberDynamicHolder{
	
	LinearLayout boxUserDeleted;
	RelativeLayout boxUserinfo;
	LinearLayout boxMoon;
	TextView lblMoonContent;
	TextView lblMoonCommentCount;
	/**
	 * Each three-slot array lines up with the picture1 to picture3 views of one inflated picture
	 * strip. Index i of an image array pairs with index i of its caption array.
	 */
	ImageView[] arrMoon = new ImageView[3];
	TextView[] arrMoonLevel =  new TextView[3];
	LinearLayout boxMoonPictures;
	
	LinearLayout boxProduct;
	LinearLayout boxProductProductinfo;
	TextView boxProductProductDeleted;
	TextView lblProductName;
	TextView lblProductPrice;
	TextView lblProductCount;
	TextView lblProductSalesRegion;
	TextView lblProductProvenance;
	TextView lblProductDescription;
	TextView lblProductCommentCount;
	TextView lblProductTransactionCount;
	TextView lblProductRecommendCount;
	ImageView[] arrProduct = new ImageView[3];
	TextView[] arrProductLevel = new TextView[3];
	
	LinearLayout boxRecommend;
	LinearLayout boxRecommendProductinfo;
	TextView boxRecommendProductDeleted;
	TextView lblRecommendContent;
	TextView lblRecommendName;
	TextView lblRecommendPrice;
	TextView lblRecommendCount;
	TextView lblRecommendSalesRegion;
	TextView lblRecommendProvenance;
	TextView lblRecommendDescription;
	TextView lblRecommendCommentCount;
	TextView lblRecommendTransactionCount;
	TextView lblRecommendRecommendCount;
	ImageView[] arrRecommend = new ImageView[3];
	TextView[] arrRecommendLevel = new TextView[3];
}
