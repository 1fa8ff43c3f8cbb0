/*
 * Reads the camera's combined date/time format code, splits it into a date index and a time index,
 * saves both to app preferences as strings, and passes them to onDone in a DateTime. getFormatTask
 * fills the date and time fields during onExecuting, and onExecuted reads them afterwards, so the
 * fields carry the result between the two steps.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.DateTime;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;

public abstract class GetDateTimeTaskAltek extends AltekGetTask {
    private static final String TAG = GetDateTimeTaskAltek.class.getSimpleName();

    public abstract void onDone(DateTime dateTime);

    public GetDateTimeTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getFormatTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        AppPref.setSettingsAltekCmdParameter("altek_date_format", date+"");
        AppPref.setSettingsAltekCmdParameter("altek_time_format", time+"");

        onDone(new DateTime(date, time));
    }

    /**
     * Set by convertDataToDateTime; the initial 0 and 0 here differ from the 0 and 1 that the
     * converter uses for an unknown code.
     */
    private int date = 0;
    private int time = 0;

    private TaskStatus getFormatTask() {
        TaskStatus status = getTask(CommandAltek.SYSTEM_GET_DATE_TIME_FORMAT);
        if (status.isFinished()) {
            convertDataToDateTime(getNumber());
        }
        return status;
    }

    // Maps the camera's combined date/time format code to separate date and time format indices
    private void convertDataToDateTime(int data) {
        date = 0;
        time = 1;

        if (1 == data) {
            date = 0;
            time = 0;
        } else if (2 == data) {
            date = 1;
            time = 1;
        } else if (3 == data) {
            date = 1;
            time = 0;
        } else if (4 == data) {
            date = 2;
            time = 1;
        } else if (5 == data) {
            date = 2;
            time = 0;
        }
    }
}
