/*
 * Builds Drawables at run time from image files instead of compiled resources. createDrawable
 * reads from the app's assets and createXhdpiDrawable reads from a file on disk. The selector
 * methods combine two loaded images into a StateListDrawable. All of them depend on the Context
 * that init stores, and the loaders return null when opening or decoding fails.
 */
package com.dorrafen.micropay.payplugin.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ResLoader {
	
	/**
	 * Set by init. If a loader runs first, the resulting NullPointerException falls into its catch
	 * block and the loader returns null.
	 */
	private static Context mContext;
	
	public static Drawable createDrawableSelector(String imageNormal, String imageHighlight){
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = createDrawable(imageNormal);
		Drawable highlight = createDrawable(imageHighlight);
		sd.addState(new int[]{android.R.attr.state_focused}, highlight);
		sd.addState(new int[]{android.R.attr.state_pressed}, highlight);
		sd.addState(new int[]{android.R.attr.state_selected}, highlight);
		// The empty state set matches any state, and StateListDrawable uses the first entry that
		// matches. It must therefore be added after the highlight entries, or they would never
		// show.
		sd.addState(new int[]{}, normal);
		return sd;
	}
	
	public static Drawable createDrawableSelector(String imageNormal, int state, String imageHighlight){
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = createDrawable(imageNormal);
		Drawable highlight = createDrawable(imageHighlight);
		sd.addState(new int[]{state}, highlight);
		sd.addState(new int[]{}, normal);
		return sd;
	}
	
	// Loads an image from the "yjf_hdpi" assets folder, scaled as an hdpi resource.
	public static Drawable createDrawable(String fileName){
		Drawable drawable = null;
		try {
			TypedValue typedValue = new TypedValue();
			// Tells the decoder the image was drawn for 240 dpi so that it is scaled to the
			// screen: on a 480 dpi device a 100-pixel image becomes 200 pixels.
			typedValue.density = android.util.DisplayMetrics.DENSITY_HIGH;
			InputStream is = mContext.getAssets().open("yjf_hdpi/" + fileName);
			try {
				drawable = Drawable.createFromResourceStream(mContext.getResources(), typedValue, is, null);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * Same as createDrawable, but it reads any file path and treats the image as drawn for 320
	 * dpi.
	 */
	public static Drawable createXhdpiDrawable(File filePath){
		Drawable drawable = null;
		try {
			TypedValue typedValue = new TypedValue();
			typedValue.density = android.util.DisplayMetrics.DENSITY_XHIGH;
			InputStream is = new FileInputStream(filePath);
			try {
				drawable = Drawable.createFromResourceStream(mContext.getResources(), typedValue, is, null);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	public static void init(Context context){
		mContext = context;
	}

}
