/*
 * Checks whether a URL answers by opening a connection with two-second connect and read timeouts
 * and fetching its content. It yields true on success and false on any IOException.
 */
package com.evlatra.cvr.ping;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class PingCallable implements Callable<Boolean> {

    private static final int TIMEOUT = 2000;

    private final String ip;

    public PingCallable(String ip) {
        this.ip = ip;
    }

    @Override
    public Boolean call() throws Exception {
        return tryCatchPing();
    }


    private boolean tryCatchPing() {
        try {
            ping();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void ping() throws IOException {
        // The ip field must be a full URL with protocol; a malformed one throws
        // MalformedURLException, an IOException, so the call gives false.
        URL url = new URL(ip);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(TIMEOUT);
        connection.setConnectTimeout(TIMEOUT);
        connection.getContent();
    }
}
