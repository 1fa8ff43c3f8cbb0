/*
 * Keeps Wi-Fi scan state for the connect screen as LiveData. When Wi-Fi becomes enabled,
 * wifiStateReceiver starts a scan, but only if no scan is marked in progress and GPS is on.
 * startWifiScan marks a scan in progress and asks WifiManager to scan. scanReceiver clears that
 * mark and publishes the results with duplicates removed.
 */
package app.wifi

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.device.SingleLiveEvent
import java.util.ArrayList
import java.util.LinkedHashSet

class WifiConnectViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField
    val TAG = "DP_LOG"

    @JvmField
    val app: Application = application

    // Whether a WiFi scan is in progress
    var wifiEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    // Scan results
    var scanResults: MutableLiveData<List<ScanResult>> = MutableLiveData()

    /**
     * Gets true from WifiApplyConnector when the device is below Android Q and no network request
     * can be made.
     */
    @JvmField
    var connectEvent = SingleLiveEvent<Boolean>()

    /**
     * Increased by one on every password confirmation in WifiApplyConnector, which also resets
     * lastStatus to 0.
     */
    @JvmField
    var retryCount = 0

    @JvmField
    var lastStatus = 0

    val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            wifiEnabled.postValue(false)
            val wifiManager = app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val scanResults = when {
                // Without fine location permission the results are treated as null, so an empty
                // list is posted.
                ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> wifiManager.scanResults
                else -> null
            }

            // Keep the first result of every non-empty SSID
            val result = ArrayList<ScanResult>()
            // Example: SSIDs A, "", A, B, null give [A, B]; the second A is found in ssids, and
            // the empty and null SSIDs are skipped.
            val ssids = LinkedHashSet<String?>()
            scanResults?.forEach { scanResult ->
                if (scanResult?.SSID !in ssids) {
                    if (!scanResult?.SSID.isNullOrEmpty()) {
                        result.add(scanResult)
                        ssids.add(scanResult.SSID)
                    }
                }
            }
            this@WifiConnectViewModel.scanResults.postValue(result)
        }
    }

    val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
            // Requiring wifiEnabled.value == false keeps a new scan from starting while one is
            // marked in progress.
            if (state == WifiManager.WIFI_STATE_ENABLED && wifiEnabled.value == false && isGpsEnabled()) {
                startWifiScan(app)
            }
        }
    }

    /**
     * Only the GPS provider is checked, so network-only location counts as off.
     */
    fun isGpsEnabled(): Boolean {
        val locationManager = (app?.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun startWifiScan(context: Context) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // postValue applies later on the main thread, so wifiEnabled.value can still read false
        // just after this call.
        wifiEnabled.postValue(true)
        wifiManager.startScan()
    }

}
