package com.evlatra.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DialogUtil
{
	/**
	 * Dismisses a dialog that is showing; one whose window has already gone is left alone.
	 */
	public static void dismiss(Dialog dialog)
	{
		if (dialog != null && dialog.isShowing())
		{
			try
			{
				dialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				// Dismissing a dialog whose window has gone throws IllegalArgumentException; it is
				// printed and otherwise ignored.
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when the context is an activity that is finishing.
	 */
	public static boolean isFinishing(Context context)
	{
		return context instanceof Activity && ((Activity) context).isFinishing();
	}
}
