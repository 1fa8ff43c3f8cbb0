/*
 * Switches playback to a named file. onExecuting sends a stop command and, only if that finishes,
 * a start command carrying the filename. onExecuted passes the success flag to the subclass's
 * onDoneExecute and, on failure, also shows a short toast taken from the playback string array.
 */
package com.evlatra.cvr.task.playback;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.factory.ViewFactory;

public abstract class SetPlayTask extends SetTask {

    private static final String TAG = SetPlayTask.class.getSimpleName();

    public SetPlayTask(Context context) {
        super(context);
        disableCancelButton();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        // The file name comes from the first parameter, so params must hold at least one entry or
        // an ArrayIndexOutOfBoundsException is thrown.
        return setPlayTask(params[0]);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        onDoneExecute(status.isFinished());
        if (!status.isFinished()) toastSetPlayFailed();
    }

    private com.evlatra.cvr.enumeration.Status setPlayTask(String filename) {
        com.evlatra.cvr.enumeration.Status status = setTask(CommandAltek.VIDEO_PLAY_STOP);
        // If the stop fails, start is never sent and the stop's status is returned.
        if (status.isFinished()) status = setTask(CommandAltek.VIDEO_PLAY_START, filename);
        return status;
    }

    public abstract void onDoneExecute(boolean finished);

    private void toastSetPlayFailed() {
        String[] txt = getStringArray(R.array.txt_playback);
        ViewFactory.toastShort(txt[0]);
    }
}
