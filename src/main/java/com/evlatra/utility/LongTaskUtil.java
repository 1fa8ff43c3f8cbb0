/*
 * Null-tolerant helpers for a TimeConsuming task: instanceof is false for null, so neither method
 * touches a missing task.
 */
package com.evlatra.utility;

import com.evlatra.cvr.task.TimeConsuming;

public class LongTaskUtil
{
	/**
	 * False for no task.
	 */
	public static boolean isExecuting(TimeConsuming task)
	{
		return task instanceof TimeConsuming && task.isExecuting();
	}

	public static void forceToCancel(TimeConsuming task)
	{
		if (task instanceof TimeConsuming)
		{
			task.forceToCancel();
		}
	}
}
