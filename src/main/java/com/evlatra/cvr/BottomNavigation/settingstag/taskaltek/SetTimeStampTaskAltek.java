/*
 * Sends a numeric timestamp option to the camera with the video timestamp command. Unlike the
 * sibling setting tasks, it writes nothing to preferences, so onExecuted only defers to the base
 * class. onExecuting uses only the first parameter.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.RegexUtils;

public class SetTimeStampTaskAltek extends AltekSetTask {

    private static final String TAG = SetTimeStampTaskAltek.class.getSimpleName();

    //override for task
    public SetTimeStampTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        return setTimeStampTask(parameters[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {

        super.onExecuted(status);
    }

    //execute for task
    private TaskStatus setTimeStampTask(String data) {

        // Non-numeric input ends the task as failed before any command is sent.
        if (!RegexUtils.isNumeric(data)) {
            return TaskStatus.FAILED;
        }

        int timeStamp = Integer.valueOf(data);

        return setTask(CommandAltek.VIDEO_SET_TIMESTAMP_STATUS, timeStamp);
    }
}
