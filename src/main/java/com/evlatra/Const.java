/*
 * Shared constants: short string tokens for orientation codes, booleans and separators, a -1
 * marker for no index or no view id, and integer shorthands for layout sizes and on/off flags.
 */
package com.evlatra;

import android.view.ViewGroup.LayoutParams;

public class Const {
	public static final String LANDSCAPE = "LS";
	public static final String PORTRAIT  = "PO";
	/**
	 * Built from Boolean, so these equal "true" and "false", the same text String.valueOf gives
	 * for a boolean.
	 */
	public static final String TRUE  = Boolean.TRUE.toString();
	public static final String FALSE = Boolean.FALSE.toString();
	public static final String ZERO  = "0";
	public static final String EMPTY = "";
	public static final String SLASH = "/";
	public static final String SPACE = " ";
	public static final String DASH  = "-";
	public static final String TAB = "\t";
	public static final String NEW_LINE = "\n";
	public static final String COMMA = ",";
	public static final String CROSS = "x";
	public static final int NO_INDEX = -1;
	public static final int NO_VIEW_ID = -1;
	/**
	 * Shorthands for the Android layout size flags, for use when building LayoutParams.
	 */
	public static final int WC = LayoutParams.WRAP_CONTENT;
	public static final int MP = LayoutParams.MATCH_PARENT;
	public static final int ON  = 1;
	public static final int OFF = 0;
	public static final int FS  = 1024;
}
