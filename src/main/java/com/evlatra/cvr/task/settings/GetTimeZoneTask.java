/*
 * Reads the camera's time zone with one SYS_GET_TIME_ZONE request. Unlike the numeric getters, it
 * passes the reply text from getString() to onDoneExecute, and only when the request finished. Any
 * other status is shown to the user as a short toast instead.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetTimeZoneTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetTimeZoneTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetTimeZoneTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.SYS_GET_TIME_ZONE);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		String error = getStatus(getContext(), status);
		// A failed request gives no callback, so the subclass never receives a partial or empty
		// string from this path.
		if (status.isFinished()) {
			onDoneExecute(getString());
		} else {
			ViewFactory.toastShort(error);
		}
	}
	// ===========================================================
	// Method - Override
	// ===========================================================
	public abstract void onDoneExecute(String string);
}
