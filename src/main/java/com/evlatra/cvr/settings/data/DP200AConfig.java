/*
 * Configures a DP200 variant with a smaller set of settings: nine product keys plus the two system
 * keys from its own addSystemSettings, giving 11 map entries. It overrides the volume and
 * date-format getters, and because initSettingsOptions reads lists through getters, the map stores
 * these lists instead of the base ones. isTmpFileAvailable defaults to false, so the inherited
 * isPlayTmpFile returns false until setTmpFileAvailable(true) is called.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DP200AConfig extends BaseConfig {

    private String productName = "DP200";
    private boolean hasRearLen;
    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;
    private boolean isTmpFileAvailable;
    /**
     * Six levels, 0 to 5, in place of the base class's eight.
     */
    private final ArrayList<String> volumeOptions = CollectionsKt.arrayListOf(new String[]{"0", "1", "2",
            "3", "4", "5"});
    /**
     * Holds the same six formats as the base list, but each pair puts AM/PM before 24HR, so the
     * option at index 0 differs.
     */
    private final ArrayList<String> dateFormatOptions = CollectionsKt.arrayListOf(new String[]{"YYYY/MM/DD AM/PM",
            "YYYY/MM/DD 24HR",
            "MM/DD/YYYY AM/PM", "MM/DD/YYYY 24HR", "DD/MM/YYYY AM/PM", "DD/MM/YYYY 24HR"});

    /**
     * These calls run in this constructor body, after this class's field initializers, so the
     * overridden getters return the lists above rather than null. Product keys are added before
     * system keys, and mapping comes last.
     */
    public DP200AConfig() {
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

    /**
     * Replaces the base class's five system keys with two, so card_capacity, reset and
     * firmware_version get no map entries for this product.
     */
    @Override
    public void addSystemSettings() {
        getSettingList().add("time_sync");
        getSettingList().add("format_card");
    }

    public String getProductName() {
        return productName;
    }

    public boolean getHasRearLen() {
        return hasRearLen;
    }

    public boolean getSupportEditTimeZone() {
        return supportEditTimeZone;
    }

    public void setProductName(String product) {
        productName = product;
    }

    public void setHasRearLen(boolean value) {
        hasRearLen = value;
    }

    public void setSupportEditTimeZone(boolean value) {
        supportEditTimeZone = value;
    }

    public void setNewCmdSet(boolean value) {
        isNewCmdSet = value;
    }

    public boolean isNewCmdSet() {
        return isNewCmdSet;
    }

    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    public void setTmpFileAvailable(boolean value) {
        isTmpFileAvailable = value;
    }

    /**
     * Because initSettingsOptions calls this getter, the date_format map entry is this list.
     */
    @Override
    public ArrayList<String> getDateFormatOptions() {
        return dateFormatOptions;
    }

    @Override
    public ArrayList<String> getVolumeOptions() {
        return volumeOptions;
    }
}
