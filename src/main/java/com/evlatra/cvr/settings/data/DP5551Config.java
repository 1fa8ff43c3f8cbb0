/*
 * Builds a camera model profile with a six-entry resolution table of 1440P, 1080P and 720P, each
 * at 60FPS or HDR. It also sets flags for QHD, HDR, SCD, load balancing and time-zone editing, a
 * live-view delay of 1000, and 24 setting keys. The constructor fills the fields, appends the
 * keys, then runs the inherited addSystemSettings and initSettingsOptions steps. Afterwards,
 * getters and setters read and change the plain fields. isPlayTmpFile here depends only on the
 * temp-file flag, never on the version.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5551Config extends BaseConfig {
    private boolean hasRearLen;
    private String productName;
    private boolean isTmpFileAvailable;

    public DP5551Config() {
        this.productName = "DP250";
        this.isTmpFileAvailable = true;
        // Every feature flag assigned here starts true, while hasRearLen keeps its false default.
        this.isNewCmdSet = true;
        this.supportEditTimeZone = true;
        this.supportQHD = true;
        this.needLoadBalance = true;
        this.supportSCD = true;
        this.supportHDR = true;
        // Stored as a long with no unit stated in this class; setLiveviewDelay can replace it
        // later.
        this.liveviewDelay = 1000L;
        // Codes 0 to 5 run in the same order as the six options, so index i of one list sits
        // beside index i of the other.
        this.resolutionParameter = CollectionsKt.arrayListOf(new String[]{"0", "1", "2", "3", "4", "5"});
        this.resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1440P/60FPS", "1440P/HDR", "1080P/60FPS", "1080P/HDR", "720P/60FPS", "720P/HDR"});

        // Keys are appended only after every field has a value, and before the inherited setup
        // steps.
        this.initSettingsList();
        this.addSystemSettings();
        this.initSettingsOptions();
    }

    /**
     * Appends 24 keys in this order, ending with language and speed_camera_detect.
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
        this.getSettingList().add("language");
        this.getSettingList().add("speed_camera_detect");
    }

    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;
    private boolean supportQHD;
    private boolean needLoadBalance;
    private boolean supportSCD;
    private boolean supportHDR;
    private long liveviewDelay;

    /**
     * Final with no setter, so the reference is fixed after construction. The list returned by
     * getResolutionParameter is still the live one and can be edited by callers.
     */
    private final ArrayList<String> resolutionParameter;

    private final ArrayList<String> resolutionOptions;

    @Override
    public boolean getHasRearLen() {
        return this.hasRearLen;
    }

    @Override
    public long getLiveviewDelay() {
        return this.liveviewDelay;
    }

    @Override
    public boolean getNeedLoadBalance() {
        return this.needLoadBalance;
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
    public ArrayList<String> getResolutionParameter() {
        return this.resolutionParameter;
    }

    @Override
    public boolean getSupportEditTimeZone() {
        return this.supportEditTimeZone;
    }

    @Override
    public boolean getSupportHDR() {
        return this.supportHDR;
    }

    @Override
    public boolean getSupportQHD() {
        return this.supportQHD;
    }

    @Override
    public boolean getSupportSCD() {
        return this.supportSCD;
    }

    @Override
    public boolean isNewCmdSet() {
        return this.isNewCmdSet;
    }

    /**
     * Ignores the version apart from the null check. Any non-null version gives the current
     * temp-file flag, which is true unless setTmpFileAvailable(false) was called.
     */
    @Override
    public boolean isPlayTmpFile(String fwVersion) {
        // Throws at once on a null version, even though the value is not used further.
        Intrinsics.checkNotNullParameter(fwVersion, "fwVersion");
        return this.isTmpFileAvailable();
    }

    @Override
    public boolean isTmpFileAvailable() {
        return this.isTmpFileAvailable;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    /**
     * Accepts any value, including zero or a negative number, with no check.
     */
    @Override
    public void setLiveviewDelay(long liveviewDelay) {
        this.liveviewDelay = liveviewDelay;
    }

    @Override
    public void setNeedLoadBalance(boolean needLoadBalance) {
        this.needLoadBalance = needLoadBalance;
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
    public void setSupportHDR(boolean supportHDR) {
        this.supportHDR = supportHDR;
    }

    @Override
    public void setSupportQHD(boolean supportQHD) {
        this.supportQHD = supportQHD;
    }

    @Override
    public void setSupportSCD(boolean supportSCD) {
        this.supportSCD = supportSCD;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }
}
