/*
 * Three distinct int codes, 0 to 2, naming image handling modes.
 */
package com.syvatix.aphone.baseapp.common.constant;

public class SystemConstant {
	public static final int CUTIMG = 0;
	public static final int SCALEIMG = 1;
	public static final int ORIGINALIMG = 2;
}
