package com.evlatra.interaction;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a view's touch events into down, up, single tap and double tap calls; a single tap is
 * reported once it can no longer become a double tap.
 */
public class TapRecognizer {

	public interface Listener {
		void onDown(float x, float y);

		void onUp(float x, float y);

		boolean onSingleTap(float x, float y);

		boolean onDoubleTap(float x, float y);
	}

	private final Listener listener;
	private final GestureDetector detector;

	public TapRecognizer(Context context, final Listener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				listener.onDown(e.getX(), e.getY());
				// GestureDetector reports taps only when onDown returns true.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return listener.onSingleTap(e.getX(), e.getY());
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return listener.onDoubleTap(e.getX(), e.getY());
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Comes after the detector has seen the event; a confirmed single tap arrives later still,
		// after onUp. A cancel is reported as up too.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			listener.onUp(event.getX(), event.getY());
		}
		return handled;
	}
}
