/*
 * Asks a fixed device address for its connection list and collects the addresses into mIPList for
 * onDone. The response is stripped by a dedicated RegexUtils method, and only a non-empty list
 * with an even number of entries is accepted.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists connected addresses. onDone always runs and gets an empty list if the request failed or
 * was unsupported.
 */
public abstract class GetCameraIPTask extends HttpCommandTask {
    /**
     * When null, getTask returns NOT_SUPPORT and the list stays empty.
     */
    private Command mCommand = null;

    private List<String> mIPList = new ArrayList<>();

    public GetCameraIPTask(Context context, Command command) {
        super(context, false);
        this.mCommand = command;
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150);
        return getTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        onDone(mIPList);
    }

    public abstract void onDone(List<String> ipList);

    @Override
    protected void onCanceled() {}

    private TaskStatus getTask() {
        if (mCommand == null) return TaskStatus.NOT_SUPPORT;
        String html = getTask(mCommand, app.device.AppConst.NOVATEK_IP);
        List<String> paragraphs = RegexUtils.stripConnectedIPHtmlTags(html);
        // A zero or odd count is rejected outright, leaving the empty list created with the task.
        if (paragraphs.size() == 0 || paragraphs.size() % 2 != 0) {
            return TaskStatus.FAILED;
        } else {
            // A fresh list replaces the field before it is filled.
            mIPList = new ArrayList<>();
            // Entries come in pairs; take every second one starting at index 2
            for (int i = 2; i < paragraphs.size(); i += 2) {
                // With six entries, indices 2 and 4 are taken, giving two addresses; index 0 is
                // never used.
                String ip = paragraphs.get(i);
                mIPList.add(ip);
            }
            return TaskStatus.FINISHED;
        }
    }
}
