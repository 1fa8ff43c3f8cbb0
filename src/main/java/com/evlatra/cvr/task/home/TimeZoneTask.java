/*
 * Sends the app's current time zone through SetTimeZoneTask in place of any caller arguments,
 * logging the parameter and the resulting status. Every result, success or failure, ends in
 * onDoneExecute.
 */
package com.evlatra.cvr.task.home;

import android.content.Context;

import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.settings.SetTimeZoneTask;
import com.evlatra.utility.ToolUtil;

public abstract class TimeZoneTask extends SetTimeZoneTask
{
private static final String TAG = TimeZoneTask.class.getSimpleName();
    
    public TimeZoneTask(Context context)
    {
        super(context);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params)
    {
        String appTimeZone = ToolUtil.getTimeZone();
        CmdDebug.parameter(TAG, appTimeZone);
        // Caller parameters are ignored; only the time zone from ToolUtil is passed on.
        return super.onExecuting(appTimeZone);
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status result)
    {
        CmdDebug.status(TAG, result);
        // Called for every status, so subclasses cannot tell success from failure here.
        onDoneExecute();
    }

    public abstract void onDoneExecute();
}
