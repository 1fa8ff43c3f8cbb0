/*
 * Reads the timestamp status from the camera with VIDEO_GET_TIMESTAMP_STATUS and reports the
 * integer through onDoneExecute. The request is issued in onExecuting, and onExecuted forwards a
 * value only when the returned status is finished.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetTimeStampTaskAltek extends AltekGetTask {
    private static final String TAG = GetTimeStampTaskAltek.class.getSimpleName();

    /**
     * Receives the reading, clamped to zero or above.
     */
    public abstract void onDoneExecute(int timeStamp);

    public GetTimeStampTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.VIDEO_GET_TIMESTAMP_STATUS);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // Below-zero readings are sent as 0; an unfinished read produces no callback.
            if (getNumber() >= 0) {
                onDoneExecute(getNumber());
            } else {
                onDoneExecute(0);
            }
        }
    }
}
