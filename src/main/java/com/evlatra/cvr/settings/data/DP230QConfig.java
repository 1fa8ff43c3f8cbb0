/*
 * Holds the settings setup for another model that reports "DP230". It has the same flag defaults
 * as DP230Config: temp files and time-zone editing on, new command set and rear lens off. Its
 * setting list is shorter, with eleven keys and no "video_length", "microphone" or "time_lapse".
 * Its firmware threshold for temp-file playback is "49.11" rather than "1.11".
 */
package com.evlatra.cvr.settings.data;

import app.settings2.VersionUtils;

public final class DP230QConfig extends BaseConfig {
    private boolean hasRearLen;
    private boolean isNewCmdSet;
    private String productName;
    private boolean isTmpFileAvailable;
    private boolean supportEditTimeZone;

    public DP230QConfig() {
        // Reports the same name as DP230Config, so the product name alone does not tell these
        // configs apart.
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
     * Eleven keys, added before the inherited system settings so they come first in the list.
     */
    private void initSettingsList() {
        getSettingList().add("resolution");
        getSettingList().add("exposure_value");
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
        return isTmpFileAvailable() && VersionUtils.parseVersion(fwVersion) >= VersionUtils.parseVersion("49.11");
    }
}
