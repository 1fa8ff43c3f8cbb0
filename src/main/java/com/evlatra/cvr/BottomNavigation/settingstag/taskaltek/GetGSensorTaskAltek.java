/*
 * Reads the G-sensor setting from the camera with SYS_GET_GSENSOR and hands the integer to onDone.
 * The command is sent in onExecuting, and onExecuted reports a value only when that status is
 * finished.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetGSensorTaskAltek extends AltekGetTask {
    private static final String TAG = GetGSensorTaskAltek.class.getSimpleName();

    /**
     * Supplied by the subclass; the argument is 0 or greater.
     */
    public abstract void onDone(int number);

    public GetGSensorTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.SYS_GET_GSENSOR);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // Negative values collapse to 0, so -2 is reported as 0.
            if (getNumber() >= 0) {
                onDone(getNumber());
            }
            else {
                onDone(0);
            }
        }
    }
}
