/*
 * Runs the connection and setup flows shared by the fragments that extend this class, for a camera
 * reached over Wi-Fi. These flows launch a socket, read camera details, sync the camera clock,
 * upload firmware and start recording. Each step is an asynchronous task whose onDone callback
 * builds and runs the next task, so control passes down a chain that ends in the abstract hooks a
 * subclass implements. One launch path sets device vendor 1 and reads the SSID, the password and
 * an optional sub-camera; its fallback sets vendor 0 and runs its own time-zone and clock sync.
 * Dual-camera passes share the global MultiAction camera selector and the DualCam sync flags,
 * switching to "sub_cam" for the second pass and back to "main_cam" at its end.
 */
package com.evlatra.cvr.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evlatra.cvr.BottomNavigation.BottomNavigationActivity;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetSyncTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekTimeZoneTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTaskAltek;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.SyncTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.CommonGetTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetCameraIPTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.GetWifiSsidPassTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.UpgradeFirmwareTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.UploadFirmwareTask;
import com.evlatra.cvr.BottomNavigation.settingstag.task.UploadTask;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.DualCam;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.data.WifiorCellular;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.device.DeviceModelUtils;
import com.evlatra.cvr.dialog.TurnOffCellularDialog;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.home.task.StartRecordingTask;
import com.evlatra.cvr.home.task.StopRecordingTask;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.task.NovatekGetDateTask;
import com.evlatra.cvr.task.NovatekGetTimeTask;
import com.evlatra.cvr.task.NovatekGetTimeZoneTask;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.JsonUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.NwkUtils;
import com.evlatra.cvr.utility.SdkUtils;
import com.evlatra.cvr.utility.ToolUtils;
import com.evlatra.cvr.utility.WifiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Date and time strings from the camera are kept in fields because the date, time and
     * time-zone callbacks run as separate tasks, and each later callback reads what the earlier
     * ones stored. An empty string means the read failed.
     */
    private String mDateGetViaWifiCmd = "";
    private String mTimeGetViaWifiCmd = "";
    /**
     * The one wait spinner this fragment holds; null when none has been created or after
     * goneWaitDialog cleared it.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the global camera selector so flows started here begin on the main camera, even
        // if an earlier dual-camera pass left it on "sub_cam".
        MultiAction.setCam("main_cam");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses getAliveMainActivity rather than getActivity, so the call still reaches the main
        // activity when the fragment is detached.
        getAliveMainActivity().setFontAndDisplaySizeAsDefault();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the wait spinner so it does not stay over another screen after pause.
        goneWaitDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Locks the host activity to portrait whenever a fragment of this kind has its activity
        // created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void runTryingConnectSocketThenSwitchToHomeCardPageIfConnected() {
        // A launch starts only when no socket is up, Wi-Fi is connected, the app was not opened
        // with a launch-feedback intent and ToolUtils reports the current Wi-Fi as the camera's.
        if (!isSocketConnected()
                && NwkUtils.isNwkWifiConnected()
                && !SingleAction.isLaunchFeedbackByIntent()
                && ToolUtils.isDriveProWifi()) {

            // Blocks the calling thread for 700 ms before the network switch.
            delayLaunchApp();

            WifiorCellular.switchToWifiNetwork(getCxt());

            // The Wi-Fi check is repeated after the delay and the network switch, so losing that
            // Wi-Fi in the meantime starts no launch task.
            if (ToolUtils.isDriveProWifi()) {
                newLaunchTask().execute();
            }
        }
    }

    /**
     * Records the connected camera in the JSON whitelist, keyed by the latest connected BSSID,
     * then saves the whole JSON into preferences. A known BSSID gets its product name, SSID,
     * password, firmware version and WO value overwritten, while its customized name and model are
     * left as stored. An unknown BSSID is added with all fields and sets the force-sync flag, so
     * the next time check syncs without comparing clocks.
     */
    protected void updateConnectionInfoOfJsonFile(String ssid, String pass) {
        JsonUtils.createJsonDpWifiWhitelistObject();

        Log.i(TAG, "updateConnectionInfoOfJsonFile, customizedName: " + getCustomizedName());

        // Cleared first, so only the new-entry branch leaves the flag set.
        SingleAction.setForceToSyncTime(false);
        // Update current data
        if (JsonUtils.isOuterTagExist(AppPref.getLatestConnectedWifiBSSID())) {
            JsonUtils.writeJsonDpWifiWhitelistItemProductName(
                    AppPref.getLatestConnectedWifiBSSID(),
                    AppApplication.getInstance().getProductName());
            JsonUtils.writeJsonDpWifiWhitelistItemSsid(
                    AppPref.getLatestConnectedWifiBSSID(),
                    ssid);
            JsonUtils.writeJsonDpWifiWhitelistItemPassword(
                    AppPref.getLatestConnectedWifiBSSID(),
                    pass);
            JsonUtils.writeJsonDpWifiWhitelistItemFwVer(
                    AppPref.getLatestConnectedWifiBSSID(),
                    AppUtils.getCurFwVersion());
            JsonUtils.writeJsonDpWifiWhitelistItemWo(
                    AppPref.getLatestConnectedWifiBSSID(),
                    MultiAction.getWO());
        } else { // Set as new
            SingleAction.setForceToSyncTime(true);
            JsonUtils.addJsonDpWifiWhitelistItem(
                    AppPref.getLatestConnectedWifiBSSID(),
                    getCustomizedName(),
                    AppApplication.getInstance().getDeviceModel().toString(),
                    AppApplication.getInstance().getProductName(),
                    ssid,
                    pass,
                    AppUtils.getCurFwVersion(),
                    MultiAction.getWO());
        }

        // Runs after either branch, so the stored history matches the in-memory JSON.
        AppPref.setConnectedDpWifiHistory(
                JsonUtils.getJsonDpWifiWhitelistObjectContent());
    }

    protected void delayLaunchApp() {
        ToolUtils.sleep(700);
    }

    /**
     * True when the application socket is up or when the fallback launch path has set the static
     * flag in AppUtils.
     */
    protected boolean isSocketConnected() {
        return AppApplication.getInstance().isSocketConnected()
                || AppUtils.isAltekSocketConnect;
    }

    protected boolean isOuterNetworkAvailable() {
        return getAliveMainActivity().isOuterNetworkAvailable();
    }

    /**
     * Returns the stored name for the latest BSSID. When that name equals the default name string,
     * a model suffix is added: " 200" for the two 200 variants and " 220" for the two 220
     * variants. Any other model has each "DP" in its enum name replaced by the default string and
     * a space, and an EMPTY model keeps the plain default.
     */
    protected String getCustomizedName() {
        String customizedName = JsonUtils.readJsonDpWifiWhitelistItemCustomizedName(
                AppPref.getLatestConnectedWifiBSSID());

        String str = "DrivePro";
        if (customizedName.equals(str)) {
            if (AppApplication.getInstance().getDeviceModel().isDP200()
                    || AppApplication.getInstance().getDeviceModel().isDP200A()) {
                customizedName = str + " 200";
            } else if (AppApplication.getInstance().getDeviceModel().isDP220()
                    || AppApplication.getInstance().getDeviceModel().isDP220A()) {
                customizedName = str + " 220";
            } else if (AppApplication.getInstance().getDeviceModel() != DeviceModel.EMPTY) {
                customizedName = AppApplication.getInstance().getDeviceModel()
                        .name().replace("DP", str + " ");
            }
        }

        return customizedName;
    }

    /**
     * Falls back to AppUtils.getMainActivity when the fragment is detached, which matters because
     * task callbacks can fire after that. The cast assumes the host is a BottomNavigationActivity.
     */
    protected BottomNavigationActivity getAliveMainActivity() {
        if (getActivity() != null) {
            return (BottomNavigationActivity) getActivity();
        } else {
            return AppUtils.getMainActivity();
        }
    }

    /**
     * Tries the fragment context, then its activity, then the main activity, and returns null only
     * when all three are missing.
     */
    protected Context getCxt() {
        if (getContext() != null) {
            return this.getContext();
        } else if (getActivity() != null) {
            return this.getActivity();
        } else if (AppUtils.getMainActivity() != null) {
            return AppUtils.getMainActivity();
        } else {
            return null;
        }
    }

    /**
     * Entry point of the clock sync, for models that need automatic sync. It stops recording
     * first; the stop task's callback then runs either the firmware upload or the sync task,
     * depending on MultiAction.isFwUpgradeFigure.
     */
    protected void startSyncTimeForNovatek() {
        if (AppApplication.getInstance().getDeviceModel().isNeedToAutoSyncTimeNovatekModel()) {
            newStopRecordingTaskForNovatek().execute();
        }
    }

    /**
     * Called once the SSID and password read and any sub-camera discovery finish, whether or not a
     * sub-camera connected.
     */
    protected abstract void onGetWifiSsidPassTaskDoneForNovatek();

    /**
     * Receives whether the clock needs syncing. In dual-camera mode it runs after both cameras are
     * checked and gets the main camera's flag.
     */
    protected abstract void readyToSyncTimeForNovatek(boolean isNeedToSyncTime);

    /**
     * Gets the sync task's result once no further sub-camera sync is pending.
     */
    protected abstract void syncTimeDoneForNovatek(boolean success);

    /**
     * First step of the time check reads the camera date, and an empty result skips the time read.
     * If the read fails on the main camera with a sub-camera connected, the check moves to the
     * sub-camera. If it fails on the sub-camera, the selector returns to the main camera and
     * reports the main camera's stored flag. With no sub-camera it reports that no sync is needed.
     */
    protected NovatekGetDateTask newNovatekGetDateTask() {
        return new NovatekGetDateTask(getCxt(), false) {
            @Override
            public void onDone(String dateGet) {
                mDateGetViaWifiCmd = dateGet;

                if (mDateGetViaWifiCmd.equals("")) {
                    if (AppUtils.isSubCamConnected()) {
                        if (MultiAction.isMainCam()) {
                            getTimeInfoForSubCam();
                        } else {
                            MultiAction.setCam("main_cam");
                            readyToSyncTimeForNovatek(getDualCam().isNeedSyncMainCam());
                        }
                    } else {
                        readyToSyncTimeForNovatek(false);
                    }
                } else {
                    // A date was read, so the time is fetched next, and that callback evaluates
                    // both values.
                    newNovatekGetTimeTask().execute();
                }
            }
        };
    }

    /**
     * Second step of the time check. With date and time read, a pending force-sync flag wins and
     * is consumed. Otherwise, cameras that support time-zone editing go through the time-zone
     * step, and the rest compare clocks, where a gap under two minutes means no sync: a 90,000 ms
     * gap gives false and 150,000 ms gives true. In dual mode the result goes into the current
     * camera's DualCam flag before moving on.
     */
    private NovatekGetTimeTask newNovatekGetTimeTask() {
        return new NovatekGetTimeTask(getCxt(), false) {
            @Override
            public void onDone(String timeGet) {
                mTimeGetViaWifiCmd = timeGet;

                // If either read failed, the current camera is marked as not needing sync and the
                // dual-camera pass advances the same way as in the date step.
                if (mDateGetViaWifiCmd.equals("") || mTimeGetViaWifiCmd.equals("")) {
                    if (AppUtils.isSubCamConnected()) {
                        if (MultiAction.isMainCam()) {
                            getDualCam().setNeedSyncMainCam(false);
                            getTimeInfoForSubCam();
                        } else {
                            MultiAction.setCam("main_cam");
                            getDualCam().setNeedSyncSubCam(false);
                            readyToSyncTimeForNovatek(getDualCam().isNeedSyncMainCam());
                        }
                    } else {
                        readyToSyncTimeForNovatek(false);
                    }

                    return;
                }

                boolean isNeedToSyncTime = false;

                if (SingleAction.isForceToSyncTime()) {
                    isNeedToSyncTime = true;
                    SingleAction.setForceToSyncTime(false);

                    if (AppUtils.isSubCamConnected()) {
                        // Forcing also flags the sub-camera, so the sync task chains to it after
                        // the main camera.
                        getDualCam().setNeedSyncSubCam(true);
                    }

                    // Reported at once, so a forced sync skips the sub-camera's time read.
                    readyToSyncTimeForNovatek(isNeedToSyncTime);
                } else {
                    // Support is judged by the main model or, on the sub pass, by the sub-camera's
                    // model. The time-zone step then replaces the clock comparison and finishes
                    // the pass itself.
                    if (MultiAction.isMainCam()
                            && ModelUtils.supportEditTimeZone()) {
                        newNovatekGetTimeZoneTask().execute();
                        return;
                    } else if (MultiAction.isSubCam()
                            && AppUtils.isSubCamConnected()
                            && ModelUtils.supportEditTimeZone(getDualCam().getSubCamModel())) {
                        newNovatekGetTimeZoneTask().execute();
                        return;
                    }

                    if (checkTimeInaccuracyLessThanTwoMins(
                            mDateGetViaWifiCmd,
                            mTimeGetViaWifiCmd)) {
                        isNeedToSyncTime = false;
                    } else {
                        isNeedToSyncTime = true;
                    }

                    // The main pass stores its flag and runs the same chain for the sub-camera.
                    // The sub pass stores its flag, restores the main selector and reports the
                    // main camera's flag.
                    if (AppUtils.isSubCamConnected()) {
                        if (MultiAction.isMainCam()) {
                            getDualCam().setNeedSyncMainCam(isNeedToSyncTime);
                            getTimeInfoForSubCam();
                        } else {
                            MultiAction.setCam("main_cam");
                            getDualCam().setNeedSyncSubCam(isNeedToSyncTime);
                            readyToSyncTimeForNovatek(getDualCam().isNeedSyncMainCam());
                        }
                    } else {
                        readyToSyncTimeForNovatek(isNeedToSyncTime);
                    }
                }
            }
        };
    }

    /**
     * Third step, for time-zone capable cameras. An empty date, time or zone means no sync.
     * Otherwise a pending force flag wins and is consumed; failing that, a zone that differs from
     * the phone's offset string forces a sync, and the two-minute comparison decides the rest. The
     * result is stored per camera, and the dual-camera pass advances as in the time step.
     */
    private NovatekGetTimeZoneTask newNovatekGetTimeZoneTask() {
        return new NovatekGetTimeZoneTask(getCxt(), false) {
            @Override
            public void onDone(String timeZone) {
                boolean isNeedToSyncTime = false;

                if (mDateGetViaWifiCmd.equals("")
                        || mTimeGetViaWifiCmd.equals("")
                        || timeZone.equals("")) {
                    isNeedToSyncTime = false;
                } else if (SingleAction.isForceToSyncTime()) {
                    isNeedToSyncTime = true;
                    SingleAction.setForceToSyncTime(false);
                } else {
                    // This is a plain string comparison, so the camera must report the offset in
                    // the same text form that getCurTimeZone produces.
                    if (!timeZone.equals(getCurTimeZone())) {
                        isNeedToSyncTime = true;
                    } else {
                        if (checkTimeInaccuracyLessThanTwoMins(
                                mDateGetViaWifiCmd,
                                mTimeGetViaWifiCmd)) {
                            isNeedToSyncTime = false;
                        } else {
                            isNeedToSyncTime = true;
                        }
                    }
                }

                if (AppUtils.isSubCamConnected()) {
                    if (MultiAction.isMainCam()) {
                        getDualCam().setNeedSyncMainCam(isNeedToSyncTime);
                    } else {
                        getDualCam().setNeedSyncSubCam(isNeedToSyncTime);
                    }
                }

                if (AppUtils.isSubCamConnected()) {
                    if (MultiAction.isMainCam()) {
                        getTimeInfoForSubCam();
                    } else {
                        MultiAction.setCam("main_cam");
                        readyToSyncTimeForNovatek(getDualCam().isNeedSyncMainCam());
                    }
                } else {
                    readyToSyncTimeForNovatek(isNeedToSyncTime);
                }
            }
        };
    }

    /**
     * Reads the camera's Wi-Fi SSID and password into static AppUtils fields, which
     * syncWithPhone's final callback also reads, then records crash-report keys. Dual-camera
     * setups go on to sub-camera discovery; otherwise stored dual-camera data is cleared and the
     * subclass hook runs.
     */
    protected GetWifiSsidPassTask newNovatekGetWifiSsidPassTask() {
        return new GetWifiSsidPassTask(getCxt(), false) {
            @Override
            public void onDone(WifiSsidPass wifiSsidPass) {
                AppUtils.mCurConnectedWifiSsidViaWifiCmd = wifiSsidPass.ssid;
                AppUtils.mCurConnectedWifiPassViaWifiCmd = wifiSsidPass.pass;

                // Any exception while gathering these values is swallowed, and the flow below
                // still continues.
                try {
                    CrashlyticsApi.cLogString("Model", getDeviceModel().toString());
                    CrashlyticsApi.cLogString("Mac address", WifiUtils.getWifiInfoBSSID().replaceAll("\"", ""));
                    CrashlyticsApi.cLogInt("WiFi IP", WifiUtils.getWifiInfoIpAddress());
                    CrashlyticsApi.cLogString("WiFi SSID", AppUtils.mCurConnectedWifiSsidViaWifiCmd);
                    CrashlyticsApi.cLogInt("WiFi Frequency", WifiUtils.getWifiInfoFrequency());
                    CrashlyticsApi.cLogInt("WiFi Rssi", WifiUtils.getWifiInfoRssi());
                    CrashlyticsApi.cLogString("Novatek", "true");
                    CrashlyticsApi.cLogString("FwVersion", AppUtils.getCurFwVersion());
                    CrashlyticsApi.cLogString("WO", MultiAction.getWO());
                } catch (Exception e) {
                }

                if (AppUtils.isDualCam()) {
                    CrashlyticsApi.cLogString("MainCam", getDeviceModel().toString());
                    newGetSubCamIPTask().execute();
                } else {
                    AppApplication.getInstance().clearDualCam();
                    onGetWifiSsidPassTaskDoneForNovatek();
                }
            }
        };
    }

    /**
     * Points the global selector at the sub-camera and reruns the date, time and zone chain for
     * it. The chain switches back to "main_cam" at its end.
     */
    protected void getTimeInfoForSubCam() {
        MultiAction.setCam("sub_cam");
        newNovatekGetDateTask().execute();
    }

    /**
     * Asks the main camera for its connected IPs. An empty list records no sub-camera and ends
     * discovery.
     */
    private GetCameraIPTask newGetSubCamIPTask() {
        return new GetCameraIPTask(getContext(),
                AppUtils.getSettingsWifiCommand("GET_CONNECTED_IP")) {
            @Override
            public void onDone(List<String> iPs) {
                if (!iPs.isEmpty()) {
                    newLaunchSubCamTask(iPs).execute(iPs.get(0));
                } else {
                    connectSubCam(null, "");
                    onGetWifiSsidPassTaskDoneForNovatek();
                }
            }
        };
    }

    /**
     * Tries the IPs in list order, always using the head. A successful launch connects the
     * sub-camera at that IP and reads its SD card status; a reconnect drops the head and tries the
     * next IP. For example, with two IPs where the first fails, the second is launched; if both
     * fail, the sub-camera is recorded as absent and a non-fatal is logged. The list passed in is
     * mutated.
     */
    private LaunchTask newLaunchSubCamTask(List<String> iPs) {
        return new LaunchTask(getCxt(), false) {
            @Override
            public void onUnsupport(String ssid) {
                connectSubCam(null, "");
                onGetWifiSsidPassTaskDoneForNovatek();
            }

            @Override
            public void onConnect(DeviceModel deviceModel) {
                connectSubCam(deviceModel, iPs.get(0));

                newGetSubCamSdCardStatusTask(iPs.get(0)).execute();

                try {
                    CrashlyticsApi.cLogString("Model", "DP620");
                    CrashlyticsApi.cLogString("SubCam IP", String.valueOf(iPs.get(0)));
                    CrashlyticsApi.cLogString("SubCam FwVersion", AppUtils.geSubCamFwVersion());
                } catch (Exception e) {
                }
            }

            @Override
            public void onReconnect() {
                // Drop the failed IP and try the next one
                iPs.remove(0);
                if (!iPs.isEmpty()) {
                    newLaunchSubCamTask(iPs).execute(iPs.get(0));
                } else {
                    connectSubCam(null, "");
                    onGetWifiSsidPassTaskDoneForNovatek();
                    CrashlyticsApi.cLogNonFatalException(new Exception());
                }
            }
        };
    }

    /**
     * With the new command set, the SD card status is read and stored in MultiAction before the
     * SSID and password task runs.
     */
    protected CommonGetTask newGetSdCardStatusTask() {
        return new CommonGetTask(getContext(),
                AppUtils.getSettingsWifiCommand("GET_SD_CARD_STATUS"),
                false) {
            @Override
            public void onDone(int sd_card_status) {
                MultiAction.setSdCardStatus(sd_card_status);
                newNovatekGetWifiSsidPassTask().execute();
            }
        };
    }

    /**
     * Sends the same command to the given sub-camera IP. The status value is not stored; only the
     * IP is saved to DualCam before the subclass hook runs.
     */
    protected CommonGetTask newGetSubCamSdCardStatusTask(String ip) {
        return new CommonGetTask(getContext(),
                AppUtils.getSettingsWifiCommand("GET_SD_CARD_STATUS"), ip,
                false) {
            @Override
            public void onDone(int sd_card_status) {
                setSubCamIP(ip);
                onGetWifiSsidPassTaskDoneForNovatek();
            }
        };
    }

    private void connectSubCam(DeviceModel deviceModel, String iP) {
        AppApplication.getInstance().connectToSubCam(deviceModel, iP);
    }

    /**
     * After a clock sync on the main camera, if a sub-camera is connected and flagged, this
     * switches to "sub_cam" and runs the stop-recording and sync chain again for it. Otherwise the
     * selector is restored for dual setups, success shows the finish dialog, and the subclass hook
     * gets the result of the last sync run.
     */
    private SyncTask newSyncTask() {
        return new SyncTask(getCxt()) {
            @Override
            public void onDone(boolean executeSuccess) {
                if (AppUtils.isSubCamConnected()
                        && MultiAction.isMainCam()
                        && getDualCam().isNeedSyncSubCam()) {
                    MultiAction.setCam("sub_cam");
                    startSyncTimeForNovatek();
                } else {
                    if (AppUtils.isDualCam()) {
                        MultiAction.setCam("main_cam");
                    }
                    if (executeSuccess) {
                        HomeHandlerTool.showSyncTimeFinishDialog();
                    }
                    syncTimeDoneForNovatek(executeSuccess);
                }
            }
        };
    }

    protected void connectToDevice(DeviceModel dmModel) {
        AppApplication.getInstance().connectToDevice(dmModel);
    }

    /**
     * Primary launch. On connect it sets vendor 1, saves the BSSID with the model, shows the wait
     * spinner and starts the read chain that ends in onGetWifiSsidPassTaskDoneForNovatek.
     * Unsupported or reconnect replies fall back to the other launch task, unless a firmware
     * database renewal figure or a launch-feedback intent is active, in which case nothing further
     * happens.
     */
    private LaunchTask newLaunchTask() {
        return new LaunchTask(getCxt(), false) {
            @Override
            public void onUnsupport(String ssid) {
                if (!MultiAction.isFwDatabaseRenewalFigure() && !SingleAction.isLaunchFeedbackByIntent()) {
                    // The device is Altek device.
                    getAliveMainActivity().setDriveProDrawer(false);
                    MultiAction.setPid("");
                    newLaunchTaskAltek().execute();
                }
            }

            @Override
            public void onConnect(DeviceModel deviceModel) {
                ToolUtils.toastStr(getCxt(), getCxt().getResources().getString(R.string.connected));

                getAliveMainActivity().setDriveProDrawer(true);
                AppUtils.setDeviceVendor(1);
                connectToDevice(deviceModel);

                AppPref.setLatestConnectedWifiBSSID(WifiUtils.getWifiInfoBSSID(), deviceModel.toString());

                // The spinner stays up until goneWaitDialog runs, as it does from
                // switchToSingleDeviceSelectFigure, onPause or the next showWaitDialog.
                showWaitDialog();

                if (ModelUtils.isNewCommandSet()) {
                    newGetSdCardStatusTask().execute();
                } else {
                    newNovatekGetWifiSsidPassTask().execute();
                }
            }

            @Override
            public void onReconnect() {
                if (!MultiAction.isFwDatabaseRenewalFigure() && !SingleAction.isLaunchFeedbackByIntent()) {
                    getAliveMainActivity().setDriveProDrawer(false);
                    MultiAction.setPid("");
                    newLaunchTaskAltek().execute();
                }
            }
        };
    }

    private void startSyncTimeForAltek() {
        startSynchronization();
    }

    /**
     * Shows the shared waiting dialog as soon as the task is built, before it executes. On
     * connect, if both Wi-Fi and cellular are connected it asks the user to turn off cellular
     * data. Otherwise it marks the socket connected with vendor 0 and starts the clock sync. The
     * waiting dialog is hidden in both cases.
     */
    private LaunchTaskAltek newLaunchTaskAltek() {
        HomeHandlerTool.showWaitingDialog();
        return new LaunchTaskAltek(getCxt()) {
            @Override
            public void onConnect(DeviceModel deviceModel) {
                // In this branch the device is not marked connected and no sync starts; the dialog
                // only opens the network operator settings.
                if (WifiorCellular.altekConnectBoth(getCxt())) {
                    final TurnOffCellularDialog turnOffCellularDialog = new TurnOffCellularDialog(getCxt()) {
                        @Override
                        public void onApply() {
                            try {
                                Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                                getAliveMainActivity().startActivity(intent);
                            } catch (Exception e) {
                                CrashlyticsApi.cLogNonFatalException(e);
                            }
                        }
                    };

                    turnOffCellularDialog.show();
                } else {
                    ToolUtils.toastStr(getCxt(), getCxt().getResources().getString(R.string.connected));

                    AppUtils.isAltekSocketConnect = true;
                    getAliveMainActivity().setDriveProDrawer(true);
                    AppUtils.setDeviceVendor(0);
                    connectToDevice(deviceModel);

                    AppPref.setLatestConnectedWifiBSSID(WifiUtils.getWifiInfoBSSID(), deviceModel.toString());

                    startSyncTimeForAltek();
                }

                HomeHandlerTool.goneWaitingDialog();

            }

            // Clears the static connection flag and sets vendor -1, so isSocketConnected no longer
            // counts this path as connected.
            @Override
            public void onReconnect() {
                HomeHandlerTool.goneWaitingDialog();
                ToolUtils.toastStr(getCxt(), getCxt().getResources().getString(R.string.disconnect_device));

                getAliveMainActivity().setDriveProDrawer(false);
                AppUtils.isAltekSocketConnect = false;
                AppUtils.setDeviceVendor(-1);
            }
        };
    }

    /**
     * Time-zone capable models get their zone set first and then the clock; other models get only
     * the clock.
     */
    protected void startSynchronization() {
        if (ModelUtils.supportEditTimeZone()) {
            syncWithTimeZoneThenRTC();
        } else {
            syncWithPhone();
        }
    }

    private void syncWithTimeZoneThenRTC() {
        new AltekTimeZoneTask(getCxt()) {
            @Override
            public void onDoneExecute() {
                syncWithPhone();
            }
        }.execute();
    }

    /**
     * Syncs the camera clock from the phone, passing the RTC check argument. Unless the Wi-Fi
     * connection failed, onSyncTaskDone saves the current SSID (quotes stripped) with an empty
     * password and moves to the device-select screen. onSyncAndGetWifiStatusTaskAllDone instead
     * saves the SSID and password held in the static AppUtils fields. Either save can set the
     * force-sync flag for a new BSSID.
     */
    protected void syncWithPhone() {
        new AltekSetSyncTask(getCxt(), true) {
            @Override
            public void onSyncTaskDone(boolean success, boolean connectWifiFail) {
                if (success) {
                    HomeHandlerTool.showSyncTimeFinishDialog();
                }

                if (!connectWifiFail) {
                    updateConnectionInfoOfJsonFile(WifiUtils.getWifiInfoSSID().replaceAll("\"", ""), "");

                    try {
                        CrashlyticsApi.cLogString("Model", getDeviceModel().toString());
                        CrashlyticsApi.cLogString("Mac address", WifiUtils.getWifiInfoBSSID().replaceAll("\"", ""));
                        CrashlyticsApi.cLogInt("WiFi IP", WifiUtils.getWifiInfoIpAddress());
                        CrashlyticsApi.cLogString("WiFi SSID", AppUtils.mCurConnectedWifiSsidViaWifiCmd);
                        CrashlyticsApi.cLogInt("WiFi Frequency", WifiUtils.getWifiInfoFrequency());
                        CrashlyticsApi.cLogInt("WiFi Rssi", WifiUtils.getWifiInfoRssi());
                        CrashlyticsApi.cLogString("Altek", "true");
                        CrashlyticsApi.cLogString("FwVersion", AppUtils.getCurFwVersion());
                    } catch (Exception e) {
                    }

                    switchToSingleDeviceSelectFigure();
                }
            }

            @Override
            public void onSyncAndGetWifiStatusTaskAllDone(boolean success) {
                updateConnectionInfoOfJsonFile(AppUtils.mCurConnectedWifiSsidViaWifiCmd, AppUtils.mCurConnectedWifiPassViaWifiCmd);

                try {
                    CrashlyticsApi.cLogString("Socket", "Model: " + getDeviceModel().toString()
                            + ", mac address: " + WifiUtils.getWifiInfoBSSID().replaceAll("\"", "")
                            + ", WiFi IP: " + WifiUtils.getWifiInfoIpAddress()
                            + ", WiFi SSID: " + AppUtils.mCurConnectedWifiSsidViaWifiCmd
                            + ", WiFi Frequency: " + WifiUtils.getWifiInfoFrequency()
                            + ", WiFi Rssi: " + WifiUtils.getWifiInfoRssi()
                            + ", isAltek: true"
                            + ", fwVersion: " + AppUtils.getCurFwVersion());
                } catch (Exception e) {
                }
                switchToSingleDeviceSelectFigure();
            }

        }.execute(AppConst.RTC_CHECK);
    }

    protected DeviceModel getDeviceModel() {
        return AppApplication.getInstance().getDeviceModel();
    }

    protected String getRegion() {
        // On API 24 and above, as SdkUtils reports, this takes the country of the first locale in
        // the user's list; otherwise it takes the country of the default locale. The result is
        // empty when the locale has no country.
        return (SdkUtils.isOverN() ? LocaleList.getDefault().get(0) : Locale.getDefault()).getCountry();
    }

    protected String[] getStringArray(int resId) {
        return getCxt().getResources().getStringArray(resId);
    }

    /**
     * Start of the firmware upload chain. This task runs first, then uploadFirmware picks the
     * model and file, UploadTask sends it, DP230 models send a second file, and finally the
     * upgrade command runs with a 70-second timer.
     */
    private UploadFirmwareTask newUploadFirmwareTask() {
        return new UploadFirmwareTask(getContext()) {
            @Override
            public void onDone() {
                uploadFirmware();
            }
        };
    }

    private UploadTask newUploadTask() {
        return new UploadTask(getContext(), R.array.dialog_uploading_firmware) {
            @Override
            public void onDone() {
                // isDP230 models need a second file, chosen by AppUtils.isGermanyDevice, uploaded
                // to the same folder before the upgrade.
                if (AppApplication.getInstance().getDeviceModel().isDP230()) {
                    if (AppUtils.isGermanyDevice()) {
                        newUploadFTVTask().execute("/SYSTEM/", "DP230EU.bin");
                    } else {
                        newUploadFTVTask().execute("/SYSTEM/", "DP230FTV.bin");
                    }
                } else {
                    newUpgradeFirmwareTask().execute();
                }
            }
        };
    }

    private UploadTask newUploadFTVTask() {
        return new UploadTask(getContext(), R.array.dialog_uploading_firmware) {
            @Override
            public void onDone() {
                newUpgradeFirmwareTask().execute();
            }
        };
    }

    private UpgradeFirmwareTask newUpgradeFirmwareTask() {
        return new UpgradeFirmwareTask(getContext()) {
            @Override
            public void onDone() {
                // Runs 70 × 1000 ms with 1 s ticks that do nothing; only onFinish acts, passing
                // false to the activity as the download result.
                new CountDownTimer(70 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        getAliveMainActivity().setFwUpgradingFigureDownloadResult(false);
                    }
                }.start();
            }
        };
    }

    /**
     * The instant-upgrade preference selects the main camera's model. Without it, the sub-camera's
     * model is used and the selector is moved to "sub_cam" before the upload starts.
     */
    private void uploadFirmware() {
        DeviceModel dmModel = null;
        if (AppPref.getInstantUpgrade(getContext())) {
            dmModel = getDeviceModel();
        } else {
            dmModel = AppUtils.getDualCam().getSubCamModel();
            MultiAction.setCam("sub_cam");
        }
        // Null when AppUtils reports the device as neither vendor type.
        String firmware = getLatestFirmware(dmModel);
        newUploadTask().execute("/SYSTEM/", firmware);
    }

    protected void switchToSingleDeviceSelectFigure() {
        goneWaitDialog();
        getAliveMainActivity().switchToSingleDeviceSelectFigure();
    }

    /**
     * Dismisses any spinner already showing before making a new one, so only the latest is kept in
     * the field. Touching outside never cancels it; whether back cancels it comes from
     * ToolUtils.isCancelable.
     */
    protected void showWaitDialog() {
        goneWaitDialog();
        mProgressDialog = new ProgressDialog(AppUtils.getMainActivity(), R.style.AppAlertDialog);
        AppUtils.setProgressDialogBgResBelowLollipop(mProgressDialog);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(AppUtils.getMainActivity().getString(R.string.msg_please_wait));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(ToolUtils.isCancelable(""));
        mProgressDialog.show();
    }

    /**
     * A spinner that is not showing is left in the field. One that is showing is dismissed, any
     * exception from dismiss is ignored, and the field is cleared.
     */
    protected void goneWaitDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e1) {
            }
            mProgressDialog = null;
        }
    }

    /**
     * Only the Date from the GMT calendar reaches the formatter, and the formatter uses the
     * default time zone. The result is therefore the phone's current local offset, not GMT's.
     */
    private String getCurTimeZone() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZZ");
        return sdf.format(cal.getTime());
    }

    /**
     * Picks the firmware file by vendor family, returning null when neither family matches.
     */
    private String getLatestFirmware(DeviceModel dmModel) {
        if (AppUtils.isNovatekDevice()) {
            return DeviceModelUtils.getFirmware(dmModel);
        } else if (AppUtils.isAltekDevice()) {
            return DeviceModelUtils.getFirmwareAltek(dmModel);
        }
        return null;
    }

    /**
     * Returns true when the camera clock is within two minutes of the phone, meaning no sync is
     * needed. The date splits on dashes and the time on colons. The joined text is parsed as
     * "yyyy-MM-dd HH:mm:ss" in the phone's default time zone and compared with
     * System.currentTimeMillis. A gap of 119,999 ms returns true and 120,000 ms returns false; a
     * parse failure also returns false, so the caller syncs.
     */
    private boolean checkTimeInaccuracyLessThanTwoMins(String dateGet, String timeGet) {
        String[] dateSplit = dateGet.split("-");
        String[] timeSplit = timeGet.split(":");
        // Any date with fewer than two dashes, or any time with fewer than two colons, returns
        // true here before the empty checks run.
        if (dateSplit.length < 3 || timeSplit.length < 3 ||
                dateSplit[0] == null || dateSplit[0].equals("") ||
                dateSplit[1] == null || dateSplit[1].equals("") ||
                dateSplit[2] == null || dateSplit[2].equals("") ||
                timeSplit[0] == null || timeSplit[0].equals("") ||
                timeSplit[1] == null || timeSplit[1].equals("") ||
                timeSplit[2] == null || timeSplit[2].equals("")) {
            return true;
        }

        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = (Date) formatter.parse(dateGet + " " + timeGet);

            long dpMs = date.getTime();
            long curMs = System.currentTimeMillis();

            Log.i(TAG, "dpMs: " + dpMs + " , curMs: " + curMs + " , dpMs decrease curMs: " + Math.abs(dpMs - curMs));

            if (Math.abs(dpMs - curMs) < 2 * 60 * 1000) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    private void setSubCamIP(String ip) {
        AppApplication.getInstance().getDualCam().setSubCamIP(ip);
    }

    /**
     * DualCam is held by the application, so sync flags written in one callback are read by later
     * ones.
     */
    private DualCam getDualCam() {
        return AppApplication.getInstance().getDualCam();
    }

    /**
     * Starts recording on the current camera. When that is the main camera and a sub-camera is
     * connected, the sub-camera is started next; without a sub-camera nothing further happens
     * here.
     */
    protected StartRecordingTask newNovatekAllStartRecording() {
        return new StartRecordingTask(getCxt()) {
            @Override
            public void onDone() {
                if (AppUtils.isSubCamConnected() && MultiAction.isMainCam()) {
                    MultiAction.setCam("sub_cam");
                    newStartSubCamRecording().execute();
                }
            }
        };
    }

    /**
     * After the sub-camera starts, this restores the main selector and marks recording as on. For
     * a vendor-1 device with either instant-upgrade preference set, it then opens the
     * firmware-upgrading screen.
     */
    protected StartRecordingTask newStartSubCamRecording() {
        return new StartRecordingTask(getCxt(), false) {
            @Override
            public void onDone() {
                MultiAction.setCam("main_cam");
                AppUtils.setRecordingNow(true);

                if (AppUtils.isNovatekDevice()
                        && (AppPref.getInstantUpgrade(getAliveMainActivity()) || AppPref.getSubCamInstantUpgrade(getAliveMainActivity()))) {
                    AppUtils.getMainActivity().switchToFwUpgradingFigure();
                }
            }
        };
    }

    /**
     * Stops recording before the next step: the upload chain while the firmware-upgrade figure is
     * active, the clock sync otherwise. The sub-camera sync pass reuses this task through
     * startSyncTimeForNovatek.
     */
    protected StopRecordingTask newStopRecordingTaskForNovatek() {
        return new StopRecordingTask(getCxt()) {
            @Override
            public void onDone() {
                if (MultiAction.isFwUpgradeFigure()) {
                    newUploadFirmwareTask().execute();
                } else {
                    newSyncTask().execute();
                }
            }
        };
    }
}
