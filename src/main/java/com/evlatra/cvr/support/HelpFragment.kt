/*
 * Shows the help page. onCreate logs a "Help" screen view and requests portrait orientation, and
 * onCreateView sets the MainActivity toolbar title before delegating to SupportBaseFragment.
 * getPageUrl chooses between a remote page and a bundled offline page by Wi-Fi state, and
 * onDestroy binds the process to the Wi-Fi networks it finds.
 */
package com.evlatra.cvr.support

import app.net.Analytics
import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import app.settings2.WifiNetworkUtils
import supportui.SupportBaseFragment

class HelpFragment : SupportBaseFragment() {

    val url: String = "https://help.vendor.example/product"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View ? {
        val activity = activity as MainActivity
        activity.toolbarTitle?.setText(context?.getResources()?.getString(R.string.drawer_help))
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen view is logged only when context is available at creation time.
        context?.let {
            Analytics.logScreenView(it, "Help")
        }
        activity?.setRequestedOrientation(ORIENTATION_PORTRAIT)
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            val cm: ConnectivityManager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networks: Array<Network> = cm.allNetworks
            // Networks whose info lookup throws are skipped. Each bindProcessToNetwork call
            // replaces the earlier binding, so the last Wi-Fi network in allNetworks is the one
            // the process ends up bound to.
            for (network in networks) {
                var networkInfo: NetworkInfo?
                try {
                    networkInfo = cm.getNetworkInfo(network)
                } catch (ignore: Exception) {
                    continue
                }
                if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    cm.bindProcessToNetwork(network)
                }
            }
        }
    }

    override fun getPageUrl(): String? {
        // requireContext throws if the fragment is not attached; without Wi-Fi the bundled offline
        // page is shown instead of the remote one.
        return if (WifiNetworkUtils.isWifiConnected(requireContext()))
            url else "file:///android_asset/sites/offline.html"
    }
}
