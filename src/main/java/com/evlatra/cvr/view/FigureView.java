/*
 * Image view that loads a drawable resource as a bitmap sized against the screen's shorter side
 * and scales it to fit, centered.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.widget.ImageView;

import com.evlatra.cvr.bitmap.BitmapUtils;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.data.Screen;

public class FigureView extends ImageView {

    public FigureView(Context context) {
        super(context);
    }

    public void setFigure(int resId) {
        Screen screen = new Screen(getContext());
        // Integer division truncates: a minSide of 1080 gives a target of 864 by 648.
        int width   = screen.minSide * 4 / 5;
        int height  = screen.minSide * 3 / 5;
        SampleSize ss = new SampleSize(width, height);
        setImageBitmap(BitmapUtils.create(getContext(), resId, ss));
        setScaleType(ScaleType.FIT_CENTER);
    }
}
