/*
 * Loads one Bitmap in the background for an ImageView that is held only weakly. Subclasses decide
 * through the two onCanceling hooks whether to skip the work, produce the bitmap in onExecuting,
 * and receive the result on the main thread in onExecuted. The result is shown only if this task
 * is still the one BitmapTaskUtils finds on the view's tag. A result that arrives after
 * cancellation is recycled instead.
 */
package com.evlatra.cvr.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BitmapTask extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = "BitmapTask";

    /**
     * A weak reference, so a pending load does not keep a discarded view alive.
     */
    private WeakReference<ImageView> reference;
    private String input;
    private Bitmap output;

    public BitmapTask(ImageView imageView) {
        reference = new WeakReference<ImageView>(imageView);
    }

    /**
     * Compares String references with ==, so an equal path held in a different String object does
     * not match. The field stays null until doInBackground runs.
     */
    public boolean isExecuting(String path) {
        return (isCancelled()) ? false : (input == path);
    }

    @Override
    protected Bitmap doInBackground(String... values) {
        // The first check runs before any input is known; the second, input-specific check runs
        // only after input is set.
        Log.i(TAG, "doInBackground, onCanceling: " + onCanceling());
        if (onCanceling()) {
            return null;
        }

        input = values[0];
        Log.i(TAG, "doInBackground, input: " + input +  " , onCanceling: " + onCanceling(input));
        if (onCanceling(input)) {
            return null;
        }

        // Kept in a field so onCancelled can recycle a bitmap that was decoded before cancellation
        // took effect.
        output = executing(input);
        return output;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            recycle(bitmap);
        } else {
            executed(bitmap);
        }
    }

    @Override
    protected void onCancelled() {
        // The output may still be null if the task was cancelled before onExecuting returned;
        // recycle skips null and already-recycled bitmaps.
        recycle(output);
    }

    private Bitmap executing(String input) {
        return onExecuting(input);
    }

    private void executed(Bitmap bitmap) {
        // Nothing happens for a null or recycled bitmap or a collected view. onExecuted still runs
        // when the view has moved on to another task; only the image swap is limited to the
        // matching task.
        if (hasBitmap(bitmap) && hasWeakRef(reference)) {
            ImageView imageView = reference.get();
            BitmapTask bitmapTask = BitmapTaskUtils.getTask(imageView);
            if (this == bitmapTask) {
                animate(imageView, bitmap);
            }
            Log.i(TAG, "executed, input: " + input);
            onExecuted(imageView, input, bitmap);
        }
    }

    private void recycle(Bitmap bitmap) {
        if (hasBitmap(bitmap)) {
            bitmap.recycle();
        }
    }

    private boolean hasBitmap(Bitmap bitmap) {
        if (isNull(bitmap)) {
            return false;
        } else {
            return !bitmap.isRecycled();
        }
    }

    private boolean hasWeakRef(WeakReference<ImageView> reference) {
        ImageView imageView = reference.get();
        return !isNull(imageView);
    }

    private void animate(ImageView imageView, Bitmap bitmap) {
        if (hasDrawable(imageView)) {
            setImageDrawable(imageView, bitmap);
        } else {
            setImageBitmap(imageView, bitmap);
        }
    }

    private Boolean hasDrawable(ImageView imageView) {
        // instanceof is false for null, so an empty view gets the bitmap directly, while a view
        // already showing something cross-fades over 100 ms from the old drawable to the new one.
        return imageView.getDrawable() instanceof Drawable;
    }

    private void setImageDrawable(ImageView imageView, Bitmap bitmap) {
        Drawable fromDrawable = imageView.getDrawable();
        Drawable toDrawable = new BitmapDrawable(imageView.getContext().getResources(), bitmap);
        Drawable[] drawables = {fromDrawable, toDrawable};
        TransitionDrawable td = new TransitionDrawable(drawables);
        td.setCrossFadeEnabled(true);
        td.startTransition(100);
        imageView.setImageDrawable(td);
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private boolean isNull(Object object) {
        return object == null;
    }

    public abstract boolean onCanceling();

    public abstract boolean onCanceling(String input);

    public abstract Bitmap onExecuting(String input);

    public abstract void onExecuted(ImageView imageView, String input, Bitmap bitmap);

}
