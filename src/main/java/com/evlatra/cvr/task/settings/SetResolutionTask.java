/*
 * Sends the video resolution choice: the first parameter must be numeric text, which is parsed to
 * an int and passed with CommandAltek.VIDEO_SET_VIDEO_RESOLUTION to the inherited setTask.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.cvr.utility.MathUtils;

public class SetResolutionTask extends SetTask {

	private static final String TAG = SetResolutionTask.class.getSimpleName();
	
	public SetResolutionTask(Context context) {
		super(context);
	}

	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
		CmdDebug.parameter(TAG, params);
		return setResolutionTask(params[0]);
	}

	private com.evlatra.cvr.enumeration.Status setResolutionTask(String data) {
		// Rejected text returns FAILED, and accepted text must still fit an int for
		// Integer.valueOf.
		if (!MathUtils.isNumeric(data)) {
			return com.evlatra.cvr.enumeration.Status.FAILED;
		}
		int Id = Integer.valueOf(data);
		return setTask(CommandAltek.VIDEO_SET_VIDEO_RESOLUTION, Id);
	}
	
}
