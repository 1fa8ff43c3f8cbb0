package app.settings2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi and mobile network checks. Network types are the ConnectivityManager ones: 0 mobile,
 * 1 Wi-Fi.
 */
public final class WifiNetworkUtils {

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileEnabled(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiEnabled(Context context) {
        // Reports whether the Wi-Fi radio is on, not whether a network is joined.
        return getWifiManager(context).isWifiEnabled();
    }

    public static boolean hasCellularTransport(Context context) {
        // True as soon as a mobile network is listed, even one that is not connected, which
        // isMobileEnabled would reject.
        return findNetwork(context, ConnectivityManager.TYPE_MOBILE) != null;
    }

    /**
     * True while a Wi-Fi and a mobile network are up at the same time; the stream from the camera
     * may then be routed over mobile data.
     */
    public static boolean hasWifiAndMobileNetwork(Context context) {
        return findNetwork(context, ConnectivityManager.TYPE_WIFI) != null
                && findNetwork(context, ConnectivityManager.TYPE_MOBILE) != null;
    }

    /**
     * Routes the process's traffic over the first network of the given type; with no such network
     * the binding is cleared.
     */
    public static boolean bindToNetworkType(Context context, int type) {
        return getConnectivityManager(context).bindProcessToNetwork(findNetwork(context, type));
    }

    // As WifiManager reports it, with the quotes around the name
    public static String getSsid(Context context) {
        return getWifiManager(context).getConnectionInfo().getSSID();
    }

    public static String getIpAddressString(Context context) {
        int ip = getWifiManager(context).getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    /**
     * Takes the address as WifiManager gives it, lowest byte first. True for 10.x.x.x,
     * 172.16.x.x to 172.31.x.x and 192.168.x.x; 0 (no address) is not private.
     */
    public static boolean isPrivateIpAddress(int ip) {
        // e.g. 172.20.x.x gives first = 172 and second = 20, which is private.
        int first = ip & 0xff;
        int second = ip >> 8 & 0xff;
        return first == 10 || (first == 172 && second >= 16 && second <= 31) || (first == 192 && second == 168);
    }

    private static boolean isConnected(Context context, int type) {
        Network network = findNetwork(context, type);
        if (network == null) return false;
        // A listed network can still be connecting, so a match on type alone is not enough.
        NetworkInfo networkInfo = getConnectivityManager(context).getNetworkInfo(network);
        return networkInfo != null && networkInfo.isConnected();
    }

    // The first network of the type, in the order getAllNetworks lists them
    private static Network findNetwork(Context context, int type) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            // Only the legacy type number is compared; transports and capabilities are not looked
            // at.
            if (networkInfo != null && networkInfo.getType() == type) {
                return network;
            }
        }
        return null;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static WifiManager getWifiManager(Context context) {
        // Taken from the application context, so the manager holds no reference to an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
