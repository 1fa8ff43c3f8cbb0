/*
 * Starts or stops recording with one command, chosen by a boolean string in the first parameter,
 * and passes whether it finished to onDoneExecute. Subclasses also get isRecording and
 * isEmergency, two checks that read the task's code through AltekCodeUtils.
 */
package com.evlatra.cvr.task.record;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.cvr.utility.AltekCodeUtils;

public abstract class SetRecordTask extends SetTask {

    private static final String TAG = SetRecordTask.class.getSimpleName();

    public SetRecordTask(Context context) {
        super(context);
        disableCancelButton();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return setRecordTask(params[0]);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        onDoneExecute(status.isFinished());
    }

    @SuppressLint("DefaultLocale")
    private com.evlatra.cvr.enumeration.Status setRecordTask(String data) {
        // Any casing of true starts recording; every other string stops it, and a null parameter
        // throws NullPointerException.
        boolean isStart = Boolean.parseBoolean(data.toLowerCase());
        com.evlatra.cvr.enumeration.Status status;
        if (isStart) {
            status = setTask(CommandAltek.VIDEO_START_RECORD);
        } else {
            status = setTask(CommandAltek.VIDEO_STOP_RECORD);
        }
        // There is no toast on failure; the subclass sees only false.
        return status;
    }

    /**
     * The answer depends on what getCode() holds at the moment of the call.
     */
    protected boolean isRecording() {
        return AltekCodeUtils.checkRecording(getCode());
    }

    protected boolean isEmergency() {
        return AltekCodeUtils.checkEmergency(getCode());
    }

    public abstract void onDoneExecute(boolean finished);
}
