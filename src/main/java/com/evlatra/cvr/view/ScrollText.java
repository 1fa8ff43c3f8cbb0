/*
 * Wraps a single TextView in a horizontal scroll container so text wider than the view can be
 * scrolled sideways; each public method simply forwards to that inner TextView, which the
 * constructor creates and adds as the container's only child.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

public class ScrollText extends HorizontalScrollView
{
	private TextView textView;
	
	public ScrollText(Context context)
	{
		super(context);
		
		textView=new TextView(context);
		
		super.addView(textView);
	}
	
	public CharSequence getText()
	{
		return textView.getText();
	}

	public void setColor(int v)
	{
		textView.setTextColor(v);
	}
	
	public void setGravity(int gravity)
	{
		textView.setGravity(gravity);
	}
	
	public void setMinWidth(int minpixels)
	{
		textView.setMinWidth(minpixels);
	}
	
	public void setText(CharSequence text)
	{
		textView.setText(text);
	}
	
	public void setTextSize(float size)
	{
		textView.setTextSize(size);
	}
	
	public void setTypeface(Typeface tf,int style)
	{
		textView.setTypeface(tf,style);
	}
}
