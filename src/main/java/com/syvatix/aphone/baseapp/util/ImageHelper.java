/*
 * Holds one bitmap in a static field so that one screen can set it and another can read it.
 */
package com.syvatix.aphone.baseapp.util;

import android.graphics.Bitmap;

/**
 * 页面间传递图片
 */
public class ImageHelper {
	public static Bitmap transferBitmap;
}
