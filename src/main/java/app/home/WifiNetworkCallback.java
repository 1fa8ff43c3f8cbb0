/*
 * Network callback used while HomeViewModel waits for a camera's Wi-Fi; it completes the shared
 * deferred with TRUE or FALSE. onAvailable resets the view model's connection attempt counters and
 * binds the whole process to each Wi-Fi network found, so later process traffic goes over that
 * network. onUnavailable reports FALSE, sets connecting to false, sets the temporary
 * direct-to-Wi-Fi flag and records noDpWifi. Both callbacks increase wifiCallbackCount.
 */
package app.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.jvm.internal.Ref.ObjectRef;
import app.net.Analytics;
import kotlinx.coroutines.CompletableDeferred;
import kotlin.jvm.internal.Intrinsics;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final HomeViewModel viewModel;
    public final ObjectRef<CompletableDeferred<Boolean>> result;
    public final ConnectivityManager connectivityManager;

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        HomeViewModel viewModel = this.viewModel;
        // The count grows on every onAvailable and onUnavailable. Example: after two failures and
        // then one success, the count reaches 3 here, and the permanent
        // ALWAYS_DIRECTTO_WIFI_SETTINGS flag is set.
        if (++viewModel.wifiCallbackCount >= 3) {
            Context context = viewModel.application;
            Intrinsics.checkNotNullParameter(context, "context");
            context.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).apply();
        }
        HomeViewModel viewModel1 = this.viewModel;
        viewModel1.connectCount = 0;
        viewModel1.novatekAttempts = 0;
        viewModel1.altekAttempts = 0;
        // Bind the process to a Wi-Fi network and report success
        Network[] allNetworks = connectivityManager.getAllNetworks();
        Intrinsics.checkNotNullExpressionValue(allNetworks, "cm.allNetworks");
        int length = allNetworks.length;
        int i = 0;
        // Every Wi-Fi network in the list is bound in turn, so when there is more than one, the
        // last one bound stays. Completing an already completed deferred has no effect. If no
        // network has the Wi-Fi transport, the deferred is left incomplete.
        while (i < length) {
            Network candidate = allNetworks[i];
            i++;
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(candidate);
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                connectivityManager.bindProcessToNetwork(candidate);
                result.element.complete(Boolean.TRUE);
            }
        }
    }

    @Override
    public void onUnavailable() {
        viewModel.wifiCallbackCount++;
        CompletableDeferred<Boolean> continuation = this.result.element;
        Boolean value = Boolean.FALSE;
        continuation.complete(value);
        viewModel.connecting.setValue(value);
        Context context = viewModel.application;
        Intrinsics.checkNotNullParameter(context, "context");
        context.getSharedPreferences("TEMPORARILY_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE).edit().putBoolean("KEY_BOOLEAN", true).commit();
        Analytics.INSTANCE.putBoolean("noDpWifi", true);
    }

    public WifiNetworkCallback(HomeViewModel viewModel, ObjectRef<CompletableDeferred<Boolean>> result, ConnectivityManager manager) {
        super();
        this.viewModel = viewModel;
        this.result = result;
        this.connectivityManager = manager;
    }
}
