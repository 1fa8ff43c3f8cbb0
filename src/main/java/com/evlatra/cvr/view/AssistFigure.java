/*
 * Image view that decodes the reconnect guide image once at construction. It asks BitmapUtils for
 * a square sample size equal to the screen's shorter side, then shows the result scaled to fit and
 * centred.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evlatra.cvr.R;
import com.evlatra.cvr.bitmap.BitmapUtils;
import com.evlatra.cvr.data.SampleSize;
import com.evlatra.cvr.data.Screen;

public class AssistFigure extends ImageView {

    public AssistFigure(Context context) {
        super(context);
        initChildren();
    }

    private void initChildren() {
        Screen screen = new Screen(getContext());
        SampleSize size = new SampleSize(screen.minSide, screen.minSide);
        Bitmap bitmap = BitmapUtils.create(getContext(), R.mipmap.qsg_reconnect_to_device, size);
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }

}
