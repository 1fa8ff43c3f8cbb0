/*
 * Configures the DP130 product. Its constructor adds 14 product keys, appends the five base system
 * keys and maps them all, giving 19 entries in settingsOptions. Its own fields hide BaseConfig's
 * product name, rear-lens, command-set, time-zone and temp-file fields, and the overridden
 * accessors use them, so the base copies stay untouched. Temp-file playback also requires a
 * firmware version check.
 */
package com.evlatra.cvr.settings.data;

import app.settings2.VersionUtils;

/**
 * Product DP130 configuration
 */
public final class DP130Config extends BaseConfig {

    /**
     * The overridden getter and setter below use this field, so getProductName returns "DP130" on
     * a new instance.
     */
    private String productName = "DP130";
    private boolean hasRearLen;
    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;
    /**
     * Defaults to true, so on a new instance isPlayTmpFile depends only on the firmware version
     * check.
     */
    private boolean isTmpFileAvailable = true;

    /**
     * Order matters: initSettingsOptions maps only keys already in the list, so calling it first
     * would leave the map empty. Adding the system keys second places them after the product keys.
     */
    public DP130Config() {
        initSettingsList();
        addSystemSettings();
        initSettingsOptions();
    }

    private void initSettingsList() {
        getSettingList().add("resolution");
        getSettingList().add("exposure_value");
        getSettingList().add("video_length");
        getSettingList().add("microphone");
        getSettingList().add("time_lapse");
        getSettingList().add("video_stamp");
        getSettingList().add("date_format");
        getSettingList().add("g_sensor");
        getSettingList().add("volume");
        getSettingList().add("auto_display_off");
        getSettingList().add("delay_power_off");
        getSettingList().add("wifi_ssid");
        getSettingList().add("head_light_reminder");
        getSettingList().add("driver_fatigue_alert");
    }

    public String getProductName() {
        return productName;
    }

    public boolean getHasRearLen() {
        return hasRearLen;
    }

    public boolean getSupportEditTimeZone() {
        return supportEditTimeZone;
    }

    public void setProductName(String product) {
        productName = product;
    }

    public void setHasRearLen(boolean value) {
        hasRearLen = value;
    }

    public void setSupportEditTimeZone(boolean value) {
        supportEditTimeZone = value;
    }

    public void setNewCmdSet(boolean value) {
        isNewCmdSet = value;
    }

    public boolean isNewCmdSet() {
        return isNewCmdSet;
    }

    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    public void setTmpFileAvailable(boolean value) {
        isTmpFileAvailable = value;
    }

    @Override
    public boolean isPlayTmpFile(String fwVersion) {
        // The && short-circuits, so when temp files are unavailable parseVersion is never called.
        // Otherwise the parsed fwVersion must be at least the parsed value of "1.9".
        return isTmpFileAvailable() && VersionUtils.parseVersion(fwVersion) >= VersionUtils.parseVersion("1.9");
    }
}
