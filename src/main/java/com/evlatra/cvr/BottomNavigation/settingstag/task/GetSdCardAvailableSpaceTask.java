/*
 * Reads the free space on the device's SD card and hands a number to onDone whatever the status. A
 * missing command, a rejected response or a parsed -1 all count as failure and leave the field
 * untouched.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class GetSdCardAvailableSpaceTask extends HttpCommandTask {

    /**
     * As a long field it starts at 0, so any failed read reaches onDone as 0.
     */
    private long mSpace;

    public GetSdCardAvailableSpaceTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150);
        return getSdcardSpaceTask(AppUtils.getHostIP());
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // Called regardless of status; the value alone does not show whether the read succeeded.
        onDone(mSpace);
    }

    private TaskStatus getSdcardSpaceTask(String hostIP) {
        Command command = AppUtils.getSettingsWifiCommand("GET_SDCARD_AVAILABLE");
        if (command == null) {
            // A missing command counts as FAILED here rather than NOT_SUPPORT.
            return TaskStatus.FAILED;
        }
        String html = getTask(command, hostIP);
        List<String> paragraphs = RegexUtils.stripHtmlTags(html);
        if (CmdUtils.isGetTask(command, paragraphs)) {
            long available = CmdUtils.getLong(paragraphs);
            // -1 is the value treated as a parse failure.
            if (available != -1) {
                mSpace = available;
                return TaskStatus.FINISHED;
            } else {
                return TaskStatus.FAILED;
            }
        } else {
            return TaskStatus.FAILED;
        }
    }

    @Override
    protected void onCanceled() {
    }

    abstract public void onDone(long space);
}
