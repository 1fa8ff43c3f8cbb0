/*
 * Supplies the DP200 entries and passes withCarAssistant false, so no car-assistant section is
 * built. When connected it fills the video, video stamp, device, system and native sets in place,
 * after super() has wrapped them. When disconnected it adds only About. Its entry lists match
 * those of DP220.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.R;

import java.util.Set;

import static com.evlatra.cvr.enumeration.Settings.*;

public class DeviceSettingsDP200 extends DeviceSettings {

    public DeviceSettingsDP200(boolean connected) {
        // With false, carAssistantSet is never wrapped in a Section, so nothing is added to it
        // below.
        super(connected, false);
        // This must follow super, which creates the sections; the existing Section objects then
        // see the entries added here.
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
        // Only the native section exists when disconnected, so filling the other sets would have
        // no visible effect.
        addNativeEntry(nativeSet);
    }

    /**
     * Insertion order sets the row order of the video section.
     */
    private void addVideoEntry(Set<Entry> set) {
        set.add(new Entry(RESOLUTION, R.mipmap.ic_settings_resolution, R.string.settings_entry_resolution));
        set.add(new Entry(EXPOSURE_VALUE, R.mipmap.ic_settings_exposure_value, R.string.settings_entry_exposure_value));
        set.add(new Entry(VIDEO_LENGTH, R.mipmap.ic_settings_video_length, R.string.settings_entry_video_length));
        set.add(new Entry(MICROPHONE, R.mipmap.ic_settings_microphone, R.string.settings_entry_microphone));
    }

    private void addVideoStampEntry(Set<Entry> set) {
        set.add(new Entry(VIDEO_STAMP, R.mipmap.ic_settings_video_stamp, R.string.settings_entry_video_stamp));
        set.add(new Entry(DATE_TIME_FORMAT, R.mipmap.ic_settings_date_time_format, R.string.settings_entry_date_time_format));
    }

    private void addDeviceEntry(Set<Entry> set) {
        set.add(new Entry(G_SENSOR, R.mipmap.ic_settings_g_sensor, R.string.settings_entry_g_sensor));
        set.add(new Entry(VOLUME, R.mipmap.ic_settings_volume, R.string.settings_entry_volume));
        set.add(new Entry(AUTO_DISPLAY_OFF, R.mipmap.ic_settings_auto_display_off, R.string.settings_entry_auto_display_off));
        set.add(new Entry(DELAY_POWER_OFF, R.mipmap.ic_settings_delay_power_off, R.string.settings_entry_delay_power_off));
        set.add(new Entry(WIFI_PASS_SSID, R.mipmap.ic_settings_wifi_pass_ssid, R.string.settings_entry_wifi_pass_ssid));
    }

    /**
     * This system set includes SD card capacity and ends with the firmware upgrade row.
     */
    private void addSystemEntry(Set<Entry> set) {
        set.add(new Entry(TIME_SYNC, R.mipmap.ic_setting_timesync, R.string.settings_timesync));
        set.add(new Entry(SD_CARD_CAPACITY, R.mipmap.ic_settings_sd_card, R.string.settings_entry_card_capacity));
        set.add(new Entry(FORMAT_SDCARD, R.mipmap.ic_settings_format_sdcard, R.string.settings_entry_format_sdcard));
        // This is the entry that DeviceSettings.notSupportUpgrade asks to remove.
        set.add(new Entry(UPGRADE_FIRMWARE, R.mipmap.ic_settings_upgrade_firmware, R.string.settings_entry_upgrade_firmware));
    }

    private void addNativeEntry1(Set<Entry> set) {
        set.add(new Entry(TERMS_OF_USE, R.mipmap.ic_settings_terms_of_use, R.string.settings_entry_terms_of_use));
    }

    private void addNativeEntry(Set<Entry> set) {
        set.add(new Entry(ABOUT, R.mipmap.ic_settings_about, R.string.about));
    }
}
