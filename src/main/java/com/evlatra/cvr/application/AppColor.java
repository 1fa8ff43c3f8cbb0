/*
 * Color constants as packed ARGB ints; each begins with 0xFF, meaning fully opaque.
 */
package com.evlatra.cvr.application;

public class AppColor {

	private static final int TRANSCEND_LITE = 0xFFC01414;
	private static final int TRANSCEND_DEEP = 0xFF960014;

	public static final int TITLE = 0xFF666666;
	public static final int LABEL = 0xFFEEEEEE;
	public static final int SUBTITLE = 0xFF888888;
	public static final int UNDER_LINE = 0xFFCCCCCC;

	public static final int RED_LITE = 0xFFF44336;
	public static final int RED_DEEP = 0xFFFB6363;
	public static final int RED_PINK = 0xFFF97F7F;
	public static final int Green_LITE = 0xFF5DD069;
}
