/*
 * Slides a floating action button off the bottom in step with the app bar. CoordinatorLayout calls
 * onDependentViewChanged each time the AppBarLayout moves, and the button shifts by its height
 * plus bottom margin, scaled by the bar's Y over the toolbar height.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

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
            float distanceToScroll = child.getHeight() + fabBottomMargin;
            // The bar's Y turns negative as it scrolls away, so the translation turns positive:
            // with a 56 px button, 16 px margin and Y at -toolbarHeight/2, the button moves 36 px
            // down.
            float ratio = (dependency.getY()/(float)toolbarHeight);
            child.setTranslationY(-distanceToScroll * ratio);
        }

        return true;
    }
}
