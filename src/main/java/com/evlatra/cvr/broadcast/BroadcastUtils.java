/*
 * Works out IPv4 broadcast addresses for the current network in two independent ways and returns
 * those that succeed, the DHCP-derived one first. One way combines the address and netmask of the
 * Wi-Fi DHCP lease. The other finds the first non-loopback address on an interface whose display
 * name is in a fixed list, then takes the first broadcast address that interface reports. Each way
 * catches its own exceptions and yields null, so the list can hold zero, one or two entries, and
 * the two may be equal.
 */
package com.evlatra.cvr.broadcast;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class BroadcastUtils {

    public static List<InetAddress> getBroadcastAddress(Context context) {

        final List<InetAddress> inetAddress = new ArrayList<>();

        final InetAddress byDhcpInfo = getBroadcastAddressByDhcpInfo(context);
        final InetAddress byNetworkInterfaces = getBroadcastAddressByNetworkInterfaces();

        if (exists(byDhcpInfo)) {
            inetAddress.add(byDhcpInfo);
        }
        if (exists(byNetworkInterfaces)) {
            inetAddress.add(byNetworkInterfaces);
        }

        return inetAddress;
    }

    private static InetAddress getBroadcastAddressByDhcpInfo(Context context) {

        try {

            final DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
            return calculateBroadcastAddressByDhcpInfo(dhcp);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    private static InetAddress calculateBroadcastAddressByDhcpInfo(DhcpInfo dhcp) throws
        UnknownHostException {

        final int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;

        final byte[] quads = new byte[4];

        for (int k = 0; k < 4; k++) {
            // Shifts by 0, 8, 16 and 24 bits, so k=0 fills the first octet from bits 0 to 7 and
            // k=3 fills the last from bits 24 to 31.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xff);
        }

        // Four raw bytes give an IPv4 address directly, without any name lookup.
        return InetAddress.getByAddress(quads);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private static InetAddress getBroadcastAddressByNetworkInterfaces() {

        try {

            final InetAddress inetAddress = getHostAddressByNetworkInterfaces();
            // Any failure from here on, including finding no matching interface, ends in the catch
            // and yields null.
            final NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);

            for (InterfaceAddress broadcast : networkInterface.getInterfaceAddresses()) {

                // getBroadcast is null for IPv6 entries, which are skipped in favour of the first
                // IPv4 broadcast.
                final InetAddress address = broadcast.getBroadcast();

                if (exists(address)) {
                    return address;
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    private static InetAddress getHostAddressByNetworkInterfaces() throws
        SocketException {

        final List<String> interfaces = getInterfaces();

        final Enumeration<NetworkInterface> ens = NetworkInterface.getNetworkInterfaces();

        while (ens.hasMoreElements()) {

            final NetworkInterface intf = ens.nextElement();

            final Enumeration<InetAddress> enumIps = intf.getInetAddresses();

            while (enumIps.hasMoreElements()) {

                final InetAddress inetAddress = enumIps.nextElement();

                // The name is fixed for each interface, so every address of an unlisted interface
                // is passed over.
                final boolean isSystemEthernet =
                    interfaces.contains(intf.getDisplayName());

                // Returns the first non-loopback address of a listed interface; it may be IPv4 or
                // IPv6, because only the interface is needed next.
                if (!inetAddress.isLoopbackAddress()) {

                    if (isSystemEthernet) {
                        return inetAddress;
                    }
                }
            }
        }
        return null;
    }

    private static List<String> getInterfaces() {

        // Only interfaces with these display names are searched; all others are ignored.
        final String[] interfaces = {"wlan0",
            "wl0.1",

            "wlan1",
            "tiwlan0",
            "eth0"};

        return Arrays.asList(interfaces);
    }

    private static boolean exists(InetAddress inetAddress) {
        return inetAddress != null;
    }
}
