/*
 * Builds a horizontal row of three IconViews (previous, play/pause, next) and passes taps on the
 * previous and next icons to the subclass's onActionCallback, using the tapped view's id as the
 * action. Pressing or releasing either of those two icons calls AnimUtil.animateFade with zero
 * duration. Every icon starts with a 1500 ms fade. The play icon is reached through getPlayView
 * and switched by setAnimate, and setBound hides the side icons when the list position allows no
 * move that way.
 */
package com.evlatra.cvr.activity.playback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.view.IconView;
import com.evlatra.utility.AnimUtil;

/**
 * Row of prev/play/next icons that reports taps through onActionCallback.
 * */
public abstract class ControlView extends LinearLayout {
    
    private IconView iconPrev;
    private IconView iconPlay;
    private IconView iconNext;
    
    private LayoutParams prevParams;
    private LayoutParams playParams;
    private LayoutParams nextParams;
    
    /**
     * Passes the view id as the action, so the ids set in initChildren are exactly what the
     * callback receives.
     */
    private final IconView.OnTapListener onTap = new IconView.OnTapListener() {
        
        @Override
        public void onTap(View v, boolean taps) { 
            onActionCallback(v, v.getId());
        }
    };
    
    private final IconView.OnDownUpListener onDownUp = new IconView.OnDownUpListener() {
        
        @Override
        public void onDown(View v) {
            // Press uses lighten=true with a duration of 0, so the change shows at once; release
            // reverses it the same way.
            setState(true, v, 0L);
        }

        @Override
        public void onUp(View v) {
            setState(false, v, 0L);
        }
    };
    
    public ControlView(Context context) {
        this(context, 0);
    }
    
    public ControlView(Context context, int margin) {
        super(context);
        initChildren(margin);
    }
    
    private void initChildren(int margin)
    {
        setBackgroundColor(0x00000000);
        setOrientation(HORIZONTAL);
        
        iconPrev = new IconView(
                getContext(), new int[] { R.drawable.lv_prev });
        // These ids are the codes PlaybackActivity.parseAction switches on, so changing one here
        // needs the matching case changed there.
        iconPrev.setId(49153);
        iconPrev.setOnTapListener(onTap);
        iconPrev.setOnDownUpListener(onDownUp);
        setState(false, iconPrev, 1500L);
        // The layout params are read back after addView so that weight, gravity and margin are set
        // on the instance the layout actually uses.
        addView(iconPrev, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        prevParams = (LayoutParams) iconPrev.getLayoutParams();
        prevParams.weight = 1;
        prevParams.gravity = Gravity.CENTER_VERTICAL;
        prevParams.topMargin = margin;
        
        iconPlay = new IconView(getContext(), new int[] {
                R.drawable.lv_play, R.drawable.lv_pause });
        iconPlay.setId(49154);
        iconPlay.setDisable(true);
        setState(false, iconPlay, 1500L);
        addView(iconPlay, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        playParams = (LayoutParams) iconPlay.getLayoutParams();
        // Weights 1, 8 and 1 split the leftover width 1:8:1, so the play icon gets the widest
        // slot.
        playParams.weight = 8;
        playParams.gravity = Gravity.CENTER_VERTICAL;
        playParams.topMargin = margin;
        
        iconNext = new IconView(
                getContext(), new int[] { R.drawable.lv_next });
        iconNext.setId(49155);
        iconNext.setOnTapListener(onTap);
        iconNext.setOnDownUpListener(onDownUp);
        setState(false, iconNext, 1500L);
        addView(iconNext, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        nextParams = (LayoutParams) iconNext.getLayoutParams();
        nextParams.weight = 1;
        nextParams.gravity = Gravity.CENTER_VERTICAL;
        // All three icons are pushed down by the same margin; the one-argument constructor passes
        // 0.
        nextParams.topMargin = margin;
    }
    
    private void setState(boolean lighten, View view, long duration)
    {
        AnimUtil.animateFade(lighten, view, duration);
    }
    
    /** Start/Stop to animate play/pause icon. */
    public void setAnimate(boolean animate)
    {
        // animate=true selects state 0 (the first drawable, lv_play) and false selects state 1
        // (lv_pause). In both cases the icon then fades and scales over 500 ms.
        if(animate) iconPlay.setState(0);
        else iconPlay.setState(1);
        AnimUtil.animateFadeScale(iconPlay, 500L);
    }
    
    /** Set prev/next icon visibility for bound position. */
    public void setBound(boolean prev, boolean next)
    {
        // INVISIBLE rather than GONE keeps each side icon's slot, so the play icon does not shift
        // when an end of the list is reached.
        if(prev) iconPrev.setVisibility(View.VISIBLE);
        else iconPrev.setVisibility(View.INVISIBLE);
        
        if(next) iconNext.setVisibility(View.VISIBLE);
        else iconNext.setVisibility(View.INVISIBLE);
    }
    
    public IconView getPlayView() 
    {
        return iconPlay;
    }
    
    public abstract void onActionCallback(View v, int action);
}
