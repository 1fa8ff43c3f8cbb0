/*
 * Coordinator behavior for a floating action menu that makes the menu depend on any AppBarLayout,
 * so the parent calls onDependentViewChanged each time the app bar moves.
 */
package com.evlatra.cvr.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;

public class ScrollingFABBehaviorForClans extends CoordinatorLayout.Behavior<FloatingActionMenu> {

    private int toolbarHeight;

    public ScrollingFABBehaviorForClans(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Read once at construction as the scale for the app bar's offset.
        this.toolbarHeight = Utils.getToolbarHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionMenu child, View dependency) {

        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            float ratio = dependency.getY() / (float) toolbarHeight;
        }

        // True tells the coordinator that the child was affected by the change.
        return true;
    }
}
