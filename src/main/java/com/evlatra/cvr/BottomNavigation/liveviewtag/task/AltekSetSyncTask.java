/*
 * Synchronises the camera clock with the phone. With a "true" argument it probes with a
 * start-record command, gives up with SKIPPED if the reply marks an emergency, otherwise stops
 * recording and sets the RTC. Any other argument sets the RTC directly. When requested at
 * construction, a finished stop also starts a Wi-Fi query on the main thread. That query stores
 * the SSID and password in AppUtils and reports through onSyncAndGetWifiStatusTaskAllDone,
 * separate from onSyncTaskDone, which reports the sync result itself.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlatra.cvr.BottomNavigation.settingstag.taskaltek.GetWiFiTaskAltek;
import com.evlatra.cvr.R;
import com.evlatra.cvr.data.WifiSsidPass;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AltekCodeUtils;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.DebugUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AltekSetSyncTask extends AltekSetTask {
    private static final String TAG = AltekSetSyncTask.class.getSimpleName();

    private Context mContext;
    /**
     * Passed unchanged to onSyncTaskDone and used to decide whether checkSyncTask launches the
     * Wi-Fi query.
     */
    private boolean mIsNeedGetWifiStatusViaWifiCmd;

    public AltekSetSyncTask(Context context, boolean isNeedGetWifiStatusViaWifiCmd) {
        super(context, R.array.dialog_sync);
        this.mContext = context;
        this.mIsNeedGetWifiStatusViaWifiCmd = isNeedGetWifiStatusViaWifiCmd;
    }

    abstract public void onSyncTaskDone(boolean isDone, boolean needWifiStatus);

    abstract public void onSyncAndGetWifiStatusTaskAllDone(boolean isAllDone);

    @Override
    protected TaskStatus onExecuting(String... targets) {
        if (Boolean.parseBoolean(targets[0].toLowerCase())) {
            return checkSyncTask();
        }
        return setSyncTask();
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        CrashlyticsApi.cLogString(TAG, " setSyncTask executed");
        onSyncTaskDone(taskStatus.isFinished(), mIsNeedGetWifiStatusViaWifiCmd);
    }

    /**
     * A start command that does not finish is not treated as an emergency, and the stop still
     * runs. If the stop does not finish, its status is returned and the RTC is never set.
     */
    private TaskStatus checkSyncTask() {
        TaskStatus taskStatus = setTask(CommandAltek.VIDEO_START_RECORD);
        if (taskStatus.isFinished()) {
            if (AltekCodeUtils.checkEmergency(getCode())) {
                return TaskStatus.SKIPPED;
            }
        }
        DebugUtil.await();
        taskStatus = setTask(CommandAltek.VIDEO_STOP_RECORD);
        if (taskStatus.isFinished()) {
            if (mIsNeedGetWifiStatusViaWifiCmd) {
                // Posted to the main looper so the Wi-Fi task is created and started on the main
                // thread. It runs alongside the RTC command, so its callback can arrive before or
                // after onSyncTaskDone.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        newGetWifiStatusTask().execute();
                    }
                });
            }
            return setSyncTask();
        }
        return taskStatus;
    }

    private TaskStatus setSyncTask() {
        DebugUtil.await();
        CrashlyticsApi.cLogString(TAG, " setSyncTask executing");
        return setTask(CommandAltek.SYS_SET_RTC, getAppClockAsInput());
    }


    /**
     * Formats the current time in the device default time zone as a 24-hour "yyyy/MM/dd HH:mm:ss"
     * string with US digits.
     */
    private String getAppClockAsInput() {
        Date mDate = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        return simpleDate.format(mDate);
    }

    private GetWiFiTaskAltek newGetWifiStatusTask() {
        return new GetWiFiTaskAltek(mContext) {
            @Override
            public void onDone(WifiSsidPass wifiSsidPass) {
                // A null result keeps the previously stored SSID and password, but completion is
                // still reported as true.
                if (wifiSsidPass != null) {
                    AppUtils.mCurConnectedWifiSsidViaWifiCmd = wifiSsidPass.ssid;
                    AppUtils.mCurConnectedWifiPassViaWifiCmd = wifiSsidPass.pass;
                }
                onSyncAndGetWifiStatusTaskAllDone(true);
            }
        };
    }


}
