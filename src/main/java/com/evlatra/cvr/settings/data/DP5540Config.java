/*
 * Holds one camera model's settings profile. The constructor sets the product name, the
 * command-set and temp-file flags and a four-entry resolution table. It then appends this model's
 * setting keys and runs the inherited addSystemSettings and initSettingsOptions steps. Once the
 * firmware version is known, supportNewResolution and isNewResolution compare it with 1.3.1. From
 * that version up, they raise flags and swap in a table headed by a 1440P entry. All state is
 * plain mutable fields, read and changed through the getters and setters that BaseConfig declares.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import app.settings2.VersionUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class DP5540Config extends BaseConfig {
    private boolean hasScreen;
    private boolean hasRearLen;
    private boolean supportEditTimeZone;
    private boolean supportNewResolutionOptions;
    private String productName;
    private boolean isTmpFileAvailable;
    private boolean isNewCmdSet;
    private boolean supportQHD;
    private boolean partialResolutionOption;
    /**
     * Parameter codes, four entries long like resolutionOptions. isNewResolution replaces both
     * lists together, so their lengths stay equal.
     */
    private ArrayList<String> resolutionParameter;
    private ArrayList<String> resolutionOptions;

    public DP5540Config() {
        this.productName = "DP10";
        this.isTmpFileAvailable = true;
        this.isNewCmdSet = true;
        // Default table, kept until isNewResolution sees firmware 1.3.1 or later.
        this.resolutionParameter = CollectionsKt.arrayListOf(new String[]{"0", "1", "2", "3"});
        this.resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1080P/60FPS", "1080P/30FPS", "720P/60FPS", "720P/30FPS"});

        // Every field is assigned before the setup steps run. The setting keys go in before the
        // inherited steps are called.
        this.initSettingsList();
        this.addSystemSettings();
        this.initSettingsOptions();
    }

    /**
     * Appends eleven setting keys, in this order, to the list that BaseConfig holds.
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

    /**
     * Returns the live list, not a copy, so edits made by a caller change this config. After
     * isNewResolution upgrades the table, this returns the new list.
     */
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
    public boolean getSupportNewResolutionOptions() {
        return this.supportNewResolutionOptions;
    }

    @Override
    public boolean getSupportQHD() {
        return this.supportQHD;
    }

    @Override
    public boolean isNewCmdSet() {
        return this.isNewCmdSet;
    }

    /**
     * Returns true and sets supportNewResolutionOptions when fwVersion parses to at least 1.3.1,
     * and returns false otherwise. The flag is only raised here and never cleared, so a later call
     * with older firmware leaves it true. Example: "1.3.1" itself passes, because the test is >=.
     */
    @Override
    public boolean supportNewResolution(String fwVersion) {
        // Throws at once on a null version, before any parsing.
        Intrinsics.checkNotNullParameter(fwVersion, "fwVersion");
        boolean flag = false;

        if(VersionUtils.parseVersion(fwVersion) >= VersionUtils.parseVersion("1.3.1")) {
            this.setSupportNewResolutionOptions(true);
            flag = true;
        }

        return flag;
    }

    /**
     * From firmware 1.3.1 up, swaps in a table headed by 1440P/30FPS, drops 720P/60FPS and sets
     * supportQHD. Below that version it changes nothing. Either way it returns the options now
     * held, so an earlier upgrade is kept and returned even for older firmware.
     */
    @Override
    public ArrayList<String> isNewResolution(String fwVersion) {
        Intrinsics.checkNotNullParameter(fwVersion, "fwVersion");

        if(VersionUtils.parseVersion(fwVersion) >= VersionUtils.parseVersion("1.3.1")) {
            // Position by position, the new codes read 0, 3, 1, 2 against 1440P/30FPS,
            // 1080P/60FPS, 1080P/30FPS and 720P/30FPS. Each call builds fresh lists.
            this.setResolutionParameter(CollectionsKt.arrayListOf(new String[]{"0", "3", "1", "2"}));
            this.setResolutionOptions(CollectionsKt.arrayListOf(new String[]{"1440P/30FPS", "1080P/60FPS", "1080P/30FPS", "720P/30FPS"}));
            this.setSupportQHD(true);
        }

        return this.getResolutionOptions();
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
        // Rejects null with an exception, as the two list setters below also do.
        Intrinsics.checkNotNullParameter(productName, "<set-?>");
        this.productName = productName;
    }

    /**
     * Replaces the list reference outright, so a list handed out earlier by the getter keeps its
     * old entries.
     */
    public void setResolutionOptions(ArrayList<String> resolutionOptions) {
        Intrinsics.checkNotNullParameter(resolutionOptions, "<set-?>");
        this.resolutionOptions = resolutionOptions;
    }

    public void setResolutionParameter(ArrayList<String> resolutionParameter) {
        Intrinsics.checkNotNullParameter(resolutionParameter, "<set-?>");
        this.resolutionParameter = resolutionParameter;
    }

    @Override
    public void setSupportEditTimeZone(boolean supportEditTimeZone) {
        this.supportEditTimeZone = supportEditTimeZone;
    }

    public void setSupportNewResolutionOptions(boolean supportNewResolutionOptions) {
        this.supportNewResolutionOptions = supportNewResolutionOptions;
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
