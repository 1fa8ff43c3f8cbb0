/*
 * Builds the settings menu for the DP520 model by putting Entry items, each a Settings constant
 * with an R.mipmap icon and an R.string label, into the group sets inherited from DeviceSettings.
 * Once the superclass constructor returns, addEntry branches on the connected flag. Connected
 * fills the video, video stamp, device and system groups, then adds About to the native group;
 * disconnected adds only About. The helpers take the target set as a parameter but are each called
 * with the inherited field of the same name.
 */
package com.evlatra.cvr.device;

import static com.evlatra.cvr.R.mipmap.*;
import static com.evlatra.cvr.R.string.*;
import static com.evlatra.cvr.enumeration.Settings.*;

import java.util.Set;

public class DeviceSettingsDP520 extends DeviceSettings {

    /* Constructor */

    public DeviceSettingsDP520(boolean connected) {
        // Second argument is false here, as for DP220A and DP50; DP230 and DP550 pass true.
        super(connected, false);
        // Has to follow super, because the helpers write into sets the superclass constructor is
        // expected to have built.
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
     * Disconnected: only the About entry is added, and no other group is changed by this class.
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

    /**
     * Six entries; DISPLAY appears only here and in DP550 among these classes.
     */
    private void addDeviceEntry(Set<Entry> deviceSet) {
        deviceSet.add(new Entry(G_SENSOR, ic_settings_g_sensor, settings_entry_g_sensor));
        deviceSet.add(new Entry(VOLUME, ic_settings_volume, settings_entry_volume));
        deviceSet.add(new Entry(DISPLAY, ic_settings_display, settings_entry_display));
        deviceSet.add(new Entry(AUTO_DISPLAY_OFF, ic_settings_auto_display_off, settings_entry_auto_display_off));
        deviceSet.add(new Entry(DELAY_POWER_OFF, ic_settings_delay_power_off, settings_entry_delay_power_off));
        deviceSet.add(new Entry(WIFI_PASS_SSID, ic_settings_wifi_pass_ssid, settings_entry_wifi_pass_ssid));
    }

    /**
     * Full system group of four entries, the same as in DP50, DP230 and DP550.
     */
    private void addSystemEntry(Set<Entry> systemSet) {
        systemSet.add(new Entry(TIME_SYNC, ic_setting_timesync, settings_timesync));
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
