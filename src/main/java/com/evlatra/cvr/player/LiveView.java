/*
 * Shows live video on a SurfaceView and turns taps into action codes. The view registers itself as
 * its holder's callback, so surface creation and destruction reach the subclass through onAttach
 * and onDetach, while size changes are only logged. Every touch goes to a TapRecognizer, whose
 * listener maps a single tap and a double tap to onAction with fixed codes. Subclasses must also
 * supply onResize from LivePlayer.Callback, which this class declares but leaves abstract.
 */
package com.evlatra.cvr.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlatra.cvr.data.Fog;
import com.evlatra.interaction.TapRecognizer;

public abstract class LiveView extends SurfaceView
	implements LivePlayer.Callback, SurfaceHolder.Callback
{
	private static final String TAG = LiveView.class.getSimpleName();
				
	private SurfaceHolder holder;
	private TapRecognizer recognizer;
	
	public LiveView(Context context)
	{
		super(context);
		
		initChildren();
		initListener();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{		
		onAttach(holder);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{		
		onDetach(holder);
	}	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
	{
		Fog.v(TAG, "* surfaceChanged: " + dumpDimension(w, h));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)	
	{			
		recognizer.onTouchEvent(e);	
		// Returns true for every event, so the rest of the gesture after the down event keeps
		// arriving here for the recognizer.
		return true;
	}
	
	private void initChildren()
	{
		// ui(live view)
		setBackgroundColor(Color.TRANSPARENT);			
		holder = getHolder();
		// Without this registration the surface callbacks above never fire.
		holder.addCallback(this);		
	}	
	
	private void initListener()
	{
		recognizer = new TapRecognizer(getContext(), new TapListener());
	}
	
	/**
	 * Utility, used for debugging
	 */
	private String dumpDimension(int w, int h)
	{
		// Builds three sizes, one per line: the surface size from the callback, the current view
		// size and the layout-parameter size, so they can be compared when the surface changes.
		Point szDisplay = new Point(this.getWidth(), this.getHeight());
		Point szSurface = new Point(w, h);
		Point szDimension = new Point(getLayoutParams().width, getLayoutParams().height);
		
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append(szSurface);
		sb.append("\n").append(szDisplay);
		sb.append("\n").append(szDimension);
		
		return sb.toString();
	}	
	
	public abstract void onAttach(SurfaceHolder holder);
	public abstract void onDetach(SurfaceHolder holder);
	public abstract void onAction(int action);
	
	private class TapListener implements TapRecognizer.Listener
	{
		/**
		 * Down and up are ignored; only taps produce actions.
		 */
		@Override
		public void onDown(float x, float y)
		{			
		}
		
		@Override
		public void onUp(float x, float y)
		{					
		}
		
		@Override
		public boolean onSingleTap(float x, float y)
		{
			// single-tap action code
			onAction(49154);
			return true;
		}
		
		@Override
		public boolean onDoubleTap(float x, float y)
		{
			// double-tap action code
			onAction(49156);
			return true;
		}
	}		
}
