/*
 * Watches the Wi-Fi network the phone is joined to on a schedule. start saves the current SSID to
 * AppPref and schedules a fresh AccessPointRoutine only if that SSID is non-empty and no executor
 * exists yet. The routine later compares the live SSID with the saved one. stop clears the saved
 * SSID and shuts the executor down.
 */
package com.evlatra.cvr.receiver;

import android.content.Context;

import com.evlatra.cvr.application.AppPref;
import com.evlatra.cvr.data.ExecutorFactory;
import com.evlatra.cvr.event.EventHandler;

import java.util.concurrent.ScheduledExecutorService;

public class AccessPointExecutor {
    private static final int INIT_DELAY = 10000;
    private static final int PERIOD = 2000;

    private ScheduledExecutorService executor;

    private EventHandler handler;

    public AccessPointExecutor(EventHandler handler) {
        this.handler = handler;
    }

    public void start() {
        // hasAccessPoint runs first and saves the current SSID even when an executor already
        // exists, so a repeated start refreshes the saved SSID without scheduling a second
        // routine.
        if (hasAccessPoint() && !ExecutorFactory.exists(executor)) {
            createExecutor();
            scheduleExecutor();
        }
    }

    public void stop() {
        // Clearing the saved SSID first means a routine run that lands before shutdown sees an
        // empty SSID and only resets its retries.
        resetAccessPoint();
        shutdownExecutor();
    }

    private void createExecutor() {
        if (ExecutorFactory.exists(executor))
            return;

        executor = ExecutorFactory.create();
    }

    private void shutdownExecutor() {
        ExecutorFactory.shutdown(executor);
    }

    private void scheduleExecutor() {
        // A new routine per schedule means its retry count begins from zero each time.
        AccessPointRoutine routine = new AccessPointRoutine(handler);
        ExecutorFactory.schedule(executor, routine, INIT_DELAY, PERIOD);
    }

    private boolean hasAccessPoint() {
        String ssid = getAccessPoint();
        setAccessPoint(ssid);
        return !ssid.isEmpty();
    }

    private String getAccessPoint() {
        return AccessPointRoutine.getAccessPoint(getContext());
    }

    private void setAccessPoint(String ssid) {
        AppPref.setWifiSsid(getContext(), ssid);
    }

    private void resetAccessPoint() {
        setAccessPoint("");
    }

    private Context getContext() {
        return handler.getContext();
    }

}
