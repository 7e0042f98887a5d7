/*
 * Two loading listeners for the Universal Image Loader. The first fades an image in the first time
 * its uri finishes loading into an ImageView. The second shows a progress view while a large image
 * loads and hides it on completion, failure or cancel.
 */
package com.syvatix.aphone.baseapp.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Universal Image Loader的加载监听
 */
public class ImageLoader {

	/**
	 * 图片第一次显示时淡入
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by all instances and only ever grows, so each uri fades in once per process.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				if (!displayedImages.contains(imageUri)) {
					// The fade lasts 500 ms.
					FadeInBitmapDisplayer.animate((ImageView) view, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 大图加载：加载中显示进度条，结束后隐藏
	 */
	public static class SimpleLargeImageLoadingListener extends SimpleImageLoadingListener {

		private View progress;

		public SimpleLargeImageLoadingListener(View progress) {
			this.progress = progress;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// A null progress view is allowed; every callback then does nothing.
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
		}
	}
}
