package com.evlatra.cvr.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo viewer's pager, declared in fragment_photo_viewer.
 */
public class PhotoViewPager extends CustomViewPager {
    /**
     * Only the layout constructor, since the pager is only made by inflation.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
