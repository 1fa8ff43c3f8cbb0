/*
 * A plain view with a transparent background; it draws nothing and only takes up the space its
 * parent gives it.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MaskView extends View {

    public MaskView(Context context) {
        super(context);
        initChildren();
    }

    //
    //  Constructor Method
    //

    private void initChildren() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
