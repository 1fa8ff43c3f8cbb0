/*
 * Holds the settings setup for one device model on top of BaseConfig: which setting keys it
 * offers, plus four feature flags that the base type reads through overridden getters and setters.
 * The constructor fills the key list first and then runs two inherited setup steps. isPlayTmpFile
 * combines the temp-file flag with a firmware version check.
 */
package com.evlatra.cvr.settings.data;

import app.settings2.VersionUtils;

public final class NewDP230QConfig extends BaseConfig {
    /**
     * Three of the four flags default to true, while hasRearLen is left at false until
     * setHasRearLen is called.
     */
    private boolean isTmpFileAvailable = true;
    private boolean isNewCmdSet = true;
    private boolean hasRearLen;
    private boolean supportEditTimeZone = true;

    public NewDP230QConfig() {
        // Keys are appended before the inherited addSystemSettings and initSettingsOptions run,
        // and this order is kept on every construction.
        initSettingsList();
        addSystemSettings();
        initSettingsOptions();
    }

    /**
     * Appends eleven setting keys, one per call, to the list returned by getSettingList, in the
     * order written.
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
    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    @Override
    public void setTmpFileAvailable(boolean available) {
        isTmpFileAvailable = available;
    }

    @Override
    public void setNewCmdSet(boolean newCmdSet) {
        isNewCmdSet = newCmdSet;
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
    public boolean getHasRearLen() {
        return hasRearLen;
    }

    @Override
    public void setSupportEditTimeZone(boolean supportEditTimeZone) {
        this.supportEditTimeZone = supportEditTimeZone;
    }

    @Override
    public boolean getSupportEditTimeZone() {
        return supportEditTimeZone;
    }

    @Override
    public boolean isPlayTmpFile(String fwVer) {
        // True only when temp files are enabled and the firmware version ranks strictly above
        // "1.0" under VersionUtils.parseVersion, so exactly "1.0" does not play temp files.
        return isTmpFileAvailable() && VersionUtils.parseVersion(fwVer) > VersionUtils.parseVersion("1.0");
    }
}
