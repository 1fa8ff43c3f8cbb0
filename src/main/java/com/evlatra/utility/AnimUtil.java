package com.evlatra.utility;

import android.view.View;

public class AnimUtil
{
	/**
	 * Fades the view to full (lighten) or half alpha over the duration.
	 */
	public static void animateFade(boolean lighten, View view, long duration)
	{
		// Cancels a running animation first, so the new one starts from the view's current alpha.
		view.animate().cancel();
		view.animate().alpha(lighten ? 1.0F : 0.5F).setDuration(duration).start();
	}

	/**
	 * Lets the view appear again: from transparent and half size back to full.
	 */
	public static void animateFadeScale(View view, long duration)
	{
		view.animate().cancel();
		// Sets the starting values itself, so the view always grows from half size and zero alpha,
		// whatever it showed before.
		view.setAlpha(0.0F);
		view.setScaleX(0.5F);
		view.setScaleY(0.5F);
		view.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(duration).start();
	}

	/**
	 * Turns the view a quarter turn (horizontal) or back upright over the duration.
	 */
	public static void animateRotate(boolean horizontal, View view, long duration)
	{
		view.animate().cancel();
		// Rotation is absolute, so repeated calls do not add up.
		view.animate().rotation(horizontal ? 90.0F : 0.0F).setDuration(duration).start();
	}
}
