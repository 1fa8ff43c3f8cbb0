/*
 * Reads the delayed power-off setting as one number. A finished read passes it to onDoneExecute;
 * otherwise the callback is not called and a toast shows the getStatus message.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetDelayPowerOffTask extends GetTask {

    private static final String TAG = GetDelayPowerOffTask.class.getSimpleName();

    public GetDelayPowerOffTask(Context context) {
        super(context);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return getTask(CommandAltek.SYS_GET_DELAY_SHUTDOWN_VALUE);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        // The message is built for every status but shown only on failure.
        String msg = getStatus(getContext(), status);
        if (status.isFinished()) onDoneExecute(getNumber());
        else ViewFactory.toastShort(msg);
    }

    public abstract void onDoneExecute(int value);
}
