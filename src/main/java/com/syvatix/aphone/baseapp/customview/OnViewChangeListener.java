package com.syvatix.aphone.baseapp.customview;

/**
 * MyViewPaper翻页监听
 */
public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
