/*
 * Stores and restores app settings through static getter and setter pairs, each passing a setting
 * name, an inner key and a default to PrefUtils.read or PrefUtils.write. Most settings pass one of
 * the four type constants as the inner key. The settings-command entries pass the caller's command
 * string instead, and the main-activity date passes its own key. The context comes from the
 * caller, from AppApplication.getInstance() or from AppUtils.getMainActivity(), and each getter
 * uses the same source as its setter. Firmware entries build names per model and act only for
 * models found in AppConst.DP_NOVATEK_MODEL_LIST, while sub-camera details are kept as one JSON
 * string and parsed on read.
 */
package com.evlatra.cvr.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.PrefUtils;
import com.evlatra.cvr.utility.SettingsAltekCmdUtils;
import com.evlatra.cvr.utility.SettingsCmdUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class AppPref {
    /**
     * Type tags passed as the inner key for single-value settings; every getter passes the same
     * tag as its matching setter, e.g. KEY_LONG for both reading and writing INSTANT_POSTPONE.
     */
    private static final String KEY_STRING = "KEY_STRING";
    private static final String KEY_BOOLEAN = "KEY_BOOLEAN";
    private static final String KEY_LONG = "KEY_LONG";
    private static final String KEY_INTEGER = "KEY_INTEGER";

    /**
     * Setting names passed as the second argument of PrefUtils.read and write, the same position
     * whose value initAppNowDateOfMainActivity hands to PrefUtils.getSharedPreferences.
     */
    private static final String APP_NAME = "APP_NAME";
    private static final String APP_SYNC = "APP_SYNC";
    private static final String SD_CARD_URI_PATH = "SD_CARD_URI_PATH";
    private static final String INSTANT_UPGRADE = "INSTANT_UPGRADE";
    private static final String INSTANT_UPGRADE_SUB_CAM = "INSTANT_UPGRADE_SUB_CAM";
    private static final String INSTANT_VERSION = "INSTANT_VERSION";
    private static final String INSTANT_POSTPONE = "INSTANT_POSTPONE";
    private static final String DATE_FORMAT = "DATE_FORMAT";
    private static final String TIME_FORMAT = "TIME_FORMAT";
    private static final String DOWNLOAD_PATH = "DOWNLOAD_PATH";
    private static final String WARNING_IGNORE = "WARNING_IGNORE";
    private static final String WIFI_SSID = "WIFI_SSID";

    private static final String APP_AUTO_SYNC = "APP_AUTO_SYNC";
    private static final String ALTEK_DOWNLOADED_FILES = "ALTEK_DOWNLOADED_FILES";

    private static final String CHOSEN_DEVICE_MODEL = "CHOSEN_DEVICE_MODEL";
    private static final String AUTO_CONNECT_WIFI_FLOW_TIME_OUT = "AUTO_CONNECT_WIFI_FLOW_TIME_OUT";
    private static final String LATEST_CONNECTED_WIFI_BSSID = "LATEST_CONNECTED_WIFI_BSSID";
    private static final String CONNECTED_DP_WIFI_HISTORY = "CONNECTED_DP_WIFI_HISTORY";
    private static final String CONNECTED_SUB_CAM = "CONNECTED_SUB_CAM";

    private static final String LOCK_DATABASE_UPDATE_ANNOUNCEMENT = "LOCK_DATABASE_UPDATE_ANNOUNCEMENT";
    private static final String LOCK_FW_UPGRADING_ANNOUNCEMENT = "LOCK_FW_UPGRADING_ANNOUNCEMENT";

    /**
     * Inner key used inside the PREF_APP_NOW_DATE_OF_MAIN_ACTIVITY set instead of a type tag;
     * being public, it lets holders of the SharedPreferences from initAppNowDateOfMainActivity
     * read what setAppNowDateOfMainActivity wrote.
     */
    public static final String APP_NOW_DATE_OF_MAIN_ACTIVITY = "APP_NOW_DATE_OF_MAIN_ACTIVITY";
    private static final String PREF_APP_NOW_DATE_OF_MAIN_ACTIVITY = "PREF_APP_NOW_DATE_OF_MAIN_ACTIVITY";

    private static final String TIMES_OF_ENTER_IN_LIVE_VIEW = "TIMES_OF_ENTER_IN_LIVE_VIEW";
    private static final String TIMES_OF_ENTER_IN_BROWSER = "TIMES_OF_ENTER_IN_BROWSER";
    private static final String APP_RATED = "APP_RATED";
    private static final String ALWAYS_DIRECTTO_WIFI_SETTINGS = "ALWAYS_DIRECTTO_WIFI_SETTINGS";
    private static final String SETTINGS_CMD_PARAMETER = "SETTINGS_CMD_PARAMETER";
    private static final String SETTINGS_CMD_ALTEK_PARAMETER = "SETTINGS_CMD_ALTEK_PARAMETER";
    private static final String LIVE_VIEW_TUTORIAL_ENABLE = "LIVE_VIEW_TUTORIAL_ENABLE";
    private static final String SUB_CAM_WIFI_SSID = "SUB_CAM_WIFI_SSID";
    private static final String EULA_ACCEPT = "EULA_ACCEPT";
    /**
     * Fixed names shared by every model name containing "FTV", so all such models read and write
     * one size entry and one checksum entry.
     */
    private static final String CUR_FW_BIN_DP230_FTV_CHECKSUM_FROM_FIREBASE = "CUR_FW_BIN_DP230_FTV_CHECKSUM_FROM_FIREBASE";
    private static final String CUR_FW_BIN_DP230_FTV_SIZE_FROM_FIREBASE = "CUR_FW_BIN_DP230_FTV_SIZE_FROM_FIREBASE";
    private static final String MOVE_FILES = "MOVE_FILES";

    /**
     * Falls back to the label from AppUtils.getLabel when no name is stored; Java evaluates that
     * label on every call, even when a stored name exists.
     */
    public static String getAppName(Context context) {
        return PrefUtils.read(context, APP_NAME, KEY_STRING, AppUtils.getLabel(context));
    }

    public static void setAppName(Context context, String val) {
        PrefUtils.write(context, APP_NAME, KEY_STRING, val);
    }

    public static boolean getAppSync(Context context) {
        return PrefUtils.read(context, APP_SYNC, KEY_BOOLEAN, false);
    }

    public static void setAppSync(Context context, boolean val) {
        PrefUtils.write(context, APP_SYNC, KEY_BOOLEAN, val);
    }

    public static String getSdCardUriPath(Context context) {
        return PrefUtils.read(context, SD_CARD_URI_PATH, KEY_STRING, "");
    }

    public static void setSdCardUriPath(Context context, String val) {
        PrefUtils.write(context, SD_CARD_URI_PATH, KEY_STRING, val);
    }

    public static boolean getInstantUpgrade(Context context) {
        return PrefUtils.read(context, INSTANT_UPGRADE, KEY_BOOLEAN, false);
    }

    public static void setInstantUpgrade(Context context, boolean val) {
        PrefUtils.write(context, INSTANT_UPGRADE, KEY_BOOLEAN, val);
    }

    public static boolean getSubCamInstantUpgrade(Context context) {
        return PrefUtils.read(context, INSTANT_UPGRADE_SUB_CAM, KEY_BOOLEAN, false);
    }

    public static void setSubCamInstantUpgrade(Context context, boolean val) {
        PrefUtils.write(context, INSTANT_UPGRADE_SUB_CAM, KEY_BOOLEAN, val);
    }

    public static String getInstantVersion(Context context) {
        // A fixed "0.0.0" default lets version comparisons run before any version has been stored.
        return PrefUtils.read(context, INSTANT_VERSION, KEY_STRING, "0.0.0");
    }

    public static void setInstantVersion(Context context, String val) {
        PrefUtils.write(context, INSTANT_VERSION, KEY_STRING, val);
    }

    public static long getInstantPostpone(Context context) {
        // The cast keeps the default a long, matching the long stored by setInstantPostpone and
        // this method's return type.
        return PrefUtils.read(context, INSTANT_POSTPONE, KEY_LONG, (long) 0);
    }

    public static void setInstantPostpone(Context context, long val) {
        PrefUtils.write(context, INSTANT_POSTPONE, KEY_LONG, val);
    }

    public static int getDateFormat(Context context) {
        return PrefUtils.read(context, DATE_FORMAT, KEY_INTEGER, 0);
    }

    public static void setDateFormat(Context context, int val) {
        PrefUtils.write(context, DATE_FORMAT, KEY_INTEGER, val);
    }

    public static int getTimeFormat(Context context) {
        return PrefUtils.read(context, TIME_FORMAT, KEY_INTEGER, 0);
    }

    public static void setTimeFormat(Context context, int val) {
        PrefUtils.write(context, TIME_FORMAT, KEY_INTEGER, val);
    }

    /**
     * Takes no Context and always goes through AppApplication.getInstance(); the app's internal
     * files directory is the default, so a path comes back even before one is chosen.
     */
    public static String getDownloadPath() {
        String defPath = AppApplication.getInstance().getFilesDir().getPath();
        return PrefUtils.read(AppApplication.getInstance(), DOWNLOAD_PATH, KEY_STRING, defPath);
    }

    public static void setDownloadPath(String val) {
        PrefUtils.write(AppApplication.getInstance(), DOWNLOAD_PATH, KEY_STRING, val);
    }

    public static boolean getWarningIgnore(Context context) {
        return PrefUtils.read(context, WARNING_IGNORE, KEY_BOOLEAN, false);
    }

    public static void setWarningIgnore(Context context, boolean val) {
        PrefUtils.write(context, WARNING_IGNORE, KEY_BOOLEAN, val);
    }

    public static String getWifiSsid(Context context) {
        return PrefUtils.read(context, WIFI_SSID, KEY_STRING, "");
    }

    public static void setWifiSsid(Context context, String ssid) {
        PrefUtils.write(context, WIFI_SSID, KEY_STRING, ssid);
    }

    /**
     * The caller supplies the whole setting name, so each key is its own entry; null is passed as
     * the default instead of an empty string.
     */
    public static String getDownloadRTC(Context context, String key) {
        return PrefUtils.read(context, key, KEY_STRING, null);
    }

    public static void setDownloadRTC(Context context, String key, String val) {
        PrefUtils.write(context, key, KEY_STRING, val);
    }

    /**
     * Writes under APP_NOW_DATE_OF_MAIN_ACTIVITY inside its own named set; reading goes through
     * the SharedPreferences returned by initAppNowDateOfMainActivity.
     */
    public static void setAppNowDateOfMainActivity(String val) {
        PrefUtils.write(AppUtils.getMainActivity(), PREF_APP_NOW_DATE_OF_MAIN_ACTIVITY, APP_NOW_DATE_OF_MAIN_ACTIVITY, val);
    }

    public static boolean getEULAAccept() {
        return PrefUtils.read(AppApplication.getInstance(), EULA_ACCEPT, KEY_BOOLEAN, false);
    }

    public static void setEULAAccept(boolean val) {
        PrefUtils.write(AppApplication.getInstance(), EULA_ACCEPT, KEY_BOOLEAN, val);
    }

    /**
     * Defaults to true, so auto sync stays on until setAppAutoSync(false) is stored.
     */
    public static boolean getAppAutoSync() {
        return PrefUtils.read(AppApplication.getInstance(), APP_AUTO_SYNC, KEY_BOOLEAN, true);
    }

    public static void setAppAutoSync(boolean val) {
        PrefUtils.write(AppApplication.getInstance(), APP_AUTO_SYNC, KEY_BOOLEAN, val);
    }

    public static String getAltekDownloadedFiles() {
        return PrefUtils.read(AppApplication.getInstance(), ALTEK_DOWNLOADED_FILES, KEY_STRING, "");
    }

    public static void setAltekDownloadedFiles(String val) {
        PrefUtils.write(AppApplication.getInstance(), ALTEK_DOWNLOADED_FILES, KEY_STRING, val);
    }

    /**
     * This and the following main-activity settings take their context from
     * AppUtils.getMainActivity() on each call rather than from the caller.
     */
    public static String getChosenDeviceModel() {
        return PrefUtils.read(AppUtils.getMainActivity(), CHOSEN_DEVICE_MODEL, KEY_STRING, "");
    }

    public static void setChosenDeviceModel(String val) {
        PrefUtils.write(AppUtils.getMainActivity(), CHOSEN_DEVICE_MODEL, KEY_STRING, val);
    }

    public static long getAutoConnectWifiFlowTimeOut() {
        return PrefUtils.read(AppUtils.getMainActivity(), AUTO_CONNECT_WIFI_FLOW_TIME_OUT, KEY_LONG, (long)0);
    }

    public static void setAutoConnectWifiFlowTimeOut(long val) {
        PrefUtils.write(AppUtils.getMainActivity(), AUTO_CONNECT_WIFI_FLOW_TIME_OUT, KEY_LONG, val);
    }

    public static String getLatestConnectedWifiBSSID() {
        return PrefUtils.read(AppUtils.getMainActivity(), LATEST_CONNECTED_WIFI_BSSID, KEY_STRING, "");
    }

    /**
     * A null val returns without writing, so the previous BSSID stays stored. A val equal to the
     * placeholder is replaced by defaultWifiBSSID before the write. For example, passing
     * "02:00:00:00:00:00" stores defaultWifiBSSID, and any other address is stored as given.
     */
    public static void setLatestConnectedWifiBSSID(String val, String defaultWifiBSSID) {

        if (val == null) {
            return;
        }
        // placeholder MAC reported when the real BSSID is unavailable
        if (val.equals("02:00:00:00:00:00")) {
            val = defaultWifiBSSID;
        }
        PrefUtils.write(AppUtils.getMainActivity(), LATEST_CONNECTED_WIFI_BSSID, KEY_STRING, val);
    }

    public static String getConnectedDpWifiHistory() {
        return PrefUtils.read(AppUtils.getMainActivity(), CONNECTED_DP_WIFI_HISTORY, KEY_STRING, "");
    }

    public static void setConnectedDpWifiHistory(String val) {
        PrefUtils.write(AppUtils.getMainActivity(), CONNECTED_DP_WIFI_HISTORY, KEY_STRING, val);
    }

    public static String getConnectedSubCamInfo() {
        return PrefUtils.read(AppUtils.getMainActivity(), CONNECTED_SUB_CAM, KEY_STRING, "");
    }

    public static void setConnectedSubCamInfo(String val) {
        PrefUtils.write(AppUtils.getMainActivity(), CONNECTED_SUB_CAM, KEY_STRING, val);
    }

    public static String getLockDatabaseUpdateAnnouncement() {
        // When nothing is stored, the current time, formatted as yyyy-MM-dd HH:mm:ss in the
        // default locale and time zone, is returned, so an unset value reads as now rather than
        // empty.
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        return PrefUtils.read(AppUtils.getMainActivity(), LOCK_DATABASE_UPDATE_ANNOUNCEMENT, KEY_STRING, nowTime);
    }

    public static void setLockDatabaseUpdateAnnouncement(String val) {
        PrefUtils.write(AppUtils.getMainActivity(), LOCK_DATABASE_UPDATE_ANNOUNCEMENT, KEY_STRING, val);
    }

    public static String getLockFwUpgradingAnnouncement() {
        // The same now-as-default rule as the database announcement applies here.
        String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        return PrefUtils.read(AppUtils.getMainActivity(), LOCK_FW_UPGRADING_ANNOUNCEMENT, KEY_STRING, nowTime);
    }

    public static void setLockFwUpgradingAnnouncement(String val) {
        PrefUtils.write(AppUtils.getMainActivity(), LOCK_FW_UPGRADING_ANNOUNCEMENT, KEY_STRING, val);
    }

    /**
     * Writes only when model exactly equals an entry of AppConst.DP_NOVATEK_MODEL_LIST; any other
     * model, null included, is ignored without error. For a listed model M, the name is
     * "KEEP_FW_VER_M_IN_APP_FROM_FIREBASE".
     */
    public static void setKeepFwVerInAppFromFirebase(String model, String val) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                PrefUtils.write(AppApplication.getInstance(),"KEEP_FW_VER_" + model + "_IN_APP_FROM_FIREBASE", KEY_STRING, val);
                return;
            }
        }
    }

    /**
     * Tells unlisted models apart from unset values: a listed model with nothing stored yields
     * "0.0.0", while an unlisted model yields an empty string.
     */
    public static String getKeepFwVerInAppFromFirebase(String model) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                return PrefUtils.read(AppApplication.getInstance(), "KEEP_FW_VER_" + model + "_IN_APP_FROM_FIREBASE", KEY_STRING, "0.0.0");
            }
        }
        return "";
    }

    public static void setNewestFwVerFromFirebase(String model, String val) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                PrefUtils.write(AppApplication.getInstance(),"NEWEST_FW_VER_" + model + "_FROM_FIREBASE", KEY_STRING, val);
                return;
            }
        }
    }

    /**
     * Same rule as the kept version: "0.0.0" for a listed but unset model, and an empty string for
     * a model not in the list.
     */
    public static String getNewestFwVerFromFirebase(String model) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                return PrefUtils.read(AppApplication.getInstance(), "NEWEST_FW_VER_" + model + "_FROM_FIREBASE", KEY_STRING, "0.0.0");
            }
        }
        return "";
    }

    public static void setNewestFwBinNameFromFirebase(String model, String val) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                PrefUtils.write(AppApplication.getInstance(),"NEWEST_FW_BIN_NAME_" + model + "_FROM_FIREBASE", KEY_STRING, val);
                return;
            }
        }
    }

    /**
     * Both an unset value and an unlisted model yield an empty string here, so callers cannot tell
     * those two cases apart.
     */
    public static String getNewestFwBinNameFromFirebase(String model) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                return PrefUtils.read(AppApplication.getInstance(), "NEWEST_FW_BIN_NAME_" + model + "_FROM_FIREBASE", KEY_STRING, "");
            }
        }
        return "";
    }

    public static void setNewestFwWhatNewFromFirebase(String model, String val) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                PrefUtils.write(AppApplication.getInstance(),"NEWEST_FW_WHAT_NEW_" + model + "_FROM_FIREBASE", KEY_STRING, val);
                return;
            }
        }
    }

    public static String getNewestFwWhatNewFromFirebase(String model) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (modelTmp.equals(model)) {
                return PrefUtils.read(AppApplication.getInstance(), "NEWEST_FW_WHAT_NEW_" + model + "_FROM_FIREBASE", KEY_STRING, "");
            }
        }
        return "";
    }

    /**
     * Matches by substring rather than equality, so model may be a longer firmware name containing
     * a listed entry, but it must be non-null because contains is called on it. Non-FTV names
     * remove every match of the regex FW|.bin from model. For example, "MFW.bin" becomes "M" and
     * is stored under "CUR_FW_BIN_M_SIZE_FROM_FIREBASE".
     */
    public static void setCurFwBinSizeFromFirebase(String model, long val) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (model.contains(modelTmp)) {
                if (model.contains("FTV")) {
                    PrefUtils.write(AppApplication.getInstance(),CUR_FW_BIN_DP230_FTV_SIZE_FROM_FIREBASE, KEY_LONG, val);
                } else {
                    PrefUtils.write(AppApplication.getInstance(),"CUR_FW_BIN_" + model.replaceAll("FW|.bin", "") + "_SIZE_FROM_FIREBASE", KEY_LONG, val);
                }
                return;
            }
        }
    }

    /**
     * Builds the non-FTV key the same way as the setter, and returns 0 when nothing matches
     * or nothing is stored.
     */
    public static long getCurFwBinSizeFromFirebase(String model) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            // The first list entry contained in model decides, so list order matters when one
            // entry is a substring of another; the lookup stops there and never tries later
            // entries.
            if (model.contains(modelTmp)) {
                if (model.contains("FTV")) {
                    return PrefUtils.read(AppApplication.getInstance(), CUR_FW_BIN_DP230_FTV_SIZE_FROM_FIREBASE, KEY_LONG, (long)0);
                } else {
                    return PrefUtils.read(AppApplication.getInstance(), "CUR_FW_BIN_" + model.replaceAll("FW|.bin", "") + "_SIZE_FROM_FIREBASE", KEY_LONG, (long)0);
                }
            }
        }
        return (long)0;
    }

    /**
     * Unlike the size setter, the non-FTV name here is built from the matched list entry modelTmp,
     * after the same FW|.bin strip, rather than from the full model string.
     */
    public static void setCurFwChechsumFromFirebase(String model, String val) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (model.contains(modelTmp)) {
                if (model.contains("FTV")) {
                    PrefUtils.write(AppApplication.getInstance(),CUR_FW_BIN_DP230_FTV_CHECKSUM_FROM_FIREBASE, KEY_STRING, val);
                } else {
                    PrefUtils.write(AppApplication.getInstance(),"CUR_FW_BIN_" + modelTmp.replaceAll("FW|.bin", "") + "_CHECKSUM_FROM_FIREBASE", KEY_STRING, val);
                }
                return;
            }
        }
    }

    /**
     * Builds the non-FTV name from the matched entry without the regex strip, so it reaches the
     * setter's entry as long as that entry contains nothing the strip would remove.
     */
    public static String getCurFwChechsumFromFirebase(String model) {
        for (String modelTmp : AppConst.DP_NOVATEK_MODEL_LIST) {
            if (model.contains(modelTmp)) {
                if (model.contains("FTV")) {
                    return PrefUtils.read(AppApplication.getInstance(), CUR_FW_BIN_DP230_FTV_CHECKSUM_FROM_FIREBASE, KEY_STRING, "");
                } else {
                    return PrefUtils.read(AppApplication.getInstance(), "CUR_FW_BIN_" + modelTmp + "_CHECKSUM_FROM_FIREBASE", KEY_STRING, "");
                }
            }
        }
        return "";
    }

    /**
     * Stores whatever count is passed, as an int; nothing here increments it.
     */
    public static void setTimesEnterInLiveView(int val) {
        PrefUtils.write(AppUtils.getMainActivity(), TIMES_OF_ENTER_IN_LIVE_VIEW, KEY_INTEGER, val);
    }

    public static int getTimesEnterInLiveView() {
        return PrefUtils.read(AppUtils.getMainActivity(), TIMES_OF_ENTER_IN_LIVE_VIEW, KEY_INTEGER, 0);
    }

    public static void setTimesEnterInBrowser(int val) {
        PrefUtils.write(AppUtils.getMainActivity(), TIMES_OF_ENTER_IN_BROWSER, KEY_INTEGER, val);
    }

    /**
     * Returns 0 before any count has been stored.
     */
    public static int getTimesEnterInBrowser() {
        return PrefUtils.read(AppUtils.getMainActivity(), TIMES_OF_ENTER_IN_BROWSER, KEY_INTEGER, 0);
    }

    public static void setAppRated(boolean val) {
        PrefUtils.write(AppUtils.getMainActivity(), APP_RATED, KEY_BOOLEAN, val);
    }

    /**
     * Defaults to false until setAppRated(true) has been stored.
     */
    public static boolean getAppRated() {
        return PrefUtils.read(AppUtils.getMainActivity(), APP_RATED, KEY_BOOLEAN, false);
    }

    public static void setAlwaysDirectToWiFiSettings(boolean val) {
        PrefUtils.write(AppApplication.getInstance(), ALWAYS_DIRECTTO_WIFI_SETTINGS, KEY_BOOLEAN, val);
    }

    /**
     * Defaults to false, so sending users straight to Wi-Fi settings is off until enabled.
     */
    public static boolean isAlwaysDirectToWiFiSettings() {
        return PrefUtils.read(AppApplication.getInstance(), ALWAYS_DIRECTTO_WIFI_SETTINGS, KEY_BOOLEAN, false);
    }

    /**
     * Resets the record to an empty string, the same value getAltekDownloadedFiles returns when
     * nothing was ever stored.
     */
    public static void clearAltekDownloadedFiles() {
        PrefUtils.write(AppApplication.getInstance(), ALTEK_DOWNLOADED_FILES, KEY_STRING, "");
    }

    /**
     * Each command string becomes its own key inside the SETTINGS_CMD_PARAMETER set, so all
     * command values share one named set.
     */
    public static void setSettingsCmdParameter(String cmd, String val) {
        PrefUtils.write(AppUtils.getMainActivity(), SETTINGS_CMD_PARAMETER, cmd, val);
    }

    /**
     * The default for an unstored command comes from SettingsCmdUtils.getDefaults(cmd) and is
     * looked up on every call.
     */
    public static String getSettingsCmdParameter(String cmd) {
        return PrefUtils.read(AppUtils.getMainActivity(), SETTINGS_CMD_PARAMETER, cmd, SettingsCmdUtils.getInstance().getDefaults(cmd));
    }

    /**
     * Altek commands live in a separate named set, so the same cmd string kept in both sets does
     * not collide.
     */
    public static void setSettingsAltekCmdParameter(String cmd, String val) {
        PrefUtils.write(AppUtils.getMainActivity(), SETTINGS_CMD_ALTEK_PARAMETER, cmd, val);
    }

    /**
     * The default for an unstored command comes from SettingsAltekCmdUtils.getDefaults(cmd).
     */
    public static String getSettingsAltekCmdParameter(String cmd) {
        return PrefUtils.read(AppUtils.getMainActivity(), SETTINGS_CMD_ALTEK_PARAMETER, cmd, SettingsAltekCmdUtils.getInstance().getDefaults(cmd));
    }

    public static void setLiveViewTutorialEnable(boolean val) {
        PrefUtils.write(AppApplication.getInstance(), LIVE_VIEW_TUTORIAL_ENABLE, KEY_BOOLEAN, val);
    }

    /**
     * Defaults to true, so the tutorial stays enabled until setLiveViewTutorialEnable(false) is
     * stored.
     */
    public static boolean isLiveViewTutorialEnable() {
        return PrefUtils.read(AppApplication.getInstance(), LIVE_VIEW_TUTORIAL_ENABLE, KEY_BOOLEAN, true);
    }

    /**
     * Returns the named set itself rather than one value, the only way shown here to read the
     * stored main-activity date.
     */
    public static SharedPreferences initAppNowDateOfMainActivity() {
        return PrefUtils.getSharedPreferences(AppUtils.getMainActivity(), PREF_APP_NOW_DATE_OF_MAIN_ACTIVITY);
    }

    /**
     * Parses the stored sub-camera JSON and returns its DP_WIFI_SSID field. An empty or malformed
     * string, or a missing field, makes JSONObject throw, and the catch turns that into an empty
     * string.
     */
    public static String getCurSubCamSSID() {
        try {
            JSONObject jsonObject = new JSONObject(getConnectedSubCamInfo());
            return jsonObject.getString("DP_WIFI_SSID");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same parsing as getCurSubCamSSID, returning the DP_MODEL field, or an empty string when
     * parsing or the lookup fails.
     */
    public static String getConnectedSubCamModel() {
        try {
            JSONObject jsonObject = new JSONObject(getConnectedSubCamInfo());
            return jsonObject.getString("DP_MODEL");
        } catch (Exception e) {
            return "";
        }
    }

    public static void setNeedMoveOldFiles(boolean val) {
        PrefUtils.write(AppUtils.getMainActivity(), MOVE_FILES, KEY_BOOLEAN, val);
    }

    /**
     * Defaults to true, so old files count as needing a move until setNeedMoveOldFiles(false) is
     * stored.
     */
    public static boolean isNeedMoveOldFiles() {
        return PrefUtils.read(AppUtils.getMainActivity(), MOVE_FILES, KEY_BOOLEAN, true);
    }

}
