/*
 * Holder for one member's ids, contact details, circle and photo, ordered by the pinyin field so
 * member lists can be sorted.
 */
package com.syvatix.aphone.baseapp.model.Circle;

import android.graphics.Bitmap;

import java.text.Collator;
import java.util.Locale;

public class Member_Data  implements Comparable<Member_Data> {
		 	public long userId;
		    public long id;
		    public String url;
		    public Bitmap photo=null;
		    public String name ;
		    public String mobile;
		    public long circleId;
		    public String circleName;
		    public String pinyin;
		    public boolean isMember=false;
			/**
			 * A Collator for Locale.CHINESE ranks the pinyin strings by locale rules rather than
			 * by raw char codes, so sorting members orders them by pinyin.
			 */
			public int compareTo(Member_Data obj) {
			      int ret = 0;
			      ret = Collator.getInstance(Locale.CHINESE).compare(this.pinyin, obj.pinyin);
			     return ret;
			}
}
