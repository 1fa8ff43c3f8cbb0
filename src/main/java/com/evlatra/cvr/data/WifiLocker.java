/*
 * Wraps a full-mode Wi-Fi lock that keeps the Wi-Fi radio active while it is held.
 */
package com.evlatra.cvr.data;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiLocker {

    private static final String TAG = WifiLocker.class.getSimpleName();

    private WifiManager.WifiLock wifiLock;

    public WifiLocker(Context context) {
        wifiLock = getWifiManager(context).createWifiLock(
                WifiManager.WIFI_MODE_FULL, TAG);
    }

    public void acquire() {
        // Wi-Fi locks are reference-counted by default, so the isHeld check keeps repeated
        // acquire() calls from stacking.
        if (wifiLock.isHeld()) return;
        wifiLock.acquire();
    }

    public void release() {
        // Releasing only when held avoids the under-locked exception on an unheld
        // reference-counted lock.
        if (wifiLock.isHeld()) wifiLock.release();
    }

    private WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

}
