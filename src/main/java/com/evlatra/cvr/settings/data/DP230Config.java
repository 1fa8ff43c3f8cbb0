/*
 * Holds the settings setup for a model that reports "DP230". The constructor turns on temp files
 * and time-zone editing, fills the inherited setting list with fourteen keys, adds the inherited
 * system settings, then initializes options. isPlayTmpFile combines the temp-file flag with a
 * firmware version check, so temp-file playback depends on both the flag and the version passed
 * in.
 */
package com.evlatra.cvr.settings.data;

import app.settings2.VersionUtils;

public final class DP230Config extends BaseConfig {
    private boolean hasRearLen;
    /**
     * Starts false and no code here sets it, so this model uses the new command set only after
     * setNewCmdSet(true).
     */
    private boolean isNewCmdSet;
    private String productName;
    private boolean isTmpFileAvailable;
    private boolean supportEditTimeZone;

    public DP230Config() {
        productName = "DP230";
        isTmpFileAvailable = true;
        supportEditTimeZone = true;

        initSettingsList();
        addSystemSettings();
        initSettingsOptions();
    }

    @Override
    public boolean getHasRearLen() {
        return hasRearLen;
    }

    @Override
    public boolean isNewCmdSet() {
        return isNewCmdSet;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }


    /**
     * Fourteen keys, in the order they are added. This is the only list in this package with
     * "time_lapse".
     */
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

    @Override
    public boolean getSupportEditTimeZone() {
        return supportEditTimeZone;
    }

    @Override
    public void setSupportEditTimeZone(boolean supportEditTimeZone) {
        this.supportEditTimeZone = supportEditTimeZone;
    }

    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }

    @Override
    public boolean isPlayTmpFile(String fwVersion) {
        return isTmpFileAvailable() && VersionUtils.parseVersion(fwVersion) >= VersionUtils.parseVersion("1.11");
    }
}
