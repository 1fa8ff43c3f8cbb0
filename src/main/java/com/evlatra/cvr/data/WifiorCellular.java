/*
 * Steers the whole process's network traffic to a Wi-Fi or cellular network through
 * ConnectivityManager, and checks whether both kinds are usable. Both switch methods scan every
 * current network and bind the process to each one of the wanted type. When several match, the
 * last one scanned stays bound. When none match, the previous binding is left as it was. On API
 * levels below Lollipop every method does nothing, and the check returns false.
 */
package com.evlatra.cvr.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.evlatra.cvr.utility.NwkUtils;

public class WifiorCellular {

    public static void switchToWifiNetwork(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Any exception from getNetworkInfo skips that network, and null info is ignored, so
            // one bad entry does not stop the scan.
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo nwInfo;
                try {
                    nwInfo = connectivityManager.getNetworkInfo(network);
                } catch (Exception e) {
                    continue;
                }
                if ((nwInfo != null) && nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // bindProcessToNetwork exists from API 23. Lollipop releases before that use
                    // the static setProcessDefaultNetwork instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }
            }
        }
    }

    public static void switchToCellularNetwork(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkInfo nwInfo;
                try {
                    nwInfo = connectivityManager.getNetworkInfo(network);
                } catch (Exception e) {
                    continue;
                }
                if ((nwInfo != null) && nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }
            }
        }
    }

    /**
     * Returns true when exactly two networks count as connected: Wi-Fi networks, and
     * cellular networks while the outer network is reachable.
     */
    public static boolean altekConnectBoth(Context context) {
        boolean bothConnecting = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            int networks = 0;

            // The list is taken before the switch below, so the count covers the networks present
            // at the start.
            Network[] networksList = connectivityManager.getAllNetworks();

            // Cellular is bound while counting, so each isOuterNetworkAvailable check runs under
            // that binding.
            switchToCellularNetwork(context);
            for (Network network : networksList) {
                NetworkInfo nwInfo;
                try {
                    nwInfo = connectivityManager.getNetworkInfo(network);
                } catch (Exception e) {
                    continue;
                }
                if ((nwInfo != null) &&
                        (nwInfo.getType() == ConnectivityManager.TYPE_WIFI
                                || (nwInfo.getType() == ConnectivityManager.TYPE_MOBILE && NwkUtils.isOuterNetworkAvailable()))) {
                    networks++;
                }
            }
            // The binding moves back to Wi-Fi afterwards. With no Wi-Fi network present, the
            // process stays bound to cellular.
            switchToWifiNetwork(context);
            // Example: one Wi-Fi network plus one reachable cellular network counts 2 and returns
            // true. Adding a second Wi-Fi network makes 3 and returns false.
            if (networks == 2) {
                bothConnecting = true;
            }
        }
        return bothConnecting;
    }
}
