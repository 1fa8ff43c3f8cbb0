/*
 * ListView base that keeps at most one BrowseItem's tool bar expanded among the visible rows.
 * Tapping an expanded row collapses it. Otherwise every visible row is collapsed, and the tapped
 * row is either expanded at once or first scrolled into view. In the scroll case, animateScroll
 * sets a pending flag and remembers the row, and endToAutoScroll expands that row once the list
 * reports the fling scroll state.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlatra.animation.ExpandAnimator;

public abstract class BrowseListAnim extends ListView {

    // =================
    // Private Members
    // =================

    private Rect rect = new Rect(); // list view view rectangle
    /**
     * Set when a scroll is started for a pending expand and cleared when that expand is done, so
     * each scroll expands at most once.
     */
    private boolean isExpand;
    /**
     * Row that will be expanded after the pending scroll.
     */
    private View view;

    public BrowseListAnim(Context context) {
        super(context);
    }

    // =================
    // Protected Methods
    // =================

    protected void startToAutoScroll(View view, int position) {
        // A tap on an expanded row only collapses it; a tap on a collapsed row collapses the
        // others first, so only one stays open.
        if (isExpand(view)) {
            doCollapse(view);
        } else {
            doCollapses(position);
            doScroll(view);
        }
    }

    protected void endToAutoScroll(int scrollState) {
        doScrollThenExpand(scrollState);
    }

    // =================
    // Private Methods
    // =================

    private void doScroll(View view) {
        this.view = view;
        view.getHitRect(rect);

        // Example: list height 1000, row height 150, top 900 gives bottom 1050 and a margin of
        // 100; 1150 > 1000, so the list scrolls by 100 + 50 = 150.
        int H = getHeight(); // rect.height()
        int dBot = (view.getHeight() * 2 / 3); // under bar - padding
        int hTop = (view.getBottom() - view.getHeight());
        int hBot = (view.getTop() + view.getHeight());

        // A row cut off at the top is scrolled by its negative top offset, which brings its top
        // edge to the list's top.
        if (hTop < 0) {
            animateScroll(view.getBottom() - view.getHeight() + 0);
        } else if ((hBot + dBot) > H) {
            int delta = hBot - H;
            animateScroll(dBot + delta);
        } else {
            doExpand(view);
        }
    }

    private void doScrollThenExpand(int scrollState) {
        // Touch scrolling leaves the pending expand in place; only the fling state, reported by
        // the smooth scroll, performs it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (isExpand) {
                isExpand = false;
                doExpand(view);
            }
        }
    }

    private void doCollapses(int position) {
        // Goes over attached children only; the position argument is not used in the loop.
        for (int id = 0; id < getChildCount(); id++) {
            View view = getChildAt(id);
            doCollapse(view);
        }
    }

    private void doCollapse(View view) {
        if (view instanceof BrowseItem) {
            BrowseItem browseItem = (BrowseItem)view;
            // Collapses only rows whose tool bar is showing, so rows that are already collapsed
            // are not animated again.
            if (browseItem.setExpandable()) {
                animateCollapseOrExpand(browseItem.getToolView());
                browseItem.setRotate(false, 350);
            }
        }
    }

    private void doExpand(View view) {
        if (view instanceof BrowseItem) {
            BrowseItem browseItem = (BrowseItem)view;
            if (!browseItem.setExpandable()) {
                // The same animation call toggles in both directions; callers check the row's
                // current state first.
                animateCollapseOrExpand(browseItem.getToolView());
                browseItem.setRotate(true, 350);
            }
        }
    }

    private boolean isExpand(View view) {

        boolean isExpandable = false;

        if (view instanceof BrowseItem) {
            BrowseItem browseItem = (BrowseItem)view;
            isExpandable = browseItem.setExpandable();
        }

        return isExpandable;
    }

    private void animateCollapseOrExpand(View view) {
        if (view != null) {
            // The tool bar must be a child of BrowseItem's LinearLayout; views with other layout
            // params are not animated.
            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                new ExpandAnimator(view, 250).animate();
            }
        }
    }

    private void animateScroll(final int mDistance) {
        isExpand = true;
        // Posted to the view's message queue so the smooth scroll starts after the current
        // callback, taking 500 ms.
        this.post(new Runnable() {
            @Override
            public void run() {
                BrowseListAnim.this.smoothScrollBy(mDistance, 500);
            }
        });
    }

    /**
     * Reports whether any attached row is expanded and stops at the first one found; rows scrolled
     * out of view are not checked.
     */
    protected boolean traverseChildren() {

        int N = getChildCount();
        boolean isExpandable = false;

        for (int i = 0; i < N; i++) {
            View v = getChildAt(i);
            if (isExpand(v)) {
                isExpandable = true;
                break;
            }
        }

        return isExpandable;
    }

}
