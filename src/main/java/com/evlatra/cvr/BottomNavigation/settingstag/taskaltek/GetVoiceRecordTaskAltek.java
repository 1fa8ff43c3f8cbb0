/*
 * Reads the voice recording setting with VIDEO_GET_VOICE_RECORD_STATUS and returns it to the
 * caller through onDone. The read runs in onExecuting, and onExecuted forwards the number only
 * once that read's status is finished.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetVoiceRecordTaskAltek extends AltekGetTask {
    private static final String TAG = GetVoiceRecordTaskAltek.class.getSimpleName();

    /**
     * Subclass callback; gets the reading clamped to zero or more.
     */
    public abstract void onDone(int number);

    public GetVoiceRecordTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.VIDEO_GET_VOICE_RECORD_STATUS);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // A reading below 0, such as -5, becomes 0.
            if (getNumber() >= 0) {
                onDone(getNumber());
            }
            else {
                onDone(0);
            }
        }
    }
}
