/*
 * Holds the plugin's colour palette as packed ARGB ints, ready for Android view calls that take a
 * colour int, such as setting text or background colours.
 */
package com.dorrafen.micropay.payplugin.res;

import android.graphics.Color;

public class Colors {
	public static final int TRANSPARENT = Color.TRANSPARENT;
	/**
	 * Only TRANSPARENT is final, so any assignment to one of these fields changes the colour that
	 * every later reader gets.
	 */
	public static int black = Color.BLACK;
	public static int white = Color.WHITE;
	/**
	 * The top byte is alpha: 0x88 is 136 of 255, about 53% opaque black, so content behind it
	 * stays visible.
	 */
	public static int loading_bg = 0x88000000;
	public static int default_text = 0xFF3A424A;
	public static int default_bg =  0xFFF6F3EA;
	public static int title_normal = 0xFFD7D7D7;
	public static int title_selected = 0xFFFFFFCC;
	public static int border_line = 0xFF7B7B81;
	public static int bank_list_text = 0xFF7B7B81;
	public static int highlight_text = 0xFFBB4718;
	public static int list_text = 0xFFA18F70;
	public static int list_line = 0xFFBCAE97;
	public static int grid_line = 0xFFDCDCDC;
	public static int tip_input_info = 0xFFF6E8E8;
	public static int list_view_tip = 0xFF7B7B81;
	public static int web_link = 0xFF336699;
	public static int text_grey = 0xFF666666;
	public static int pop_list_line = 0xFFEEAD0E;
	public static int pop_list_bg = 0xFFF6F3EA;
	public static int pop_list_highlight_text = 0xFFBB4718;
	public static int pop_list_text = 0xFFBCAE97;
	public static int add_bank_text = 0xFF669933;
}
