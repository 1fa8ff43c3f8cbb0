/*
 * Asks the camera over HTTP to take a photo with the SNAP_SHOT home command, then shows a toast
 * when the camera acknowledges it. A first parameter supplies the target address; without one, the
 * host IP is used.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public class SnapshotTask extends HttpCommandTask {

    public SnapshotTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        // Waits 150 ms before sending the command.
        ToolUtils.sleep(150);
        if(parameter.length>0)
            return snapshotTask(parameter[0]);
        else
            return snapshotTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        CrashlyticsApi.cLogString("SnapshotTask", " executed");
        // Only a finished status shows the toast. Failure, cancellation and NOT_SUPPORT end
        // silently apart from the log line.
        if(status.isFinished())
            toast(R.string.msg_photo_saved);
    }


    @Override
    protected void onCanceled() {
        onExecuted(TaskStatus.CANCELED);
    }

    //======================================================================
    private TaskStatus snapshotTask() {
        Command command = AppUtils.getHomeWifiCommand("SNAP_SHOT");

        if(command==null)
            return TaskStatus.NOT_SUPPORT;

        String ip = AppUtils.getHostIP();
        CrashlyticsApi.cLogString("snapshotTask", "take a shot");
        // Without a parameter it targets the host IP. Only a reply that echoes the command with
        // status 0 counts as a photo taken.
        List<String> result = RegexUtils.stripHtmlTags(setTask(command, ip));
        return CmdUtils.isSetTask(command, result) ? TaskStatus.FINISHED : TaskStatus.FAILED;
    }

    /**
     * Same check as the no-argument version, but it sends to the caller's address.
     */
    private TaskStatus snapshotTask(String ip) {

        Command command = AppUtils.getHomeWifiCommand("SNAP_SHOT");
        if(command==null)
            return TaskStatus.NOT_SUPPORT;

        CrashlyticsApi.cLogString("snapshotTask", "take a shot");
        List<String> result = RegexUtils.stripHtmlTags(setTask(command, ip));
        return CmdUtils.isSetTask(command, result) ? TaskStatus.FINISHED : TaskStatus.FAILED;
    }
    //======================================================================
}
