/*
 * Sends a play-start command for one file path to the camera and reports through onDoneExecute
 * whether it finished, and args[0] must hold that path.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class AltekSetPlayTask extends AltekSetTask {

    public AltekSetPlayTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... args) {
        String filePath = args[0];
        return setPlayTask(filePath);
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        // Any status other than finished, including cancelled, is reported as false.
        onDoneExecute(taskStatus.isFinished());
    }

    private TaskStatus setPlayTask(String filePath) {
        return setTask(CommandAltek.VIDEO_PLAY_START, filePath);
    }

    public abstract void onDoneExecute(boolean success);
}
