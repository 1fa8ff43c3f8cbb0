/*
 * Reads the speed limit alert setting with one SYS_GET_SPEED_LIMIT_ALERT request and hands it to
 * the subclass. The arguments are only logged and are never sent. When the request finishes,
 * onExecuted passes the value from getNumber() to onDoneExecute; otherwise it toasts the text that
 * getStatus maps for the status.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetSpeedLimitAlertTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetSpeedLimitAlertTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetSpeedLimitAlertTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.SYS_GET_SPEED_LIMIT_ALERT);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		// On failure onDoneExecute is skipped entirely, so a caller that waits for the callback
		// has to rely on the toast instead.
		String error = getStatus(getContext(), status);
		if (status.isFinished()) {
			onDoneExecute(getNumber());
		} else {
			ViewFactory.toastShort(error);
		}
	}
	// ===========================================================
	// Method - Override
	// ===========================================================
	public abstract void onDoneExecute(int index);
}
