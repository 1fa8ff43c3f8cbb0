/*
 * Callbacks marking when a task starts and when it finishes with a Bitmap.
 */
package com.evlatra.cvr.playback;

import android.graphics.Bitmap;

public interface OnFragmentTaskCompleted {
    void onTaskStarted();
    void onTaskCompleted(Bitmap bitmap);
}
