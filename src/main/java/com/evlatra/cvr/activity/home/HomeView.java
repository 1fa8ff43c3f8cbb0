/*
 * Assembles the home screen from a live view, a status bar along the top, a clock strip centered
 * across it, a control panel along the bottom and a scan button centered over all of them. Taps
 * from the panel, the live view and the scan button all end in the abstract onCtrlCallback, which
 * the subclass handles. The public setters push recording, SD card, visibility and slide state
 * down to the matching child view.
 */
package com.evlatra.cvr.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class HomeView extends RelativeLayout{

	private StatusView statusView;
	private MirrorView mirrorView;
	private PanelView panelView;
	private HomeLiveView liveView;
	private ScanView scanView;

	public HomeView(Context context) {
		super(context);
		initChildren();
	}

    private void initChildren() {
    	statusView = new StatusView(getContext());
    	statusView.setId(statusView.hashCode());
		mirrorView = new MirrorView(getContext());
		// The panel hands over each tapped button's view id as the action, so those ids reach
		// onCtrlCallback unchanged.
		panelView = new PanelView(getContext()){
			@Override
			public void onActionCallback(View view, int action) {
				onCtrlCallback(action);
			}
		};
		panelView.setId(panelView.hashCode());
		liveView = new HomeLiveView(getContext(),statusView, panelView){
			@Override
			public void onAction(int action) {
				onCtrlCallback(action);	
			}
		};
		scanView = new ScanView(getContext()) {
			@Override
			public void onActionCallback() {
				// scan action id
				onCtrlCallback(40961);
			}
		};
		//========================================================================
		addView(liveView);
		LayoutParams lpLive = (LayoutParams) liveView.getLayoutParams();
		// Rules change the params object the child already holds, so adding them after addView
		// still applies at the next layout pass.
		lpLive.addRule(CENTER_IN_PARENT);
		// Children are drawn in the order they are added, so the live view added above sits
		// beneath the bars and the scan view, added last, is drawn on top.
		addView(statusView,statusView.width,statusView.height);
		addView(mirrorView,mirrorView.width,mirrorView.height);
		LayoutParams lp = (LayoutParams) mirrorView.getLayoutParams();
		lp.addRule(CENTER_HORIZONTAL);
		addView(panelView,panelView.width,panelView.height);
		lp = (LayoutParams) panelView.getLayoutParams();
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(scanView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams lpScan = (LayoutParams) scanView.getLayoutParams();
		lpScan.addRule(CENTER_IN_PARENT);
		//========================================================================
		setBackgroundColor(Color.BLACK);
		// Every bar starts by playing its slide-in animation.
		setSlide(false);
    }

    public void setSlide(boolean isOpen){
    	statusView.setSlide(isOpen);
		mirrorView.setSlide(isOpen);
		panelView.setSlide(isOpen);
		liveView.setSlide(isOpen);
    }
    
    public abstract void onCtrlCallback(int id);

	public void setMirrorReset() {
		mirrorView.setReset();		
	}

	public void setLiveEnabled() {
		liveView.setVisibility(View.VISIBLE);
	}

	public void setLiveDisabled() {		
		liveView.setVisibility(View.GONE);
	}

	public void setScanEnabled() {
		scanView.setVisibility(View.VISIBLE);
	}

	public void setScanDisabled() {
		scanView.setVisibility(View.GONE);
	}

	public void setRecordEnabled() {
		statusView.setEnabled();
	}

	public void setRecordDisabled() {
		statusView.setDisabled();
	}

	/**
	 * The array needs at least four entries: record state, microphone state, resolution index and
	 * date-time setting. A shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void setRecordStatus(int[] value) {
		statusView.setRecord(value[0]);
		statusView.setMicrophone(value[1]);
		statusView.setResolution(value[2]);
		mirrorView.setDateTime(value[3]);
	}

	public void setSdCardStatus(byte status) {
		statusView.setSdCard((int) status);
	}

}
