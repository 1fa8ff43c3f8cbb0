/*
 * Reads a thumbnail frame and the duration of a media file with FFmpegMediaMetadataRetriever. Each
 * public call creates its own retriever and opens the source as a content URI for SD card paths,
 * or as a plain file path otherwise. The retriever is released in finally, and the call returns
 * null or 0 when anything fails.
 */
package com.evlatra.cvr.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.evlatra.cvr.application.AppApplication;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class FFmpegMediaUtils {

    private static final String TAG = FFmpegMediaUtils.class.getSimpleName();

    /**
     * Asks for the frame at time -1 with OPTION_CLOSEST; the result is null when the source cannot
     * be opened or no frame comes back.
     */
    public static Bitmap getThumbnail(String path) {
        FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = null;
        Bitmap thumbBitmap = null;

        try {
            fFmpegMediaMetadataRetriever = FFmpegMediaUtils.getFFmpegMediaMetadataRetriever(path);
            thumbBitmap = fFmpegMediaMetadataRetriever.getFrameAtTime(-1, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception ex) {
        } finally {
            FFmpegMediaUtils.releaseFFmpegMediaMetadataRetriever(fFmpegMediaMetadataRetriever);
        }

        return thumbBitmap;
    }

    /**
     * Paths that StorageUtils.isSDCardPath accepts are parsed as URI strings and opened through
     * the application context; setDataSource may throw, and the callers catch it.
     */
    private static FFmpegMediaMetadataRetriever getFFmpegMediaMetadataRetriever(String path) {
        FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
        if (StorageUtils.isSDCardPath(path)) {
            Context context = AppApplication.getInstance();
            Uri uri = Uri.parse(path);
            fFmpegMediaMetadataRetriever.setDataSource(context, uri);
        } else {
            fFmpegMediaMetadataRetriever.setDataSource(path);
        }
        return fFmpegMediaMetadataRetriever;
    }

    /**
     * Release errors are only logged, so they never replace the caller's result.
     */
    private static void releaseFFmpegMediaMetadataRetriever(FFmpegMediaMetadataRetriever obj) {
        try {
            if (obj != null && obj instanceof FFmpegMediaMetadataRetriever) {
                obj.release();
            }

        } catch (Throwable e) {
            Log.e(TAG, "releaseFFmpegMediaMetadataRetriever, throwable: " + e);
        }
    }

    /**
     * Returns the "duration" metadata as an int, or 0 when it is missing, not numeric, or the
     * source fails to open.
     */
    public static int getDuration(String path) {
        FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = null;
        int duration = 0;

        try {
            fFmpegMediaMetadataRetriever = FFmpegMediaUtils.getFFmpegMediaMetadataRetriever(path);
            duration = extractMetadataByKey(fFmpegMediaMetadataRetriever, "duration");
        } catch (Exception ex) {
        } finally {
            FFmpegMediaUtils.releaseFFmpegMediaMetadataRetriever(fFmpegMediaMetadataRetriever);
        }

        return duration;
    }

    private static int extractMetadataByKey(FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever, String key) {
        String extractData = fFmpegMediaMetadataRetriever.extractMetadata(key);

        if (RegexUtils.isNumeric(extractData)) {
            return Integer.valueOf(extractData);
        }

        return 0;
    }

}
