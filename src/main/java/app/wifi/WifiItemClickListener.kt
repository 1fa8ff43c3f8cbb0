/*
 * One click listener class serves two lists. Type 0 sends the click to a model item in
 * ModelMenuFragment, and type 1 sends it to a Wi-Fi item in WifiListFragment's adapter. Each
 * public constructor fixes the type together with its owner and peer, and onClick casts them back.
 * A Wi-Fi click opens the password dialog through WifiApplyConnector. A model click may first ask
 * for location permission on Android Q and later; otherwise it navigates to the tutorial with the
 * chosen model.
 */
package app.wifi

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import app.settings.SettingsDialogClickListener
import app.wifi.dialog.WifiPasswordDialog
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.setup.ModelMenuFragment
import com.evlatra.cvr.setup.WifiListFragment

class WifiItemClickListener private constructor(
        val type: Int,
        val owner: Any,
        val peer: Any,
        val index: Int
) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Any type other than 0 takes the Wi-Fi branch; the casts hold because each public
        // constructor pairs its type with matching owner and peer classes.
        when (type) {
            0 -> {
                owner as ModelMenuFragment
                owner.onModelItemClick(peer as ModelMenuFragment.ModelAdapter, index)
            }
            else -> {
                owner as WifiListFragment.WifiListAdapter
                owner.onWifiItemClick(index, peer as WifiListFragment)
            }
        }
    }

    constructor(
            owner: ModelMenuFragment,
            peer: ModelMenuFragment.ModelAdapter,
            index: Int
    ) : this(0, owner as Any, peer as Any, index)

    /**
     * The argument order here is owner, index, peer, unlike the model constructor.
     */
    constructor(
            owner: WifiListFragment.WifiListAdapter,
            index: Int,
            peer: WifiListFragment
    ) : this(1, owner as Any, peer as Any, index)

    private fun WifiListFragment.WifiListAdapter.onWifiItemClick(index: Int, fragment: WifiListFragment) {
        // index must be within scanResults; a null list or a null SSID makes the click do nothing.
        val device = scanResults?.get(index)
        val deviceName = device?.SSID
        deviceName?.let {
            // The dialog opens with an empty password; defaultSsid is set even when the fragment
            // has no context.
            if (fragment.context != null) {
                WifiApplyConnector(fragment, fragment.requireContext()).showCredentials(WifiPasswordDialog.WifiCredentials(deviceName, ""))
            }
            fragment.defaultSsid = deviceName
        }
    }

    private fun ModelMenuFragment.onModelItemClick(adapter: ModelMenuFragment.ModelAdapter, index: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Ask for location permission when it is missing and was not asked before (always on Nokia 8.3 5G)
            val conditions = !(ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || (requireActivity().getSharedPreferences("HAS_ASK_LOCATION_PERMISSION", Context.MODE_PRIVATE)?.getBoolean("KEY_BOOLEAN", false) ?: false) && android.os.Build.MODEL != "Nokia 8.3 5G")

            // Example: permission denied, flag already true, any other model gives false, so
            // navigation proceeds; the same case on the Nokia model gives true and the dialog
            // shows.
            if (conditions) {
                activity?.also {
                    val dialog = AlertDialog.Builder(requireActivity()).apply {
                        setMessage(requireActivity().resources.getString(R.string.for_search_around_device_request_location_permission))
                        // OK hands this fragment to SettingsDialogClickListener; cancelling only
                        // closes the dialog.
                        setPositiveButton(requireActivity().getString(R.string.ok), SettingsDialogClickListener(this@onModelItemClick))
                        setCancelable(true)
                    }
                    dialog.show()
                }
                // Returning here keeps navigation from happening while permission is being asked
                // for.
                return
            }
        }

        val bundle = Bundle().apply {
            // The model at index becomes the select_model argument of the nav_tutorial
            // destination.
            putString("select_model", adapter.models[index])
        }
        NavHostFragment.findNavController(this).navigate(R.id.nav_tutorial, bundle, null)
        (activity as MainActivity).scanImage?.visibility =
                View.GONE
    }
}
