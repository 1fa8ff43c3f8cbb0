package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.cvr.utility.MathUtils;

public class SetVolumeTask extends SetTask {

	private static final String TAG = SetVolumeTask.class.getSimpleName();
	
	public SetVolumeTask(Context context) {
		super(context);
	}

	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
		CmdDebug.parameter(TAG, params);
		// Only the first parameter is read; an empty params array throws.
		return setVolumeTask(params[0]);
	}

	private com.evlatra.cvr.enumeration.Status setVolumeTask(String data) {
		// A non-numeric value fails here without contacting the device.
		if (!MathUtils.isNumeric(data)) {
			return com.evlatra.cvr.enumeration.Status.FAILED;
		}
		int Id = Integer.valueOf(data);
		return setTask(CommandAltek.SYS_SET_SPEAKER, Id);
	}
	
}
