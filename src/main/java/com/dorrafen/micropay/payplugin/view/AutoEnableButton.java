/*
 * A button that re-enables itself after a delay in seconds once it is disabled, showing a
 * countdown after its label and swapping background images while it waits. setEnabled(false)
 * starts a runnable that reposts itself on the view's message queue. setText keeps the plain label
 * so that each tick can rebuild the suffixed text. setEnabled(true) cancels a countdown that has
 * not finished and restores the label and background.
 */
package com.dorrafen.micropay.payplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.dorrafen.micropay.payplugin.res.ResLoader;

/**
 * 使用了倒计时功能的按钮，为了防止短时间内重复点击某个按钮(特别是发起交易的确定按钮)
 * 用法只要调用一下：setEnabled(false)即可，用完之后会自动回复可用状态
 * 	可用setAutoEnabledDelayTime(20);来设置新的恢复时间，单位为秒
 * @see #setAutoEnabledDelayTime(int)
 */
public class AutoEnableButton extends Button {
	/**
	 * 滴答的间隔时间
	 */
	private static final int TICK_TIME = 1000;
	/**
	 * 用于自动恢复可用的倒计时器
	 * 初始值为等待恢复可用的延迟时间
	 */
	private int countDownTick;
	/**
	 * 是否显示倒计时的时间，默认显示
	 */
	private boolean showCountDownTick = true;
	/**
	 * 自动恢复可用的延迟时间,默认为10秒
	 */
	private int autoEnableDelayTime = 10;
	
	private String buttonText;
	private TextView.BufferType bufferType;
	/**
	 * 倒计时Task，每隔１秒回调一次
	 */
	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			// The count is decremented before it is checked, so a countdown started at delay + 1
			// shows the delay on its first run and reaches 0 after that many further ticks.
			countDownTick--;
			if(countDownTick <= 0){
				// countDownTick is 0 here, so setEnabled(true) only enables the button and removes
				// callbacks; the two lines below restore the label and background.
				setEnabled(true);
				//恢复按钮的文字, 按钮的背景
				AutoEnableButton.super.setText(buttonText, bufferType);
				setBackgroundDrawable(ResLoader.createDrawableSelector("yjf_finish_nomal.png", "yjf_finish_down.png"));
			}else{
				setBackgroundDrawable(ResLoader.createDrawable("yjf_finish_disable.png"));
				// super.setText bypasses this class's override, so buttonText keeps the plain
				// label instead of piling up suffixes like "OK(9)(8)".
				if(showCountDownTick)
					AutoEnableButton.super.setText(buttonText + "(" + countDownTick + ")",bufferType);
				// The runnable reposts itself one second later; removeCallbacks in setEnabled is
				// what stops the chain.
				postDelayed(this, TICK_TIME);
			}
		}
	};

	public AutoEnableButton(Context context) {
		super(context);
	}
	
	public AutoEnableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		buttonText = text.toString();
		bufferType = type;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Any pending tick is removed first, so calling setEnabled(false) twice restarts the
		// countdown rather than running two chains.
		removeCallbacks(countDownRunnable);
		if(!enabled){
			// Example: with the default of 10, the tick starts at 11. The immediate run shows
			// "(10)", and one tick each second re-enables the button about 10 seconds after it was
			// disabled.
			countDownTick = autoEnableDelayTime + 1;
			post(countDownRunnable);
		}else if(countDownTick > 0){
			//倒计时被提前结束，恢复按钮的文字, 按钮的背景
			countDownTick = 0;
			super.setText(buttonText, bufferType);
			setBackgroundDrawable(ResLoader.createDrawableSelector("yjf_finish_nomal.png", "yjf_finish_down.png"));
		}
	}
	
	/**
	 * 获取自动恢复按钮可用性的延迟，单位秒
	 * @return
	 */
	public int getAutoEnabledDelayTime() {
		return autoEnableDelayTime;
	}

	/**
	 * 自动恢复可用的延迟时间
	 * @param autoEnabledDelayTime 单位秒，必须大于０，否则不生效
	 * @see #setEnabled(boolean) 生效时间为设置setEnabled(false);之后
	 */
	public void setAutoEnabledDelayTime(int autoEnabledDelayTime) {
		// Zero or negative values are ignored and the previous delay is kept; a countdown already
		// running keeps its current tick count.
		if(autoEnabledDelayTime > 0)
			this.autoEnableDelayTime = autoEnabledDelayTime;
	}

	public boolean isShowCountDownTick() {
		return showCountDownTick;
	}

	/**
	 * 是否显示倒计时时间，默认为true，show
	 * @param showCountDownTick
	 */
	public void setShowCountDownTick(boolean showCountDownTick) {
		this.showCountDownTick = showCountDownTick;
	}
}
