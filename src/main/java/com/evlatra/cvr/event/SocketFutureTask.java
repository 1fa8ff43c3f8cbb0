/*
 * Runs a socket-producing Callable as a FutureTask. Its got() blocks until the result is ready and
 * returns null on any failure instead of throwing.
 */
package com.evlatra.cvr.event;

import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SocketFutureTask extends FutureTask<Socket> {
    public SocketFutureTask(Callable<Socket> callable) {
        super(callable);
    }

    public Socket got() {
        return tryCatchGetSocket();
    }

    private Socket tryCatchGetSocket() {
        try {
            return get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
