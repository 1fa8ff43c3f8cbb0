/*
 * Sends a new LCD auto-shutdown value to the camera and, when the set finishes, saves the value
 * string in app preferences under altek_auto_display_off before the base class handles the result.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.RegexUtils;

public class SetAutoDisplayOffTaskAltek extends AltekSetTask {
    private static final String TAG = SetAutoDisplayOffTaskAltek.class.getSimpleName();

    public SetAutoDisplayOffTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        // Only the first parameter is used; calling with no parameters throws
        // ArrayIndexOutOfBoundsException.
        return setAutoDisplayOffTask(parameter[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        if (status.isFinished()) {
            AppPref.setSettingsAltekCmdParameter("altek_auto_display_off", mData);
        }
        // Preferences are written before super.onExecuted runs, and only for a finished status.
        super.onExecuted(status);
    }

    /**
     * Keeps the raw text, for example "30", so the preference holds exactly the string that was
     * sent.
     */
    private String mData = "";

    private TaskStatus setAutoDisplayOffTask(String value) {
        // Input that fails the numeric check returns FAILED without contacting the camera.
        if (!RegexUtils.isNumeric(value)) {
            return TaskStatus.FAILED;
        }

        mData = value;
        int intValue = Integer.valueOf(value);
        return setTask(CommandAltek.SYS_SET_LCD_AUTO_SHUTDOWN_VALUE, intValue);
    }
}
