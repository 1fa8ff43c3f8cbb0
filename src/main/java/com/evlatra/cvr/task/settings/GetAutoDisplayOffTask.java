/*
 * Reads the LCD auto-shutdown setting as a number. On success the value goes to onDoneExecute; on
 * failure the callback is skipped and the message from getStatus is toasted instead.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetAutoDisplayOffTask extends GetTask {

    private static final String TAG = GetAutoDisplayOffTask.class.getSimpleName();

    public GetAutoDisplayOffTask(Context context) {
        // Unlike the playback and record tasks, this constructor does not call
        // disableCancelButton.
        super(context);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return getTask(CommandAltek.SYS_GET_LCD_AUTO_SHUTDOWN_VALUE);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        String msg = getStatus(getContext(), status);
        if (status.isFinished()) onDoneExecute(getNumber());
        else ViewFactory.toastShort(msg);
    }

    public abstract void onDoneExecute(int value);
}
