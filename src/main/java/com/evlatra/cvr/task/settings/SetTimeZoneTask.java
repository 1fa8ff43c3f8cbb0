/*
 * Sends the time-zone setting: the first parameter is passed as a string, unparsed, with
 * CommandAltek.SYS_SET_TIME_ZONE to the inherited setTask.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;

public class SetTimeZoneTask extends SetTask {

	private static final String TAG = SetTimeZoneTask.class.getSimpleName();
	
	public SetTimeZoneTask(Context context) {
		super(context);
	}

	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
		CmdDebug.parameter(TAG, params);
		return setTimeZoneTask(params[0]);
	}

	private com.evlatra.cvr.enumeration.Status setTimeZoneTask(String data) {
		// Unlike the numeric settings, there is no validation, so any text, including empty text,
		// is sent.
		return setTask(CommandAltek.SYS_SET_TIME_ZONE, data);
	}

}
