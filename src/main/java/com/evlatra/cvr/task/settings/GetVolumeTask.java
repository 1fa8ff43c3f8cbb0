/*
 * Reads the speaker volume setting with one SYS_GET_SPEAKER request and hands it to the subclass.
 * onExecuting logs its arguments and sends the command. onExecuted calls onDoneExecute with the
 * value from getNumber() when the request finished, and shows the status text as a toast
 * otherwise.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetVolumeTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetVolumeTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetVolumeTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.SYS_GET_SPEAKER);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		// When the request did not finish, only the toast appears and onDoneExecute is not called.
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
