package com.evlatra.cvr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager that drops a touch ViewPager cannot handle (a pointer index it lost track of) instead of
 * letting the exception end the app.
 */
public class SafelyViewPager extends CustomViewPager {
    public SafelyViewPager(Context context) {
        super(context);
    }

    public SafelyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only IllegalArgumentException is dropped. The event then counts as not intercepted, so
        // child views still get it.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A dropped event is reported as unhandled; any other exception still propagates.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
