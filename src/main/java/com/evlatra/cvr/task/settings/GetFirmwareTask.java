/*
 * Reads the firmware version string and turns it into an int with ToolUtil.getVersion before
 * passing it to onDoneExecute. The callback runs on every outcome, with no toast.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.utility.ToolUtil;

public abstract class GetFirmwareTask extends GetTask {

    private static final String TAG = GetFirmwareTask.class.getSimpleName();

    public GetFirmwareTask(Context context) {
        super(context);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return getTask(CommandAltek.SYS_GET_FW_VERSION);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        // A failed read reports 0, so 0 in the callback stands for no version.
        onDoneExecute(status.isFinished() ? ToolUtil.getVersion(getString()) : 0);
    }

    public abstract void onDoneExecute(int version);
}
