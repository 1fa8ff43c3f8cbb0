/*
 * Lookup helpers for settings. toSettingKey turns numeric tag strings into setting ids, using one
 * of two tables chosen by newVersion. getSettingIcon maps setting ids to drawable resources, and
 * getSpeedLimitOptions builds localized option labels for a speed unit. Ids returned by
 * toSettingKey feed getSettingIcon, which also knows ids such as format_card and time_sync that
 * neither table produces.
 */
package app.settings2;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.evlatra.cvr.R;

import java.util.ArrayList;

public final class SettingsKeys {
    public static final String toSettingKey(String tag, boolean newVersion) {
        // Tags are compared as exact strings and the first match wins. The two tables agree from
        // 5001 to 5033 but differ after that: "5043" gives "loop_record" in the new table and
        // "time_lapse" in the old one. The new table puts firmware_version and card_capacity at
        // 7002 and 7003, where the old one uses 5038 and 5039. Tags absent from the chosen table
        // give an empty string, and a null tag throws NullPointerException.
        return newVersion ? tag.equals("5001") ? "resolution" : tag.equals("5003") ? "exposure_value" : tag.equals("5005") ? "video_length" : tag.equals("5007") ? "video_stamp" : tag.equals("5009") ? "g_sensor" : tag.equals("5011") ? "microphone" : tag.equals("5013") ? "volume" : tag.equals("5015") ? "display" : tag.equals("5017") ? "auto_display_off" : tag.equals("5019") ? "delay_power_off" : tag.equals("5025") ? "date_format" : tag.equals("5027") ? "time_format" : tag.equals("5031") ? "wifi_ssid" : tag.equals("5033") ? "wifi_password" : tag.equals("5035") ? "time_lapse" : tag.equals("5037") ? "head_light_reminder" : tag.equals("5039") ? "driver_fatigue_alert" : tag.equals("5041") ? "hud" : tag.equals("5043") ? "loop_record" : tag.equals("5045") ? "light_frequency" : tag.equals("5047") ? "speed_unit" : tag.equals("5049") ? "speed_alarm" : tag.equals("5051") ? "lane_departure" : tag.equals("5053") ? "forward_collision" : tag.equals("5055") ? "parking_mode" : tag.equals("5063") ? "image_flip" : tag.equals("5065") ? "power_save" : tag.equals("5069") ? "noise_reduce" : tag.equals("5071") ? "speed_camera_detect" : tag.equals("5073") ? "language" : tag.equals("7002") ? "firmware_version" : tag.equals("7003") ? "card_capacity" : tag.equals("7009") ? "reset" : "" : tag.equals("5001") ? "resolution" : tag.equals("5003") ? "exposure_value" : tag.equals("5005") ? "video_length" : tag.equals("5007") ? "video_stamp" : tag.equals("5009") ? "g_sensor" : tag.equals("5011") ? "microphone" : tag.equals("5013") ? "volume" : tag.equals("5015") ? "display" : tag.equals("5017") ? "auto_display_off" : tag.equals("5019") ? "delay_power_off" : tag.equals("5025") ? "date_format" : tag.equals("5027") ? "time_format" : tag.equals("5031") ? "wifi_ssid" : tag.equals("5033") ? "wifi_password" : tag.equals("5038") ? "firmware_version" : tag.equals("5039") ? "card_capacity" : tag.equals("5043") ? "time_lapse" : tag.equals("5045") ? "head_light_reminder" : tag.equals("5047") ? "driver_fatigue_alert" : "";
    }

    public static final ArrayList<String> getSpeedLimitOptions(Context context, int speedUnit) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A new list is built on every call, so changing it does not affect later calls.
        ArrayList<String> arrayList = new ArrayList<>();
        // The disable label always comes first, followed by ten unit-specific labels, so both
        // branches yield eleven entries with the speeds at indexes one to ten.
        arrayList.add(context.getResources().getString(R.string.disable));
        // A speedUnit of 0 selects the kilometres-per-hour labels; any other value selects the
        // miles-per-hour labels.
        if (speedUnit == 0) {
            arrayList.add(context.getResources().getString(R.string.sixty_kmh));
            arrayList.add(context.getResources().getString(R.string.seventy_kmh));
            arrayList.add(context.getResources().getString(R.string.eighty_kmh));
            arrayList.add(context.getResources().getString(R.string.ninety_kmh));
            arrayList.add(context.getResources().getString(R.string.hundred_kmh));
            arrayList.add(context.getResources().getString(R.string.hundred_ten_kmh));
            arrayList.add(context.getResources().getString(R.string.hundred_twenty_kmh));
            arrayList.add(context.getResources().getString(R.string.hundred_thirty_kmh));
            arrayList.add(context.getResources().getString(R.string.hundred_forty_kmh));
            arrayList.add(context.getResources().getString(R.string.hundred_fifty_kmh));
        } else {
            arrayList.add(context.getResources().getString(R.string.forty_mph));
            arrayList.add(context.getResources().getString(R.string.forty_five_mph));
            arrayList.add(context.getResources().getString(R.string.fifty_mph));
            arrayList.add(context.getResources().getString(R.string.fifty_five_mph));
            arrayList.add(context.getResources().getString(R.string.sixty_mph));
            arrayList.add(context.getResources().getString(R.string.sixty_five_mph));
            arrayList.add(context.getResources().getString(R.string.seventy_mph));
            arrayList.add(context.getResources().getString(R.string.seventy_five_mph));
            arrayList.add(context.getResources().getString(R.string.eighty_mph));
            arrayList.add(context.getResources().getString(R.string.eighty_five_mph));
        }
        return arrayList;
    }

    public static final int getSettingIcon(String id) {
        // A null id throws here before any comparison.
        Intrinsics.checkNotNullParameter(id, "id");
        // Ids are compared exactly and the first match wins. date_format and time_format share one
        // icon, as do wifi_ssid and wifi_password. Any other id falls back to ic_settings_about,
        // including "language" from tag 5073 and the empty string that toSettingKey returns for an
        // unknown tag.
        return id.equals("resolution") ? R.drawable.ic_settings_resolution : id.equals("exposure_value") ? R.drawable.ic_settings_exposure_value : id.equals("video_length") ? R.drawable.ic_settings_video_length : id.equals("video_stamp") ? R.drawable.ic_settings_video_stamp : id.equals("g_sensor") ? R.drawable.ic_settings_g_sensor : id.equals("microphone") ? R.drawable.ic_settings_microphone : id.equals("volume") ? R.drawable.ic_settings_volume : id.equals("display") ? R.drawable.ic_settings_display : id.equals("auto_display_off") ? R.drawable.ic_settings_auto_display_off : id.equals("delay_power_off") ? R.drawable.ic_settings_delay_power_off : id.equals("date_format") ? R.drawable.ic_settings_date_time_format : id.equals("time_format") ? R.drawable.ic_settings_date_time_format : id.equals("time_lapse") ? R.drawable.ic_setting_timelapse_gray : id.equals("head_light_reminder") ? R.drawable.ic_setting_headlight_gray : id.equals("driver_fatigue_alert") ? R.drawable.ic_setting_driverfatiguealert_gray : id.equals("hud") ? R.drawable.ic_settings_hud : id.equals("loop_record") ? R.drawable.ic_settings_video_loop_record : id.equals("light_frequency") ? R.drawable.ic_settings_light_frequency : id.equals("image_flip") ? R.drawable.ic_settings_mirror : id.equals("power_save") ? R.drawable.ic_settings_battery_save : id.equals("noise_reduce") ? R.drawable.ic_settings_noisereduction : id.equals("speed_camera_detect") ? R.drawable.ic_settings_speed_camera_detect : id.equals("format_card") ? R.drawable.ic_settings_format_sdcard : id.equals("reset") ? R.drawable.ic_setting_reset : id.equals("time_sync") ? R.drawable.ic_setting_timesync : id.equals("speed_unit") ? R.drawable.ic_speed_limit_alert : id.equals("speed_alarm") ? R.drawable.ic_settings_speed_limit : id.equals("lane_departure") ? R.drawable.ic_settings_ldws : id.equals("forward_collision") ? R.drawable.ic_settings_fcws : id.equals("parking_mode") ? R.drawable.ic_parking_surveillance : id.equals("card_capacity") ? R.drawable.ic_settings_sd_card : id.equals("firmware_version") ? R.drawable.ic_settings_upgrade_firmware : (id.equals("wifi_ssid") || id.equals("wifi_password")) ? R.drawable.ic_settings_wifi_pass_ssid : R.drawable.ic_settings_about;
    }
}
