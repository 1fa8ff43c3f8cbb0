/*
 * Sends Firebase Analytics events and user properties about the connected camera, settings
 * changes, socket connections, downloads, errors and ratings. Most methods get the
 * FirebaseAnalytics instance through AppUtils.getMainActivity and skip the call when it is null.
 * Static state links calls: setNowConnectedModel supplies the model name used by several events,
 * while initStartDownloadMs and setDownloadedSize must run before analyzeDownloadResult so it can
 * compute duration and rate. Model names pass through adjustModelName, and analyzeSettingsItem
 * joins the public feature and value strings with an underscore.
 */
package com.evlatra.cvr.firebase;

import android.content.Context;
import android.os.Bundle;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.cvr.utility.MimeUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.ToolUtils;
import com.evlatra.cvr.utility.WifiUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Analytics {

    /**
     * Event name and parameter keys for analyzeSettingsItem; key_value carries feature and value
     * joined, so the same value string under different features stays distinct.
     */
    private final static String EVENT_SETTINGS = "settings_event";
    private final static String KEY_SETTINGS_FEATURE = "feature";
    private final static String KEY_SETTINGS_KEY_VALUE = "key_value";

    /**
     * One parameter key per chip family and outcome, so a socket_connection event carries the
     * phone's Wi-Fi IP under at most one of these four keys.
     */
    private final static String KEY_NOVATEK_SUCCESS_IP = "Novatek_Success_IP";
    private final static String KEY_NOVATEK_FAIL_IP = "Novatek_Fail_IP";
    private final static String KEY_ALTEK_SUCCESS_IP = "Altek_Success_IP";
    private final static String KEY_ALTEK_FAIL_IP = "Altek_Fail_IP";
    private final static String EVENT_SOCKET_CONNECTION = "socket_connection";
    private final static String PROPERTY_COUNTRY = "Country";

    /**
     * Download event keys; the public status values are what analyzeDownloadResult compares
     * _result against with equals.
     */
    private final static String EVENT_DOWNLOAD = "dp_download";
    private final static String KEY_DOWNLOAD_STATUS = "Status";
    private final static String KEY_DOWNLOAD_CANCEL_TIME = "Cancel_time";
    private final static String KEY_DOWNLOAD_RATE = "Transfer_rate_KB";
    private final static String VALUE_DOWNLOAD_VIDEO = "video";
    private final static String VALUE_DOWNLOAD_IMAGE = "image";
    public final static String VALUE_DOWNLOAD_SUCCESS = "success";
    public final static String VALUE_DOWNLOAD_FAIL = "fail";
    public final static String VALUE_DOWNLOAD_CANCEL = "cancel";

    /**
     * User properties set on each video or image download result, so later events carry model,
     * firmware, file type and last status.
     */
    private final static String PROPERTY_MODEL_KEY = "DP_Model";
    private final static String PROPERTY_FW_VERSION_KEY = "FW_Version";
    private final static String PROPERTY_DOWNLOAD_TYPE = "Download_File_Type";
    private final static String PROPERTY_DOWNLOAD_STATUS = "Download_Status";

    private final static String EVENT_ANDROID_RATING = "android_rating";

    private final static String PROPERTY_HAS_VPN = "VPN";

    /**
     * Event names for error reporting; the PID and firmware checks both log under invalid_device
     * and differ only in their parameter key.
     */
    private final static String EVENT_INVALID_FILE_NAME = "invalid_file_name";
    private final static String EVENT_EMPTY_FILE_LIST = "empty_file_list";
    private final static String EVENT_LAUNCH_FAIL = "Connection_Failed";
    private final static String EVENT_LIVEVIEW_ERROR = "liveview_error";
    private final static String EVENT_PLAYER_ERROR = "player_error";
    private final static String EVENT_INVALID_Device = "invalid_device";

    private final static String EVENT_SPECIAL_MODEL_ON_ANDROID_Q = "special_q_model";

    /**
     * Shared download state: start time in ms and byte count, kept until the next setter call, so
     * a result reported without a fresh initStartDownloadMs measures from an earlier start.
     */
    private static long mStartDownloadMs = 0;
    private static int mDownloadedBytes = 0;
    /**
     * Model set by setNowConnectedModel; read by the daily-users, settings, invalid-file-name and
     * empty-file-list events, which report Unknown while it is null.
     */
    private static DeviceModel mDeviceModel;

    /**
     * Public feature strings; analyzeSettingsItem sends the feature alone and as the prefix of
     * feature_value.
     */
    public final static String KEY_DISPLAY = "display";
    public final static String KEY_24_HR_TIME = "24_hour_time";
    public final static String KEY_DATE_FORMAT = "date_format";
    public final static String KEY_TIME_SYNCHRONIZED = "time_synchronized";
    public final static String KEY_HUD = "hud";
    public final static String KEY_IMAGE_FLIP = "image_flip";
    public final static String KEY_AUTO_DISPLAY_OFF = "auto_display_off";
    public final static String KEY_VOLUME = "volume";
    public final static String KEY_SPEED_UNIT = "speed_unit";
    public final static String KEY_DELAY_POWER_OFF = "delay_power_off";
    public static final String KEY_SD_CARD_PATH = "sd_card_path";
    public final static String KEY_FW_UPGRADE = "firmware_upgrade";

    public final static String KEY_RESOLUTION = "resolution";
    public final static String KEY_VIDEO_STAMP = "video_stamp";
    public final static String KEY_EXPOSURE = "exposure";
    public final static String KEY_LOOP_REC = "loop_record";
    public final static String KEY_VIDEO_LENGTH = "video_length";
    public final static String KEY_PARKING_MODE = "parking_mode";
    public final static String KEY_NO_FILES = "no_file";
    public final static String KEY_NO_BUFFER = "no_buffer";
    public final static String KEY_LIGHT_FREQUENCY = "light_frequency";
    public final static String KEY_SPEED_LIMIT = "speed_limit";
    public final static String KEY_MICROPHONE = "microphone";
    public final static String KEY_FORWARD_COLLISION = "forward_collision";
    public final static String KEY_LANE_DEPARTURE = "lane_departure";
    public final static String KEY_G_SENSOR = "g_sensor";
    public final static String KEY_HEADLIGHT_REMINDER = "headlight_reminder";
    public final static String KEY_DRIVER_FATIGUE_ALERT = "driver_fatigue_alert";
    public final static String KEY_TIME_LAPSE_VIDEO = "time_lapse_video";
    public final static String KEY_FORMAT_SD_CARD = "format_sd_card";
    public final static String KEY_SPEED_ALARM = "speed_alarm";

    /**
     * Public value strings; after the underscore join, feature volume with value 3 arrives as
     * volume_3.
     */
    public final static String VALUE_HIGH = "high";
    public final static String VALUE_MEDIUM = "medium";
    public final static String VALUE_LOW = "low";
    public final static String VALUE_BOTH_CAM = "both";
    public final static String VALUE_FRONT_CAM = "front_camera";
    public final static String VALUE_REAR_CAM = "rear_camera";
    public final static String VALUE_KMH = "kmh";
    public final static String VALUE_MPH = "mph";
    public final static String VALUE_ON = "on";
    public final static String VALUE_OFF = "off";
    public final static String VALUE_0 = "0";
    public final static String VALUE_1 = "1";
    public final static String VALUE_2 = "2";
    public final static String VALUE_3 = "3";
    public final static String VALUE_4 = "4";
    public final static String VALUE_5 = "5";
    public final static String VALUE_6 = "6";
    public final static String VALUE_7 = "7";
    public final static String VALUE_50_HZ = "50Hz";
    public final static String VALUE_60_HZ = "60Hz";
    public final static String VALUE_1080P_60FPS = "1080P/60FPS";
    public final static String VALUE_1080P_30FPS = "1080P/30FPS";
    public final static String VALUE_720P_60FPS = "720P/60FPS";
    public final static String VALUE_720P_30FPS = "720P/30FPS";
    public final static String VALUE_1080P = "1080P";
    public final static String VALUE_720P = "720P";
    public final static String VALUE_480P = "480P";
    public final static String VALUE_YMD = "YYYY/MM/DD";
    public final static String VALUE_MDY = "MM/DD/YYYY";
    public final static String VALUE_DMY = "DD/MM/YYYY";
    public final static String VALUE_AM_PM = "AMPM";
    public final static String VALUE_24HR = "24hr";
    public final static String VALUE_NEG_2_0 = "-2.0";
    public final static String VALUE_NEG_1_5 = "-1.5";
    public final static String VALUE_NEG_1_0 = "-1.0";
    public final static String VALUE_NEG_0_5 = "-0.5";
    public final static String VALUE_POS_0_0 = "0.0";
    public final static String VALUE_POS_0_5 = "+0.5";
    public final static String VALUE_POS_1_0 = "+1.0";
    public final static String VALUE_POS_1_5 = "+1.5";
    public final static String VALUE_POS_2_0 = "+2.0";
    public final static String VALUE_60KMH = "60KMH";
    public final static String VALUE_70KMH = "70KMH";
    public final static String VALUE_80KMH = "80KMH";
    public final static String VALUE_90KMH = "90KMH";
    public final static String VALUE_100KMH = "100KMH";
    public final static String VALUE_110KMH = "110KMH";
    public final static String VALUE_120KMH = "120KMH";
    public final static String VALUE_130KMH = "130KMH";
    public final static String VALUE_140KMH = "140KMH";
    public final static String VALUE_150KMH = "150KMH";
    public final static String VALUE_10_SECS = "10_secs";
    public final static String VALUE_30_SECS = "30_secs";
    public final static String VALUE_1_MIN = "1_min";
    public final static String VALUE_5_MINS = "5_mins";
    public final static String VALUE_1_SEC_SHOT = "1_sec/shot";
    public final static String VALUE_2_SEC_SHOT = "2_sec/shot";
    public final static String VALUE_4_SEC_SHOT = "4_sec/shot";
    public final static String VALUE_3_MINS = "3_mins";
    public final static String VALUE_1_HR = "1_hour";
    public final static String VALUE_2_HRS = "2_hours";
    public final static String VALUE_3_HRS = "3_hours";
    public final static String VALUE_4_HRS = "4_hours";
    public static final String VALUE_CLICK = "click";
    public static final String VALUE_NEVER = "never";
    public static final String VALUE_DISABLE = "disable";
    public final static String VALUE_100 = "100";
    public final static String VALUE_90 = "90";
    public final static String VALUE_80 = "80";
    public final static String VALUE_70 = "70";
    public final static String VALUE_60 = "60";
    public final static String VALUE_50MPH = "50MPH";
    public final static String VALUE_55MPH = "55MPH";
    public final static String VALUE_60MPH = "60MPH";
    public final static String VALUE_65MPH = "65MPH";
    public final static String VALUE_70MPH = "70MPH";
    public final static String VALUE_75MPH = "75MPH";
    public final static String VALUE_80MPH = "80MPH";
    public final static String VALUE_85MPH = "85MPH";
    public final static String VALUE_45MPH = "45MPH";
    public final static String VALUE_40MPH = "40MPH";
    public final static String VALUE_110 = "110";
    public final static String VALUE_120 = "120";


    /**
     * Marks the start of a download; analyzeDownloadResult subtracts this from the finish time, so
     * it must be called first, or the elapsed time runs from an earlier start or from the epoch
     * when never set.
     */
    public static void initStartDownloadMs() {
        mStartDownloadMs = System.currentTimeMillis();
    }

    /**
     * Total bytes of the download; analyzeDownloadResult divides this by 1000 to report KB per
     * second.
     */
    public static void setDownloadedSize(int _size) {
        mDownloadedBytes = _size;
    }

    /**
     * Call this before the model-tagged events, otherwise they report Unknown, and the daily-users
     * event is not sent at all.
     */
    public static void setNowConnectedModel(DeviceModel _deviceModel) {
        mDeviceModel = _deviceModel;
    }

    /**
     * FirebaseAnalytics.getInstance returns the per-app shared instance, so any valid context
     * reaches the same one.
     */
    private static FirebaseAnalytics getInstance(Context _context) {
        return FirebaseAnalytics.getInstance(_context);
    }

    /**
     * The main activity is passed straight to getInstance, which is why most callers first check
     * AppUtils.getMainActivity for null.
     */
    private static FirebaseAnalytics getInstanceOfMainActivity() {
        return FirebaseAnalytics.getInstance(AppUtils.getMainActivity());
    }

    /**
     * Logs SELECT_CONTENT with the model name as content type and stores the same name as the
     * DP_Model user property; nothing is sent without a main activity or a connected model.
     */
    public static void analyzeDailyActiveUsersOfMainActivity() {
        if (AppUtils.getMainActivity() == null || mDeviceModel == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adjustModelName(mDeviceModel));
        getInstanceOfMainActivity().setUserProperty(PROPERTY_MODEL_KEY, adjustModelName(mDeviceModel));
        getInstanceOfMainActivity().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * isSuccess and model pick which of the four IP keys to fill; each getIpAddress call reads the
     * address from Wi-Fi again.
     */
    public static void analyzeSocketConnection(boolean isSuccess, String model) {
        if (AppUtils.getMainActivity() == null) {
            return;
        }

        // getIpAddress returns -1 when WifiUtils reports no address, and such attempts are not
        // logged at all.
        if (getIpAddress().equals("-1")) {
            return;
        }

        Bundle params = new Bundle();
        // A model string other than Novatek or Altek leaves params empty, but the Country property
        // and the event are still sent.
        if (model.equals("Novatek")) {
            if (isSuccess) {
                params.putString(KEY_NOVATEK_SUCCESS_IP, getIpAddress());
            }
            else {
                params.putString(KEY_NOVATEK_FAIL_IP, getIpAddress());
            }
        }
        else if (model.equals("Altek")) {
            if (isSuccess) {
                params.putString(KEY_ALTEK_SUCCESS_IP, getIpAddress());
            }
            else {
                params.putString(KEY_ALTEK_FAIL_IP, getIpAddress());
            }
        }

        // Country comes from the device locale, not from the IP address.
        getInstanceOfMainActivity().setUserProperty(PROPERTY_COUNTRY, getRegion());
        getInstanceOfMainActivity().logEvent(EVENT_SOCKET_CONNECTION, params);
    }

    public static void analyzeDownloadResult(Context context, String _path, String _result) {
        if (AppUtils.getMainActivity() == null) {
            return;
        }

        String curFwVersion = AppUtils.getCurFwVersion();
        Bundle params = new Bundle();

        long stopDownloadMs = System.currentTimeMillis();
        // Elapsed whole seconds since initStartDownloadMs, truncated, so 2,999 ms becomes 2 s.
        int downloadSec = (int) TimeUnit.MILLISECONDS.toSeconds(stopDownloadMs - mStartDownloadMs);
        int averageSpeed = 0;

        // Guards the division: downloads under one second report a rate of 0. Example: 5,000,000
        // bytes over 10 s gives 5000 / 10 = 500 KB/s, with both divisions truncating.
        if (downloadSec != 0) {
            try {
                averageSpeed = (mDownloadedBytes / 1000) / downloadSec;

            } catch (Exception e) {
                // A failure in the rate calculation is only recorded as a non-fatal exception, and
                // the rate stays 0.
                CrashlyticsApi.cLogNonFatalException(e);
            }
        }

        // Only video and image paths produce an event; any other file type logs nothing and sets
        // no property. Both branches build the same status fields and differ only in the
        // Download_File_Type value.
        if (MimeUtils.isVideo(_path)) {
            if (_result.equals(VALUE_DOWNLOAD_SUCCESS)) {
                // A reported success counts only if a file now exists at _path; otherwise it is
                // logged as fail, without a rate.
                if (FileUtils.isFile(_path)) {
                    params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_SUCCESS);
                    params.putInt(KEY_DOWNLOAD_RATE, averageSpeed);
                    getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_SUCCESS);
                }
                else {
                    params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
                    getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
                }
            }
            else if (_result.equals(VALUE_DOWNLOAD_CANCEL)) {
                params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_CANCEL);
                params.putInt(KEY_DOWNLOAD_RATE, averageSpeed);
                params.putInt(KEY_DOWNLOAD_CANCEL_TIME, downloadSec);
                getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_CANCEL);
            }
            else {
                params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
                getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
            }

            // The model here comes from AppApplication, not from the field set by
            // setNowConnectedModel.
            getInstanceOfMainActivity().setUserProperty(PROPERTY_MODEL_KEY, adjustModelName(AppApplication.getInstance().getDeviceModel()));
            getInstanceOfMainActivity().setUserProperty(PROPERTY_FW_VERSION_KEY, curFwVersion);
            getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_TYPE, VALUE_DOWNLOAD_VIDEO);
            getInstanceOfMainActivity().logEvent(EVENT_DOWNLOAD, params);
        }
        else if (MimeUtils.isImage(_path)) {
            if (_result.equals(VALUE_DOWNLOAD_SUCCESS)) {
                if (FileUtils.isFile(_path)) {
                    params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_SUCCESS);
                    params.putInt(KEY_DOWNLOAD_RATE, averageSpeed);
                    getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_SUCCESS);
                }
                else {
                    params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
                    getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
                }
            }
            else if (_result.equals(VALUE_DOWNLOAD_CANCEL)) {
                params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_CANCEL);
                params.putInt(KEY_DOWNLOAD_RATE, averageSpeed);
                params.putInt(KEY_DOWNLOAD_CANCEL_TIME, downloadSec);
                getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_CANCEL);
            }
            else {
                params.putString(KEY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
                getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_STATUS, VALUE_DOWNLOAD_FAIL);
            }

            getInstanceOfMainActivity().setUserProperty(PROPERTY_MODEL_KEY, adjustModelName(AppApplication.getInstance().getDeviceModel()));
            getInstanceOfMainActivity().setUserProperty(PROPERTY_FW_VERSION_KEY, curFwVersion);
            getInstanceOfMainActivity().setUserProperty(PROPERTY_DOWNLOAD_TYPE, VALUE_DOWNLOAD_IMAGE);
            getInstanceOfMainActivity().logEvent(EVENT_DOWNLOAD, params);
        }
    }

    /**
     * Uses the passed context instead of the main activity, so it does not depend on
     * AppUtils.getMainActivity.
     */
    public static void analyzeRating(Context _context, String _input) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, _input);
        getInstance(_context).logEvent(EVENT_ANDROID_RATING, params);
    }

    /**
     * Reports the screen name for the given activity; the null argument means no screen class
     * override.
     */
    public static void analyzeScreenView(AppCompatActivity _activity, String _screenName) {
        getInstance(_activity).setCurrentScreen(_activity, _screenName, null);
    }

    /**
     * Example: feature volume and value 3 send feature=volume and key_value=volume_3, and also
     * refresh DP_Model from the stored model.
     */
    public static void analyzeSettingsItem(String _feature, String _value) {
        Bundle params = new Bundle();
        params.putString(KEY_SETTINGS_FEATURE, _feature);
        params.putString(KEY_SETTINGS_KEY_VALUE, _feature + "_" + _value);
        getInstanceOfMainActivity().setUserProperty(PROPERTY_MODEL_KEY, adjustModelName(mDeviceModel));
        getInstanceOfMainActivity().logEvent(EVENT_SETTINGS, params);
    }

    public static void analyzeWifiConnect(String key, String value) {
        // records special models with constraints on android Q
        if (key == null || value == null)
            return;

        Bundle params = new Bundle();
        // Hyphens in the value become underscores before sending, e.g. a-b becomes a_b; the key is
        // used as given.
        value = value.replace("-", "_");
        params.putString(key, value);
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_SPECIAL_MODEL_ON_ANDROID_Q, params);
    }

    public static void analyzeInvalidFileName(String _fileName) {
        Bundle params = new Bundle();
        // The model name is the parameter key and the file name its value, so entries group by
        // model.
        params.putString(adjustModelName(mDeviceModel), _fileName);
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_INVALID_FILE_NAME, params);
    }

    public static void analyzeEmptyFileList(String numOfFile) {
        Bundle params = new Bundle();
        // The reverse of the event above: the numOfFile string is the key and the model name the
        // value.
        params.putString(numOfFile, adjustModelName(mDeviceModel));
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_EMPTY_FILE_LIST, params);
    }

    /**
     * Launch and player errors share the Error_code key but log under separate event names.
     */
    public static void analyzeLaunchFailed(String errorCode) {
        Bundle params = new Bundle();
        params.putString("Error_code", errorCode);
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_LAUNCH_FAIL, params);
    }
    public static void analyzeLiveViewError(String name, String errorMsg) {
        Bundle params = new Bundle();
        // The caller's name becomes the parameter key, with the error message as its value.
        params.putString(name, errorMsg);
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_LIVEVIEW_ERROR, params);
    }

    public static void analyzePlayerError(String errorCode) {
        Bundle params = new Bundle();
        params.putString("Error_code", errorCode);
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_PLAYER_ERROR, params);
    }

    /**
     * Sets the VPN user property to the text true or false; no event is logged.
     */
    public static void analyzeVPN(boolean isVpnOn) {
        if (AppUtils.getMainActivity() != null)
            getInstanceOfMainActivity().setUserProperty(PROPERTY_HAS_VPN, String.valueOf(isVpnOn));
    }

    /**
     * Logs the PID under the shared invalid_device event, where the firmware check uses the fwVer
     * key instead.
     */
    public static void analyzeInvalidPid(String pid) {
        Bundle params = new Bundle();
        params.putString("PID", pid);
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_INVALID_Device, params);
    }

    public static void analyzeInvalidFirmware(String fwVer) {
        Bundle params = new Bundle();
        params.putString("fwVer", fwVer);
        if (AppUtils.getMainActivity() != null) getInstanceOfMainActivity().logEvent(EVENT_INVALID_Device, params);
    }

    /**
     * Maps a model to its reported name: null gives Unknown, DP200 and DP220 get N appended to
     * their enum name, and any other model uses toString unchanged.
     */
    private static String adjustModelName(DeviceModel _deviceModel) {
        if (_deviceModel == null)
            return "Unknown";

        if (_deviceModel.isDP200())
            return DeviceModel.DP200.toString() + "N";
        else if (_deviceModel.isDP220())
            return DeviceModel.DP220.toString() + "N";
        else
            return _deviceModel.toString();
    }

    /**
     * Above Android N the first entry of the default LocaleList is used, else the default Locale;
     * only its country code is returned.
     */
    private static String getRegion() {
        Locale locale;
        if (SdkUtils.isOverN()) {
            locale = LocaleList.getDefault().get(0);
        }
        else {
            locale = Locale.getDefault();
        }

        return locale.getCountry();
    }

    /**
     * Turns WifiUtils' int address into text through ToolUtils, passing -1 on as the string -1 so
     * callers can tell there is no address.
     */
    private static String getIpAddress() {
        int ipValue = WifiUtils.getWifiInfoIpAddress();

        if (ipValue == -1) {
            return "-1";
        }
        return ToolUtils.getIpAddress(ipValue);
    }
}
