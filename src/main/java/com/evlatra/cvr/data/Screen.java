/*
 * Captures the default display's shorter and longer pixel sides once, so the values are the same
 * whatever the rotation at that moment.
 */
package com.evlatra.cvr.data;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class Screen {

    public final int minSide;
    public final int maxSide;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public Screen(Context context) {
        this((Activity) context);
    }

    public Screen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

}
