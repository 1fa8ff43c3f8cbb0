/*
 * Builds a two-row bottom bar. The upper row holds previous, play/stop and next icons, and the
 * lower row holds head and tail time labels around a SeekBar. All user input goes through one
 * abstract onActionCallback(view, progress, action). Icon taps send progress -1 and the icon id, a
 * drag start sends ID_SEEK + 1, and each user progress change sends ID_SEEK. The bar height is
 * fixed at construction from the screen's short side and split evenly between the rows. The slide
 * animations also turn taps off and on through isDisabled.
 */
package com.evlatra.cvr.activity.playback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.view.IconView;
import com.evlatra.factory.AnimationFactory;
import com.evlatra.factory.TileFactory;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

public abstract class SeekBarView extends RelativeLayout {
	
	/**
	 * Fixed at construction; PlaybackView reads it to size the bar, the overlay and the control
	 * view.
	 */
	public final int height;
	/**
	 * Always LayoutParams.MATCH_PARENT, not a pixel count.
	 */
	public final int width;
	
	// play and stop share one id, they are shown alternately
	private final static int ID_PLAY 	= (0xC000 + 2);
    private final static int ID_STOP 	= (0xC000 + 2);
    private final static int ID_PREV 	= (0xC000 + 1);
    private final static int ID_NEXT 	= (0xC000 + 3);

    /**
     * Also the base for the drag-start action code ID_SEEK + 1.
     */
    private final static int ID_SEEK 	= (0xC000 + 6);
    
    private int hTileTop;
  	private Drawable bgTileTop;
    private RelativeLayout topLayout;
    
    private int hTileBot;
    private Drawable bgTileBot;
    private RelativeLayout botLayout;
    private TextView textHead;
    private TextView textTail;
    
    private SeekBar seekBar;
    
    private IconView iconPrev;
    private IconView iconNext;
    private IconView iconPlay;
    private IconView iconStop;
    
    private Animation animIn;
	private Animation animOut;
	/**
	 * Starts false, so taps work before any slide. It becomes true once a slide-out has finished
	 * and false again when a slide-in starts.
	 */
	private boolean isDisabled;
	
	// Constructor
	public SeekBarView(Context context) {
		super(context);
		
		int sideShort = AppApplication.getInstance().getMinSide();
		int sideLarge = sideShort * 3 / 10;
		width =  LayoutParams.MATCH_PARENT;
		// Example: a short side of 720 gives 720 * 3 / 10 = 216. Multiplying by 1.0 leaves the
		// value unchanged.
		height = (int) (sideLarge * 1.0);
		
		// Order matters: initChildrenBG derives the row heights from height, and initChildren
		// sizes its views with those heights.
		initChildrenBG();
		initChildren();
		initAnimation();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Callback
	///////////////////////////////////////////////////////////////////////////////////////////////	
	public abstract void onActionCallback(View v, int progress, int action);
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Init
	///////////////////////////////////////////////////////////////////////////////////////////////	
	private void initChildren() {
		int gab 		= AppApplication.getInstance().getExtraSize(10);
		// maxSide / 8 and maxSide / 6: with a long side of 1280, labels fit into 160 px and each
		// icon is 213 px wide.
		int x8th 		= AppApplication.getInstance().getMaxSide() / 2 / 4;
		int x8thPanel   = AppApplication.getInstance().getMaxSide() / 2 / 3;
		///////////////////////////////////////////////////////////////////////////////////////////
		// Top
		///////////////////////////////////////////////////////////////////////////////////////////
		topLayout = new RelativeLayout(getContext());
		topLayout.setId(topLayout.hashCode());
		ViewUtil.setBackground(topLayout, bgTileTop);
		// The top row starts GONE, so it takes no space and its icons cannot be tapped. setSlide
		// still animates it.
		topLayout.setVisibility(GONE);
		
		addView(topLayout, LayoutParams.MATCH_PARENT, hTileTop);
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		
		iconPlay = new IconView(getContext(), new int[] {R.drawable.ic_play, R.drawable.ic_play_blue});
		iconPlay.setId(ID_PLAY);
		iconPlay.setOnTapListener(onTap);
		
		// Play and stop overlap on the same centred spot at 90% of the row height, and setPlayStop
		// shows one at a time. The side margins keep prev and next three gaps away.
		topLayout.addView(iconPlay, x8thPanel, (int)(hTileTop * 0.9));
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iconPlay.getLayoutParams();
			rlp.leftMargin  = gab * 3;
			rlp.rightMargin = gab * 3;
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
		iconStop = new IconView(getContext(), new int[] {R.drawable.ic_stop, R.drawable.ic_stop_blue});
		iconStop.setId(ID_STOP);
		iconStop.setOnTapListener(onTap);
		
		topLayout.addView(iconStop, x8thPanel, (int)(hTileTop * 0.9));
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iconStop.getLayoutParams();
			rlp.leftMargin  = gab * 3;
			rlp.rightMargin = gab * 3;
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		}		
		
		iconPrev = new IconView(getContext(), new int[] {R.drawable.ic_prev, R.drawable.ic_prev_blue});
		iconPrev.setId(ID_PREV);
		iconPrev.setOnTapListener(onTap);
		
		// Prev and next are 80% of the row height and sit beside play through LEFT_OF/RIGHT_OF on
		// its id.
		topLayout.addView(iconPrev, x8thPanel, (int)(hTileTop * 0.8));
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iconPrev.getLayoutParams();
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.addRule(RelativeLayout.LEFT_OF, iconPlay.getId());
		}
		
		iconNext = new IconView(getContext(), new int[] {R.drawable.ic_next, R.drawable.ic_next_blue});
		iconNext.setId(ID_NEXT);
		iconNext.setOnTapListener(onTap);
		
		topLayout.addView(iconNext, x8thPanel, (int)(hTileTop * 0.8));
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) iconNext.getLayoutParams();
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.addRule(RelativeLayout.RIGHT_OF, iconPlay.getId());
		}

		///////////////////////////////////////////////////////////////////////////////////////////
		// Bottom
		///////////////////////////////////////////////////////////////////////////////////////////
		botLayout = new RelativeLayout(getContext());
		botLayout.setId(botLayout.hashCode());
		ViewUtil.setBackground(botLayout, bgTileBot);
		
		addView(botLayout, LayoutParams.MATCH_PARENT, hTileBot);
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) botLayout.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		textHead = new TextView(getContext());
		textHead.setId(textHead.hashCode());
		textHead.setTextColor(Color.WHITE);
		textHead.setGravity(Gravity.CENTER);
		textHead.setSingleLine();
		// The placeholder text shows until setHeadTime replaces it.
		textHead.setText(R.string.txt_duration);
		
		float   textSize = ToolUtil.calculateTextSize(textHead, x8th, hTileBot);
		// The size fitted to an x8th-wide, row-high box is scaled to 75%, so 20 becomes 15.
		textHead.setTextSize(textSize * 0.75f);
		
		botLayout.addView(textHead, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) textHead.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		
		textTail = new TextView(getContext());
		textTail.setId(textTail.hashCode());
		textTail.setTextColor(Color.WHITE);
		textTail.setGravity(Gravity.CENTER);
		textTail.setSingleLine();
		textTail.setText(R.string.txt_duration);
		
				   textSize = ToolUtil.calculateTextSize(textTail, x8th, hTileBot);
		textTail.setTextSize(textSize * 0.75f);
		
		botLayout.addView(textTail, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) textTail.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		
		seekBar = new SeekBar(getContext());
		seekBar.setId(ID_SEEK);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// do nothing
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The drag start reports ID_SEEK + 1 with the current position, which sets it
				// apart from the ID_SEEK sent on each move.
				onActionCallback(seekBar, seekBar.getProgress(), ID_SEEK +1);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls from setHeadTime arrive here with fromUser false and are
				// dropped, so only user moves reach the callback.
				if(!fromUser)
					return;
				
				// getId() is ID_SEEK here.
				onActionCallback(seekBar, progress, seekBar.getId());
			}
		});
		
		botLayout.addView(seekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
			rlp.leftMargin  = gab;
			rlp.rightMargin = gab;
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlp.addRule(RelativeLayout.RIGHT_OF, textHead.getId());
			// The bar stretches between the two labels, with one gap on each side.
			rlp.addRule(RelativeLayout.LEFT_OF, textTail.getId());
		}
	}
	
	private void initChildrenBG() {
		// Each row gets half the height: 216 gives 108 and 108, and an odd 217 also gives 108
		// each, losing one pixel.
		hTileTop = height / 2;
		hTileBot = height / 2;
		bgTileTop = TileFactory.newCtrlDrawableUp(getContext(), hTileTop);
		bgTileBot = TileFactory.newCtrlDrawableDown(getContext(), hTileBot);
	}
	
	private void initAnimation() {
		animIn = AnimationFactory.newFooterSlide(false);
		animIn.setDuration(500);
		// Fill-after keeps the end transform, so a bar that has slid out stays out of view until
		// animIn runs.
		animIn.setFillAfter(true);
		animIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Taps are turned back on as soon as a slide-in starts, not when it ends.
				isDisabled = false;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		
		animOut = AnimationFactory.newFooterSlide(true);
		animOut.setDuration(500);
		animOut.setFillAfter(true);
		animOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Taps are turned off only when the slide-out ends, so taps during the animation
				// still pass.
				isDisabled = true;
			}
		});
	}
	
	private final IconView.OnTapListener onTap = new IconView.OnTapListener() {
		
		@Override
		public void onTap(View v, boolean isDragging) {
			// Taps marked as dragging are dropped, and so is every tap after a completed
			// slide-out. Play and stop report the same id.
			if(isDragging || isDisabled)
				return;
			
			onActionCallback(v, -1, v.getId());
		}
	};
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////////////////////////	
	public void setSlide(boolean out) {
		// Both rows share one Animation instance, so they move together.
		if(out) {
			topLayout.startAnimation(animOut);
			botLayout.startAnimation(animOut);
		} else {
			topLayout.startAnimation(animIn);
			botLayout.startAnimation(animIn);
		}
	}
	
	public void setPlayStop(boolean isPlay) {
		if(isPlay) {
			iconPlay.setVisibility(View.VISIBLE);
			iconStop.setVisibility(View.INVISIBLE);
		} else {
			iconPlay.setVisibility(View.INVISIBLE);
			iconStop.setVisibility(View.VISIBLE);
		}
	}
	
	public void setPrevNext(boolean isPrev, boolean isNext) {
		if(isPrev)
			ViewUtil.setAlphaShow(iconPrev);
		else
			ViewUtil.setAlphaHalf(iconPrev);

		if(isNext)
			ViewUtil.setAlphaShow(iconNext);
		else
			ViewUtil.setAlphaHalf(iconNext);
	}
	
	public void setTailTime(String time, int tail) {
		
		textTail.setText(time);
		// Sets the max in the caller's raw units, so later head values are measured against it.
		seekBar.setMax(tail);
	}
	
	public void setHeadTime(String time, int progress) {
		
		textHead.setText(time);
		// Progress above the max is dropped, not clamped. With SeekBar's default max of 100, a
		// head of 5000 is ignored until setTailTime raises the max.
		if(progress <= seekBar.getMax())
			seekBar.setProgress(progress);
	}
}
