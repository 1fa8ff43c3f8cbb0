/*
 * Sends which stamps are burned into video: two boolean text parameters are folded into one bit
 * field and passed with CommandAltek.VIDEO_SET_VIDEO_STAMP to the inherited setTask.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;

public class SetVideoStampTask extends SetTask {

	private static final String TAG = SetVideoStampTask.class.getSimpleName();
	
	/**
	 * Bit 0 is the time stamp and bit 1 is the GPS stamp, combined by OR in getNumber.
	 */
	private static final int MASK_TIME_STAMP = 0x01;
	private static final int MASK_GPS_STAMP  = 0x02;
	
	public SetVideoStampTask(Context context) {
		super(context);
	}

	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
		CmdDebug.parameter(TAG, params);
		// Callers must pass two parameters, the time flag first and the GPS flag second.
		return setVideoStampTask(params[0], params[1]);
	}

	private com.evlatra.cvr.enumeration.Status setVideoStampTask(String timeStamp, String gpsStamp) {
		// Boolean.parseBoolean gives true only for "true" in any case; null or other text gives
		// false.
		boolean bTimeStamp = Boolean.parseBoolean(timeStamp);
		boolean bGpsStamp  = Boolean.parseBoolean(gpsStamp);
		int data = getNumber(bTimeStamp, bGpsStamp);
		return setTask(CommandAltek.VIDEO_SET_VIDEO_STAMP, data);
	}
	
	private int getNumber(boolean isTimeStamp, boolean isGPSStamp) {
		int timeStamp = isTimeStamp ? MASK_TIME_STAMP : 0x00;
		int gpsStamp  = isGPSStamp  ? MASK_GPS_STAMP  : 0x00;
		// For example, time on and GPS off gives 0x01, both on give 0x03, and both off give 0.
		return timeStamp | gpsStamp;
	}
	
}
