/*
 * Stores the latest NetworkInfo given to update and returns it unchanged.
 */
package com.evlatra.information;

import android.net.NetworkInfo;

public class NwkInfo {

    private NetworkInfo networkInfo;

    public NetworkInfo update(NetworkInfo info) {
        networkInfo = info;
        return networkInfo;
    }
}
