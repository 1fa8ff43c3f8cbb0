/*
 * Fetches the clip length setting with VIDEO_GET_CLIP_LENGTH and gives the integer to the
 * subclass's onDone. onExecuting sends the query, and its status decides in onExecuted whether a
 * value is reported.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetVideoLengthTaskAltek extends AltekGetTask {
    private static final String TAG = GetVideoLengthTaskAltek.class.getSimpleName();

    /**
     * Implemented by the caller; its argument is never negative.
     */
    public abstract void onDone(int number);

    public GetVideoLengthTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.VIDEO_GET_CLIP_LENGTH);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            // If the camera returns -1, onDone receives 0; a failed or canceled read calls
            // nothing.
            if (getNumber() >= 0) {
                onDone(getNumber());
            }
            else {
                onDone(0);
            }
        }
    }
}
