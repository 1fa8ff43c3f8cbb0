/*
 * Describes a camera model profile with a four-entry resolution list, time-zone editing turned on,
 * a live-view delay of 1000 and eleven setting keys including power_save and noise_reduce. The
 * constructor assigns the fields, appends the keys, then runs the inherited addSystemSettings and
 * initSettingsOptions steps. Everything else is getters and setters over plain fields.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5560Config extends BaseConfig {
    /**
     * hasScreen and hasRearLen are not set in the constructor, so both read false until their
     * setters run.
     */
    private boolean hasScreen;

    private boolean hasRearLen;

    private String productName;

    private boolean isTmpFileAvailable;

    private boolean isNewCmdSet;

    private boolean supportEditTimeZone;

    private long liveviewDelay;

    /**
     * Final with no setter, so only the constructor chooses the options, though the returned list
     * can be edited in place.
     */
    private final ArrayList<String> resolutionOptions;

    public DP5560Config() {
        this.productName = "DP20";
        this.isTmpFileAvailable = true;
        this.isNewCmdSet = true;
        this.supportEditTimeZone = true;
        // Stored as a long with no unit stated here; setLiveviewDelay accepts any value without a
        // check.
        this.liveviewDelay = 1000L;
        // Only labels are given; this class keeps no parameter code list of its own.
        this.resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1080P/60FPS", "1080P/30FPS", "720P/60FPS", "720P/30FPS"});

        // Keys go in after all fields are set, and before the inherited setup steps.
        this.initSettingsList();
        this.addSystemSettings();
        this.initSettingsOptions();
    }

    /**
     * Appends eleven keys in this order. The list has power_save and noise_reduce but no
     * image_flip or delay_power_off.
     */
    private void initSettingsList() {
        this.getSettingList().add("resolution");
        this.getSettingList().add("exposure_value");
        this.getSettingList().add("video_length");
        this.getSettingList().add("microphone");
        this.getSettingList().add("light_frequency");
        this.getSettingList().add("video_stamp");
        this.getSettingList().add("date_format");
        this.getSettingList().add("g_sensor");
        this.getSettingList().add("wifi_ssid");
        this.getSettingList().add("power_save");
        this.getSettingList().add("noise_reduce");
    }

    @Override
    public boolean getHasRearLen() {
        return this.hasRearLen;
    }

    @Override
    public boolean getHasScreen() {
        return this.hasScreen;
    }

    @Override
    public long getLiveviewDelay() {
        return this.liveviewDelay;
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

    @Override
    public boolean isTmpFileAvailable() {
        return this.isTmpFileAvailable;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public void setHasScreen(boolean hasScreen) {
        this.hasScreen = hasScreen;
    }

    @Override
    public void setLiveviewDelay(long liveviewDelay) {
        this.liveviewDelay = liveviewDelay;
    }

    @Override
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }

    @Override
    public void setProductName(String productName) {
        // Throws at once on null, so this setter never stores a null name.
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
