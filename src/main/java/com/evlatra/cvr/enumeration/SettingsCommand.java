package com.evlatra.cvr.enumeration;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Each command's id is its declaration position plus 5001, so the order of constants is part of
 * the wire numbering.
 */
public enum SettingsCommand implements Command {
	
	/// Resolution
	GET_RESOLUTION,
	SET_RESOLUTION,
    
	/// Exposure Value
	GET_EXPOSURE_VALUE,
	SET_EXPOSURE_VALUE,
    
	/// Video Length
	GET_VIDEO_LENGTH,
	SET_VIDEO_LENGTH,
	
	/// Video Stamp
	GET_VIDEO_STAMP,
	SET_VIDEO_STAMP,
    
	/// G Sensor
	GET_G_SENSOR,
	SET_G_SENSOR,
	
	/// Microphone
	GET_MICROPHONE,
	SET_MICROPHONE,
	
	/// Volume
	GET_VOLUME,
	SET_VOLUME,
    
	/// Display
	GET_DISPLAY,
	SET_DISPLAY,

    /// Auto Display Off
    GET_AUTO_DISPLAY_OFF,
    SET_AUTO_DISPLAY_OFF,

    /// Delay Power Off
    GET_DELAY_POWER_OFF,
    SET_DELAY_POWER_OFF,
    
	/// Date
	GET_DATE,
	SET_DATE,
	
	/// Time
	GET_TIME,
	SET_TIME,

    GET_DATE_FORMAT,
    SET_DATE_FORMAT,

    GET_TIME_FORMAT,
    SET_TIME_FORMAT,
	
	/// Time Zone
	GET_TIME_ZONE,
	SET_TIME_ZONE,

    /// Wifi Pass Ssid
    GET_WIFI_SSID,
    SET_WIFI_SSID,

    GET_WIFI_PASS,
    SET_WIFI_PASS,
	
	/// SD Card
	FORMAT_SDCARD,
	
	/// FW Upgrade
	UPLOAD_FIRMWARE,
	UPGRADE_FIRMWARE,
	GET_FIRMWARE_VERSION,
	
	/// SD Card Capacity
	GET_SDCARD_CAPACITY,
	
	/// SD Card Available
	GET_SDCARD_AVAILABLE,
	
	/// All Setting
	GET_ALL_SETTING,
	
	/// Empty...
	EMPTY5042,

    /// Time Lapse
    GET_TIME_LAPSE, SET_TIME_LAPSE,

    /// Headlight
    GET_HEADLIGHT_REMINDER, SET_HEADLIGHT_REMINDER,

    /// Driver Fatigue
    GET_DRIVER_FATIGUE_ALERT, SET_DRIVER_FATIGUE_ALERT,
    /**
     * The lone semicolon closes the constant list after the trailing comma.
     */
    ;
	
	private static final int REGION = 5001;
	/**
	 * Keyed by the exact constant name; the lookup is case-sensitive.
	 */
	private static final Map<String, SettingsCommand> nameToValueMap = new HashMap<String, SettingsCommand>();
	
	static {
		for (SettingsCommand result : EnumSet.allOf(SettingsCommand.class))
			nameToValueMap.put(result.name(), result);
	}
	
	/**
	 * Returns null for a name that is not a constant.
	 */
	public static SettingsCommand forName(String name) {
		return nameToValueMap.get(name);
	}
	
	@Override
	public int getId() {
		// For example GET_RESOLUTION, at ordinal 0, is 5001, and SET_RESOLUTION is 5002; inserting
		// a constant shifts every later id.
		return REGION + ordinal();
	}
}
