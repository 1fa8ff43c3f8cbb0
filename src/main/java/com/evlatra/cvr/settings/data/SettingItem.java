/*
 * Pairs a setting id with its list of option strings, and maps the id to a string resource for the
 * display name when the item is built. The constructor rejects a null id or null options through
 * Kotlin's parameter checks, which throw. The name resource is then fixed for the item's life,
 * while the option list can be swapped through setOptions.
 */
package com.evlatra.cvr.settings.data;

import com.evlatra.cvr.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SettingItem {
    private final String id;
    private ArrayList<String> options;
    /**
     * Android string resource id for the label, chosen from the id in the constructor and never
     * changed afterwards.
     */
    private final int name;

    public SettingItem(String id, ArrayList<String> options) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(options, "options");
        this.id = id;
        this.options = options;
        int nameRes;
        // A switch on a String matches with equals, so matching is case-sensitive: "Resolution"
        // does not match "resolution" and falls through to the default.
        switch (id) {
            case "resolution":
                nameRes = R.string.resolution;
                break;
            case "video_length":
                nameRes = R.string.settings_entry_video_length;
                break;
            case "exposure_value":
                nameRes = R.string.exposure_value;
                break;
            // Both date_format and time_format get the same date_time label, so two items can show
            // identical names.
            case "date_format":
            case "time_format":
                nameRes = R.string.date_time;
                break;
            case "loop_record":
                nameRes = R.string.loop_record;
                break;
            case "microphone":
                nameRes = R.string.settings_entry_microphone;
                break;
            case "hud":
                nameRes = R.string.settings_entry_hud;
                break;
            case "speed_unit":
                nameRes = R.string.settings_entry_speed_unit;
                break;
            case "delay_power_off":
                nameRes = R.string.settings_entry_delay_power_off;
                break;
            case "auto_display_off":
                nameRes = R.string.settings_entry_auto_display_off;
                break;
            case "g_sensor":
                nameRes = R.string.settings_entry_g_sensor;
                break;
            case "speed_alarm":
                nameRes = R.string.settings_entry_speed_alarm;
                break;
            case "display":
                nameRes = R.string.settings_entry_display;
                break;
            case "video_stamp":
                nameRes = R.string.settings_entry_video_stamp;
                break;
            case "volume":
                nameRes = R.string.settings_entry_volume;
                break;
            case "format_card":
                nameRes = R.string.format_sdcard;
                break;
            case "reset":
                nameRes = R.string.reset;
                break;
            case "parking_mode":
                nameRes = R.string.settings_entry_parking_mode;
                break;
            case "light_frequency":
                nameRes = R.string.light_frequency;
                break;
            case "time_lapse":
                nameRes = R.string.time_lapse_video;
                break;
            case "card_capacity":
                nameRes = R.string.card_capacity;
                break;
            case "wifi_ssid":
                nameRes = R.string.wifi;
                break;
            case "firmware_version":
                nameRes = R.string.upgrade_firmware;
                break;
            case "forward_collision":
                nameRes = R.string.settings_entry_forward_collision;
                break;
            case "lane_departure":
                nameRes = R.string.settings_entry_lane_departure;
                break;
            case "image_flip":
                nameRes = R.string.image_flip;
                break;
            case "driver_fatigue_alert":
                nameRes = R.string.driver_fatigue_alert;
                break;
            case "power_save":
                nameRes = R.string.power_save;
                break;
            case "noise_reduce":
                nameRes = R.string.noise_reduce;
                break;
            case "speed_camera_detect":
                nameRes = R.string.speed_camera_detect;
                break;
            case "time_sync":
                nameRes = R.string.settings_timesync;
                break;
            case "head_light_reminder":
                nameRes = R.string.head_light_reminder;
                break;
            // An id with no case here does not throw. The item is still built, with R.string.NULL
            // as its name.
            default:
                nameRes = R.string.NULL;
                break;
        }
        this.name = nameRes;
    }

    public final String getId() {
        return this.id;
    }

    public final int getName() {
        return this.name;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this item's
     * options.
     */
    public final ArrayList<String> getOptions() {
        return this.options;
    }

    public final void setOptions(ArrayList<String> options) {
        // "<set-?>" is the parameter name reported in the exception if null is passed.
        Intrinsics.checkNotNullParameter(options, "<set-?>");
        this.options = options;
    }
}
