/*
 * Sends a play-stop command to the camera without arguments and reports to onDoneExecute whether
 * the command finished.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class AltekSetStopTask extends AltekSetTask {

    public AltekSetStopTask(Context context) {
        // Uses the superclass constructor that takes no dialog message resource, unlike the play
        // task.
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... args) {
        return setTask(CommandAltek.VIDEO_PLAY_STOP);
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        onDoneExecute(taskStatus.isFinished());
    }

    public abstract void onDoneExecute(boolean success);
}
