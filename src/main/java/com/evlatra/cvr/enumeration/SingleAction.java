/*
 * Holds process-wide boolean flags as static fields, all false at class load and shared by every
 * caller in the process: code stores them through the set and startDetect methods and reads them
 * back through the matching is methods. Most setters store the value as given.
 * setKeepSocketConnected keeps true only while a socket connection is reported. setForceToSyncTime
 * and isForceToSyncTime act only when AppUtils.isNovatekDevice() is true. The eight
 * detect-switcher flags are set one by one and cleared together by
 * resetStartDetectSettingsSwitcher.
 */
package com.evlatra.cvr.enumeration;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.utility.AppUtils;

public class SingleAction {
    //This is indicate that is altek GUI browse page alive or not.
    private static boolean mIsAltekBrowsePageAlive = false;
    //This is indicate that is MainActivity's onPause be called or not.
    private static boolean mIsMainActivityPaused = false;
    //This is indicate that is home page alive or not.
    private static boolean mIsHomePageAlive = false;
    //This is indicate that emergency record is being begin or not.
    private static boolean mIsEmergencyRecordBegin = false;
    private static boolean mIsLockScanAndConnectWifiForAutoConnectingWifiFlow = false;
    private static boolean mSwitchToMainActivityFromEulaCheckPage = false;
    private static boolean mDelayDismissDialogWhenSwitchingToLiveView = false;
    /**
     * True only if a true value was stored while a socket connection was reported at that moment;
     * see setKeepSocketConnected.
     */
    private static boolean mIsKeepSocketConnected = false; //This is indicate that is keeping socket connect
    private static boolean mIsPreventSocketAutoReconnect = false;
    private static boolean mIsRunAutoConnectFromAndroidWifiSettingToApp = false; //Indicate that is auto connect run from android wifi setting to app
    /**
     * The eight mIsStartDetect flags from here on are all cleared by
     * resetStartDetectSettingsSwitcher, so a new flag of this kind needs a line there too, or it
     * would survive a reset.
     */
    private static boolean mIsStartDetectVideoStampSwitcher = false;
    private static boolean mIsStartDetectMicrophoneSwitcher = false;
    private static boolean mIsStartDetectLoopRecordSwitcher = false;
    private static boolean mIsStartDetectVolumeSwitcher = false;
    private static boolean mIsStartDetectHeadLightReminderSwitcher = false;
    private static boolean mIsStartDetectParkingModeSwitcher = false;
    private static boolean mIsStartDetectHudSwitcher = false;
    private static boolean mIsStartDetectImageFlipSwitcher = false;
    private static boolean mDeletingMutliFiles = false;
    /**
     * Written and read only when AppUtils.isNovatekDevice() is true; on any other device the
     * setter never writes it and the getter never reports it.
     */
    private static boolean mIsForceToSyncTime = false;
    private static boolean mIsIgnoreStopRecording = false;
    private static boolean mIsLaunchFeedbackByIntent = false;
    private static boolean mDualCamMode = false;
    private static boolean mBrowseFail = false;
    private static boolean mPopFormatDialog = false;

    /**
     * Like most setters here, this one overwrites its flag with no check or side effect, and the
     * value holds until the next call, since nothing in this class clears it.
     */
    public static void setAltekBrowsePageAlive(boolean status) {
        mIsAltekBrowsePageAlive = status;
    }

    public static void setMainActivityPaused(boolean status) {
        mIsMainActivityPaused = status;
    }

    public static void setHomePageAlive(boolean status) {
        mIsHomePageAlive = status;
    }

    public static void setEmergencyRecordBegin(boolean bein) {
        mIsEmergencyRecordBegin = bein;
    }

    public static void setIsLockScanAndConnectWifiForAutoConnectingWifiFlow(boolean status) {
        mIsLockScanAndConnectWifiForAutoConnectingWifiFlow = status;
    }

    public static void setSwitchToMainActivityFromEulaCheckPage(boolean status) {
        mSwitchToMainActivityFromEulaCheckPage = status;
    }

    public static void setDelayDismissDialogWhenSwitchingToLiveView(boolean status) {
        mDelayDismissDialogWhenSwitchingToLiveView = status;
    }

    /**
     * Stores true only when status is true and a connection is seen at call time. For example,
     * status true with neither AppApplication.isSocketConnected() nor
     * AppUtils.isAltekSocketConnect true gives false, so a call made before the socket is up
     * leaves the flag false.
     */
    public static void setKeepSocketConnected(boolean status) {
        boolean isAltekSocketConnected = AppApplication.getInstance().isSocketConnected()
                || AppUtils.isAltekSocketConnect;
        // A false status always clears the flag whatever the connection state, so clearing never
        // depends on the socket.
        mIsKeepSocketConnected = isAltekSocketConnected && status;
    }

    public static void setPreventSocketAutoReconnect(boolean status) {
        mIsPreventSocketAutoReconnect = status;
    }

    public static void setRunAutoConnectFromAndroidWifiSettingToApp(boolean status) {
        mIsRunAutoConnectFromAndroidWifiSettingToApp = status;
    }

    public static void setDeletingMutliFiles(boolean status) {
        mDeletingMutliFiles = status;
    }

    public static void setForceToSyncTime(boolean status) {
        // On other devices the method returns without writing, so even setForceToSyncTime(false)
        // is ignored there.
        if(!AppUtils.isNovatekDevice()) {
            return;
        }

        mIsForceToSyncTime = status;
    }

    public static void setIgnoreStopRecording(boolean status) {
        mIsIgnoreStopRecording = status;
    }

    public static void setLaunchFeedbackByIntent(boolean isFromIntent) {
        mIsLaunchFeedbackByIntent = isFromIntent;
    }

    public static void setDualCamMode(boolean dualCamMode) {
        mDualCamMode = dualCamMode;
    }

    public static void setBrowseFail(boolean isBrowseFail) {
        mBrowseFail = isBrowseFail;
    }

    public static void setPopFormatDialog(boolean isPopFormatDialog) {
        mPopFormatDialog = isPopFormatDialog;
    }

    //Single Action Switch detect
    public static void startDetectVideoStampSwitcher(boolean shouldStartDetect) {
        // Each startDetect method only stores its argument and starts no detection itself; the
        // matching isStartDetect method reads the value back.
        mIsStartDetectVideoStampSwitcher = shouldStartDetect;
    }

    public static void startDetectMicrophoneSwitcher(boolean shouldStartDetect) {
        mIsStartDetectMicrophoneSwitcher = shouldStartDetect;
    }

    public static void startDetectLoopRecordSwitcher(boolean shouldStartDetect) {
        mIsStartDetectLoopRecordSwitcher = shouldStartDetect;
    }

    public static void startDetectVolumeSwitcher(boolean shouldStartDetect) {
        mIsStartDetectVolumeSwitcher = shouldStartDetect;
    }

    public static void startDetectHeadLightReminderSwitcher(boolean shouldStartDetect) {
        mIsStartDetectHeadLightReminderSwitcher = shouldStartDetect;
    }

    public static void startDetectParkingModeSwitcher(boolean shouldStartDetect) {
        mIsStartDetectParkingModeSwitcher = shouldStartDetect;
    }

    public static void startDetectHudSwitcher(boolean shouldStartDetect) {
        mIsStartDetectHudSwitcher = shouldStartDetect;
    }

    public static void startDetectImageFlipSwitcher(boolean shouldStartDetect) {
        mIsStartDetectImageFlipSwitcher = shouldStartDetect;
    }

    /**
     * Clears only the eight detect-switcher flags; every other flag in this class keeps its value.
     */
    public static void resetStartDetectSettingsSwitcher() {
        mIsStartDetectVideoStampSwitcher = false;
        mIsStartDetectMicrophoneSwitcher = false;
        mIsStartDetectLoopRecordSwitcher = false;
        mIsStartDetectVolumeSwitcher = false;
        mIsStartDetectHeadLightReminderSwitcher = false;
        mIsStartDetectParkingModeSwitcher = false;
        mIsStartDetectHudSwitcher = false;
        mIsStartDetectImageFlipSwitcher = false;
    }

    public static boolean isAltekBrowsePageAlive() {
        return mIsAltekBrowsePageAlive;
    }

    public static boolean isMainActivityPaused() {
        return mIsMainActivityPaused;
    }

    public static boolean isHomePageAlive() {
        return mIsHomePageAlive;
    }

    public static boolean isEmergencyRecordBegin() {
        return mIsEmergencyRecordBegin;
    }

    public static boolean isLockScanAndConnectWifiForAutoConnectingWifiFlow() {
        return mIsLockScanAndConnectWifiForAutoConnectingWifiFlow;
    }

    public static boolean isSwitchToMainActivityFromEulaCheckPage() {
        return mSwitchToMainActivityFromEulaCheckPage;
    }

    public static boolean isDelayDismissDialogWhenSwitchingToLiveView() {
        return mDelayDismissDialogWhenSwitchingToLiveView;
    }

    /**
     * Reports the value stored by the last setKeepSocketConnected call without rechecking the
     * socket, so it stays true after a later disconnect until the setter is called again.
     */
    public static boolean isKeepSocketConnected() {
        return mIsKeepSocketConnected;
    }

    public static boolean isPreventSocketAutoReconnect() {
        return mIsPreventSocketAutoReconnect;
    }

    public static boolean isRunAutoConnectFromAndroidWifiSettingToApp() {
        return mIsRunAutoConnectFromAndroidWifiSettingToApp;
    }

    //Single Action Switch status
    public static boolean isStartDetectVideoStampSwitcher() {
        return mIsStartDetectVideoStampSwitcher;
    }

    public static boolean isStartDetectMicrophoneSwitcher() {
        return mIsStartDetectMicrophoneSwitcher;
    }

    public static boolean isStartDetectLoopRecordSwitcher() {
        return mIsStartDetectLoopRecordSwitcher;
    }

    public static boolean isStartDetectVolumeSwitcher() {
        return mIsStartDetectVolumeSwitcher;
    }

    public static boolean isStartDetectHeadLightReminderSwitcher() {
        return mIsStartDetectHeadLightReminderSwitcher;
    }

    public static boolean isStartDetectParkingModeSwitcher() {
        return mIsStartDetectParkingModeSwitcher;
    }

    public static boolean isStartDetectHudSwitcher() {
        return mIsStartDetectHudSwitcher;
    }

    public static boolean isStartDetectImageFlipSwitcher() {
        return mIsStartDetectImageFlipSwitcher;
    }

    public static boolean isDeletingMutliFiles() {
        return mDeletingMutliFiles;
    }

    public static boolean isForceToSyncTime() {
        // The device check runs on every read, so the result follows the current check rather than
        // the one made at write time.
        if(AppUtils.isNovatekDevice()) {
            return mIsForceToSyncTime;
        }

        return false;
    }

    public static boolean isIgnoreStopRecording() {
        return mIsIgnoreStopRecording;
    }

    public static boolean isLaunchFeedbackByIntent() {
        return mIsLaunchFeedbackByIntent;
    }

    public static boolean isDualCamMode() {
        return mDualCamMode;
    }

    public static boolean isBrowseFail() {
        return mBrowseFail;
    }

    public static boolean isPopFormatDialog() {
        return mPopFormatDialog;
    }
}
