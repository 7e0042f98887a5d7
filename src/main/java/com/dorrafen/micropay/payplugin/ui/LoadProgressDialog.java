/*
 * Builds a loading dialog in code: a background image sized by YjfDimens, the message text
 * centered in it, and a spinning ProcessingBar placed under the text, all centered in an outer
 * layout. The message is kept in a field until onCreate creates the TextView, and setMessage
 * updates both. show starts the bar's animation once the dialog has been created, and dismiss
 * stops it before closing.
 */
package com.dorrafen.micropay.payplugin.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.payplugin.res.YjfDimens;

public class LoadProgressDialog extends ProgressDialog {
	TextView textMessage;
	ProcessingBar processingBar;
	String strMessage;
	Matrix matrix;

	/**
	 * Only stores the message; the views are built later in onCreate.
	 */
	public LoadProgressDialog(Context context, String message) {
		super(context);
		strMessage = message;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(getContext());
		Drawable dr = ResLoader.createDrawable("yjf_welcome_bg.png");
		layout.setBackgroundDrawable(dr);
		
		layout.setLayoutParams(new RelativeLayout.LayoutParams(YjfDimens.progress_dialog_size, YjfDimens.progress_dialog_size));
		textMessage = new TextView(getContext());
		textMessage.setText(strMessage);
		// The BELOW rule on the progress bar points to this id, so both must use the same value.
		textMessage.setId(R.string.dynamic_details_recommendok);
		textMessage.setTextSize(YjfDimens.default_text_size);
		textMessage.setTextColor(Colors.white);
		RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(textMessage, parm);
		
		processingBar = new ProcessingBar(getContext());
		RelativeLayout.LayoutParams parm2 = new RelativeLayout.LayoutParams(YjfDimens.progress_dialog_image_size, YjfDimens.progress_dialog_image_size);
		parm2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		parm2.topMargin = YjfDimens.progress_dialog_view_margin;
		parm2.addRule(RelativeLayout.BELOW, R.string.dynamic_details_recommendok);
		layout.addView(processingBar, parm2);
		
		RelativeLayout layoutRoot = new RelativeLayout(getContext());
		// The outer root centers the fixed-size inner layout within the dialog window.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(YjfDimens.default_loading_dialog_size, YjfDimens.default_loading_dialog_size);
		layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutRoot.addView(layout, layoutparams);
		
		setContentView(layoutRoot);
	}
	
	public void setMessage(String message) {
		// Before onCreate, textMessage is still null, so the text is only stored and applied when
		// the views are built.
		if (textMessage != null) {
			textMessage.setText(message);
		}
		strMessage = message;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void show() {
		super.show();
		// super.show builds the content on first show, which creates processingBar before starAnim
		// runs; touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);
		
		processingBar.starAnim();
	}

	@Override
	public void dismiss() {
		// The animation is stopped before the dialog closes, so its repeating callback stops
		// posting.
		processingBar.stopAnim();
		super.dismiss();
	}
}
