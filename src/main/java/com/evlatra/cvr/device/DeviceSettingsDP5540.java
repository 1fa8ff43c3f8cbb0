/*
 * Builds the settings menu for the DP5540 model, and unlike the other three models here it passes
 * false, not true, as the second constructor argument. When connected it fills the video, video
 * stamp, device, system and native groups but never the car assistant group. When disconnected it
 * adds only the about entry. Two of the entries depend on AppUtils.isDualCam(), which is read
 * while the entries are being built.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.R;
import com.evlatra.cvr.utility.AppUtils;

import java.util.Set;

import static com.evlatra.cvr.enumeration.Settings.*;

public class DeviceSettingsDP5540 extends DeviceSettings {

    /**
     * super(...) runs before addEntry, so the inherited sets are filled after the superclass
     * constructor completes.
     */
    public DeviceSettingsDP5540(boolean connected) {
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

    /**
     * The car assistant set gets nothing from this class on either path.
     */
    private void addConnectedEntry() {
        addVideoEntry(videoSet);
        addVideoStampEntry(videoStampSet);
        addDeviceEntry(deviceSet);
        addSystemEntry(systemSet);
        addNativeEntry(nativeSet);
    }

    private void addDisconnectedEntry() {
        addNativeEntry(nativeSet);
    }

    /**
     * The first five entries are unconditional. For example, a dual-cam device gets six video
     * entries and any other device gets five.
     */
    private void addVideoEntry(Set<Entry> set) {
        set.add(new Entry(RESOLUTION, R.mipmap.ic_settings_resolution, R.string.settings_entry_resolution));
        set.add(new Entry(EXPOSURE_VALUE, R.mipmap.ic_settings_exposure_value, R.string.settings_entry_exposure_value));
        set.add(new Entry(VIDEO_LENGTH, R.mipmap.ic_settings_video_length, R.string.settings_entry_video_length));
        set.add(new Entry(MICROPHONE, R.mipmap.ic_settings_microphone, R.string.settings_entry_microphone));
        set.add(new Entry(LIGHT_FREQUENCY, R.mipmap.ic_settings_light_frequency, R.string.light_frequency));

        // IMAGE_FLIP and WIFI_PASS_SSID are gated on opposite results of the same check, so a
        // device gets exactly one of them.
        if (AppUtils.isDualCam()) {
            set.add(new Entry(IMAGE_FLIP, R.mipmap.ic_settings_mirror, R.string.image_flip));
        }
    }

    private void addVideoStampEntry(Set<Entry> set) {
        set.add(new Entry(VIDEO_STAMP, R.mipmap.ic_settings_video_stamp, R.string.settings_entry_video_stamp));
        set.add(new Entry(DATE_TIME_FORMAT, R.mipmap.ic_settings_date_time_format, R.string.settings_entry_date_time_format));
    }

    private void addDeviceEntry(Set<Entry> set) {
        set.add(new Entry(G_SENSOR, R.mipmap.ic_settings_g_sensor, R.string.settings_entry_g_sensor));
        set.add(new Entry(DELAY_POWER_OFF, R.mipmap.ic_settings_delay_power_off, R.string.settings_entry_delay_power_off));

        // Without dual cam the device group has three entries, and with dual cam only G_SENSOR and
        // DELAY_POWER_OFF.
        if (!AppUtils.isDualCam()) {
            set.add(new Entry(WIFI_PASS_SSID, R.mipmap.ic_settings_wifi_pass_ssid, R.string.settings_entry_wifi_pass_ssid));
        }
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
     * Shared by both paths, so ABOUT is present whether or not the device is connected.
     */
    private void addNativeEntry(Set<Entry> set) {
        set.add(new Entry(ABOUT, R.mipmap.ic_settings_about, R.string.about));
    }

}
