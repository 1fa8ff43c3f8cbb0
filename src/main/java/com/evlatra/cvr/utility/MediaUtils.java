/*
 * Reads a frame and metadata from a media file, and asks the system media scanner to index a path.
 * Each reader opens its own MediaMetadataRetriever through getMediaMetadataRetriever, reads one
 * value, and releases the retriever in a finally block, so no retriever is shared between calls.
 * Any failure while opening or reading is swallowed, and the method returns null or 0 instead.
 */
package com.evlatra.cvr.utility;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.evlatra.cvr.application.AppApplication;

/**
 * Utility class for Media {@link android.net.Uri}.
 */
public class MediaUtils {

    public static void refreshSystemMediaFile(String path) {
        // Passes the MIME type guessed from the path's extension; with a null callback the caller
        // gets no notice when the scan ends.
        MediaScannerConnection.scanFile(
                AppApplication.getInstance(),
                new String[]{path},
                new String[]{MimeUtils.getMimeTypeFromPath(path)},
                null);
    }

    public static Bitmap getThumbnail(String filePath) {
        Bitmap bitmap = null;

        MediaMetadataRetriever media = null;
        try {
            media = getMediaMetadataRetriever(filePath);
            // A negative time lets the retriever choose a representative frame rather than one at
            // a fixed position.
            bitmap = media.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception exception) {
            // ignore
        } finally {
            releaseMediaMetadataRetriever(media);
        }

        return bitmap;
    }

    public static int getWidth(String filePath) {
        // Width, height and duration all stay 0 when the file can't be opened, the key is missing
        // or the value isn't a whole number.
        int width = 0;

        MediaMetadataRetriever media = null;
        try {
            media = getMediaMetadataRetriever(filePath);
            width = extractMetadataByKey(media, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } catch (Exception exception) {
            // ignore
        } finally {
            releaseMediaMetadataRetriever(media);
        }

        return width;
    }

    public static int getHeight(String filePath) {
        int height = 0;

        MediaMetadataRetriever media = null;
        try {
            media = getMediaMetadataRetriever(filePath);
            height = extractMetadataByKey(media, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception exception) {
            // ignore
        } finally {
            releaseMediaMetadataRetriever(media);
        }

        return height;
    }

    public static int getDuration(String filePath) {
        int duration = 0;

        MediaMetadataRetriever media = null;
        try {
            media = getMediaMetadataRetriever(filePath);
            duration = extractMetadataByKey(media, MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception exception) {
            // ignore
        } finally {
            releaseMediaMetadataRetriever(media);
        }

        return duration;
    }

    private static MediaMetadataRetriever getMediaMetadataRetriever(String filePath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // When SdkUtils.isOverQ() is true, the path string is parsed as a Uri and opened through
        // the application context; otherwise it is opened as a plain file path.
        if (SdkUtils.isOverQ()) {
            media.setDataSource(AppApplication.getInstance(), Uri.parse(filePath));
        } else {
            media.setDataSource(filePath);
        }
        return media;
    }

    private static void releaseMediaMetadataRetriever(MediaMetadataRetriever media) {
        try {
            // instanceof is false for null, so this also covers the case where opening threw
            // before the variable was assigned.
            if (media instanceof MediaMetadataRetriever) {
                media.release();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static int extractMetadataByKey(MediaMetadataRetriever media, int metadataKey) {
        String info = media.extractMetadata(metadataKey);
        // A decimal such as "12.5" passes isNumeric but makes Integer.valueOf throw; the public
        // callers catch that and return 0.
        if (RegexUtils.isNumeric(info)) {
            return Integer.valueOf(info);
        }
        return 0;
    }

    // Rethrows any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
