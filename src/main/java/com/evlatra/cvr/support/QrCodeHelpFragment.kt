/*
 * Shows the help page on scanning Wi-Fi QR codes. onCreate logs a "Help" screen view and requests
 * portrait orientation, and onCreateView sets the toolbar title of the MainActivity host. On
 * destroy it walks every known network and binds the process to Wi-Fi ones.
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
import supportui.SupportBaseFragment

class QrCodeHelpFragment : SupportBaseFragment() {

    val url: String = "https://help.vendor.example/product/Android/scanWiFiQRcode"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View ? {
        val activity = activity as MainActivity
        activity.toolbarTitle?.setText(context?.getResources()?.getString(R.string.drawer_help))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
            for (network in networks) {
                // The try is an expression: a failed lookup runs continue and moves to the next
                // network, and a null result fails the Wi-Fi check below.
                val networkInfo: NetworkInfo? = try {
                    cm.getNetworkInfo(network)
                } catch (ignore: Exception) {
                    continue
                }
                if (networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    cm.bindProcessToNetwork(network)
                }
            }
        }
    }

    /**
     * Unlike HelpFragment, no connectivity check is made here, so the remote page is always
     * returned with no offline fallback.
     */
    override fun getPageUrl(): String? {

        return url
    }
}
