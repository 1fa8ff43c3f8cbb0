/*
 * A one-shot thread that fills a surface with one solid color: it locks the holder's canvas,
 * paints it and posts it back.
 */
package com.evlatra.cvr.data;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class Blackout extends Thread {

    private SurfaceHolder holder;
    private int color;

    public Blackout(SurfaceHolder holder, int color) {

        this.holder = holder;
        this.color = color;
    }

    @Override
    public void run() {

        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null when the surface is not available, so the thread ends without
        // drawing or unlocking.
        if (canvas == null) return;

        draw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    private void draw(Canvas canvas) {

        canvas.drawColor(color);
    }
}
