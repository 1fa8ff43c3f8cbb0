/*
 * Sends the voice recording option to the camera and, when the command finishes, stores the input
 * text under "altek_microphone". setVoiceRecordTask validates and parses the first parameter and
 * records its text in mData before calling setTask. onExecuted writes mData and then hands the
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

public class SetVoiceRecordTaskAltek extends AltekSetTask {

    private static final String TAG = SetVoiceRecordTaskAltek.class.getSimpleName();

    private String mData;

    //override for task
    public SetVoiceRecordTaskAltek(Context context) {
        super(context);

        // Starts empty, so nothing meaningful is saved unless validation passes.
        mData = "";
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        AltekCommandDebug.parameter(TAG, parameters);

        return setVoiceRecordTask(parameters[0]);
    }

    @Override
    protected void onExecuted(TaskStatus status) {

        if (status.isFinished()) {
            AppPref.setSettingsAltekCmdParameter("altek_microphone", mData);
        }

        super.onExecuted(status);
    }

    private TaskStatus setVoiceRecordTask(String data) {

        // Non-numeric input returns FAILED with nothing sent.
        if (!RegexUtils.isNumeric(data)) {
            return TaskStatus.FAILED;
        }

        mData = data;

        int voiceRecord = Integer.valueOf(data);

        return setTask(CommandAltek.VIDEO_SET_VOICE_RECORD_STATUS, voiceRecord);
    }
}
