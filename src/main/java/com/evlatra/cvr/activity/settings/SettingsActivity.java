/*
 * Runs the settings screen for a connected recorder: a SettingsView list whose row taps are turned
 * into actions by position. Most actions follow one chain: a Get task reads the current device
 * value, a dialog shows it, and the dialog's onApply starts the matching Set task. Firmware
 * upgrade is a small state machine in fwState that moves NORMAL or INSTANT, then UPGRADE, then
 * UPLOAD, and then either back to NORMAL or a shutdown of the app. While the state is UPLOAD, back
 * navigation and shrinking are ignored and the idle timer is reset. SD card errors are checked
 * before formatting and before an upgrade, and an error dialog is shown on failure.
 */
package com.evlatra.cvr.activity.settings;

import android.content.Intent;
import android.os.Bundle;

import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.record.NotRecordActivity;
import com.evlatra.cvr.app.AppConst;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.enumeration.FirmwareState;
import com.evlatra.cvr.enumeration.Status;
import com.evlatra.cvr.executor.routine.RoutineEvent;
import com.evlatra.cvr.flow.settings.AskSpaceDialog;
import com.evlatra.cvr.flow.settings.AssetDialog;
import com.evlatra.cvr.flow.settings.AutoDisplayOffDialog;
import com.evlatra.cvr.flow.settings.DateTimeDialog;
import com.evlatra.cvr.flow.settings.DelayPowerOffDialog;
import com.evlatra.cvr.flow.settings.DownloadPathDialog;
import com.evlatra.cvr.flow.settings.ErrorDialog;
import com.evlatra.cvr.flow.settings.ExposureValueDialog;
import com.evlatra.cvr.flow.settings.FirmwareUpdatedDialog;
import com.evlatra.cvr.flow.settings.FirmwareUpgradeDialog;
import com.evlatra.cvr.flow.settings.FormatSdCardDialog;
import com.evlatra.cvr.flow.settings.GSensorDialog;
import com.evlatra.cvr.flow.settings.InformationDialog;
import com.evlatra.cvr.flow.settings.ParkingSurveillanceDialog;
import com.evlatra.cvr.flow.settings.ResolutionDialog;
import com.evlatra.cvr.flow.settings.SpeedDialog;
import com.evlatra.cvr.flow.settings.SwitchDialog;
import com.evlatra.cvr.flow.settings.TimeZoneDialog;
import com.evlatra.cvr.flow.settings.VideoLengthDialog;
import com.evlatra.cvr.flow.settings.VideoStampDialog;
import com.evlatra.cvr.flow.settings.VolumeDialog;
import com.evlatra.cvr.flow.settings.WiFiEditDialog;
import com.evlatra.cvr.task.settings.FormatSdCardTask;
import com.evlatra.cvr.task.settings.GetAutoDisplayOffTask;
import com.evlatra.cvr.task.settings.GetDateTimeTask;
import com.evlatra.cvr.task.settings.GetDelayPowerOffTask;
import com.evlatra.cvr.task.settings.GetExposureValueTask;
import com.evlatra.cvr.task.settings.GetGSensorTask;
import com.evlatra.cvr.task.settings.GetInformationTask;
import com.evlatra.cvr.task.settings.GetLoopRecordTask;
import com.evlatra.cvr.task.settings.GetParkingSurveillanceTask;
import com.evlatra.cvr.task.settings.GetResoultionTask;
import com.evlatra.cvr.task.settings.GetSpeedLimitAlertTask;
import com.evlatra.cvr.task.settings.GetSyncTask;
import com.evlatra.cvr.task.settings.GetTimeStampTask;
import com.evlatra.cvr.task.settings.GetTimeZoneTask;
import com.evlatra.cvr.task.settings.GetVideoLengthTask;
import com.evlatra.cvr.task.settings.GetVideoStampTask;
import com.evlatra.cvr.task.settings.GetVoiceRecordTask;
import com.evlatra.cvr.task.settings.GetVolumeTask;
import com.evlatra.cvr.task.settings.GetWiFiTask;
import com.evlatra.cvr.task.settings.SetAutoDisplayOffTask;
import com.evlatra.cvr.task.settings.SetDateTimeTask;
import com.evlatra.cvr.task.settings.SetDelayPowerOffTask;
import com.evlatra.cvr.task.settings.SetExposureValueTask;
import com.evlatra.cvr.task.settings.SetFirmwareTask;
import com.evlatra.cvr.task.settings.SetGSensorTask;
import com.evlatra.cvr.task.settings.SetLoopRecordTask;
import com.evlatra.cvr.task.settings.SetParkingSurveillanceTask;
import com.evlatra.cvr.task.settings.SetResolutionTask;
import com.evlatra.cvr.task.settings.SetSpeedLimitAlertTask;
import com.evlatra.cvr.task.settings.SetSyncTask;
import com.evlatra.cvr.task.settings.SetTimeStampTask;
import com.evlatra.cvr.task.settings.SetTimeZoneTask;
import com.evlatra.cvr.task.settings.SetVideoLengthTask;
import com.evlatra.cvr.task.settings.SetVideoStampTask;
import com.evlatra.cvr.task.settings.SetVoiceRecordTask;
import com.evlatra.cvr.task.settings.SetVolumeTask;
import com.evlatra.cvr.task.settings.SetWiFiTask;
import com.evlatra.cvr.task.settings.UploadTask;
import com.evlatra.data.IdleTimer;
import com.evlatra.cvr.data.Tuple;
import com.evlatra.cvr.utility.AltekCodeUtils;

public class SettingsActivity extends NotRecordActivity {
    /**
     * Moves only through the firmware methods below. isUpload() gates back navigation, shrinking
     * and the idle timer, so any new state change must keep those guards in mind.
     */
    private FirmwareState fwState = FirmwareState.NORMAL;
    private SettingsView settingsView;

    @Override
    public void onBeginRecord() {
        // Entry point for an upgrade requested through the launching intent. It runs whenever
        // NotRecordActivity calls this hook.
        checkInstantFirmwareUpgrade();
    }

    @Override
    public void onIdleTimer(IdleTimer idleTimer){
        // Resetting on every tick during upload keeps the idle timer from firing until the state
        // leaves UPLOAD.
        if(fwState.isUpload()){
            idleTimer.reset();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view must exist before any firmware step, because underFirmwareUpgrade() scrolls
        // settingsView.
        initChildren();
        initProcedure();
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    private void onBackTapped() {
        backToActivity();
    }

    @Override
    protected void shrinkToActivity(){
        // Ignored during upload so the screen cannot be left while firmware is being sent.
        if(!fwState.isUpload()){
            super.shrinkToActivity();
        }
    }

    @Override
    protected void backToActivity(int resCode){
        // Same upload guard as shrinkToActivity; onBackPressed and the back row both end up here
        // through backToActivity().
        if(!fwState.isUpload()){
            super.backToActivity(resCode);
        }
    }

    private void initChildren() {
        // Both callbacks drop taps while isOnTap() reports true, so a second tap cannot open a
        // second dialog or task.
        settingsView = new SettingsView(this, getDevice()) {
            @Override
            public void onBackCallback() {
                if(!isOnTap()){
                    onBackTapped();
                }
            }

            @Override
            public void onItemCallback(int position) {
                if(!isOnTap()){
                    parseAction(position);
                }
            }
        };
        setContentView(settingsView);
    }
    
    private void initProcedure(){
        // Recording is stopped only when isLaunched() is true; the same flag is passed to
        // SettingsView through getDevice().
        if(isLaunched()){
            stopRecord();
        }
    }
    
    /**
     * Maps a row position to its action and passes the position on to the dialog. Positions
     * outside 0 to 20 fall through and do nothing, so any change to row order in SettingsView must
     * be mirrored here.
     */
    private void parseAction(int position){
        switch (position) {
            case 0: doResolution(position); break;
            case 1: doExposureValue(position); break;
            case 2: doVideoLength(position); break;
            case 3: doVideoStamp(position); break;
            case 4: doTimeStamp(position); break;
            case 5: doVoiceRecord(position); break;
            case 6: doLoopRecord(position); break;
            case 7: doSpeedLimitAlert(position); break;
            case 8: doParkingSurveillance(position); break;
            case 9: doVolume(position); break;
            case 10: doGSensor(position); break;
            case 11: doAutoDisplayOff(position); break;
            case 12: doDelayPowerOff(position); break;
            case 13: doTimeZone(position); break;
            case 14: doDateTime(position); break;
            case 15: doWiFi(position); break;
            case 16: doInformation(position); break;
            case 17: doFormatSdCard(); break;
            case 18: checkFirmwareUpgrade(); break;
            case 19: doAbout(position); break;
            case 20: doDownloadPath(); break;
        }
    }
    
    private void doResolution(final int position) {
        // The dialog is built only inside onDoneExecute, so it always opens with the value just
        // read from the device.
        new GetResoultionTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new ResolutionDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetResolutionTask(getContext()).execute(txData);
                        // The changed flag is set as soon as the Set task is started, without
                        // waiting for its result; the voice record action does the same.
                        notifySettingsChanged();
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doExposureValue(final int position){
        new GetExposureValueTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new ExposureValueDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetExposureValueTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doVideoLength(final int position){
        new GetVideoLengthTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new VideoLengthDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetVideoLengthTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doVideoStamp(final int position){
        new GetVideoStampTask(this){
            @Override
            public void onDoneExecute(boolean rxTimeStamp, boolean rxGpsStamp) {
                // The two stamp switches are read together and written back as two separate
                // strings in one SetVideoStampTask call.
                new VideoStampDialog(getContext(), position, rxTimeStamp, rxGpsStamp) {
                    @Override
                    public void onApply(String txTimeStamp, String txGpsStamp) {
                        new SetVideoStampTask(getContext()).execute(txTimeStamp, txGpsStamp);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doTimeStamp(final int position){
        new GetTimeStampTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                // Time stamp, voice record and loop record share SwitchDialog. They differ only in
                // the Get and Set tasks and in the position, which picks the row.
                new SwitchDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetTimeStampTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doVoiceRecord(final int position){
        new GetVoiceRecordTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new SwitchDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetVoiceRecordTask(getContext()).execute(txData);
                        notifySettingsChanged();
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doLoopRecord(final int position){
        new GetLoopRecordTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new SwitchDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetLoopRecordTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doVolume(final int position) {
        new GetVolumeTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new VolumeDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetVolumeTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doGSensor(final int position){
        new GetGSensorTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new GSensorDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetGSensorTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doSpeedLimitAlert(final int position){
        new GetSpeedLimitAlertTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new SpeedDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetSpeedLimitAlertTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doParkingSurveillance(final int position){
        new GetParkingSurveillanceTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new ParkingSurveillanceDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetParkingSurveillanceTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }

    private void doAutoDisplayOff(final int position){
        new GetAutoDisplayOffTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new AutoDisplayOffDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetAutoDisplayOffTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }

    private void doDelayPowerOff(final int position){
        new GetDelayPowerOffTask(this){
            @Override
            public void onDoneExecute(int rxData) {
                new DelayPowerOffDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txData) {
                        new SetDelayPowerOffTask(getContext()).execute(txData);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doTimeZone(final int position){
        new GetTimeZoneTask(this){
            @Override
            public void onDoneExecute(String rxData) {
                new TimeZoneDialog(getContext(), position, rxData) {
                    @Override
                    public void onApply(String txTimeZone, String txAuto) {
                        new SetTimeZoneTask(getContext()).execute(txTimeZone);
                    }
                }.show();
            }
        }.execute();
    }
    
    private void doDateTime(final int position){
        // The parameter names here run opposite to their direction: the task's values arrive as
        // txDate and txTime, and the dialog hands back rxDate and rxTime.
        new GetDateTimeTask(this){
            @Override
            public void onDoneExecute(int txDate, int txTime) {
                new DateTimeDialog(getContext(), position, txDate, txTime) {
                    @Override
                    public void onApply(String rxDate, String rxTime) {
                        new SetDateTimeTask(getContext()){
                            @Override
                            protected Status onExecuting(String... datas) {
                                // The super call writes the date and time first. Then, depending
                                // on isSyncWithPhone(), the clock is synced from the phone or from
                                // the device, and the first status is returned unchanged.
                                Status status = super.onExecuting(datas);
                                if(isSyncWithPhone()){
                                    syncWithPhone();
                                }else{
                                    syncWithDevice();
                                }
                                return status;
                            }
                            
                            @Override
                            public void onDoneExecute(boolean done) {
                                // The dialog's date, time and sync values are saved to AppPref
                                // only when the Set task reports success.
                                if(done){
                                    AppPref.setCfgDate(getContext(), getDate());
                                    AppPref.setCfgTime(getContext(), getTime());
                                    AppPref.setCfgSync(getContext(), getSync());
                                }
                            }
                        }.execute(rxDate, rxTime);
                    }
                }.show();
            }
        }.execute();
    }
    
    /**
     * Sends AppConst.RTC_SETUP to the device and, on success, calls setNativeClock(). The empty
     * onPreExecute replaces the base task's pre-execute step for this nested call.
     */
    private void syncWithPhone(){
        new SetSyncTask(this) {
            @Override
            public void onPreExecute() {
            }
            
            @Override
            public void onDoneExecute(boolean done) {
                if(done){
                    AppApplication.getInstance().setNativeClock();
                }
            }
        }.execute(AppConst.RTC_SETUP);
    }
    
    /**
     * Reads the device's sync time and, on success, passes getTime() to setRemoteClock(); like
     * syncWithPhone, it overrides onPreExecute with nothing.
     */
    private void syncWithDevice(){
        new GetSyncTask(this) {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onDoneExecute(boolean done) {
                if(done){
                    AppApplication.getInstance().setRemoteClock(getTime()); 
                }
            }
        }.execute();
    }
    
    private void doWiFi(final int position){
        new GetWiFiTask(this){
            @Override
            public void onDoneExecute(String rxSSID, String rxPass) {
                // The current SSID and password reach the dialog through show(), not the
                // constructor.
                new WiFiEditDialog(getContext(), position) {
                    @Override
                    public void onApply(String txSSID, String txPass) {
                        new SetWiFiTask(getContext()).execute(txSSID, txPass);
                    }
                }.show(rxSSID, rxPass);
            }
        }.execute();
    }
    
    private void doInformation(int position){
        // The SD card error code is checked here without showing ErrorDialog; the flag is only
        // passed on to GetInformationTask.
        byte code = RoutineEvent.getSdCardErr();
        boolean sdCardErr = AltekCodeUtils.checkSdCardErr(code);
        new GetInformationTask(this, sdCardErr){
            @Override
            public void onDoneExecute(String rxData) {
                new InformationDialog(getContext(), position, rxData).show();
            }
        }.execute();
    }
    
    private void doFormatSdCard(){
        // isSdCardErr() shows its own error dialog, so a failed check just skips the format
        // confirmation.
        if(!isSdCardErr()){
            formatSdCard();
        }
    }
    
    private void formatSdCard(){
        new FormatSdCardDialog(SettingsActivity.this){
            @Override
            public void onApply() {
                // Formatting starts only after the user confirms in the dialog.
                new FormatSdCardTask(SettingsActivity.this).execute();
            }
        }.show();
    }
    
    private void doAbout(int position){
        new AssetDialog(this, position).show();
    }
    
    private void doDownloadPath(){
        new DownloadPathDialog(SettingsActivity.this) {
            @Override
            public void onApply(String path) {
            }
        }.show();
    }
    
    /**
     * Besides returning the result, this shows an ErrorDialog with the raw code whenever the check
     * reports an error.
     */
    private boolean isSdCardErr(){
        byte code = RoutineEvent.getSdCardErr();
        boolean sdCardErr = AltekCodeUtils.checkSdCardErr(code);
        if(sdCardErr){
            new ErrorDialog(this, code).show();
        }
        return sdCardErr;
    }

    /**
     * Trace: with NORMAL state and the intent extra set, the state becomes INSTANT and the upgrade
     * check runs. With no SD error, the state becomes UPGRADE and the upgrade dialog opens. In
     * every non-NORMAL case the list then scrolls to the firmware row. If the SD check fails, the
     * state stays INSTANT, so the next call retries the check.
     */
    private void checkInstantFirmwareUpgrade() {
        if (fwState.isNormal() && isInstantFirmwareUpgrade()) {
            fwState = FirmwareState.INSTANT;
        }
        if (fwState.isInstant()) {
            checkFirmwareUpgrade();
        }
        if (!fwState.isNormal()) {
            underFirmwareUpgrade();
        }
    }

    private boolean isInstantFirmwareUpgrade() {
        // Defaults to false, so a launch without this extra never starts an instant upgrade.
        return getIntent().getBooleanExtra("Key Bundle Boolean Firmware Upgrade", false);
    }

    private void underFirmwareUpgrade() {
        settingsView.scrollToFirmwareUpgrade();
    }

    /**
     * Setting UPGRADE before showing the dialog stops a repeated tap or hook call from opening a
     * second upgrade dialog.
     */
    private void checkFirmwareUpgrade() {
        if (!isSdCardErr()) {
            if (!fwState.isUpgrade()) {
                fwState = FirmwareState.UPGRADE;
                upgradeFirmware();
            }
        }
    }

    private void checkFirmwareUpload() {
        // Entered only from the upgrade dialog's onApply. Setting UPLOAD first turns on the back,
        // shrink and idle-timer guards before the upload starts.
        if (!fwState.isUpload()) {
            fwState = FirmwareState.UPLOAD;
            uploadFirmware();
        }
    }

    private void upgradeFirmware() {
        new FirmwareUpgradeDialog(this) {
            @Override
            public void onApply() {
                checkFirmwareUpload();
            }

            @Override
            public void onReject() {
                // Rejecting returns to NORMAL, which allows a later upgrade attempt and clears the
                // INSTANT path.
                fwState = FirmwareState.NORMAL;
            }
        }.show();
    }

    private void uploadFirmware() {
        // There are four outcomes. Success goes on to confirmFirmware. Failure, skip and lack of
        // space each return to NORMAL, and the skip and lack cases also show a dialog.
        new UploadTask(this) {
            @Override
            public void onDoneExecute(boolean done) {
                if (done) {
                    confirmFirmware();
                } else {
                    // A failed upload returns to normal; skip and lack-of-space outcomes also
                    // return to normal after showing a dialog.
                    fwState = FirmwareState.NORMAL;
                }
            }

            @Override
            public void onSkipExecute(String version) {
                fwState = FirmwareState.NORMAL;
                new FirmwareUpdatedDialog(getContext(), version).show();
            }

            @Override
            public void onLackExecute(int videoCount, long sdCardSpace) {
                fwState = FirmwareState.NORMAL;
                new AskSpaceDialog(getContext(), videoCount, sdCardSpace).show();
            }
        }.execute();
    }

    private void confirmFirmware() {
        // fwState is still UPLOAD while this runs, so back navigation stays blocked during
        // confirmation. The app is shut down only on success.
        new SetFirmwareTask(this) {
            @Override
            public void onDoneExecute(boolean done) {
                if (done) {
                    shutDownApplication();
                }
            }
        }.execute();
    }
    
    private Tuple<DeviceModel, Boolean> getDevice(){
        DeviceModel deviceModel = AppApplication.getInstance().getDeviceModel();
        // Bundles the current device model with the launch flag for SettingsView.
        return new Tuple<DeviceModel, Boolean>(deviceModel, isLaunched());
    }
    
    private void shutDownApplication(){
        // The activity finishes first, then the home screen is started with
        // FLAG_ACTIVITY_CLEAR_TOP.
        finish();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    private void notifySettingsChanged(){
        // Only resolution and voice record changes set this flag.
        AppPref.setCfgChanged(this, true);
    }

}
