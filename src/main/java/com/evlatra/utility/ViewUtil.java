/*
 * Changes how opaque a view looks, and picks a background setter, based on SdkUtil version checks.
 * On newer platforms alpha is set on the view itself. On older ones the 0–1 value becomes a 0–255
 * integer and is written into the drawables and text colors of the view tree.
 */
package com.evlatra.utility;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil 
{
	public static void setAlphaShow(View view)
	{
		setAlpha(1.0F, view);
	}
	
	public static void setAlphaHide(View view)
	{
		setAlpha(0.0F, view);
	}
	
	public static void setAlphaHalf(View view)
	{
		setAlpha(0.5F, view);
	}
	
	/**
	 * Example: setAlphaHalf passes 0.5, which the older path turns into 127 and applies to
	 * drawables and text colors instead of the view.
	 */
	public static void setAlpha(float alpha, View view)
	{
		if (SdkUtil.isOverHoneyComb())
			setAlphaAboveHoneyComb(alpha, view);
		else
		{
			int alfa = getAlfa(alpha);		
			setAlfaUnderHoneyComb(alfa, view);	
		}
	}
	
	/**
	 * Callers get the right background setter without their own version test; the deprecated call
	 * is used only when the JellyBean check fails.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable)
	{
		if (SdkUtil.isOverJellyBean())
		{
			view.setBackground(drawable);
		}
		else
		{
			view.setBackgroundDrawable(drawable);
		}
	}
	
	private static void setAlphaAboveHoneyComb(float alpha, View view)
	{
		// Set alpha to view root
		if (view instanceof View)
		{
			view.setAlpha(alpha);
		}
	}

	/**
	 * A group only forwards to its children, an ImageView gets its image and background changed,
	 * and a TextView gets its text colors and background changed; any other view is reached only
	 * through its parent's loop.
	 */
	private static void setAlfaUnderHoneyComb(int alfa, View view)
	{
		if (view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup)view;
			setAlfaViewGroup(alfa, vg);
		}		
		else if (view instanceof ImageView)
		{
			ImageView iv = (ImageView)view;
			setAlfaImageView(alfa, iv);
			setAlfaBackground(alfa, iv);
		}
		else if (view instanceof TextView)
		{
			TextView tv = (TextView)view;
			setAlfaTextView(alfa, tv);
			setAlfaBackground(alfa, tv);
		}
	}
	
	private static void setAlfaViewGroup(int alfa, ViewGroup viewGroup)
	{
		int numChildren = viewGroup.getChildCount();
		
		for (int i=0; i<numChildren; i++)
		{
			View view = viewGroup.getChildAt(i);
			setAlfaUnderHoneyComb(alfa, view);
			// Each child's background is set here, but the group's own background is never
			// changed.
			setAlfaBackground(alfa, view);
		}
	}

	private static void setAlfaImageView(int alfa, ImageView imgView)
	{
		if (imgView.getDrawable() instanceof Drawable)
		{
			Drawable draw = imgView.getDrawable();
			draw.setAlpha(alfa);
		}
	}
	
	private static void setAlfaTextView(int alfa, TextView textView)
	{
		// withAlpha gives every state's color in the list the same alpha and keeps its RGB parts.
		ColorStateList colors = textView.getTextColors().withAlpha(alfa);
		textView.setTextColor(colors);
	}
	
	private static void setAlfaBackground(int alfa, View view)
	{
		if (view instanceof View)
			if (view.getBackground() instanceof Drawable)
			{
				Drawable draw = view.getBackground();
				draw.setAlpha(alfa);
			}
	}

	private static int getAlfa(float alpha)
	{
        // The cast truncates toward zero, so 1.0 gives 255, 0.5 gives 127.5 then 127, and 0.0
        // gives 0.
        return (int)(alpha * 255); // max value = 255		
	}
}
