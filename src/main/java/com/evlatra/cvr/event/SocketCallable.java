/*
 * Does one socket job when called, chosen by the constructor used. The one-argument form only
 * closes the given socket and returns null. The three-argument form closes the given socket and
 * then connects a new one to ip and port. Connect and read timeouts are both TIMEOUT. Failures are
 * printed and turned into a null result rather than thrown.
 */
package com.evlatra.cvr.event;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

public class SocketCallable implements Callable<Socket> {
    private static final String TAG = SocketCallable.class.getSimpleName();

    private static final int TIMEOUT = 5 * 1000;

    private String ip;
    private int port;
    private Socket socket;

    /**
     * Set only by the close-only constructor; otherwise it stays false and call() reconnects.
     */
    private boolean close;

    public SocketCallable(Socket socket) {
        this.socket = socket;
        this.close = true;
    }

    public SocketCallable(Socket socket, String ip, int port) {
        this.socket = socket;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public Socket call() throws Exception {
        if (this.close) {
            tryCatchCloseSocket(this.socket);
            return null;
        } else {
            tryCatchCloseSocket(this.socket);
            return tryCatchNewSocket();
        }
    }

    private Socket tryCatchNewSocket() {
        Socket result = null;
        try {
            result = newSocket();
            dumpSocket(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void tryCatchCloseSocket(Socket socket) {
        try {
            closeSocket(socket);
            // The state is logged after the close, so a socket closed here shows as closed.
            dumpSocket(socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Socket newSocket() throws IOException {
        InetSocketAddress socketAddress = new InetSocketAddress(this.ip, this.port);

        Socket socket = new Socket();
        socket.connect(socketAddress, TIMEOUT);
        socket.setSoTimeout(TIMEOUT);

        return socket;
    }

    private void closeSocket(Socket socket) throws IOException {
        // A null or already closed socket is left alone, so closing twice does nothing more.
        if (null == socket) {
            return;
        }
        if (socket.isClosed()) {
            return;
        }

        socket.close();
    }

    private void dumpSocket(Socket socket) {
        if (null == socket) {
            Log.v(TAG, "TCP:null");
            return;
        }
        if (socket.isClosed()) {
            Log.v(TAG, "TCP:closed " + Integer.toString(socket.hashCode()));
        }
        if (socket.isConnected()) {
            Log.v(TAG, "TCP:connected " + Integer.toString(socket.hashCode()));
        }
    }
}
