/*
 * Base AsyncTask that makes a bitmap for a file name in the background and shows it in an
 * ImageView held only by weak reference. The default background step asks the platform for a mini
 * video thumbnail, and subclasses may replace it. An AltekAsyncDrawable ties a view to its task:
 * getTask reads that task back, and cancelTask decides whether a new load must replace the pending
 * one. executed draws into the view only if that drawable still points at this task. onDoneExecute
 * gets every non-null result that was not cancelled.
 */
package com.evlatra.cvr.BottomNavigation.browsetag.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.evlatra.cvr.data.AltekAsyncDrawable;

import java.lang.ref.WeakReference;

public abstract class AltekBitmapWorker extends AsyncTask<String, Void, Bitmap> {
  protected String input;
  protected Bitmap output;
  protected Context context;
  private final WeakReference<ImageView> imgViewRef;

  public AltekBitmapWorker(Context context, ImageView imgView) {
    this.context = context;
    imgViewRef = new WeakReference<>(imgView);
  }

  @Override
  protected Bitmap doInBackground(String... params) {
    input = params[0];
    output = executing(input);
    return output;
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    // A result that arrives after cancel is recycled at once, because no view will show it.
    if (isCancelled()) recycle(bitmap);
    else executed(bitmap);
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    recycle(output);
  }

  private Bitmap executing(String name) {

    Bitmap thumb = getThumbByNative(name);

    // getThumbByCustom returns null, so a null from the platform call gives a null result.
    if (null == thumb) {
      thumb = getThumbByCustom(name);
    }

    return thumb;
  }

  private Bitmap getThumbByNative(String name) {
    return ThumbnailUtils.createVideoThumbnail(name, MediaStore.Video.Thumbnails.MINI_KIND);
  }

  private Bitmap getThumbByCustom(String name) {
    return null;
  }

  private void executed(Bitmap bitmap) {
    if (null != bitmap) {
      if (null != imgViewRef) {
        ImageView imgView = imgViewRef.get();
        // A view reused for another item holds a different task's drawable, so this stale result
        // is not drawn there; onDoneExecute still receives it, with imgView possibly null.
        if (this == getTask(imgView)) {
          if (null != imgView) {
            animate(imgView, bitmap);
          }
        }
        onDoneExecute(input, bitmap, imgView);
      }
    }
  }

  private void recycle(Bitmap bitmap) {
    if (null != bitmap) bitmap.recycle();
  }

  private void animate(ImageView imgView, Bitmap bitmap) {
    // This is false only when the view has no drawable; the bitmap is then set directly, with no
    // fade.
    if (imgView.getDrawable() instanceof Drawable) {
      Drawable prevDrawable = imgView.getDrawable();
      if (null != context) {
        Drawable[] layers = {prevDrawable, new BitmapDrawable(context.getResources(), bitmap)};
        TransitionDrawable transition = new TransitionDrawable(layers);

        transition.setCrossFadeEnabled(true);
        // Fades from the previous drawable to the new bitmap over 100 ms.
        transition.startTransition(100);

        imgView.setImageDrawable(transition);
      }
    } else {
      imgView.setImageBitmap(bitmap);
    }
  }

  /**
   * Returns false only when the view's pending task is loading the same name and is not cancelled,
   * meaning keep it. Otherwise any pending task is cancelled, and true means a new load should
   * start.
   */
  public static boolean cancelTask(String name, ImageView imgView) {
    AltekBitmapWorker bitmapWorkerTask = getTask(imgView);

    if (null != bitmapWorkerTask) {
      String prevName = bitmapWorkerTask.input;
      if (!(name.equals(prevName)) || (bitmapWorkerTask.isCancelled())) {
        boolean result = bitmapWorkerTask.cancel(true);
        return true;
      } else {
        return false;
      }
    } else return true;
  }

  public static AltekBitmapWorker getTask(ImageView imageView) {
    if (null != imageView) {
      Drawable drawable = imageView.getDrawable();
      if (drawable instanceof AltekAsyncDrawable) {
        AltekAsyncDrawable altekAsyncDrawable = (AltekAsyncDrawable) drawable;
        return altekAsyncDrawable.getBitmapWorkerTask();
      }
    }
    return null;
  }

  public abstract void onDoneExecute(String name, Bitmap bitmap, ImageView imgView);
}
