/*
 * Draws the bottom control bar, with two icon buttons (browse and settings) on a tiled background.
 * Each short tap becomes an onActionCallback call that passes the button's view id as the action
 * code. A 1-pixel transparent view centered in the bar anchors the buttons on either side of the
 * middle. Slide animations move the bar out and back, and their listeners set isDisabled so taps
 * are ignored once the bar has slid out.
 */
package com.evlatra.cvr.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.enumeration.PanelType;
import com.evlatra.cvr.view.IconTextView;
import com.evlatra.factory.AnimationFactory;
import com.evlatra.factory.TileFactory;
import com.evlatra.utility.ViewUtil;

public abstract class PanelView extends RelativeLayout{

	public final int width;
	public final int height;

	private Drawable bgTile;
	private View centerLine;
	private IconTextView iconBtnLeft;
	private IconTextView iconBtnRight;
	
	private Animation animIn;
	private Animation animOut;
	
	private boolean isDisabled;

	public PanelView(Context context) {
		super(context);
		int heightScreen = AppApplication.getInstance().getMinSide()/6;
		width = LayoutParams.MATCH_PARENT;
		// Example: a shortest side of 1080 gives 180, so the bar is 198 pixels tall and spans the
		// parent's width.
		height = (int)(heightScreen*1.1);
		initChildrenBG();
		initChildren();
		initAnimation();
	}

	private void initChildrenBG() {
		bgTile = TileFactory.newPanelDrawable(getContext(), height);
	}

	private void initChildren() {
		// The line is 1 pixel wide and as tall as the bar. The left button is placed LEFT_OF it
		// and the right button RIGHT_OF it, so both sit against the middle.
		centerLine  = new View(getContext());
    	centerLine.setId(centerLine.hashCode());
    	centerLine.setBackgroundColor(Color.TRANSPARENT);
    	//  ====================================================================
    	addView(centerLine,1 ,height);
		LayoutParams lpLine = (LayoutParams) centerLine.getLayoutParams();
		if(null != lpLine){
			lpLine.addRule(CENTER_IN_PARENT);
		}
		//  ====================================================================
		iconBtnLeft = new IconTextView(getContext(), PanelType.BROWSE);
		// browse action id
    	iconBtnLeft.setId(40962);
    	// The id set above is read back in onTap and passed on as the action.
    	iconBtnLeft.setOnTapListener(onTap);
		//  ====================================================================
		addView(iconBtnLeft,iconBtnLeft.width,iconBtnLeft.height);
		LayoutParams lpLeft = (LayoutParams) iconBtnLeft.getLayoutParams();
		lpLeft.addRule(LEFT_OF,centerLine.getId());
    	lpLeft.addRule(ALIGN_PARENT_BOTTOM);
    	//  ====================================================================
    	iconBtnRight = new IconTextView(getContext(), PanelType.SETTINGS);
		// settings action id
		iconBtnRight.setId(40963);
		iconBtnRight.setOnTapListener(onTap);
		//  ====================================================================
		addView(iconBtnRight, iconBtnRight.width,iconBtnRight.height);
		LayoutParams lpRight = (LayoutParams) iconBtnRight.getLayoutParams();
		lpRight.addRule(RIGHT_OF,centerLine.getId());
		lpRight.addRule(ALIGN_PARENT_BOTTOM);
    	//  ====================================================================
    	ViewUtil.setBackground(this, bgTile);
	}
	/**
	 * Long taps are dropped, and so are short taps while isDisabled is true.
	 */
	private IconTextView.OnTapListener onTap = new IconTextView.OnTapListener() {

		@Override
		public void onTap(View v, boolean isLong) {
			if(!isLong){
				if(!isDisabled){
					int id = v.getId();
					onActionCallback(v, id);
				}
			}
		}
	};

    private void initAnimation(){
    	animIn = AnimationFactory.newFooterSlide(false);
    	animIn.setDuration(500);
    	animIn.setFillAfter(true);
    	animIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Taps work again as soon as the bar starts sliding in, not when the slide
				// finishes.
				isDisabled = false;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
    	//  ====================================================================
    	animOut = AnimationFactory.newFooterSlide(true);
    	animOut.setDuration(500);
    	animOut.setFillAfter(true);
    	animOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// isDisabled is set only when the slide-out ends, so taps during the outgoing
				// animation still go through.
				isDisabled = true;
			}
		});
    }

    /**
     * true slides the bar out and then disables it; false slides it back and re-enables it.
     */
    public void setSlide(boolean offsetToDown){
    	if(offsetToDown){
    		this.startAnimation(animOut);
    	}else{
    		this.startAnimation(animIn);
    	}
    }

	/**
	 * Receives the tapped button and its id, which is 40962 or 40963 as set in initChildren.
	 */
	public abstract void onActionCallback(View view,int id);

}
