/*
 * Fixed pair of an address and the UDP port that one broadcast probe is sent to.
 */
package com.evlatra.cvr.broadcast;

import java.net.InetAddress;

public class BroadcastPortIp {

    public final InetAddress ip;

    public final int port;

    public BroadcastPortIp(InetAddress ip, int port) {

        this.ip = ip;
        this.port = port;
    }
}
