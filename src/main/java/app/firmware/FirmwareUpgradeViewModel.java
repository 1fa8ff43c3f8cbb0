/*
 * Runs a camera firmware upgrade over the device's HTTP interface and publishes its progress as
 * LiveData. checkUploadedFirmware(String) sets upgrading, then uploads the stored binary on a
 * worker thread and sends the upgrade command. On success it arms timeoutTask on the main looper;
 * on failure it goes to onUpgradeFailed. Final results come from UpgradeResultReceiver, or from
 * timeoutTask calling onUpgradeSuccess after timeoutMs. A failure also writes a 24-hour
 * postponement through postponeUpgrade.
 */
package app.firmware;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.device.DeviceConfig;
import app.net.DpClient;
import app.settings2.CommandBuilder;

import com.evlatra.cvr.R;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareUpgradeViewModel extends AndroidViewModel {

    public final Application application;
    public final String tag;
    public final long timeoutMs;
    public final String modelCode;
    public final String ftvLabel;
    public Runnable timeoutTask;
    public MutableLiveData<Boolean> upgrading;
    public MutableLiveData<Boolean> finished;
    public MutableLiveData<Boolean> failed;
    public MutableLiveData<String> statusText;

    /**
     * Builds the FIRMWARE_UPGRADE command for the active vendor and command set, sends it, and
     * returns whether the parsed reply answers that command.
     */
    public static final boolean sendUpgradeCommand(FirmwareUpgradeViewModel firmwareUpgradeViewModel) {
        String INTERNAL_UPGRADE_COMMAND = "FIRMWARE_UPGRADE";

        // Starting at true means a SocketTimeoutException returns true, so the caller still arms
        // timeoutTask and waits for the result event.
        boolean success = true;

        try {
            CommandBuilder commandBuilder = CommandBuilder.INSTANCE;
            DeviceConfig config = DeviceConfig.INSTANCE;
            String command = commandBuilder.buildCommand(INTERNAL_UPGRADE_COMMAND, DeviceConfig.vendor, config.getActiveConfig().isNewCmdSet());
            String response = DpClient.INSTANCE.sendCommand(command, "", "", "NOVATEK", false);
            success = commandBuilder.isResponseValid(command, commandBuilder.parseResponse(response));
        } catch (SocketTimeoutException ex2) {
            // A timeout is not treated as a failure
        } catch (Exception ex) {
            // Any other exception logs and returns false, which sends the caller to
            // onUpgradeFailed.
            Log.d(firmwareUpgradeViewModel.tag, Intrinsics.stringPlus("UpgradeFirmware ", ex));
            success = false;
        }

        return success;
    }

    /**
     * Uploads the stored newest binary name to the device's /SYSTEM/ path; true only when the
     * reply answers the model code's command with status 0.
     */
    public static final boolean checkUploadedFirmware(FirmwareUpgradeViewModel firmwareUpgradeViewModel, String model) {
        boolean uploaded = false;
        try {
            StringBuilder sb = new StringBuilder();
            DpClient client = DpClient.INSTANCE;
            DeviceConfig config = DeviceConfig.INSTANCE;
            sb.append("http://" + config.getIp() + "/SYSTEM/");
            String rootUrl = sb.toString();
            Context context = firmwareUpgradeViewModel.application;
            String FILE_NAME = "NEWEST_FW_BIN_NAME_";
            String MIDDLE_NAME = model + "_FROM_FIREBASE";
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME + MIDDLE_NAME, Context.MODE_PRIVATE);
            String curFwBinName = preferences.getString("KEY_STRING", "");
            if (curFwBinName == null) {
                curFwBinName = "";
            }
            String response = client.uploadFile(firmwareUpgradeViewModel.application, rootUrl, curFwBinName);
            if (response != null && CommandBuilder.INSTANCE.isResponseValid(firmwareUpgradeViewModel.modelCode, CommandBuilder.INSTANCE.parseResponse(response))) {
                uploaded = true;
            }
        } catch (Exception exc) {
            Log.d(firmwareUpgradeViewModel.tag, Intrinsics.stringPlus("UploadFirmware ", exc));
        }
        return uploaded;
    }

    /**
     * Uploads the stored binary and, once the camera has it, sends the upgrade command; the result
     * then arrives as an event, or timeoutTask reports success after timeoutMs.
     */
    public final void checkUploadedFirmware(String model) {
        // Must be called on the main thread, since LiveData.setValue throws elsewhere; the network
        // work moves to a new thread, and later updates use postValue.
        upgrading.setValue(Boolean.TRUE);
        new Thread(() -> {
            // Because && short-circuits, the upgrade command is sent only after a validated
            // upload.
            if (checkUploadedFirmware(this, model) && sendUpgradeCommand(this)) {
                // Counted from a successful send: if nothing else ends the upgrade within 90,000
                // ms, timeoutTask reports success.
                new Handler(Looper.getMainLooper()).postDelayed(timeoutTask, timeoutMs);
            } else {
                onUpgradeFailed();
            }
        }).start();
    }

    public final void onUpgradeFailed() {
        // Posts the failure text and all three end flags, then defers the next upgrade by 24
        // hours.
        statusText.postValue(application.getResources().getString(R.string.msg_upgrade_firmware_failed));
        upgrading.postValue(Boolean.FALSE);
        finished.postValue(Boolean.TRUE);
        failed.postValue(Boolean.TRUE);
        Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper).removeCallbacks(timeoutTask);
        postponeUpgrade(false, 24L);
    }

    public final void onUpgradeSuccess() {
        upgrading.postValue(Boolean.FALSE);
        finished.postValue(Boolean.TRUE);
        statusText.postValue(application.getResources().getString(R.string.upgrade_firmware_ok));
    }

    public final void postponeUpgrade(boolean immediately, long nextHours) {
        long now = java.lang.System.currentTimeMillis();
        if(immediately) {
            Log.i(this.tag, Intrinsics.stringPlus("setDelayUpdateFw, now: ", Long.valueOf(now)));
        } else {
            // Example: nextHours 24 gives 1000 * 24 * 60 * 60 = 86,400,000 ms; with immediately
            // set, the current time is stored.
            long nextHoursMillis = 1000L * nextHours * 60L * 60L;
            now += nextHoursMillis;
        }
        String postponeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        Log.i(this.tag, Intrinsics.stringPlus("setDelayUpdateFw, postponeTime: ", postponeTime));
        Context context = this.application;
        String KEY_STRING = "KEY_STRING";
        // Kept apart from the download postponement, which lives in
        // LOCK_DATABASE_UPDATE_ANNOUNCEMENT.
        SharedPreferences sharedPreferences =  context.getSharedPreferences("LOCK_FW_UPGRADING_ANNOUNCEMENT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_STRING, postponeTime);
        editor.apply();
    }

    public FirmwareUpgradeViewModel(Application application2) {
        super(application2);
        this.tag = "FirmwareUpgrade";
        // 90 seconds of waiting after the upgrade command is sent.
        this.timeoutMs = 90_000L;
        // Passed to isResponseValid as the command that the upload reply must answer.
        this.modelCode = "3027";
        this.ftvLabel = "FTV";
        this.application = application2;
        MutableLiveData<Boolean> electrics = new MutableLiveData<>();
        Boolean bool = Boolean.FALSE;
        electrics.setValue(bool);
        this.upgrading = electrics;
        electrics = new MutableLiveData<>();
        electrics.setValue(bool);
        this.finished = electrics;
        electrics = new MutableLiveData<>();
        electrics.setValue(bool);
        this.failed = electrics;
        MutableLiveData<String> statusLiveData = new MutableLiveData<>();
        statusLiveData.setValue(application2.getResources().getString(R.string.upgrade_firmware_ok));
        this.statusText = statusLiveData;
        // Runs on the main looper after timeoutMs and treats the absence of a result event as a
        // completed upgrade.
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                onUpgradeSuccess();
            }
        };
    }
}
