/*
 * Configures the DP200 product: 11 product keys plus the five base system keys give 16 map
 * entries, all holding the base option lists. Its own fields hide the matching BaseConfig fields
 * through the overridden accessors. isTmpFileAvailable defaults to true, so the inherited
 * isPlayTmpFile returns true with no firmware check, unlike DP130Config.
 */
package com.evlatra.cvr.settings.data;

/**
 * Product DP200 configuration
 */
public final class DP200Config extends BaseConfig {

    /**
     * Same value as DP200AConfig's, so the product name alone does not tell these two
     * configurations apart.
     */
    private String productName = "DP200";
    private boolean hasRearLen;
    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;
    private boolean isTmpFileAvailable = true;

    /**
     * Order matters: the keys must be in the list before initSettingsOptions maps them, and adding
     * the system keys second puts them at the end of the map.
     */
    public DP200Config() {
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
}
