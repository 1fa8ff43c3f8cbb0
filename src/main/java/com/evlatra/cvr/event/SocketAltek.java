/*
 * Keeps three TCP connections to one device address, on ports 9000, 9001 and 9002, stored as
 * txSocket, rxSocket and eSocket and exposed in that order through getSockets. The constructor
 * connects immediately. getSockets logs the sockets' state and rebuilds all three whenever any is
 * missing or closed. Connecting runs on a separate thread that the caller joins, so each create
 * call blocks until all connects finish or one fails. Teardown closes whatever is open, nulls the
 * fields and sets AppUtils.isAltekSocketConnect to false.
 */
package com.evlatra.cvr.event;

import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.utility.AppUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocketAltek {

    private static final String TAG = SocketAltek.class.getSimpleName();

    private String ip;
    /**
     * Holds the three socket references from the last create attempt, which may be null after a
     * failure. Callers index into this list, so the order matters.
     */
    private List<Socket> soList;
    private Socket txSocket;
    private Socket rxSocket;
    private Socket eSocket;


    /**
     * The thread of the latest create attempt, kept so waitCreateSocketsThreadDone can join it.
     */
    private Thread mTcpSocketThread = null;

    /**
     * Opens the command, response and event sockets of an Altek device.
     *
     * @param ip device address
     */
    public SocketAltek(String ip) {
        this.ip = new String(ip);
        this.soList = new ArrayList<>(3);

        newSockets(ip);
    }

    /**
     * Closes all sockets.
     */
    public void close() {
        destroySockets();
    }

    /**
     * Returns the same list instance each time; a rebuild clears and refills it in place.
     */
    public List<Socket> getSockets() {
        if (!isSockets()) {//force recreate sockets
            dumpSockets();
            newSockets(this.ip);
        }

        return soList;
    }

    private List<Socket> newSockets(String ip) {
        Fog.v(TAG, "newSockets: " + ip);

        // The old connections are closed before new ones open, so the previous set is gone before
        // the new set connects.
        soList.clear();
        destroySockets();
        createSockets(ip);
        // After a failed create, all three references are null, so the list holds three nulls
        // rather than being empty.
        soList.addAll(Arrays.asList(this.txSocket, this.rxSocket, this.eSocket));

        return soList;
    }

    public boolean isSockets() {
        boolean status = false;

        // True only when all three sockets exist and none of them reports closed.
        if ((null != txSocket) && (null != rxSocket) && (null != eSocket)) {
            status = !(true == txSocket.isClosed() || true == rxSocket.isClosed() || true == eSocket.isClosed());
        }
        return status;
    }

    private void createSockets(final String addressIp) {
        Fog.v(TAG, "createSockets: " + addressIp);

        mTcpSocketThread = new Thread() {
            public void run() {
                try {
                    InetSocketAddress TcpSocketAddress = new InetSocketAddress(addressIp, 9000);
                    txSocket = new Socket();
                    // Each connect waits up to 5000 ms, and each socket reads with a 5000 ms
                    // timeout. Connects run in port order, so up to about 15 seconds can pass
                    // before the last one finishes.
                    txSocket.connect(TcpSocketAddress, 5000);
                    txSocket.setSoTimeout(5000);

                    TcpSocketAddress = new InetSocketAddress(addressIp, 9001);
                    rxSocket = new Socket();
                    rxSocket.connect(TcpSocketAddress, 5000);
                    rxSocket.setSoTimeout(5000);

                    TcpSocketAddress = new InetSocketAddress(addressIp, 9002);
                    eSocket = new Socket();
                    eSocket.connect(TcpSocketAddress, 5000);
                    eSocket.setSoTimeout(5000);

                } catch (Exception e) {
                    // A failure on any port closes the sockets already opened and nulls all three,
                    // so a partial set is never kept.
                    Fog.v(TAG, "NEW_ERR:" + e.getMessage());
                    destroySockets();
                }
            }
        };

        mTcpSocketThread.start();
        waitCreateSocketsThreadDone();
    }

    private void waitCreateSocketsThreadDone() {
        if (null != mTcpSocketThread) {
            try {
                Fog.d(TAG, "waitCreateSocketsThreadDone begin");
                // An interruption during the wait is only logged.
                mTcpSocketThread.join();
                Fog.d(TAG, "waitCreateSocketsThreadDone end");
            } catch (InterruptedException e) {
                Fog.d(TAG, e.toString());
            }
        }
    }

    private void destroySockets() {
        // Each entry becomes true when its socket was open and a close was attempted; a close that
        // throws still leaves the entry true.
        boolean status[] = {true, true, true};

        try {
            status[0] = !((null == txSocket) || (true == txSocket.isClosed()));
            if (status[0]) {
                txSocket.close();
            }
        } catch (Exception e) {
            Fog.v(TAG, "TX_ERR:" + e.getMessage());
        }

        try {
            status[1] = !((null == rxSocket) || (true == rxSocket.isClosed()));
            if (status[1]) {
                rxSocket.close();
            }
        } catch (Exception e) {
            Fog.v(TAG, "RX_ERR:" + e.getMessage());
        }

        try {
            status[2] = !((null == eSocket) || (true == eSocket.isClosed()));
            if (status[2]) {
                eSocket.close();
            }
        } catch (Exception e) {
            Fog.v(TAG, "EV_ERR:" + e.getMessage());
        }

        // Logged at error level when all three sockets were open, otherwise at verbose level.
        if (status[0] && status[1] && status[2]) {
            Fog.e(TAG, "destroySockets: " + status[0] + "|" + status[1] + "|" + status[2]);
        } else {
            Fog.v(TAG, "destroySockets: " + status[0] + "|" + status[1] + "|" + status[2]);
        }

        // The shared connect flag is cleared on every teardown, including the one that runs before
        // each create.
        AppUtils.isAltekSocketConnect = false;
        txSocket = null;
        rxSocket = null;
        eSocket = null;
    }

    private void dumpSockets() {
        status(TAG, txSocket, rxSocket, eSocket);
    }

    /**
     * The TAG parameter shadows the field. A socket's closed or shutdown state is logged at
     * warning level when true. tx is checked for output shutdown; rx and event are checked for
     * input shutdown.
     */
    private void status(String TAG, Socket txSocket, Socket rxSocket, Socket eSocket) {

        if (null == txSocket) {
            Fog.e(TAG, "TX: null");
        } else {
            Fog.i(TAG, "TX: " + txSocket.hashCode());
            boolean status = txSocket.isClosed();
            if (status) {
                Fog.w(TAG, wrapTab("closed:") + status);
            } else {
                Fog.i(TAG, wrapTab("closed:") + status);
            }
            status = txSocket.isOutputShutdown();
            if (status) {
                Fog.w(TAG, wrapTab("WR out:") + status);
            } else {
                Fog.i(TAG, wrapTab("WR out:") + status);
            }
        }

        if (null == rxSocket) {
            Fog.e(TAG, "RX: null");
        } else {
            Fog.i(TAG, "RX: " + rxSocket.hashCode());
            boolean status = rxSocket.isClosed();
            if (status) {
                Fog.w(TAG, wrapTab("closed:") + status);
            } else {
                Fog.i(TAG, wrapTab("closed:") + status);
            }
            status = rxSocket.isInputShutdown();
            if (status) {
                Fog.w(TAG, wrapTab("RD in:") + status);
            } else {
                Fog.i(TAG, wrapTab("RD in:") + status);
            }
        }

        if (null == eSocket) {
            Fog.e(TAG, "EV: null");
        } else {
            Fog.i(TAG, "EV: " + eSocket.hashCode());
            boolean status = eSocket.isClosed();
            if (status) {
                Fog.w(TAG, wrapTab("closed:") + status);
            } else {
                Fog.i(TAG, wrapTab("closed:") + status);
            }
            status = eSocket.isInputShutdown();
            if (status) {
                Fog.w(TAG, wrapTab("RD in:") + status);
            } else {
                Fog.i(TAG, wrapTab("RD in:") + status);
            }
        }
    }

    private static String wrapTab(String msg) {
        return "\t" + msg + "\t";
    }
}
