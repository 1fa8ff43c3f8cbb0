/*
 * Queries the camera's video stamp value with VIDEO_GET_VIDEO_STAMP and, after a finished read,
 * logs its bits and passes an adjusted number to onDone. onExecuting sends the request, and
 * onExecuted decodes the two low flag bits with parseVideoStamp before reporting.
 */
package com.evlatra.cvr.BottomNavigation.settingstag.taskaltek;

import android.content.Context;
import android.util.Log;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.AltekCommandDebug;
import com.evlatra.cvr.task.AltekGetTask;
import com.evlatra.cvr.task.TaskStatus;
import com.evlatra.cvr.utility.MathUtils;

/**
 * Reads the video stamp value and, once the read has finished, reports it minus one, so a raw 1
 * becomes 0; a raw value below 1 reports 0.
 */
public abstract class GetVideoStampTaskAltek extends AltekGetTask {
    private static final String TAG = GetVideoStampTaskAltek.class.getSimpleName();

    /**
     * Not called when the read does not finish.
     */
    public abstract void onDone(int timeStamp);

    public GetVideoStampTaskAltek(Context context) {
        super(context);
    }

    @Override
    protected TaskStatus onExecuting(String... parameter) {
        AltekCommandDebug.parameter(TAG, parameter);

        return getTask(CommandAltek.VIDEO_GET_VIDEO_STAMP);
    }

    @Override
    protected void onExecuted(TaskStatus status) {
        AltekCommandDebug.status(TAG, status);

        if (status.isFinished()) {
            parseVideoStamp(getNumber());
            // For a raw value of 3, parseVideoStamp sees both bits set and onDone receives 2.
            onDone(getNumber() > 0 ? getNumber() - 1 : 0);
        }
    }

    /**
     * Bit 0 and bit 1 of the raw value; parseVideoStamp ignores every higher bit.
     */
    private static final int MASK_TIME_STAMP = 0x00000001;
    private static final int MASK_GPS_STAMP = 0x00000002;

    private boolean[] parseVideoStamp(int value) {
        // Logs the value's bit pattern at error level before decoding it.
        Log.e(TAG, MathUtils.getBit(value));
        boolean timeStamp = (value & MASK_TIME_STAMP) != 0;
        boolean gpsStamp = (value & MASK_GPS_STAMP) != 0;

        // Returns the time stamp bit first and the GPS stamp bit second; a value of 2 gives
        // {false, true}.
        return new boolean[]{timeStamp, gpsStamp};
    }
}
