/*
 * Reads the camera's video resolution setting with one VIDEO_GET_VIDEO_RESOLUTION request and
 * reports it to the caller. onExecuting logs the arguments and sends the request. onExecuted logs
 * the status; if the request finished it passes the value from getNumber() to the subclass's
 * onDoneExecute, and otherwise it shows the status text as a short toast.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetResoultionTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetResoultionTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetResoultionTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.VIDEO_GET_VIDEO_RESOLUTION);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		// The error text is looked up on every run but shown only when the request did not finish.
		// On failure onDoneExecute is never called, so the subclass gets no callback at all.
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
