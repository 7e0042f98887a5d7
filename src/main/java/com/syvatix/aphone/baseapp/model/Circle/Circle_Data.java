/*
 * Mutable holder for one circle's id, name, member count, selection flag and photo, with the count
 * also offered as text.
 */
package com.syvatix.aphone.baseapp.model.Circle;

import android.graphics.Bitmap;

public class Circle_Data  {
	   public long id;
	   public String name;
	   public int count;
	   public boolean isCheck=false;
	   public Bitmap photo;
	   /**
	    * Returns count in decimal, e.g. 12 gives "12".
	    */
	   public String getCount(){
		   Integer i=count;
		   return i.toString();
	   }

}
