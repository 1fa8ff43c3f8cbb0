/*
 * Finds a camera's SSID over UDP. broadcast() opens a broadcast-enabled socket with a 2-second
 * receive timeout, sends one datagram to the configured host IP on port 55777, and reads replies
 * until a receive fails. Each reply is decoded to text and, if it carries the expected IP= entry,
 * its SSID= value is taken; received() and ssid() then report the result. The socket lives only
 * for the length of one broadcast() call.
 */
package com.evlatra.cvr.data;

import android.util.Log;

import app.device.AppConst;
import com.evlatra.cvr.broadcast.BroadcastPortIp;
import com.evlatra.cvr.device.DeviceModel;
import com.evlatra.cvr.device.DeviceModelUtils;
import com.evlatra.cvr.utility.AppUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AltekClient {

    //region<constant>

    private static final String TAG = AltekClient.class.getSimpleName();

    /**
     * Compared against the pre-incremented retry counter in rebroadcast, so with 1 the first check
     * already gives 1 < 1, which is false.
     */
    private static final int RETRY = 1;
    private static final int BUFFER = 4096;
    /**
     * Milliseconds that each receive blocks before throwing SocketTimeoutException, which ends the
     * reply loop.
     */
    private static final int TIMEOUT = 2000;

    private static final String HOST_IP = app.device.AppConst.ALTEK_IP;

    private static final String NO_SSID = "";
    private static final int PORT = 55777;

    //endregion<constant>

    private String ssid = NO_SSID;
    private BroadcastPortIp bcast;
    private DatagramSocket client;

    private int retry;

    public AltekClient() {
        // getInetAddress yields null if the host cannot be resolved, and that null is stored in
        // the broadcast target.
        InetAddress address = getInetAddress(HOST_IP);
        bcast = new BroadcastPortIp(address, PORT);
    }

    /**
     * Blocking: returns only after the reply loop has timed out or failed, and closes the socket
     * even when nothing was received.
     */
    public void broadcast() {
        initSocket();
        broadcast(bcast);
        deinitSocket();
    }

    public boolean received() {
        return !ssid.isEmpty();
    }

    public String ssid() {
        return ssid;
    }

    private void initSocket() {
        try {
            client = new DatagramSocket();
            client.setBroadcast(true);
            client.setSoTimeout(TIMEOUT);
            // Clears the previous result, so a failed or empty round leaves received() false.
            ssid = NO_SSID;
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void deinitSocket() {
        if (client == null) return;
        if (client.isClosed()) return;
        client.close();
    }

    private InetAddress getInetAddress(String ip) {
        try {
            return InetAddress.getByName(ip);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every reply overwrites ssid, including replies that do not match, so the last reply before
     * the timeout decides the result. A timeout may trigger rebroadcast, any other receive error
     * just ends the loop, and send errors are swallowed by the outer catch.
     */
    private void broadcast(BroadcastPortIp bcast) {

        Log.v(TAG, "broadcast: " + bcast.ip);

        try {
            send(bcast.ip, bcast.port);
            boolean isLooped = true;
            do {
                try {
                    receive();
                } catch (Exception e) {
                    if (isSocketTimeout(e)) rebroadcast(bcast);
                    isLooped = false;
                }
            } while (isLooped);
        } catch (Exception ignored) {
        }
    }

    private void rebroadcast(BroadcastPortIp bcast) {

        Log.v(TAG, "rebroadcast: # " + retry);

        // Re-sends only while no SSID has been parsed and the incremented counter is still below
        // RETRY; the counter is never reset here.
        boolean noSsid = ssid.isEmpty();
        boolean canTry = ++retry < RETRY;
        if (noSsid && canTry) {
            broadcast(bcast);
        }
    }

    private void send(InetAddress ip, int port) throws IOException {
        byte[] data = new String().getBytes();
        DatagramPacket packet = new DatagramPacket(data, data.length, ip, port);
        client.send(packet);
    }

    private void receive() throws IOException {
        byte[] data = new byte[BUFFER];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        client.receive(packet);
        ssid = parseSsid(packet);
    }

    private DeviceModel parseDeviceModel(DatagramPacket packet) {

        if (hasPacket(packet)) {

            String rxString = getPacket(packet);
            Log.v(TAG, "RX:" + rxString);

            String altekModel = AppUtils.parseKeyValue(rxString, "-", AppConst.PATTERN_ALTEK_MODEL);
            return DeviceModelUtils.getDeviceModelAltek(altekModel);
        }

        return DeviceModel.EMPTY;
    }

    private String parseSsid(DatagramPacket packet) {

        if (hasPacket(packet)) {

            String rxString = getPacket(packet);
            Log.v(TAG, "RX:" + rxString);

            if (isAltek(rxString))
                return getSsid(rxString);
        }

        return NO_SSID;
    }

    /**
     * Example: a reply containing "SSID=Cam 01" followed by a newline gives the match "SSID=Cam
     * 01" plus newline, trimmed and stripped of the key to "Cam 01"; with no match the result is
     * empty.
     */
    private String getSsid(String packet) {
        // Accepts a newline or the end of the reply after the value, so the SSID may be the last line.
        String regSSID = "(?i)SSID=[\\w\\s]+(\\n|$)";
        Pattern p = Pattern.compile(regSSID);
        Matcher m = p.matcher(packet);
        if (m.find()) return m.group().trim().replaceFirst("(?i)SSID=", "");
        else return NO_SSID;
    }

    /**
     * A reply counts only if it contains IP= followed by the configured host IP, in any letter
     * case.
     */
    private boolean isAltek(String packet) {
        String regIP = "(?i)IP=" + app.device.AppConst.ALTEK_IP;
        Pattern p = Pattern.compile(regIP);
        Matcher m = p.matcher(packet);
        return m.find();
    }

    private boolean hasPacket(DatagramPacket dp) {
        if (dp == null) return false;
        return dp.getLength() > 0;
    }

    /**
     * Decodes the whole receive buffer with the platform default charset; trim removes the
     * trailing NUL bytes of the unused part along with whitespace.
     */
    private String getPacket(DatagramPacket dp) {
        byte[] data = dp.getData();
        int length = data.length;
        return new String(data, 0, length).trim();
    }

    private boolean isSocketTimeout(Exception e) {
        return e instanceof SocketTimeoutException;
    }
}
