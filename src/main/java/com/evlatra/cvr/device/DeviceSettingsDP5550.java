/*
 * Builds the settings menu for the DP5550 model from the same six groups as the DP5522 class. Here
 * some entries depend on AppUtils.isGermanyDevice() and AppUtils.isDualCam(), which are read while
 * the constructor runs. The constructor passes the connection flag and true to the superclass.
 * Connected, the flag fills every group. Disconnected, only the about entry is added. The Germany
 * check removes five entries spread over three groups, and the dual-cam check removes one entry
 * from the device group.
 */
package com.evlatra.cvr.device;

import com.evlatra.cvr.R;
import com.evlatra.cvr.utility.AppUtils;

import java.util.Set;

import static com.evlatra.cvr.enumeration.Settings.*;

public class DeviceSettingsDP5550 extends DeviceSettings {

    /**
     * Java requires super(...) first, so the group sets are filled only after the superclass
     * constructor returns.
     */
    public DeviceSettingsDP5550(boolean connected) {
        super(connected, true);
        addEntry(connected);
    }

    /**
     * The flag and both AppUtils checks are used only during construction, and nothing in this
     * class refreshes the sets later.
     */
    private void addEntry(boolean connected) {
        if (connected) {
            addConnectedEntry();
        } else {
            addDisconnectedEntry();
        }
    }

    /**
     * Each helper writes only to the set it receives, so reordering these calls would not move an
     * entry to another group.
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
     * Disconnected, neither AppUtils check is called, since only the about entry is added.
     */
    private void addDisconnectedEntry() {
        addNativeEntry(nativeSet);
    }

    /**
     * On a Germany device VIDEO_LENGTH, LOOP_REC and TIME_LAPSE_VIDEO are skipped. For example,
     * the video group then gets RESOLUTION, EXPOSURE_VALUE, MICROPHONE and LIGHT_FREQUENCY, which
     * is four entries instead of seven.
     */
    private void addVideoEntry(Set<Entry> set) {
        set.add(new Entry(RESOLUTION, R.mipmap.ic_settings_resolution, R.string.settings_entry_resolution));
        set.add(new Entry(EXPOSURE_VALUE, R.mipmap.ic_settings_exposure_value, R.string.settings_entry_exposure_value));
        // isGermanyDevice() is called separately for each gated entry, three times in this method,
        // rather than once.
        if (!AppUtils.isGermanyDevice()) {
            set.add(new Entry(VIDEO_LENGTH, R.mipmap.ic_settings_video_length, R.string.settings_entry_video_length));
        }
        set.add(new Entry(MICROPHONE, R.mipmap.ic_settings_microphone, R.string.settings_entry_microphone));
        set.add(new Entry(LIGHT_FREQUENCY, R.mipmap.ic_settings_light_frequency, R.string.light_frequency));
        if (!AppUtils.isGermanyDevice()) {
            set.add(new Entry(LOOP_REC, R.mipmap.ic_settings_video_loop_record, R.string.loop_record));
        }
        if (!AppUtils.isGermanyDevice()) {
            set.add(new Entry(TIME_LAPSE_VIDEO, R.mipmap.ic_setting_timelapse_gray, R.string.time_lapse_video));
        }
    }

    private void addVideoStampEntry(Set<Entry> set) {
        set.add(new Entry(VIDEO_STAMP, R.mipmap.ic_settings_video_stamp, R.string.settings_entry_video_stamp));
        set.add(new Entry(DATE_TIME_FORMAT, R.mipmap.ic_settings_date_time_format, R.string.settings_entry_date_time_format));
    }

    /**
     * The two checks act on different entries here. For example, a dual-cam Germany device gets
     * G_SENSOR, VOLUME, AUTO_DISPLAY_OFF and DELAY_POWER_OFF, while a single-cam non-Germany
     * device also gets HUD and WIFI_PASS_SSID.
     */
    private void addDeviceEntry(Set<Entry> set) {
        set.add(new Entry(G_SENSOR, R.mipmap.ic_settings_g_sensor, R.string.settings_entry_g_sensor));
        set.add(new Entry(VOLUME, R.mipmap.ic_settings_volume, R.string.settings_entry_volume));
        set.add(new Entry(AUTO_DISPLAY_OFF, R.mipmap.ic_settings_auto_display_off, R.string.settings_entry_auto_display_off));
        set.add(new Entry(DELAY_POWER_OFF, R.mipmap.ic_settings_delay_power_off, R.string.settings_entry_delay_power_off));
        if (!AppUtils.isGermanyDevice()) {
            set.add(new Entry(HUD, R.mipmap.ic_settings_hud, R.string.settings_entry_hud));
        }
        if (!AppUtils.isDualCam()) {
            set.add(new Entry(WIFI_PASS_SSID, R.mipmap.ic_settings_wifi_pass_ssid, R.string.settings_entry_wifi_pass_ssid));
        }
    }

    /**
     * Six entries are unconditional, and PARKING_MODE is left out on a Germany device.
     */
    private void addCarAssistantEntry(Set<Entry> set) {
        set.add(new Entry(LANE_DEPARTURE, R.mipmap.ic_settings_ldws, R.string.settings_entry_lane_departure));
        set.add(new Entry(FORWARD_COLLISION, R.mipmap.ic_settings_fcws, R.string.settings_entry_forward_collision));
        set.add(new Entry(SPEED_ALARM, R.mipmap.ic_settings_speed_limit, R.string.settings_entry_speed_alarm));
        set.add(new Entry(SPEED_UNIT, R.mipmap.ic_speed_limit_alert, R.string.settings_entry_speed_unit));
        set.add(new Entry(HEADLIGHT_REMINDER, R.mipmap.ic_setting_headlight_gray, R.string.head_light_reminder));
        set.add(new Entry(DRIVER_FATIGUE_ALERT, R.mipmap.ic_setting_driverfatiguealert_gray, R.string.driver_fatigue_alert));
        if (!AppUtils.isGermanyDevice()) {
            set.add(new Entry(PARKING_MODE, R.mipmap.ic_parking_surveillance, R.string.settings_entry_parking_mode));
        }
    }

    /**
     * System entries are the same as in the other models and are not affected by either check.
     */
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
     * Both paths call this, so ABOUT is added regardless of connection or device checks.
     */
    private void addNativeEntry(Set<Entry> set) {
        set.add(new Entry(ABOUT, R.mipmap.ic_settings_about, R.string.about));
    }

}
