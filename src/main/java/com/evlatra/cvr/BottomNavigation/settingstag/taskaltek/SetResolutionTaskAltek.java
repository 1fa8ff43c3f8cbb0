/*
 * Sends the video resolution option to the camera and, when the command finishes, stores the input
 * text under "altek_resolution". setResolutionTask validates and parses the first parameter and
 * keeps its text in mData before calling setTask. onExecuted persists mData and then hands the
 * status to the base class.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.RegexUtils;

public class SetResolutionTaskAltek extends AltekSetTask {

    private static final String TAG = SetResolutionTaskAltek.class.getSimpleName();

    private String mData = "";

    //override for task
    public SetResolutionTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        return setResolutionTask(parameters[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {

        if (status.isFinished()) {
            AppPref.setSettingsAltekCmdParameter("altek_resolution", mData);
        }

        super.onExecuted(status);
    }

    private TaskStatus setResolutionTask(String data) {

        // Non-numeric input returns FAILED and sends nothing.
        if (!RegexUtils.isNumeric(data)) {
            return TaskStatus.FAILED;
        }

        // Saved ahead of the command so onExecuted can persist exactly the input text.
        mData = data;

        int videoResolution = Integer.valueOf(data);

        return setTask(CommandAltek.VIDEO_SET_VIDEO_RESOLUTION, videoResolution);
    }
}
