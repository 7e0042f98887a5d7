/*
 * Shows a loading image that spins in 60-degree steps. starAnim posts a runnable that, every 150
 * ms while isShowing is set, rotates the image matrix about the view's center and reposts itself.
 * stopAnim clears the flag and removes the pending runnable.
 */
package com.dorrafen.micropay.payplugin.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.dorrafen.micropay.payplugin.res.ResLoader;

public class ProcessingBar extends ImageView {
	Matrix matrix;
	int angle = 0;
	int angleDelta = 60;
	int delay = 150;
	boolean isShowing;

	public ProcessingBar(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		setImageDrawable(ResLoader.createDrawable("yjf_loading_01.png"));
	}

	public void starAnim() {
		// The flag guard keeps a second starAnim call from queueing a second runnable.
		if (!isShowing) {
			isShowing = true;
			postDelayed(loadingRunable, delay);
		}
	}

	public void stopAnim() {
		isShowing = false;
		removeCallbacks(loadingRunable);
	}

	Runnable loadingRunable = new Runnable() {
		@Override
		public void run() {
			if (isShowing) {
				angle += angleDelta;
				// The angle wraps at 360: 0, 60, up to 300, then back to 0.
				angle %= 360;
				matrix = new Matrix(getImageMatrix());
				matrix.setRotate(angle, getWidth() / 2, getHeight() / 2);
				setImageMatrix(matrix);

				postDelayed(loadingRunable, delay);
			}
		}
	};
}
