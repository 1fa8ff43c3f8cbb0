/*
 * Holds process-wide static state about the connected camera, plus small helpers built on it.
 * Connection code writes the vendor flags, firmware versions, Altek remote info lists and
 * recording or stream flags through the setters, and screens read them back through the getters,
 * so a value is current only once its setter has run; isConnected, for example, stays false until
 * setDeviceVendor receives 0 or 1. The announcement lock methods store a future time in AppPref as
 * text, and the matching isUnlock methods parse it back and compare it with now.
 */
package com.evlatra.cvr.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.DualCam;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.enumeration.BrowseCommand;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.enumeration.CommandNewNovatek;
import com.evlatra.cvr.enumeration.HomeCommand;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SettingsCommand;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Starts empty and is read back through geSubCamFwVersion until setSubCamFwVersion replaces
     * it.
     */
    private static String subCamFwVersion = "";

    /**
     * [ALTEK]
     */
    public static boolean isAltekSocketConnect = false;
    private static String curFwVersion = "";
    /**
     * The setters replace these by reference, so a getter returns the very list its caller passed
     * in, and changes to that list show up here.
     */
    private static List<Tuple<String, String>> altekRemoteNormalInfo = new ArrayList<>();
    private static List<Tuple<String, String>> altekRemoteEmergencyInfo = new ArrayList<>();

    private static boolean isRecordingNow = false;
    private static boolean isAltekStreamStoping = false;

    public static boolean isAltekPlayVideo = false;//Judge if it is playing buffer when switching configuration in replay
    public static boolean isDoResumeBrowserConnect = false;//Browser calls resume() after switching to landscape from replay

    /**
     * [NOVATEK]
     */
    private static boolean isGermany = false;
	public static String GMVersion = "49.10"; //[GM] min GM version

    /**
     * Public, so writes made directly to the field are also what isNeedDeleteTempFile reports.
     */
    public static boolean isDeleteTempFile = false;
    public static boolean isFeedbackCalling = false;
    /**
     * Public fields that callers write directly; both start as empty strings.
     */
    public static String mCurConnectedWifiSsidViaWifiCmd = "";
    public static String mCurConnectedWifiPassViaWifiCmd = "";

    public static boolean isNeedDeleteTempFile() {
        return isDeleteTempFile;
    }

    public static void setIsNeedDeleteTempFile(boolean isNeedDelete) {
        isDeleteTempFile = isNeedDelete;
    }

    public static boolean isGermanyDevice() {
        return isGermany;
    }

    public static void setGermanyDevice(boolean isGermanyDevice) {
        isGermany = isGermanyDevice;
    }

    /**
     * All three start false and are written only by setDeviceVendor, where each branch sets
     * exactly one to true, so at most one vendor flag is true at any time.
     */
    private static boolean isAltek = false;
    private static boolean isNovatek = false;
    private static boolean isOther = false;

    public static boolean isAltekDevice() {
        return isAltek;
    }

    public static boolean isNovatekDevice() {
        return isNovatek;
    }

    public static boolean isOtherDevice() {
        return isOther;
    }

    public static boolean isRecordingNow() {
        return isRecordingNow;
    }

    public static void setRecordingNow(boolean isRecord) {
        isRecordingNow = isRecord;
    }

    /**
     * 0: Altek
     * 1: Novatek
     * -1: Other
     */
    public static void setDeviceVendor(int vendorType) {
        // Values other than 0, 1 and -1 enter the switch, match no case and leave all three flags
        // as they were; calling with 0 and then with 2 still reports an Altek device.
        if (vendorType != -1) {
            switch (vendorType) {
                case 0:
                    isAltek = true;
                    isNovatek = false;
                    isOther = false;
                    break;
                case 1:
                    isAltek = false;
                    isNovatek = true;
                    isOther = false;
                    break;
            }
        } else {
            isAltek = false;
            isNovatek = false;
            isOther = true;
        }
    }

    public static Command getSettingsWifiCommand(String keyOfPhotoCommand){
        // When the new command set is active, all three lookups resolve the key in
        // CommandNewNovatek, so the screen-specific enum is consulted only for the older command
        // set.
        if (ModelUtils.isNewCommandSet()) {
            return CommandNewNovatek.forName(keyOfPhotoCommand);
        }
        return SettingsCommand.forName(keyOfPhotoCommand);
    }

    public static Command getHomeWifiCommand(String keyOfPhotoCommand){
        if (ModelUtils.isNewCommandSet()) {
            return CommandNewNovatek.forName(keyOfPhotoCommand);
        }
        return HomeCommand.forName(keyOfPhotoCommand);
    }

    public static Command getBrowseWifiCommand(String keyOfPhotoCommand){
        if (ModelUtils.isNewCommandSet()) {
            return CommandNewNovatek.forName(keyOfPhotoCommand);
        }
        return BrowseCommand.forName(keyOfPhotoCommand);
    }

    /**
     * App - Info
     */
    public static boolean isDebuggable(final Context context) {
        // Masks the application flags with the debuggable bit, so other bits in flags do not
        // affect the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the activity-based screens write their log file: only debuggable builds with
     * logging switched on.
     */
    public static boolean isLoggable(final Context context) {
        return com.evlatra.cvr.app.AppConst.LOGGABLE && isDebuggable(context);
    }

    /**
     * The display density, capped at the extra-high bucket (2.0) that sizes of the activity-based
     * screens are drawn for.
     */
    public static float getExtraDensity(final Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A density of 3.0 returns 2.0, while 1.5 is returned unchanged.
        return Math.min(density, 2.0f);
    }

    public static String getLabel(final Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    public static String getVersion(final Context context) {
        // Returned as is when the lookup throws NameNotFoundException.
        String appVersionName = "-";
        try {
            String packageName = context.getPackageName();
            appVersionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    public static String getLiveStreamPath() {
        // MultiAction.isRTSP() is read on each call, so the returned path follows the current
        // mode.
        return MultiAction.isRTSP() ? "rtsp://" + app.device.AppConst.NOVATEK_IP + "/xxx.mov" : "http://" + app.device.AppConst.NOVATEK_IP + ":8192"; //RTSP : Novatek、HTTP : Altek
    }

    public static boolean isConnected() {
        // A device set with setDeviceVendor(-1) counts as not connected.
        return isNovatekDevice() || isAltekDevice();
    }

    public static void setCurFwVersion(String fwVersion) {
        curFwVersion = fwVersion;
    }

    public static String getCurFwVersion() {
        return curFwVersion;
    }

    public static void setSubCamFwVersion(String fwVersion) {
        subCamFwVersion = fwVersion;
    }

    public static String geSubCamFwVersion() {
        return subCamFwVersion;
    }

    public static void setAltekRemoteNormalInfo(List<Tuple<String, String>> remoteNormalInfoList) {
        altekRemoteNormalInfo = remoteNormalInfoList;
    }

    public static void setAltekRemoteEmergencyInfo(List<Tuple<String, String>> remoteEmergencyInfoList) {
        altekRemoteEmergencyInfo = remoteEmergencyInfoList;
    }

    public static List<Tuple<String, String>> getAltekRemoteEmergencyInfo() {
        return altekRemoteEmergencyInfo;
    }

    public static List<Tuple<String, String>> getAltekRemoteNormalInfo() {
        return altekRemoteNormalInfo;
    }

    /**
     * Starts null, so readers must handle null until a click has been recorded.
     */
    private static String mClickedWifiSsidOfSingleDeviceFigure = null;

    public static void setClickedWifiSsidOfSingleDeviceFigure(String ssid) {
        mClickedWifiSsidOfSingleDeviceFigure = ssid;
    }

    public static String getClickedWifiSsidOfSingleDeviceFigure() {
        return mClickedWifiSsidOfSingleDeviceFigure;
    }

    public static void setAltekStoping(boolean isStoping) {
        isAltekStreamStoping = isStoping;
    }

    public static boolean isAltekStoping() {
        return isAltekStreamStoping;
    }

    /**
     * Record Active Users for each model and day
     */
    public static void sendDailyActiveUsersOfMainActivity(DeviceModel deviceModel) {
        // An empty model skips both the analytics update and the pref write.
        if (deviceModel.isEmpty()) return;

        Analytics.setNowConnectedModel(deviceModel);

        //[rule] Layer:deviceModel + "/" + date = 2018-06-21
        //[rule] DP50/2018-06-21
        String nowDateData = deviceModel.toString() + "/" + CalendarUtils.getTodayYMD();
        AppPref.setAppNowDateOfMainActivity(nowDateData);
    }

    public static void setProgressDialogBgResBelowLollipop(Dialog dialog) {
        if (!SdkUtils.isOverLollipop()) {
            // When SdkUtils.isOverLollipop() is true the window background is left as it is.
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    /**
     * Lock Database Updating Announcement from now or for several hours
     */
    public static void setLockDatabaseUpdateAnnouncement(boolean isNow, int hoursLater) {
        long timeNow = System.currentTimeMillis();
        long timeLater;
        // When isNow is true, hoursLater is ignored and the lock ends at the current time.
        if (isNow) {
            timeLater = timeNow;
            Log.i("DatabaseRenewal", "setLockDatabaseUpdateAnnouncement, now: " + timeLater);
        } else {
            // The product is computed in int before it is widened to long, so hoursLater must stay
            // at or below 596 to fit; 2 hours gives 7,200,000 ms.
            long hrs = hoursLater * 60 * 60 * 1000;//hours * 60Min * 60Sec * 1000ms
            Log.i("DatabaseRenewal", "setLockDatabaseUpdateAnnouncement, hrs: " + hrs);
            timeLater = timeNow + hrs;
        }
        // Stored at whole-second precision in the default time zone;
        // isUnlockDatabaseUpdateAnnouncement parses it back with the same pattern.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeLaterDate = s.format(timeLater);

        Log.i("DatabaseRenewal", "setLockDatabaseUpdateAnnouncement, timeLater: " + timeLater + " , timeLaterDate: " + timeLaterDate);

        AppPref.setLockDatabaseUpdateAnnouncement(timeLaterDate);
    }

    /**
     * Lock Fw Upgrading Announcement from now or for several hours
     */
    public static void setLockFwUpgradingAnnouncement(boolean isNow, int hoursLater) {
        // Same steps as setLockDatabaseUpdateAnnouncement, including the int multiplication limit
        // on hoursLater, but the result goes to the firmware-upgrade pref that
        // isUnlockFwUpgradingAnnouncement reads.
        long timeNow = System.currentTimeMillis();
        long timeLater;
        if (isNow) {
            timeLater = timeNow;
            Log.i("FwUpgrading", "setLockFwUpgradingAnnouncement, now: " + timeLater);
        } else {
            long hrs = hoursLater * 60 * 60 * 1000;//hours * 60Min * 60Sec * 1000ms
            Log.i("FwUpgrading", "setLockFwUpgradingAnnouncement, hrs: " + hrs);
            timeLater = timeNow + hrs;
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeLaterDate = s.format(timeLater);

        Log.i("FwUpgrading", "setLockFwUpgradingAnnouncement, timeLater: " + timeLater + " , timeLaterDate: " + timeLaterDate);

        AppPref.setLockFwUpgradingAnnouncement(timeLaterDate);
    }

    /**
     * According the last special time when setLockDatabaseUpdateAnnouncement() is called, to check whether it could really unlock Database Updating announcement
     */
    public static boolean isUnlockDatabaseUpdateAnnouncement() {
        boolean isUnlock = false;//init
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Now is formatted and parsed back, so both sides of the comparison are cut to whole
        // seconds.
        String nowDate = s.format(System.currentTimeMillis());

        Calendar calendarNowDate = Calendar.getInstance();
        Calendar calendarLaterDate = Calendar.getInstance();

        try {
            Log.i("DatabaseRenewal", "isUnlockDatabaseUpdateAnnouncement, now: " + nowDate + " , later: " + AppPref.getLockDatabaseUpdateAnnouncement());
            calendarNowDate.setTime(s.parse(nowDate));
            calendarLaterDate.setTime(s.parse(AppPref.getLockDatabaseUpdateAnnouncement()));
        } catch (ParseException e) {
            Log.e("DatabaseRenewal", "isUnlockDatabaseUpdateAnnouncement, ex: " + e);
            // A stored value that fails to parse keeps the announcement locked.
            return isUnlock;
        }

        // -1:before / 0:now / 1:after
        int isAfter = calendarNowDate.compareTo(calendarLaterDate);

        Log.i("DatabaseRenewal", "isUnlockDatabaseUpdateAnnouncement, flag: " + isAfter);

        // Unlocks at and after the stored time: locked at 10:00:00 for 2 hours, a check at
        // 11:59:59 returns false and one at 12:00:00 returns true.
        if (isAfter >= 0) {
            isUnlock = true;
        }
        return isUnlock;
    }

    /**
     * According the last special time when setLockFwUpgradingAnnouncement() is called, to check whether it could really unlock Fw Upgrading announcement
     */
    public static boolean isUnlockFwUpgradingAnnouncement() {
        // Same check as isUnlockDatabaseUpdateAnnouncement, made against the time stored by
        // setLockFwUpgradingAnnouncement.
        boolean isUnlock = false;//init
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowDate = s.format(System.currentTimeMillis());

        Calendar calendarNowDate = Calendar.getInstance();
        Calendar calendarLaterDate = Calendar.getInstance();

        try {
            Log.i("FwUpgrading", "isUnlockFwUpgradingAnnouncement, now: " + nowDate + " , later: " + AppPref.getLockFwUpgradingAnnouncement());
            calendarNowDate.setTime(s.parse(nowDate));
            calendarLaterDate.setTime(s.parse(AppPref.getLockFwUpgradingAnnouncement()));
        } catch (ParseException e) {
            Log.e("FwUpgrading", "isUnlockFwUpgradingAnnouncement, ex: " + e);
            return isUnlock;
        }

        // -1:before / 0:now / 1:after
        int isAfter = calendarNowDate.compareTo(calendarLaterDate);

        Log.i("FwUpgrading", "isUnlockFwUpgradingAnnouncement, flag: " + isAfter);

        if (isAfter >= 0) {
            isUnlock = true;
        }
        return isUnlock;
    }

    public static String parseKeyValue(String data, String defaultValue, Pattern pattern) {
        String value = defaultValue;

        // Only the first match counts; replaceFirst then drops the first run of letters followed
        // by '=' inside it, so a match of "ssid=Cam01" yields "Cam01", and with no match the
        // default comes back.
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            value = matcher.group().replaceFirst("[a-zA-Z]+=", "");
        }

        return value;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive: manufacturer "maker" with model "maker X1" gives "Maker
        // X1", and with model "X1" the else branch also gives "Maker X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static boolean isNowDpWifiNotConnectedWithAndroidDevice(){
        /**
         * Description: To double check current network whether it is connected
         */

        NetworkInfo nwkWifiInfo = WifiUtils.getNwkWifiInfo();
        // True when any check fails: no network info, a type other than WIFI, no socket to the
        // camera, or a state other than CONNECTED; the null test runs first, so the later calls
        // never see null.
        return nwkWifiInfo == null ||
                !nwkWifiInfo.getTypeName().equalsIgnoreCase("WIFI") ||
                !isSocketConnected() ||
                nwkWifiInfo.getState() != NetworkInfo.State.CONNECTED;
    }

    /**
     * inFwVersion : 46.10, storedFwVersion : 47.10, return : false
     * inFwVersion : 48.10, storedFwVersion : 47.10, return : true
     * storedFwVersion not a version, return : false
     */
    public static boolean hasLatestFirmware(String storedFwVersion, String inFwVersion) {
        // An invalid stored version returns false whatever inFwVersion holds.
        if(!RegexUtils.isVersion(storedFwVersion)){
            return false;
        }

        boolean isInFwVersionLatest;
        // An inFwVersion that RegexUtils.isVersion rejects maps to -1 through numberOf.
        int inFwVersionNumber = numberOf(inFwVersion);
        int storedFwVersionNumber = numberOf(storedFwVersion);

        // Strictly greater, so equal versions return false.
        isInFwVersionLatest = inFwVersionNumber > storedFwVersionNumber;

        return isInFwVersionLatest;
    }

    private static String capitalize(String s) {
        // Null or empty input yields an empty string; only the first character is ever changed.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private static int numberOf(String targetVersion){
        // -1 marks a string that RegexUtils.isVersion rejects; otherwise the number comes from
        // MathUtils.getVersion.
        int versionNumber = -1;
        if (RegexUtils.isVersion(targetVersion)) {
            versionNumber = MathUtils.getVersion(targetVersion);
        }
        return versionNumber;
    }

    /**
     * Returns true if the App rating should be shown
     */
    public static boolean isMatchShowAppRatingConditions() {
        // Only an exact total of two counts: 1 + 1 or 2 + 0 matches, while 2 + 1 does not.
        boolean isBrowserEnterTwoTimes = AppPref.getTimesEnterInBrowser() + AppPref.getTimesEnterInLiveView() == 2;
        boolean isAppNotRated = !AppPref.getAppRated();

        if (isBrowserEnterTwoTimes && isAppNotRated) {
            return true;
        }

        return false;
    }

    public static boolean directToSettings() {
        return AppPref.isAlwaysDirectToWiFiSettings() || isSpecialPhoneModel();
    }

    private static boolean isSpecialPhoneModel() {
        //[OnePlus]
        //[HUAWEI P10 Lite LYA-L29]
        //[HUAWEI Nova HMA-L29]
        boolean isNowOnePlus3T = "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
        boolean isNowHuawei = "huawei".equalsIgnoreCase(Build.MANUFACTURER);
        boolean isNowHuaweiP10Lite = "LYA-L29".equalsIgnoreCase(Build.MODEL);
        boolean isNowHuaweiNova = "HMA-L29".equalsIgnoreCase(Build.MODEL);

        // && binds tighter than ||, so the first manufacturer string matches with any model, while
        // the second needs one of the two model strings.
        return isNowOnePlus3T || isNowHuawei && (isNowHuaweiP10Lite || isNowHuaweiNova);
    }

    public static boolean selectNoPanelModel() {
        // Exact, case-sensitive match against two model names, reading the pref once for each
        // comparison.
        return AppPref.getChosenDeviceModel().equals("DP50") || AppPref.getChosenDeviceModel().equals("DP5540");
    }

    /**
     * This method returns whether socket connection has been established,
     * aka connected to DrivePro device.
     */
    private static boolean isSocketConnected(){
        // Either the application's socket or the Altek socket flag counts as connected.
        return AppApplication.getInstance().isSocketConnected() || isAltekSocketConnect;
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiManager getWifiManager() {
        // Resolves the service through the AppApplication instance instead of a caller's context.
        return (WifiManager) AppApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
    }

    public static Display getDefaultDisplay(Activity activity) {
        return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static BottomNavigationActivity getMainActivity() {
        return AppApplication.getInstance().getMainActivity();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isDualCam() {
        // Needs both dual-cam mode and a Wi-Fi connection.
        return SingleAction.isDualCamMode() && NwkUtils.isNwkWifiConnected();
    }

    public static boolean isSubCamConnected() {
        // The null check runs before getSubCamIP, and an empty sub-camera IP counts as not
        // connected.
        return isDualCam() && getDualCam() != null && !getDualCam().getSubCamIP().isEmpty();
    }

    public static DualCam getDualCam() {
        return AppApplication.getInstance().getDualCam();
    }

    public static String getHostIP() {
        // The sub-camera address is used only in dual-cam mode when the main camera is not
        // selected; every other case returns the fixed camera address constant.
        return isDualCam() && !MultiAction.isMainCam() ? getDualCam().getSubCamIP() : app.device.AppConst.NOVATEK_IP;
    }
}
