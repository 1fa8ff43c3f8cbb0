/*
 * Runs a stop request when leaving the home screen. After it finishes, it stops the activity's
 * player, calls cutSO, and finishes the activity unless a one-shot Wi-Fi wait flag was stored.
 * That flag is read and cleared in the same step.
 */
package com.evlatra.cvr.activity.home;

import android.content.Context;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.activity.record.RecordActivity;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.task.playback.SetStopTask;

public class HomeBackTask extends SetStopTask {
    private RecordActivity activity;

    public HomeBackTask(Context context) {
        super(context);
        // The context must be a RecordActivity, or this cast throws.
        activity = (RecordActivity) context;
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        if (activity instanceof RecordActivity) {
            activity.getPlayer().stop();
        }
        onDoneExecute(isDone(status));
    }

    @Override
    public void onDoneExecute(boolean isDone) {
        AppApplication.getInstance().cutSO();
        if (!isWaitForWiFiSettings()) {
            activity.finish();
        }
    }

    private boolean isWaitForWiFiSettings() {
        return getAndResetGotoWiFi();
    }

    private boolean getAndResetGotoWiFi() {
        // Reset right after reading, so the flag only keeps the activity open for one back action.
        boolean value = AppPref.getWifiWait(activity, false);
        AppPref.setWifiWait(activity, false);
        return value;
    }

    private boolean isDone(com.evlatra.cvr.enumeration.Status status) {
        // A null status counts as done.
        return null == status || status.isFinished();
    }
}
