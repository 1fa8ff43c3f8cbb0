package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

/**
 * Stops recording, then the live stream, before the settings are shown. onDone runs whatever the
 * result, so the caller can go on building its list.
 */
public abstract class setRecordStreamTaskAltek extends AltekSetTask {
    private static final String TAG = setRecordStreamTaskAltek.class.getSimpleName();

    public setRecordStreamTaskAltek(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    public abstract void onDone();

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        // The stream is stopped only after recording has stopped.
        TaskStatus status = setTask(CommandAltek.VIDEO_STOP_RECORD);
        if (status.isFinished()) {
            // If stopping the recording does not finish, the stream stop is skipped and that
            // status is returned.
            status = setTask(CommandAltek.VIDEO_STOP_LIVESTREAM);
        }
        return status;
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // The status is only logged; onDone is called for success and failure alike.
        CrashlyticsApi.cLogString(TAG, " executed: " + status);
        onDone();
    }
}
