/*
 * Describes the settings setup for a model that reports itself as "DP220". The constructor turns
 * on time-zone editing and builds two fixed choice lists: volume and date format. It then fills
 * the inherited setting list with this model's keys, appends two system keys, and lets the base
 * class set up options last. The getters and setters only read and write fields held in this
 * class, so a value given to a setter is what later callers read.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DP220AConfig extends BaseConfig {
    /**
     * Starts false, and nothing in this class sets it true, so the model reports no rear lens
     * until setHasRearLen is called.
     */
    private boolean hasRearLen;
    private boolean supportEditTimeZone;
    private String productName;
    private final ArrayList<String> volumeOptions;
    private final ArrayList<String> dateFormatOptions;

    @Override
    public boolean getHasRearLen() {
        return hasRearLen;
    }

    @Override
    public void setHasRearLen(boolean hasRearLen) {
        this.hasRearLen = hasRearLen;
    }

    @Override
    public boolean isNewCmdSet() {
        return isNewCmdSet;
    }

    @Override
    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    @Override
    public void setNewCmdSet(boolean isNewCmdSet) {
        this.isNewCmdSet = isNewCmdSet;
    }

    @Override
    public void setTmpFileAvailable(boolean isTmpFileAvailable) {
        this.isTmpFileAvailable = isTmpFileAvailable;
    }

    /**
     * Declared below the methods but still ordinary fields. Both start false and nothing here
     * changes them, so the new command set and temp files stay off unless a setter is called.
     */
    private boolean isNewCmdSet;
    private boolean isTmpFileAvailable;

    public DP220AConfig() {
        supportEditTimeZone = true;
        productName = "DP220";
        // Six volume levels, "0" through "5", in ascending order. getVolumeOptions hands out this
        // same list object.
        volumeOptions = CollectionsKt.arrayListOf(new String[]{"0", "1", "2", "3", "4", "5"});
        dateFormatOptions = CollectionsKt.arrayListOf(new String[]{
                "YYYY/MM/DD AM/PM",
                "YYYY/MM/DD 24HR",
                "MM/DD/YYYY AM/PM",
                "MM/DD/YYYY 24HR",
                "DD/MM/YYYY AM/PM",
                "DD/MM/YYYY 24HR"
        });

        // The order sets the list's order: the model keys come first, then "time_sync" and
        // "format_card", and initSettingsOptions runs only once both groups are in the list.
        initSettingsList();
        addSystemSettings();
        initSettingsOptions();
    }

    private void initSettingsList() {
        getSettingList().add("resolution");
        getSettingList().add("exposure_value");
        getSettingList().add("video_length");
        getSettingList().add("microphone");
        getSettingList().add("date_format");
        getSettingList().add("g_sensor");
        getSettingList().add("volume");
        getSettingList().add("auto_display_off");
        getSettingList().add("wifi_ssid");
    }

    @Override
    public void addSystemSettings() {
        getSettingList().add("time_sync");
        getSettingList().add("format_card");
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
    public ArrayList<String> getVolumeOptions() {
        return volumeOptions;
    }

    @Override
    public ArrayList<String> getDateFormatOptions() {
        return dateFormatOptions;
    }
}
