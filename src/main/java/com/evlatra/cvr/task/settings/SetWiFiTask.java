/*
 * Sends Wi-Fi credentials in two steps: onExecuting stores the first parameter as the SSID and the
 * second as the key, then setWiFiTask sends the SSID and, only if that finished, the key.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;

public class SetWiFiTask extends SetTask {

	private static final String TAG = SetWiFiTask.class.getSimpleName();
	
	private String ssid;
	private String pass;
	
	public SetWiFiTask(Context context) {
		super(context);
	}

	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... params) {
		CmdDebug.parameter(TAG, params);
		ssid = params[0];
		pass = params[1];
		return setWiFiTask();
	}

	private com.evlatra.cvr.enumeration.Status setWiFiTask() {
		// If the SSID command does not finish, the key is never sent and that status is returned.
		com.evlatra.cvr.enumeration.Status status = setTask(CommandAltek.WIFI_SET_SSID, ssid);
		if (status.isFinished()) {
			status = setTask(CommandAltek.WIFI_SET_KEY, pass);
		}
		// This holds the status of the last command that was sent.
		return status;
	}

}
