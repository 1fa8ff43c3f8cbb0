/*
 * Holds the settings profile of a camera model whose 1440P table and QHD support are on from
 * construction, with no firmware check in this class. The constructor assigns the product name,
 * flags and both resolution lists, appends eleven setting keys, then runs the inherited
 * addSystemSettings and initSettingsOptions steps. The remaining methods are getters and setters
 * over plain fields whose accessors BaseConfig declares.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5541Config extends BaseConfig {
    private String productName;
    private boolean isTmpFileAvailable;
    private boolean isNewCmdSet;
    private boolean supportQHD;
    private boolean partialResolutionOption;
    /**
     * Final with no setter, so the reference never changes after construction. Its contents can
     * still be edited through the list the getter returns.
     */
    private final ArrayList<String> resolutionParameter;
    private final ArrayList<String> resolutionOptions;
    private boolean supportEditTimeZone;

    /**
     * hasScreen and hasRearLen are not set in the constructor, so both read false until their
     * setters run.
     */
    private boolean hasScreen;

    private boolean hasRearLen;

    public DP5541Config() {
        this.productName = "DP10";
        this.isTmpFileAvailable = true;
        this.isNewCmdSet = true;
        // QHD and the partial-resolution option are on from the start, while the other booleans
        // not assigned here stay false.
        this.supportQHD = true;
        this.partialResolutionOption = true;
        // Codes 0, 3, 1, 2 stand position by position against the four options below, and both
        // lists hold four entries.
        this.resolutionParameter = CollectionsKt.arrayListOf(new String[]{"0", "3", "1", "2"});
        this.resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1440P/30FPS", "1080P/60FPS", "1080P/30FPS", "720P/30FPS"});

        // Setting keys are appended only after every field is assigned, and before the inherited
        // setup steps.
        this.initSettingsList();
        this.addSystemSettings();
        this.initSettingsOptions();
    }

    /**
     * Appends eleven keys, in this order, to the inherited setting list.
     */
    private void initSettingsList() {
        this.getSettingList().add("resolution");
        this.getSettingList().add("exposure_value");
        this.getSettingList().add("video_length");
        this.getSettingList().add("microphone");
        this.getSettingList().add("light_frequency");
        this.getSettingList().add("image_flip");
        this.getSettingList().add("video_stamp");
        this.getSettingList().add("date_format");
        this.getSettingList().add("g_sensor");
        this.getSettingList().add("delay_power_off");
        this.getSettingList().add("wifi_ssid");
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
    public boolean getPartialResolutionOption() {
        return this.partialResolutionOption;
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
    public boolean getSupportQHD() {
        return this.supportQHD;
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
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }

    @Override
    public void setPartialResolutionOption(boolean partialResolutionOption) {
        this.partialResolutionOption = partialResolutionOption;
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
    public void setSupportQHD(boolean supportQHD) {
        this.supportQHD = supportQHD;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }
}
