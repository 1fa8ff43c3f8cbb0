/*
 * Reads the video stamp flags with VIDEO_GET_VIDEO_STAMP and splits them into a time-stamp flag
 * and a speed flag. Unlike the other getters, onExecuted decodes getNumber() and calls
 * onDoneExecute whether or not the request finished. On failure it first toasts the status text.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;
import android.util.Log;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.ToolUtil;

public abstract class GetVideoStampTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetVideoStampTask.class.getSimpleName();
	/**
	 * Bit 0 of the reply selects the time stamp and bit 1 the GPS/speed stamp; parseVideoStamp
	 * tests each with a bitwise AND.
	 */
	private final static int MASK_TIME_STAMP = (1 << 0); // 0000 0000 0000 0001
	private final static int MASK_GPS_STAMP = (1 << 1); // 0000 0000 0000 0010
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetVideoStampTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.VIDEO_GET_VIDEO_STAMP);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		String error = getStatus(getContext(), status);
		if (!status.isFinished()) {
			ViewFactory.toastShort(error);
		}
		// Get Time Stamp and Speed Stamp...
		boolean[] collections = parseVideoStamp(getNumber());
		onDoneExecute(collections[0], collections[1]);
	}
	private boolean[] parseVideoStamp(int number) {
		// Video Stamp bits:
		// MASK_TIME_STAMP = 0000 0000 0000 0001
		// MASK_GPS_STAMP  = 0000 0000 0000 0010
		Log.e(TAG, ToolUtil.getBit(number));
		boolean isTime = ((number & MASK_TIME_STAMP) != 0);
		// For example, 3 (binary 11) gives isTime true and isSpeed true, and 2 gives false and
		// true. Bits above bit 1 are ignored.
		boolean isSpeed = ((number & MASK_GPS_STAMP) != 0);
		return new boolean[] { isTime, isSpeed };
	}
	// ===========================================================
	// Method - Override
	// ===========================================================
	public abstract void onDoneExecute(boolean isTime, boolean isSpeed);
}
