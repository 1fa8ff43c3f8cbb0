/*
 * Reacts to LiveData values for the home screen, with the branch number given at construction
 * choosing how the value is read and what the fragment does. Branch 0 rebuilds the card pager from
 * a camera list, 1 starts socket connections or reports a failure, 2 refreshes the adapter, 3
 * shows an SD card dialog, 4 warns of an unsupported device, 5 hides camera menu items, and any
 * other branch toggles the progress dialog. Each branch casts the value to the type it expects, so
 * an instance only works with a LiveData of that type.
 */
package app.home

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.device.DeviceConfig
import app.media.CameraModel
import app.net.Analytics
import app.net.SocketHolder
import app.settings2.WifiNetworkUtils
import com.evlatra.cvr.R
import com.evlatra.cvr.home.HomeFragment
import com.evlatra.cvr.home.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import app.dispatch.ConnectRetryRunnable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeObserver(private val fragment: HomeFragment, private val branch: Int) :
    Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (branch) {
            0 -> {
                val it = value as ArrayList<CameraModel>?
                fragment.viewPager?.adapter = fragment.context?.let { context -> fragment.CardPagerAdapter(context, it!!) }
            }
            1 -> {
                val it = value as Boolean
                // True starts the command and event sockets; false gathers diagnostics and tells
                // the user to reconnect.
                if (it) {
                    if (fragment.context != null) {
                        val context = fragment.requireContext()
                        // On ALTEK devices with both Wi-Fi and mobile data and no recent disabling
                        // of mobile data, the user is asked to turn cellular off, connecting is
                        // cleared and socket setup is skipped.
                        val shouldShowDialog =
                            (DeviceConfig.vendor == "ALTEK") &&
                            WifiNetworkUtils.hasWifiAndMobileNetwork(context) && !fragment.isMobileDisabledRecently()
                        if (shouldShowDialog) {
                            fragment.showCellularOffDialog()
                            fragment.viewModel?.connecting?.value = false
                            return
                        }
                    }
                    (fragment.activity as MainActivity).viewModel?.apply {
                        if (DeviceConfig.vendor == "NOVATEK") {
                            // NOVATEK connects only when no socket is up: the command socket on
                            // port 3333 is opened on IO, then the event socket, while a timer runs
                            // ConnectionMonitorTask every 2 s after a 1 s delay.
                            if (!this.isSocketConnected()) {
                                viewModelScope.launch(Dispatchers.IO) {
                                    commandSocket = this@apply.connectSocket(DeviceConfig.getIp(), 3333)
                                    if (commandSocket?.isConnected == true)
                                        this@apply.broadcastEvent("SOCKET_CONNECTED", )
                                    this@apply.connectEventSocket()
                                }
                                // The timer starts as soon as launch returns, so its first run, 1
                                // s later, may come before the sockets finish connecting.
                                timer = Timer("socketEventReader", false)
                                timer?.scheduleAtFixedRate(
                                    ConnectionMonitorTask(this@apply), 1000, 2000
                                )
                            }
                        } else {
                            // Other vendors point SocketHolder at the device IP before
                            // ConnectSocketsTask runs, and a timer runs SocketReaderTask every 2 s
                            // after 1 s.
                            SocketHolder.setIp(DeviceConfig.getIp())
                            viewModelScope.launch(Dispatchers.IO, block = ConnectSocketsTask(this@apply, null) as suspend CoroutineScope.() -> Unit)
                            timer = Timer("socketEventReader", false)
                            timer?.scheduleAtFixedRate(
                                SocketReaderTask(this@apply), 1000, 2000
                            )
                        }
                    }
                    (fragment.activity as MainActivity).updateNavigationMenu()
                    fragment.wifiConnectPending = false
                    // Six seconds later, ConnectRetryRunnable runs on the main thread with this
                    // fragment.
                    Handler(Looper.getMainLooper()).postDelayed(ConnectRetryRunnable(fragment), 6000)
                } else {
                    val activity = fragment.activity as MainActivity
                    // Any exception while collecting diagnostics is swallowed, so the two notices
                    // below are still shown.
                    try {
                        Analytics.putValue("phoneModel", Build.MODEL)
                        val now = Date()
                        // MMdd keeps only month and day, so March 7 becomes 0307.
                        val sdf = SimpleDateFormat("MMdd")
                        Analytics.putValue("date", sdf.format(now))
                        Analytics.putValue("ssid", WifiNetworkUtils.getSsid(activity))
                        Analytics.putValue("ip", WifiNetworkUtils.getIpAddressString(activity))
                        Analytics.putBoolean("isWifiEnabled", WifiNetworkUtils.isWifiEnabled(activity))
                        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        Analytics.putBoolean("isGPSEnabled", locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        Analytics.putBoolean("isMobileEnabled", WifiNetworkUtils.isMobileEnabled(activity))
                        // the failure event is sent only once per activity
                        if (!activity.connectionFailedLogged) {
                            val bundle = Bundle()
                            bundle.putString("android_flow", Analytics.buildReport(activity))
                            Analytics.logEvent(activity, "Connection_Failed", bundle)
                            activity.connectionFailedLogged = true
                        }
                    } catch (e: Exception) {
                    }
                    // Both notices are shown in turn, whether or not the failure event was logged.
                    fragment.showNotice(R.string.disconnect_device)
                    fragment.showNotice(R.string.string_reopen_drive_pro_and_turn_on_wifi)
                }
            }
            2 -> {
                val it = value as Boolean
                if (it) {
                    fragment.refreshAdapter()
                }
            }
            3 -> {
                val it = value as String?
                if (it != "0") {
                    try {
                        fragment.showSdCardDialog(Integer.valueOf(it))
                    } catch (e: Exception) {
                    }
                }
            }
            4 -> {
                val it = value as Boolean
                // False means the device is unsupported; without a context no dialog is built,
                // otherwise its button is handled by HomeDialogListener with 2.
                if (!it) {
                    fragment.context?.let { context -> AlertDialog.Builder(context, R.style.AppAlertDialog) }?.apply {
                        setMessage(fragment.context?.getString(R.string.not_supported_altek_content))
                        setPositiveButton(fragment.context?.getString(R.string.drawer_feedback), HomeDialogListener(fragment, 2))
                        show()
                    }
                }
            }
            5 -> {
                val dpbDevice = value as Boolean
                if (dpbDevice){
                    (fragment.activity as MainActivity).hideCameraMenuItems()
                }
            }
            else -> {
                val it = value as Boolean
                // True shows the progress dialog; false dismisses it and then routes the fragment
                // by connection state.
                if (it) {
                    fragment.progressDialog?.show()
                } else {
                    fragment.progressDialog?.dismiss()
                    fragment.routeByConnection()
                }
            }
        }
    }
}
