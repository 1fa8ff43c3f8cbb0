/*
 * Reads the video clip length setting with one VIDEO_GET_CLIP_LENGTH request. onExecuting logs its
 * arguments and sends the command. onExecuted forwards the value from getNumber() to onDoneExecute
 * when the request finished; otherwise it toasts the status text.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;

public abstract class GetVideoLengthTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetVideoLengthTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetVideoLengthTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.VIDEO_GET_CLIP_LENGTH);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		// The status text is computed before the branch. It is shown only when the request did not
		// finish, and in that case onDoneExecute is not called.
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
