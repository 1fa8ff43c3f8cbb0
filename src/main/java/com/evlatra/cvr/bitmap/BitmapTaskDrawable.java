/*
 * A BitmapDrawable that also holds a weak reference to the BitmapTask loading a view's image, so
 * BitmapTaskUtils can reach the task from the view's tag.
 */
package com.evlatra.cvr.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class BitmapTaskDrawable extends BitmapDrawable {
    private final WeakReference<BitmapTask> taskRef;

    public BitmapTaskDrawable(Context context, Bitmap bitmap, BitmapTask task) {
        super(context.getResources(), bitmap);
        taskRef = new WeakReference<BitmapTask>(task);
    }

    public BitmapTask getTask() {
        return taskRef.get();
    }
}
