/*
 * Turns one stamp choice into a two-bit value, sends it as the video stamp command, and stores the
 * two flags separately in preferences when the command finishes. onExecuting maps the choice to a
 * pair of "true"/"false" strings. setVideoStampTask parses them back, keeps them in fields and
 * builds the bit value with getNumber before calling setTask.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekSetTask;
import com.evlatra.cvr.task.TaskStatus;

public class SetVideoStampTaskAltek extends AltekSetTask {

    private static final String TAG = SetVideoStampTaskAltek.class.getSimpleName();

    /**
     * Choice ids expected in parameters[0]; any other value leaves both flags false, so 0 is sent.
     */
    private static final String TIME_STAMP_ID = "0";
    private static final String GPS_STAMP_ID = "1";
    private static final String BOTH_ID = "2";

    /**
     * Bit 0 marks the time stamp and bit 1 marks the GPS stamp, so choice "2" gives 1 | 2 = 3.
     */
    private static final int MASK_TIME_STAMP = 1 << 0;
    private static final int MASK_GPS_STAMP = 1 << 1;

    private String mTimeStamp = "", mGpsStamp = "";

    //override for task
    public SetVideoStampTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameters) {

        String timeStamp = Boolean.toString(Boolean.FALSE);
        String gpsStamp = Boolean.toString(Boolean.FALSE);

        AltekCommandDebug.parameter(TAG, parameters);

        if (parameters[0].equals(TIME_STAMP_ID)) {
            timeStamp = Boolean.toString(Boolean.TRUE);
            gpsStamp = Boolean.toString(Boolean.FALSE);
        } else if (parameters[0].equals(GPS_STAMP_ID)) {
            timeStamp = Boolean.toString(Boolean.FALSE);
            gpsStamp = Boolean.toString(Boolean.TRUE);
        } else if (parameters[0].equals(BOTH_ID)) {
            timeStamp = Boolean.toString(Boolean.TRUE);
            gpsStamp = Boolean.toString(Boolean.TRUE);
        }

        return setVideoStampTask(timeStamp, gpsStamp);
    }

    @Override
    protected void onExecuted(TaskStatus status) {

        if (status.isFinished()) {
            AppPref.setSettingsAltekCmdParameter("altek_time_stamp", mTimeStamp);
            AppPref.setSettingsAltekCmdParameter("altek_gps_stamp", mGpsStamp);
        }

        super.onExecuted(status);
    }

    //execute for task
    private TaskStatus setVideoStampTask(String timeStamp, String gpsStamp) {

        int videoStamp = getNumber(Boolean.parseBoolean(timeStamp), Boolean.parseBoolean(gpsStamp));

        // Kept as "true"/"false" text, which is the form written to the two preference keys.
        mTimeStamp = timeStamp;
        mGpsStamp = gpsStamp;

        return setTask(CommandAltek.VIDEO_SET_VIDEO_STAMP, videoStamp);
    }

    private int getNumber(boolean timeStamp, boolean gpsStamp) {
        return (timeStamp ? MASK_TIME_STAMP : 0) | (gpsStamp ? MASK_GPS_STAMP : 0);
    }
}
