/*
 * Starts or stops only the live stream, without sending any record command, based on a boolean
 * string in the first parameter. It passes whether that single command finished to onDoneExecute.
 */
package com.evlatra.cvr.task.record;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;

public abstract class SetStreamTask extends SetTask {

    private static final String TAG = SetStreamTask.class.getSimpleName();

    public SetStreamTask(Context context) {
        super(context);
        disableCancelButton();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        // Needs at least one parameter.
        return setStreamTask(params[0]);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        onDoneExecute(status.isFinished());
    }

    @SuppressLint("DefaultLocale")
    private com.evlatra.cvr.enumeration.Status setStreamTask(String data) {
        // Parsing ignores case, so TRUE and True both start; any other text stops, and null throws
        // NullPointerException.
        boolean isStart = Boolean.parseBoolean(data.toLowerCase());
        return isStart
                ? setTask(CommandAltek.VIDEO_START_LIVESTREAM)
                : setTask(CommandAltek.VIDEO_STOP_LIVESTREAM);
    }

    public abstract void onDoneExecute(boolean finished);
}
