/*
 * Sends the LCD auto-shutdown choice to the camera as SYS_SET_LCD_AUTO_SHUTDOWN_VALUE. onExecuting
 * takes the option index as text in args[0]. setAutoDisplayOffTask converts that text to an int
 * and sends it.
 */
package com.evlatra.cvr.task.settings;

import android.content.Context;

import com.evlatra.cvr.enumeration.CommandAltek;
import com.evlatra.cvr.task.CmdDebug;
import com.evlatra.cvr.task.SetTask;
import com.evlatra.cvr.utility.MathUtils;

public class SetAutoDisplayOffTask extends SetTask {
	// ===========================================================
	// Constant
	// ===========================================================
	private final static String TAG = SetAutoDisplayOffTask.class.getSimpleName();
	// ===========================================================
	// Method - Constructor
	// ===========================================================
	public SetAutoDisplayOffTask(Context context) {
		super(context);
	}
	// ===========================================================
	// Method - Super-Class
	// ===========================================================
	@Override
	protected com.evlatra.cvr.enumeration.Status onExecuting(String... args) {
		CmdDebug.parameter(TAG, args);
		// args must hold at least one element; an empty array throws
		// ArrayIndexOutOfBoundsException here.
		return setAutoDisplayOffTask(args[0]);
	}
	// ===========================================================
	// Method - Final
	// ===========================================================
	private com.evlatra.cvr.enumeration.Status setAutoDisplayOffTask(String index) {
		// status starts as FAILED, so text that MathUtils.isNumeric rejects returns FAILED and no
		// request is sent.
		com.evlatra.cvr.enumeration.Status status = com.evlatra.cvr.enumeration.Status.FAILED;
		if (MathUtils.isNumeric(index)) {
			int localId = Integer.valueOf(index);
			status = setTask(CommandAltek.SYS_SET_LCD_AUTO_SHUTDOWN_VALUE, localId);
		}
		return status;
	}
}
