/*
 * Builds the settings menu for the DP220A model by filling group sets inherited from
 * DeviceSettings with Entry items, each pairing a Settings constant with an icon from R.mipmap and
 * a label from R.string. The constructor lets the superclass run first, then addEntry branches on
 * the connected flag. Connected fills the video, video stamp, device and system groups, then adds
 * About to the native group; disconnected adds only About. Each helper gets the inherited set of
 * the same name as its parameter, so it writes straight into the superclass field.
 */
package com.evlatra.cvr.device;

import static com.evlatra.cvr.R.mipmap.*;
import static com.evlatra.cvr.R.string.*;
import static com.evlatra.cvr.enumeration.Settings.*;

import java.util.Set;

public class DeviceSettingsDP220A extends DeviceSettings {

    /* Constructor */

    public DeviceSettingsDP220A(boolean connected) {
        // DP230 and DP550 pass true as the second argument; this class, DP50 and DP520 pass false.
        super(connected, false);
        // Runs after super returns, so the inherited sets must already have been created by the
        // superclass constructor or the adds below fail.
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

        // system
        addSystemEntry(systemSet);

        // native
        addNativeEntry(nativeSet);
    }

    /**
     * Without a connection only About is offered; this class adds nothing to the other groups,
     * which keep whatever the superclass gave them.
     */
    private void addDisconnectedEntry() {
        // native
        addNativeEntry(nativeSet);
    }

    private void addVideoEntry(Set<Entry> videoSet) {
        videoSet.add(new Entry(RESOLUTION, ic_settings_resolution, settings_entry_resolution));
        videoSet.add(new Entry(EXPOSURE_VALUE, ic_settings_exposure_value, settings_entry_exposure_value));
        videoSet.add(new Entry(VIDEO_LENGTH, ic_settings_video_length, settings_entry_video_length));
        videoSet.add(new Entry(MICROPHONE, ic_settings_microphone, settings_entry_microphone));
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

    private void addSystemEntry(Set<Entry> systemSet) {
        // Among these classes only DP220A leaves out the SD card capacity and firmware upgrade
        // entries, so its system group has just two.
        systemSet.add(new Entry(TIME_SYNC, ic_setting_timesync, settings_timesync));
        systemSet.add(new Entry(FORMAT_SDCARD, ic_settings_format_sdcard, settings_entry_format_sdcard));
    }

    private void addNativeEntry1(Set<Entry> nativeSet) {
        nativeSet.add(new Entry(TERMS_OF_USE, ic_settings_terms_of_use, settings_entry_terms_of_use));
    }

    private void addNativeEntry(Set<Entry> nativeSet) {
        nativeSet.add(new Entry(ABOUT, ic_settings_about, about));
    }
}
