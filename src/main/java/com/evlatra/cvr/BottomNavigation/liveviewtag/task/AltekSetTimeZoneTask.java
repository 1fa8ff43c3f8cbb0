/*
 * Sends the SYS_SET_TIME_ZONE command with the first argument passed through unchanged as its
 * value, showing the sync dialog while it runs.
 */
package com.evlatra.cvr.BottomNavigation.liveviewtag.task;

import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

public class AltekSetTimeZoneTask extends AltekSetTask {
    private static final String TAG = AltekSetTimeZoneTask.class.getSimpleName();

    public AltekSetTimeZoneTask(Context context) {
        super(context, R.array.dialog_sync);
    }

    @Override
    protected TaskStatus onExecuting(String... targets) {
        return setTimeZoneTask(targets[0]);
    }

    private TaskStatus setTimeZoneTask(String input) {
        return setTask(CommandAltek.SYS_SET_TIME_ZONE, input);
    }

}
