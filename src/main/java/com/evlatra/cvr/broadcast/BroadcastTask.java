/*
 * Looks for a device on the local network over UDP broadcast. Once the Wi-Fi check passes, it
 * opens a broadcast-enabled socket whose receive gives up after TIMEOUT, sends a probe to a
 * candidate address on PORT, and reads replies until a receive fails. Each reply goes through the
 * subclass's onParse. A timeout with no accepted reply sends again to the next candidate, within
 * the RETRY limit. The flag from the last parsed reply becomes the result, which goes to onLaunch
 * before the socket is closed.
 */
package com.evlatra.cvr.broadcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.evlatra.cvr.task.UserSpinTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public abstract class BroadcastTask extends UserSpinTask<Integer, Void, Boolean> {

  public static final String TAG = BroadcastTask.class.getSimpleName();

  private static final int SECOND = 1000;

  public static final int BLOCK = 5000;

  public static final int PORT_TCP = 9002;
  public static final int PORT_TCP_RX = 9001;
  public static final int PORT_TCP_TX = 9000;

  public static final int PORT = 55777;

  public static final int SOCKET = 5000;
  public static final int BUFFER = 1024 * 4;
  public static final int RETRY = 5;
  public static final int TIMEOUT = 2 * SECOND;

  private DatagramSocket client;

  /**
   * Overwritten by every received datagram, so it reflects the last reply parsed, not any earlier
   * one.
   */
  private boolean correct;
  /**
   * Timeouts counted so far by this task object; it is never reset, so the limit covers the whole
   * run.
   */
  private int retry;

  public BroadcastTask(Context context, int longevity) {
    super(context, longevity);
  }

  @Override
  protected Boolean onExecuting(Integer... params) {

    // Without a Wi-Fi SSID no socket is opened and the result is false at once.
    if (!isConnectedToWifi()) {
      return false;
    }

    initSocket();

    return broadcast();
  }

  @Override
  protected void onCanceled() {
    onLaunch(false);
  }

  @Override
  protected void onExecuted(Boolean result) {

    // The subclass gets the outcome before the socket is closed.
    onLaunch(result);

    deinitSocket();
  }

  protected abstract boolean onParse(String packet, DatagramPacket datagramPacket);

  protected abstract void onLaunch(boolean succeeded);

  private boolean broadcast() {

    final BroadcastCandidate candidate = getBroadcastCandidate();

    // If no broadcast address is found, nothing is sent and the result keeps the field's default
    // of false.
    if (candidate.exists()) {
      broadcast(candidate);
    }

    return correct;
  }

  /**
   * Sends one probe, then keeps reading while receives succeed, so several replies to one probe
   * are all parsed in order. The loop ends at the first exception.
   */
  private void broadcast(final BroadcastCandidate candidate) {

    final BroadcastPortIp chosen = candidate.get();

    Log.v(TAG, "broadcast: " + chosen.ip);

    try {

      send(chosen.ip, chosen.port);

      boolean next = true;

      // keep receiving replies until the socket times out
      do {

        try {
          receive();

        } catch (Exception exception) {

          // A cancelled task stops reading and does not send again.
          if (isCancelled()) {
            break;
          }

          // Only a timeout leads to a resend; any other receive error ends the attempt.
          if (isSocketTimeout(exception)) {
            rebroadcast(candidate);
          }

          // Also reached after a nested resend returns, so this outer loop does not resume reading
          // once the inner one has finished.
          next = false;
        }

      } while (next);

    } catch (Exception ignore) {
    }
  }

  private void rebroadcast(final BroadcastCandidate candidate) {

    Log.v(TAG, "rebroadcast: # " + retry);

    final boolean incomplete = !correct;
    // Counted before the check: timeouts 1 to 4 send again and the fifth stops, so there are at
    // most five probes in all.
    final boolean overflow = ++retry >= RETRY;

    // A timeout after onParse accepted the last reply ends the search without resending.
    if (incomplete && !overflow) {
      broadcast(candidate);
    }
  }

  private void send(InetAddress ip, int port) throws IOException {

    final byte[] sendData = new String().getBytes();

    final DatagramPacket datagramPacket =
        new DatagramPacket(
            sendData, sendData.length, ip, port);

    client.send(datagramPacket);
  }

  private void receive() throws IOException {

    // A fresh 4 KiB buffer for each receive; DatagramSocket truncates a longer datagram to the
    // buffer size.
    final byte[] receiveData = new byte[BUFFER];

    final DatagramPacket datagramPacket =
        new DatagramPacket(
            receiveData, receiveData.length);

    client.receive(datagramPacket);
    correct = parse(datagramPacket);
  }

  private boolean parse(DatagramPacket datagramPacket) {

    if (!hasPacket(datagramPacket)) {
      return false;
    }

    return onParse(getPacket(datagramPacket), datagramPacket);
  }

  private boolean hasPacket(DatagramPacket datagramPacket) {

    if (datagramPacket == null) {
      return false;
    }
    // A datagram of zero length counts as no reply, so the result becomes false.
    return datagramPacket.getLength() > 0;
  }

  private String getPacket(DatagramPacket datagramPacket) {

    final byte[] receiveData = datagramPacket.getData();
    final int size = receiveData.length;

    // Decodes the whole buffer with the platform charset. trim drops chars at or below space from
    // both ends, which removes the unused zero bytes after the reply.
    return new String(receiveData, 0, size).trim();
  }

  private boolean isSocketTimeout(Exception exception) {
    return (exception instanceof SocketTimeoutException);
  }

  private boolean isConnectedToWifi() {

    final WifiManager wifiManager = (WifiManager) getContext()
        .getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);

    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

    // Only a null SSID counts as not connected.
    if (wifiInfo.getSSID() == null) {
      return false;
    }
    return true;
  }

  private BroadcastCandidate getBroadcastCandidate() {

    final BroadcastCandidate candidate = new BroadcastCandidate();

    // Candidates keep the utility's order, with the DHCP-derived address first, and all of them
    // use PORT.
    for (InetAddress ip : BroadcastUtils.getBroadcastAddress(getContext())) {

      final BroadcastPortIp broadcastPortIp = new BroadcastPortIp(ip, PORT);
      candidate.add(broadcastPortIp);
    }

    return candidate;
  }

  private ConnectivityManager getConnectivityManager() {

    return (ConnectivityManager) getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  private void initSocket() {
    try {

      client = new DatagramSocket();
      client.setBroadcast(true);
      // With this timeout set, receive throws SocketTimeoutException after two seconds of silence;
      // the resend logic depends on that.
      client.setSoTimeout(TIMEOUT);

    } catch (SocketException e) {
      e.printStackTrace();
    }
  }

  private void deinitSocket() {

    // Covers a socket that was never created as well as one already closed.
    if (client == null) {
      return;
    }
    if (client.isClosed()) {
      return;
    }

    client.close();
  }
}
