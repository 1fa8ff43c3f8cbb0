/*
 * Keeps one socket in a static field shared by every instance: newTcpSocket replaces it, cutSocket
 * closes it if set, getSocketAltek returns it.
 */
package com.evlatra.cvr.event;

public class TcpSocketInstance {
    private static SocketAltek mSocketAltek;

    public void newTcpSocket(String _ipAddress) {
        mSocketAltek = new SocketAltek(_ipAddress);
    }

    public void cutSocket() {
        if (mSocketAltek != null)
            mSocketAltek.close();
    }

    public SocketAltek getSocketAltek() {
        return mSocketAltek;
    }

}
