/*
 * Requests the firmware version string from the device and passes it to onDone. Both the start of
 * the request and its completion are logged to Crashlytics. onDone runs only when a version string
 * was stored, so failed or unsupported runs report nothing.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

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

public abstract class GetFirmwareVersionTask extends HttpCommandTask {

    /**
     * Stays null unless isGetTask accepts the response.
     */
    private String fwVer = null;

    public GetFirmwareVersionTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150);
        return getFirmwareVersionTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        CrashlyticsApi.cLogString("GetFirmwareVersionTask", " executed");
        if (fwVer != null)
            onDone(fwVer);
    }

    public abstract void onDone(String version);

    @Override
    protected void onCanceled() {
    }

    private TaskStatus getFirmwareVersionTask() {
        Command command;
        String hostIP = AppUtils.getHostIP();
        command = AppUtils.getSettingsWifiCommand("GET_FIRMWARE_VERSION");
        if (command == null) return TaskStatus.NOT_SUPPORT;

        // Logged after the command lookup, so an unsupported device logs "executed" but not
        // "executing".
        CrashlyticsApi.cLogString("GetFirmwareVersionTask", " executing");
        String html = getTask(command, hostIP);
        List<String> paragraphs = RegexUtils.stripHtmlTags(html);
        if (CmdUtils.isGetTask(command, paragraphs)) {
            fwVer = CmdUtils.getString(paragraphs);
            return TaskStatus.FINISHED;
        } else {
            return TaskStatus.FAILED;
        }
    }
}
