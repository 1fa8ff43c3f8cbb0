/*
 * Fetches the camera's exposure status with VIDEO_GET_EXPOSURE_STATUS and passes the integer to
 * onDone, which each subclass supplies. onExecuting sends the request, and onExecuted inspects the
 * returned status and forwards the number.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetExposureValueTaskAltek extends AltekGetTask {
    private static final String TAG = GetExposureValueTaskAltek.class.getSimpleName();

    /**
     * Receives a non-negative value; it is not invoked when the read does not finish.
     */
    public abstract void onDone(int number);

    public GetExposureValueTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.VIDEO_GET_EXPOSURE_STATUS);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // Clamps below zero, so a reading of -1 arrives at onDone as 0.
            if (getNumber() >= 0) {
                onDone(getNumber());
            } else {
                onDone(0);
            }
        }
    }
}
