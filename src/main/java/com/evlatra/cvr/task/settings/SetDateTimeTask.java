/*
 * Sends a combined date-order and time-format choice to the camera as SYSTEM_SET_DATE_TIME_FORMAT
 * and reports success to the caller. onExecuting passes args[0] and args[1] as text to
 * setFormatTask. That method checks that both are numeric, converts them, folds them into one code
 * with convertDateTimeToData and sends it. onExecuted then calls onDoneExecute with whether the
 * request finished, and toasts the status text on failure.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.MathUtils;

public abstract class SetDateTimeTask extends SetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = SetDateTimeTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public SetDateTimeTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		// At least two arguments are needed: args[0] is the date index and args[1] the time index.
		return setFormatTask(args[0], args[1]);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		String error = getStatus(getContext(), status);
		// onDoneExecute runs before the toast and is called on failure too, with false.
		onDoneExecute(status.isFinished());
		if (!status.isFinished()) {
			ViewFactory.toastShort(error);
		}
	}
	// ===========================================================
	// Method - Final
	// ===========================================================
	private com.evlatra.cvr.enumeration.Status setFormatTask(String date, String time) {
		com.evlatra.cvr.enumeration.Status status = com.evlatra.cvr.enumeration.Status.FAILED;
		// Both texts must pass MathUtils.isNumeric. If either fails, FAILED is returned and
		// nothing is sent.
		if (MathUtils.isNumeric(date) && MathUtils.isNumeric(time)) {
			status = setFormatTask(Integer.valueOf(date), Integer.valueOf(time));
		}
		return status;
	}
	private com.evlatra.cvr.enumeration.Status setFormatTask(int date, int time) {
		int data = convertDateTimeToData(date, time);
		com.evlatra.cvr.enumeration.Status status = setTask(CommandAltek.SYSTEM_SET_DATE_TIME_FORMAT, data);
		return status;
	}
	private int convertDateTimeToData(int date, int time) {
		// Combines the date order index and the time format index into one value (0..5).
		int data = 0;
		// The mapping equals date * 2 + time for date 0..2 and time 0..1; for example, date 2 and
		// time 1 give 5. Any other pair, including (0, 0) and out-of-range indexes, falls through
		// to 0.
		if (date == 0 && time == 1) {
			data = 1;
		} else if (date == 1 && time == 0) {
			data = 2;
		} else if (date == 1 && time == 1) {
			data = 3;
		} else if (date == 2 && time == 0) {
			data = 4;
		} else if (date == 2 && time == 1) {
			data = 5;
		}
		return data;
	}
	// ===========================================================
	// Method - Override
	// ===========================================================
	public abstract void onDoneExecute(boolean success);
}
