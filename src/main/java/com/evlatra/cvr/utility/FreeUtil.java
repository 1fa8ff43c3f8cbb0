/*
 * Closes streams, readers and HTTP connections, accepting null and ignoring any exception raised
 * while closing. Each overload handles one resource kind, and the varargs form passes each
 * argument to the matching stream overload.
 */
package com.evlatra.cvr.utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;

public final class FreeUtil {

    private static final String TAG = FreeUtil.class.getSimpleName();
    private static final boolean DUMP = false;
    private static final boolean DEBUG = false;

    /**
     * Dispatches only InputStream and OutputStream arguments; a Reader, a connection or any other
     * object passed here is left untouched, and a null argument is skipped.
     */
    public static void free(Object... args) {

        if (args == null) return;

        for (int i = 0; i < args.length; i++) {

            Object obj = args[i];

            if (obj instanceof InputStream) {
                free((InputStream) args[i]);

            } else if (obj instanceof OutputStream) {
                free((OutputStream) args[i]);
            }
        }
    }

    public static void free(InputStream is) {

        if (is != null) {

            try {

                is.close();

            } catch (Exception e) {
            }
        }
    }

    public static void free(OutputStream os) {

        if (os != null) {

            try {

                // Flushes first so buffered bytes are written out before close; any exception from
                // either step is swallowed.
                os.flush();
                os.close();

            } catch (Exception e) {
            }
        }
    }

    public static void free(HttpURLConnection conn) {

        if (conn != null) {

            // disconnect is called without a try block, so an unchecked exception from it reaches
            // the caller.
            conn.disconnect();
        }
    }

    public static void free(Reader r) {
        if (r == null) return;
        try {
            r.close();
        } catch (IOException ignored) {
        }
    }
}
