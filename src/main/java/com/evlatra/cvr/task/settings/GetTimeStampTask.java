/*
 * Reads whether the video timestamp is on with one VIDEO_GET_TIMESTAMP_STATUS request. onExecuting
 * only logs its arguments before sending. onExecuted hands the value from getNumber() to
 * onDoneExecute when the request finished, and otherwise shows the status text as a short toast.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetTimeStampTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetTimeStampTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetTimeStampTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.VIDEO_GET_TIMESTAMP_STATUS);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		// The error string is built on every path but used only in the failure branch. A failed
		// run never reaches onDoneExecute.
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
