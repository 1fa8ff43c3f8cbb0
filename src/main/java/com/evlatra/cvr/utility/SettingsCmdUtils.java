/*
 * Keeps a single shared instance that maps every settings command key to the PARM_DEFAULT value in
 * an insertion-ordered table. resetSettingsCmdParameter walks the keys and writes a value from
 * that table for each one through AppPref.setSettingsCmdParameter. The isInit methods each read
 * one key back through AppPref.getSettingsCmdParameter and answer true only when the stored value
 * differs from PARM_DEFAULT. State lives in two places: the in-memory defaults table, fixed after
 * construction, and whatever AppPref holds, which this class both resets and inspects.
 */
package com.evlatra.cvr.utility;

import com.evlatra.cvr.application.AppPref;

import java.util.LinkedHashMap;

/**
 * Settings command utility
 */
public class SettingsCmdUtils {
    /**
     * Built during class initialization, so getInstance never returns null and the constructor's
     * table is filled exactly once.
     */
    private static SettingsCmdUtils mInstance = new SettingsCmdUtils();

    // command keys
    public static final String PARM_RESOLUTION = "resolution";
    public static final String PARM_VIDEO_LENGTH = "video_length";
    public static final String PARM_VIDEO_STAMP = "video_stamp";
    public static final String PARM_LOOP_RECORD = "loop_record";
    public static final String PARM_EXPOSURE_VALUE = "exposure_value";
    public static final String PARM_G_SENSOR = "g_sensor";
    public static final String PARM_MICROPHONE = "microphone";
    public static final String PARM_LIGHT_FREQUENCY = "light_frequency";
    public static final String PARM_VOLUME = "volume";
    public static final String PARM_VOLUME_SWITCH = "volume_switch";
    public static final String PARM_AUTO_DISPLAY_OFF = "auto_display_off";
    public static final String PARM_DELAY_POWER_OFF = "delay_power_off";
    public static final String PARM_HUD = "hud";
    public static final String PARM_DATE_FORMAT = "date_format";
    public static final String PARM_TIME_FORMAT = "time_format";
    public static final String PARM_SPEED_UNIT = "speed_unit";
    public static final String PARM_WIFI_PASSWORD = "wifi_password";
    public static final String PARM_WIFI_SSID = "wifi_ssid";
    public static final String PARM_DISPLAY = "display";
    public static final String PARM_HEAD_LIGHT_REMINDER = "head_light_reminder";
    public static final String PARM_DRIVER_FATIGUE_ALERT = "driver_fatigue_alert";
    public static final String PARM_SPEED_ALARM = "speed_alarm";
    public static final String PARM_LANE_DEPARTURE = "lane_departure";
    public static final String PARM_FORWARD_COLLISION = "forward_collision";
    public static final String PARM_PARKING_MODE = "parking_mode";
    public static final String PARM_TIME_LAPSE = "time_lapse";
    /**
     * The firmware version and SD card keys go through the same table, reset and isInit pattern as
     * the adjustable settings. A reset therefore also makes their isInit checks false until new
     * values are stored.
     */
    public static final String PARM_FW_VERSION = "fw_version";
    public static final String PARM_SD_CARD_CAPACITY = "sd_card_capacity";
    public static final String PARM_SD_CARD_AVAILABLE = "sd_card_available";
    public static final String PARM_IMAGE_FLIP = "image_flip";

    // command default
    public static final String PARM_DEFAULT = "";

    /**
     * Key-to-default table; it is written only in the constructor and read only through
     * getDefaults.
     */
    private LinkedHashMap<String, String> mCmdDefaults;

    public static SettingsCmdUtils getInstance() {
        return mInstance;
    }

    private SettingsCmdUtils() {
        // Every key is mapped to PARM_DEFAULT. Any key declared above but left out here would make
        // getDefaults return null, and the reset would pass that null on to AppPref.
        mCmdDefaults = new LinkedHashMap<>();
        mCmdDefaults.put(PARM_RESOLUTION, PARM_DEFAULT);
        mCmdDefaults.put(PARM_VIDEO_LENGTH, PARM_DEFAULT);
        mCmdDefaults.put(PARM_VIDEO_STAMP, PARM_DEFAULT);
        mCmdDefaults.put(PARM_LOOP_RECORD, PARM_DEFAULT);
        mCmdDefaults.put(PARM_EXPOSURE_VALUE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_G_SENSOR, PARM_DEFAULT);
        mCmdDefaults.put(PARM_MICROPHONE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_LIGHT_FREQUENCY, PARM_DEFAULT);
        mCmdDefaults.put(PARM_VOLUME, PARM_DEFAULT);
        mCmdDefaults.put(PARM_VOLUME_SWITCH, PARM_DEFAULT);
        mCmdDefaults.put(PARM_AUTO_DISPLAY_OFF, PARM_DEFAULT);
        mCmdDefaults.put(PARM_DELAY_POWER_OFF, PARM_DEFAULT);
        mCmdDefaults.put(PARM_HUD, PARM_DEFAULT);
        mCmdDefaults.put(PARM_DATE_FORMAT, PARM_DEFAULT);
        mCmdDefaults.put(PARM_TIME_FORMAT, PARM_DEFAULT);
        mCmdDefaults.put(PARM_SPEED_UNIT, PARM_DEFAULT);
        mCmdDefaults.put(PARM_WIFI_PASSWORD, PARM_DEFAULT);
        mCmdDefaults.put(PARM_WIFI_SSID, PARM_DEFAULT);
        mCmdDefaults.put(PARM_DISPLAY, PARM_DEFAULT);
        mCmdDefaults.put(PARM_HEAD_LIGHT_REMINDER, PARM_DEFAULT);
        mCmdDefaults.put(PARM_DRIVER_FATIGUE_ALERT, PARM_DEFAULT);
        mCmdDefaults.put(PARM_SPEED_ALARM, PARM_DEFAULT);
        mCmdDefaults.put(PARM_LANE_DEPARTURE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_FORWARD_COLLISION, PARM_DEFAULT);
        mCmdDefaults.put(PARM_PARKING_MODE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_TIME_LAPSE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_FW_VERSION, PARM_DEFAULT);
        mCmdDefaults.put(PARM_SD_CARD_CAPACITY, PARM_DEFAULT);
        mCmdDefaults.put(PARM_SD_CARD_AVAILABLE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_IMAGE_FLIP, PARM_DEFAULT);
    }

    //----------------------------------------------------------------------------------------------

    public void resetSettingsCmdParameter() {
        // Goes through the keys in the same order as the constructor. Every table entry is
        // PARM_DEFAULT, so as long as AppPref returns what was set, each isInit check afterward
        // returns false.
        AppPref.setSettingsCmdParameter(PARM_RESOLUTION, getDefaults(PARM_RESOLUTION));
        AppPref.setSettingsCmdParameter(PARM_VIDEO_LENGTH, getDefaults(PARM_VIDEO_LENGTH));
        AppPref.setSettingsCmdParameter(PARM_VIDEO_STAMP, getDefaults(PARM_VIDEO_STAMP));
        AppPref.setSettingsCmdParameter(PARM_LOOP_RECORD, getDefaults(PARM_LOOP_RECORD));
        AppPref.setSettingsCmdParameter(PARM_EXPOSURE_VALUE, getDefaults(PARM_EXPOSURE_VALUE));
        AppPref.setSettingsCmdParameter(PARM_G_SENSOR, getDefaults(PARM_G_SENSOR));
        AppPref.setSettingsCmdParameter(PARM_MICROPHONE, getDefaults(PARM_MICROPHONE));
        AppPref.setSettingsCmdParameter(PARM_LIGHT_FREQUENCY, getDefaults(PARM_LIGHT_FREQUENCY));
        AppPref.setSettingsCmdParameter(PARM_VOLUME, getDefaults(PARM_VOLUME));
        AppPref.setSettingsCmdParameter(PARM_VOLUME_SWITCH, getDefaults(PARM_VOLUME));
        AppPref.setSettingsCmdParameter(PARM_AUTO_DISPLAY_OFF, getDefaults(PARM_AUTO_DISPLAY_OFF));
        AppPref.setSettingsCmdParameter(PARM_DELAY_POWER_OFF, getDefaults(PARM_DELAY_POWER_OFF));
        AppPref.setSettingsCmdParameter(PARM_HUD, getDefaults(PARM_HUD));
        AppPref.setSettingsCmdParameter(PARM_DATE_FORMAT, getDefaults(PARM_DATE_FORMAT));
        AppPref.setSettingsCmdParameter(PARM_TIME_FORMAT, getDefaults(PARM_TIME_FORMAT));
        AppPref.setSettingsCmdParameter(PARM_SPEED_UNIT, getDefaults(PARM_SPEED_UNIT));
        AppPref.setSettingsCmdParameter(PARM_WIFI_PASSWORD, getDefaults(PARM_WIFI_PASSWORD));
        AppPref.setSettingsCmdParameter(PARM_WIFI_SSID, getDefaults(PARM_WIFI_SSID));
        AppPref.setSettingsCmdParameter(PARM_DISPLAY, getDefaults(PARM_DISPLAY));
        AppPref.setSettingsCmdParameter(PARM_HEAD_LIGHT_REMINDER, getDefaults(PARM_HEAD_LIGHT_REMINDER));
        AppPref.setSettingsCmdParameter(PARM_DRIVER_FATIGUE_ALERT, getDefaults(PARM_DRIVER_FATIGUE_ALERT));
        AppPref.setSettingsCmdParameter(PARM_SPEED_ALARM, getDefaults(PARM_SPEED_ALARM));
        AppPref.setSettingsCmdParameter(PARM_LANE_DEPARTURE, getDefaults(PARM_LANE_DEPARTURE));
        AppPref.setSettingsCmdParameter(PARM_FORWARD_COLLISION, getDefaults(PARM_FORWARD_COLLISION));
        AppPref.setSettingsCmdParameter(PARM_PARKING_MODE, getDefaults(PARM_PARKING_MODE));
        AppPref.setSettingsCmdParameter(PARM_TIME_LAPSE, getDefaults(PARM_TIME_LAPSE));
        AppPref.setSettingsCmdParameter(PARM_FW_VERSION, getDefaults(PARM_FW_VERSION));
        AppPref.setSettingsCmdParameter(PARM_SD_CARD_CAPACITY, getDefaults(PARM_SD_CARD_CAPACITY));
        AppPref.setSettingsCmdParameter(PARM_SD_CARD_AVAILABLE, getDefaults(PARM_SD_CARD_AVAILABLE));
        AppPref.setSettingsCmdParameter(PARM_IMAGE_FLIP, getDefaults(PARM_IMAGE_FLIP));
    }

    /**
     * Looks the key up in the table: it returns PARM_DEFAULT for a key added in the constructor
     * and null for any other string.
     */
    public String getDefaults(String key) {
        return mCmdDefaults.get(key);
    }

    /**
     * check initialize parameter
     */
    public boolean isInitResolutionParameter() {
        return isInitializedSettingsCmdKey(PARM_RESOLUTION);
    }

    public boolean isInitVideoLengthParameter() {
        return isInitializedSettingsCmdKey(PARM_VIDEO_LENGTH);
    }

    public boolean isInitVideoStampParameter() {
        return isInitializedSettingsCmdKey(PARM_VIDEO_STAMP);
    }

    public boolean isInitLoopRecordParameter() {
        return isInitializedSettingsCmdKey(PARM_LOOP_RECORD);
    }

    public boolean isInitExposureValueParameter() {
        return isInitializedSettingsCmdKey(PARM_EXPOSURE_VALUE);
    }

    public boolean isInitGSensorParameter() {
        return isInitializedSettingsCmdKey(PARM_G_SENSOR);
    }

    public boolean isInitMicrophoneParameter() {
        return isInitializedSettingsCmdKey(PARM_MICROPHONE);
    }

    /**
     * This one-line form behaves exactly like the multi-line wrappers around it; it checks only
     * the light_frequency key.
     */
    public boolean isInitLightFrequencyParameter() { return isInitializedSettingsCmdKey(PARM_LIGHT_FREQUENCY); }

    public boolean isInitVolumeParameter() {
        return isInitializedSettingsCmdKey(PARM_VOLUME);
    }

    /**
     * This checks the volume_switch key on its own, separately from isInitVolumeParameter, so the
     * two can give different answers.
     */
    public boolean isInitVolumeSwitchParameter() {
        return isInitializedSettingsCmdKey(PARM_VOLUME_SWITCH);
    }

    public boolean isInitAutoDisplayOffParameter() {
        return isInitializedSettingsCmdKey(PARM_AUTO_DISPLAY_OFF);
    }

    public boolean isInitDelayPowerOffParameter() {
        return isInitializedSettingsCmdKey(PARM_DELAY_POWER_OFF);
    }

    public boolean isInitHudParameter() {
        return isInitializedSettingsCmdKey(PARM_HUD);
    }

    public boolean isInitDateFormatParameter() {
        return isInitializedSettingsCmdKey(PARM_DATE_FORMAT);
    }

    public boolean isInitTimeFormatParameter() {
        return isInitializedSettingsCmdKey(PARM_TIME_FORMAT);
    }

    public boolean isInitSpeedUnitParameter() {
        return isInitializedSettingsCmdKey(PARM_SPEED_UNIT);
    }

    public boolean isInitWifiPasswordParameter() {
        return isInitializedSettingsCmdKey(PARM_WIFI_PASSWORD);
    }

    public boolean isInitWifiSsidParameter() {
        return isInitializedSettingsCmdKey(PARM_WIFI_SSID);
    }

    public boolean isInitDisplayParameter() {
        return isInitializedSettingsCmdKey(PARM_DISPLAY);
    }

    public boolean isInitHeadLightReminderParameter() {
        return isInitializedSettingsCmdKey(PARM_HEAD_LIGHT_REMINDER);
    }

    public boolean isInitDriverFatigueAlertParameter() {
        return isInitializedSettingsCmdKey(PARM_DRIVER_FATIGUE_ALERT);
    }

    public boolean isInitSpeedAlarmParameter() {
        return isInitializedSettingsCmdKey(PARM_SPEED_ALARM);
    }

    public boolean isInitLaneDepartureParameter() {
        return isInitializedSettingsCmdKey(PARM_LANE_DEPARTURE);
    }

    public boolean isInitForwardCollisionParameter() {
        return isInitializedSettingsCmdKey(PARM_FORWARD_COLLISION);
    }

    public boolean isInitParkingModeParameter() {
        return isInitializedSettingsCmdKey(PARM_PARKING_MODE);
    }

    public boolean isInitTimeLapseParameter() {
        return isInitializedSettingsCmdKey(PARM_TIME_LAPSE);
    }

    /**
     * Like the other checks, this reports only that some non-default value is stored; it cannot
     * tell whether that value is still current.
     */
    public boolean isInitFwVersionParameter() {
        return isInitializedSettingsCmdKey(PARM_FW_VERSION);
    }

    public boolean isInitSdCardCapacityParameter() {
        return isInitializedSettingsCmdKey(PARM_SD_CARD_CAPACITY);
    }

    public boolean isInitSdCardAvailableParameter() {
        return isInitializedSettingsCmdKey(PARM_SD_CARD_AVAILABLE);
    }
    /**
     * This is the last key in both the constructor and the reset, and it follows the same rule as
     * every other check.
     */
    public boolean isInitImageFlipParameter() {
        return isInitializedSettingsCmdKey(PARM_IMAGE_FLIP);
    }

    /**
     * Reads the stored value through AppPref and calls equals on it, so AppPref must return a
     * non-null string here. Any value unequal to PARM_DEFAULT, including one that differs only in
     * case or whitespace, counts as initialized.
     */
    private boolean isInitializedSettingsCmdKey(String key) {
        String value = AppPref.getSettingsCmdParameter(key);
        return !value.equals(PARM_DEFAULT);
    }
}
