/*
 * Builds the settings menu for the DP230 model, filling the inherited group sets with Entry items
 * that pair a Settings constant with an R.mipmap icon and an R.string label. After the superclass
 * constructor runs, addEntry branches on the connected flag. A connected device gets video, video
 * stamp, device, car assistant and system groups plus the native About entry; a disconnected one
 * gets only About. The video group is the only place where content depends on more than the flag:
 * isGermanyDevice drops the video length and time lapse entries.
 */
package com.evlatra.cvr.device;

import static com.evlatra.cvr.R.mipmap.*;
import static com.evlatra.cvr.R.string.*;
import static com.evlatra.cvr.enumeration.Settings.*;
import static com.evlatra.cvr.utility.AppUtils.isGermanyDevice;

import java.util.Set;

public class DeviceSettingsDP230 extends DeviceSettings {

    /* Constructor */

    public DeviceSettingsDP230(boolean connected) {
        // Passes true as the second argument, as DP550 does; these are also the two classes that
        // fill a car assistant group.
        super(connected, true);
        // Must follow super, because the helpers add to sets the superclass constructor is
        // expected to have created.
        addEntry(connected);
    }

    private void addEntry(boolean connected) {
        if (connected) {
            addConnectedEntry();
        } else {
            addDisconnectedEntry();
        }
    }

    private void addConnectedEntry() {

        // video
        addVideoEntry(videoSet);

        // video stamp
        addVideoStampEntry(videoStampSet);

        // device
        addDeviceEntry(deviceSet);

        // car assistant
        addCarAssistantEntry(carAssistantSet);

        // system
        addSystemEntry(systemSet);

        // native
        addNativeEntry(nativeSet);
    }

    private void addDisconnectedEntry() {
        // native
        addNativeEntry(nativeSet);
    }

    private void addVideoEntry(Set<Entry> videoSet) {
        videoSet.add(new Entry(RESOLUTION, ic_settings_resolution, settings_entry_resolution));
        videoSet.add(new Entry(EXPOSURE_VALUE, ic_settings_exposure_value, settings_entry_exposure_value));
        // isGermanyDevice is called again before each optional entry rather than once. For a
        // German device the group ends up as resolution, exposure value and microphone, three
        // entries; otherwise it holds all five.
        if (!isGermanyDevice()) {
            videoSet.add(new Entry(VIDEO_LENGTH, ic_settings_video_length, settings_entry_video_length));
        }

        videoSet.add(new Entry(MICROPHONE, ic_settings_microphone, settings_entry_microphone));
        if (!isGermanyDevice()) {
            videoSet.add(new Entry(TIME_LAPSE_VIDEO, ic_setting_timelapse_gray, time_lapse_video));
        }
    }

    private void addVideoStampEntry(Set<Entry> videoStampSet) {
        videoStampSet.add(new Entry(VIDEO_STAMP, ic_settings_video_stamp, settings_entry_video_stamp));
        videoStampSet.add(new Entry(DATE_TIME_FORMAT, ic_settings_date_time_format, settings_entry_date_time_format));
    }

    private void addDeviceEntry(Set<Entry> deviceSet) {
        deviceSet.add(new Entry(G_SENSOR, ic_settings_g_sensor, settings_entry_g_sensor));
        deviceSet.add(new Entry(VOLUME, ic_settings_volume, settings_entry_volume));
        deviceSet.add(new Entry(AUTO_DISPLAY_OFF, ic_settings_auto_display_off, settings_entry_auto_display_off));
        deviceSet.add(new Entry(DELAY_POWER_OFF, ic_settings_delay_power_off, settings_entry_delay_power_off));
        deviceSet.add(new Entry(WIFI_PASS_SSID, ic_settings_wifi_pass_ssid, settings_entry_wifi_pass_ssid));
    }

    /**
     * Called only from the connected branch; DP550 adds the same two entries, while DP220A, DP50
     * and DP520 leave this set untouched.
     */
    private void addCarAssistantEntry(Set<Entry> carAssistantSet) {
        carAssistantSet.add(new Entry(HEADLIGHT_REMINDER, ic_setting_headlight_gray, head_light_reminder));
        carAssistantSet.add(new Entry(DRIVER_FATIGUE_ALERT, ic_setting_driverfatiguealert_gray, driver_fatigue_alert));
    }

    private void addSystemEntry(Set<Entry> systemSet) {
        systemSet.add(new Entry(TIME_SYNC, ic_setting_timesync, settings_timesync));
        // Unlike DP220A, the system group here has four entries: it adds card capacity and
        // firmware upgrade around the format entry.
        systemSet.add(new Entry(SD_CARD_CAPACITY, ic_settings_sd_card, settings_entry_card_capacity));
        systemSet.add(new Entry(FORMAT_SDCARD, ic_settings_format_sdcard, settings_entry_format_sdcard));
        systemSet.add(new Entry(UPGRADE_FIRMWARE, ic_settings_upgrade_firmware, settings_entry_upgrade_firmware));
    }

    private void addNativeEntry1(Set<Entry> nativeSet) {
        nativeSet.add(new Entry(TERMS_OF_USE, ic_settings_terms_of_use, settings_entry_terms_of_use));
    }

    private void addNativeEntry(Set<Entry> nativeSet) {
        nativeSet.add(new Entry(ABOUT, ic_settings_about, about));
    }
}
