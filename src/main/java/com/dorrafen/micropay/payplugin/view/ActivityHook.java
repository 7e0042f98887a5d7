/*
 * Declares the callbacks an implementer receives from a hosting activity: starting activities with
 * or without a request code, lifecycle stages, finishing, activity results, key presses, back
 * presses and view clicks.
 */
package com.dorrafen.micropay.payplugin.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

public interface ActivityHook {
	void onStartActivity(Intent intent);
	void onStartActivityForResult(Intent intent, int requestCode);
	void onStart();
	
	void onRestart();

	void onStop();

	void onResume();
	
	void onPause() ;
	
	void onFinish(); 
	
	void onActivityResult(int requestCode, int resultCode,
			final Intent in) ;
	
	boolean onKeyDown(int keyCode, KeyEvent event);
	
	void onBackPressed();
	
	void onClick(View v);
}
