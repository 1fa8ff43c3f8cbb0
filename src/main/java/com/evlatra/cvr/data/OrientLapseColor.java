/*
 * Lapse color by orientation: the fixed RGB (53, 167, 156) in portrait, white in every other
 * state.
 */
package com.evlatra.cvr.data;

import android.content.Context;
import android.graphics.Color;

public class OrientLapseColor extends OrientColor {

    public OrientLapseColor(Context context) {
        super(context);
        setPortrait(getLollipopColor());
        setLandscape(Color.WHITE);
    }

    private int getLollipopColor() {
        return Color.rgb(53, 167, 156);
    }

}
