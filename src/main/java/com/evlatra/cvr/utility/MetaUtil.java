/*
 * Builds a comma-separated summary of a media file, "topic,size,duration,width,height", for either
 * a File or a DocumentFile. parseInfo gets a MetaData from parseInfoByLibraries, which calls
 * parseInfoByNative and substitutes zeros when it returns null; getInfo then joins the values.
 * parseInfoByNative opens a MediaMetadataRetriever on the file's Uri, reads three keys and
 * releases the retriever on every path.
 */
package com.evlatra.cvr.utility;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.data.MetaData;

import java.io.File;

/**
 * Utility class for meta.
 */
public class MetaUtil {

    public static String parseInfo(File file, String topic) {
        MetaData metaData = MetaUtil.parseInfoByLibraries(file);
        // Size is the file length in bytes, and duration is in seconds after parseInfoByNative's
        // division.
        return MetaUtil.getInfo(topic, file.length(), metaData.duration,
                metaData.width, metaData.height);
    }

    public static String parseInfo(DocumentFile file, String topic) {
        MetaData metaData = MetaUtil.parseInfoByLibraries(file);
        return MetaUtil.getInfo(topic, file.length(), metaData.duration,
                metaData.width, metaData.height);
    }

    private static String getInfo(String topic, long size, long duration, int width, int height) {
        // Example: topic "front", 1048576 bytes, 65 s and 1920x1080 give
        // "front,1048576,65,1920,1080".
        return topic + ","
                + size + ","
                + duration + ","
                + width + ","
                + height;
    }

    private static MetaData parseInfoByLibraries(File file) {
        MetaData metaData = MetaUtil.parseInfoByNative(file);
        // A failed parse still yields a full line with zeros, so callers never receive a null
        // MetaData.
        return metaData == null ? new MetaData(0, 0, 0) : metaData;
    }

    private static MetaData parseInfoByLibraries(DocumentFile file) {
        MetaData metaData = MetaUtil.parseInfoByNative(file);
        return metaData == null ? new MetaData(0, 0, 0) : metaData;
    }

    private static MetaData parseInfoByNative(File file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Uri.fromFile gives a file Uri, so both overloads use the context-and-Uri form of
            // setDataSource.
            mediaMetadataRetriever.setDataSource(AppApplication.getInstance(), Uri.fromFile(file));
            // Integer division truncates milliseconds to whole seconds, e.g. 65999 ms becomes 65.
            long duration = extractMetadataByKey(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000;
            int width = extractMetadataByKey(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int height = extractMetadataByKey(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new MetaData(duration, width, height);

        } catch (Exception exception) {
            // The retriever is released in the finally block, whether parsing succeeds or fails.
            exception.printStackTrace();
            // parseInfoByLibraries replaces this null with a zeroed MetaData.
            return null;
        } finally {
            releaseQuietly(mediaMetadataRetriever);
        }
    }

    private static MetaData parseInfoByNative(DocumentFile file) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Opens the document through its content Uri via the application context.
            mediaMetadataRetriever.setDataSource(AppApplication.getInstance(), file.getUri());
            long duration = extractMetadataByKey(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_DURATION) / 1000;
            int width = extractMetadataByKey(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int height = extractMetadataByKey(mediaMetadataRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new MetaData(duration, width, height);

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            releaseQuietly(mediaMetadataRetriever);
        }
    }

    private static void releaseQuietly(MediaMetadataRetriever mediaMetadataRetriever) {
        try {
            // A failing release is printed and dropped, so it can't override the MetaData or null
            // already being returned.
            mediaMetadataRetriever.release();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static int extractMetadataByKey(MediaMetadataRetriever mediaMetadataRetriever, int key) {
        // extractMetadata gives null when the key is absent; that raw string goes to
        // MathUtils.getInteger together with 0.
        return MathUtils.getInteger(
                mediaMetadataRetriever.extractMetadata(key),
                0);
    }
}
