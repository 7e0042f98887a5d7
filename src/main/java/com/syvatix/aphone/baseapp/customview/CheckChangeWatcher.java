package com.syvatix.aphone.baseapp.customview;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 记录所监听的输入框内容是否被修改过
 */
public class CheckChangeWatcher implements TextWatcher {

	private boolean hasChange = false;

	public boolean getHasChange() {
		return hasChange;
	}

	public void setNoChange() {
		hasChange = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		hasChange = true;
	}
}
