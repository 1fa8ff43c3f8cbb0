/*
 * Sets the camera clock from the phone, optionally first cycling a recording start and stop.
 * onExecuting picks the path from the first parameter, and each path ends in an SYS_SET_RTC
 * command carrying the current local time. onExecuted then reports whether the result finished
 * through the abstract onDoneExecute, which subclasses must supply, and shows a toast only on
 * failure.
 */
package com.evlatra.cvr.task.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.AltekCodeUtils;
import com.evlatra.cvr.utility.DebugUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class SetSyncTask extends SetTask {

	private static final String TAG = SetSyncTask.class.getSimpleName();
	
	public SetSyncTask(Context context) {
		super(context);
		// The task cannot be cancelled by the user once it is started.
		disableCancelButton();
	}

	@Override
	protected void initDialog() {
		super.initDialog();
		// The message is the second entry of R.array.cfg_time followed by the dots string.
		if (getDialog() instanceof Dialog) {
			String time = getStringArray(R.array.cfg_time)[1];
			String dots = getString(R.string.txt_dots);
			StringBuffer buf = new StringBuffer(time).append(dots);
			getDialog().setMessage(buf.toString());
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
		CmdDebug.parameter(TAG, params);
		String str = params[0].toLowerCase();
		// Only "true" in any letter case selects the check path, and any other text goes straight
		// to setting the clock.
		boolean isCheck = Boolean.parseBoolean(str);
		return isCheck ? checkSyncTask() : setSyncTask();
	}

	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status result) {
		CmdDebug.status(TAG, result);
		String msg = getStatus(getContext(), result);
		// onDoneExecute runs before the toast, for both outcomes.
		onDoneExecute(result.isFinished());
		if (!result.isFinished()) {
			ViewFactory.toastShort(msg);
		}
	}

	private com.evlatra.cvr.enumeration.Status checkSyncTask() {
		com.evlatra.cvr.enumeration.Status status = setTask(CommandAltek.VIDEO_START_RECORD);
		com.evlatra.cvr.enumeration.Status result;
		// If recording starts and the returned code passes AltekCodeUtils.checkEmergency, the clock is
		// left unset and the result is SKIPPED.
		if (status.isFinished() && AltekCodeUtils.checkEmergency(getCode())) {
			result = com.evlatra.cvr.enumeration.Status.SKIPPED;
		} else {
			// This branch also runs when starting the recording failed, so the stop command is
			// still sent.
			DebugUtil.await();
			status = setTask(CommandAltek.VIDEO_STOP_RECORD);
			// If the stop command does not finish, its status is returned and the clock is not
			// set.
			result = status.isFinished() ? setSyncTask() : status;
		}
		return result;
	}
	
	private com.evlatra.cvr.enumeration.Status setSyncTask() {
		DebugUtil.await();
		// The clock string has the form yyyy/MM/dd HH:mm:ss in the device's default time zone,
		// with a 24-hour hour field.
		return setTask(CommandAltek.SYS_SET_RTC, getAppClockAsInput());
	}
	
	private String getAppClockAsInput() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		return sdf.format(date);
	}

	public abstract void onDoneExecute(boolean isFinished);
	
}
