/*
 * Video surface view that sizes itself from the reported video size and the heights of the head
 * bar and seek bar, and hands its surface to the application player. When the surface attaches, it
 * binds the player and then calls the subclass's onAutoPlay. On detach it releases the player. The
 * last computed size is kept so that setSlide can switch between full screen and that size.
 */
package com.evlatra.cvr.activity.playback;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.player.LiveView;
import com.evlatra.cvr.view.HeadView;
import com.evlatra.cvr.utility.MathUtils;

public abstract class PlayLiveView extends LiveView {
    
    private class ViewHolder 
    {
        public final int height;
        public ViewHolder(int h) { height = h; }
    }
    
    private ViewHolder topHolder;
    private ViewHolder botHolder;
    
    /**
     * Holds the last size from setResize. It stays 0,0 until the first resize, and setSlide(false)
     * treats that as nothing to restore.
     */
    private Point dimension;
    
    public PlayLiveView(Context context, HeadView head, SeekBarView bottom)
    {
        super(context);
        // Only the two bar heights are kept, and they are read once at construction.
        topHolder = new ViewHolder(head.height);
        botHolder = new ViewHolder(bottom.height);
        dimension = new Point();
    }
    
    @Override
    public void onResize(int width, int height) 
    {
        setResize(width, height);
    }
    
    @Override
    public void onAttach(SurfaceHolder holder) 
    {
        AppApplication.getInstance().getPlayer().attach(holder, this);
        // Runs after attach so that auto play starts with the player already bound to this
        // surface.
        onAutoPlay();
    }
    
    @Override
    public void onDetach(SurfaceHolder holder) 
    {
        AppApplication.getInstance().getPlayer().detach();
    }
    
    /** Set whether the view is slide. */
    public void setSlide(boolean slide)
    {
        if(getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            RelativeLayout.LayoutParams params = 
                    (RelativeLayout.LayoutParams) getLayoutParams();
            
            if(slide)
            {
                params.width = AppApplication.getInstance().getMaxSide();
                params.height = AppApplication.getInstance().getMinSide();
            }
            else if(dimension.x > 0 && dimension.y > 0)
            {
                params.width = dimension.x;
                params.height = dimension.y;                
            }
        }
    }
    
    private void setResize(int surfaceWidth, int surfaceHeight)
    {
        if(getLayoutParams() instanceof RelativeLayout.LayoutParams)
        {
            // fit the surface into the screen minus the top bar and half the bottom bar
            int w = AppApplication.getInstance().getMaxSide();
            int h = AppApplication.getInstance().getMinSide();
            // Example: with screen sides 1920 and 1080, head height 100 and bottom height 80, side
            // is 100+40=140 and the limit becomes 1920 by 940.
            int side = topHolder.height + (botHolder.height / 2);
            
            Point limit = new Point(w, h - side);
            Point src = new Point(surfaceWidth, surfaceHeight);
            dimension = MathUtils.getResize(limit, src);
            
            getLayoutParams().width = dimension.x;
            getLayoutParams().height = dimension.y;
        }
    }
    
    public abstract void onAutoPlay();
}
