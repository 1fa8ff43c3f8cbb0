package com.evlatra.cvr.utility;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

public class IOUtils {
    private static final String TAG = "IOUtils";

    /**
     * Closes what was opened; null is skipped and a close failure is only logged.
     */
    public static void release(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "release: " + e);
        }
    }

    /**
     * Null is skipped; disconnect throws no checked exception, so nothing needs catching.
     */
    public static void release(HttpURLConnection connection) {
        if (connection == null) return;
        connection.disconnect();
    }
}
