/*
 * Sends the speaker volume to the camera and, once the command finishes, saves the input text
 * under "altek_volume". setVolumeTask checks and parses the first parameter and keeps its text in
 * mData before calling setTask. onExecuted persists mData and then defers to the base class.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.RegexUtils;

public class SetVolumeTaskAltek extends AltekSetTask {

    private static final String TAG = SetVolumeTaskAltek.class.getSimpleName();

    private String mData = "";

    //override for task
    public SetVolumeTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        return setVolumeTask(parameters[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {

        if (status.isFinished()) {
            AppPref.setSettingsAltekCmdParameter("altek_volume", mData);
        }

        super.onExecuted(status);
    }

    private TaskStatus setVolumeTask(String data) {

        // Non-numeric input fails the task without sending a command.
        if (!RegexUtils.isNumeric(data)) {
            return TaskStatus.FAILED;
        }

        // Must be set before the command so onExecuted has the value to store.
        mData = data;

        int volume = Integer.valueOf(data);

        return setTask(CommandAltek.SYS_SET_SPEAKER, volume);
    }
}
