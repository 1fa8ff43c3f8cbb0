/*
 * Listens for connectivity, network-state and Wi-Fi-state broadcasts while registered, and turns
 * Wi-Fi being switched off into a disconnect event. register and unregister pair a guarded
 * receiver registration with starting or stopping an AccessPointExecutor, which polls the SSID
 * separately. Every broadcast is first logged with the current Wi-Fi and network details. Only a
 * Wi-Fi state change whose state is DISABLING sends DEVICE_DISCONNECT for NOVATEK_IP through the
 * shared EventHandler.
 */
package com.evlatra.cvr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evlatra.cvr.data.AtomBoolean;
import com.evlatra.cvr.data.Fog;
import com.evlatra.cvr.event.Event;
import com.evlatra.cvr.event.EventHandler;

public class AccessPointReceiver extends BroadcastReceiver {

    private static final String TAG = AccessPointReceiver.class.getSimpleName();

    /**
     * Flag recording whether this receiver is currently registered with the context.
     */
    private class AtomRegister extends AtomBoolean {

        public boolean done() {
            return get();
        }

        public boolean notYet() {
            return !get();
        }

    }

    private AtomRegister register = new AtomRegister();

    private AccessPointExecutor executor;

    private EventHandler handler;

    public AccessPointReceiver(EventHandler handler) {
        this.handler = handler;

        executor = new AccessPointExecutor(handler);
    }

    public void register() {
        registerOnce();
        // The executor is started on every call, even when the receiver was already registered;
        // its own start declines a second schedule while an executor exists.
        executor.start();
    }

    public void unregister() {
        unregisterOnce();
        executor.stop();
    }

    private void registerOnce() {
        if (register.notYet()) {
            // The flag is set before registerReceiver runs, so a repeated register call sees done
            // and skips registering again.
            register.enable();
            getContext().registerReceiver(this, getFilter());
        }
    }

    private void unregisterOnce() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so the flag limits unregisterReceiver to a receiver that register actually
        // added.
        if (register.done()) {
            register.disable();
            getContext().unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logging runs for every action, including connectivity and network-state broadcasts that
        // trigger nothing else.
        dumpReceive(context, intent);

        String action = intent.getAction();
        if (isWifiStateChanged(action))
            onWifiState(intent);
    }

    private void onWifiState(Intent intent) {
        int state = extractWifiState(intent);
        // Only the DISABLING state reacts, so the disconnect is sent as Wi-Fi starts turning off;
        // DISABLED, ENABLING and ENABLED broadcasts are ignored here.
        if (isWifiDisabling(state)) {
            handler.sendEventMessage(app.device.AppConst.NOVATEK_IP, Event.DEVICE_DISCONNECT);
        }
    }

    private boolean isWifiStateChanged(String action) {
        return action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }

    private Context getContext() {
        return handler.getContext();
    }

    private int extractWifiState(Intent intent) {
        // A broadcast without the state extra reads as WIFI_STATE_UNKNOWN, which matches none of
        // the states acted on or logged.
        return intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
    }

    private ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    // - - - Dumper - - -
    private void dumpReceive(Context context, Intent intent) {
        dumpAction(intent);
        dumpWifi(context);
        dumpNetwork(context);
        dumpIntent(intent);
    }

    private void dumpNetwork(Context context) {
        // getNetworkInfo can return null when there is no Wi-Fi network info, and that case is
        // logged as an error instead of dumped.
        NetworkInfo info = getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null)
            Fog.e(TAG, "NetworkInfo: null");
        else
            dumpNetworkInfo(info);
    }

    private void dumpNetworkInfo(NetworkInfo i) {
        Fog.i(TAG, "NetworkInfo");
        Fog.v(TAG, "\ttype: " + i.getTypeName());
        Fog.v(TAG, "\tstate: " + i.getState());
        Fog.v(TAG, "\tisAvailable: " + i.isAvailable());
        Fog.v(TAG, "\tisConnectedOrConnecting: " + i.isConnectedOrConnecting());
        Fog.v(TAG, "\tisConnected: " + i.isConnected());
    }

    private void dumpWifi(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        if (info == null)
            Fog.e(TAG, "WifiInfo: null");
        else
            dumpWifiIno(info);
    }

    private void dumpWifiIno(WifiInfo i) {
        Fog.i(TAG, "WifiInfo");
        Fog.v(TAG, "\tSSID: " + i.getSSID());
        Fog.v(TAG, "\tBSSID: " + i.getBSSID());
        Fog.v(TAG, "\tIP: " + intToIp(i.getIpAddress()));
        Fog.v(TAG, "\tMAC: " + i.getMacAddress());
    }

    private void dumpIntent(Intent intent) {
        // Reads the same extra as extractWifiState. UNKNOWN or a missing extra logs nothing, while
        // the two off states log at error level.
        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
            case WifiManager.WIFI_STATE_DISABLING:
                Fog.e(TAG, "WIFI_STATE_DISABLING");
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                Fog.e(TAG, "WIFI_STATE_DISABLED");
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                Fog.v(TAG, "WIFI_STATE_ENABLING");
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                Fog.v(TAG, "WIFI_STATE_ENABLED");
                break;
        }
    }

    private void dumpAction(Intent intent) {
        String action = intent.getAction();
        Fog.i(TAG, "- - -" + action + "- - -");
    }

    private static String intToIp(int i) {
        return String.format("%d.%d.%d.%d", i & 0xff, i >> 8 & 0xff, i >> 16 & 0xff, i >> 24 & 0xff);
    }

    private boolean isWifiDisabling(int state) {
        return state == WifiManager.WIFI_STATE_DISABLING;
    }

}
