/*
 * Shows a firmware upgrade prompt with the newest version and its release notes, read from
 * per-model shared preferences. onCreate reads the model and product name from the arguments, and
 * onCreateView uses them to name the preference files and fill the text. While the fragment is
 * resumed, a local broadcast receiver listens for "Event" intents, and it is registered in
 * onResume and removed in onPause.
 */
package com.evlatra.cvr.firmware

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.UpgradePromptBindingBase
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity
import app.firmware.FirmwareUpgradeClickListener
import app.firmware.FirmwareUpgradeViewModel
import app.firmware.UpgradeResultReceiver
import app.settings2.VersionUtils

class FirmwareUpgradeFragment : Fragment() {

    @JvmField
    var viewModel: FirmwareUpgradeViewModel? = null

    var binding: UpgradePromptBindingBase? = null

    var updateReceiver: BroadcastReceiver? = null

    /**
     * Becomes part of the preference file names, so a model "X1" reads
     * "NEWEST_FW_VER_X1_FROM_FIREBASE".
     */
    var upgradeModel: String = ""

    var productName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both fields empty instead of null.
        upgradeModel = arguments?.getString("upgrade_model", "").orEmpty()
        productName = arguments?.getString("product_name", "").orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        viewModel = ViewModelProvider(this).get(FirmwareUpgradeViewModel::class.java)
        binding = UpgradePromptBindingBase.inflate(inflater, container, false)
        binding?.setViewModel(viewModel)
        binding?.setLifecycleOwner(this)

        // The text is built as product name, firmware version label and normalized version. If
        // nothing is stored, the version is "0.0.0".
        binding?.fwVersionText?.setText(context?.let { ctx ->
            val newestVer = ctx.getSharedPreferences("NEWEST_FW_VER_" + upgradeModel + "_FROM_FIREBASE", Context.MODE_PRIVATE)?.getString("KEY_STRING", "0.0.0") ?: "0.0.0"
            val fwVersionDisplay = VersionUtils.normalize(newestVer)
            productName + " - " + ctx.resources.getString(R.string.firmware_version) + " " + fwVersionDisplay
        })

        binding?.releaseNoteText?.setText(context?.let { ctx ->
            val newestWhatNew = ctx.getSharedPreferences("NEWEST_FW_WHAT_NEW_" + upgradeModel + "_FROM_FIREBASE", Context.MODE_PRIVATE)?.getString("KEY_STRING", "") ?: ""
            // Puts each release note on its own line: "-Fix A, -Fix B" becomes "-Fix A" and "-Fix
            // B" on separate lines.
            newestWhatNew.replace(", -", "\n-")
        })

        // Listener indices are 0 for upgrade, 1 for not now and 2 for upgrade done.
        binding?.upgradeButton?.setOnClickListener(FirmwareUpgradeClickListener(this, DEFAULT_INDEX))
        binding?.notNowText?.setOnClickListener(FirmwareUpgradeClickListener(this, DEFAULT_INDEX + 1))
        binding?.upgradeDoneButton?.setOnClickListener(FirmwareUpgradeClickListener(this, DEFAULT_INDEX + 2))
        // The host activity must be a MainActivity, or the cast on the next line throws.
        val toolbarTitle = context?.resources?.getString(R.string.feedback_device_settings_firmware_upgrade).orEmpty()
        (activity as MainActivity).toolbarTitle?.text = toolbarTitle
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        return binding?.root
    }

    override fun onPause() {
        super.onPause()
        // The context check comes first because requireContext throws once the fragment is
        // detached.
        updateReceiver?.let { if (context != null) LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            // Each resume creates a fresh receiver and overwrites the field, so onPause
            // unregisters the one that was registered last.
            updateReceiver = UpgradeResultReceiver(this)
            LocalBroadcastManager.getInstance(it).registerReceiver(updateReceiver as BroadcastReceiver, IntentFilter("Event"))
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
