/*
 * The home activity hosts HomeView and reacts to the inherited record, card, sync and status
 * callbacks by switching the view between its scan, live and record states. Launch passes a
 * Runnable to the inherited initLaunch. Once run, it shows the one-time drive dialog, switches to
 * live view, and then runs the firmware check. The firmware check leads to time synchronization,
 * chosen by device model, and each synchronization path ends in startRecord. Flags in AppPref
 * (settings changed, sync with phone, redo sync, firmware checked) carry state between launches
 * and the tasks. Results from other activities arrive through onActivityResult or as extras on a
 * new intent. File logging starts in onCreate and ends in onDestroy.
 */
package com.evlatra.cvr.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.browse.BrowseActivity;
import com.evlatra.cvr.activity.record.RecordActivity;
import com.evlatra.cvr.activity.settings.SettingsActivity;
import com.evlatra.cvr.app.AppConst;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.flow.home.AskUpgradeDialog;
import com.evlatra.cvr.flow.home.DriveDialog;
import com.evlatra.cvr.flow.home.LeaveDialog;
import com.evlatra.cvr.task.home.TimeZoneTask;
import com.evlatra.cvr.task.record.GetRecordTask;
import com.evlatra.cvr.task.settings.GetSyncTask;
import com.evlatra.cvr.task.settings.SetSyncTask;
import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.AltekCodeUtils;
import com.evlatra.cvr.utility.FileUtils;
import com.evlatra.utility.RemoteUtil;
import com.evlatra.utility.ToolUtil;

import java.io.File;

public class HomeActivity extends RecordActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Starts true; firstLaunch shows the drive dialog only when getAndDisable() yields true.
     */
    private AtomBoolean atomInit = new AtomBoolean(true);

    private HomeView homeView;
    /**
     * Set from the application's background state in onActivityRestart, then consumed and cleared
     * by onResumeRestart.
     */
    private boolean isRestart;
    private boolean isFullScreen;

    @Override
    public void onBeginRecord() {
    }

    @Override
    public void onEndRecord() {
        // When recording ends, the view returns to the scan state.
        switchScanView();
    }

    @Override
    public void onStartRecord() {
        homeView.setRecordEnabled();
    }

    @Override
    public void onStopRecord() {
        homeView.setRecordDisabled();
    }

    @Override
    public void onCardChanged() {
        homeView.setSdCardStatus(getCode());
    }

    @Override
    public void onSyncChanged() {
        // A sync change triggers a resync only when syncing with the phone is chosen and the redo
        // flag is still set; both prefs default to 1.
        if (isSyncWithPhone() && isRedoSyncWithPhone()) {
            syncWithPhone();
        }
    }

    @Override
    public void onStatusChanged() {
        getRecordTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fog.v(TAG, "onCreate");
        // Logging starts first so that view setup and launch are logged. homeView must exist
        // before initLaunch, whose callbacks update it.
        initFileLog();
        initChildren();
        initLaunch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Fog.v(TAG, "onResumeRestart");
        // Starts recording only when the device is launched and a restart was flagged.
        onResumeRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fog.w(TAG, "reActivityResult");
        reActivityResult(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Fog.v(TAG, "onDestroy");
        deinitFileLog();
    }

    @Override
    protected void shrinkToActivity() {
        new HomeBackTask(this).execute();
    }

    @Override
    public void onBackPressed() {
        new LeaveDialog(this) {
            @Override
            public void onApply() {
                backToActivity();
            }
        }.show();
    }

    private void reActivityResult(Intent intent) {
        // The instanceof test also rejects null. Missing extras default to RecordActivity's class
        // hash as the request code and RESULT_CANCELED as the result code.
        if (intent instanceof Intent) {
            final String REQUEST_CODE = "Key Bundle Integer Request Code";
            final String RESULT_CODE = "Key Bundle Integer Result Code";
            int requestCode = intent.getIntExtra(REQUEST_CODE, RecordActivity.class.hashCode());
            int resultCode = intent.getIntExtra(RESULT_CODE, Activity.RESULT_CANCELED);
            Fog.v(TAG, "reActivityResult: " + dumpResultCode(resultCode));
            onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fog.v(TAG, "onActivityResult: " + dumpResultCode(resultCode));
        // The shutdown check reads the activity's own launch intent, not the result data: if that
        // intent has the HOME category, the activity finishes.
        onActivityShutDown(getIntent());
        onActivitySettings(requestCode);
        onActivityRestart(resultCode);
    }

    private void onActivityShutDown(Intent intent) {
        if (intent instanceof Intent) {
            if (intent.hasCategory(Intent.CATEGORY_HOME)) {
                finish();
            }
        }
    }

    private void onActivitySettings(int requestCode) {
        // Request codes are class hash codes, matching the one used in gotoFirmwareUpgrade; a
        // return from settings resets the mirror.
        if (requestCode == SettingsActivity.class.hashCode()) {
            homeView.setMirrorReset();
        }
    }

    private void onActivityRestart(int resultCode) {
        // The flag is recorded before the inherited isRestart(resultCode) check, so
        // onResumeRestart sees the current background state.
        isRestart = AppApplication.getInstance().isBackground();
        if (isRestart(resultCode)) {
            onResumeRestart();
        }
    }

    private void onResumeRestart() {
        if (isLaunched() && isRestart) {
            startRecord();
        }
        // Cleared on every call, so one flagged restart starts recording at most once.
        isRestart = false;
    }

    private void initChildren() {
        homeView = new HomeView(this) {
            @Override
            public void onCtrlCallback(int action) {
                // Actions are dropped while isOnTap() reports true.
                if (!isOnTap()) {
                    parseAction(action);
                }
            }
        };
        setContentView(homeView);
        switchScanView();
    }

    private void initFileLog() {
        // Logging runs only when AppUtils allows it for this context; the path returned by
        // Fog.start is written to the system log.
        if (AppUtils.isLoggable(this)) {
            String path = AppPref.getDownloadPath(this);
            String name = getResources().getString(R.string.app_name);
            path = Fog.start(path, name);
            Log.e(TAG, "initFileLog:" + path);
        }
    }

    private void deinitFileLog() {
        if (AppUtils.isLoggable(this)) {
            File logFile = Fog.end();
            // The closed log file is offered to RemoteUtil for opening only when it exists as a
            // file.
            if (FileUtils.isFile(logFile)) {
                String filename = logFile.getName();
                String filepath = logFile.getAbsolutePath();
                RemoteUtil.notifyToOpenIn(this, "DEBUG", filename, filepath);
                Log.e(TAG, "deinitFileLog:" + logFile);
            }
        }
    }

    private void parseAction(int action) {
        // Codes that match no case are ignored.
        switch (action) {
            case 40962:
                gotoBrowse();
                break;
            case 40963:
                gotoSettings();
                break;
            case 49156:
                fullScreen();
                break;
            case 40961:
                initLaunch();
                break;
        }
    }

    private void fullScreen() {
        isFullScreen = !isFullScreen;
        homeView.setSlide(isFullScreen);
    }

    private void gotoBrowse() {
        // With an SD card error on a launched device, recording is restarted instead of opening
        // the browser.
        if (AltekCodeUtils.checkSdCardErr(getCode()) && isLaunched()) {
            restartRecord();
        } else {
            startToActivity(BrowseActivity.class);
        }
    }

    private void gotoSettings() {
        startToActivity(SettingsActivity.class);
    }

    private void switchScanView() {
        homeView.setScanEnabled();
        homeView.setLiveDisabled();
        homeView.setRecordDisabled();
    }

    private void switchLiveView() {
        homeView.setScanDisabled();
        homeView.setLiveEnabled();
    }

    @Override
    protected void initLaunch() {
        retryLaunch();
    }

    private void retryLaunch() {
        // These steps run in order: the first-launch dialog, then live view, then the firmware and
        // sync chain.
        initLaunch(new Runnable() {
            @Override
            public void run() {
                firstLaunch();
                switchLiveView();
                checkFirmwareUpgrade();
            }
        });
    }

    private void firstLaunch() {
        if (atomInit.getAndDisable()) {
            new DriveDialog(this).show();
            notifySettingsChanged();
        }
    }

    private void getRecordTask() {
        new GetRecordTask(this) {
            @Override
            protected void initDialog() {
                // The progress dialog and the real request only happen while the settings-changed
                // flag is set; otherwise the task reports CANCELED.
                if (isSettingsChanged()) {
                    super.initDialog();
                    setMessage(R.string.msg_get_status);
                }
            }

            @Override
            protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
                return isSettingsChanged() ? super.onExecuting(params)
                        : com.evlatra.cvr.enumeration.Status.CANCELED;
            }

            @Override
            public void onDoneExecute(int status[]) {
                boolean isDone = isWellDone(status);
                homeView.setRecordStatus(status);
                // The flag stays set when the status fetch fails, so the next status change tries
                // again.
                setSettingsChanged(!isDone);
            }
        }.execute();
    }

    private void syncWithPhone() {
        new SetSyncTask(this) {
            @Override
            public void onDoneExecute(boolean isDone) {
                // The native clock is set only on success, but recording starts either way. The
                // redo flag records a failure so that onSyncChanged can retry.
                if (isDone) {
                    AppApplication.getInstance().setNativeClock();
                }
                startRecord();
                setRedoSyncWithPhone(!isDone);
            }
        }.execute(AppConst.RTC_CHECK);
    }

    private void syncWithDevice() {
        new GetSyncTask(this) {
            @Override
            public void onDoneExecute(boolean isDone) {
                // On success the application clock takes the device's time; recording starts
                // regardless.
                if (isDone) {
                    AppApplication.getInstance().setRemoteClock(getTime());
                }
                startRecord();
            }
        }.execute();
    }

    private void checkFirmwareUpgrade() {
        // Once the check is recorded, the upgrade prompt is skipped. Otherwise the user is asked
        // only when the application reports an upgrade is required, and the sync runs directly
        // when no upgrade is needed.
        if (isFirmwareUpgradeChecked()) {
            checkSynchronization();
        } else if (isFirmeareUpgradeRequired()) {
            askFirmwareUpgrade();
        } else {
            checkSynchronization();
        }
    }

    private void askFirmwareUpgrade() {
        new AskUpgradeDialog(this) {
            @Override
            public void onApply() {
                // Accepting switches back to scan view before opening settings in upgrade mode;
                // rejecting continues with synchronization.
                switchScanView();
                gotoFirmwareUpgrade();
            }

            @Override
            public void onReject() {
                checkSynchronization();
            }
        }.show();
    }

    private void gotoFirmwareUpgrade() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("Key Bundle Boolean Firmware Upgrade", true);
        startActivityForResult(intent, SettingsActivity.class.hashCode());
    }

    private boolean isFirmwareUpgradeChecked() {
        // When the installed app version compares higher than the stored one, the firmware-checked
        // flag is cleared and the new version stored, so the upgrade check runs again after an app
        // update. The flag defaults to false.
        String curApVer = AppPref.getAppVer(this);
        String newApVer = AppUtils.getVersion(this);
        int curApDgt = ToolUtil.getVersion(curApVer);
        int newApDgt = ToolUtil.getVersion(newApVer);
        if (newApDgt > curApDgt) {
            AppPref.setFwCheck(this, false);
            AppPref.setAppVer(this, newApVer);
        }
        return AppPref.getFwCheck(this, false);
    }

    private boolean isFirmeareUpgradeRequired() {
        return AppApplication.getInstance().isFirmwareUpgradeRequired();
    }

    private void checkSynchronization() {
        // Only these two models start synchronization here; any other model goes on without a sync
        // and without startRecord from this chain.
        if (AppApplication.getInstance().getDeviceModel().isDP200()) {
            syncWithPhoneOrDevice();
        } else if (AppApplication.getInstance().getDeviceModel().isDP220()) {
            syncWithTimeZoneThenRTC();
        }
    }

    private void syncWithTimeZoneThenRTC() {
        // The time-zone task finishes before the clock sync starts.
        new TimeZoneTask(this) {
            @Override
            public void onDoneExecute() {
                syncWithPhoneOrDevice();
            }
        }.execute();
    }

    private void syncWithPhoneOrDevice() {
        if (isSyncWithPhone()) {
            syncWithPhone();
        } else {
            syncWithDevice();
        }
    }

    private void setRedoSyncWithPhone(boolean value) {
        if (value) {
            AppPref.setCfgRedoSync(this, 1);
        } else {
            AppPref.setCfgRedoSync(this, 0);
        }
    }

    private boolean isRedoSyncWithPhone() {
        // Defaults to 1, so a redo is assumed until a sync succeeds.
        return AppPref.getCfgRedoSync(this, 1) == 1;
    }

    private boolean isSyncWithPhone() {
        return AppPref.getCfgSync(this, 1) == 1;
    }

    private boolean isSettingsChanged() {
        // Defaults to true, so the first status fetch runs on a fresh install.
        return AppPref.getCfgChanged(this, true);
    }

    private void setSettingsChanged(boolean value) {
        AppPref.setCfgChanged(this, value);
    }

    private void notifySettingsChanged() {
        setSettingsChanged(true);
    }
}
