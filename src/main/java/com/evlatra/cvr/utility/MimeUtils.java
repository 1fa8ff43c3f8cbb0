/*
 * Classifies a path as video or image. If the path contains a dot, it uses the MIME type of the
 * file extension; otherwise it matches a plain substring.
 */
package com.evlatra.cvr.utility;

import android.webkit.MimeTypeMap;

/**
 * Utility class for MIME.
 */
public class MimeUtils {
    private static final String EXTENSION = ".";

    public static boolean isVideo(String path) {
        // Any dot counts, so "/a.b/clip" takes this branch with an empty extension, gets a null
        // MIME type and returns false.
        if (path.contains(EXTENSION)) {
            String mimeType = getMimeTypeFromPath(path);
            if (mimeType == null) {
                return false;
            }
            return mimeType.contains("video");
        }

        // Outside - use category type only
        if (path == null) {
            return false;
        }
        // Without a dot, the path itself is searched, e.g. a category string containing "video".
        return path.contains("video");
    }

    public static boolean isImage(String path) {
        if (path.contains(EXTENSION)) {
            String mimeType = getMimeTypeFromPath(path);
            if (mimeType == null) {
                return false;
            }
            return mimeType.contains("image");
        }

        // Outside - use category type only
        if (path == null) {
            return false;
        }
        // The image fallback looks for "images", plural, unlike the video fallback.
        return path.contains("images");
    }

    public static String getMimeTypeFromPath(String path) {
        // Lowercasing lets "CLIP.MP4" resolve like "clip.mp4"; MimeTypeMap returns null for
        // unknown extensions.
        return getMimeTypeFromExtension(PathUtils.getExtension(path).toLowerCase());
    }

    private static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
