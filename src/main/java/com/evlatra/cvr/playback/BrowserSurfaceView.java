/*
 * A SurfaceView whose setSurfaceViewSize forces a 16:9 height when the given width is below the
 * height, so 1080 by 1920 gives 1080 by 607. Otherwise it uses the given size unchanged.
 */
package com.evlatra.cvr.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class BrowserSurfaceView extends SurfaceView {
	public BrowserSurfaceView(Context context) {
		super(context);
	}
	/**
	 * The style argument is ignored.
	 */
	public BrowserSurfaceView(Context context, int style) {
		super(context);
	}

	public BrowserSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BrowserSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSurfaceViewSize(int w, int h) {
		// Relies on layout params already set on the view, since they are changed in place and not
		// created here.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if(w < h) {
			lp.width=w;
			lp.height=w*9/16;
		} else {
			lp.width=w;
			lp.height=h;			
		}
		setLayoutParams(lp);
	}	
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged (w, h, oldw, oldh);
	}

}
