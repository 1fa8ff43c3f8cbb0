/*
 * Sends one combined date and time display format code to the camera and saves the two chosen
 * options in preferences when the command finishes. The numeric inputs are parsed and mapped to a
 * single code by convertDateTimeToData, then sent with setTask. They are also kept in fields so
 * onExecuted can persist them and then call the abstract onDone.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.RegexUtils;

public abstract class SetDateTimeTaskAltek extends AltekSetTask {

    private static final String TAG = SetDateTimeTaskAltek.class.getSimpleName();

    /**
     * Inputs as decimal text, set only once both values parse, and read by onExecuted for the
     * preference writes.
     */
    private String mDate = "", mTime = "";

    //override for task
    public SetDateTimeTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        // Needs at least two parameters, with the date option first and the time option second.
        return setFormatTask(parameters[0], parameters[1]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        super.onExecuted(status);

        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            AppPref.setSettingsAltekCmdParameter("altek_date_format", mDate);
            AppPref.setSettingsAltekCmdParameter("altek_time_format", mTime);
        }

        // Runs for every outcome, after any preference writes, so subclasses see failures too.
        onDone(status.isFinished());
    }

    //callback for task
    public abstract void onDone(boolean isSuccess);

    //execute for task
    private TaskStatus setFormatTask(String date, String time) {

        // If either value is non-numeric, the task fails before any command is sent.
        return RegexUtils.isNumeric(date) && RegexUtils.isNumeric(time) ?
                setFormatTask(Integer.valueOf(date), Integer.valueOf(time)) : TaskStatus.FAILED;
    }

    private TaskStatus setFormatTask(int date, int time) {

        int format = convertDateTimeToData(date, time);

        mDate = "" + date;
        mTime = "" + time;

        return setTask(CommandAltek.SYSTEM_SET_DATE_TIME_FORMAT, format);
    }

    private int convertDateTimeToData(int date, int time) {

        // Any pair not matched below keeps code 1, including date 0 with time 0; for example, date
        // 2 with time 1 gives 4.
        int format = 1;
        if (date == 0 && time == 1) {
            format = 0;
        } else if (date == 1 && time == 0) {
            format = 3;
        } else if (date == 1 && time == 1) {
            format = 2;
        } else if (date == 2 && time == 0) {
            format = 5;
        } else if (date == 2 && time == 1) {
            format = 4;
        }
        return format;
    }
}
