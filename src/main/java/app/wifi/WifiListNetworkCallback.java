/*
 * Network callback for a Wi-Fi connection request made by WifiConnectViewModel. It reports the
 * outcome through the CompletableDeferred held in a shared Ref and updates counters on the owner.
 * A failure completes the deferred with false and posts TRUE on connectEvent. A success resets
 * retryCount, counts the callback in lastStatus, and binds the process to the reported network
 * when that network is Wi-Fi.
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

public final class WifiListNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final Ref.ObjectRef<CompletableDeferred<Boolean>> result;
    public final WifiConnectViewModel owner;

    public WifiListNetworkCallback(WifiConnectViewModel owner, Ref.ObjectRef<CompletableDeferred<Boolean>> result, ConnectivityManager connectivityManager) {
        this.owner = owner;
        this.result = result;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void onUnavailable() {
        Log.d(this.owner.TAG, "Network unavailable");
        // The deferred is read from result.element at call time, so whichever one the Ref holds
        // now is the one completed. A failure also increments lastStatus and notifies connectEvent
        // observers.
        this.result.element.complete(Boolean.FALSE);
        ++this.owner.lastStatus;
        this.owner.connectEvent.postValue(Boolean.TRUE);
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Log.d(this.owner.TAG, "Network available");
        WifiConnectViewModel wifiConnectViewModel = this.owner;
        // Both callbacks increment lastStatus. When its value after this increment is 3 or more
        // (say 2 becomes 3), the ALWAYS_DIRECTTO_WIFI_SETTINGS preference is set to true.
        int newStatus = ++wifiConnectViewModel.lastStatus;
        wifiConnectViewModel.retryCount = 0;
        if (newStatus >= 3) {
            Context context = this.owner.app;
            Intrinsics.checkNotNullParameter(context, "context");
            context.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).apply();
        }

        Network[] allNetworks = this.connectivityManager.getAllNetworks();
        Intrinsics.checkNotNullExpressionValue(allNetworks, "cm.allNetworks");
        // Only the network reported available is bound, and TRUE is emitted when it is a
        // Wi-Fi network.
        for (Network network1 : allNetworks) {
            NetworkCapabilities capability = connectivityManager.getNetworkCapabilities(network1);
            // The loop finds the network equal to the reported one so its capabilities can be
            // checked, and a null capability set skips it. Completing an already completed
            // deferred has no further effect.
            if (network1.equals(network) && capability != null && capability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectivityManager.bindProcessToNetwork(network1);
                result.element.complete(Boolean.TRUE);
            }
        }

    }
}
