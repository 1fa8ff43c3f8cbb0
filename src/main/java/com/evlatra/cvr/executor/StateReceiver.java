/*
 * Watches Wi-Fi and connectivity broadcasts and passes State changes to registered listeners.
 * receivable turns reception on, starts the StateExecutor routines and stores the current SSID in
 * preferences, and unreceivable reverses all three. While reception is on, a network that is
 * neither connected nor connecting, or Wi-Fi being turned off, sends DISCONNECT to the listeners
 * and calls unreceivable. The routines reach the same listeners through StateHandler messages.
 */
package com.evlatra.cvr.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evlatra.cvr.application.AppApplication;
import com.evlatra.cvr.app.AppPref;
import com.evlatra.cvr.enumeration.State;
import com.evlatra.cvr.utility.DebugUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * StateReceiver
 * 1. Network Receiver: WifiManager.WIFI_STATE_CHANGED_ACTION | ConnectivityManager.CONNECTIVITY_ACTION |
 *                      WifiManager.NETWORK_STATE_CHANGED_ACTION
 * 2. Routine Executor: event | access point
 */
public class StateReceiver extends BroadcastReceiver {

    public interface OnStateListener {
        public void onState(State state);
    }

    private Context mContext;
    /**
     * Gate for onReceive. It is false until receivable is called, so broadcasts that arrive before
     * then are only logged.
     */
    private boolean mReceivable;

    private StateExecutor stateExecutor;
    private List<OnStateListener> cbList;

    public StateReceiver(Context context) {
        mContext = context;
        initChildren();
    }

    private void initChildren() {
        cbList = new ArrayList<>();
        stateExecutor = new StateExecutor(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Network info comes from the application singleton, not from the intent extras.
        WifiInfo wifiInfo = AppApplication.getInstance().getWifiInfo();
        NetworkInfo nwkInfo = AppApplication.getInstance().getNwkInfo();

        String action = intent.getAction();
        DebugUtil.dump(action);
        DebugUtil.dump(wifiInfo);
        DebugUtil.dump(nwkInfo);
        DebugUtil.dump(intent);

        if (mReceivable) { onReceive(action, nwkInfo, intent); }
    }

    private void onReceive(String action, NetworkInfo nwkInfo, Intent intent) {
        // All three actions check the network; only the Wi-Fi state action also reads the Wi-Fi
        // state extra.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            onNetwork(nwkInfo);
        } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            onNetwork(nwkInfo);
        } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            onNetwork(nwkInfo);
            onState(intent);
        }
    }

    private void onNetwork(NetworkInfo nwkInfo) {
        // A null NetworkInfo is ignored, and a network that is connected or still connecting does
        // not count as a disconnect.
        if (nwkInfo != null && !(nwkInfo.isConnectedOrConnecting() || nwkInfo.isConnected())) {
            callbacks(State.DISCONNECT);
            unreceivable();
        }
    }

    private void onState(Intent intent) {
        // A missing extra defaults to WIFI_STATE_UNKNOWN, so only an explicit WIFI_STATE_DISABLED
        // triggers the disconnect.
        if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED) {
            callbacks(State.DISCONNECT);
            unreceivable();
        }
    }

    /**
     * The access-point routine's first run is 5 s after enable, so the SSID saved here is in place
     * before that routine first compares.
     */
    public void receivable() {
        enableToReceive();
        setAccessPoint();
    }

    public void unreceivable() {
        disableToReceive();
        resetAccessPoint();
    }

    /* selector */
    public void callbacks(State state) {
        // Listeners are called in attach order, on the caller's thread.
        for (OnStateListener cb: cbList) { cb.onState(state); }
    }
    /* selector */

    /* routines */
    public void attach(OnStateListener l) {
        // Duplicates are ignored, so each listener is called once per state.
        if (!cbList.contains(l)) { cbList.add(l); }
    }

    public void dettach(OnStateListener l) {
        // Removing a listener that was never attached does nothing.
        if (cbList.contains(l)) { cbList.remove(l); }
    }
    /* routines */

    /* utils */
    public Context getContext() { return mContext; }
    /* utils */

    /* ability */
    private void enableToReceive() {
        mReceivable = true;
        // StateExecutor.enable does nothing when a scheduler already exists, so repeated
        // receivable calls don't add routines.
        stateExecutor.enable();
    }

    private void disableToReceive() {
        mReceivable = false;
        // disable acts only on a running scheduler, so repeated calls have no effect.
        stateExecutor.disable();
    }

    /* access point */
    private void setAccessPoint() {
        WifiInfo wifiInfo = AppApplication.getInstance().getWifiInfo();
        if (wifiInfo != null) {
            DebugUtil.dump(wifiInfo);

            // The access-point routine compares the live SSID against this exact string.
            AppPref.setWiFiSSID(mContext, wifiInfo.getSSID());
        }
    }

    private void resetAccessPoint() {
        // The hash text replaces the stored SSID, so the access-point routine's equality check
        // fails until receivable saves a real SSID again.
        String hashText = String.valueOf(hashCode());
        AppPref.setWiFiSSID(mContext, hashText);
    }
    /* access point */
    /* ability */
}
