/*
 * Keeps Wi-Fi scan state as LiveData and connects to a chosen network. When Wi-Fi turns enabled,
 * wifiStateReceiver starts a scan, but only if no scan is marked in progress and GPS is on.
 * scanReceiver clears that mark and posts the results with duplicates removed. wifiConnect builds
 * a WPA2 network request on Android Q and later, shares a deferred with ModelMenuNetworkCallback
 * and suspends until that deferred is completed. isWifiIpValid tests the current Wi-Fi address.
 */
package app.wifi

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.device.SingleLiveEvent
import app.settings2.WifiNetworkUtils
import java.util.ArrayList
import java.util.LinkedHashSet
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

class WifiScanViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val TAG = "DP_LOG"

    @JvmField
    val app: Application = application


    // Whether a WiFi scan is in progress
    var wifiEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        value = false
    }

    // Scan results
    var scanResults: MutableLiveData<List<ScanResult>> = MutableLiveData()

    @JvmField
    var connectEvent = SingleLiveEvent<Boolean>()

    @JvmField
    var retryCount = 0
    @JvmField
    var lastStatus = 0

    // WiFi state receiver
    private val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
            // A scan starts only while the flag reads false, so a scan already marked in progress
            // is not restarted.
            if (state == WifiManager.WIFI_STATE_ENABLED && wifiEnabled.value == false) {
                // GPS off means no scan is started, even though Wi-Fi is enabled.
                val status = (app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
                if (status) {
                    val wifiManager = app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    // The flag is posted before startScan, but it takes effect later on the main
                    // thread.
                    wifiEnabled.postValue(true)
                    wifiManager.startScan()
                }
            }
        }
    }

    // WiFi scan receiver
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            wifiEnabled.postValue(false)
            val wifiManager = app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val scanResults = when {
                // Without fine location permission the results become null and an empty list is
                // posted.
                ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> wifiManager.scanResults
                else -> null
            }

            // Keep the first result of every non-empty SSID
            val result = ArrayList<ScanResult>()
            // Example: SSIDs X, X, "", Y give [X, Y]; the second X is already in ssids, and the
            // empty SSID is skipped.
            val ssids = LinkedHashSet<String?>()
            scanResults?.forEach { item ->
                if (item?.SSID !in ssids) {
                    if (!item?.SSID.isNullOrEmpty()) {
                        result.add(item)
                        ssids.add(item.SSID)
                    }
                }
            }
            // The qualified this is needed because the local scanResults list hides the LiveData
            // property of the same name.
            this@WifiScanViewModel.scanResults.postValue(result)
        }
    }

    /**
     * Requests the network with the given credentials and suspends until ModelMenuNetworkCallback
     * reports whether it connected; below Android Q no request is made.
     */
    suspend fun wifiConnect(ssid: String, password: String): Boolean {
        // The deferred sits in a Ref.ObjectRef so this method and the callback share the same
        // holder.
        val isSuccess = Ref.ObjectRef<CompletableDeferred<Boolean>>().apply { element = CompletableDeferred() }
        // Each call resets lastStatus to 0 and adds one to retryCount.
        lastStatus = 0
        retryCount++
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val wifiSpecifier = WifiNetworkSpecifier.Builder().setSsid(ssid).setWpa2Passphrase(password).build()
            val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).setNetworkSpecifier(wifiSpecifier).build()
            val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Nothing here completes the deferred on Q and later; the await returns only when
            // ModelMenuNetworkCallback completes it.
            connectivityManager.requestNetwork(request, ModelMenuNetworkCallback(this, isSuccess, connectivityManager))
        } else {
            // Below Q the caller gets false at once, without any request.
            isSuccess.element.complete(false)
        }
        return isSuccess.element.await()
    }

    // Only a private-range Wi-Fi address counts as valid.
    fun isWifiIpValid(): Boolean {
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The IPv4 address from connectionInfo is passed as an int, and isPrivateIpAddress decides
        // the range.
        return WifiNetworkUtils.isPrivateIpAddress(wifiManager.connectionInfo.ipAddress)
    }

}
