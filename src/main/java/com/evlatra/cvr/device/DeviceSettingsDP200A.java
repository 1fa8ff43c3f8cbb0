/*
 * Supplies the DP200A entries, with no car-assistant section and fewer rows than DP200. It omits
 * the video stamp toggle, delayed power off, SD card capacity and firmware upgrade. When connected
 * it fills five sets in place after super() wraps them; when disconnected it adds only About.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.R;

import java.util.Set;

import static com.evlatra.cvr.enumeration.Settings.*;

public class DeviceSettingsDP200A extends DeviceSettings {

    public DeviceSettingsDP200A(boolean connected) {
        // With false, carAssistantSet gets no Section and stays empty.
        super(connected, false);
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
        addVideoEntry(videoSet);
        addVideoStampEntry(videoStampSet);
        addDeviceEntry(deviceSet);
        addSystemEntry(systemSet);
        addNativeEntry(nativeSet);
    }

    private void addDisconnectedEntry() {
        // Only the native section exists for a disconnected device, so About is the only row.
        addNativeEntry(nativeSet);
    }

    private void addVideoEntry(Set<Entry> set) {
        set.add(new Entry(RESOLUTION, R.mipmap.ic_settings_resolution, R.string.settings_entry_resolution));
        set.add(new Entry(EXPOSURE_VALUE, R.mipmap.ic_settings_exposure_value, R.string.settings_entry_exposure_value));
        set.add(new Entry(VIDEO_LENGTH, R.mipmap.ic_settings_video_length, R.string.settings_entry_video_length));
        set.add(new Entry(MICROPHONE, R.mipmap.ic_settings_microphone, R.string.settings_entry_microphone));
    }

    /**
     * Only the date-time format row remains, while the section header set by DeviceSettings still
     * uses the video stamp string.
     */
    private void addVideoStampEntry(Set<Entry> set) {
        set.add(new Entry(DATE_TIME_FORMAT, R.mipmap.ic_settings_date_time_format, R.string.settings_entry_date_time_format));
    }

    private void addDeviceEntry(Set<Entry> set) {
        set.add(new Entry(G_SENSOR, R.mipmap.ic_settings_g_sensor, R.string.settings_entry_g_sensor));
        set.add(new Entry(VOLUME, R.mipmap.ic_settings_volume, R.string.settings_entry_volume));
        set.add(new Entry(AUTO_DISPLAY_OFF, R.mipmap.ic_settings_auto_display_off, R.string.settings_entry_auto_display_off));
        set.add(new Entry(WIFI_PASS_SSID, R.mipmap.ic_settings_wifi_pass_ssid, R.string.settings_entry_wifi_pass_ssid));
    }

    /**
     * There is no UPGRADE_FIRMWARE row here, so notSupportUpgrade has no such entry to remove for
     * this model.
     */
    private void addSystemEntry(Set<Entry> set) {
        set.add(new Entry(TIME_SYNC, R.mipmap.ic_setting_timesync, R.string.settings_timesync));
        set.add(new Entry(FORMAT_SDCARD, R.mipmap.ic_settings_format_sdcard, R.string.settings_entry_format_sdcard));
    }

    private void addNativeEntry1(Set<Entry> set) {
        set.add(new Entry(TERMS_OF_USE, R.mipmap.ic_settings_terms_of_use, R.string.settings_entry_terms_of_use));
    }

    private void addNativeEntry(Set<Entry> set) {
        set.add(new Entry(ABOUT, R.mipmap.ic_settings_about, R.string.about));
    }
}
