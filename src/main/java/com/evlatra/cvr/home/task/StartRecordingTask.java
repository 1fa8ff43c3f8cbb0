package com.evlatra.cvr.home.task;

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

/**
 * Starts recording on the current camera (MOVIE_REC with par=1). onDone runs when the task ends,
 * whatever its result, so callers can go on with their chain.
 */
public abstract class StartRecordingTask extends HttpCommandTask {

    /**
     * This runs with the please-wait dialog.
     */
    public StartRecordingTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    /**
     * With showDialog false the task runs without a waiting dialog.
     */
    public StartRecordingTask(Context context, boolean showDialog) {
        super(context, showDialog);
    }

    public abstract void onDone();

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150L);
        return startRecordingTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        CrashlyticsApi.cLogString("StartRecordingTask", " executed: " + status);
        onDone();
    }

    @Override
    protected void onCanceled() {
        // A cancel goes through onExecuted, so onDone still runs.
        onExecuted(TaskStatus.CANCELED);
    }

    private TaskStatus startRecordingTask() {
        Command cmd = AppUtils.getHomeWifiCommand("MOVIE_REC");
        // When the camera's commands lack MOVIE_REC, no request is sent.
        if (cmd == null) {
            return TaskStatus.NOT_SUPPORT;
        }

        String ip = AppUtils.getHostIP();
        // HTML tags are stripped from the reply before CmdUtils checks it.
        List<String> result = RegexUtils.stripHtmlTags(setParTask(cmd, ip, "1"));
        if (CmdUtils.isSetTask(cmd, result)) {
            return TaskStatus.FINISHED;
        } else {
            return TaskStatus.FAILED;
        }
    }
}
