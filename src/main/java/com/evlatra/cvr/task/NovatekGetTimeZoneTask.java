/*
 * Fetches the time zone from the device at the host IP and passes it to onDone. getTimeZoneTask
 * sends GET_TIME_ZONE and extracts the text between <String> and </String>. It reports FINISHED
 * only when that text has exactly two colon-separated parts. onExecuted logs to Crashlytics and
 * calls onDone regardless of the status.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ToolUtils;

public abstract class NovatekGetTimeZoneTask extends HttpCommandTask
{
    private String mTimeZone = "";

    public NovatekGetTimeZoneTask(Context context ) { super(context, R.array.dialog_please_wait ); }

    public NovatekGetTimeZoneTask( Context context, boolean showDialog ) { super( context, showDialog ); }

    @Override protected TaskStatus onExecuting( String... params )
    {
        ToolUtils.sleep( 150L );
        return getTimeZoneTask();
    }

    @Override protected void onExecuted( TaskStatus taskStatus )
    {
        CrashlyticsApi.cLogString( "NovatekGetTimeZoneTask", " getTimeZone executed" );
        onDone( mTimeZone );
    }

    @Override protected void onCanceled() {}

    private TaskStatus getTimeZoneTask()
    {
        Command cmd = AppUtils.getSettingsWifiCommand( "GET_TIME_ZONE" );
        if( cmd == null ) { return TaskStatus.NOT_SUPPORT; }
        String host = AppUtils.getHostIP();
        String text = "";

        text = getTask( cmd, host );
        if( text.isEmpty() ) { return TaskStatus.FAILED; }

        // A missing tag makes indexOf return -1, which is reported as FAILED.
        int start = text.indexOf( "<String>" );
        int end = text.indexOf( "</String>" );
        if( start < 0 || end < start ) { return TaskStatus.FAILED; }
        text = text.substring( start, end ).replace( "<String>", "" );
        // The field is set before the format check, so onDone receives the extracted text even
        // when the check below returns FAILED; it stays empty only for failures above this point.
        mTimeZone = text;
        // For example "+08:00" splits into two parts and passes, while "08" has no colon and
        // fails.
        boolean isTextZone = text.contains( ":" ) && ( 2 == text.split( ":" ).length );

        if( !isTextZone ) { return TaskStatus.FAILED; }

        return TaskStatus.FINISHED;
    }

    public abstract void onDone( String timeZone );
}
