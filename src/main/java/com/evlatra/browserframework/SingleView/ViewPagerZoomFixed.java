package com.evlatra.browserframework.SingleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager for zoomable photo pages. A pinch on a page can hand the pager a pointer index it no
 * longer knows, which makes ViewPager throw; such a touch is dropped instead.
 */
public class ViewPagerZoomFixed extends ViewPager {

    public ViewPagerZoomFixed(Context context) {
        super(context);
    }

    public ViewPagerZoomFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
