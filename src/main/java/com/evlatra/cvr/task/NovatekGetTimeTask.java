/*
 * Fetches the time from the device at the host IP and hands it to the subclass. getTimeTask sends
 * the GET_TIME command and cuts out the text between <String> and </String>. It accepts that text
 * only when it splits into three colon-separated parts. onExecuted passes mTime to onDone without
 * looking at the status, so a failure delivers "".
 */
package com.evlatra.cvr.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.ToolUtils;

public abstract class NovatekGetTimeTask extends HttpCommandTask
{
    private String mTime = "";

    public NovatekGetTimeTask(Context context ) { super(context, R.array.dialog_please_wait ); }

    public NovatekGetTimeTask( Context context, boolean showDialog ) { super( context, showDialog ); }

    @Override protected TaskStatus onExecuting( String... params )
    {
        ToolUtils.sleep( 150L );
        return getTimeTask();
    }

    @Override protected void onExecuted( TaskStatus taskStatus )
    {
        onDone( mTime );
    }

    @Override protected void onCanceled() {}

    private TaskStatus getTimeTask()
    {
        Command cmd = AppUtils.getSettingsWifiCommand( "GET_TIME" );
        if( cmd == null ) { return TaskStatus.NOT_SUPPORT; }
        String host = AppUtils.getHostIP();
        String text = "";

        text = getTask( cmd, host );
        if( text.isEmpty() ) { return TaskStatus.FAILED; }

        // If either tag is missing, indexOf gives -1 and the reply counts as FAILED.
        int start = text.indexOf( "<String>" );
        int end = text.indexOf( "</String>" );
        if( start < 0 || end < start ) { return TaskStatus.FAILED; }
        // substring keeps the opening tag, which replace then removes: "<String>12:30:05</String>"
        // yields "12:30:05", which splits into three parts and passes, while "12:30" gives two
        // parts and fails.
        text = text.substring( start, end ).replace( "<String>", "" );
        boolean isTextTime = text.contains( ":" ) && ( 3 == text.split( ":" ).length );

        if( !isTextTime ) { return TaskStatus.FAILED; }

        mTime = text;
        return TaskStatus.FINISHED;
    }

    public abstract void onDone( String time );
}
