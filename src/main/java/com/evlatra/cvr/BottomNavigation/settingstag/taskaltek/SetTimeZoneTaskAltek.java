/*
 * Forwards the first parameter unchanged to the camera as the time zone setting, passing it to
 * setTask as a string. No format check or preference write happens here, so the command carries
 * whatever text the caller supplies.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

public class SetTimeZoneTaskAltek extends AltekSetTask {

    private static final String TAG = SetTimeZoneTaskAltek.class.getSimpleName();

    //override for task
    public SetTimeZoneTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        return setTimeZoneTask(parameters[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {

        super.onExecuted(status);
    }

    private TaskStatus setTimeZoneTask(String timeZone) {

        return setTask(CommandAltek.SYS_SET_TIME_ZONE, timeZone);
    }
}
