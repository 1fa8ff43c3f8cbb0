/*
 * Runs periodically to compare the SSID the application currently reports with the SSID stored in
 * preferences. If they differ, it posts DISCONNECT to the StateHandler, which notifies listeners
 * and stops reception. A mismatch includes the case where no Wi-Fi info is available and the
 * current value is "-".
 */
package com.evlatra.cvr.executor.routine;

import android.net.wifi.WifiInfo;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.enumeration.State;
import com.evlatra.cvr.executor.StateHandler;
import com.evlatra.cvr.data.Fog;

/**
 * Interval of access point
 */
public class RoutineAccessPoint implements Runnable {

    /* flag of target */
    private static final String TAG = RoutineAccessPoint.class.getSimpleName();

    private boolean isConnected;
    private String apCurr, apPref;

    private StateHandler handler;

    public RoutineAccessPoint(StateHandler hr) { handler = hr; }

    /* override */
    @Override
    public void run() {
        routineAccessPoint();
        if (!isConnected) { handler.sendMessage(State.DISCONNECT); }
    }
    /* override */

    private void routineAccessPoint() {
        apCurr = getCurrAccessPoint();
        apPref = getPrefAccessPoint();
        // A null stored SSID makes this false, as does any case difference, so either one leads to
        // DISCONNECT.
        isConnected = apCurr.equals(apPref);

        dumpRoutine();
    }

    /* utils */
    private String getCurrAccessPoint() {
        WifiInfo wifiInfo = AppApplication.getInstance().getWifiInfo();
        return (wifiInfo == null) ? "-" : wifiInfo.getSSID();
    }

    private String getPrefAccessPoint() {
        return AppPref.getWiFiSSID(handler.getContext());
    }
    /* utils */

    /* dump */
    private void dumpRoutine() {
        // Only mismatches are logged, so a healthy connection produces no output each second.
        if (!isConnected) {
            Fog.v(TAG, isConnected + "\t" + apCurr + " | " + apPref);
        }
    }
    /* dump */
}
