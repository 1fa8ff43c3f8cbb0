/*
 * Slides a view in or out by animating its LinearLayout bottom margin between 0 and minus its
 * height. animate posts the work to the view's queue, dropping any pending request, and the
 * animation is built at that point from the view's current margin and visibility. Views whose
 * layout params are not LinearLayout ones are left untouched.
 */
package com.evlatra.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimator {
	private View view;
	private Runnable runnable;
	private boolean isAccept;

	private long duration;

	public ExpandAnimator(View view, long duration) {
		this.view = view;
		this.duration = duration;

		// Decided once, from the params the view has at construction.
		isAccept = view.getLayoutParams() instanceof LinearLayout.LayoutParams;

		initChildren();
	}

	private void initChildren() {
		runnable = new Runnable() {
			@Override
			public void run() {
				if(isAccept) animChildren();
			}
		};
	}

	private void animChildren() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

		Animation a = new ExpandCollapse(view, layoutParams);
		a.setDuration(duration);
		view.startAnimation(a);
	}

	public void animate() {
		view.removeCallbacks(runnable);
		view.post(runnable);
	}

	private static class ExpandCollapse extends Animation {
		private LinearLayout.LayoutParams layoutParams;
		private View view;
		private boolean isShowing;
		private boolean isAnimated;
		private int start;
		private int end;

		public ExpandCollapse(View view, LinearLayout.LayoutParams layoutParams) {
			this.view = view;
			this.layoutParams = layoutParams;

			start = layoutParams.bottomMargin;
			// A margin of exactly 0 means fully shown, so it collapses to minus the height (0 to
			// -120 for a 120 px view); any other margin expands back to 0.
			end = (start == 0) ? 0 - view.getHeight() : 0 ;
			isShowing = view.getVisibility() == View.VISIBLE;
			// Made visible first so the view can be seen while it slides, in either direction.
			this.view.setVisibility(View.VISIBLE);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the final frame the margin is interpolated; at 1.0 the end state is applied
			// once, with isAnimated stopping a repeat if the final frame is applied more than
			// once.
			if (interpolatedTime < 1.0f) {
				easing(interpolatedTime);
			} else if(!isAnimated) {
				eased();
				inverse();
				isAnimated = true;
			}
		}

		private void easing(float interpolar) {
			// For start 0, end -120 and interpolated time 0.25 this gives a margin of -30.
			layoutParams.bottomMargin = start + (int) ((end - start) * interpolar);
			view.requestLayout();
		}

		private void eased() {
			layoutParams.bottomMargin = end;
			view.requestLayout();
		}

		private void inverse() {
			// Visibility at construction decides the end state: a view that was VISIBLE becomes
			// GONE, while one that was GONE or INVISIBLE keeps the VISIBLE set in the constructor.
			if(isShowing) view.setVisibility(View.GONE);
		}
	}

}
