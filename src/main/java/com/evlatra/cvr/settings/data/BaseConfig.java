/*
 * Holds one dashcam product's settings catalogue: an ordered list of setting keys, the fixed
 * option strings a user can pick for each key, a set of capability flags and a live-view delay. A
 * subclass constructor fills the key list with its own keys, then calls addSystemSettings, then
 * calls initSettingsOptions. That last call walks the list in order and copies the matching option
 * list for each key into the ordered settingsOptions map. Subclasses change product data by
 * overriding getters, and initSettingsOptions reads every option list through those getters, so an
 * override changes what ends up in the map. Option lists are shared by reference between the
 * fields, the getters, the map and callers.
 */
package com.evlatra.cvr.settings.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;

public class BaseConfig {

    /**
     * Read only through BaseConfig's own accessors. Each subclass in this package declares its own
     * productName and overrides both accessors, so on those instances this value is hidden.
     */
    private String productName = "DrivePro";
    private boolean hasScreen = true;
    private boolean hasRearLen;
    private boolean supportHDR;
    private boolean supportQHD;
    private boolean supportSCD;
    private boolean isNewCmdSet;
    private boolean supportEditTimeZone;
    private boolean partialResolutionOption;
    /**
     * This class has no setter for this flag, so it keeps its default of false.
     * supportNewResolution returns it.
     */
    private boolean supportNewResolutionOptions;
    private boolean isTmpFileAvailable;
    private boolean needLoadBalance;
    private long liveviewDelay;
    /**
     * The order of the setting keys here becomes the key order of settingsOptions. The reference
     * is final but the contents are mutable, and getSettingList hands out this same list, so keys
     * a caller adds before initSettingsOptions runs also get mapped.
     */
    private final ArrayList<String> settingList = new ArrayList<>();
    /**
     * Has four entries while resolutionOptions has two. initSettingsOptions never puts this list
     * in the map, so it is reachable only through getResolutionParameter.
     */
    private final ArrayList<String> resolutionParameter = CollectionsKt.arrayListOf(new String[]{"0", "1",
            "2", "3"});
    private final ArrayList<String> resolutionOptions = CollectionsKt.arrayListOf(new String[]{"1080P", "720P"});
    /**
     * Nine exposure steps, from 2 down to -2 in steps of 0.5. The list order is the option order
     * stored in the map.
     */
    private final ArrayList<String> exposureOptions = CollectionsKt.arrayListOf(new String[]{"2", "1.5", "1",
            "0.5", "0", "-0.5", "-1", "-1.5", "-2"});
    private final ArrayList<String> videoLengthOptions = CollectionsKt.arrayListOf(new String[]{"one_minute",
            "three_minutes",
            "five_minutes"});
    private final ArrayList<String> microphoneOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    private final ArrayList<String> lightFrequencyOptions = CollectionsKt.arrayListOf(new String[]{"50 HZ", "60 HZ"});
    private final ArrayList<String> flipOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    /**
     * Unlike the other two-valued lists, this one is ordered "true" then "false", so index 0 here
     * means "true".
     */
    private final ArrayList<String> loopRecOptions = CollectionsKt.arrayListOf(new String[]{"true", "false"});
    private final ArrayList<String> timeLapseOptions = CollectionsKt.arrayListOf(new String[]{"disable", "one_shot",
            "two_shot", "four_shot"});
    private final ArrayList<String> videoStampOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    private final ArrayList<String> dateFormatOptions = CollectionsKt.arrayListOf(new String[]{"YYYY/MM/DD 24HR",
            "YYYY/MM/DD AM/PM",
            "MM/DD/YYYY 24HR", "MM/DD/YYYY AM/PM", "DD/MM/YYYY 24HR", "DD/MM/YYYY AM/PM"});
    private final ArrayList<String> sensorOptions = CollectionsKt.arrayListOf(new String[]{"disable", "low",
            "medium", "high"});
    private final ArrayList<String> displayOptions = CollectionsKt.arrayListOf(new String[]{"front_cam", "rear_cam",
            "both"});
    /**
     * Eight levels, 0 to 7. DP200AConfig overrides getVolumeOptions with its own six-level list.
     */
    private final ArrayList<String> volumeOptions = CollectionsKt.arrayListOf(new String[]{"0", "1", "2",
            "3", "4", "5", "6", "7"});
    private final ArrayList<String> autoDisplayOffOptions = CollectionsKt.arrayListOf(new String[]{"never",
            "one_minute",
            "three_minutes"});
    private final ArrayList<String> delayPowerOffOptions = CollectionsKt.arrayListOf(new String[]{"disable",
            "ten_seconds",
            "thirty_seconds"});
    private final ArrayList<String> hudOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    private final ArrayList<String> wifiOptions = CollectionsKt.arrayListOf(new String[]{"DrivePro"});
    /**
     * initSettingsOptions stores this single instance under three keys: forward_collision,
     * speed_alarm and lane_departure. A change made through any one of those keys shows up under
     * the other two.
     */
    private final ArrayList<String> adasOptions = CollectionsKt.arrayListOf(new String[]{"disable", "sixty_kmh",
            "seventy_kmh", "eighty_kmh", "ninety_kmh", "hundred_kmh",
            "hundred_ten_kmh", "hundred_twenty_kmh", "hundred_thirty_kmh", "hundred_forty_kmh",
            "hundred_fifty_kmh"});
    private final ArrayList<String> unitOptions = CollectionsKt.arrayListOf(new String[]{"KMH", "MPH"});
    private final ArrayList<String> parkModeOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    private final ArrayList<String> fatigueAlertOptions = CollectionsKt.arrayListOf(new String[]{"disable",
            "one_hour",
            "two_hour", "three_hour", "four_hour"});
    private final ArrayList<String> headLightReminderOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    /**
     * These system entries each hold one element, so every system key still maps to a non-empty
     * list.
     */
    private final ArrayList<String> timeSyncOptions = CollectionsKt.arrayListOf(new String[]{""});
    private final ArrayList<String> capacityOptions = CollectionsKt.arrayListOf(new String[]{""});
    private final ArrayList<String> formatCardOptions = CollectionsKt.arrayListOf(new String[]{""});
    private final ArrayList<String> firmwareUpgradeOptions = CollectionsKt.arrayListOf(new String[]{""});
    private final ArrayList<String> powerSaveOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    private final ArrayList<String> noiseReduceOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    private final ArrayList<String> speedCameraDetectOptions = CollectionsKt.arrayListOf(new String[]{"false", "true"});
    private final ArrayList<String> resetOption = CollectionsKt.arrayListOf(new String[]{""});

    /**
     * A LinkedHashMap keeps first-insertion order, so iterating it follows settingList order. If
     * the same key is put again, it keeps its first position and takes the newer value. The field
     * is not final, so setSettingsOptions can replace the whole map.
     */
    private LinkedHashMap<String, ArrayList<String>> settingsOptions = new LinkedHashMap<>();

    /**
     * Appends five system keys after whatever is already in the list, so they come last in the
     * map. Nothing removes duplicates: calling this twice repeats the keys in the list, although
     * the map still gets one entry per key. DP200AConfig replaces this with a two-key version.
     */
    public void addSystemSettings() {
        getSettingList().add("time_sync");
        getSettingList().add("card_capacity");
        getSettingList().add("format_card");
        getSettingList().add("reset");
        getSettingList().add("firmware_version");
    }

    public void setProductName(String product) {
        productName = product;
    }

    public void setHasScreen(boolean value) {
        hasScreen = value;
    }

    public void setHasRearLen(boolean value) {
        hasRearLen = value;
    }

    public void setSupportHDR(boolean value) {
        supportHDR = value;
    }

    public void setSupportQHD(boolean value) {
        supportQHD = value;
    }

    public void setSupportSCD(boolean value) {
        supportSCD = value;
    }

    public void setNewCmdSet(boolean value) {
        isNewCmdSet = value;
    }

    public void setSupportEditTimeZone(boolean value) {
        supportEditTimeZone = value;
    }

    public void setPartialResolutionOption(boolean value) {
        partialResolutionOption = value;
    }

    public void setTmpFileAvailable(boolean value) {
        isTmpFileAvailable = value;
    }

    public void setNeedLoadBalance(boolean value) {
        needLoadBalance = value;
    }

    public void setLiveviewDelay(long value) {
        liveviewDelay = value;
    }

    public boolean getHasScreen() {
        return hasScreen;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Returns the live list, not a copy, so additions through it change what initSettingsOptions
     * will map.
     */
    public ArrayList<String> getSettingList() {
        return settingList;
    }

    public boolean getHasRearLen() {
        return hasRearLen;
    }

    public boolean getSupportHDR() {
        return supportHDR;
    }

    public boolean getSupportQHD() {
        return supportQHD;
    }

    public boolean getSupportSCD() {
        return supportSCD;
    }

    public boolean getSupportEditTimeZone() {
        return supportEditTimeZone;
    }

    public boolean getPartialResolutionOption() {
        return partialResolutionOption;
    }

    public boolean getSupportNewResolutionOptions() {
        return supportNewResolutionOptions;
    }

    public boolean getNeedLoadBalance() {
        return needLoadBalance;
    }

    public long getLiveviewDelay() {
        return liveviewDelay;
    }

    /**
     * fwVersion is ignored; the result is the same list that getResolutionOptions returns.
     */
    public ArrayList<String> isNewResolution(String fwVersion) {
        return getResolutionOptions();
    }

    /**
     * fwVersion is ignored; the result comes from getSupportNewResolutionOptions, which is false
     * in this class.
     */
    public boolean supportNewResolution(String fwVersion) {
        return getSupportNewResolutionOptions();
    }

    public boolean isNewCmdSet() {
        return isNewCmdSet;
    }

    public boolean isTmpFileAvailable() {
        return isTmpFileAvailable;
    }

    /**
     * fwVersion is ignored. The call to isTmpFileAvailable is dispatched dynamically, so a
     * subclass's getter decides the result: DP200Config starts with true and DP200AConfig with
     * false. DP130Config overrides this method and adds a firmware check.
     */
    public boolean isPlayTmpFile(String fwVersion) {
        return isTmpFileAvailable();
    }

    public ArrayList<String> getResolutionParameter() {
        return resolutionParameter;
    }

    public ArrayList<String> getResolutionOptions() {
        return resolutionOptions;
    }

    public ArrayList<String> getExposureOptions() {
        return exposureOptions;
    }

    public ArrayList<String> getVideoLengthOptions() {
        return videoLengthOptions;
    }

    public ArrayList<String> getMicrophoneOptions() {
        return microphoneOptions;
    }

    public ArrayList<String> getLightFrequencyOptions() {
        return lightFrequencyOptions;
    }

    public ArrayList<String> getFlipOptions() {
        return flipOptions;
    }

    public ArrayList<String> getLoopRecOptions() {
        return loopRecOptions;
    }

    public ArrayList<String> getTimeLapseOptions() {
        return timeLapseOptions;
    }

    public ArrayList<String> getVideoStampOptions() {
        return videoStampOptions;
    }

    public ArrayList<String> getDateFormatOptions() {
        return dateFormatOptions;
    }

    public ArrayList<String> getSensorOptions() {
        return sensorOptions;
    }

    public ArrayList<String> getDisplayOptions() {
        return displayOptions;
    }

    public ArrayList<String> getVolumeOptions() {
        return volumeOptions;
    }

    public ArrayList<String> getAutoDisplayOffOptions() {
        return autoDisplayOffOptions;
    }

    public ArrayList<String> getDelayPowerOffOptions() {
        return delayPowerOffOptions;
    }

    public ArrayList<String> getHudOptions() {
        return hudOptions;
    }

    public ArrayList<String> getWifiOptions() {
        return wifiOptions;
    }

    public ArrayList<String> getAdasOptions() {
        return adasOptions;
    }

    public ArrayList<String> getUnitOptions() {
        return unitOptions;
    }

    public ArrayList<String> getParkModeOptions() {
        return parkModeOptions;
    }

    public ArrayList<String> getFatigueAlertOptions() {
        return fatigueAlertOptions;
    }

    public ArrayList<String> getHeadLightReminderOptions() {
        return headLightReminderOptions;
    }

    public ArrayList<String> getTimeSyncOptions() {
        return timeSyncOptions;
    }

    public ArrayList<String> getCapacityOptions() {
        return capacityOptions;
    }

    public ArrayList<String> getFormatCardOptions() {
        return formatCardOptions;
    }

    public ArrayList<String> getFirmwareUpgradeOptions() {
        return firmwareUpgradeOptions;
    }

    public ArrayList<String> getPowerSaveOptions() {
        return powerSaveOptions;
    }

    public ArrayList<String> getNoiseReduceOptions() {
        return noiseReduceOptions;
    }

    public ArrayList<String> getSpeedCameraDetectOptions() {
        return speedCameraDetectOptions;
    }

    public ArrayList<String> getResetOption() {
        return resetOption;
    }

    /**
     * Returns the live map, whose values are the same list instances held in the option fields.
     */
    public final LinkedHashMap<String, ArrayList<String>> getSettingsOptions() {
        return settingsOptions;
    }

    /**
     * Replaces the map wholesale. A later initSettingsOptions writes into the new map and leaves
     * any keys it already holds in place. If null is passed, the first put in initSettingsOptions
     * throws NullPointerException whenever the key list contains a known key.
     */
    public final void setSettingsOptions(LinkedHashMap<String, ArrayList<String>> linkedHashMap) {
        settingsOptions = linkedHashMap;
    }

    // Maps every known setting key of the list to its selectable options; unknown keys are skipped.
    public final void initSettingsOptions() {
        // Iterates in list order. For DP200AConfig, the nine product keys followed by time_sync
        // and format_card give an 11-entry map in that same order.
        for (String settingList : getSettingList()) {
            // A switch on a String throws NullPointerException on a null element, so the key list
            // must not contain null.
            switch (settingList) {
            case "time_sync":
                getSettingsOptions().put("time_sync", getTimeSyncOptions());
                break;
            case "card_capacity":
                getSettingsOptions().put("card_capacity", getCapacityOptions());
                break;
            case "format_card":
                getSettingsOptions().put("format_card", getFormatCardOptions());
                break;
            case "firmware_version":
                getSettingsOptions().put("firmware_version", getFirmwareUpgradeOptions());
                break;
            // Uses getResolutionOptions directly rather than isNewResolution, so no firmware
            // version affects this entry.
            case "resolution":
                getSettingsOptions().put("resolution", getResolutionOptions());
                break;
            case "exposure_value":
                getSettingsOptions().put("exposure_value", getExposureOptions());
                break;
            case "video_length":
                getSettingsOptions().put("video_length", getVideoLengthOptions());
                break;
            case "microphone":
                getSettingsOptions().put("microphone", getMicrophoneOptions());
                break;
            case "light_frequency":
                getSettingsOptions().put("light_frequency", getLightFrequencyOptions());
                break;
            case "image_flip":
                getSettingsOptions().put("image_flip", getFlipOptions());
                break;
            case "loop_record":
                getSettingsOptions().put("loop_record", getLoopRecOptions());
                break;
            case "time_lapse":
                getSettingsOptions().put("time_lapse", getTimeLapseOptions());
                break;
            case "video_stamp":
                getSettingsOptions().put("video_stamp", getVideoStampOptions());
                break;
            // Reads the list through the getter, so DP200AConfig's override, which puts the AM/PM
            // formats first, is what gets stored.
            case "date_format":
                getSettingsOptions().put("date_format", getDateFormatOptions());
                break;
            case "g_sensor":
                getSettingsOptions().put("g_sensor", getSensorOptions());
                break;
            case "display":
                getSettingsOptions().put("display", getDisplayOptions());
                break;
            // Reads the list through the getter, so DP200AConfig's override stores six levels
            // instead of eight.
            case "volume":
                getSettingsOptions().put("volume", getVolumeOptions());
                break;
            case "auto_display_off":
                getSettingsOptions().put("auto_display_off", getAutoDisplayOffOptions());
                break;
            case "delay_power_off":
                getSettingsOptions().put("delay_power_off", getDelayPowerOffOptions());
                break;
            case "hud":
                getSettingsOptions().put("hud", getHudOptions());
                break;
            case "wifi_ssid":
                getSettingsOptions().put("wifi_ssid", getWifiOptions());
                break;
            // These three ADAS keys all receive the same adasOptions instance.
            case "forward_collision":
                getSettingsOptions().put("forward_collision", getAdasOptions());
                break;
            case "speed_alarm":
                getSettingsOptions().put("speed_alarm", getAdasOptions());
                break;
            case "lane_departure":
                getSettingsOptions().put("lane_departure", getAdasOptions());
                break;
            case "speed_unit":
                getSettingsOptions().put("speed_unit", getUnitOptions());
                break;
            case "parking_mode":
                getSettingsOptions().put("parking_mode", getParkModeOptions());
                break;
            case "driver_fatigue_alert":
                getSettingsOptions().put("driver_fatigue_alert", getFatigueAlertOptions());
                break;
            case "head_light_reminder":
                getSettingsOptions().put("head_light_reminder", getHeadLightReminderOptions());
                break;
            case "power_save":
                getSettingsOptions().put("power_save", getPowerSaveOptions());
                break;
            case "noise_reduce":
                getSettingsOptions().put("noise_reduce", getNoiseReduceOptions());
                break;
            case "speed_camera_detect":
                getSettingsOptions().put("speed_camera_detect", getSpeedCameraDetectOptions());
                break;
            case "reset":
                getSettingsOptions().put("reset", getResetOption());
                break;
            // A key with no case, such as a misspelt one, adds no entry, so the map can end up
            // with fewer entries than the list.
            default:
                break;
            }
        }
    }
}
