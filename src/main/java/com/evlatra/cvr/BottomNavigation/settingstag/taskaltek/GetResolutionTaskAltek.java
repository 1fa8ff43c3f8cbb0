/*
 * Gets the video resolution setting from the camera with VIDEO_GET_VIDEO_RESOLUTION and passes the
 * number to onDone. onExecuting performs the request, and onExecuted checks the returned status
 * before forwarding anything.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetResolutionTaskAltek extends AltekGetTask {
    private static final String TAG = GetResolutionTaskAltek.class.getSimpleName();

    /**
     * Implemented by callers; it is called only after a finished read, with a value not below
     * zero.
     */
    public abstract void onDone(int number);

    public GetResolutionTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.VIDEO_GET_VIDEO_RESOLUTION);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // A negative reading such as -1 is replaced by 0.
            if (getNumber() >= 0) {
                onDone(getNumber());
            }
            else {
                onDone(0);
            }
        }
    }
}
