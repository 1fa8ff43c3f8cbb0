/*
 * Sends the SD card format command to the camera as a set task, pauses, and then shows a toast
 * that matches the outcome. sdFormat returns the command's status after the pause, and onExecuted
 * logs to Crashlytics and maps a finished, failed or canceled status to its own message.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.DebugUtil;

public class FormatSdCardTaskAltek extends AltekSetTask {
    private static final String TAG = FormatSdCardTaskAltek.class.getSimpleName();

    public FormatSdCardTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return sdFormat();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        CrashlyticsApi.cLogString(TAG, " executed");
        // Only finished, failed and canceled statuses produce a toast; any other status shows
        // nothing.
        if (status.isFinished()) {
            toast(R.string.msg_format_sdcard_ok);
        } else if (status.isFailed()) {
            toast(R.string.msg_format_sdcard_failed);
        } else if (status.isCanceled()) {
            toast(R.string.msg_format_sdcard_canceled);
        }
    }

    private TaskStatus sdFormat() {
        TaskStatus status = setTask(CommandAltek.SYS_FORMAT_SD_CARD);

        // The 1500 ms pause runs whatever the command's status, so the task takes at least 1.5
        // seconds before returning.
        DebugUtil.sleep(1500);

        return status;
    }
}
