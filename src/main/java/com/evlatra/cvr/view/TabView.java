/*
 * Builds a tab for one storage type, local or remote, sized from the application's shorter screen
 * side, that swaps among three background images for up, pressed and checked looks. Touch events
 * go to a TapRecognizer, whose callbacks switch between the pressed and released looks and report
 * single and double taps to an OnTapListener. The checked flag is kept apart from the press state
 * so that releasing a press restores either the checked or the up image.
 */
package com.evlatra.cvr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.StorageType;
import com.evlatra.interaction.TapRecognizer;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.utility.RandUtil;
import com.evlatra.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TabView extends RelativeLayout
{	
	/**
	 * Its values are the indexes into bgList, so UP, DOWN and CHECK must match the order in which
	 * the backgrounds are added.
	 */
	private class TapStateEx
	{
		public static final int UP=0;
		public static final int DOWN=1;
		
		public static final int CHECK=2;
		public static final int COUNT=3;
	}
	
	private StorageType type;
	
	public final int width;
	public final int height;
	
	private boolean isTileState;
	
	private boolean isCheckState;
	
	private List<Drawable> bgList;
	
	private OnTapListener listener;
	
	private TapRecognizer recognizer;
	
	public TabView(Context context) 
	{
		super(context);
		width=0;
		height=0;
	}
	
	public TabView(Context context,StorageType type)
	{
		super(context);
		
		this.type=type;
		
		// For a shorter side of 1080 this gives 360 and 166, so width becomes 450 and height 132.
		int tabWidth=AppApplication.getInstance().getMinSide()/3;
		int tabHeight=AppApplication.getInstance().getMinSide()*2/13;
		
		width=(int)(tabWidth*1.25);
		height=(int)(tabHeight*0.80);
		
		// Must follow the size fields, since getBitmapDrawable builds each bitmap from width and
		// height.
		initChildrenBG();
		initListener();
		
		setState(TapStateEx.UP);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		recognizer.onTouchEvent(e);
		// Returning true keeps the whole gesture on this view, so the recognizer also sees the
		// later move and up events.
		return true;
	}
	
	private void initChildrenBG()
	{
		bgList=new ArrayList<Drawable>(3);
		
		if(type.isLocal())
		{		
			bgList.add(TapStateEx.UP, getBitmapDrawable(R.drawable.tab_local_dark));
			bgList.add(TapStateEx.DOWN, getBitmapDrawable(R.drawable.tab_local_gray));
			bgList.add(TapStateEx.CHECK, getBitmapDrawable(R.drawable.tab_local_white));
		}
		else
		{			
			bgList.add(TapStateEx.UP, getBitmapDrawable(R.drawable.tab_remote_dark));
			bgList.add(TapStateEx.DOWN, getBitmapDrawable(R.drawable.tab_remote_gray));
			bgList.add(TapStateEx.CHECK, getBitmapDrawable(R.drawable.tab_remote_white));
		}

		// Tile states are only used when every background bitmap could be loaded
		for(Drawable bg:bgList)
		{
			if(bg instanceof ColorDrawable) return;
		}
		
		isTileState=true;
	}

	private void initListener()
	{
		recognizer=new TapRecognizer(getContext(),new TapListener());
	}
	
	public void setOnTapListener(OnTapListener tapListener)
	{
		this.listener=tapListener;
	}
	
	public void setState(int state)
	{
		if(!isTileState)
		{
			return;
		}
		
		// Only UP and DOWN are accepted here; the checked image is reached through setCheck.
		if(TapStateEx.UP!=state && TapStateEx.DOWN!=state)  
		{
		    return;	
		}
		
		if(TapStateEx.UP==state)
		{ 
			setCheck(isCheckState);
		}
		else
		{
			setBackground(state);
		}
		
	}
	
	public void setCheck(boolean check)
	{
		if(!isTileState)
		{
			return;
		}
		
		isCheckState=check;
		
		setBackground(isCheckState);
	}

	private Drawable getBitmapDrawable(Integer resId)
	{
	    Bitmap bmp=BitmapUtil.create(getContext(),resId,height,width*height);
	    
	    // A failed load falls back to a random solid color, which also leaves isTileState false,
	    // so the tab never changes its background.
	    return BitmapUtil.isValid(bmp)?new BitmapDrawable(getResources(),bmp):new ColorDrawable(RandUtil.getColor());
	}
	
	private void setBackground(int state)
	{
	    Drawable bg=bgList.get(state);		
		ViewUtil.setBackground(this, bg);
	}
	
	private void setBackground(boolean check)
	{
	    ViewUtil.setBackground(this,check?bgList.get(TapStateEx.CHECK):bgList.get(TapStateEx.UP));
	}
	
	private void onTabAction(boolean taps)
	{
		// The instanceof test also skips the call when no listener is set; taps is true only for a
		// double tap.
		if(listener instanceof OnTapListener)
		{
			listener.onTap(this,taps);
		}
	}
	
	public interface OnTapListener 
	{
		public void onTap(View view,boolean taps);
	}   
	
	private class TapListener implements TapRecognizer.Listener
	{
		@Override
		public void onDown(float x,float y)
		{
			setState(TapStateEx.DOWN);
		}

		@Override
		public void onUp(float x,float y)
		{
			setState(TapStateEx.UP);
		}
		
		@Override
		public boolean onSingleTap(float x, float y)
		{
			onTabAction(false);
			return true;
		}
		
		@Override
		public boolean onDoubleTap(float x, float y)
		{
			onTabAction(true);
			return true;
		}
	}
}
