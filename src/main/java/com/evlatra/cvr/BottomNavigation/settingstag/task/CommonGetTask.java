/*
 * Reads one integer setting from the device over HTTP and hands it to onDone. getTask sends the
 * command to the stored address, checks the stripped response with CmdUtils.isGetTask and writes
 * the parsed number into one of three fields chosen by command: exposure value, volume or any
 * other. onExecuted reads the same field back. The exposure and volume paths fall back to preset
 * positions, while the general path reports nothing unless a value was read.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class CommonGetTask extends HttpCommandTask {
    private Command mCommand = null;
    /**
     * -1 means no value has been read, which suppresses onDone in the general path.
     */
    private int mCommonPos = -1;
    /**
     * Default passed to onDone for exposure value whenever nothing was read; for example, a failed
     * request still yields onDone(4).
     */
    private int mEvPos = 4;
    /**
     * Same fallback for volume: a failed or unsupported volume read yields onDone(3).
     */
    private int mVolumePos = 3;
    /**
     * Looked up when the task is constructed; only the four-argument constructor replaces it.
     */
    private String mIP = AppUtils.getHostIP();

    public CommonGetTask(Context context, int resStringsId, Command command) {
        super(context, resStringsId);
        this.mCommand = command;
    }

    public CommonGetTask(Context context, Command command) {
        super(context);
        this.mCommand = command;
    }

    public CommonGetTask(Context context, Command command, boolean cancelable) {
        super(context, cancelable);
        this.mCommand = command;
    }

    public CommonGetTask(Context context, Command command, String ip, boolean background) {
        super(context, background);
        this.mCommand = command;
        this.mIP = ip;
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150);
        return getTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // Exposure and volume always reach onDone, whatever the status.
        if (isExposureValue(mCommand)) {
            onDone(mEvPos);
        } else if (isVolume(mCommand)) {
            onDone(mVolumePos);
        } else {
            // A parsed negative value is treated the same as no value, so onDone is skipped.
            if (mCommonPos >= 0) {
                onDone(mCommonPos);
            }
        }
    }

    public abstract void onDone(int pos);

    @Override
    protected void onCanceled() {}

    private TaskStatus getTask() {
        if (mCommand == null) return TaskStatus.NOT_SUPPORT;
        String html = getTask(mCommand, mIP);
        List<String> paragraphs = RegexUtils.stripHtmlTags(html);
        if (CmdUtils.isGetTask(mCommand, paragraphs)) {
            if (isExposureValue(mCommand)) mEvPos = getValue(mCommand, paragraphs);
            else if (isVolume(mCommand)) mVolumePos = getValue(mCommand, paragraphs);
            else mCommonPos = getValue(mCommand, paragraphs);
            return TaskStatus.FINISHED;
        } else {
            return TaskStatus.FAILED;
        }
    }

    private int getValue(Command command, List<String> paragraphs) {
        // The SD card status command has its own parser; every other command is read as a plain
        // integer.
        if (command.equals(AppUtils.getSettingsWifiCommand("GET_SD_CARD_STATUS"))) {
            return CmdUtils.getSdCardStatus(paragraphs);
        } else {
            return CmdUtils.getInteger(paragraphs);
        }
    }

    private boolean isExposureValue(Command command) {
        return command == AppUtils.getSettingsWifiCommand("GET_EXPOSURE_VALUE");
    }

    private boolean isVolume(Command command) {
        return command == AppUtils.getSettingsWifiCommand("GET_VOLUME");
    }

    private boolean isTimeZone(Command command) {
        return command.equals(AppUtils.getSettingsWifiCommand("GET_VOLUME"));
    }
}
