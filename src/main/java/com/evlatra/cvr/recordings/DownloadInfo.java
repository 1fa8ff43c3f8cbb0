package com.evlatra.cvr.recordings;

import android.net.Uri;

/**
 * One downloaded file as the media store lists it: its content uri, display name, path and size.
 */
public class DownloadInfo {
    private final Uri uri;
    private final String name;
    private final String path;
    /**
     * Kept as an int, as it was given; the class never changes any field after construction.
     */
    private final int size;

    public DownloadInfo(Uri uri, String name, String path, int size) {
        this.uri = uri;
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }
}
