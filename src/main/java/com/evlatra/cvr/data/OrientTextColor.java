/*
 * Text color by orientation: black in portrait, white otherwise, the inverse of the background
 * colors.
 */
package com.evlatra.cvr.data;

import android.content.Context;
import android.graphics.Color;

public class OrientTextColor extends OrientColor {

    public OrientTextColor(Context context) {
        super(context);
        setPortrait(Color.BLACK);
        setLandscape(Color.WHITE);
    }

}
