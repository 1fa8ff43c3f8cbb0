/*
 * Holds the settings setup for a model that reports "DP520". It is the only config in this package
 * that starts with a rear lens. The constructor also turns on time-zone editing and builds three
 * resolution choices, each naming two resolutions joined by "+". It then fills the inherited
 * setting list with twelve keys, adds system settings and initializes options. The new command set
 * and temp files start false.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DP520Config extends BaseConfig {
    private boolean hasRearLen;
    private boolean supportEditTimeZone;
    private String productName;
    private boolean isNewCmdSet;
    private boolean isTmpFileAvailable;
    private final ArrayList<String> resolutionOptions;

    public DP520Config() {
        productName = "DP520";
        // Defaults to true, so the model reports a rear lens without a call to setHasRearLen.
        hasRearLen = true;
        supportEditTimeZone = true;
        // Each entry pairs two resolutions, such as "1080P+480P". The list is built before the
        // setting list and options are set up, and getResolutionOptions returns this same object.
        resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1080P+480P", "1080P+720P", "720P+720P"});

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
     * Twelve keys. This is the only list in this package with "display", placed between "volume"
     * and "auto_display_off".
     */
    private void initSettingsList() {
        getSettingList().add("resolution");
        getSettingList().add("exposure_value");
        getSettingList().add("video_length");
        getSettingList().add("microphone");
        getSettingList().add("video_stamp");
        getSettingList().add("date_format");
        getSettingList().add("g_sensor");
        getSettingList().add("volume");
        getSettingList().add("display");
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

    @Override
    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }

    @Override
    public ArrayList<String> getResolutionOptions() {
        return resolutionOptions;
    }
}
