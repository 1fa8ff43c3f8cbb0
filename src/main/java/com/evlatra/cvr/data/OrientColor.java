/*
 * Holds one color for portrait and one for landscape, both set by subclass constructors. value()
 * returns whichever one matches the orientation fixed at construction.
 */
package com.evlatra.cvr.data;

import android.content.Context;

public abstract class OrientColor extends Orient {

    private int portrait;
    private int landscape;

    public OrientColor(Context context) {
        super(context);
    }

    protected void setPortrait(int color) {
        portrait = color;
    }

    protected void setLandscape(int color) {
        landscape = color;
    }

    public int value() {
        return portrait() ? portrait : landscape;
    }

}
