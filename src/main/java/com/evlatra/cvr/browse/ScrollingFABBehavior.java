/*
 * Coordinator behavior that slides a floating action button downward as the app bar moves.
 * layoutDependsOn ties the button to any AppBarLayout, so every change in the bar's position calls
 * onDependentViewChanged.
 */
package com.evlatra.cvr.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;

public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    private int toolbarHeight;

    public ScrollingFABBehavior(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Read once at construction; it is the divisor that turns the app bar's offset into a
        // ratio.
        this.toolbarHeight = Utils.getToolbarHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {

        if (dependency instanceof AppBarLayout) {

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // Say the toolbar is 56 px and the button is 56 px with a 16 px margin, so the
            // distance is 72. A bar at y −28 gives a ratio of −0.5 and a translation of +36,
            // moving the button down by half. A bar at −56 moves it the full 72.
            float ratio = dependency.getY() / (float) toolbarHeight;
            child.setTranslationY(-distanceToScroll * ratio);
        }

        // True tells the coordinator that the child's position changed.
        return true;
    }
}
