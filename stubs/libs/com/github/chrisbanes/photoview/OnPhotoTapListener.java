// Stand-in for PhotoView's tap listener (PhotoView is not served): x and y are fractions of the shown
// photo's width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
