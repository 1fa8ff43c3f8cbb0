/*
 * Holds the settings setup for a model that reports itself as "DP220". The constructor turns on
 * time-zone editing and fills the inherited setting list with eleven keys. It then calls the
 * inherited addSystemSettings and runs initSettingsOptions last. Unlike DP220AConfig, this class
 * builds no volume or date-format lists of its own, and its list also holds "video_stamp" and
 * "delay_power_off".
 */
package com.evlatra.cvr.settings.data;

public final class DP220Config extends BaseConfig {
    /**
     * Starts false and is never set true here, so no rear lens is reported unless setHasRearLen is
     * called.
     */
    private boolean hasRearLen;
    private boolean supportEditTimeZone;
    private String productName;

    @Override
    public boolean getHasRearLen() {
        return hasRearLen;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public boolean isNewCmdSet() {
        return isNewCmdSet;
    }

    @Override
    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    @Override
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }

    /**
     * Both start false and nothing here sets them, so the new command set and temp files stay off
     * until a setter changes them.
     */
    private boolean isNewCmdSet;
    private boolean isTmpFileAvailable;

    public DP220Config() {
        supportEditTimeZone = true;
        productName = "DP220";

        // The model keys go into the list before the inherited system settings, and option setup
        // runs after both, once the list is complete.
        initSettingsList();
        addSystemSettings();
        initSettingsOptions();
    }

    private void initSettingsList() {
        getSettingList().add("resolution");
        getSettingList().add("exposure_value");
        getSettingList().add("video_length");
        getSettingList().add("microphone");
        getSettingList().add("video_stamp");
        getSettingList().add("date_format");
        getSettingList().add("g_sensor");
        getSettingList().add("volume");
        getSettingList().add("auto_display_off");
        getSettingList().add("delay_power_off");
        getSettingList().add("wifi_ssid");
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
}
