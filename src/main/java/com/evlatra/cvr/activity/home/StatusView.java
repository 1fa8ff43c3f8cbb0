/*
 * Draws the top status bar: a resolution label on the left, then a microphone icon and SD card
 * icons, a recording icon at the right edge, and a red underline. Setters called from HomeView
 * choose which icons show. A FlashHandler and a FlashRunnable blink the icons by toggling their
 * alpha through ViewUtil: the recording icon every second and the SD icons every half second.
 * setRecord, setSdCard and each visibility change call handler.loop, which queues the next 500 ms
 * step only while the bar is visible. The blinking therefore stops when the bar is hidden and
 * starts again when it is shown.
 */
package com.evlatra.cvr.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.view.IconView;
import com.evlatra.factory.AnimationFactory;
import com.evlatra.factory.TileFactory;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StatusView extends RelativeLayout{

	public final int width;
	public final int height;

	private String[] resoList;
	private View redLine;
	private TextView textView;
	private IconView iconMic;
	private List<IconView> iconSdCardList;
	private IconView iconRecord;
	
	private Animation animIn;
	private Animation animOut;
	private FlashHandler handler;
	private Runnable runnable;

	private boolean isView;
	private boolean isOnRecord;
	private boolean isOnSdCard;

	public StatusView(Context context) {
		super(context);
		// Example: a shortest side of 1080 gives a bar 77 pixels tall across the parent's width.
		int heightScreen = AppApplication.getInstance().getMinSide()/14;
		width = LayoutParams.MATCH_PARENT;
		height = (int)(heightScreen*1);
		initChildren();
		initAnimation();
		initFlashWork();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// isView gates FlashHandler, so the flash loop only reposts while this bar is visible.
		isView = (visibility == View.VISIBLE);
		handler.loop();
	}

	private void initChildren() {
		int extraMargin = AppApplication.getInstance().getExtraSize(10);
		//  Add under line
    	redLine = new View(getContext());
    	redLine.setBackgroundColor(Color.RED);
    	addView(redLine,LayoutParams.MATCH_PARENT, TileFactory.getHeightOfUnderLine());
    	LayoutParams lpRedLine = (LayoutParams) redLine.getLayoutParams();
    	lpRedLine.addRule(ALIGN_PARENT_BOTTOM);
    	//  ====================================================================
    	textView = new TextView(getContext());
    	textView.setId(textView.hashCode());
    	// The label is sized on the last entry of cfg_resolution, which must hold at least one
    	// item. It starts black on the black background, so it stays unseen until setResolution
    	// gets a valid index.
    	resoList = getContext().getResources().getStringArray(R.array.cfg_resolution);
		textView.setTextColor(Color.BLACK);
    	textView.setGravity(Gravity.CENTER);
    	String resoTxt = getFormat(resoList[resoList.length-1]);
    	textView.setText(resoTxt);
    	float spRes = ToolUtil.calculateTextSize(textView, LayoutParams.WRAP_CONTENT, height*2/5);
    	textView.setTextSize(spRes);
    	//  ====================================================================
    	addView(textView, LayoutParams.WRAP_CONTENT, height);
    	LayoutParams lpRes = (LayoutParams) textView.getLayoutParams();
    	lpRes.leftMargin = extraMargin;
    	lpRes.addRule(CENTER_VERTICAL);
    	lpRes.addRule(ALIGN_PARENT_LEFT);
    	//  ====================================================================
    	iconMic = new IconView(getContext(), new int[]{
			R.drawable.ic_ntf_mic_on,
			R.drawable.ic_ntf_mic_off
		});
		iconMic.setId(iconMic.hashCode());
		iconMic.setDisable(true);
		iconMic.setVisibility(View.INVISIBLE);
		//  ====================================================================
		addView(iconMic, LayoutParams.WRAP_CONTENT, height*2/3);
		LayoutParams lpMic = (LayoutParams) iconMic.getLayoutParams();
		lpMic.leftMargin = extraMargin;
		lpMic.addRule(CENTER_VERTICAL);
		// The icons chain from left to right: label, then microphone, then the SD icons.
		lpMic.addRule(RIGHT_OF, textView.getId());
    	//  ====================================================================
    	iconSdCardList = new ArrayList<IconView>(3);
    	iconSdCardList.add(new IconView(getContext(), new int[]{
			R.drawable.ic_ntf_sd_full
		}));
    	iconSdCardList.add(new IconView(getContext(), new int[]{
			R.drawable.ic_ntf_sd_err
		}));
    	iconSdCardList.add(new IconView(getContext(), new int[]{
			R.drawable.ic_ntf_sd_none
		}));
    	// All three SD icons share one spot to the right of the microphone, and setSdCardVisible
    	// shows at most one of them.
    	for(IconView ivSd : iconSdCardList){
        	ivSd.setVisibility(View.INVISIBLE);
        	//  ==================================================================
    		addView(ivSd, LayoutParams.WRAP_CONTENT, height*2/3);
    		LayoutParams lpSd = (LayoutParams) ivSd.getLayoutParams();
    		lpSd.leftMargin = extraMargin;
    		lpSd.addRule(CENTER_VERTICAL);
    		lpSd.addRule(RIGHT_OF, iconMic.getId());
    	}
    	//  ====================================================================
		iconRecord = new IconView(getContext(), new int[]{
			R.drawable.ic_ntf_rec
		});
		iconRecord.setDisable(true);
		iconRecord.setVisibility(View.INVISIBLE);
		//  ====================================================================
		addView(iconRecord, LayoutParams.WRAP_CONTENT, height*2/3);
		LayoutParams lpRecord = (LayoutParams) iconRecord.getLayoutParams();
		lpRecord.rightMargin = extraMargin;
		lpRecord.addRule(CENTER_VERTICAL);
		lpRecord.addRule(ALIGN_PARENT_RIGHT);
		//  ====================================================================
		setBackgroundColor(Color.BLACK);
    }

    private void initAnimation(){
    	animIn = AnimationFactory.newHeaderSlide(true);
    	animIn.setDuration(500);
    	animIn.setFillAfter(true);
    	//  ====================================================================
    	animOut = AnimationFactory.newHeaderSlide(false);
    	animOut.setDuration(500);
    	animOut.setFillAfter(true);
    }

    /**
     * Both are created in the constructor, before any setter can call handler.loop.
     */
    private void initFlashWork() {
		runnable = new FlashRunnable();
		handler = new FlashHandler();
	}
    
    public void setResolution(int index) {
		setResolutionVisible(index);
	}

	public void setMicrophone(int state) {
		setMicrophoneVisible(state);
	}

	public void setRecord(int state) {
		setRecordAndLoop(state);
	}

	public void setSdCard(int state) {
		setSdCardAndLoop(state);
	}

    public void setSlide(boolean offsetToUp){
    	if(offsetToUp){
        	this.startAnimation(animOut);
    	}else{
        	this.startAnimation(animIn);
    	}
    }
    
    /**
     * setEnabled shows the record icon and starts it blinking; setDisabled hides it and stops its
     * blinking.
     */
    public void setEnabled() {
		setRecord(1);
	}

	public void setDisabled() {
		setRecord(0);
	}

    private void setResolutionVisible(int index) {
		textView.setTextColor(Color.BLACK);
		// An index outside resoList keeps the old text but leaves it black, so it is hidden
		// against the background. Example: index -1.
		if(-1<index && index<resoList.length){
			String reso = getFormat(resoList[index]);
			textView.setText(reso);
			textView.setTextColor(Color.WHITE);
		}
	}
	
	private void setMicrophoneVisible(int state) {
		iconMic.setVisibility(View.INVISIBLE);
		iconMic.setVisibility(View.VISIBLE);
		// State 1 passes 0 and any other state passes 1, following the order of the drawables
		// given to iconMic: mic-on, then mic-off.
		if(1 == state){
			iconMic.setState(0);
		}else{
			iconMic.setState(1);
		}


	}

	private void setRecordVisible(int recId) {
		if(1==recId){
			iconRecord.setVisibility(View.VISIBLE);
		}else{
			iconRecord.setVisibility(View.INVISIBLE);
		}
	}

	private class FlashHandler extends Handler {
    	
		@Override
		public void handleMessage(Message msg) {
			if(isView){
				// Removing the pending run first means repeated loop calls leave one pending run
				// instead of stacking several.
				removeCallbacks(runnable);
				postDelayed(runnable, 500);
			}
		}

		public void loop() {
			// The message's what value is never read, so any message triggers the step.
			sendEmptyMessage(-1);
		}
    }

	private class FlashRunnable implements Runnable {
		
		private boolean isRecord;
		private boolean isSdCard;
		private int even;
		
		@Override
		public void run() {
			// The record icon toggles only on ticks where even is 0, so it changes every second
			// while the SD icons change on every 500 ms tick. Trace: when even is 0, both toggle
			// and even becomes 1; when even is 1, only the SD icons toggle and even becomes 0.
			if (isOnRecord && even == 0) {
				isRecord = !isRecord;
				setRecordAlpha(isRecord);
			}
			if (isOnSdCard) {
				isSdCard = !isSdCard;
				setSdCardAlpha(isSdCard);
			}
			even++;
			even %= 2;
			// This schedules the next step. If the bar is hidden, handleMessage posts nothing and
			// the cycle ends.
			handler.loop();
		}

	}
	private void setRecordAndLoop(int recId) {
		// Only state 1 counts as recording, and that flag drives both the record icon and its
		// blinking.
		isOnRecord = (1 == recId);
		setRecordVisible(recId);
		handler.loop();
	}

	private void setSdCardAndLoop(int sdId) {
		// Any state except -1 keeps the SD alpha blinking, even a state that shows no SD icon.
		isOnSdCard = (-1 != sdId);
		setSdCardVisible(sdId);
		handler.loop();
	}

	private void setSdCardVisible(int sdId) {
		// Example: 3 selects full, 4 selects error and 5 selects none, which are indexes 0 to 2 in
		// iconSdCardList.
		int ok = -1;
		if (sdId == 3) {
			ok = 0;
		} else if (sdId == 4) {
			ok = 1;
		} else if (sdId == 5) {
			ok = 2;
		}
		boolean none = (-1 == ok);
		for(IconView iv : iconSdCardList){
			iv.setVisibility(View.INVISIBLE);
		}
		// A state outside 3 to 5 shows no SD icon, and the record icon only while recording.
		if(none){
			iconRecord.setVisibility(isOnRecord ? View.VISIBLE : View.INVISIBLE);
		}else{
			// An SD warning hides the record icon even while recording is on.
			iconRecord.setVisibility(View.INVISIBLE);
			iconSdCardList.get(ok).setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("DefaultLocale")
	private String getFormat(String fmtRes) {
		String res = fmtRes;
		// Keeps the text up to and including the first p of either case. Example: "1080P 30fps"
		// becomes "1080P", and text without a p stays whole.
		if(fmtRes.toLowerCase().contains("p")){
			res = fmtRes.substring(0, fmtRes.toLowerCase().indexOf("p")+1);
		}
		return res;
	}
	
	private void setRecordAlpha(boolean isWhiteShown) {
		if (isWhiteShown) {
			ViewUtil.setAlphaShow(iconRecord);
		} else {
			ViewUtil.setAlphaHide(iconRecord);
		}
	}

	private void setSdCardAlpha(boolean isWhiteShown) {
		// All three SD icons get the same alpha; their visibility decides which one is seen.
		for (IconView iconView : iconSdCardList) {
			if (isWhiteShown) {
				ViewUtil.setAlphaShow(iconView);
			} else {
				ViewUtil.setAlphaHide(iconView);
			}
		}
	}
}
