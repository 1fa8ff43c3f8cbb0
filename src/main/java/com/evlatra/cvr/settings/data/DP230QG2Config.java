/*
 * Holds the settings setup for a third model that reports "DP230". Unlike DP230Config and
 * DP230QConfig, it turns on the new command set by default alongside temp files and time-zone
 * editing. It fills the inherited setting list with seventeen keys, the last six of them alert and
 * speed settings, then adds system settings and initializes options. Temp-file playback here
 * depends on the flag alone.
 */
package com.evlatra.cvr.settings.data;

public final class DP230QG2Config extends BaseConfig {
    private boolean hasRearLen;
    private String productName;
    private boolean isTmpFileAvailable;
    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;

    public DP230QG2Config() {
        productName = "DP230";
        isTmpFileAvailable = true;
        // Defaults to true, so a caller that checks isNewCmdSet gets the new command set without
        // calling setNewCmdSet.
        isNewCmdSet = true;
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
     * The first eleven keys are general recording and device settings. The group after the blank
     * line holds lane, collision, speed and driver alerts. All seventeen are added before system
     * settings, in this order.
     */
    private void initSettingsList() {
        getSettingList().add("resolution");
        getSettingList().add("exposure_value");
        getSettingList().add("microphone");
        getSettingList().add("light_frequency");
        getSettingList().add("video_stamp");
        getSettingList().add("date_format");
        getSettingList().add("g_sensor");
        getSettingList().add("volume");
        getSettingList().add("auto_display_off");
        getSettingList().add("delay_power_off");
        getSettingList().add("wifi_ssid");

        getSettingList().add("lane_departure");
        getSettingList().add("forward_collision");
        getSettingList().add("speed_alarm");
        getSettingList().add("speed_unit");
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
        return isTmpFileAvailable();
    }
}
