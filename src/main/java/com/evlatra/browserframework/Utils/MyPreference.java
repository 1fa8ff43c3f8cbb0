/*
 * Keeps one integer per list type in a private SharedPreferences file, under a key made by
 * appending the type number to a fixed prefix, so type 2 uses key BROWSER_VIEW_TYPE_2. A null
 * context reads as the default and writes nothing.
 */
package com.evlatra.browserframework.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored browser choices. The view type is kept per list type: 0 list, 1 grid.
 */
public class MyPreference {
    private static final String PREFERENCE_NAME = "BrowserFramework";
    private static final String BROWSER_VIEW_TYPE = "BROWSER_VIEW_TYPE_";

    public static int getBrowserViewType(Context context, int type, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return getPreferences(context).getInt(BROWSER_VIEW_TYPE + type, defaultValue);
    }

    public static void setBrowserViewType(Context context, int type, int viewType) {
        if (context == null) {
            return;
        }
        // apply() writes to disk in the background, but a later read in the same process already
        // sees the new value.
        getPreferences(context).edit().putInt(BROWSER_VIEW_TYPE + type, viewType).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
