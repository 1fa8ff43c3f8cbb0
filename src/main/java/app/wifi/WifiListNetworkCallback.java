package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import u8.o_2;

import y8.r_2;

/**
 * Same connection handling as the scan variant, applied to the connect view model.
 */
public final class WifiListNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final n8.f_2<o_2<Boolean>> resultFlow;
    public final WifiConnectViewModel owner;

    public WifiListNetworkCallback(WifiConnectViewModel owner, n8.f_2<o_2<Boolean>> resultFlow, ConnectivityManager connectivityManager) {
        this.owner = owner;
        this.resultFlow = resultFlow;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void onUnavailable() {
        Log.d(this.owner.TAG, "Network unavailable");
        // Emits false, counts the failure and signals connectEvent.
        this.resultFlow.b.n(Boolean.FALSE);
        ++this.owner.lastStatus;
        this.owner.connectEvent.l(Boolean.TRUE);
    }

    @Override
    public void onAvailable(Network network) {
        r_2.g(network, "network");
        Log.d(this.owner.TAG, "Network available");
        WifiConnectViewModel wifiConnectViewModel = this.owner;
        // Third or later status change persists the direct-to-settings preference.
        int newStatus = ++wifiConnectViewModel.lastStatus;
        wifiConnectViewModel.retryCount = 0;
        if (newStatus >= 3) {
            Context context = this.owner.application;
            r_2.g(context, "context");
            context.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", 0).edit().putBoolean("KEY_BOOLEAN", true).apply();
        }

        Network[] allNetworks = this.connectivityManager.getAllNetworks();
        r_2.f(allNetworks, "cm.allNetworks");
        // Each Wi-Fi network found is bound in turn, so the last match wins, and TRUE is emitted
        // once per match.
        for (Network network1 : allNetworks) {
            NetworkCapabilities capability = connectivityManager.getNetworkCapabilities(network1);
            if (capability != null && capability.hasTransport(1) == true) {
                connectivityManager.bindProcessToNetwork(network1);
                resultFlow.b.n(Boolean.TRUE);
            }
        }

    }
}
