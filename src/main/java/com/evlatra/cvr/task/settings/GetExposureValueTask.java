/*
 * Reads the exposure value from the device. When the read finishes, the number goes to
 * onDoneExecute; when it fails, only a toast with the getStatus message appears, and the subclass
 * hears nothing.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetExposureValueTask extends GetTask {

    private static final String TAG = GetExposureValueTask.class.getSimpleName();

    public GetExposureValueTask(Context context) {
        super(context);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return getTask(CommandAltek.VIDEO_GET_EXPOSURE_STATUS);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        String msg = getStatus(getContext(), status);
        // getNumber is read only after a finished status, so a failed read never reaches the
        // callback.
        if (status.isFinished()) onDoneExecute(getNumber());
        else ViewFactory.toastShort(msg);
    }

    public abstract void onDoneExecute(int value);
}
