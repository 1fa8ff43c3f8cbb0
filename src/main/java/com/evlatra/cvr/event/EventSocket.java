/*
 * Holds one TCP socket to the given address on PORT. The socket is created and closed by a
 * SocketCallable run inside a SocketFutureTask on a new thread.
 */
package com.evlatra.cvr.event;

import java.net.Socket;

public class EventSocket {
    private static final int PORT = 3333;

    private String ip;
    private Socket socket;

    public EventSocket(String ip) {
        this.ip = ip;
    }

    public Socket get() {
        return this.socket;
    }

    public void connect() {
        renewSocketTask(this.ip, PORT);
    }

    public void disconnect() {
        closeSocketTask();
    }

    public boolean exists() {
        return isConnected();
    }

    /**
     * The caller waits in got() until the connect finishes or fails, up to the callable's timeout.
     * On failure the socket field becomes null.
     */
    private void renewSocketTask(String ip, int port) {
        SocketCallable callable = new SocketCallable(this.socket, ip, port);
        SocketFutureTask task = new SocketFutureTask(callable);
        new Thread(task).start();

        this.socket = task.got();
    }

    /**
     * Closing is not awaited: the field is cleared at once while the close runs on its own thread
     * with the old reference.
     */
    private void closeSocketTask() {
        SocketCallable callable = new SocketCallable(this.socket);
        SocketFutureTask task = new SocketFutureTask(callable);
        new Thread(task).start();

        this.socket = null;
    }

    private boolean isConnected() {
        if (socket == null) {
            return false;
        }
        if (socket.isConnected()) {
            return true;
        }

        return false;
    }
}
