/*
 * Sends the SD card format command and shows the outcome as a toast built by getStatus. Unlike the
 * other tasks here, the class is concrete and has no callback, so the caller learns the result
 * only through that toast.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.DebugUtil;

public class FormatSdCardTask extends SetTask {

    private static final String TAG = FormatSdCardTask.class.getSimpleName();

    public FormatSdCardTask(Context context) {
        super(context);
        disableCancelButton();
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return sdFormat();
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        String msg = getStatus(getContext(), status);
        ViewFactory.toastShort(msg);
    }

    private com.evlatra.cvr.enumeration.Status sdFormat() {
        com.evlatra.cvr.enumeration.Status status = setTask(CommandAltek.SYS_FORMAT_SD_CARD);
        // Waits 1.5 seconds after the command, whatever its status, before returning it.
        DebugUtil.sleep(1500L);
        return status;
    }

}
