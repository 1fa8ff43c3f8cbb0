/*
 * Acquires and releases a Wi-Fi lock and a wake lock together, through WifiLocker and WakeLocker,
 * in the same order both times.
 */
package com.evlatra.cvr.data;

import android.content.Context;

public class KeepLocker {

    private WifiLocker wifi;
    private WakeLocker wake;


    public KeepLocker(Context context) {
        this.wifi = new WifiLocker(context);
        this.wake = new WakeLocker(context);
    }


    public void acquire() {
        this.wifi.acquire();
        this.wake.acquire();
    }


    public void release() {
        this.wifi.release();
        this.wake.release();
    }


}
