/*
 * Wraps a screen-dim wake lock that keeps the screen on while it is held.
 */
package com.evlatra.cvr.data;

import android.content.Context;
import android.os.PowerManager;

public class WakeLocker {

    private static final String TAG = WakeLocker.class.getSimpleName();

    private PowerManager.WakeLock wakeLock;

    public WakeLocker(Context context) {
        wakeLock = getPowerManager(context).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
    }

    public void acquire() {
        // Wake locks are reference-counted by default. The isHeld check keeps repeated acquire()
        // calls from needing matching releases.
        if (wakeLock.isHeld()) return;
        wakeLock.acquire();
    }

    public void release() {
        // Skipping release when the lock is not held avoids the under-locked exception that a
        // reference-counted lock throws.
        if (wakeLock.isHeld()) wakeLock.release();
    }

    private PowerManager getPowerManager(Context context) {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

}
