/*
 * Queries the camera with SYS_GET_DELAY_SHUTDOWN_VALUE and delivers the resulting integer to the
 * subclass's onDone. The read happens in onExecuting, and its status decides in onExecuted whether
 * any value is delivered.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetDelayPowerOffTaskAltek extends AltekGetTask {
    private static final String TAG = GetDelayPowerOffTaskAltek.class.getSimpleName();

    /**
     * Called only after a finished read, with a value clamped to zero or above.
     */
    public abstract void onDone(int number);

    public GetDelayPowerOffTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.SYS_GET_DELAY_SHUTDOWN_VALUE);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // A negative number such as -3 is passed on as 0; failed or canceled reads skip
            // onDone.
            if (getNumber() >= 0) {
                onDone(getNumber());
            }
            else {
                onDone(0);
            }
        }
    }
}
