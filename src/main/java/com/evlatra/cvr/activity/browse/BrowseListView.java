/*
 * ListView that adds black header and footer spacer bars, removes dividers and fading edges, and
 * passes item clicks and scroll positions to abstract callbacks. It sends each scroll-state change
 * to endToAutoScroll so a deferred expand can run. animate and expandable give outside callers
 * access to the parent's expand and collapse logic.
 */
package com.evlatra.cvr.activity.browse;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evlatra.cvr.R;
import com.evlatra.cvr.application.AppApplication;
import com.evlatra.factory.TileFactory;

public abstract class BrowseListView extends BrowseListAnim {

    // =================
    // Private Members
    // =================

    private LinearLayout headLayout;
    private LinearLayout footLayout;

    public BrowseListView(Context context) {
        super(context);
        initChildren();
        initListener();
    }

    private void initChildren() {
        // The bars are sized from the screen's short side; for example, 1080 gives a header of 270
        // and a footer of 360.
        int H = AppApplication.getInstance().getMinSide();
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        {
            // Inflated with this list as parent but not attached, so the layout params come from
            // the layout file and can be resized before the view is added.
            headLayout = (LinearLayout)mInflater.inflate(R.layout.bar, this, false);
            headLayout.getLayoutParams().height = H / 4;
            headLayout.setBackgroundColor(Color.BLACK);
            addHeaderView(headLayout);
        }

        {
            footLayout = (LinearLayout)mInflater.inflate(R.layout.bar, this, false);
            footLayout.getLayoutParams().height = H / 3;
            footLayout.setBackgroundColor(Color.BLACK);
            addFooterView(footLayout);
        }

        setVerticalFadingEdgeEnabled(false);
        // A divider height of 0 keeps rows touching, so a row's hit rectangle and height match
        // what doScroll measures.
        setDividerHeight(0);
    }

    private void initListener() {

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickCallback(parent, view, position, id);
            }
        });

        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll-state changes drive the deferred expand in BrowseListAnim.
                endToAutoScroll(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onScrollCallback(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    // =================
    // Public Methods
    // =================

    public void setBoundary(int bound) {
        // The header height becomes bound minus the underline height; for example, a bound of 300
        // and an underline of 4 give 296.
        headLayout.getLayoutParams().height = bound - TileFactory.getHeightOfUnderLine();
    }

    public void animate(View view, int position) {
        // Toggles the tapped row: an expanded row collapses; otherwise the others collapse and
        // this row expands, after a scroll if needed.
        startToAutoScroll(view, position);
    }

    public boolean expandable() {
        return traverseChildren();
    }

    // =================
    // Abstract Methods
    // =================

    public abstract void onScrollCallback(int firstVisibleItem, int visibleItemCount, int totalItemCount);

    public abstract void onClickCallback(AdapterView<?> parent, View view, int position, long id);

    public abstract void onActionCallback(View view, int position, int id);

}
