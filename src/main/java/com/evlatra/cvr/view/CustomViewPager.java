/*
 * ViewPager whose touch paging can be switched off. While disable is true, both touch hooks return
 * false, so the pager neither intercepts nor consumes gestures.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    Boolean disable = false;
    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(disable)
            return false;
        return super.onInterceptTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(disable)
            return false;
        return super.onTouchEvent(event);
    }
    /**
     * Passing null would make the unboxing in the touch hooks throw.
     */
    public void disableScroll(Boolean b) {
        disable = b;
    }
}
