/*
 * Sends the Altek start or stop live-stream command chosen by a boolean-parsed first argument and
 * passes the finished state to onDoneExecute. While a start runs in live view, it sets the flag
 * that delays dialog dismissal, and it clears that flag on completion.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppConst;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class AltekSetStreamTask extends AltekSetTask {
    private static final String TAG = AltekSetStreamTask.class.getSimpleName();

    public AltekSetStreamTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        // The exact match against AppConst.START decides the dialog flag, while setStreamTask
        // separately parses the same text as a boolean.
        if (params[0].equals(AppConst.START)) {
            if (MultiAction.isLiveView())
                SingleAction.setDelayDismissDialogWhenSwitchingToLiveView(true);
        }
        return setStreamTask(params[0]);
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        // Cleared whenever live view is active at completion, even after a stop or a failed
        // command, so the delay never outlasts the task in live view.
        if (MultiAction.isLiveView())
            SingleAction.setDelayDismissDialogWhenSwitchingToLiveView(false);
        onDoneExecute(taskStatus.isFinished());
    }

    @SuppressLint("DefaultLocale")
    private TaskStatus setStreamTask(String input) {
        if (Boolean.parseBoolean(input.toLowerCase())) {
            return setTask(CommandAltek.VIDEO_START_LIVESTREAM);
        } else {
            return setTask(CommandAltek.VIDEO_STOP_LIVESTREAM);
        }

    }

    abstract public void onDoneExecute(boolean isDone);
}
