/*
 * Reads the device's date format and then its time format with two sequential HTTP requests,
 * caching each in AppPref and passing both to onDone as a DateTime. The time format is only
 * requested after the date format response passes CmdUtils.isGetTask, and any failed step ends the
 * run. onDone fires only when both fields hold non-negative values.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.DateTime;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class GetDateTimeFormatTask extends HttpCommandTask {
    /**
     * Stays -1 until a date format is read; onExecuted relies on that to skip onDone.
     */
    private int date = -1;
    private int time = -1;

    public GetDateTimeFormatTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150);
        return getDateTimeFormatTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // If the date is read but the time fails, date is set yet no DateTime is delivered; for
        // example, date 1 and time 0 give DateTime(1, 0).
        if (date >= 0 && time >= 0) {
            onDone(new DateTime(date, time));
        }
    }

    public abstract void onDone(DateTime dateTime);

    @Override
    protected void onCanceled() {
    }

    private TaskStatus getDateTimeFormatTask() {
        Command command;
        String hostIP = AppUtils.getHostIP();
        command = AppUtils.getSettingsWifiCommand("GET_DATE_FORMAT");
        if (command == null) return TaskStatus.NOT_SUPPORT;

        //Get date format
        String html = getTask(command, hostIP);
        List<String> paragraphs = RegexUtils.stripHtmlTags(html);
        if (CmdUtils.isGetTask(command, paragraphs)) {
            date = CmdUtils.getInteger(paragraphs);
            // A value of -1 is not cached, but the run still goes on to the time request, and
            // onDone is skipped later.
            if (date != -1)
                AppPref.setSettingsCmdParameter("date_format", "" + date);
        } else {
            return TaskStatus.FAILED;
        }

        //Get time format
        command = AppUtils.getSettingsWifiCommand("GET_TIME_FORMAT");
        if (command == null) return TaskStatus.NOT_SUPPORT;
        html = getTask(command, hostIP);
        paragraphs = RegexUtils.stripHtmlTags(html);
        // The time response is checked against the time command, which replaces the date command
        // in the same variable.
        if (CmdUtils.isGetTask(command, paragraphs)) {
            time = CmdUtils.getInteger(paragraphs);
            if (time != -1)
                AppPref.setSettingsCmdParameter("time_format", "" + time);
        } else {
            return TaskStatus.FAILED;
        }

        return TaskStatus.FINISHED;
    }
}
