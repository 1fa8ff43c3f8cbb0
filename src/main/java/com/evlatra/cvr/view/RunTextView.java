/*
 * Draws its own text in one of two ways: text wider than the given range scrolls leftward across
 * the view frame by frame, and text that fits is drawn in one fixed place, centered or
 * right-aligned. setTextRun must run before the first draw, since it sets the paint, text and
 * positions that onDraw reads; a click toggles the scrolling on and off.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class RunTextView extends TextView implements View.OnClickListener 
{	
	public static final String TAG=RunTextView.class.getSimpleName();
	private static final int COLOR=Color.WHITE;
	/**
	 * Passed by the one-argument constructor, so that constructor right-aligns text that fits.
	 */
	private static final boolean EDGE=false;
	private static final boolean BEGIN=true;
	private static final float SPEED=1.5f;
	
	private final boolean isCenterable;
	
	private boolean isToRun;
	private boolean isOnRun;
	
	private float step;
	private float center;
	private float tall;

	private float textLen;
	private float viewWidth;
	private float viewWidthAndTextLen;
	private float viewWidthAndTwoTextLens;
	
	private Paint paint;
	private CharSequence text;
	
	public RunTextView(Context context)
	{
		this(context,EDGE);
	}
	
	public RunTextView(Context context,boolean centerable)
	{
		super(context);
		
		this.isCenterable=centerable;

		super.setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	@Override
	public void onClick(View view)
	{
		if(isToRun)
		{
			stopScroll();
		}
		else
		{
			startScroll();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		float xPos;
		float yPos;
		
		// While running, x starts at half the range, since step begins at textLen, and falls by
		// SPEED each frame; once step passes viewWidth plus two text lengths the text is past the
		// left edge and step resets. For range 200 and textLen 300, x runs from 100 down to -300.
		xPos=isOnRun?viewWidthAndTextLen-step:center;
		yPos=tall;
		canvas.drawText(text,0,text.length(), xPos,yPos, paint);
		
		if(!isOnRun) stopScroll();
		
		if(isToRun)
		{
		    step+=SPEED;
		    
		    if(step>viewWidthAndTwoTextLens)
		    {
		    	step=textLen;
		    }
		   
		    invalidate();
		}    
	}

	private void setRange(float range)
	{
		paint=super.getPaint();
		paint.setColor(COLOR);
		
		text=super.getText();
		text=getText().toString();
		
		textLen=paint.measureText(text.toString());
		step=textLen;
		tall =getTextSize()+getPaddingTop();
		
		viewWidth=range/2.0f;
		viewWidthAndTextLen=viewWidth+textLen;
		viewWidthAndTwoTextLens=viewWidth+(textLen*2.0f);
		
		isOnRun=true;
		
		// Text fits into the range: draw it statically instead of scrolling
		if(textLen<=range)
		{
			if(isCenterable)
			{
				// For range 200 and textLen 80 this gives 60, against 120 when right-aligned.
				center=(range-textLen)*0.5f;
			}
			else
			{
				center=range-textLen;
			}
			
			isOnRun=false;
		}

		startScroll();
	}
		
	public void setTextRun(CharSequence text,float range)
	{
		super.setText(text);
		
		setRange(range);
	}
	
	public void startScroll()
	{
		isToRun=true;
		
		invalidate();
	}
	
	public void stopScroll()
	{
        isToRun=false;
		
        invalidate();
    }
}
