/*
 * Network callback for a Wi-Fi connection request made by WifiScanViewModel. It reports the
 * outcome through the CompletableDeferred held in a shared Ref and updates counters on the owning
 * view model. On failure it completes the deferred with false and posts a connect event. On
 * success it resets the retry count, counts the callback, and binds the process for the Wi-Fi
 * networks it finds. Each call reads result.element when it runs, so it completes whichever
 * deferred the Ref holds at that moment.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CompletableDeferred;

public final class ModelMenuNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final Ref.ObjectRef<CompletableDeferred<Boolean>> result;
    public final WifiScanViewModel owner;

    public ModelMenuNetworkCallback(WifiScanViewModel owner, Ref.ObjectRef<CompletableDeferred<Boolean>> result, ConnectivityManager connectivityManager) {
        this.owner = owner;
        this.result = result;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void onUnavailable() {
        Log.d(this.owner.TAG, "Network unavailable");
        // A failure completes the deferred with false, increments lastStatus and posts TRUE on
        // connectEvent to notify its observers.
        this.result.element.complete(Boolean.FALSE);
        ++this.owner.lastStatus;
        this.owner.connectEvent.postValue(Boolean.TRUE);
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Log.d(this.owner.TAG, "Network available");
        WifiScanViewModel wifiScanViewModel = this.owner;
        // Both callbacks increment lastStatus, so it counts callbacks of either kind. Once the
        // value after this increment reaches 3 (for example 2 before, 3 after), the
        // ALWAYS_DIRECTTO_WIFI_SETTINGS flag is stored as true.
        int newStatus = ++wifiScanViewModel.lastStatus;
        // A successful connection clears the retry counter.
        wifiScanViewModel.retryCount = 0;
        if (newStatus >= 3) {
            Context context = this.owner.app;
            Intrinsics.checkNotNullParameter(context, "context");
            // apply writes the preference asynchronously, so the flag may not be on disk yet when
            // this callback returns.
            context.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).apply();
        }

        // Binds the process to the requested network for each Wi-Fi network found (TRANSPORT_WIFI),
        // and TRUE may be emitted repeatedly.
        Network[] allNetworks = this.connectivityManager.getAllNetworks();
        Intrinsics.checkNotNullExpressionValue(allNetworks, "cm.allNetworks");
        for (Network network1 : allNetworks) {
            NetworkCapabilities capability = connectivityManager.getNetworkCapabilities(network1);
            // Networks whose capabilities are null are skipped. Completing a deferred that is
            // already complete has no effect, so only the first Wi-Fi match sets the result.
            if (capability != null && capability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectivityManager.bindProcessToNetwork(network);
                result.element.complete(Boolean.TRUE);
            }
        }

    }
}
