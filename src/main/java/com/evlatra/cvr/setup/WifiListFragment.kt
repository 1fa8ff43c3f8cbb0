/*
 * Lists nearby Wi-Fi networks and, when location permission is missing, sends the user to the
 * system Wi-Fi picker with a notification naming the SSID to join. onCreateView gets a
 * fragment-scoped WifiConnectViewModel and observes its wifiEnabled, scanResults and connectEvent
 * LiveData; onStart registers the view model's scan and Wi-Fi state receivers on its app, and
 * onDestroy unregisters them. onResume checks GPS, Wi-Fi power and permission, and navigates home
 * on return from the picker if the phone then holds a private Wi-Fi address. launchedWifiSettings
 * links openWifiSettings to onResume, so onResume does not reopen the picker once it is set.
 */
package com.evlatra.cvr.setup

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.LiveDataObserver
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.view.JustToast
import kotlinx.coroutines.CoroutineScope
import app.settings2.WifiNetworkUtils
import app.settings.SettingsDialogClickListener
import kotlinx.coroutines.Dispatchers
import app.ui.ViewClickListener
import app.wifi.WifiConnectViewModel
import app.wifi.WifiItemClickListener
import app.wifi.WifiListObserver
import kotlin.jvm.internal.Ref

class WifiListFragment : Fragment() {

    /**
     * Binds each ScanResult to an item_wifi_ap row: SSID text, a click listener carrying the row
     * position and the fragment, and a lock icon.
     */
    inner class WifiListAdapter : RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {

        /**
         * A null list shows as an empty list, because getItemCount falls back to zero.
         */
        var scanResults: List<ScanResult>? = null

        constructor(context: Context, scanResults: List<ScanResult>?) {

            this.scanResults = scanResults
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiViewHolder {

            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_wifi_ap, parent, false)

            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val layoutParams = v.layoutParams
            // Row height is 5.7% of screen height, multiplied before dividing so integer division
            // keeps precision; a 2000 px tall screen gives 57 * 2000 / 1000 = 114 px.
            layoutParams.height = 57 * displayMetrics.heightPixels / 1000
            v.layoutParams = layoutParams

            return WifiViewHolder(v)
        }

        override fun onBindViewHolder(holder: WifiViewHolder, @SuppressLint("RecyclerView") position: Int) {

            holder.itemView.findViewById<TextView>(R.id.ssid).text = scanResults?.get(position)?.SSID

            // The position is captured as bound, which is why the lint warning on the parameter is
            // suppressed.
            holder.itemView.setOnClickListener(WifiItemClickListener(this, position, this@WifiListFragment))

            scanResults?.get(position)?.let {

                val capabilities = it.capabilities

                // A network counts as locked when its capabilities mention WPA or WEP in all upper
                // or all lower case; "[WPA2-PSK-CCMP][ESS]" shows the icon, "[ESS]" hides it.
                val lock = capabilities.contains("WPA") || capabilities.contains("wpa")
                        || capabilities.contains("WEP") || capabilities.contains("wep")

                // Both branches set visibility explicitly because a recycled row keeps the icon
                // state of the network it showed before.
                if (lock) {

                    holder.itemView.findViewById<ImageView>(R.id.item_locked_icon).visibility = View.VISIBLE
                }
                else {

                    holder.itemView.findViewById<ImageView>(R.id.item_locked_icon).visibility = View.GONE
                }
            }
        }

        override fun getItemCount(): Int {
            return scanResults?.size ?: 0
        }

        inner class WifiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    inner class CustomLinearLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false) {
        // RecyclerView can throw an inconsistency error when the list changes during layout; ignore it
        override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                // The exception is only printed, so the layout pass ends quietly instead of
                // crashing the screen.
                e.printStackTrace()
            }
        }
    }

    val lazyValue = CoroutineScope(Dispatchers.IO)

    @JvmField
    var wifiViewModel: WifiConnectViewModel? = null

    /**
     * Set to true by openWifiSettings once it has an activity; onResume reads it both to skip
     * reopening the picker and to decide whether to navigate home.
     */
    @JvmField
    var launchedWifiSettings: Boolean = false
    /**
     * Created in onCreateView and dismissed before leaving the screen, in navigateToHome and
     * openWifiSettings.
     */
    @JvmField
    var progressDialog: ProgressDialog? = null

    /**
     * SSID named in the connect notification posted by openWifiSettings.
     */
    var defaultSsid = "DrivePro"

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Scoping to this fragment keeps one view model whose receivers onStart registers and
        // onDestroy unregisters.
        wifiViewModel = ViewModelProvider(this)[WifiConnectViewModel::class.java]

        val rootView = inflater.inflate(R.layout.fragment_wifi_list, container, false)

        rootView.findViewById<TextView>(R.id.refresh_btn).setOnClickListener(ViewClickListener(this))

        var recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = CustomLinearLayoutManager(context)
        }
        progressDialog = ProgressDialog(context, R.style.AppAlertDialog)

        // The same observer class serves wifiEnabled and connectEvent, told apart by its second
        // argument, 0 here and 1 below.
        wifiViewModel?.wifiEnabled?.observe(viewLifecycleOwner, WifiListObserver(this, 0))

        // The RecyclerView is passed inside a Ref.ObjectRef, so the observer holds a reference
        // cell to it.
        this.wifiViewModel?.scanResults?.observe(viewLifecycleOwner, LiveDataObserver(this,
            Ref.ObjectRef<RecyclerView>().apply { element = recyclerView }
        ))

        wifiViewModel?.connectEvent?.observe(viewLifecycleOwner, WifiListObserver(this, 1))

        (activity as MainActivity).toolbarTitle?.text = context?.resources?.getString(R.string.wifi_connecting_tutorial_steps_title)

        return rootView
    }

    /**
     * Hands ssid and password to the home destination as bundle arguments under those keys;
     * onResume calls it with empty strings.
     */
    fun navigateToHome(ssid: String, password: String) {
        progressDialog?.dismiss()

        val bundle = Bundle().apply {
            putString("ssid", ssid)
            putString("password", password)
        }

        findNavController().navigate(R.id.nav_home, bundle)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each unregister has its own try so that a failure on the scan receiver, for example one
        // that was never registered, does not skip the state receiver.
        try {
            wifiViewModel?.app?.unregisterReceiver(wifiViewModel!!.scanReceiver)
        }
        catch (e: Exception) {
        }

        try {
            wifiViewModel?.app?.unregisterReceiver(wifiViewModel!!.wifiStateReceiver)
        }
        catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()

        // Only an explicit false prompts; a null view model gives null and shows no dialog. OK is
        // handled by SettingsDialogClickListener.
        if (wifiViewModel?.isGpsEnabled() == false) {

            val alertDialog = context?.let { AlertDialog.Builder(it, R.style.AppAlertDialog) }

            alertDialog?.setMessage(getString(R.string.for_search_around_device_request_location_permission))
            alertDialog?.setPositiveButton(getString(R.string.ok), SettingsDialogClickListener(this))
            alertDialog?.show()
        }

        val wifiManager = activity?.let { it.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }

        if (wifiManager?.isWifiEnabled == false) {
            // From Android Q apps cannot switch Wi-Fi on themselves, so the connectivity panel is
            // opened for the user; earlier versions call setWifiEnabled directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requireActivity().startActivity(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
            }
            else {
                wifiManager?.setWifiEnabled(true)
            }
        }

        // Without fine location permission, and only while the picker has not been launched yet,
        // the system picker is opened instead of showing scan results.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && !launchedWifiSettings) {
            // Without fine location permission, scan results are not usable, so the user is sent
            // to pick a network in system settings instead, once; coming back goes on below.
            openWifiSettings(activity, false)
        }
        else {
            // Reached when permission is granted or the picker was already launched; home is
            // opened only after the picker ran, the camera is not linked and a private Wi-Fi
            // address is held.
            if (hasWifiIpAddress()) {
                if ((activity as MainActivity).isCameraLinked() == false && launchedWifiSettings == true) {
                    navigateToHome("", "")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered on every start; the state receiver sits in a try so a registration failure is
        // swallowed.
        wifiViewModel?.app?.registerReceiver(wifiViewModel?.scanReceiver, IntentFilter().apply { addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) })

        wifiViewModel?.let {

            try {
                wifiViewModel?.app?.registerReceiver(wifiViewModel?.wifiStateReceiver, IntentFilter().apply { addAction(WifiManager.WIFI_STATE_CHANGED_ACTION) })
            }
            catch (e: Exception) {
            }
        }
    }

    /**
     * Reads the IPv4 address integer from the current connection info and asks WifiNetworkUtils
     * whether it is private; without a view model the answer is false.
     */
    fun hasWifiIpAddress(): Boolean {
        val hasWifiIpAddress: Boolean

        if (wifiViewModel == null) {
            return false
        }

        val wifiManager = wifiViewModel?.app?.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val wi = wifiManager.connectionInfo

        val ip = wi.ipAddress

        hasWifiIpAddress = WifiNetworkUtils.isPrivateIpAddress(ip)

        return hasWifiIpAddress
    }

    /**
     * Launches the system network picker through MainActivity.shareLauncher, with a toast and a
     * notification telling the user which SSID to join. A null activity does nothing beyond
     * dismissing the dialog.
     */
    fun openWifiSettings(activity: Activity?, waitForResume: Boolean) {

        try {
            progressDialog?.dismiss()

            if (activity != null) {

                launchedWifiSettings = true

                val c = JustToast()

                context?.let {
                    c.show(it, it.resources.getString(R.string.connect_from_system_wifi_setting))
                }

                val i = Intent(WifiManager.ACTION_PICK_WIFI_NETWORK)

                // These extras ask the settings screen for a button bar with a Next label, an
                // empty Back label, and Next enabled once connected.
                i.putExtra("extra_prefs_show_button_bar", true)

                var buttonText = context?.resources?.getString(R.string.next)
                if (buttonText == null) {
                    // Falls back to a literal label when there is no context to read the string
                    // resource.
                    buttonText = "Next"
                }

                i.putExtra("extra_prefs_set_next_text", buttonText)
                i.putExtra("extra_prefs_set_back_text", "")
                i.putExtra("wifi_enable_next_on_connect", true)

                (activity as MainActivity).shareLauncher.launch(i, null)

                showConnectNotification(defaultSsid)
            }
        }
        catch (e: Exception) {
            
            // On any failure, from Q on and unless waitForResume is set, the KEY_BOOLEAN
            // preference is set to false and an in-app scan is started instead of the picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !waitForResume) {

                context?.let {
                    val prefs = it.getSharedPreferences("ALWAYS_DIRECTTO_WIFI_SETTINGS", Context.MODE_PRIVATE)
                    prefs.edit().putBoolean("KEY_BOOLEAN", false).apply()
                    wifiViewModel?.startWifiScan(it)
                }
            }
        }
    }

    /**
     * Posts a high-priority notification asking the user to connect to the given SSID, shown in
     * bold through an HTML string. Before O the builder has no channel; from O the builder uses
     * "channel_wifi" and that channel is created before posting.
     */
    fun showConnectNotification(ssid: String) {

        var builder: NotificationCompat.Builder? = null

        // Vibration pattern alternates off and on durations: wait 400 ms, then vibrate 500 ms.
        var vibrationPattern = longArrayOf(
            400, 500
        )

        if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {

            @Suppress("DEPRECATION")
            builder = NotificationCompat.Builder(requireActivity()).setContentTitle(
                context?.resources?.getString(R.string.msg_please_connect_to_wifi_ssid)
            )
        }
        else {

            builder = context?.let { NotificationCompat.Builder(it, "channel_wifi") }

            builder?.setContentTitle(
                context?.resources?.getString(R.string.msg_please_connect_to_wifi_ssid)
            )
        }

        val bitmap = BitmapFactory.decodeResource(
            activity?.resources,
            R.mipmap.ic_launcher
        )

        builder?.setLargeIcon(bitmap)

        builder?.setSmallIcon(R.drawable.ic_home_cam_white)

        @Suppress("DEPRECATION")
        val content = Html.fromHtml(
            context?.resources?.getString(R.string.ssid) + ": <b>" + ssid + "</b>",
        )

        builder?.setContentText(content)

        val style = NotificationCompat.BigTextStyle()

        // BigTextStyle repeats the same text so the expanded notification shows it in full.
        style.bigText(content)

        builder?.setStyle(style)

        builder?.setVibrate(vibrationPattern)
        builder?.setPriority(NotificationCompat.PRIORITY_HIGH)

        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channelId = "channel_wifi"
            val channelName = "MyChannel"

            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        if (builder != null) {

            // A fixed id of 1 makes each call replace the earlier notification; a null builder,
            // possible on O and later without a context, posts nothing.
            notificationManager.notify(1, builder.build())
        }
    }
}
