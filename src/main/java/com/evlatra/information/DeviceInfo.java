/*
 * Immutable holder for firmware version, IP address and MAC address strings, set once when
 * constructed.
 */
package com.evlatra.information;

public class DeviceInfo {

    public final String fwVersion;
    public final String ipAddress;
    public final String macAddress;

    public DeviceInfo(String fwVersion, String ipAddress, String macAddress) {
        this.fwVersion = fwVersion;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }
}
