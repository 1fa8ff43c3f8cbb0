/*
 * Holds the settings setup for a model that reports "DP50". It is the only config in this package
 * with a screen flag. The constructor sets just the product name, so the rear lens, screen,
 * time-zone editing, new command set and temp files all start false. It then fills the inherited
 * setting list with nine keys, adds system settings and initializes options.
 */
package com.evlatra.cvr.settings.data;

public final class DP50Config extends BaseConfig {
    private boolean hasRearLen;
    /**
     * Starts false and nothing here sets it, so the model reports no screen until
     * setHasScreen(true) is called.
     */
    private boolean hasScreen;
    private String productName;
    /**
     * Left false by the constructor, unlike the other configs in this package, so time-zone
     * editing is off by default.
     */
    private boolean supportEditTimeZone;
    private boolean isNewCmdSet;
    private boolean isTmpFileAvailable;

    @Override
    public boolean getHasRearLen() {
        return hasRearLen;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public boolean getHasScreen() {
        return hasScreen;
    }

    @Override
    public void setHasScreen(boolean hasScreen) {
        this.hasScreen = hasScreen;
    }

    public DP50Config() {
        productName = "DP50";

        initSettingsList();
        addSystemSettings();
        initSettingsOptions();
    }

    /**
     * Nine keys, with no "volume" or "auto_display_off" entry, added before the inherited system
     * settings.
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
}
