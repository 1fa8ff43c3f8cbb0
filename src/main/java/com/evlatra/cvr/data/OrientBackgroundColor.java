/*
 * Background color chosen by orientation: white when portrait, black otherwise.
 */
package com.evlatra.cvr.data;

import android.content.Context;
import android.graphics.Color;

public class OrientBackgroundColor extends OrientColor {

    public OrientBackgroundColor(Context context) {
        super(context);
        setPortrait(Color.WHITE);
        setLandscape(Color.BLACK);
    }

}
