package com.evlatra.interaction;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns a view's touch events into a vertical drag: onDrag with the finger's y while it is down
 * or moving, onDrop when it is lifted.
 */
public class SeekRecognizer {

	public interface Listener {
		void onDrag(float y);

		void onDrop();
	}

	private final Listener listener;

	public SeekRecognizer(Context context, Listener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// y is relative to the view; the down event counts as the first drag.
				listener.onDrag(event.getY());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				listener.onDrop();
				return true;
		}
		// Other actions, such as a second finger going down, are not consumed.
		return false;
	}
}
