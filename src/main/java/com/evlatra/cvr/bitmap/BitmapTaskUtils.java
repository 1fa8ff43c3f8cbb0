/*
 * Finds the BitmapTask linked to an ImageView through a BitmapTaskDrawable stored as the view's
 * tag, not its drawable. Callers use it to decide whether a new load is needed and to cancel the
 * one in progress.
 */
package com.evlatra.cvr.bitmap;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class BitmapTaskUtils {

    private static final String TAG = "BitmapTaskUtils";

    /**
     * Returns false only when a live task is already loading this same input String reference.
     * Otherwise a differing task is cancelled and the method returns true.
     */
    public static boolean isNewTask(ImageView imageView, String input) {
        BitmapTask bitmapWorkerTask = getTask(imageView);
        if (isEmpty(bitmapWorkerTask)) {
            return true;
        }
        if (bitmapWorkerTask.isCancelled()) {
            return true;
        }
        if (bitmapWorkerTask.isExecuting(input)) {
            return false;
        }
        // A finished task can't be cancelled, but its view still needs the new input loaded.
        bitmapWorkerTask.cancel(true);
        return true;
    }

    /**
     * Returns false when no task is found, true when the task is already cancelled, and otherwise
     * the result of cancel(true), which also interrupts the worker thread.
     */
    public static boolean cancelTask(ImageView imageView) {
        BitmapTask bitmapWorkerTask = getTask(imageView);
        if (isEmpty(bitmapWorkerTask)) {
            return false;
        }
        if (bitmapWorkerTask.isCancelled()) {
            return true;
        }
        Log.i(TAG, "task.cancel(true)");
        return bitmapWorkerTask.cancel(true);
    }

    public static BitmapTask getTask(ImageView imageView) {
        if (hasBitmapTaskDrawable(imageView)) {
            Drawable drawable = (Drawable) imageView.getTag();
            return getBitmapTask(drawable);
        } else {
            return null;
        }
    }

    private static boolean hasBitmapTaskDrawable(ImageView imageView) {
        // instanceof also rejects a null view. getTask still returns null when the tag's task has
        // been garbage-collected.
        return (imageView instanceof ImageView &&
                imageView.getTag() instanceof BitmapTaskDrawable);
    }

    private static BitmapTask getBitmapTask(Drawable drawable) {
        BitmapTaskDrawable taskDrawable = (BitmapTaskDrawable) drawable;
        return taskDrawable.getTask();
    }

    private static boolean isEmpty(BitmapTask task) {
        return task == null;
    }

}
