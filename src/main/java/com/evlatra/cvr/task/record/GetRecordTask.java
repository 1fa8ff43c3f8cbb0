/*
 * Reads four values from the device in a fixed order into the slots of data: record state, voice
 * record state, video resolution, then date-time format. Each query is independent, so a failed
 * read leaves its slot at -1 while later reads still run. onExecuted hands the array to
 * onDoneExecute, and subclasses can call isWellDone to see whether every slot was filled.
 */
package com.evlatra.cvr.task.record;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;

public abstract class GetRecordTask extends GetTask {

    private static final String TAG = GetRecordTask.class.getSimpleName();

    private int[] data = {-1,-1,-1,-1};

    public GetRecordTask(Context context) {
        super(context);
        disableCancelButton();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return getRecordTask();
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        if (status.isFinished()) onDoneExecute(data);
    }

    private com.evlatra.cvr.enumeration.Status getRecordTask() {
        com.evlatra.cvr.enumeration.Status status = getTask(CommandAltek.VIDEO_GET_RECORD_STATUS);
        if (status.isFinished()) {
            data[0] = getNumber();
        }
        if (getTask(CommandAltek.VIDEO_GET_VOICE_RECORD_STATUS).isFinished()) {
            data[1] = getNumber();
        }
        if (getTask(CommandAltek.VIDEO_GET_VIDEO_RESOLUTION).isFinished()) {
            data[2] = getNumber();
        }
        if (getTask(CommandAltek.SYSTEM_GET_DATE_TIME_FORMAT).isFinished()) {
            data[3] = getNumber();
        }
        // Always FINISHED, so onDoneExecute runs even when some reads failed and partial results
        // show only as -1 entries.
        return com.evlatra.cvr.enumeration.Status.FINISHED;
    }

    /**
     * Stops at the first -1, so {1, 0, -1, 2} gives false; an array with no -1, including an empty
     * one, gives true.
     */
    protected boolean isWellDone(int[] data) {
        boolean finished = false;
        for (int item : data) {
            if (item == -1) {
                return finished;
            }
        }
        finished = true;
        return finished;
    }

    public abstract void onDoneExecute(int[] data);
}
