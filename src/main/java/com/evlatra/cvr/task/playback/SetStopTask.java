/*
 * Stops playback with one stop command and reports to the subclass whether it finished. On failure
 * it also toasts the second entry of the playback string array, the same array whose first entry
 * SetPlayTask uses.
 */
package com.evlatra.cvr.task.playback;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.factory.ViewFactory;

public abstract class SetStopTask extends SetTask {

    private static final String TAG = SetStopTask.class.getSimpleName();

    public SetStopTask(Context context) {
        super(context);
        disableCancelButton();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        // Any params are ignored here and, unlike the other tasks, not logged.
        return setTask(CommandAltek.VIDEO_PLAY_STOP);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        onDoneExecute(status.isFinished());
        if (!status.isFinished()) toastSetStopFailed();
    }

    public abstract void onDoneExecute(boolean finished);

    private void toastSetStopFailed() {
        String[] txt = getStringArray(R.array.txt_playback);
        // Index 1 needs the array to hold at least two entries.
        ViewFactory.toastShort(txt[1]);
    }
}
