/*
 * Builds the settings menu for the DP5531 model by adding Entry objects to the group sets
 * inherited from DeviceSettings. Each Entry joins a Settings key to an Android mipmap icon and a
 * string resource for its label. The constructor passes the connection flag and true to the
 * superclass, then uses the flag to choose between filling all six groups and filling only the
 * native group with the about entry. The entries are fixed per flag, and the only difference from
 * the DP5522 class is the DISPLAY entry in the device group.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.R;

import java.util.Set;

import static com.evlatra.cvr.enumeration.Settings.*;

public class DeviceSettingsDP5531 extends DeviceSettings {

    /**
     * super(...) must run first, so the inherited sets receive entries only once the superclass
     * constructor has returned.
     */
    public DeviceSettingsDP5531(boolean connected) {
        super(connected, true);
        addEntry(connected);
    }

    /**
     * The flag is read once here, and nothing in this class adds entries after construction.
     */
    private void addEntry(boolean connected) {
        if (connected) {
            addConnectedEntry();
        } else {
            addDisconnectedEntry();
        }
    }

    /**
     * Connected order is video, video stamp, device, car assistant, system, native, and each
     * helper writes only to the set passed in.
     */
    private void addConnectedEntry() {
        addVideoEntry(videoSet);
        addVideoStampEntry(videoStampSet);
        addDeviceEntry(deviceSet);
        addCarAssistantEntry(carAssistantSet);
        addSystemEntry(systemSet);
        addNativeEntry(nativeSet);
    }

    /**
     * Disconnected, the about entry is the only one added, so the video, stamp, device, car
     * assistant and system sets get nothing from this class.
     */
    private void addDisconnectedEntry() {
        addNativeEntry(nativeSet);
    }

    /**
     * Seven video entries, none conditional, matching DP5522 exactly.
     */
    private void addVideoEntry(Set<Entry> set) {
        set.add(new Entry(RESOLUTION, R.mipmap.ic_settings_resolution, R.string.settings_entry_resolution));
        set.add(new Entry(EXPOSURE_VALUE, R.mipmap.ic_settings_exposure_value, R.string.settings_entry_exposure_value));
        set.add(new Entry(VIDEO_LENGTH, R.mipmap.ic_settings_video_length, R.string.settings_entry_video_length));
        set.add(new Entry(MICROPHONE, R.mipmap.ic_settings_microphone, R.string.settings_entry_microphone));
        set.add(new Entry(LIGHT_FREQUENCY, R.mipmap.ic_settings_light_frequency, R.string.light_frequency));
        set.add(new Entry(LOOP_REC, R.mipmap.ic_settings_video_loop_record, R.string.loop_record));
        set.add(new Entry(TIME_LAPSE_VIDEO, R.mipmap.ic_setting_timelapse_gray, R.string.time_lapse_video));
    }

    private void addVideoStampEntry(Set<Entry> set) {
        set.add(new Entry(VIDEO_STAMP, R.mipmap.ic_settings_video_stamp, R.string.settings_entry_video_stamp));
        set.add(new Entry(DATE_TIME_FORMAT, R.mipmap.ic_settings_date_time_format, R.string.settings_entry_date_time_format));
    }

    /**
     * Seven device entries, with DISPLAY placed between VOLUME and AUTO_DISPLAY_OFF, the one entry
     * DP5522 lacks.
     */
    private void addDeviceEntry(Set<Entry> set) {
        set.add(new Entry(G_SENSOR, R.mipmap.ic_settings_g_sensor, R.string.settings_entry_g_sensor));
        set.add(new Entry(VOLUME, R.mipmap.ic_settings_volume, R.string.settings_entry_volume));
        set.add(new Entry(DISPLAY, R.mipmap.ic_settings_display, R.string.settings_entry_display));
        set.add(new Entry(AUTO_DISPLAY_OFF, R.mipmap.ic_settings_auto_display_off, R.string.settings_entry_auto_display_off));
        set.add(new Entry(DELAY_POWER_OFF, R.mipmap.ic_settings_delay_power_off, R.string.settings_entry_delay_power_off));
        set.add(new Entry(HUD, R.mipmap.ic_settings_hud, R.string.settings_entry_hud));
        set.add(new Entry(WIFI_PASS_SSID, R.mipmap.ic_settings_wifi_pass_ssid, R.string.settings_entry_wifi_pass_ssid));
    }

    /**
     * Car assistant entries are filled only when connected.
     */
    private void addCarAssistantEntry(Set<Entry> set) {
        set.add(new Entry(LANE_DEPARTURE, R.mipmap.ic_settings_ldws, R.string.settings_entry_lane_departure));
        set.add(new Entry(FORWARD_COLLISION, R.mipmap.ic_settings_fcws, R.string.settings_entry_forward_collision));
        set.add(new Entry(SPEED_ALARM, R.mipmap.ic_settings_speed_limit, R.string.settings_entry_speed_alarm));
        set.add(new Entry(SPEED_UNIT, R.mipmap.ic_speed_limit_alert, R.string.settings_entry_speed_unit));
        set.add(new Entry(HEADLIGHT_REMINDER, R.mipmap.ic_setting_headlight_gray, R.string.head_light_reminder));
        set.add(new Entry(DRIVER_FATIGUE_ALERT, R.mipmap.ic_setting_driverfatiguealert_gray, R.string.driver_fatigue_alert));
        set.add(new Entry(PARKING_MODE, R.mipmap.ic_parking_surveillance, R.string.settings_entry_parking_mode));
    }

    private void addSystemEntry(Set<Entry> set) {
        set.add(new Entry(TIME_SYNC, R.mipmap.ic_setting_timesync, R.string.settings_timesync));
        set.add(new Entry(SD_CARD_CAPACITY, R.mipmap.ic_settings_sd_card, R.string.settings_entry_card_capacity));
        set.add(new Entry(FORMAT_SDCARD, R.mipmap.ic_settings_format_sdcard, R.string.settings_entry_format_sdcard));
        set.add(new Entry(UPGRADE_FIRMWARE, R.mipmap.ic_settings_upgrade_firmware, R.string.settings_entry_upgrade_firmware));
    }

    private void addNativeEntry1(Set<Entry> set) {
        set.add(new Entry(TERMS_OF_USE, R.mipmap.ic_settings_terms_of_use, R.string.settings_entry_terms_of_use));
    }

    /**
     * Called from both paths, so ABOUT appears in every state of this model.
     */
    private void addNativeEntry(Set<Entry> set) {
        set.add(new Entry(ABOUT, R.mipmap.ic_settings_about, R.string.about));
    }

}
