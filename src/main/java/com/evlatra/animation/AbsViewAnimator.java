/*
 * Fades in the children of a list or grid one after another. animate sets a flag that hides
 * children added from then on, then checks the child count on the view's message queue, every 10
 * ms after the first check, until it is the same on two checks in a row. Only then does it clear
 * the flag and start an alpha animation on each child, staggered by index times the offset. A
 * counter raised at each animation start and lowered at each end lets callers ask whether every
 * fade has finished.
 */
package com.evlatra.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;

import com.evlatra.utility.ViewUtil;

public class AbsViewAnimator {
	private AbsListView absView;
	private Runnable runnable;
	private AbsItems absItems;

	private boolean isAnimating;

	private long duration;
	private long offset;
	private int animationsRunning;

	public AbsViewAnimator(AbsListView absView) {
		// Defaults: 250 ms per fade and 100 ms between the starts of successive children.
		this(absView, 250, 100);
	}

	public AbsViewAnimator(AbsListView absView, long duration) {
		this(absView, duration, 100);
	}

	public AbsViewAnimator(AbsListView absView, long duration, long offset) {
		this.absView = absView;
		this.duration = duration;
		this.offset = offset;

		initChildren();
		initListener();
	}

	private void initChildren() {
		absItems = new AbsItems();
		runnable = new Runnable() {
			@Override
			public void run() {
				if(isPrepared()) {
					isAnimating = false;
					animChildren();
				}
			}
		};
	}

	// Waits until the child count stops changing before animating
	private boolean isPrepared() {
		final int numChildren = absView.getChildCount();

		// After reset the count is Integer.MIN_VALUE, so the first check never matches, even with
		// zero children; with 8 children present, it records 8 and the check 10 ms later matches
		// if the count is still 8.
		boolean isPrepared = absItems.get() == numChildren;
		if(!isPrepared) {
			absItems.set(numChildren);
			absView.postDelayed(runnable, 10);
		}
		return isPrepared;
	}

	private void animChildren() {
		final int numChildren = absView.getChildCount();
		for (int i = 0; i < numChildren; i++) {
			final View view = absView.getChildAt(i);
			// Child i starts i * offset ms in: with the default 100 ms, the fourth child (i = 3)
			// begins at 300 ms.
			animChild(view, duration, i * offset);
		}
	}

	private void animChild(final View view, long duration, long offset) {
		AnimationSet set = new AnimationSet(true);

		Animation anim = new AlphaAnimation(0, 1);
		anim.setDuration(duration);
		anim.setStartOffset(offset);
		set.addAnimation(anim);

		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				animationsRunning += 1;
			}
			@Override
			public void onAnimationRepeat(Animation anim) {

			}
			@Override
			public void onAnimationEnd(Animation anim) {
				animationsRunning -= 1;
			}
		});

		ViewUtil.setAlphaShow(view);
		view.startAnimation(set);
	}

	private void initListener() {
		ViewGroup.OnHierarchyChangeListener listener = new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				// Only direct children of this list are affected, and only while isAnimating is
				// set, that is from animate until the child count settles.
				if(isAnimating) if(parent == absView) ViewUtil.setAlphaHide(child);
			}
			@Override
			public void onChildViewRemoved(View parent, View child) {

			}
		};

		// Replaces any hierarchy listener already set on the view, since a ViewGroup holds only
		// one.
		absView.setOnHierarchyChangeListener(listener);
	}

	public void animate() {
		isAnimating = true;
		absItems.reset();
		// Cancelling a pending check first keeps repeated animate calls from running two checking
		// loops at once.
		absView.removeCallbacks(runnable);
		absView.post(runnable);
	}

	public boolean isAnimationDone() {
		// Also true before any animation has started.
		return animationsRunning == 0;
	}

	private class AbsItems {
		private int count;

		public AbsItems() {
			reset();
		}

		public int get() {
			return count;
		}

		public void set(int count) {
			this.count = count;
		}

		public void reset() {
			// MIN_VALUE marks that no count is recorded yet, since no real child count can equal
			// it.
			count = Integer.MIN_VALUE;
		}
	}
}
