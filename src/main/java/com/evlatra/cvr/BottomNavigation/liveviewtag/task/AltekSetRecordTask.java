/*
 * Sends the Altek start-record or stop-record command chosen by the first argument and passes
 * whether the task finished to onDoneExecute, which callers implement. The argument goes through
 * Boolean.parseBoolean, so only a case-insensitive "true" starts recording and any other text
 * stops it. Subclasses can read the last reply code through isRecording and isEmergency.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AltekCodeUtils;

public abstract class AltekSetRecordTask extends AltekSetTask {
    private static final String TAG = AltekSetRecordTask.class.getSimpleName();

    public AltekSetRecordTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... targets) {
        return setRecordTask(targets[0]);
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        // Logged before the callback, so the crash log records completion even if onDoneExecute
        // throws.
        CrashlyticsApi.cLogString(TAG, " setRecordTask executed");
        onDoneExecute(taskStatus.isFinished());
    }


    abstract public void onDoneExecute(boolean isDone);

    @SuppressLint("DefaultLocale")
    private TaskStatus setRecordTask(String input) {
        boolean isStartRecord = Boolean.parseBoolean(input.toLowerCase());
        CrashlyticsApi.cLogString(TAG, " setRecordTask " + isStartRecord);
        if (isStartRecord) {
            return setTask(CommandAltek.VIDEO_START_RECORD);
        }
        return setTask(CommandAltek.VIDEO_STOP_RECORD);
    }

    /**
     * Both checks interpret getCode() through AltekCodeUtils, so they reflect the reply to the
     * last command sent.
     */
    protected boolean isRecording() {

      return AltekCodeUtils.checkRecording(getCode());
    }

    protected boolean isEmergency() {
        return AltekCodeUtils.checkEmergency(getCode());
    }


}
