/*
 * Only the intercept decision is changed. The down position is stored, and each move is compared
 * with it. Once horizontal travel passes the system touch slop and exceeds vertical travel, the
 * gesture is latched as sideways, and every later move of it returns false without asking the base
 * class. Up or cancel clears the latch.
 */
package com.evlatra.browserframework.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a view pager: a gesture that moves more sideways than down is left to
 * the pager instead of starting a refresh.
 */
public class PagerSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mIsDraggingSideways;

    public PagerSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public PagerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                mIsDraggingSideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDraggingSideways) {
                    return false;
                }
                float dx = Math.abs(event.getX() - mStartX);
                float dy = Math.abs(event.getY() - mStartY);
                // Moving 20 px right and 5 px down with a slop of 16 latches sideways; moving 10
                // px right and 30 px down stays under the slop and goes on to the refresh logic.
                if (dx > mTouchSlop && dx > dy) {
                    mIsDraggingSideways = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDraggingSideways = false;
                break;
        }
        // Down events also reach the base class, so it can track its own start point for a pull.
        return super.onInterceptTouchEvent(event);
    }
}
