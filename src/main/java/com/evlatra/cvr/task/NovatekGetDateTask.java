/*
 * Asks the device at the host IP for its date and hands the result to the subclass. After a 150 ms
 * pause, getDateTask looks up the GET_DATE command and sends it. It strips the HTML reply into a
 * list and keeps the last element in mDate. onExecuted then passes mDate to onDone whatever the
 * status, so any failure delivers an empty string.
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class NovatekGetDateTask extends HttpCommandTask
{
    /**
     * Stays empty unless getDateTask reaches FINISHED, so onDone gets "" after NOT_SUPPORT or
     * FAILED.
     */
    private String mDate = "";

    public NovatekGetDateTask(Context context ) { super(context, R.array.dialog_please_wait ); }

    public NovatekGetDateTask( Context context, boolean showDialog ) { super( context, showDialog ); }

    @Override protected TaskStatus onExecuting( String... params )
    {
        ToolUtils.sleep( 150L );
        return getDateTask();
    }

    @Override protected void onExecuted( TaskStatus taskStatus )
    {
        CrashlyticsApi.cLogString( "NovatekGetDateTask", " getDateTask executed" );
        onDone( mDate );
    }

    @Override protected void onCanceled() {}

    private TaskStatus getDateTask()
    {
        Command cmd = AppUtils.getSettingsWifiCommand( "GET_DATE" );
        if( cmd == null ) { return TaskStatus.NOT_SUPPORT; }
        String host = AppUtils.getHostIP();
        String text = "";

        CrashlyticsApi.cLogString( "NovatekGetDateTask", " getDateTask" );
        text = getTask( cmd, host );
        if( text.isEmpty() ) { return TaskStatus.FAILED; }

        List<String> args = RegexUtils.stripHtmlTags( text );
        // CmdUtils.isGetTask decides whether the stripped reply answers this command, and only
        // then is the last list element taken as the date.
        if( !CmdUtils.isGetTask( cmd, args ) ) { return TaskStatus.FAILED; }

        mDate = args.get( args.size() - 1 );
        return TaskStatus.FINISHED;
    }

    public abstract void onDone( String date );
}
