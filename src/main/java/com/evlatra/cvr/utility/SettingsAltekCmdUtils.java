/*
 * Keeps one shared, eagerly built instance that holds a fixed, ordered table of altek command
 * keys, each paired with the PARM_DEFAULT value. resetSettingsAltekCmdParameter reads that table
 * through getDefaults and writes every key's default through AppPref. Each isInit method goes the
 * other way: it reads one key back through AppPref and reports whether the stored value differs
 * from PARM_DEFAULT. The key strings are the only link between the table, the writes and the
 * reads, so a key must appear in all three places to behave consistently.
 */
package com.evlatra.cvr.utility;

import com.evlatra.cvr.application.AppPref;

import java.util.LinkedHashMap;

public class SettingsAltekCmdUtils {
    /**
     * Created during class initialization, so getInstance never returns null and needs no lazy
     * setup; the constructor that fills the table runs once.
     */
    private static SettingsAltekCmdUtils mInstance = new SettingsAltekCmdUtils();

    // altek command keys
    public static final String PARM_ALTEK_RESOLUTION = "altek_resolution";
    public static final String PARM_ALTEK_VIDEO_LENGTH = "altek_video_length";
    public static final String PARM_ALTEK_VIDEO_STAMP = "altek_video_stamp";
    public static final String PARM_ALTEK_EXPOSURE_VALUE = "altek_exposure_value";
    public static final String PARM_ALTEK_G_SENSOR = "altek_g_sensor";
    public static final String PARM_ALTEK_MICROPHONE = "altek_microphone";
    public static final String PARM_ALTEK_VOLUME = "altek_volume";
    public static final String PARM_ALTEK_AUTO_DISPLAY_OFF = "altek_auto_display_off";
    public static final String PARM_ALTEK_DELAY_POWER_OFF = "altek_delay_power_off";
    public static final String PARM_ALTEK_DATE_FORMAT = "altek_date_format";
    public static final String PARM_ALTEK_TIME_FORMAT = "altek_time_format";
    public static final String PARM_ALTEK_WIFI_PASSWORD = "altek_wifi_password";
    public static final String PARM_ALTEK_WIFI_SSID = "altek_wifi_ssid";
    public static final String PARM_ALTEK_TIME_LAPSE = "altek_time_lapse";
    public static final String PARM_ALTEK_TIME_STAMP = "altek_time_stamp";
    public static final String PARM_ALTEK_GPS_STAMP = "altek_gps_stamp";

    // command default
    public static final String PARM_DEFAULT = "";

    /**
     * Ordered table from key to default value, filled only in the constructor and read only by
     * getDefaults.
     */
    private LinkedHashMap<String, String> mCmdDefaults;

    public static SettingsAltekCmdUtils getInstance() {
        return mInstance;
    }

    private SettingsAltekCmdUtils() {
        // Every key gets PARM_DEFAULT, so writing the table back leaves each isInit check false. A
        // key that is declared above but never put here would make getDefaults return null for it.
        mCmdDefaults = new LinkedHashMap<>();
        mCmdDefaults.put(PARM_ALTEK_RESOLUTION, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_VIDEO_LENGTH, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_VIDEO_STAMP, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_EXPOSURE_VALUE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_G_SENSOR, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_MICROPHONE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_VOLUME, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_AUTO_DISPLAY_OFF, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_DELAY_POWER_OFF, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_DATE_FORMAT, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_TIME_FORMAT, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_WIFI_PASSWORD, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_WIFI_SSID, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_TIME_LAPSE, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_TIME_STAMP, PARM_DEFAULT);
        mCmdDefaults.put(PARM_ALTEK_GPS_STAMP, PARM_DEFAULT);
    }

    //----------------------------------------------------------------------------------------------

    public void resetSettingsAltekCmdParameter() {
        // Writes each key's table default through AppPref, one key at a time, in the same order as
        // the constructor. A key missing from this list keeps whatever value was stored before the
        // reset.
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_RESOLUTION, getDefaults(PARM_ALTEK_RESOLUTION));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_VIDEO_LENGTH, getDefaults(PARM_ALTEK_VIDEO_LENGTH));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_VIDEO_STAMP, getDefaults(PARM_ALTEK_VIDEO_STAMP));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_EXPOSURE_VALUE, getDefaults(PARM_ALTEK_EXPOSURE_VALUE));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_G_SENSOR, getDefaults(PARM_ALTEK_G_SENSOR));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_MICROPHONE, getDefaults(PARM_ALTEK_MICROPHONE));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_VOLUME, getDefaults(PARM_ALTEK_VOLUME));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_AUTO_DISPLAY_OFF, getDefaults(PARM_ALTEK_AUTO_DISPLAY_OFF));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_DELAY_POWER_OFF, getDefaults(PARM_ALTEK_DELAY_POWER_OFF));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_DATE_FORMAT, getDefaults(PARM_ALTEK_DATE_FORMAT));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_TIME_FORMAT, getDefaults(PARM_ALTEK_TIME_FORMAT));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_WIFI_PASSWORD, getDefaults(PARM_ALTEK_WIFI_PASSWORD));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_WIFI_SSID, getDefaults(PARM_ALTEK_WIFI_SSID));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_TIME_LAPSE, getDefaults(PARM_ALTEK_TIME_LAPSE));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_TIME_STAMP, getDefaults(PARM_ALTEK_TIME_STAMP));
        AppPref.setSettingsAltekCmdParameter(PARM_ALTEK_GPS_STAMP, getDefaults(PARM_ALTEK_GPS_STAMP));
    }

    /**
     * This is a plain map lookup: it returns null for any key the constructor did not add, and
     * PARM_DEFAULT for every key it did.
     */
    public String getDefaults(String key) {
        return mCmdDefaults.get(key);
    }

    /**
     * Each isInit method checks one fixed key. For example, after resetSettingsAltekCmdParameter,
     * isInitResolutionParameter returns false until a value other than PARM_DEFAULT is stored
     * under altek_resolution.
     */
    public boolean isInitResolutionParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_RESOLUTION);
    }

    public boolean isInitVideoLengthParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_VIDEO_LENGTH);
    }

    public boolean isInitVideoStampParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_VIDEO_STAMP);
    }

    public boolean isInitExposureValueParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_EXPOSURE_VALUE);
    }

    public boolean isInitGSensorParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_G_SENSOR);
    }

    public boolean isInitMicrophoneParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_MICROPHONE);
    }

    public boolean isInitVolumeParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_VOLUME);
    }

    public boolean isInitAutoDisplayOffParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_AUTO_DISPLAY_OFF);
    }

    public boolean isInitDelayPowerOffParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_DELAY_POWER_OFF);
    }

    public boolean isInitDateFormatParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_DATE_FORMAT);
    }

    public boolean isInitTimeFormatParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_TIME_FORMAT);
    }

    public boolean isInitWifiPasswordParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_WIFI_PASSWORD);
    }

    public boolean isInitWifiSsidParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_WIFI_SSID);
    }

    public boolean isInitTimeLapseParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_TIME_LAPSE);
    }

    public boolean isInitTimeStampParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_TIME_STAMP);
    }

    /**
     * This check follows the same rule as the others; it reports only whether something
     * non-default has been stored, not whether that value is valid.
     */
    public boolean isInitGpsStampParameter() {
        return isInitializedSettingsAltekCmdKey(PARM_ALTEK_GPS_STAMP);
    }


    /**
     * Reads the stored value through AppPref and calls equals on it, so that read must not return
     * null. Any value that differs from PARM_DEFAULT, even by case or whitespace, counts as
     * initialized.
     */
    private boolean isInitializedSettingsAltekCmdKey(String key) {
        String value = AppPref.getSettingsAltekCmdParameter(key);
        return !value.equals(PARM_DEFAULT);
    }
}
