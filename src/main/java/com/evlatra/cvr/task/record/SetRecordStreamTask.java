/*
 * Starts or stops recording together with live streaming, depending on a boolean string in the
 * first parameter. In both directions the record command goes first, and the stream command is
 * sent only once that has finished. The resulting flag goes to onDoneExecute, with no toast.
 */
package com.evlatra.cvr.task.record;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;

public abstract class SetRecordStreamTask extends SetTask {

    private static final String TAG = SetRecordStreamTask.class.getSimpleName();

    public SetRecordStreamTask(Context context) {
        super(context);
        disableCancelButton();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return setRecordStreamTask(params[0]);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        onDoneExecute(status.isFinished());
    }

    @SuppressLint("DefaultLocale")
    private com.evlatra.cvr.enumeration.Status setRecordStreamTask(String data) {
        // Only the text true, in any case, selects start; any other text, including an empty
        // string, selects stop, and a null parameter throws on toLowerCase.
        boolean isStart = Boolean.parseBoolean(data.toLowerCase());
        com.evlatra.cvr.enumeration.Status status;
        if (isStart) {
            status = setTask(CommandAltek.VIDEO_START_RECORD);
            if (status.isFinished()) {
                status = setTask(CommandAltek.VIDEO_START_LIVESTREAM);
            }
        } else {
            status = setTask(CommandAltek.VIDEO_STOP_RECORD);
            if (status.isFinished()) {
                status = setTask(CommandAltek.VIDEO_STOP_LIVESTREAM);
            }
        }
        // Holds the status of the last command sent, so a finished record step followed by a
        // failed stream step reports false even though recording has already changed.
        return status;
    }

    public abstract void onDoneExecute(boolean finished);
}
