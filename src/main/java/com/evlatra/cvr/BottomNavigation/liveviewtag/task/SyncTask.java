/*
 * Sends the phone's current date, time and time-zone offset to the camera as three settings
 * commands, one after another, then reports through onDone whether all three were acknowledged.
 * Each step sets its own flag, and hasSynced combines them with AND.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.enumeration.MultiAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class SyncTask extends HttpCommandTask {
    public abstract void onDone(boolean status);

    public SyncTask(Context context) {
        super(context, R.array.dialog_sync);
    }

    /**
     * The flags start false and stay false when a command is unavailable, so one missing command
     * makes onDone report false.
     */
    private boolean hasSetDate,hasSetTime,hasSetTimeZone;

    //======================================================================
    @Override
    protected TaskStatus onExecuting(String... parameter) {
        return syncTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // The status is ignored. Even after a cancellation, the result comes from whichever flags
        // were set before it.
        CrashlyticsApi.cLogString("SyncTask", " setSyncTask hasSynced " + hasSynced());
        onDone(hasSynced());
    }

    @Override
    protected void onCanceled() {
        onExecuted(TaskStatus.CANCELED);
    }
    //======================================================================
    private TaskStatus syncTask() {
        // Waits 300 ms when a settings fragment is active and 700 ms otherwise, before sending
        // anything.
        if( MultiAction.isSettingFragment())
            ToolUtils.sleep(300);
        else
            ToolUtils.sleep(700);

        CrashlyticsApi.cLogString("SyncTask", " setSyncTask syncTask");
        setDateTask();
        setTimeTask();
        setTimeZoneTask();

        // Always FINISHED. The real outcome is carried by the three flags.
        return TaskStatus.FINISHED;
    }

    private void setDateTask(){
        Command command = AppUtils.getSettingsWifiCommand("SET_DATE");

        if(command==null)
            return;

        hasSetDate=setTimeInfoTask(command, getCurrentDate()).isFinished();
    }

    private void setTimeTask(){
        Command command = AppUtils.getSettingsWifiCommand("SET_TIME");

        if(command==null)
            return;

        hasSetTime=setTimeInfoTask(command, getCurrentTime()).isFinished();
    }

    private void setTimeZoneTask(){
        Command command = AppUtils.getSettingsWifiCommand("SET_TIME_ZONE");

        if(command==null)
            return;

        hasSetTimeZone=setTimeInfoTask(command, getTimeZone()).isFinished();
    }

    private TaskStatus setTimeInfoTask(Command command, String param){
        // Sends the value to the host IP. The step succeeds only when the stripped reply passes
        // CmdUtils.isSetTask for the same command.
        List<String> parse = RegexUtils.stripHtmlTags( setStrTask(command, AppUtils.getHostIP(), param) );
        if( CmdUtils.isSetTask(command, parse))
            return TaskStatus.FINISHED;

        return TaskStatus.FAILED;
    }

    private String getCurrentDate(){
        Date c = new Date();
        // Year-month-day with Locale.US, so the digits are ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c);
    }

    private String getCurrentTime(){
        Date c = new Date();
        // 24-hour clock in the device's default time zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(c);
    }

    private String getTimeZone(){
        // The formatter has no zone set, so it prints the offset of the device's default zone. The
        // GMT calendar only supplies the current instant.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat formatNow = new SimpleDateFormat("ZZZZZ");
        String current = formatNow.format(cal.getTime());
        return current;
    }

    private boolean hasSynced(){
        return (hasSetDate&&hasSetTime&&hasSetTimeZone);
    }
    //======================================================================
}
