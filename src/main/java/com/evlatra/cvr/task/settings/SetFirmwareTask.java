/*
 * Starts a firmware upgrade on the camera and keeps a non-cancelable spinner dialog up while it
 * runs. initDialog builds and shows the dialog and registers it with setDialog; SetFirmwareHandler
 * later reads it back through getDialog. onExecuting sends SYS_FW_UPGRADE and, if it finished,
 * starts the handler's countdown and blocks for 90 seconds. onExecuted reports success to
 * onDoneExecute and toasts a status text from the upgrade-specific list.
 */
package com.evlatra.cvr.task.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.format.DateUtils;

import com.evlatra.cvr.R;
import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.factory.ViewFactory;
import com.evlatra.cvr.utility.DebugUtil;

public abstract class SetFirmwareTask extends SetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = SetFirmwareTask.class.getSimpleName();
	// ===========================================================
	// Field
	// ===========================================================
	private SetFirmwareHandler handler;
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public SetFirmwareTask(Context context) {
		super(context);
		// The handler holds this task as its owner through WeakHandler. It is created once per
		// task, so its countdown runs only once.
		handler = new SetFirmwareHandler(this);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected void initDialog() {
		// Entries 3 and 4 of dlg_upgrading are the title and the starting message; the handler
		// later rewrites the message with the countdown.
		String[] resList = getStringArray(R.array.dlg_upgrading);
		ProgressDialog pd = new ProgressDialog(getContext());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle(resList[3]);
		pd.setMessage(resList[4]);
		// Both cancel paths are disabled so the dialog stays up for the whole wait.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		setDialog(pd);
	}
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		return setFwUpgradeAppRestart();
	}
	@Override
	protected void onExecuted(com.evlatra.cvr.enumeration.Status status) {
		CmdDebug.status(TAG, status);
		// onDoneExecute runs before the toast. A failed run toasts the text for FAILED, whatever
		// the actual status was.
		onDoneExecute(status.isFinished());
		if (status.isFinished()) {
			toastStatus(status);
		} else {
			toastStatus(com.evlatra.cvr.enumeration.Status.FAILED);
		}
	}
	// ===========================================================
	// Method - Final
	// ===========================================================
	private com.evlatra.cvr.enumeration.Status setFwUpgradeAppRestart() {
		com.evlatra.cvr.enumeration.Status status = setTask(CommandAltek.SYS_FW_UPGRADE);
		if (status.isFinished()) {
			// Start the countdown and wait while the device upgrades.
			handler.notifyMessage();
			// The calling thread sleeps for the full 90 seconds while the handler ticks the
			// dialog, so a finished status is returned only after that wait.
			DebugUtil.sleep(90 * DateUtils.SECOND_IN_MILLIS);
		}
		return status;
	}
	private void toastStatus(com.evlatra.cvr.enumeration.Status status) {
		// Inside this class, the two-argument getStatus resolves to the static one below, so the
		// toast text comes from txt_upgrade.
		String error = getStatus(getContext(), status);
		ViewFactory.toastShort(error);
	}
	// ===========================================================
	// Method - Static
	// ===========================================================
	public static String getStatus(Context context, com.evlatra.cvr.enumeration.Status status) {
		// Status texts for firmware upgrade only.
		return getStatus(context, status, R.array.txt_upgrade);
	}
	// ===========================================================
	// Method - Override
	// ===========================================================
	public abstract void onDoneExecute(boolean isSuccess);
}
