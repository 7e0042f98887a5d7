/*
 * Holds the widget references for one feed row: a creator header with a box for a deleted user,
 * then three content sections (moon, recommend and product). Each section has its own text labels,
 * picture views and level labels. Only fields are declared here; other code assigns and reads
 * them.
 */
package com.syvatix.aphone.baseapp.activity.dynamic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DynamicHolder
{
	/**
	 * The fields have default access, so only classes in this adapter package can reach them.
	 */
	LinearLayout boxUserDeleted;
	RelativeLayout boxUserinfo;
	
	ImageView imgAvatar;
	TextView lblCreatorRealName;
	TextView lblCreateTime;
	TextView lblMoonCommentCount;
	TextView lblProductCommentCount;
	TextView lblRecommendCommentCount;
	
	
	LinearLayout boxMoon;
	TextView lblMoonContent;
	LinearLayout boxMoonPictures;
	/**
	 * Each picture array and level array is created with three empty slots, so a row can show at
	 * most three pictures per section. Each slot stays null until it is assigned.
	 */
	ImageView[] arrMoon=new ImageView[3];
	TextView[] arrMoonLevel=new TextView[3];
	
	
	LinearLayout boxRecommend;
	LinearLayout boxRecommendProductinfo;
	TextView boxRecommendProductDeleted;
	TextView lblRecommendName;
	TextView lblRecommendProvenance;
	TextView lblRecommendPrice;
	TextView lblRecommendCount;
	TextView lblRecommendSalesRegion;
	TextView lblRecommendDescription;
	TextView lblRecommendTransactionCount;
	TextView lblRecommendRecommendCount;
	TextView lblRecommendContent;
	ImageView[] arrRecommend=new ImageView[3];
	TextView[] arrRecommendLevel=new TextView[3];
	
	
	LinearLayout boxProduct;
	LinearLayout boxProductProductinfo;
	TextView boxProductProductDeleted;
	TextView lblProductName;
	TextView lblProductProvenance;
	TextView lblProductPrice;
	TextView lblProductCount;
	TextView lblProductSalesRegion;
	TextView lblProductDescription;
	TextView lblProductTransactionCount;
	TextView lblProductRecommendCount;
	ImageView[] arrProduct=new ImageView[3];
	TextView[] arrProductLevel=new TextView[3];
}
