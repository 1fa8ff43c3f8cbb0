package com.evlatra.cvr.app;

/**
 * Keys for extras passed between activities. Sender and receiver must use the same constant, since
 * the strings themselves are the lookup keys.
 */
public class AppBundle {

	// Request and result codes passed between activities
	public static final String REQUEST_CODE = "Key Bundle Integer Request Code";
	/**
	 * Key strings must stay distinct; reusing one text for two constants would overwrite one extra
	 * with the other.
	 */
	public static final String RESULT_CODE = "Key Bundle Integer Result Code";

	// Package name passed between activities
	public static final String ANOTHER_PACKAGE = "Key Bundle Another Package";

	// List size passed between activities
	public static final String SIZE = "Key Bundle Integer Size";

	// List file paths passed between activities
	public static final String PATHS = "Key Bundle String Path";

	// List file titles passed between activities
	public static final String TITLES = "Key Bundle String Title";

	// List file durations passed between activities
	public static final String DURATIONS = "Key Bundle String Duration";

	// Current position passed between activities
	public static final String POSITION = "Key Bundle Integer Position";

	// Flag indicating whether the file access is local
	public static final String LOCAL = "key Bundle Boolean local";

	// Device network passed between activities
	public static final String DEVICE_NETWORK = "Key Bundle Device Network";

	// Flag indicating a firmware upgrade
	public static final String FIRMWARE_UPGRADE = "Key Bundle Boolean Firmware Upgrade";

}
