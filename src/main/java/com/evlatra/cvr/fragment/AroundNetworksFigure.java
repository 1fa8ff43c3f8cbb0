/*
 * Lists the Wi-Fi networks around the phone and connects the app to the one the user picks. On
 * each resume it takes one of two paths. If a flag says the user came from the system Wi-Fi
 * settings, it runs an automatic launch. Otherwise it starts a six-second scan timer and two
 * broadcast receivers, which onPause tears down again. Every scan-results broadcast rebuilds the
 * list adapter from a de-duplicated scan list kept in mScanResults. Tapping a row opens a password
 * dialog whose result drives AutoConnectWifiTask, then LaunchTask, with LaunchTaskAltek as its
 * fallback; the connect callbacks record the connection, run time-sync steps and move to the
 * single-device screen.
 */
package com.evlatra.cvr.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.cvr.BottomNavigation.liveviewtag.task.AltekSetSyncTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTask;
import com.evlatra.cvr.BottomNavigation.liveviewtag.task.LaunchTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.data.WifiorCellular;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.dialog.EnterWifiDialog;
import com.evlatra.cvr.dialog.TurnOffCellularDialog;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.home.tool.HomeHandlerTool;
import com.evlatra.cvr.task.AutoConnectWifiTask;
import com.evlatra.cvr.utility.AppPermissionUtils;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ModelUtils;
import com.evlatra.cvr.utility.NwkUtils;
import com.evlatra.cvr.utility.ToolUtils;
import com.evlatra.cvr.utility.WifiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Within AroundNetworksFigure, users can:
 *
 * view the whole device list around user phone
 * and do each action by each of them
 */
public class AroundNetworksFigure extends BaseFragment {

    private static final String TAG = "AroundNetworksFigure";

    private LinearLayout mRoot = null;
    private RecyclerView mRecyclerView = null;

    /**
     * Set by cyclicScanWifi on each resume that has scan permission, and cancelled and nulled by
     * releaseCyclicScanWifiTimer in onPause; null means no scan timer is running.
     */
    private Timer mCyclicScanWifiTimer = null;

    /**
     * Password typed in the enter-Wi-Fi dialog, held until a connect path saves it with
     * updateConnectionInfoOfJsonFile; reset to empty after saving, and in the LaunchTaskAltek
     * reconnect callback.
     */
    private String mAppliedWiFiPassword = "";

    /**
     * Shared by the adapter and the view holders, and replaced as a whole each time an ItemSection
     * is built, so the indices stored in row tags refer to the list of the newest adapter.
     */
    private List<ScanResult> mScanResults = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cast to LinearLayout, so the layout's top element must be one;
        // mRoot is used later to find the refresh button and the list.
        mRoot = (LinearLayout) inflater.inflate(R.layout.around_networks_figure, container, false);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        handle();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The timer and both receivers are undone here so scanning stops while the screen is not
        // in front; onResume starts them again through handle().
        releaseCyclicScanWifiTimer();

        // The uninstall helpers catch the exception unregisterReceiver throws for a receiver that
        // was never registered, which happens when startCyclicScanAroundWiFiDevice returned early
        // for lack of permission or handle() took the auto-launch branch.
        uninstallWifiScanResultsAvailableFilter();
        uninstallWifiStateChangedFilter();
    }

    public void onBackBtnDown() {
        this.getAliveMainActivity().switchToWifiConnectingTutorialFigure();
    }

    @Override
    protected void onGetWifiSsidPassTaskDoneForNovatek() {
        // Stores the SSID and password that AppUtils holds for the current connection, then clears
        // the dialog password so it is not reused for a later connection.
        updateConnectionInfoOfJsonFile(AppUtils.mCurConnectedWifiSsidViaWifiCmd, AppUtils.mCurConnectedWifiPassViaWifiCmd);
        mAppliedWiFiPassword = "";

        // Models that need automatic time sync first read the device date through
        // newNovatekGetDateTask; others go straight to readyToSyncTimeForNovatek with no dialog.
        if(AppApplication.getInstance().getDeviceModel().isNeedToAutoSyncTimeNovatekModel()) {

            newNovatekGetDateTask().execute();
        } else {
            readyToSyncTimeForNovatek(false);
        }
    }

    @Override
    protected void readyToSyncTimeForNovatek(boolean showSyncTimeDialog) {
        // true always starts the sync; false starts it only when a dual-cam sub camera still needs
        // it, and otherwise shows the connected toast and leaves this screen.
        if(showSyncTimeDialog) {
            startSyncTimeForNovatek();
        } else  {
            //因為 Model 要同時做 DualCam 所以要在此確認
            if(AppUtils.isDualCam() && AppUtils.getDualCam().isNeedSyncSubCam()) {
                startSyncTimeForNovatek();
            } else {
                ToolUtils.toastStr(this.getAliveMainActivity(), this.getAliveMainActivity().getResources().getString(R.string.connected));

                // Short pause after the toast before switching screens; every path here that calls
                // switchToSingleDeviceSelectFigure sleeps the same 100 ms first.
                ToolUtils.sleep(100);
                this.switchToSingleDeviceSelectFigure();
            }
        }
    }

    @Override
    protected void syncTimeDoneForNovatek(boolean hasPass) {
        // hasPass is not consulted: the screen switches whether or not the sync passed.
        ToolUtils.sleep(100);

        this.switchToSingleDeviceSelectFigure();
    }

    private void initRefreshChildren() {

        //refresh button
        TextView refreshBtn = mRoot.findViewById(R.id.refresh_btn);
        // The click work runs on a new thread; showRefreshAnimationByClickedBottomBtn posts its UI
        // part back to the main looper itself.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                new Thread(new Runnable() {
                    @Override public void run() {

                        showRefreshAnimationByClickedBottomBtn();

                        // Wi-Fi is turned on first when it is off; mWifiStateChangedReceiver then
                        // triggers another scan once WIFI_STATE_ENABLED arrives.
                        if(!WifiUtils.isWifiEnable()) {
                            WifiUtils.enableWifi(true);
                        }

                        WifiUtils.scanWifi();
                    }
                }).start();
            }
        });
    }

    private void runAutoLaunch() {
        if(SingleAction.isRunAutoConnectFromAndroidWifiSettingToApp()) {

            // The flag is cleared before anything else, so the auto launch runs once and a later
            // resume falls through to periodic scanning in handle().
            SingleAction.setRunAutoConnectFromAndroidWifiSettingToApp(false);

            // Launches only when no device socket is up, the phone is on Wi-Fi and the fragment
            // still has a context; otherwise nothing happens and, since handle() chose this
            // branch, no scan timer starts on this resume.
            if(!this.isSocketConnected() && NwkUtils.isNwkWifiConnected() && this.getCxt() != null) {

                this.delayLaunchApp();
                WifiorCellular.switchToWifiNetwork(this.getCxt());
                this.newLaunchTask().execute();
            }
        }
    }

    /**
     * Called from the scan-results receiver on every broadcast: builds a fresh ItemSection, whose
     * constructor reloads mScanResults, and replaces both the layout manager and the adapter.
     */
    private void initRecyclerViewChildren(LinearLayout root, Context cxt) {

        mRecyclerView = root.findViewById(R.id.around_networks_recycler_view);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(cxt);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new ItemSection(cxt));
    }

    private void handle() {

        handleUI();

        //decide where to run auto launch or handleAction()
        if(SingleAction.isRunAutoConnectFromAndroidWifiSettingToApp()) {

            //auto connect and launch the device
            this.runAutoLaunch();
        } else {

            //start scanning the surrounding wifi periodically
            this.handleAction();
        }
    }

    private void handleUI() {

        this.initRefreshChildren();
    }

    private void handleAction() {
        startCyclicScanAroundWiFiDevice();
    }

    private void startCyclicScanAroundWiFiDevice() {
        // Without the location permission that scan results need, it only requests the permission
        // and returns, leaving the receivers and the timer off until a later resume.
        if(!AppPermissionUtils.isScanSurroundingWifiDevicePermissionGranted(AppUtils.getMainActivity())) {
            AppPermissionUtils.fineLocationPermissionRequest(AppUtils.getMainActivity());
            return;
        }

        // The receivers go in before the timer starts, and the timer's first run has zero delay,
        // so the results of that first scan can reach mWifiScanResultsAvailableReceiver.
        installWifiScanResultsAvailableFilter();
        installWifiStateChangedFilter();

        cyclicScanWifi();
    }

    private void cyclicScanWifi() {
        final long delay = 0;
        // 2000 * 3 = 6000 ms; with delay 0 the first scan starts at once, then again every 6 s
        // until the timer is cancelled.
        final long period = 2000 * 3; //6 sec

        TimerTask task = new TimerTask() {
            @Override public void run() {
                // The TimerTask runs on the Timer's own thread; handing the work to a new Thread
                // lets run() return at once, so a slow scan call does not hold up the next tick.
                new Thread(new Runnable() {
                    @Override public void run() {

                        if(!WifiUtils.isWifiEnable()) {
                            WifiUtils.enableWifi(true);
                        }

                        WifiUtils.scanWifi();
                    }
                }).start();
            }
        };

        // A new Timer is made on every call; onPause's releaseCyclicScanWifiTimer pairs with this,
        // cancelling it before the next onResume creates another.
        mCyclicScanWifiTimer = new Timer();
        mCyclicScanWifiTimer.schedule(task, delay, period);
    }

    private void installWifiScanResultsAvailableFilter() {
        // Registered on the main activity rather than the fragment, so the matching unregister
        // calls also go through AppUtils.getMainActivity().
        AppUtils.getMainActivity().registerReceiver(mWifiScanResultsAvailableReceiver, this.getWifiScanResultsAvailableFilter());
    }

    private void uninstallWifiScanResultsAvailableFilter() {
        try {
            AppUtils.getMainActivity().unregisterReceiver(mWifiScanResultsAvailableReceiver);
        } catch (Exception e) {
            Log.e(TAG, "uninstallWifiScanResultsAvailableFilter fail: " + e);
        }
    }

    private void installWifiStateChangedFilter() {
        try {
            AppUtils.getMainActivity().registerReceiver(mWifiStateChangedReceiver, this.getWifiStateChangedFilter());
        } catch (Exception e) {
            Log.e(TAG, "uninstallWifiScanResultsAvailableFilter fail: " + e);
        }
    }

    private void uninstallWifiStateChangedFilter() {
        try {
            AppUtils.getMainActivity().unregisterReceiver(mWifiStateChangedReceiver);
        } catch (Exception e) {
            Log.e(TAG, "uninstallWifiStateChangedFilter fail: " + e);
        }
    }

    private final BroadcastReceiver mWifiScanResultsAvailableReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // On every scan-results broadcast, hides the waiting dialog and rebuilds the list from
            // the latest results.
            goneRefreshAnimationByClickedBottomBtn();
            initRecyclerViewChildren(mRoot, context);
        }
    };

    private final BroadcastReceiver mWifiStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra falls back to WIFI_STATE_UNKNOWN, which matches no branch and is
            // ignored.
            int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if(wifi_state == WifiManager.WIFI_STATE_ENABLED) {
                //After enable wifi, scan wifi
                WifiUtils.scanWifi();
            }
        }
    };

    private void releaseCyclicScanWifiTimer() {
        // The null check lets onPause call this when no timer was started, for example after a
        // permission refusal or on the auto-launch branch.
        if(mCyclicScanWifiTimer != null) {
            mCyclicScanWifiTimer.cancel();
            mCyclicScanWifiTimer = null;
        }
    }

    private void showRefreshAnimationByClickedBottomBtn() {
        // Nothing is shown before the first scan-results broadcast has created mRecyclerView.
        if(mRecyclerView != null) {

            // Called from a background thread, so the adapter change and the dialog are posted to
            // the main looper.
            android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override public void run() {

                    //先清空 recycler view
                    mRecyclerView.setAdapter(null);

                    // The dialog is hidden again by the scan-results receiver or by the next
                    // onCreateViewHolder.
                    HomeHandlerTool.showWaitingDialog();
                }
            });
        }
    }

    private void goneRefreshAnimationByClickedBottomBtn() {

        HomeHandlerTool.goneWaitingDialog();
    }

    private void startSyncTime() {
        // Delegates to startSynchronization; used by the LaunchTaskAltek connect callback.
        this.startSynchronization();
    }

    @Override
    protected void syncWithPhone() {
        // Runs AltekSetSyncTask with AppConst.RTC_CHECK; each callback records the connection in
        // CrashlyticsApi keys, shows the connected toast and leaves for the single-device screen.
        new AltekSetSyncTask(this.getCxt(), true) {
            @Override
            public void onSyncTaskDone(boolean showFinishDialog, boolean isSkipUpdateFw) {

                if(showFinishDialog) {

                    HomeHandlerTool.showSyncTimeFinishDialog();
                }

                // When isSkipUpdateFw is true nothing more happens here: no connection save, no
                // logging and no screen switch.
                if(!isSkipUpdateFw) {

                    // All double quotes are stripped from the SSID, so a value reported as "Cam01"
                    // with quotes is saved as Cam01, together with the password the user typed.
                    String ssid = WifiUtils.getWifiInfoSSID().replaceAll("\"","");
                    updateConnectionInfoOfJsonFile(ssid, mAppliedWiFiPassword);
                    mAppliedWiFiPassword = "";

                    CrashlyticsApi.cLogString("Model", getDeviceModel().toString());
                    CrashlyticsApi.cLogString("Mac address", WifiUtils.getWifiInfoBSSID().replaceAll("\"",""));
                    CrashlyticsApi.cLogInt("WiFi IP", WifiUtils.getWifiInfoIpAddress());
                    CrashlyticsApi.cLogString("WiFi SSID", AppUtils.mCurConnectedWifiSsidViaWifiCmd);
                    CrashlyticsApi.cLogInt("WiFi Frequency", WifiUtils.getWifiInfoFrequency());
                    CrashlyticsApi.cLogInt("WiFi Rssi", WifiUtils.getWifiInfoRssi());
                    CrashlyticsApi.cLogString("Altek", "true");
                    CrashlyticsApi.cLogString("FwVersion", AppUtils.getCurFwVersion());

                    ToolUtils.toastStr(getAliveMainActivity(), getAliveMainActivity().getResources().getString(R.string.connected));

                    ToolUtils.sleep(100);
                    switchToSingleDeviceSelectFigure();
                }
            }

            @Override
            public void onSyncAndGetWifiStatusTaskAllDone(boolean hasPass) {

                // Unlike onSyncTaskDone, this callback saves the SSID and password held in
                // AppUtils instead of the dialog password, and leaves mAppliedWiFiPassword as it
                // is.
                updateConnectionInfoOfJsonFile(AppUtils.mCurConnectedWifiSsidViaWifiCmd, AppUtils.mCurConnectedWifiPassViaWifiCmd);

                CrashlyticsApi.cLogString("Model", getDeviceModel().toString());
                CrashlyticsApi.cLogString("Mac address", WifiUtils.getWifiInfoBSSID().replaceAll("\"",""));
                CrashlyticsApi.cLogInt("WiFi IP", WifiUtils.getWifiInfoIpAddress());
                CrashlyticsApi.cLogString("WiFi SSID", AppUtils.mCurConnectedWifiSsidViaWifiCmd);
                CrashlyticsApi.cLogInt("WiFi Frequency", WifiUtils.getWifiInfoFrequency());
                CrashlyticsApi.cLogInt("WiFi Rssi", WifiUtils.getWifiInfoRssi());
                CrashlyticsApi.cLogString("Altek", "true");
                CrashlyticsApi.cLogString("FwVersion", AppUtils.getCurFwVersion());

                ToolUtils.toastStr(getAliveMainActivity(), getAliveMainActivity().getResources().getString(R.string.connected));

                ToolUtils.sleep(100);
                switchToSingleDeviceSelectFigure();
            }
        }.execute(AppConst.RTC_CHECK);
    }


    private AutoConnectWifiTask newAutoConnectWifiTask() {
        return new AutoConnectWifiTask() {
            @Override
            protected void onConnected(final String ssid, final String pass) {
                // The work is posted to the main looper, then the launch sequence starts:
                // delayLaunchApp, route traffic to the Wi-Fi network, and run a LaunchTask.
                android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        delayLaunchApp();
                        WifiorCellular.switchToWifiNetwork(getCxt());
                        newLaunchTask().execute();
                    }
                });
            }
        };
    }

    private LaunchTask newLaunchTask() {

        // onUnsupport and onReconnect share one fallback: unless the firmware-database screen is
        // up or the launch came from a feedback intent, they clear the pid, turn the drawer off
        // and retry with LaunchTaskAltek.
        return new LaunchTask(getCxt()) {

            @Override
            public void onUnsupport(String wifiSSID) {

                if (!(MultiAction.isFwDatabaseRenewalFigure())) {

                    if (!(SingleAction.isLaunchFeedbackByIntent())) {
                        getAliveMainActivity().setDriveProDrawer(false);
                        MultiAction.setPid("");
                        newLaunchTaskAltek().execute();
                    }
                }
            }

            @Override
            public void onConnect(DeviceModel deviceModel) {
                getAliveMainActivity().setDriveProDrawer(true);
                AppUtils.sendDailyActiveUsersOfMainActivity(deviceModel);

                // The vendor is set to 1 on this path, 0 on the LaunchTaskAltek connect and -1 on
                // its reconnect.
                AppUtils.setDeviceVendor(1);

                connectToDevice(deviceModel);

                showWaitDialog();

                AppPref.setLatestConnectedWifiBSSID(WifiUtils.getWifiInfoBSSID(), deviceModel.toString());

                // The command-set check picks the next task: SD card status for the new set,
                // otherwise newNovatekGetWifiSsidPassTask.
                if(ModelUtils.isNewCommandSet()) {
                    newGetSdCardStatusTask().execute();
                } else {
                    newNovatekGetWifiSsidPassTask().execute();
                }

            }

            @Override public void onReconnect() {

                if (!(MultiAction.isFwDatabaseRenewalFigure())) {

                    if (!(SingleAction.isLaunchFeedbackByIntent())) {
                        getAliveMainActivity().setDriveProDrawer(false);
                        MultiAction.setPid("");
                        newLaunchTaskAltek().execute();
                    }
                }
            }
        };
    }

    private LaunchTaskAltek newLaunchTaskAltek() {

        // The waiting dialog is shown as soon as the task is built, before execute; both callbacks
        // hide it again.
        HomeHandlerTool.showWaitingDialog();

        return new LaunchTaskAltek(this.getCxt()) {
            @Override
            public void onConnect(DeviceModel deviceModel) {
                // When WifiorCellular.altekConnectBoth returns true, the connection is not
                // recorded; instead a dialog offers the network operator settings.
                if(WifiorCellular.altekConnectBoth(getCxt())) {

                    new TurnOffCellularDialog(getCxt()) {
                        @Override
                        public void onApply() {
                            // startActivity throws when no activity handles the settings action;
                            // the exception is reported as non-fatal instead of ending the app.
                            try {
                                getAliveMainActivity().startActivity(new Intent(
                                        Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
                            } catch (Exception e) {
                                CrashlyticsApi.cLogNonFatalException(e);
                            }
                        }
                    }.show();
                } else {
                    // Marks the socket as connected and sets vendor 0 before connectToDevice, then
                    // saves the BSSID with the model and starts time sync.
                    AppUtils.isAltekSocketConnect = true;

                    getAliveMainActivity().setDriveProDrawer(true);

                    AppUtils.setDeviceVendor(0);

                    connectToDevice(deviceModel);

                    AppPref.setLatestConnectedWifiBSSID(WifiUtils.getWifiInfoBSSID(), deviceModel.toString());

                    startSyncTime();
                }

                HomeHandlerTool.goneWaitingDialog();
            }

            @Override
            public void onReconnect() {
                // Reconnect undoes the connected state: dialog hidden, drawer off, dialog password
                // cleared, socket flag false and vendor -1.
                HomeHandlerTool.goneWaitingDialog();
                ToolUtils.toastStr(getAliveMainActivity(), getAliveMainActivity().getResources().getString(R.string.disconnect_device));
                getAliveMainActivity().setDriveProDrawer(false);
                mAppliedWiFiPassword = "";
                AppUtils.isAltekSocketConnect = false;
                AppUtils.setDeviceVendor(-1);
            }
        };
    }

    /**
     * Builds the list shown in the UI. It drops null and empty-SSID entries, keeps only the first
     * result per SSID, and moves entries with the marker substring to the front. Those go in at
     * index 0, so they end up in reverse scan order: a scan order of N1, M1, N1, M2 yields M2, M1,
     * N1.
     */
    private List<ScanResult> getScannedWifiList(Context cxt) {

        //保證 same SSID 不重複
        List<ScanResult> orderList = new ArrayList<>();
        List<String> orderCheckList = new ArrayList<>();

        List<ScanResult> list1 = WifiUtils.getScanWifiResults(cxt);

        for(ScanResult scanResult : list1) {
            if(scanResult == null || scanResult.SSID == null || scanResult.SSID.isEmpty()) {
                continue;
            }

            //if same SSID exist, skip
            if(!orderCheckList.contains(scanResult.SSID)) {

                orderCheckList.add(scanResult.SSID);

                // The substring match is case-sensitive; an SSID with the marker in other letter
                // case stays in normal order.
                if(scanResult.SSID.contains("DrivePro")) {
                    orderList.add(0, scanResult);
                } else {
                    orderList.add(scanResult);
                }
            }
        }

        return orderList;
    }

    /**
     * LinearLayoutManager that catches the IndexOutOfBoundsException
     * RecyclerView may throw while laying out its children.
     */
    private class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

            // An IndexOutOfBoundsException from the base layout is caught and printed, so a layout
            // pass that hits it ends without taking the app down.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    private class ItemSection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context = null;

        private ItemSection(Context context) {
            this.context = context;

            // Reloads the shared mScanResults on construction, so each new adapter shows the scan
            // results available at that moment.
            mScanResults = getScannedWifiList(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getAliveMainActivity()).inflate(R.layout.around_networks_item_layout, parent, false);

            //hide the waiting dialog shown by the refresh button
            goneRefreshAnimationByClickedBottomBtn();

            //item height is 57 / 1000 of the screen height
            DisplayMetrics metrics = new DisplayMetrics();
            getAliveMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Integer math, multiplying before dividing so the fraction is not lost: a
            // 2000-pixel-high screen gives 57 * 2000 / 1000 = 114 px per row, and a 1920-pixel one
            // gives 109.
            int layoutParamsHeight_Px = 57 * metrics.heightPixels / 1000;
            layoutParams.height = layoutParamsHeight_Px;
            view.setLayoutParams(layoutParams);

            return new ItemSectionViewHolder(view, this.context);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ItemSectionViewHolder) {

                ItemSectionViewHolder viewHolder = (ItemSectionViewHolder) holder;
                // Positions at or beyond getItemCount get their icons hidden instead of reading
                // from the list.
                if(getItemCount() > position) {
                    initTextTypeView(viewHolder, position);
                    initItemOnClickListener(viewHolder, position);
                } else {
                    goneTextTypeView(viewHolder);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mScanResults.size();
        }

        private void initTextTypeView(ItemSectionViewHolder viewHolder, int position) {
            if(mScanResults.size() > position) {
                if(isPrivateWiFi(mScanResults.get(position))) {
                    viewHolder.setItemLockedIconVisible(true);
                } else {
                    viewHolder.setItemLockedIconVisible(false);
                }
            }

            viewHolder.setItemWifiIconVisible(true);

            if(mScanResults.size() > position) {
                viewHolder.setItemTitleText(mScanResults.get(position).SSID);
            }
        }

        private void initItemOnClickListener(ItemSectionViewHolder viewHolder, int position) {
            viewHolder.setItemClickListener(position);
        }

        private void goneTextTypeView(ItemSectionViewHolder viewHolder) {
            viewHolder.setItemLockedIconVisible(false);
            viewHolder.setItemWifiIconVisible(false);
        }

        /**
         * Any capabilities string containing WPA or WEP in upper or lower case counts as secured,
         * so WPA2 and WPA3 strings match too: [WPA2-PSK-CCMP][ESS] shows the lock and [ESS] does
         * not.
         */
        private boolean isPrivateWiFi(ScanResult scanResult) {
            String capabilities = scanResult.capabilities;

            return capabilities.contains("WPA") || capabilities.contains("wpa") || capabilities.contains("WEP") || capabilities.contains("wep");
        }
    }

    private class ItemSectionViewHolder extends RecyclerView.ViewHolder {

        private Context context = null;

        private LinearLayout itemLayout = null;
        private TextView itemTitleText = null;
        private ImageView itemLockedIcon = null;
        private ImageView itemWifiIcon = null;

        private ItemSectionViewHolder(View itemView, Context context){
            super(itemView);

            this.context = context;

            itemLayout = itemView.findViewById(R.id.item_layout);
            itemTitleText = itemView.findViewById(R.id.item_title);
            itemLockedIcon = itemView.findViewById(R.id.item_locked_icon);
            itemWifiIcon = itemView.findViewById(R.id.item_wifi_icon);
        }

        /**
         * One listener per holder reads the row index back from the tag, so a recycled holder uses
         * whatever index its latest bind stored.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override public void onClick(View view) {

                // Permission is checked again at click time; without it the dialog does not open
                // and the permission request is repeated.
                if(AppPermissionUtils.isScanSurroundingWifiDevicePermissionGranted(AppUtils.getMainActivity())) {
                    showEnterWifiDialog((Integer) itemLayout.getTag());
                } else {
                    AppPermissionUtils.fineLocationPermissionRequest(AppUtils.getMainActivity());
                }
            }
        };

        protected void setItemClickListener(int index) {
            // The index is stored as an Integer tag and cast back in onClickListener.
            itemLayout.setTag(index);
            itemLayout.setOnClickListener(onClickListener);
        }

        protected void setItemTitleText(String title) {
            itemTitleText.setText(title);
        }

        protected void setItemLockedIconVisible(boolean visible) {
            if(visible) {
                itemLockedIcon.setVisibility(View.VISIBLE);
            } else {
                itemLockedIcon.setVisibility(View.GONE);
            }
        }

        protected void setItemWifiIconVisible(boolean visible) {
            if(visible) {
                itemWifiIcon.setVisibility(View.VISIBLE);
            } else {
                itemWifiIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The dialog opens with the row's SSID and an empty password; on apply the typed password
         * is kept in mAppliedWiFiPassword and both values go to a new AutoConnectWifiTask.
         */
        private void showEnterWifiDialog(Integer index) {

            EnterWifiDialog ewd = new EnterWifiDialog(getCxt()) {
                @Override
                public void onApply(WifiSsidPass wifiSsidPass) {
                    mAppliedWiFiPassword = wifiSsidPass.pass;
                    newAutoConnectWifiTask().execute(wifiSsidPass.ssid, wifiSsidPass.pass);
                }
            };

            // The index is checked against the current list because a newer scan may have replaced
            // mScanResults since the row was bound.
            if(mScanResults.size() > index) {
                String ssid = mScanResults.get(index).SSID;
                String pass = "";

                ewd.show(new WifiSsidPass(ssid, pass));
            }
        }
    }

    private IntentFilter getWifiScanResultsAvailableFilter() {

        IntentFilter intentFilter = new IntentFilter();

        //receive the new scan results
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        return intentFilter;
    }

    private IntentFilter getWifiStateChangedFilter() {

        IntentFilter intentFilter = new IntentFilter();

        //receive the wifi state changed broadcast from the WifiManager
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        return intentFilter;
    }

}
