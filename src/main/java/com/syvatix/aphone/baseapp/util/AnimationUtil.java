package com.syvatix.aphone.baseapp.util;

/**
 * 过场动画工具类
 */
public class AnimationUtil {
	/**
	 * 目标页面进入的动画资源ID.
	 */
	public static int ANIM_IN = 0;
	/**
	 * 当前界面结束的动画资源ID.
	 */
	public static int ANIM_OUT = 0;

	/**
	 * 设置动画.
	 * 
	 * @param animIn
	 *            目标页面进入的动画效果ID.
	 * @param animOut
	 *            当前页面结束的动画效果ID.
	 */
	public static void set(int animIn, int animOut) {
		ANIM_IN = animIn;
		ANIM_OUT = animOut;
	}

	/**
	 * 清除动画.
	 */
	public static void clear() {
		ANIM_IN = 0;
		ANIM_OUT = 0;
	}
}
