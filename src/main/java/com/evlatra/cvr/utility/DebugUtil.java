/*
 * Debug helpers: a blocking sleep and log dumps of cache hits, network, Wi-Fi and DHCP state, and
 * Wi-Fi state-change intents. Most output goes through Fog, cache hits go through
 * android.util.Log, and IPv4 addresses stored as integers are printed as dotted text by intToIp.
 */
package com.evlatra.cvr.utility;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evlatra.cvr.data.Fog;

import java.util.concurrent.TimeUnit;

public class DebugUtil {

    private static final String TAG = DebugUtil.class.getSimpleName();

    /**
     * Blocks the calling thread for 250 ms.
     */
    public static void await() {
        sleep(250);
    }

    /**
     * An interruption ends the sleep early; the exception is printed and not rethrown, so callers
     * cannot tell it happened.
     */
    public static void sleep(long millis) {
        try {
            TimeUnit.MILLISECONDS.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the path with the bitmap's hash code, or "-" for a null bitmap, so repeated hits on the
     * same bitmap can be matched up in the log.
     */
    public static void hitDisk(String path, Bitmap bitmap) {
        String bmp = bitmap == null ? "-" : String.valueOf(bitmap.hashCode());
        Log.v(TAG, "\thitDisk:" + path + "\t" + bmp);
    }

    public static void hitMemory(String path, Bitmap bitmap) {
        String bmp = bitmap == null ? "-" : String.valueOf(bitmap.hashCode());
        Log.v(TAG, "hitMemory:" + path + "\t" + bmp);
    }

    /**
     * A null NetworkInfo logs a single line; otherwise the last line joins available,
     * connected-or-connecting and connected with "|".
     */
    public static void dump(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            Fog.v(TAG, "NetworkInfo: null");
        } else {
            Fog.v(TAG, "NetworkInfo");
            Fog.v(TAG, "\ttype: " + networkInfo.getTypeName());
            Fog.v(TAG, "\tstate: " + networkInfo.getState());
            Fog.v(TAG, "\tisAvailableOrConnectingOrConnected: "
                    + networkInfo.isAvailable() + "|"
                    + networkInfo.isConnectedOrConnecting() + "|"
                    + networkInfo.isConnected());
        }
    }

    public static void dump(WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            Fog.e(TAG, "WifiInfo: null");
        } else {
            Fog.v(TAG, "WifiInfo");
            Fog.v(TAG, "\tSSID: " + wifiInfo.getSSID());
            Fog.v(TAG, "\tBSSID: " + wifiInfo.getBSSID());
            Fog.v(TAG, "\tIP: " + intToIp(wifiInfo.getIpAddress()));
            Fog.v(TAG, "\tMAC: " + wifiInfo.getMacAddress());
        }
    }

    public static void dump(DhcpInfo dhcpInfo) {
        if (dhcpInfo == null) {
            Fog.e(TAG, "DhcpInfo: null");
        } else {
            Fog.v(TAG, "DhcpInfo");
            Fog.v(TAG, "\tDNS 1: " + intToIp(dhcpInfo.dns1));
            Fog.v(TAG, "\tDNS 2: " + intToIp(dhcpInfo.dns2));
            Fog.v(TAG, "\tDefault Gateway: " + intToIp(dhcpInfo.gateway));
            Fog.v(TAG, "\tIP Address: " + intToIp(dhcpInfo.ipAddress));
            Fog.v(TAG, "\tLease Time: " + intToIp(dhcpInfo.leaseDuration));
            Fog.v(TAG, "\tSubnet Mask: " + intToIp(dhcpInfo.netmask));
            Fog.v(TAG, "\tServer IP: " + intToIp(dhcpInfo.serverAddress));
        }
    }

    /**
     * Reads EXTRA_WIFI_STATE with WIFI_STATE_UNKNOWN as the default; that state and any other
     * outside the four listed log nothing.
     */
    public static void dump(Intent intent) {
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
                Fog.v(TAG, "WIFI_STATE_ENABLING");
                break;

            case WifiManager.WIFI_STATE_ENABLED:
                Fog.v(TAG, "WIFI_STATE_ENABLED");
                break;

            case WifiManager.WIFI_STATE_DISABLING:
                Fog.v(TAG, "WIFI_STATE_DISABLING");
                break;

            case WifiManager.WIFI_STATE_DISABLED:
                Fog.v(TAG, "WIFI_STATE_DISABLED");
                break;

            default:
                break;
        }
    }

    /**
     * Takes the lowest byte as the first octet, so 0x0100A8C0 gives 192.168.0.1. The mask after
     * each shift drops the sign bits, so octets above 127 still print in the range 0 to 255.
     */
    private static String intToIp(int i) {
        return String.format("%d.%d.%d.%d", (i & 0xFF),
                (i >> 8 & 0xFF),
                (i >> 16 & 0xFF),
                (i >> 24 & 0xFF));
    }

    /**
     * Logs the summary framed by dashes at error level, so it stands out as a section marker.
     */
    public static void dump(String summary) {
        Fog.e(TAG, "- - - - - " + summary + " - - - - -");
    }

}
