/*
 * Gives one camera model's capability profile to the BaseConfig machinery. The constructor appends
 * twenty-four model setting keys to the inherited list and then runs the inherited system-setting
 * and option steps. The overrides answer capability queries from mutable fields. Defaults turn on
 * the new command set, temp files, time-zone editing, QHD, SCD, load balancing and HDR, leave the
 * rear lens off, and set a live-view delay of 1000. Resolutions come as two six-entry lists, one
 * of labels and one of parameter strings, in matching positions.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5523Config extends BaseConfig {
    private boolean isNewCmdSet = true;
    private String productName = "DP230";
    private boolean isTmpFileAvailable = true;
    private boolean hasRearLen;
    private boolean supportEditTimeZone = true;
    private boolean supportQHD = true;
    private boolean supportSCD = true;
    private boolean needLoadBalance = true;
    private boolean supportHDR = true;
    private long liveviewDelay = 1000L;
    /**
     * When this list is read by the same index as resolutionOptions, position i here pairs with
     * position i there. For example, index 3 gives "3" here and "1080P/HDR" there, so keep both
     * lists the same length and order when editing either.
     */
    private final ArrayList<String> resolutionParameter = CollectionsKt.arrayListOf(new String[]{"0", "1", "2", "3", "4", "5"});
    private final ArrayList<String> resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1440P/60FPS", "1440P/HDR", "1080P/60FPS", "1080P/HDR", "720P/60FPS", "720P/HDR"});

    /**
     * The field defaults are already set before this body runs. The twenty-four model keys are
     * added before the two inherited steps, so they are in the list when those steps run.
     */
    public DP5523Config() {
        this.initSettingsList();
        this.addSystemSettings();
        this.initSettingsOptions();
    }

    /**
     * Appends keys in display order, with no removal or duplicate check; the last two keys,
     * language and speed-camera detection, sit after parking mode.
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
        this.getSettingList().add("wifi_ssid"); // WIFI配置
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
     * fwVersion is only checked for null and is otherwise ignored. Every firmware therefore gets
     * the same answer as isTmpFileAvailable(), which is true unless setTmpFileAvailable changes
     * it.
     */
    @Override
    public boolean isPlayTmpFile(String fwVersion) {
        Intrinsics.checkNotNullParameter(fwVersion, "fwVersion");
        return this.isTmpFileAvailable();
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

    @Override
    public boolean getSupportQHD() {
        return this.supportQHD;
    }

    @Override
    public void setSupportQHD(boolean supportQHD) {
        this.supportQHD = supportQHD;
    }

    @Override
    public boolean getSupportSCD() {
        return this.supportSCD;
    }

    @Override
    public void setSupportSCD(boolean supportSCD) {
        this.supportSCD = supportSCD;
    }

    @Override
    public boolean getNeedLoadBalance() {
        return this.needLoadBalance;
    }

    @Override
    public void setNeedLoadBalance(boolean needLoadBalance) {
        this.needLoadBalance = needLoadBalance;
    }

    /**
     * Returns the live field rather than a new list, so a caller that edits it changes what this
     * config reports and can break the index pairing with resolutionOptions.
     */
    @Override
    public ArrayList<String> getResolutionParameter() {
        return this.resolutionParameter;
    }

    /**
     * Six labels, matched by position to the six parameter strings above; the same list instance
     * is returned on every call.
     */
    @Override
    public ArrayList<String> getResolutionOptions() {
        return this.resolutionOptions;
    }

    @Override
    public boolean getSupportHDR() {
        return this.supportHDR;
    }

    @Override
    public void setSupportHDR(boolean supportHDR) {
        this.supportHDR = supportHDR;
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
