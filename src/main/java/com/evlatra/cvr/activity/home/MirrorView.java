/*
 * Shows a clock strip whose text is the app's clock value, formatted with a date pattern and a
 * time pattern chosen from saved preferences and refreshed each second by a Handler loop. The
 * constructor sizes the strip, builds two tiled backgrounds, sizes the font, prepares the slide
 * animations and starts the loop. setDateTime saves a new format choice, and setReset restarts the
 * loop with it. Each restart removes the pending tick before posting a new one, so ticks do not
 * pile up, and detaching from the window stops the loop.
 */
package com.evlatra.cvr.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.factory.AnimationFactory;
import com.evlatra.utility.BitmapUtil;
import com.evlatra.utility.RandUtil;
import com.evlatra.utility.ToolUtil;
import com.evlatra.utility.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MirrorView extends RelativeLayout{

	public final int width;
	public final int height;
	/**
	 * The saved date setting indexes this array, and getItem falls back to entry 0 for any index
	 * outside it.
	 */
	private static final String[] DATES = new String[]{
			"yyyy/MM/dd",
			"MM/dd/yyyy",
			"dd/MM/yyyy",
		};
	private static final String[] TIMES = new String[]{
		"hh:mm:ss ",
		"HH:mm:ss ",
	};
	private SimpleDateFormat fmtDate;
	private TextView textView;
	
	private Animation animIn;
	private Animation animOut;
	private List<Drawable> bgList;
	private boolean isTileState;
	private Handler handler;
	private Runnable runnable;
	
	public MirrorView(Context context) {
		super(context);
		int widthScreen = AppApplication.getInstance().getMaxSide()/3;
		int heightScreen = AppApplication.getInstance().getMinSide()/14;
		// Example: sides of 1920 and 1080 give 640 and 77, so the strip is 960 by 115 pixels.
		width = (int)(widthScreen*1.5);
		height = (int)(heightScreen*1.5);
		// The backgrounds are built before the text, and both rely on width and height, which are
		// already set at this point.
		initChildrenBG();
		initChildren();
		initAnimation();
		initClockWork();
		setState(0);
	}
    
    private void initChildren(){
    	textView = new TextView(getContext());
    	textView.setId(textView.hashCode());
		// The text stays transparent until the first clock tick turns it white, so the pattern set
		// below is never seen.
		textView.setTextColor(Color.TRANSPARENT);
    	String format = getFormat();
    	fmtDate = new SimpleDateFormat(format);
    	// Each letter group in these patterns formats to the same number of digits, so sizing the
    	// font on the pattern fits the real clock text. The 4/5 box and the 0.85 factor leave a
    	// margin.
    	textView.setText(format);
    	textView.setGravity(Gravity.CENTER);
    	float sp = ToolUtil.calculateTextSize(textView, width*4/5, height*4/5);
    	textView.setTextSize(sp*0.85f);
    	//  ====================================================================
    	addView(textView,LayoutParams.WRAP_CONTENT,height);
    	LayoutParams lpZone = (LayoutParams) textView.getLayoutParams();
    	lpZone.addRule(CENTER_HORIZONTAL);
    }
    
    private void initChildrenBG() {
    	int[] intBG = new int[]{
    			R.drawable.bg_mirror_gray,
    			R.drawable.bg_mirror_red
    	};
    	bgList = new ArrayList<Drawable>(2);
    	bgList.add(0, getBitmapDrawable(intBG[0]));
    	bgList.add(1, getBitmapDrawable(intBG[1]));
		// A ColorDrawable means a bitmap could not be made. The method then returns with
		// isTileState still false, and setState never changes the background.
		for(Drawable d: bgList){
			if(d instanceof ColorDrawable){
				return;
			}
		}
		isTileState = true;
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
    
    private void initClockWork(){
    	runnable = new ClockRunnable();
    	handler = new Handler();
    	// The Handler runs ticks on the thread that built this view, and the first tick comes one
    	// second later.
    	handler.postDelayed(runnable, 1000);
    }
	
	public void setSlide(boolean offsetToUp){
    	if(offsetToUp){
        	this.startAnimation(animOut);
    	}else{
        	this.startAnimation(animIn);
    	}
    }
    
    public void setState(int state){
		// Only states 0 (gray) and 1 (red) index bgList, and any other value is ignored.
		if(isTileState && (0 == state || 1 == state)){
			setBackground(state);
		}
    }
    
    /**
     * setFormat saves the choice to AppPref, and setReset then re-reads it through getFormat, so
     * the format is kept in preferences, not in this view.
     */
    public void setDateTime(int cfgDateTime){
    	setFormat(cfgDateTime);
    	setReset();
    }
    
    public void setReset(){
    	// Removing the pending tick first keeps a restart from running two loops at once.
    	handler.removeCallbacks(runnable);
    	//  ====================================================================
    	fmtDate.applyPattern(getFormat());
    	//  ====================================================================
    	handler.postDelayed(runnable, 1000);
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// The constructor has already posted a tick, so that tick is removed before a new one is
    	// posted.
    	handler.removeCallbacks(runnable);
    	handler.postDelayed(runnable, 1000);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	handler.removeCallbacks(runnable);
    	super.onDetachedFromWindow();
    }
    
    private void setBackground(int state) {
		Drawable bg = bgList.get(state);
		ViewUtil.setBackground(this, bg);
	}
	
    private Drawable getBitmapDrawable(Integer imgRes) {
		int imgH = height;
		int imgW = width*imgH;
		Bitmap bmp = BitmapUtil.create(getContext(), imgRes, height, imgW);
		// When the bitmap is not valid, a random solid color is used instead, and initChildrenBG
		// checks for exactly this case.
		return BitmapUtil.isValid(bmp)
					? new BitmapDrawable(getResources(), bmp)
					: new ColorDrawable(RandUtil.getColor());
	}
		
    private String getFormat() {
    	int cfgDate = AppPref.getCfgDate(getContext(),0);
    	int cfgTime = AppPref.getCfgTime(getContext(),0);
    	String fmtSpace = ToolUtil.getSpace(1); 
		return getItem(cfgDate,DATES)+fmtSpace+getItem(cfgTime,TIMES);
	}
    
    /**
     * 0 maps to date 0 and time 0, 1 to time 1, 2 to date 1, and 3 to both. Any other value stores
     * 0 and 0. Example: 3 gives "MM/dd/yyyy HH:mm:ss ".
     */
    private void setFormat(int cfgDateTime) {
 		int cfgDate = 0;
 		int cfgTime = 0;
 		if(1 == cfgDateTime){
 			cfgTime = 1;
 		}else if(2 == cfgDateTime){
 			cfgDate = 1;
 		}else if(3 == cfgDateTime){
 			cfgDate = 1;
 			cfgTime = 1;
 		}
 		AppPref.setCfgDate(getContext(), cfgDate);
 		AppPref.setCfgTime(getContext(), cfgTime);
 	}
 	
 	private String getItem(int index, String[] array) {
 		if(-1<index && index<array.length){
			return array[index];
		}
		return array[0];
	}
    
	private class ClockRunnable implements Runnable{
    	@Override
		public void run() {
    		// The shown time comes from AppApplication's getSystemClock.
    		long clockMS = getClock();
    		String timeWord = fmtDate.format(clockMS);
    		textView.setTextColor(Color.WHITE);
			textView.setText(timeWord);
			// Reposts itself each second; the loop stops through removeCallbacks in setReset or on detach.
			handler.postDelayed(this, 1000);
		}
    	
    	private long getClock(){
    		return AppApplication.getInstance().getSystemClock();
    	}
	}
	
}
