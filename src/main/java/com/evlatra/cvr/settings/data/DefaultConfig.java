/*
 * Builds the default configuration. The constructor adds nine setting ids to the list it gets from
 * BaseConfig and then calls addSystemSettings and initSettingsOptions. The four feature flags
 * start false and change only through the overriding setters.
 */
package com.evlatra.cvr.settings.data;

public final class DefaultConfig extends BaseConfig {
    private boolean hasRearLen;
    private boolean supportEditTimeZone;
    private boolean isNewCmdSet;
    private boolean isTmpFileAvailable;

    /**
     * The id list is filled before addSystemSettings and initSettingsOptions run, so both calls
     * see all nine ids already present.
     */
    public DefaultConfig() {
        initSettingsList();
        addSystemSettings();
        initSettingsOptions();
    }

    /**
     * The list order follows the order of these adds, from resolution first to wifi_ssid last.
     */
    private void initSettingsList() {
        getSettingList().add("resolution");
        getSettingList().add("exposure_value");
        getSettingList().add("video_length");
        getSettingList().add("microphone");
        getSettingList().add("video_stamp");
        getSettingList().add("date_format");
        getSettingList().add("g_sensor");
        getSettingList().add("delay_power_off");
        getSettingList().add("wifi_ssid");
    }

    @Override
    public boolean getHasRearLen() {
        return hasRearLen;
    }

    @Override
    public boolean getSupportEditTimeZone() {
        return supportEditTimeZone;
    }

    @Override
    public boolean isNewCmdSet() {
        return isNewCmdSet;
    }

    @Override
    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    /**
     * Each setter only stores its flag, and nothing in this class reacts to the change.
     */
    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }

    @Override
    public void setSupportEditTimeZone(boolean supportEditTimeZone) {
        this.supportEditTimeZone = supportEditTimeZone;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }
}
