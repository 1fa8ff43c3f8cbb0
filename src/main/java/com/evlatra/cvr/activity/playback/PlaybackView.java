/*
 * Builds a black full-screen playback screen from four stacked children: a video container, a
 * bottom seek bar, a control overlay and a header. Their events go to four abstract callbacks that
 * a subclass implements. Public setters push state back down to the children: the title and
 * prev/next availability from a PlayRange, the play/stop icon, the head and tail times, and the
 * slide in or out. Progress values are passed to the seek bar in the same raw units and divided by
 * 1000 only for the time text. Header configuration is applied at construction and again on each
 * configuration change.
 */
package com.evlatra.cvr.activity.playback;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.view.HeadView;
import com.evlatra.factory.ViewFactory;
import com.evlatra.utility.ToolUtil;

public abstract class PlaybackView extends RelativeLayout {
	
	private HeadView headView;
	private SeekBarView seekBarView;
	private PlayLiveView liveView;
	private ControlView	  controlView;
	
	public PlaybackView(Context context) {
		super(context);
		
		initChildren();
		// Must run after initChildren, because setConfiguration uses headView, which is null until
		// then.
		setConfiguration();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		setConfiguration();
	}
	
	/**
	 * The static HeadView.configuration() step runs before the per-instance headView update.
	 */
	private void setConfiguration() {
		HeadView.configuration();
		
		headView.setConfiguration();
	}
	
	private void initChildren() {
		///////////////////////////////////////////////////////////////////////////////////////////
		// Header
		///////////////////////////////////////////////////////////////////////////////////////////
		headView = new HeadView(getContext(), R.string.top_player) {

			@Override
			public void onActionCallback(View v, int action) {
				// Every header action is reported as back, whatever its action code.
				onBackCallback();
			}
		};		
		
		///////////////////////////////////////////////////////////////////////////////////////////
		// Bottom
		///////////////////////////////////////////////////////////////////////////////////////////
		seekBarView = new SeekBarView(getContext()) {
			
			@Override
			public void onActionCallback(View v, int progress, int action) {
				// Argument order flips here: the subclass gets the action first, then the
				// progress.
				onSeekCallback(action, progress);
			}
		};
		seekBarView.setId(seekBarView.hashCode());
		
		///////////////////////////////////////////////////////////////////////////////////////////
		// Container
		///////////////////////////////////////////////////////////////////////////////////////////
		liveView = new PlayLiveView(getContext(), headView, seekBarView) {
			
			@Override
			public void onAutoPlay() {
				onInitCallback();
			}
			
			@Override
			public void onAction(int action) {
				// The container and the control overlay both report through onCtrlCallback, so the
				// call alone does not say which one sent an action.
				onCtrlCallback(action);
			}
		};		
		
		///////////////////////////////////////////////////////////////////////////////////////////
		// Controller
		///////////////////////////////////////////////////////////////////////////////////////////
		controlView = new ControlView(getContext(), seekBarView.height / 3) {	
			
			@Override
			public void onActionCallback(View v, int action) {
				onCtrlCallback(action);
			}
		};
		
		// Children are added back to front: container, seek bar, overlay, header. Later views draw
		// over earlier ones and get touches first.
		addView(liveView);
		RelativeLayout.LayoutParams rlpCont = (RelativeLayout.LayoutParams) liveView.getLayoutParams();
		rlpCont.addRule(CENTER_IN_PARENT);
		
		addView(seekBarView, LayoutParams.MATCH_PARENT, seekBarView.height);
		RelativeLayout.LayoutParams rlpBot = (RelativeLayout.LayoutParams) seekBarView.getLayoutParams();
		rlpBot.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		addView(controlView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams rlpCtrl = (RelativeLayout.LayoutParams) controlView.getLayoutParams();
		// The overlay stops half a seek bar above the short screen side. With a short side of 720,
		// the bar is 216 high, the overlay is 720 - 108 = 612 high, and ControlView received 216 /
		// 3 = 72.
		rlpCtrl.height = AppApplication.getInstance().getMinSide() - seekBarView.height / 2;
		
		// With no alignment rule, RelativeLayout puts the header at the top left.
		addView(headView, LayoutParams.MATCH_PARENT, headView.height);
		
		setBackgroundColor(Color.BLACK);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Callback
	///////////////////////////////////////////////////////////////////////////////////////////////	
	public abstract void onInitCallback();
	public abstract void onCtrlCallback(int action);
	public abstract void onSeekCallback(int action, int progress);
	public abstract void onBackCallback();
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////////////////////////	
	public void setSlide(boolean out) {
		// The control overlay is not slid; only the header, seek bar and container move.
		headView.setSlide(out);
		seekBarView.setSlide(out);
		liveView.setSlide(out);
	}
	
	/**
	 * The same leftWay/rightWay flags dim the seek bar's prev/next icons and set the overlay's
	 * bounds.
	 */
	public void setRange(PlayRange range) {
		headView.setTitle(range.title);
		seekBarView.setPrevNext(range.leftWay, range.rightWay);
		controlView.setBound(range.leftWay, range.rightWay);
	}
	
	public void popPlay() {
		controlView.setAnimate(true);
	}
	
	public void popStop() {
		controlView.setAnimate(false);
	}
	
	public void setPlay() {
		seekBarView.setPlayStop(true);
	}
	
	public void setStop() {
		seekBarView.setPlayStop(false);
	}
	
	public void setHead(int progress) {
		// The raw progress also moves the seek bar, which ignores it when it exceeds the max. Call
		// setTail first so the max is in place.
		seekBarView.setHeadTime(getTime(progress), progress);
	}
	
	public void setTail(int progress) {
		seekBarView.setTailTime(getTime(progress), progress);
	}
	
	/**
	 * Shows the time only as a short toast; the seek bar position is left unchanged.
	 */
	public void setSeek(int progress) {
		ViewFactory.toastShort(getTime(progress));
	}
	
	private String getTime(int progress) {
		// Integer division drops the remainder, so 65432 becomes 65 before formatting.
		int prog = progress / 1000;
		return ToolUtil.getTime(prog);
	}
}
