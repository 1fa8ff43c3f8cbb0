/*
 * Reads the device's combined date-time format value and splits it into a date index and a time
 * index. Unlike the single-value getters, onExecuted calls onDoneExecute on every outcome and adds
 * a toast only on failure. A subclass therefore has to handle the initial -1 values when the read
 * failed.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetDateTimeTask extends GetTask {

    private static final String TAG = GetDateTimeTask.class.getSimpleName();

    /**
     * Both stay -1 unless the read finishes, in which case convertDataToDateTime overwrites them.
     */
    private int time = -1;
    private int date = -1;

    public GetDateTimeTask(Context context) {
        super(context);
    }

    @Override
    protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
        CmdDebug.parameter(TAG, params);
        return getFormatTask();
    }

    @Override
    protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
        CmdDebug.status(TAG, status);
        String msg = getStatus(getContext(), status);
        onDoneExecute(date, time);
        if (!status.isFinished()) ViewFactory.toastShort(msg);
    }

    private com.evlatra.cvr.enumeration.Status getFormatTask() {
        com.evlatra.cvr.enumeration.Status status = getTask(CommandAltek.SYSTEM_GET_DATE_TIME_FORMAT);
        if (status.isFinished()) {
            int data = getNumber();
            convertDataToDateTime(data);
        }
        return status;
    }

    private void convertDataToDateTime(int data) {
        // Both are reset to 0 first, so any value outside 1 to 5, such as 0 or 7, yields date 0
        // and time 0.
        this.time = 0;
        this.date = 0;
        // For 0 to 5 the branches match date = data / 2 and time = data % 2; for example, 5 gives
        // date 2 and time 1.
        if (1 == data) {
            this.date = 0;
            this.time = 1;
        }
        else if (2 == data) {
            this.date = 1;
            this.time = 0;
        }
        else if (3 == data) {
            this.time = 1;
            this.date = 1;
        }
        else if (4 == data) {
            this.date = 2;
            this.time = 0;
        }
        else if (5 == data) {
            this.date = 2;
            this.time = 1;
        }
    }

    public abstract void onDoneExecute(int date, int time);
}
