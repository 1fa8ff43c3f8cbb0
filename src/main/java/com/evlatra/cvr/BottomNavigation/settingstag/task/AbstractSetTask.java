/*
 * Sends one setting change to the device over HTTP and reports the outcome through three abstract
 * callbacks. onExecuting waits a delay that depends on the command, keeps the first parameter as
 * the value, sends the request through one of three inherited senders and judges the stripped
 * response with CmdUtils.isSetTask. onExecuted then branches on the same command groups: SD card
 * formatting, time zone/time/date, and all other commands. Each group has its own toast and
 * callback rules.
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

public abstract class AbstractSetTask extends HttpCommandTask {
    /**
     * Fixed at construction; when null, setTask reports NOT_SUPPORT without sending anything.
     */
    private Command mCommand = null;
    /**
     * Value sent with the command and later handed to onSuccess(String); stays empty when execute
     * gets no parameters.
     */
    private String mValue = "";

    public AbstractSetTask(Context context, Command command) {
        super(context, R.array.dialog_please_wait);
        this.mCommand = command;
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        sleep();
        // Only the first parameter is used; any extra ones are ignored.
        if (params.length > 0) {
            this.mValue = params[0];
        }
        return setTask(mValue);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // Formatting toasts every outcome and calls the no-argument onSuccess, never
        // onSuccess(String).
        if (isFormatSdCard(mCommand)) {
            CrashlyticsApi.cLogString("FormatSdCardTask", " executed");
            if (status.isFinished()) {
                toast(R.string.msg_format_sdcard_ok);
                onSuccess();
            } else if (status.isFailed()) {
                toast(R.string.msg_format_sdcard_failed);
                onFailedOrCanceled();
            } else if (status.isCanceled()) {
                toast(R.string.msg_format_sdcard_canceled);
                onFailedOrCanceled();
            }
        } else if (isTimeZone(mCommand) || isTime(mCommand) || isDate(mCommand)) {
            if (status.isFinished()) {
                onSuccess(mValue);
            } else {
                onFailedOrCanceled();
            }
        } else {
            if (status.isFinished()) {
                onSuccess(mValue);
            } else if (status.isFailed()) {
                toast(R.string.msg_settings_failed);
            } else if (status.isCanceled()) {
                toast(R.string.msg_settings_canceled);
            }
        }
    }

    abstract protected void onSuccess(String value);
    abstract protected void onSuccess();
    abstract protected void onFailedOrCanceled();

    @Override
    protected void onCanceled() {
        // Cancelling runs the same branching as a completed run, so the cancel toasts and
        // callbacks above apply.
        onExecuted(TaskStatus.CANCELED);
    }

    private TaskStatus setTask(String value) {
        if (mCommand == null) return TaskStatus.NOT_SUPPORT;
        String html = task(mCommand, value);
        List<String> paragraphs = RegexUtils.stripHtmlTags(html);
        // Success depends only on CmdUtils.isSetTask accepting the paragraphs; every other
        // response becomes FAILED rather than NOT_SUPPORT.
        return CmdUtils.isSetTask(mCommand, paragraphs) ?
                TaskStatus.FINISHED : TaskStatus.FAILED;
    }

    private String task(Command command, String value) {
        String hostIP = AppUtils.getHostIP();
        // Formatting sends no value, while the time group and all other commands send the value
        // through different inherited senders.
        if (isFormatSdCard(command)) {
            return setTask(command, hostIP);
        } else if (isTimeZone(command) || isTime(command) || isDate(command)) {
            return setStrTask(command, hostIP, value);
        } else {
            return setParTask(command, hostIP, value);
        }
    }

    private boolean isFormatSdCard(Command command) {
        // Commands are compared by reference with the one AppUtils looks up by key.
        return command == AppUtils.getSettingsWifiCommand("FORMAT_SDCARD");
    }

    private boolean isTimeZone(Command command) {
        return command == AppUtils.getSettingsWifiCommand("SET_TIME_ZONE");
    }

    private boolean isTime(Command command) {
        return command == AppUtils.getSettingsWifiCommand("SET_TIME");
    }

    private boolean isDate(Command command) {
        return command == AppUtils.getSettingsWifiCommand("SET_DATE");
    }

    private void sleep() {
        if (isFormatSdCard(mCommand)) {
            ToolUtils.sleep(500);
        } else if (isTimeZone(mCommand) || isTime(mCommand) || isDate(mCommand)) {
            ToolUtils.sleep(300);
        } else {
            ToolUtils.sleep(150);
        }
    }
}
