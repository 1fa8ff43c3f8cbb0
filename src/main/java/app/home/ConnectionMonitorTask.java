/*
 * Timer task that watches a MainViewModel's sockets and reports a lost connection. Each run first
 * asks the view model to read from the command socket with argument 0. It then probes the command
 * socket's remote address with a 5-second reachability check. A failed probe or any exception
 * broadcasts SOCKET_DISCONNECTED and cancels the view model's timer. When the camera is ready, it
 * reads from the event socket with argument 1, or asks the view model to reconnect that socket
 * when it is missing or not connected.
 */
package app.home;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public final class ConnectionMonitorTask extends TimerTask {
    public final MainViewModel viewModel;

    @Override
    public void run() {
        MainViewModel viewModel = this.viewModel;
        Socket commandSocket = viewModel.commandSocket;
        int defaultFlag = 0;
        if (commandSocket != null) {
            viewModel.readSocketEventAsync(commandSocket, 0);
        }
        try {
            Socket currentCommandSocket = this.viewModel.commandSocket;
            InetAddress inetAddress;
            int unreachable;
            // A null socket or null address counts as reachable, so the disconnect path runs only
            // after a probe that actually fails. isReachable can block this run for up to 5000 ms.
            if (currentCommandSocket != null && (inetAddress = currentCommandSocket.getInetAddress()) != null && !inetAddress.isReachable(5000)) {
                unreachable = 1;
            } else {
                unreachable = 0;
            }
            if (unreachable != 0) {
                this.viewModel.broadcastEvent("SOCKET_DISCONNECTED", "");
                Timer timer = this.viewModel.timer;
                if (timer != null) {
                    timer.cancel();
                }
            }
            if (this.viewModel.isCameraReady()) {
                Socket eventSocket = this.viewModel.eventSocket;
                if ((eventSocket != null && eventSocket.isConnected() ? 1 : defaultFlag) != 0) {
                    MainViewModel viewModel1 = this.viewModel;
                    Socket eventSocket1 = viewModel1.eventSocket;
                    if (eventSocket1 != null) {
                        viewModel1.readSocketEventAsync(eventSocket1, 1);
                    }
                } else {
                    this.viewModel.connectEventSocket();
                }
            }
        } catch (Exception e) {
            this.viewModel.broadcastEvent("SOCKET_DISCONNECTED", "");
            Timer timer = this.viewModel.timer;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    public ConnectionMonitorTask(MainViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }
}
