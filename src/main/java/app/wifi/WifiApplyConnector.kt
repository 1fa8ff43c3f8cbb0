/*
 * Handles confirmation of the Wi-Fi password dialog shown from WifiListFragment. It shows the
 * progress dialog, records the SSID in Analytics, then starts a coroutine on fragment.lazyValue.
 * On Android Q and later that coroutine requests the Wi-Fi network and waits for
 * WifiListNetworkCallback to complete a shared deferred. Only if that result is true and the
 * fragment has a Wi-Fi IP address does it wait half a second and navigate home once the fragment
 * is resumed.
 */
package app.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.lifecycle.lifecycleScope
import app.net.Analytics
import app.settings2.WifiNetworkUtils
import app.wifi.dialog.WifiPasswordDialog
import com.evlatra.cvr.setup.WifiListFragment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class WifiApplyConnector(val fragment: WifiListFragment,context: Context): WifiPasswordDialog(context) {
    override fun onConfirm(credentials: WifiCredentials) {
        fragment.progressDialog?.also {
            it.show()
        }

        Analytics.putValue("dpModel", credentials.ssid)

        fragment.lazyValue.launch {
            // If fragment.wifiViewModel is null, nothing inside this block runs.
            fragment.wifiViewModel?.also { viewModel ->
                val ssid = credentials.ssid
                val password = credentials.password
                val isSuccess = CompletableDeferred<Boolean>()
                // Each confirmation resets lastStatus to 0 and adds one to retryCount on the
                // shared view model.
                viewModel.lastStatus = 0
                viewModel.retryCount++
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val wifiSpecifier = WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password).build()
                    val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).setNetworkSpecifier(wifiSpecifier).build()
                    val connectivityManager = viewModel.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // The callback receives the same deferred wrapped in a Ref.ObjectRef, so the
                    // await below resumes when the callback completes it.
                    val callback = WifiListNetworkCallback(viewModel, Ref.ObjectRef<CompletableDeferred<Boolean>>().apply { element = isSuccess }, connectivityManager)
                    Analytics.addFlow("List")
                    Analytics.putValue("ssid", WifiNetworkUtils.getSsid(viewModel.app))
                    Analytics.putValue("ip", WifiNetworkUtils.getIpAddressString(viewModel.app))
                    connectivityManager.requestNetwork(request, callback)
                } else {
                    // Below Q no request is made: the result is false at once and connectEvent
                    // gets true, so the await returns immediately and the flow stops.
                    isSuccess.complete(false)
                    viewModel.connectEvent.postValue(true)
                }

                // Suspends this coroutine until the deferred is completed; it stays suspended if
                // it never is.
                val connected = isSuccess.await()
                if (!connected) return@launch

                if (!fragment.hasWifiIpAddress()) return@launch

                // Wait for 0.5 second
                delay(500)

                // launchWhenResumed holds navigation back until the fragment is at least resumed.
                fragment.lifecycleScope.launchWhenResumed {
                    fragment.navigateToHome(credentials.ssid, credentials.password)
                }

            }
        }
    }
}
