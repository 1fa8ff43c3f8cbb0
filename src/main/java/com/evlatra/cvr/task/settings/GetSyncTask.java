/*
 * Reads the device's real-time clock with SYS_GET_RTC and tells the caller whether a usable time
 * came back. The constructor calls disableCancelButton, and initDialog sets a progress message.
 * After the request, onExecuted parses the reply into epoch milliseconds and stores it in time. It
 * calls onDoneExecute with true only when the request finished and the parsed time is positive,
 * and subclasses read the stored value through getTime().
 */
package com.evlatra.cvr.task.settings;

import android.app.Dialog;
import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.SyncUtil;

import java.util.Date;

public abstract class GetSyncTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetSyncTask.class.getSimpleName();
	// ===========================================================
	// Field
	// ===========================================================
	private long time = Integer.MIN_VALUE; // milliseconds
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetSyncTask(Context context) {
		super(context);
		disableCancelButton();
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected void initDialog() {
		super.initDialog();
		// instanceof is false for null, so the message is set only when a dialog exists. The
		// message is the third entry of cfg_time followed by txt_dots.
		if (getDialog() instanceof Dialog) {
			String[] array = getStringArray(R.array.cfg_time);
			String title = array[2];
			String dots = getString(R.string.txt_dots);
			StringBuffer buffer = new StringBuffer(title).append(dots);
			getDialog().setMessage(buffer.toString());
		}
	}
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getTask(CommandAltek.SYS_GET_RTC);
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		CmdDebug.message(TAG, getString());
		String error = getStatus(getContext(), status);
		// The reply is parsed even when the request failed, so time becomes -1 whenever parsing
		// yields no date.
		time = getRTC(getString());
		boolean valid = (time > 0);
		// This is the same as finished && valid. For example, a finished request with an
		// unparseable reply gives time -1 and still reports false.
		onDoneExecute(!status.isFinished() ? false : valid);
		if (!status.isFinished()) {
			ViewFactory.toastShort(error);
		}
	}
	// ===========================================================
	// Method - Final
	// ===========================================================
	protected long getTime() {
		// Returns the last parsed time: -1 after a failed parse, and a negative value until
		// onExecuted has run.
		return time;
	}
	private long getRTC(String message) {
		Date date = SyncUtil.parseRTC(getString(), false);
		// A null Date from SyncUtil.parseRTC maps to -1, which the positive check in onExecuted
		// treats as invalid.
		return (date == null) ? -1 : date.getTime();
	}
	// ===========================================================
	// Method - Override
	// ===========================================================
	public abstract void onDoneExecute(boolean success);
}
