package com.evlatra.cvr.utility;

import android.net.NetworkInfo;
import android.util.Log;

import com.evlatra.cvr.ping.PingCallable;
import com.evlatra.cvr.ping.PingFutureTask;

/**
 * Utility class for Networking.
 */
public class NwkUtils {
    private static final String TAG = "NwkUtils";

    /**
     * Get whether the network connection is online.
     *
     * @return true if connected to a non-DrivePro Wi-Fi or via mobile data.
     */
    public static boolean isOuterNetworkConnected() {
        // A Wi-Fi network reported by ToolUtils.isDriveProWifi does not count as outer Wi-Fi;
        // mobile data is still checked either way.
        boolean connected = false;
        boolean isDrivePro = ToolUtils.isDriveProWifi();
        if (!isDrivePro)
            connected = isNwkWifiConnected();

        return connected || isNwkMobileConnected();
    }

    /**
     * Get whether the network connection is available.
     *
     * @return true if the outer host is reachable.
     */
    public static boolean isOuterNetworkAvailable() {
        // The host string is a URL rather than a bare IP address; it is passed to PingCallable
        // unchanged.
        String ipAddress = "http://www.google.com";
        PingCallable ping = new PingCallable(ipAddress);
        PingFutureTask task = new PingFutureTask(ping);
        Thread thread = new Thread(task);
        thread.start();

        // Whether this call blocks until the ping finishes is decided by PingFutureTask.reachable.
        return task.reachable();
    }

    /**
     * Get whether the network Wi-Fi connection is online.
     *
     * @return True for network Wi-Fi is connected.
     */
    public static boolean isNwkWifiConnected() {
        NetworkInfo network = WifiUtils.getNwkWifiInfo();
        if (network == null) {
            Log.e(TAG, "NwkWifi disconnected");
            return false;
        }

        Log.i(TAG, "NwkWifi connected: " + network.isConnected());
        return network.isConnected();
    }

    /**
     * Get whether the network mobile connection is online.
     *
     * @return True for network mobile is connected.
     */
    public static boolean isNwkMobileConnected() {
        NetworkInfo network = WifiUtils.getNwkMobileInfo();
        if (network == null) {
            Log.e(TAG, "NwkMobile disconnected");
            return false;
        }

        Log.i(TAG, "NwkMobile connected: " + network.isConnected());
        return network.isConnected();
    }
}
