/*
 * Applies the same scroll-linked slide to a FloatingActionMenu. Each move of the AppBarLayout
 * shifts the whole menu down by its height plus bottom margin, scaled by how far the bar has
 * scrolled relative to the toolbar height.
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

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
            float distanceToScroll = child.getHeight() + fabBottomMargin;
            // When the bar sits at Y = -toolbarHeight the ratio is -1, and the menu is pushed down
            // by its full height plus margin.
            float ratio = (dependency.getY()/(float)toolbarHeight);
            child.setTranslationY(-distanceToScroll * ratio);
        }

        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}
