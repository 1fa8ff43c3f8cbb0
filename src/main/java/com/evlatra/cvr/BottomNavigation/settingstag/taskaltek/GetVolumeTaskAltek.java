/*
 * Queries the speaker setting with SYS_GET_SPEAKER and delivers the integer to the subclass
 * through onDone. onExecuting makes the request, and onExecuted reports a value only for a
 * finished status.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetVolumeTaskAltek extends AltekGetTask {
    private static final String TAG = GetVolumeTaskAltek.class.getSimpleName();

    /**
     * Receives a non-negative number; unfinished reads never reach it.
     */
    public abstract void onDone(int number);

    public GetVolumeTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.SYS_GET_SPEAKER);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // Negative readings fall back to 0, so -1 becomes 0.
            if (getNumber() >= 0) {
                onDone(getNumber());
            }
            else {
                onDone(0);
            }
        }
    }
}
