/*
 * Immutable pairing of an image view with a path string, both set once by the constructor.
 */
package com.evlatra.cvr.BottomNavigation.RemoteBrowser;

import android.widget.ImageView;

public class ImagePath {
    public final ImageView imageview;
    public final String path;

    public ImagePath(ImageView imageview, String path) {
        this.imageview = imageview;
        this.path = path;
    }
}
