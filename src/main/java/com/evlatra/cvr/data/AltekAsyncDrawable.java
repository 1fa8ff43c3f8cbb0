/*
 * A bitmap drawable that also remembers which bitmap worker is producing its image, so code
 * holding the drawable can look that worker up later.
 */
package com.evlatra.cvr.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evlatra.cvr.BottomNavigation.browsetag.task.AltekBitmapWorker;

import java.lang.ref.WeakReference;

public class AltekAsyncDrawable extends BitmapDrawable {
    /**
     * Held weakly so the drawable does not keep the worker reachable; once the worker is
     * collected, getBitmapWorkerTask returns null.
     */
    private final WeakReference<AltekBitmapWorker> taskRef;

    public AltekAsyncDrawable(Resources resources, AltekBitmapWorker bitmapWorker) {
        this(resources, null, bitmapWorker);
    }

    public AltekAsyncDrawable(Resources resources, Bitmap bitmap, AltekBitmapWorker bitmapWorker) {
        super(resources, bitmap);
        taskRef = new WeakReference<>(bitmapWorker);
    }

    public AltekBitmapWorker getBitmapWorkerTask() {
        return taskRef.get();
    }
}
