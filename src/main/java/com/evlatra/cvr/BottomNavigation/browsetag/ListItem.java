/*
 * Base for grid rows; getType returns header (0) or entry (1).
 */
package com.evlatra.cvr.BottomNavigation.browsetag;

public abstract class ListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ENTRY = 1;

    public abstract int getType();
}
