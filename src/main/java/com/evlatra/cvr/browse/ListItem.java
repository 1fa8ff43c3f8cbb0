/*
 * Base for rows in a browse list; getType tells header rows (0) from entry rows (1).
 */
package com.evlatra.cvr.browse;

public abstract class ListItem {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ENTRY = 1;

    public abstract int getType();
}
