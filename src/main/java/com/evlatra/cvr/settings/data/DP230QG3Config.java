/*
 * Holds the settings setup for a model that reports "DP230" and adds two things to the
 * DP230QG2Config setup: a live-view delay of 1000 and a fixed list of three resolution choices.
 * The constructor sets every default and builds that list before filling the inherited setting
 * list with the same seventeen keys, adding system settings and initializing options. The new
 * command set, temp files and time-zone editing start on. Temp-file playback depends only on the
 * flag, not on the firmware version.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DP230QG3Config extends BaseConfig {
    private boolean hasRearLen;
    private String productName;
    private boolean isTmpFileAvailable;
    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;
    /**
     * A long with no unit stated here. It starts at 1000 and callers can change it through
     * setLiveviewDelay.
     */
    private long liveviewDelay;
    private final ArrayList<String> resolutionOptions;

    public DP230QG3Config() {
        productName = "DP230";
        isTmpFileAvailable = true;
        isNewCmdSet = true;
        supportEditTimeZone = true;
        liveviewDelay = 1000;
        // Three resolution choices, from "1440P" down to "720P". The list is built before
        // initSettingsOptions runs, and getResolutionOptions returns this same object rather than
        // a copy.
        resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1440P", "1080P", "720P"});

        // These calls come after every field assignment, so the flags and resolution list are
        // already set when the setting list and options are built.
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
     * The same seventeen keys, in the same order, as DP230QG2Config. Changing the order here
     * changes the order of this model's setting list.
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
