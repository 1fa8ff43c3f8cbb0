/*
 * Reads the SD card's total capacity and then its free space with two sequential requests, caching
 * each readable value in AppPref, and passes an SdCardSpace to onDone on every run. The pair is
 * only kept when capacity exceeds free space; otherwise a default-constructed SdCardSpace is
 * returned. getInformationTask marks the run failed when both fields are zero.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.SdCardSpace;
import com.evlatra.cvr.enumeration.Command;
import com.evlatra.cvr.task.HttpCommandTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.AppUtils;
import com.evlatra.cvr.utility.CmdUtils;
import com.evlatra.cvr.utility.RegexUtils;
import com.evlatra.cvr.utility.ToolUtils;

import java.util.List;

public abstract class GetSdCardCapacityTask extends HttpCommandTask {
    private SdCardSpace sdCard;

    public GetSdCardCapacityTask(Context context) {
        super(context, R.array.dialog_please_wait);
    }

    @Override
    protected TaskStatus onExecuting(String... params) {
        ToolUtils.sleep(150);
        return getInformationTask();
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        // getSdcardSpaceTask returns an object on every path, so the callback receives whatever
        // result getInformationTask stored.
        onDone(sdCard);
    }

    abstract public void onDone(SdCardSpace sdCard);

    @Override
    protected void onCanceled() {
    }

    private TaskStatus getInformationTask() {
        String hostIP = AppUtils.getHostIP();
        sdCard = getSdcardSpaceTask(hostIP);
        // Both fields being zero is the only failure test; every fallback path in
        // getSdcardSpaceTask is judged by it.
        if (sdCard.capacity == 0 && sdCard.available == 0) {
            return TaskStatus.FAILED;
        } else {
            return TaskStatus.FINISHED;
        }
    }

    private SdCardSpace getSdcardSpaceTask(String hostIP) {
        Command command = AppUtils.getSettingsWifiCommand("GET_SDCARD_CAPACITY");
        if (command == null) return new SdCardSpace();
        String html = getTask(command, hostIP);
        List<String> paragraphs = RegexUtils.stripHtmlTags(html);
        if (CmdUtils.isGetTask(command, paragraphs)) {
            long capacity = CmdUtils.getLong(paragraphs);
            // Values are cached even when the pair is later discarded.
            if (capacity != -1) {
                AppPref.setSettingsCmdParameter("sd_card_capacity", "" + capacity);
            }

            // Free space is only requested after the capacity response is accepted.
            command = AppUtils.getSettingsWifiCommand("GET_SDCARD_AVAILABLE");
            if (command == null) return new SdCardSpace();
            html = getTask(command, hostIP);
            paragraphs = RegexUtils.stripHtmlTags(html);
            if (CmdUtils.isGetTask(command, paragraphs)) {
                long available = CmdUtils.getLong(paragraphs);
                if (available != -1) {
                    AppPref.setSettingsCmdParameter("sd_card_available", "" + available);
                }

                // Example: capacity 64000 and available 20000 give SdCardSpace(64000, 20000);
                // equal values, or -1 for both, fall through to the default.
                if (capacity > available) {
                    return new SdCardSpace(capacity, available);
                }
            }
        }
        return new SdCardSpace();
    }
}
