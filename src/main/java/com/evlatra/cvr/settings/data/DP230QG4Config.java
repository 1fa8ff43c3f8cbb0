/*
 * Holds the settings setup for a model that reports "DP230", with defaults and setting keys
 * matching DP230QG3Config entry for entry. The constructor turns on the new command set, temp
 * files and time-zone editing, and sets a live-view delay of 1000. It also builds three resolution
 * choices, then fills the inherited setting list, adds system settings and initializes options. A
 * change made here does not reach DP230QG3Config, and the reverse is also true, since each class
 * keeps its own copies.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DP230QG4Config extends BaseConfig {
    private boolean hasRearLen;
    private String productName;
    private boolean isTmpFileAvailable;
    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;
    /**
     * Starts at 1000 with no unit stated. setLiveviewDelay replaces it for this instance only.
     */
    private long liveviewDelay;
    private final ArrayList<String> resolutionOptions;

    public DP230QG4Config() {
        productName = "DP230";
        isTmpFileAvailable = true;
        isNewCmdSet = true;
        supportEditTimeZone = true;
        liveviewDelay = 1000;
        // Ordered from the highest resolution to the lowest. getResolutionOptions returns the list
        // object itself, so a caller that edits it changes what later callers get.
        resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1440P", "1080P", "720P"});

        // These calls run after every field is assigned, so the resolution list and flags already
        // hold their defaults while the setting list is built.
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
    public ArrayList<String> getResolutionOptions() {
        return resolutionOptions;
    }

    @Override
    public long getLiveviewDelay() {
        return liveviewDelay;
    }

    @Override
    public void setLiveviewDelay(long liveviewDelay) {
        this.liveviewDelay = liveviewDelay;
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
     * Seventeen keys: general settings first, then the alert and speed group after the blank line.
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
