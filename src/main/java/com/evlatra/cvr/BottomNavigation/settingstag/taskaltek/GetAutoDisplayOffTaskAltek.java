/*
 * Reads one integer setting from the camera with the SYS_GET_LCD_AUTO_SHUTDOWN_VALUE command and
 * hands it to the subclass through onDone. onExecuting issues the read and returns its status, and
 * onExecuted then reports the value only when that status is finished.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetAutoDisplayOffTaskAltek extends AltekGetTask {
    private static final String TAG = GetAutoDisplayOffTaskAltek.class.getSimpleName();

    /**
     * Implemented by the caller; receives a value of zero or more.
     */
    public abstract void onDone(int number);

    public GetAutoDisplayOffTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.SYS_GET_LCD_AUTO_SHUTDOWN_VALUE);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // A negative reading such as -1 is reported as 0; for any unfinished status onDone is
            // not called.
            if (getNumber() >= 0) {
                onDone(getNumber());
            }
            else {
                onDone(0);
            }
        }
    }
}
