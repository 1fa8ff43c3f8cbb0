/*
 * Stopwatch that checks whether the time between BEGIN() and END() exceeds a millisecond limit,
 * measured with System.nanoTime.
 */
package com.evlatra.cvr.data;

import android.util.Log;

public class Watcher {

    private static final String TAG = Watcher.class.getName().substring(23);

    private static final boolean DEBUG = false;

    private long timeBegin;
    private long timeEnd;
    private final long timeOut;

    public Watcher(long ms) {
        timeOut = ms;
    }

    public void BEGIN() {
        timeBegin = System.nanoTime();
    }

    public boolean END() {
        timeEnd = System.nanoTime();
        boolean timeout = isTimeOut(timeEnd, timeBegin);
        // DEBUG is a compile-time false, so this logging call never runs.
        if (DEBUG && timeout) DEBUG_TIMEOUT(timeEnd - timeBegin);
        return timeout;
    }

    private boolean isTimeOut(long end, long begin) {
        // Elapsed nanoseconds are truncated to whole milliseconds and must be strictly greater
        // than the limit. With timeOut 100, 100.9 ms gives false and 101 ms gives true.
        return ((end - begin) / 1000000L > timeOut);
    }

    private void DEBUG_TIMEOUT(long timing) {
        Log.v(TAG, "timing...: "
                + timing / 1000000000L + "s\t"
                + timing / 1000000L + "ms\t"
                + timing / 1000L + "us\t"
                + timing + "ns");
    }

}
