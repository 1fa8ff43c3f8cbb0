/*
 * Sets the camera time zone to the phone's current UTC offset, ignoring any arguments the caller
 * passes. onDoneExecute is called when the task completes, whatever its status.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.content.Context;

import com.evlatra.cvr.task.TaskStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AltekTimeZoneTask extends AltekSetTimeZoneTask {
    private static final String TAG = AltekTimeZoneTask.class.getSimpleName();

    public AltekTimeZoneTask(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... targets) {
        return super.onExecuting(getTimeZone());
    }

    @Override
    protected void onExecuted(TaskStatus taskStatus) {
        onDoneExecute();
    }

    /**
     * The formatter uses the default time zone, not the GMT calendar's, so the result is the
     * device offset; on Android, ZZZZZ gives the colon form, for example "+08:00" at UTC+8.
     */
    public static String getTimeZone() {
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat simpleDate = new SimpleDateFormat("ZZZZZ");
        return simpleDate.format(mCalendar.getTime());
    }


    abstract public void onDoneExecute();
}
