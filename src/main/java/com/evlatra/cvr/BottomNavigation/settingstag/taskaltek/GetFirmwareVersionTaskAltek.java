/*
 * Reads the firmware version string from the camera with SYS_GET_FW_VERSION and returns it through
 * onDone, logging completion to Crashlytics. Unlike the integer readers in this package, it calls
 * onDone for every status.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetFirmwareVersionTaskAltek extends AltekGetTask {
    private static final String TAG = GetFirmwareVersionTaskAltek.class.getSimpleName();

    /**
     * Gets the version text after a finished read, or null otherwise, so implementations must
     * handle null.
     */
    public abstract void onDone(String version);

    public GetFirmwareVersionTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.SYS_GET_FW_VERSION);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);
        CrashlyticsApi.cLogString(TAG, " executed");

        onDone(status.isFinished() ? getString() : null);
    }
}
