package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import u8.o_2;

import y8.r_2;

/**
 * Tracks Wi-Fi connection results for the scan view model.
 */
public final class ModelMenuNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final n8.f_2<o_2<Boolean>> resultFlow;
    public final WifiScanViewModel owner;

    public ModelMenuNetworkCallback(WifiScanViewModel owner, n8.f_2<o_2<Boolean>> resultFlow, ConnectivityManager connectivityManager) {
        this.owner = owner;
        this.resultFlow = resultFlow;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void onUnavailable() {
        // Each unavailable report increments lastStatus and fires connectEvent with true.
        Log.d(this.owner.TAG, "Network unavailable");
        this.resultFlow.b.n(Boolean.FALSE);
        ++this.owner.lastStatus;
        this.owner.connectEvent.l(Boolean.TRUE);
    }

    @Override
    public void onAvailable(Network network) {
        r_2.g(network, "network");
        Log.d(this.owner.TAG, "Network available");
        WifiScanViewModel wifiScanViewModel = this.owner;
        // Every availability increments lastStatus and resets the retry count.
        int newStatus = ++wifiScanViewModel.lastStatus;
        wifiScanViewModel.retryCount = 0;
        // From the third status change on, the app records that it should always go straight to
        // Wi-Fi settings.
        if (newStatus >= 3) {
            Context context = this.owner.application;
            r_2.g(context, "context");
            context.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", 0).edit().putBoolean("KEY_BOOLEAN", true).apply();
        }

        // Binds the process to each Wi-Fi network found (transport 1), so the last match wins and
        // TRUE may be emitted repeatedly.
        Network[] allNetworks = this.connectivityManager.getAllNetworks();
        r_2.f(allNetworks, "cm.allNetworks");
        for (Network network1 : allNetworks) {
            NetworkCapabilities capability = connectivityManager.getNetworkCapabilities(network1);
            if (capability != null && capability.hasTransport(1) == true) {
                connectivityManager.bindProcessToNetwork(network1);
                resultFlow.b.n(Boolean.TRUE);
            }
        }

    }
}
