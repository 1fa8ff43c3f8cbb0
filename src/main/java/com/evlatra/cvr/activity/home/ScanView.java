/*
 * Draws a square scan button whose touches all go to a TapRecognizer. The recognizer tints the
 * icon red while it is pressed and calls onActionCallback on a single tap. A text label sits above
 * the icon in the vertical layout, is hidden, and is recolored along with the icon.
 */
package com.evlatra.cvr.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.interaction.TapRecognizer;

public abstract class ScanView extends LinearLayout {

	public final int width;
	public final int height;
	private ImageView imageView;
	private TextView textView;

	private TapRecognizer recognizer;

	public ScanView(Context context) {
		super(context);
		int heightScreen = AppApplication.getInstance().getMinSide() / 6;
		// Example: a shortest side of 1080 makes the button 180 by 180 pixels.
		width = heightScreen;
		height = heightScreen;
		initChildren();
		initListener();
		// The button starts in its released look: white label and no tint.
		setEffect(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		recognizer.onTouchEvent(event);
		// Returning true claims the down event, so the rest of the gesture also arrives here and
		// reaches the recognizer.
		return true;
	}

	private void initChildren() {
		setOrientation(LinearLayout.VERTICAL);
		//  ====================================================================
		textView = new TextView(getContext());
		String textViewTag= TextView.class.getSimpleName();
		// The label shows the class's simple name, "TextView", but it is GONE and takes no space.
		textView.setText(textViewTag);
		textView.setTextColor(Color.LTGRAY);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setVisibility(View.GONE);
		//  ====================================================================
		addView(textView, width, LayoutParams.WRAP_CONTENT);
		//  ====================================================================
		imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.ic_scan);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		//  ====================================================================
		addView(imageView, width, height);
	}

	private void initListener() {
		recognizer = new TapRecognizer(getContext(), new TapListener());
	}

	private class TapListener implements TapRecognizer.Listener{

		@Override
		public void onDown(float x, float y) {
			setEffect(true);
		}

		@Override
		public void onUp(float x, float y) {
			// The press tint clears when the finger lifts, whether or not a tap was recognized.
			setEffect(false);
		}

		@Override
		public boolean onSingleTap(float x, float y) {
			onActionCallback();
			return true;
		}

		@Override
		public boolean onDoubleTap(float x, float y) {
			// Double taps are not handled, and returning false leaves them unclaimed.
			return false;
		}
		
	}

	private void setEffect(boolean isOn) {
		if (isOn) {
			textView.setTextColor(Color.RED);
			// SRC_IN paints red over only the icon's opaque pixels, so the icon keeps its shape.
			imageView.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
		} else {
			textView.setTextColor(Color.WHITE);
			imageView.clearColorFilter();
		}
	}

	public abstract void onActionCallback();

}
