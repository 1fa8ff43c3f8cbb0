/*
 * Sends the shutdown delay to the camera and, once the command finishes, saves the same text under
 * "altek_delay_power_off". setDelayPowerOffTask validates and parses the first parameter, keeps
 * its text in mData and calls setTask, and onExecuted later reads mData.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.RegexUtils;

public class SetDelayPowerOffTaskAltek extends AltekSetTask {

    private static final String TAG = SetDelayPowerOffTaskAltek.class.getSimpleName();

    private String mData = "";

    //override for task
    public SetDelayPowerOffTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        return setDelayPowerOffTask(parameters[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {

        if (status.isFinished()) {
            AppPref.setSettingsAltekCmdParameter("altek_delay_power_off", mData);
        }

        super.onExecuted(status);
    }

    private TaskStatus setDelayPowerOffTask(String data) {

        // Non-numeric input fails the task with nothing sent and mData left empty.
        if (!RegexUtils.isNumeric(data)) {
            return TaskStatus.FAILED;
        }

        // Stored before the command so onExecuted persists the exact input text.
        mData = data;

        int powerOffDelay = Integer.valueOf(data);

        return setTask(CommandAltek.SYS_SET_DELAY_SHUTDOWN_VALUE, powerOffDelay);
    }
}
