/*
 * Shows the Wi-Fi connection tutorial screen and wires its views to move on to the networks screen
 * or the help screen, with one of three layouts chosen by panel type and chosen model. When the
 * fragment resumes after the user came back from the system Wi-Fi settings, it can start the
 * device connection without a tap. A LaunchTask probe is tried first, and if it reports
 * unsupported or reconnect, a LaunchTaskAltek probe follows. The first path fetches SD status or
 * Wi-Fi credentials and then runs the Novatek time-sync hooks. The second syncs time with the
 * phone through AltekSetSyncTask, and both sets of callbacks lead on to the single-device select
 * screen.
 */
package com.evlatra.cvr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetSyncTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.WifiorCellular;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.dialog.TurnOffCellularDialog;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.NwkUtils;
import com.evlatra.cvr.utility.ToolUtils;
import com.evlatra.cvr.utility.WifiUtils;

public class WifiConnectingTutorialFigure extends BaseFragment {

    private TextView mBottomBtn = null;
    private TextView mHelpTextBtn = null;
    private TextView mDefaultPasswordText = null;
    private View mInstruction = null;

    /**
     * One listener is shared by every tappable view and tells them apart by comparing against the
     * stored fields, so initChildren must run first. For DP620 mHelpTextBtn stays null, and for
     * other models mInstruction stays null, so one of the branches can never match.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // 負責接住所有的與頁面互動
        @Override
        public void onClick(View v) {
            if (v.equals(mBottomBtn)) {
                // 按下來繼續
                getAliveMainActivity().switchToAroundNetworksFigure();
            } else if (v.equals(mHelpTextBtn) || v.equals(mInstruction)) {
                // 前往說明頁面
                getAliveMainActivity().switchToWifiConnectingTutorialHelpFigure();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = null;
        // The no-panel check comes first, so a no-panel selection gets the no-display layout even
        // before the DP620 model string is compared.
        if (AppUtils.selectNoPanelModel()) {
            // Without display & without touch panel
            ll = (LinearLayout) inflater.inflate(R.layout.wifi_connecting_tutorial_figure_without_display, container, false);
        } else if (AppPref.getChosenDeviceModel().equals("DP620")) {
            ll = (LinearLayout) inflater.inflate(R.layout.wifi_connecting_tutorial_figure_dualcam, container, false);
        } else {
            // With display & touch panel
            ll = (LinearLayout) inflater.inflate(R.layout.wifi_connecting_tutorial_figure_with_display, container, false);
        }
        // Fields and listeners are set up before the view is returned, so clicks can be matched
        // against them.
        initChildren(ll);
        return ll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but runAutoLaunch clears its flag, so the automatic launch happens
        // at most once per return from the Wi-Fi settings.
        runAutoLaunch();
    }

    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {
        // Saves the SSID and password the device reported, then picks the time-sync route. Models
        // that need automatic sync first read the device's date with the Novatek date task, and
        // the rest go straight to readyToSyncTimeForNovatek(false).
        updateConnectionInfoOfJsonFile(AppUtils.mCurConnectedWifiSsidViaWifiCmd,
                AppUtils.mCurConnectedWifiPassViaWifiCmd);
        if (AppApplication.getInstance().getDeviceModel().isNeedToAutoSyncTimeNovatekModel()) {
            newNovatekGetDateTask().execute();
        } else {
            readyToSyncTimeForNovatek(false);
        }
    }

    @Override
    protected void readyToSyncTimeForNovatek(boolean doSync) {
        // Example: on a dual-cam model whose sub-camera still needs sync, doSync false still runs
        // startSyncTimeForNovatek. Only when no sync is wanted at all does the screen switch at
        // once.
        if (doSync) {
            startSyncTimeForNovatek();
        } else if (AppUtils.isDualCam() && AppUtils.getDualCam().isNeedSyncSubCam()) {
            // 雙鏡頭機種的副鏡頭仍需同步時間
            startSyncTimeForNovatek();
        } else {
            switchToSingleDeviceSelectFigure();
        }
    }

    @Override
    protected void syncTimeDoneForNovatek(boolean isSuccess) {
        // The result is ignored, so a failed sync moves on to the select screen just as a
        // successful one does.
        switchToSingleDeviceSelectFigure();
    }

    public void onBackBtnDown() {
        // Back goes to the multi-device list, not to the previous screen.
        getAliveMainActivity().switchToMultiDeviceListFigure();
    }

    private void runAutoLaunch() {
        // 假如是從 android setting 的UI squence 過來的, 就直接啟動, 不需要user 按下
        if (SingleAction.isRunAutoConnectFromAndroidWifiSettingToApp()) {

            // The flag is cleared before the checks, so a resume that fails the conditions does
            // not retry on later resumes.
            SingleAction.setRunAutoConnectFromAndroidWifiSettingToApp(false);

            // socket 還未連的時候, 而且 單純網路有連上
            if ((isSocketConnected() == false) && NwkUtils.isNwkWifiConnected() && (getCxt() != null)
                    // 沒有由 feedback 過來
                    && (SingleAction.isLaunchFeedbackByIntent() == false)) {

                // Reached only when the socket is not yet up, a plain Wi-Fi link exists, a context
                // is available and the screen was not opened from a feedback intent.
                // WifiorCellular switches to the Wi-Fi network before the probe starts.
                delayLaunchApp();
                WifiorCellular.switchToWifiNetwork(getCxt());
                newLaunchTask().execute();
            }
        }
    }

    // view
    private void initChildren(LinearLayout ll) {
        mBottomBtn = (TextView) ll.findViewById(R.id.bottom_btn);
        // The DP620 layout has an instruction view instead of the help link and default-password
        // text, so exactly one of the two field sets is filled.
        if (AppPref.getChosenDeviceModel().equals("DP620")) {
            mInstruction = ll.findViewById(R.id.instruction);
        } else {
            mHelpTextBtn = (TextView) ll.findViewById(R.id.forgot_password_text);
            mDefaultPasswordText = (TextView) ll.findViewById(R.id.default_password_text);
            // The default password resource is passed through Html.fromHtml so any markup in it is
            // rendered.
            mDefaultPasswordText.setText(Html.fromHtml(getString(R.string.default_password)));
        }
        initOnClickListener();
    }

    private void initOnClickListener() {
        // 負責接住所有的與頁面互動
        mBottomBtn.setOnClickListener(onClickListener);
        if (AppPref.getChosenDeviceModel().equals("DP620")) {
            mInstruction.setOnClickListener(onClickListener);
        } else {
            mHelpTextBtn.setOnClickListener(onClickListener);
        }
    }

    private void startSyncTime() {
        startSynchronization();
    }

    @Override
    protected void syncWithPhone() {
        // Runs the Altek sync task with AppConst.RTC_CHECK. onSyncTaskDone handles the sync
        // result, and onSyncAndGetWifiStatusTaskAllDone saves the Wi-Fi credentials and logs
        // device details before moving on.
        new AltekSetSyncTask(getCxt(), true) {
            @Override
            public void onSyncTaskDone(boolean isSync, boolean isNoSd) {
                if (isSync) {
                    HomeHandlerTool.showSyncTimeFinishDialog();
                }
                // When the task reports no SD card, this callback does not navigate.
                if (!isNoSd) {
                    switchToSingleDeviceSelectFigure();
                }
            }

            @Override
            public void onSyncAndGetWifiStatusTaskAllDone(boolean isSuccess) {
                updateConnectionInfoOfJsonFile(AppUtils.mCurConnectedWifiSsidViaWifiCmd,
                        AppUtils.mCurConnectedWifiPassViaWifiCmd);
                // Any exception thrown while gathering or logging these values is swallowed, so
                // the final screen switch still runs.
                try {
                    CrashlyticsApi.cLogString("Model", getDeviceModel().toString());
                    // Quote characters are stripped from the BSSID before it is logged.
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
        }.execute(AppConst.RTC_CHECK);
    }

    private LaunchTask newLaunchTask() {
        return new LaunchTask(getCxt()) {
            @Override
            public void onUnsupport(String platform) {
                // onUnsupport and onReconnect do the same thing. Unless the firmware database
                // renewal screen is showing or the screen came from a feedback intent, they
                // disable the drawer, clear the PID and fall back to the Altek probe.
                if (!MultiAction.isFwDatabaseRenewalFigure() && (SingleAction.isLaunchFeedbackByIntent() == false)) {
                    getAliveMainActivity().setDriveProDrawer(false);
                    MultiAction.setPid("");
                    newLaunchTaskAltek().execute();
                }
            }

            @Override
            public void onConnect(DeviceModel deviceModel) {
                ToolUtils.toastStr(getAliveMainActivity(),
                        getAliveMainActivity().getResources().getString(R.string.connected));
                getAliveMainActivity().setDriveProDrawer(true);
                AppUtils.sendDailyActiveUsersOfMainActivity(deviceModel);
                // Vendor code 1 is set on this path; the Altek path sets 0 on connect and -1 after
                // a failed reconnect.
                AppUtils.setDeviceVendor(1);
                // 連Novatek裝置
                connectToDevice(deviceModel);
                showWaitDialog();
                AppPref.setLatestConnectedWifiBSSID(WifiUtils.getWifiInfoBSSID(), deviceModel.toString());
                // New-command-set models query the SD card status. Older ones ask for the SSID and
                // password, and that request finishes in onGetWifiSsidPassTaskDoneForNovatek.
                if (ModelUtils.isNewCommandSet()) {
                    newGetSdCardStatusTask().execute();
                } else {
                    // 取得裝置之Ssid (Wifi名稱) 與Pass (Wifi密碼)
                    newNovatekGetWifiSsidPassTask().execute();
                }
            }

            @Override
            public void onReconnect() {
                if (!MultiAction.isFwDatabaseRenewalFigure() && (SingleAction.isLaunchFeedbackByIntent() == false)) {
                    getAliveMainActivity().setDriveProDrawer(false);
                    MultiAction.setPid("");
                    newLaunchTaskAltek().execute();
                }
            }
        };
    }

    private LaunchTaskAltek newLaunchTaskAltek() {
        // The waiting dialog appears as soon as the task is built, before execute is called, and
        // both callbacks hide it.
        HomeHandlerTool.showWaitingDialog();
        return new LaunchTaskAltek(getCxt()) {
            @Override
            public void onConnect(DeviceModel deviceModel) {
                // When altekConnectBoth returns true, the connection is not completed. A dialog
                // offers to open the network operator settings instead, and no connected state,
                // BSSID or time sync is set.
                if (WifiorCellular.altekConnectBoth(getCxt())) {
                    new TurnOffCellularDialog(getCxt()) {
                        @Override
                        public void onApply() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                                getAliveMainActivity().startActivity(intent);
                            } catch (Exception e) {
                                // If the settings screen cannot be opened, the failure is logged
                                // as a non-fatal exception instead of crashing.
                                CrashlyticsApi.cLogNonFatalException(e);
                            }
                        }
                    }.show();

                } else {
                    ToolUtils.toastStr(getAliveMainActivity(),
                            getAliveMainActivity().getResources().getString(R.string.connected));
                    AppUtils.isAltekSocketConnect = true;
                    getAliveMainActivity().setDriveProDrawer(true);
                    AppUtils.setDeviceVendor(0);
                    connectToDevice(deviceModel);
                    AppPref.setLatestConnectedWifiBSSID(WifiUtils.getWifiInfoBSSID(), deviceModel.toString());
                    // Time sync starts only after the connected flag, vendor code and BSSID have
                    // been stored.
                    startSyncTime();
                }
                HomeHandlerTool.goneWaitingDialog();
            }

            @Override
            public void onReconnect() {
                HomeHandlerTool.goneWaitingDialog();
                ToolUtils.toastStr(getAliveMainActivity(),
                        getAliveMainActivity().getResources().getString(R.string.disconnect_device));
                getAliveMainActivity().setDriveProDrawer(false);
                AppUtils.isAltekSocketConnect = false;
                AppUtils.setDeviceVendor(-1);
            }
        };
    }
}
