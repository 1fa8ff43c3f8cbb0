package com.evlatra.cvr.BottomNavigation.browsetag;

import android.content.Context;
import android.content.res.TypedArray;

public class Utils {

    /**
     * Height of the theme's action bar in pixels, 0 when the theme sets none.
     */
    public static int getToolbarHeight(Context context) {
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // Resolved for the current density. The cast drops any fraction, so 56.7 becomes 56.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        // The TypedArray is recycled once the value is read.
        styledAttributes.recycle();
        return toolbarHeight;
    }
}
