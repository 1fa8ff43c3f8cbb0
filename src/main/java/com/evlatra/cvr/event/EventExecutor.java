/*
 * Runs a repeating EventRoutine that shares the given handler and the EventSocket built once from
 * ip. start connects that socket on Novatek devices and schedules the routine on an executor from
 * ExecutorFactory, first after 10000 ms and then every 2000 ms. stop shuts the executor down, then
 * closes the connection according to the device kind. getConnection reports whether the socket
 * exists.
 */
package com.evlatra.cvr.event;

import com.evlatra.cvr.data.Connection;
import com.evlatra.cvr.data.ExecutorFactory;
import com.evlatra.cvr.enumeration.SingleAction;
import com.evlatra.cvr.firebase.CrashlyticsApi;
import com.evlatra.cvr.utility.AppUtils;

import java.util.concurrent.ScheduledExecutorService;

public class EventExecutor {

    /*
     * init_delay (10s)
     *
     * start to check camera connect after 10s.
     */
    private static final int INIT_DELAY = 10000;

    /*
     * period (2s)
     *
     * check camera every 2s.
     */
    private static final int PERIOD = 2000;

    private ScheduledExecutorService executor;

    private EventHandler handler;
    private EventSocket socket;

    public EventExecutor(EventHandler handler, String ip) {
        this.handler = handler;
        this.socket = new EventSocket(ip);
    }

    /**
     * A second start schedules nothing new while the executor exists, but on Novatek devices
     * socket.connect() still runs each time.
     */
    public void start() {
        CrashlyticsApi.cLogString("EventExecutor"," start");
        if (AppUtils.isNovatekDevice()) {
            socket.connect();
        }

        // A running executor already has its routine, so a repeated start schedules no second
        // one.
        if (!ExecutorFactory.exists(executor)) {
            createExecutor();
            scheduleExecutor();
        }
    }

    public void stop() {
        // The executor is shut down before either socket is touched. On Altek devices a new
        // TcpSocketInstance cuts the socket and the EventSocket is left alone; on Novatek devices
        // the emergency flag is also cleared.
        shutdownExecutor();

        if(AppUtils.isAltekDevice()){
            /*
             * Request close socket
             */
            new TcpSocketInstance().cutSocket();
        }
        else if (AppUtils.isNovatekDevice()) {
            /*
             * Request close socket
             */
            SingleAction.setEmergencyRecordBegin(false);
            socket.disconnect();
        }
    }

    public Connection getConnection() {

        // socket.exists() is called twice, once for the log and once for the Connection, so the
        // two results can differ if the socket changes in between.
        CrashlyticsApi.cLogString("EventExecutor"," getConnection " + socket.exists());
        return new Connection(socket.exists());


    }

    private void createExecutor() {
        // This second guard means a direct call never replaces an executor that still exists.
        if (ExecutorFactory.exists(executor)) {
            return;
        }

        executor = ExecutorFactory.create();
    }

    private void shutdownExecutor() {
        ExecutorFactory.shutdown(executor);
    }

    private void scheduleExecutor() {
        // A new EventRoutine is built on each scheduling, and the two delays are passed to
        // ExecutorFactory in milliseconds.
        Runnable runnable = new EventRoutine(handler, socket);
        ExecutorFactory.schedule(executor, runnable, INIT_DELAY, PERIOD);
    }
}
