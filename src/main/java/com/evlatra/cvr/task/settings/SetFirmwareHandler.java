/*
 * Updates the firmware-upgrade progress dialog once a second with a countdown from 90 seconds. For
 * each message it handles, it reads the owner task's dialog, writes the upgrading text plus the
 * remaining seconds, and posts the next message one second later until the counter passes zero.
 * The counter lives in the handler, so one instance counts down only once.
 */
package com.evlatra.cvr.task.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.task.CmdTask;
import com.evlatra.cvr.task.WeakHandler;

public class SetFirmwareHandler extends WeakHandler<CmdTask> {
	// ===========================================================
	// Field
	// ===========================================================
	private int counter; // second
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public SetFirmwareHandler(CmdTask owner) {
		super(owner);
		// 90 matches the 90-second sleep in SetFirmwareTask.setFwUpgradeAppRestart.
		counter = 90;
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	public void handleMessage(Message msg) {
		CmdTask owner = getOwner();
		// If the owner is gone or has no dialog, the message is dropped and no further message is
		// posted, which ends the countdown.
		if (owner != null) {
			ProgressDialog dialog = owner.getDialog();
			if (dialog != null) {
				handleMessage(dialog, msg);
			}
		}
	}
	// ===========================================================
	// Method - Final
	// ===========================================================
	private void handleMessage(ProgressDialog dialog, Message msg) {
		// Counts down from 90 seconds to 0, one step per second.
		if (counter >= 0) {
			Context context = dialog.getContext();
			String message = getMessage(context);
			// The postfix decrement shows the current value before lowering it: 90 is shown first,
			// then 89, and 0 last, 91 updates in all. Once counter reaches -1, no further message
			// is posted.
			String time = getTime(counter--);
			dialog.setMessage(message + time);
			notifyMessageDelayed(1000);
		}
	}
	private String getMessage(Context context) {
		Resources res = context.getResources();
		String[] array = res.getStringArray(R.array.dlg_upgrading);
		// Index 4 of dlg_upgrading is the same text that SetFirmwareTask.initDialog uses as the
		// dialog's first message.
		return array[4];
	}
	private String getTime(int time) {
		// Negative input is clamped to 0 before the plural form is chosen and filled in with
		// String.format.
		time = time < 0 ? 0 : time;
		String format = AppApplication.getInstance().getPluralInfo().getQuantityString(R.plurals.time_seconds, time);
		return String.format(format, time);
	}
	// ===========================================================
	// Method
	// ===========================================================
	public void notifyMessage() {
		// Both senders use what = -1, and handleMessage ignores the message contents.
		sendEmptyMessage(-1);
	}
	public void notifyMessageDelayed(int delay) {
		sendEmptyMessageDelayed(-1, delay);
	}
}
