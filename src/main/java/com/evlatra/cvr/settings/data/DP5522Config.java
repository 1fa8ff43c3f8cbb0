/*
 * Describes one camera model's capabilities to the shared BaseConfig machinery. The constructor
 * appends twenty-two model keys to the inherited settings list and then runs the inherited
 * system-setting and option steps. The overrides report per-model flags from mutable fields: new
 * command set on, temp files available, no rear lens, editable time zone, a live-view delay of
 * 1000 and four resolution/frame-rate choices. Temp-file playback is the one answer that is
 * computed rather than stored, because it also depends on the firmware version passed in.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import app.settings2.VersionUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5522Config extends BaseConfig {
    private boolean isNewCmdSet = true;
    private String productName = "DP230";
    private boolean isTmpFileAvailable = true;
    private boolean hasRearLen;
    private boolean supportEditTimeZone = true;
    /**
     * Overrides the inherited live-view delay, and setLiveviewDelay can replace it at run time.
     */
    private long liveviewDelay = 1000L;
    private final ArrayList<String> resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1080P/60FPS", "1080P/30FPS", "720P/60FPS", "720P/30FPS"});

    /**
     * Field initialisers, including the defaults above, are set before this body runs. The model
     * keys go in first, so they are present when addSystemSettings and initSettingsOptions run.
     */
    public DP5522Config() {
        this.initSettingsList();
        this.addSystemSettings();
        this.initSettingsOptions();
    }

    /**
     * Appends twenty-two keys with no removal or duplicate check, so the list keeps the order
     * written here.
     */
    private final void initSettingsList() {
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
        this.getSettingList().add("wifi_ssid"); // Wifi配置
        this.getSettingList().add("lane_departure");
        this.getSettingList().add("forward_collision");
        this.getSettingList().add("speed_alarm");
        this.getSettingList().add("speed_unit");
        this.getSettingList().add("head_light_reminder");
        this.getSettingList().add("driver_fatigue_alert");
        this.getSettingList().add("parking_mode");
    }

    @Override
    public String getProductName() {
        return this.productName;
    }

    @Override
    public void setProductName(String productName) {
        Intrinsics.checkNotNullParameter(productName, "<set-?>");
        this.productName = productName;
    }

    @Override
    public boolean isTmpFileAvailable() {
        return this.isTmpFileAvailable;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }

    /**
     * The && short-circuits, so when isTmpFileAvailable() is false, parseVersion is never called
     * and the answer is false. With the flag true, a string that parses to the same value as "1.0"
     * fails the strict greater-than, so firmware exactly at 1.0 returns false.
     */
    @Override
    public boolean isPlayTmpFile(String fwVersion) {
        Intrinsics.checkNotNullParameter(fwVersion, "fwVersion");
        // temp files are playable only on firmware newer than 1.0
        return this.isTmpFileAvailable() && VersionUtils.parseVersion(fwVersion) > VersionUtils.parseVersion("1.0");
    }

    @Override
    public boolean getHasRearLen() {
        return this.hasRearLen;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public boolean getSupportEditTimeZone() {
        return this.supportEditTimeZone;
    }

    @Override
    public void setSupportEditTimeZone(boolean supportEditTimeZone) {
        this.supportEditTimeZone = supportEditTimeZone;
    }

    @Override
    public long getLiveviewDelay() {
        return this.liveviewDelay;
    }

    @Override
    public void setLiveviewDelay(long liveviewDelay) {
        this.liveviewDelay = liveviewDelay;
    }

    /**
     * Hands back the live field, so changes made by a caller alter the choices this config
     * reports.
     */
    @Override
    public ArrayList<String> getResolutionOptions() {
        return this.resolutionOptions;
    }

    @Override
    public boolean isNewCmdSet() {
        return this.isNewCmdSet;
    }

    @Override
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }
}
