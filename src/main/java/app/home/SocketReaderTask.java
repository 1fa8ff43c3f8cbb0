/*
 * Timer task that reads from the response socket and watches the command socket. Each run wraps
 * SocketHolder.responseSocket's input in a DataInputStream and hands it to
 * viewModel.readResponseStream. It then probes the address of the view model's command socket with
 * a 100 ms reachability check. A failed probe broadcasts SOCKET_DISCONNECTED and cancels the view
 * model's timer. Each step swallows its own exceptions, so a failed read never skips the probe.
 */
package app.home;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import app.net.SocketHolder;

public final class SocketReaderTask extends TimerTask {
    public final MainViewModel viewModel;

    @Override
    public void run() {
        MainViewModel viewModel = this.viewModel;
        Objects.requireNonNull(viewModel);
        try {
            Socket responseSocket = SocketHolder.responseSocket;
            if (responseSocket != null) {
                InputStream inputStream = responseSocket.getInputStream();
                if (inputStream != null) {
                    viewModel.readResponseStream(new DataInputStream(inputStream));
                }
            }
        } catch (Exception e) {
        }
        try {
            Socket commandSocket = this.viewModel.commandSocket;
            boolean disconnected = false;
            if (commandSocket != null) {
                InetAddress inetAddress = commandSocket.getInetAddress();
                // The 100 ms limit keeps each run short. Unlike ConnectionMonitorTask, an
                // exception here is not treated as a disconnect.
                if (inetAddress != null && !inetAddress.isReachable(100)) {
                    disconnected = true;
                }
            }
            if (disconnected) {
                this.viewModel.broadcastEvent("SOCKET_DISCONNECTED", "");
                Timer timer = this.viewModel.timer;
                if (timer != null) {
                    timer.cancel();
                }
            }
        } catch (Exception e) {
        }
    }

    public SocketReaderTask(MainViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }
}
