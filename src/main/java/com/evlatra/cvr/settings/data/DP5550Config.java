/*
 * Sets up a camera model profile with 22 setting keys, a four-entry resolution list and time-zone
 * editing turned on. The constructor assigns the fields, appends the keys, then runs the inherited
 * addSystemSettings and initSettingsOptions steps, after which callers read values through the
 * getters. isPlayTmpFile is the one decision in the class: it combines the temp-file flag with a
 * firmware version check.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import app.settings2.VersionUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5550Config extends BaseConfig {
    private boolean hasRearLen;
    private String productName;
    private boolean isTmpFileAvailable;

    /**
     * Fields declared lower in the class are still assigned here, since Java field order does not
     * limit constructor access.
     */
    public DP5550Config() {
        this.productName = "DP250";
        this.isTmpFileAvailable = true;
        this.isNewCmdSet = true;
        this.supportEditTimeZone = true;
        // Only option labels are set; this class keeps no parameter code list of its own.
        this.resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1080P/60FPS", "1080P/30FPS", "720P/60FPS", "720P/30FPS"});

        // Keys are appended after every field has its value, and before the inherited setup steps.
        this.initSettingsList();
        this.addSystemSettings();
        this.initSettingsOptions();
    }

    /**
     * Appends 22 keys, in this order, to the inherited setting list.
     */
    private void initSettingsList() {
        this.getSettingList().add("resolution");
        this.getSettingList().add("exposure_value");
        this.getSettingList().add("video_length");
        this.getSettingList().add("microphone");
        this.getSettingList().add("light_frequency");
        this.getSettingList().add("loop_record");
        this.getSettingList().add("time_lapse");
        this.getSettingList().add("video_stamp");
        this.getSettingList().add("date_format");
        this.getSettingList().add("g_sensor");
        this.getSettingList().add("volume");
        this.getSettingList().add("auto_display_off");
        this.getSettingList().add("delay_power_off");
        this.getSettingList().add("hud");
        this.getSettingList().add("wifi_ssid");
        this.getSettingList().add("lane_departure");
        this.getSettingList().add("forward_collision");
        this.getSettingList().add("speed_alarm");
        this.getSettingList().add("speed_unit");
        this.getSettingList().add("head_light_reminder");
        this.getSettingList().add("driver_fatigue_alert");
        this.getSettingList().add("parking_mode");
    }

    private boolean isNewCmdSet;

    private boolean supportEditTimeZone;

    /**
     * Final with no setter, so only the constructor chooses these options.
     */
    private final ArrayList<String> resolutionOptions;

    @Override
    public boolean getHasRearLen() {
        return this.hasRearLen;
    }

    @Override
    public String getProductName() {
        return this.productName;
    }

    @Override
    public ArrayList<String> getResolutionOptions() {
        return this.resolutionOptions;
    }

    @Override
    public boolean getSupportEditTimeZone() {
        return this.supportEditTimeZone;
    }

    @Override
    public boolean isNewCmdSet() {
        return this.isNewCmdSet;
    }

    /**
     * True only when temp files are enabled and the firmware parses strictly above 1.0. Example:
     * "1.0" gives false. A later version with the flag still at its constructor value gives true.
     * After setTmpFileAvailable(false), every version gives false.
     */
    @Override
    public boolean isPlayTmpFile(String fwVersion) {
        // Throws at once on a null version, even when temp files are disabled.
        Intrinsics.checkNotNullParameter(fwVersion, "fwVersion");
        boolean flag = false;
        // The flag is tested first, so with temp files off the version strings are never parsed.
        if (this.isTmpFileAvailable() && VersionUtils.parseVersion(fwVersion) > VersionUtils.parseVersion("1.0"))
        {
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean isTmpFileAvailable() {
        return this.isTmpFileAvailable;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }

    @Override
    public void setProductName(String productName) {
        Intrinsics.checkNotNullParameter(productName, "<set-?>");
        this.productName = productName;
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
