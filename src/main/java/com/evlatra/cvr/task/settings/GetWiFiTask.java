/*
 * Reads the camera's Wi-Fi name and key with two chained requests and hands both to the caller.
 * getWiFiTask sends WIFI_GET_SSID, and then WIFI_GET_KEY only if the first request finished,
 * storing each reply in a field. onExecuted passes those fields to onDoneExecute when the last
 * status finished; otherwise it toasts the status text.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.GetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.DebugUtil;

public abstract class GetWiFiTask extends GetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = GetWiFiTask.class.getSimpleName();
	// ===========================================================
	// Field
	// ===========================================================
	private String ssid; // Return
	/**
	 * ssid and pass carry the replies from getWiFiTask to onExecuted. Each starts out null and is
	 * set only when its own request finishes.
	 */
	private String pass; // Return
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public GetWiFiTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return getWiFiTask();
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		String error = getStatus(getContext(), status);
		if (status.isFinished()) {
			onDoneExecute(ssid, pass);
		} else {
			ViewFactory.toastShort(error);
		}
	}
	// ===========================================================
	// Method - Combination
	// ===========================================================
	private com.evlatra.cvr.enumeration.Status getWiFiTask() {
		com.evlatra.cvr.enumeration.Status status = getTask(CommandAltek.WIFI_GET_SSID);
		if (status.isFinished()) {
			ssid = getString(); // SSID
			// The SSID is copied out before the key request is sent. The key's reply is then read
			// with the same getString() call.
			DebugUtil.await();
			status = getTask(CommandAltek.WIFI_GET_KEY);
			if (status.isFinished()) {
				pass = getString(); // PASS KEY
			}
		}
		// If the SSID request failed, its status is returned and the key is never requested.
		// Otherwise the key request's status is returned, and a failure there skips onDoneExecute
		// even though ssid is already set.
		return status;
	}
	// ===========================================================
	// Method - Override
	// ===========================================================
	public abstract void onDoneExecute(String ssid, String pass);
}
